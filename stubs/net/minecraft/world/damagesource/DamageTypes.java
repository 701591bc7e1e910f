// Stand-in for Minecraft's DamageTypes: the damage types the plain world deals.
package net.minecraft.world.damagesource;

/**
 * Real DamageTypes holds registry keys looked up through the registry; here each constant is the
 * type itself.
 */
public final class DamageTypes {
    private DamageTypes() {}
    public static final DamageType GENERIC = new DamageType("minecraft:generic", false, false);
    public static final DamageType GENERIC_KILL = new DamageType("minecraft:generic_kill", true, true);
    public static final DamageType FELL_OUT_OF_WORLD = new DamageType("minecraft:out_of_world", true, true);
    public static final DamageType MOB_ATTACK = new DamageType("minecraft:mob_attack", false, false);
    public static final DamageType PLAYER_ATTACK = new DamageType("minecraft:player_attack", false, false);
    public static final DamageType ARROW = new DamageType("minecraft:arrow", false, false);
    public static final DamageType MAGIC = new DamageType("minecraft:magic", true, false);
    public static final DamageType INDIRECT_MAGIC = new DamageType("minecraft:indirect_magic", true, false);
    public static final DamageType LIGHTNING_BOLT = new DamageType("minecraft:lightning_bolt", false, false);
}
