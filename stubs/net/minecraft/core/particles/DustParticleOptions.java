// Stand-in for Minecraft's DustParticleOptions: only what the mod calls; see shared/standin.md.
package net.minecraft.core.particles;

/** Coloured dust: RGB colour and size. */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
