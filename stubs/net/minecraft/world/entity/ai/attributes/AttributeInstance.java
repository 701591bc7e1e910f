// Stand-in for Minecraft's AttributeInstance: a base value plus named additive modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<String, Double> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }
    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double v) { baseValue = v; }
    /** Adds (or replaces) a flat modifier under the given id. */
    public void addOrReplaceModifier(String id, double amount) { modifiers.put(id, amount); }
    public void removeModifier(String id) { modifiers.remove(id); }
    public boolean hasModifier(String id) { return modifiers.containsKey(id); }
    /**
     * Modifiers only add flat amounts, whereas Minecraft's also multiply.
     */
    public double getValue() {
        double v = baseValue;
        for (double m : modifiers.values()) v += m;
        return attribute.sanitizeValue(v);
    }
}
