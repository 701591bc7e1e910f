/*
 * Mirrors fellowship state that the server sends as JSON payloads, for client screens and the HUD
 * to read. handle dispatches on the message type. "party" overwrites the order, formation, banner
 * flag, counts and member list; "roster" keeps the raw object and bumps a version counter so
 * viewers can spot new data; "open" asks ScreenOpener to show the roster. All state is static and
 * exposed through getters. reset restores the order, formation, banner, party and roster defaults,
 * and send serialises outgoing messages through the platform service.
 */
package tn.nightbeam.better_with_gold.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import tn.nightbeam.better_with_gold.net.Net;
import tn.nightbeam.better_with_gold.platform.Services;

public final class ClientFellowship {
	/**
	 * Built only by readParty, where a missing "hp" gives 0 and a missing "mhp" gives 1, so
	 * maxHealth is never zero for members without that key.
	 */
	public record Member(int id, String name, String classId, String className, String role, int color, int level, double health, double maxHealth, int downedSeconds, int revive, boolean far) {
	}

	/**
	 * Replaced as a whole and never changed in place, so a list a reader got earlier stays a fixed
	 * snapshot.
	 */
	private static List<Member> party = List.of();
	private static String order = "Follow";
	private static String orderId = "follow";
	private static String formation = "Line";
	private static boolean banner;
	/**
	 * reset leaves roster, cap and camp at their last received values.
	 */
	private static int roster;
	private static int cap = 6;
	private static int camp;
	private static JsonObject rosterData;
	/**
	 * Goes up once for each roster message and is never reset, so a viewer that stores the last
	 * value it saw can tell when fresh data has arrived.
	 */
	private static long rosterVersion;
	private static long rosterShownAt;

	private ClientFellowship() {
	}

	public static void handle(String payload) {
		JsonObject msg = Net.read(payload);
		// Unknown message types are silently ignored.
		switch (Net.type(msg)) {
			case "party" -> readParty(msg);
			case "roster" -> {
				rosterData = msg;
				rosterVersion++;
			}
			case "open" -> ScreenOpener.openRoster(Net.string(msg, "id", ""));
			default -> {
			}
		}
	}

	private static void readParty(JsonObject msg) {
		order = Net.string(msg, "order", "Follow");
		orderId = Net.string(msg, "oid", "follow");
		formation = Net.string(msg, "formation", "Line");
		banner = msg.has("banner") && msg.get("banner").getAsBoolean();
		roster = Net.integer(msg, "roster", 0);
		cap = Net.integer(msg, "cap", 6);
		camp = Net.integer(msg, "camp", 0);
		List<Member> members = new ArrayList<>();
		// A missing member array yields an empty party, not an error.
		for (JsonElement e : msg.has("a") ? msg.getAsJsonArray("a") : new JsonArray()) {
			JsonObject o = e.getAsJsonObject();
			members.add(new Member(
					Net.integer(o, "id", -1),
					Net.string(o, "n", "?"),
					Net.string(o, "c", ""),
					Net.string(o, "cn", ""),
					Net.string(o, "ro", "TANK"),
					Net.integer(o, "col", 0xC8A04A),
					Net.integer(o, "lv", 1),
					o.has("hp") ? o.get("hp").getAsDouble() : 0,
					o.has("mhp") ? o.get("mhp").getAsDouble() : 1,
					Net.integer(o, "d", 0),
					Net.integer(o, "r", 0),
					o.has("far") && o.get("far").getAsBoolean()));
		}
		// Assigned only after every member has parsed, so a malformed entry that throws leaves the
		// previous party in place.
		party = members;
	}

	public static void reset() {
		party = List.of();
		rosterData = null;
		order = "Follow";
		orderId = "follow";
		formation = "Line";
		banner = false;
	}

	public static void send(JsonObject message) {
		Services.PLATFORM.sendToServer(Net.write(message));
	}

	public static List<Member> party() {
		return party;
	}

	public static String order() {
		return order;
	}

	public static String orderId() {
		return orderId;
	}

	public static String formation() {
		return formation;
	}

	public static boolean banner() {
		return banner;
	}

	public static int roster() {
		return roster;
	}

	public static int cap() {
		return cap;
	}

	public static int camp() {
		return camp;
	}

	public static JsonObject rosterData() {
		return rosterData;
	}

	public static void rosterShown() {
		rosterShownAt = System.nanoTime();
	}

	/** True while the roster was shown within the last 150 ms. */
	public static boolean rosterOpen() {
		// Comparing the difference is safe across nanoTime wrap-around. The roster must call
		// rosterShown every frame to stay "open": a call at time t keeps this true only until t
		// plus 150 ms.
		return System.nanoTime() - rosterShownAt < 150_000_000L;
	}

	public static long rosterVersion() {
		return rosterVersion;
	}
}
