// Stand-in for Minecraft's ParticleTypes: only what the mod calls; see shared/standin.md.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final SimpleParticleType POOF = of("poof");
    public static final SimpleParticleType ENCHANTED_HIT = of("enchanted_hit");
    public static final SimpleParticleType ANGRY_VILLAGER = of("angry_villager");
    public static final SimpleParticleType SWEEP_ATTACK = of("sweep_attack");
    public static final SimpleParticleType CRIT = of("crit");
    public static final SimpleParticleType DAMAGE_INDICATOR = of("damage_indicator");
    public static final SimpleParticleType END_ROD = of("end_rod");
    public static final SimpleParticleType HEART = of("heart");
    public static final SimpleParticleType HAPPY_VILLAGER = of("happy_villager");
    public static final SimpleParticleType ELECTRIC_SPARK = of("electric_spark");
    public static final SimpleParticleType WITCH = of("witch");
    public static final SimpleParticleType ENCHANT = of("enchant");
    public static final SimpleParticleType SOUL = of("soul");
    public static final SimpleParticleType TOTEM_OF_UNDYING = of("totem_of_undying");
    public static final SimpleParticleType FIREWORK = of("firework");
    public static final SimpleParticleType WAX_ON = of("wax_on");

    private ParticleTypes() {
    }

    /**
     * Each type here is only a record of its id and is never registered, unlike Minecraft, where
     * particle types are entries of the particle type registry.
     */
    private static SimpleParticleType of(String name) {
        return new SimpleParticleType(Identifier.withDefaultNamespace(name));
    }
}
