// Stand-in for Minecraft's AttributeSupplier: the base attribute values a type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }

    public boolean hasAttribute(Attribute a) { return values.containsKey(a); }
    /**
     * This falls back to the attribute's default, whereas Minecraft throws for an attribute the
     * supplier lacks.
     */
    public double getBaseValue(Attribute a) { return values.getOrDefault(a, a.getDefaultValue()); }
    public Map<Attribute, Double> values() { return values; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();
        public Builder add(Attribute a) { values.put(a, a.getDefaultValue()); return this; }
        public Builder add(Attribute a, double value) { values.put(a, value); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
