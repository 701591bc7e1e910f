// Stand-in for Minecraft's SimpleParticleType: only what the mod calls; see shared/standin.md.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** A particle without options, known by its id. */
public record SimpleParticleType(Identifier id) implements ParticleOptions {
}
