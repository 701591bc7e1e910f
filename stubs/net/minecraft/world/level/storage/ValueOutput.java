// Stand-in for Minecraft's ValueOutput: only what the mod calls; see shared/standin.md.
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;

/** Writes saved values into a Gson JsonObject. */
public final class ValueOutput {
    private final JsonObject json;

    private ValueOutput(JsonObject json) {
        this.json = json;
    }

    public static ValueOutput of(JsonObject json) {
        return new ValueOutput(json);
    }

    public JsonObject json() {
        return json;
    }

    public void putString(String key, String value) {
        json.addProperty(key, value);
    }

    public void putInt(String key, int value) {
        json.addProperty(key, value);
    }

    public void putLong(String key, long value) {
        json.addProperty(key, value);
    }

    public void putFloat(String key, float value) {
        json.addProperty(key, value);
    }

    public void putDouble(String key, double value) {
        json.addProperty(key, value);
    }

    public void putBoolean(String key, boolean value) {
        json.addProperty(key, value);
    }

    /** A nested object under key (replacing what was there). */
    public ValueOutput child(String key) {
        JsonObject c = new JsonObject();
        json.add(key, c);
        return new ValueOutput(c);
    }

    /** Writes the stack's item id, count and custom name under key; nothing for an empty stack. */
    public void putItem(String key, ItemStack stack) {
        if (stack.isEmpty()) return;
        ValueOutput c = child(key);
        c.putString("id", stack.getItem().getId().toString());
        c.putInt("count", stack.getCount());
        if (stack.getCustomName() != null) c.putString("name", stack.getCustomName().getString());
    }
}
