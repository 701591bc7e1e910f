// Stand-in for Minecraft's ValueInput: only what the mod calls; see shared/standin.md.
package net.minecraft.world.level.storage;

import java.util.Optional;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Reads saved values from a Gson JsonObject; a missing or ill-typed value gives the fallback. */
public final class ValueInput {
    /**
     * Gson JSON here; Minecraft's ValueInput reads NBT tags.
     */
    private final JsonObject json;

    private ValueInput(JsonObject json) {
        this.json = json;
    }

    public static ValueInput of(JsonObject json) {
        return new ValueInput(json);
    }

    public JsonObject json() {
        return json;
    }

    private <T> Optional<T> read(String key, Function<JsonElement, T> as) {
        JsonElement e = json.get(key);
        if (e == null || !e.isJsonPrimitive()) return Optional.empty();
        try {
            return Optional.of(as.apply(e));
        } catch (RuntimeException bad) {
            return Optional.empty();
        }
    }

    public Optional<String> getString(String key) {
        return read(key, JsonElement::getAsString);
    }

    public Optional<Integer> getInt(String key) {
        return read(key, JsonElement::getAsInt);
    }

    public Optional<Long> getLong(String key) {
        return read(key, JsonElement::getAsLong);
    }

    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return getLong(key).orElse(fallback);
    }

    public float getFloatOr(String key, float fallback) {
        return read(key, JsonElement::getAsFloat).orElse(fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        return read(key, JsonElement::getAsDouble).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        JsonElement e = json.get(key);
        // Only a JSON true or false counts; a number like 1 gives the fallback, though Minecraft
        // reads any nonzero byte as true.
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : fallback;
    }

    /** The nested object under key, if there is one. */
    public Optional<ValueInput> child(String key) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonObject() ? Optional.of(new ValueInput(e.getAsJsonObject())) : Optional.empty();
    }

    /** The stack written by ValueOutput.putItem; EMPTY when absent or of an unknown item. */
    public ItemStack getItem(String key) {
        // Only id, count and name come back; any other stack data Minecraft keeps is not restored.
        ValueInput c = child(key).orElse(null);
        Identifier id = c == null ? null : Identifier.tryParse(c.getStringOr("id", ""));
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        if (item == null) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(item, c.getIntOr("count", 1));
        c.getString("name").ifPresent(n -> stack.setCustomName(Component.literal(n)));
        return stack;
    }
}
