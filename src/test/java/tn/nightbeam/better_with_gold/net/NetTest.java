/*
 * Checks Net's JSON messages: one message written and read back keeps its type and fields. Text
 * that is not a JSON object reads as an empty message, and the typed getters return the given
 * fallback for fields that are missing or have the wrong type.
 */
package tn.nightbeam.better_with_gold.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

class NetTest {

	@Test
	void aMessageSurvivesWriteAndRead() {
		JsonObject msg = Net.message("order");
		msg.addProperty("o", "focus");
		msg.addProperty("id", 42);
		// A long value that fits in an int reads back through integer unchanged.
		msg.addProperty("healing", 1234L);
		JsonObject back = Net.read(Net.write(msg));
		assertEquals("order", Net.type(back));
		assertEquals("focus", Net.string(back, "o", ""));
		assertEquals(42, Net.integer(back, "id", -1));
		assertEquals(1234, Net.integer(back, "healing", 0));
	}

	@Test
	void textThatIsNotAnObjectReadsAsAnEmptyMessage() {
		// The inputs cover broken JSON, an array, empty text and null. String.valueOf lets a
		// failure message print null.
		for (String text : new String[]{"not json {", "[1, 2]", "", null}) {
			JsonObject msg = Net.read(text);
			assertTrue(msg.entrySet().isEmpty(), String.valueOf(text));
			assertEquals("", Net.type(msg));
		}
	}

	@Test
	void missingOrMistypedFieldsFallBack() {
		// A string for an int, an array and a JSON null must each fall back the same way a missing
		// key does.
		JsonObject msg = Net.read("{\"id\": \"seven\", \"a\": [1], \"n\": null}");
		assertEquals(-1, Net.integer(msg, "id", -1));
		assertEquals(-1, Net.integer(msg, "missing", -1));
		assertEquals("all", Net.string(msg, "a", "all"));
		assertEquals("all", Net.string(msg, "n", "all"));
	}
}
