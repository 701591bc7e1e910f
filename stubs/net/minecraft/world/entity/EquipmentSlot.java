// Stand-in for Minecraft's EquipmentSlot: only what the mod calls; see shared/standin.md.
package net.minecraft.world.entity;

/** The hand and armour slots of a living entity. */
public enum EquipmentSlot {
    /**
     * Minecraft's enum also has a BODY slot, for animal armour.
     */
    MAINHAND(Type.HAND, "mainhand"), OFFHAND(Type.HAND, "offhand"), FEET(Type.HUMANOID_ARMOR, "feet"),
    LEGS(Type.HUMANOID_ARMOR, "legs"), CHEST(Type.HUMANOID_ARMOR, "chest"), HEAD(Type.HUMANOID_ARMOR, "head");

    public enum Type {
        HAND, HUMANOID_ARMOR
    }

    private final Type type;
    private final String name;

    EquipmentSlot(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public boolean isArmor() {
        return type == Type.HUMANOID_ARMOR;
    }

    public String getName() {
        return name;
    }
}
