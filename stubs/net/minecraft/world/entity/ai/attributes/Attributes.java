// Stand-in for Minecraft's Attributes: the attributes living entities carry.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

public final class Attributes {
    private Attributes() {}
    public static final Attribute MAX_HEALTH = new Attribute("minecraft:max_health", 20, 1, 1024);
    public static final Attribute ATTACK_DAMAGE = new Attribute("minecraft:attack_damage", 2, 0, 2048);
    public static final Attribute ATTACK_SPEED = new Attribute("minecraft:attack_speed", 4, 0, 1024);
    public static final Attribute ATTACK_KNOCKBACK = new Attribute("minecraft:attack_knockback", 0, 0, 5);
    public static final Attribute MOVEMENT_SPEED = new Attribute("minecraft:movement_speed", 0.7, 0, 1024);
    public static final Attribute FOLLOW_RANGE = new Attribute("minecraft:follow_range", 32, 0, 2048);
    public static final Attribute ARMOR = new Attribute("minecraft:armor", 0, 0, 30);
    public static final Attribute ARMOR_TOUGHNESS = new Attribute("minecraft:armor_toughness", 0, 0, 20);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("minecraft:knockback_resistance", 0, 0, 1);
    /**
     * Only these nine exist here, whereas Minecraft registers many more attributes.
     */
    public static final List<Attribute> ALL = List.of(MAX_HEALTH, ATTACK_DAMAGE, ATTACK_SPEED, ATTACK_KNOCKBACK,
            MOVEMENT_SPEED, FOLLOW_RANGE, ARMOR, ARMOR_TOUGHNESS, KNOCKBACK_RESISTANCE);
}
