// Stand-in for Minecraft's Biome: the flat world is plains everywhere.
package net.minecraft.world.level.biome;

public class Biome {
    public static final Biome PLAINS = new Biome();
}
