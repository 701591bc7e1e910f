/*
 * Builds and reads the JSON text messages exchanged between client and server. A sender starts
 * from `message(type)`, adds fields and serialises with `write`. A receiver parses with `read`,
 * switches on `type` and pulls fields with `string` and `integer`. The readers never throw on
 * malformed or mistyped input; they substitute a default instead.
 */
package tn.nightbeam.better_with_gold.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * JSON messages between client and server: one object whose {@code "type"} field names the message.
 * The payload codecs cap the text at 1,000,000 characters.
 */
public final class Net {
	/** Also used for the saved warband files; transient fields are skipped. */
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private Net() {}

	/**
	 * Every message starts with its `type` field already set, which `type` reads back.
	 */
	public static JsonObject message(String type) {
		JsonObject msg = new JsonObject();
		msg.addProperty("type", type);
		return msg;
	}

	public static String write(JsonObject msg) {
		return GSON.toJson(msg);
	}

	/** Text that is not a JSON object reads as an empty message. */
	public static JsonObject read(String text) {
		try {
			// Null text is parsed as empty text rather than passed to the parser.
			JsonElement e = JsonParser.parseString(text == null ? "" : text);
			// Valid JSON that is not an object, such as an array or a number, reads as an empty
			// object too.
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (JsonParseException ex) {
			return new JsonObject();
		}
	}

	/** The message type; "" when there is none. */
	public static String type(JsonObject msg) {
		return string(msg, "type", "");
	}

	/** The value at {@code key} as text, or {@code fallback} when absent, null or not a plain value. */
	public static String string(JsonObject msg, String key, String fallback) {
		JsonElement e = msg.get(key);
		// Any primitive is accepted, so a number or boolean comes back as its text form, for
		// example "3" or "true".
		return e != null && e.isJsonPrimitive() ? e.getAsString() : fallback;
	}

	/** The value at {@code key} as an int, or {@code fallback} when absent or not a number. */
	public static int integer(JsonObject msg, String key, int fallback) {
		JsonElement e = msg.get(key);
		// A string such as "5" is rejected and gives `fallback`; only JSON numbers are read.
		return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsInt() : fallback;
	}
}
