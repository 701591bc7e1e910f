// Stand-in for Minecraft's Attribute: an id with a default value and a range.
package net.minecraft.world.entity.ai.attributes;

/**
 * Concrete and clamping, where Minecraft leaves clamping to its RangedAttribute subclass.
 */
public class Attribute {
    private final String id;
    private final double defaultValue, min, max;

    public Attribute(String id, double defaultValue, double min, double max) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }
    public String getDescriptionId() { return id; }
    public String id() { return id; }
    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double v) { return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v)); }
    @Override public String toString() { return id; }
}
