// Stand-in for Minecraft's Rarity: only what the mod calls; see shared/standin.md.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
