// Stand-in for Minecraft's ParticleOptions: only what the mod calls; see shared/standin.md.
package net.minecraft.core.particles;

/** A particle to show; nothing is drawn. */
public interface ParticleOptions {
}
