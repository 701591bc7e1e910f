// Stand-in for Minecraft's DamageType: an id plus whether it ignores armour or invulnerability.
package net.minecraft.world.damagesource;

/**
 * Real DamageType has no bypass flags; damage type tags decide armour and invulnerability.
 */
public record DamageType(String id, boolean bypassesArmor, boolean bypassesInvulnerability) {}
