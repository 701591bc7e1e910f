package tn.nightbeam.better_with_gold.ally;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.compat.Compat;

/**
 * Shared combat, healing, casting, state and progression effects for hired named allies.
 *
 * <p>Everything here is server-driven: callers describe the life of an effect frame-by-frame, and the server tick
 * advances every active timeline once. Only vanilla particles and sounds are used, so no texture, model, or
 * resource-pack content is required.
 */
public final class Fx {
    /** A running timeline of {@code length} frames. */
    private static final class Job {
        final ServerLevel level;
        final int length;
        final IntConsumer frame;
        /**
         * Index of the next frame to run. A job is removed once t reaches length, so this list
         * runs frames 1 .. length-1.
         */
        int t;

        Job(ServerLevel level, int length, IntConsumer frame) {
            this.level = level;
            this.length = length;
            this.frame = frame;
        }
    }

    private Fx() {
    }

    /**
     * A plain ArrayList with no locking, so play, tick and clear must all run on the same thread.
     */
    private static final List<Job> JOBS = new ArrayList<>();
    /** Ceiling on concurrent timelines; further timelines only play their first frame. */
    private static final int MAX_JOBS = 400;

    /**
     * Starts {@code frame} at frame 0, then once per server tick for frames 1 .. length-1. {@code frame} receives the
     * zero-based frame index. A throwing frame stops only its own timeline.
     */
    public static void play(ServerLevel level, int length, IntConsumer frame) {
        // Frame 0 runs here, outside the try in tick, so an exception from it reaches the caller
        // and no timeline is queued.
        frame.accept(0);
        // A length of 0 or 1 plays only frame 0. While MAX_JOBS timelines are live, the rest of a
        // new effect is dropped, never queued for later.
        if (length > 1 && JOBS.size() < MAX_JOBS) {
            Job job = new Job(level, length, frame);
            // Frame 0 has already run above.
            job.t = 1;
            JOBS.add(job);
        }
    }

    /** Advances every live timeline one frame; call once per server tick. */
    public static void tick(MinecraftServer server) {
        if (JOBS.isEmpty()) {
            return;
        }
        // Snapshot first: a frame may start a new timeline from inside its frame, and adding to JOBS while iterating
        // it would throw. The new timeline starts ticking next server tick.
        List<Job> now = new ArrayList<>(JOBS);
        for (Job job : now) {
            try {
                job.frame.accept(job.t);
            } catch (RuntimeException ignored) {
                job.t = job.length; // one bad frame ends that timeline only
            }
            // After a throw, t becomes length + 1, which the removal pass below still catches.
            job.t++;
        }
        // Removes from the live list, not the snapshot, so timelines added during this tick stay:
        // they have t = 1 and at least 2 frames.
        Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job job = it.next();
            if (job.t >= job.length) {
                it.remove();
            }
        }
    }

    /** Drops all in-flight timelines. */
    public static void clear() {
        JOBS.clear();
    }

    // Primitives ----------------------------------------------------------------------------------------------------

    /** One packet of one particle at an exact point. */
    static void at(ServerLevel level, ParticleOptions p, double x, double y, double z) {
        // Count 1 with zero offsets and zero speed puts the particle exactly on the point.
        level.sendParticles(p, x, y, z, 1, 0, 0, 0, 0);
    }

    /** A cloud of particles around a point; {@code spread} is per-axis. */
    static void burst(ServerLevel level, ParticleOptions p, Vec3 c, int count, double spread, double speed) {
        // A spread of 0 stacks all count particles on the centre.
        level.sendParticles(p, c.x, c.y, c.z, count, spread, spread, spread, speed);
    }

    /**
     * One particle per point on a horizontal ring. {@code phase} rotates the start so successive rings can interleave
     * or spin; negative phase spins the other way.
     */
    static void ring(ServerLevel level, Vec3 c, double radius, ParticleOptions p, int points, double phase) {
        for (int i = 0; i < points; i++) {
            // sin drives x and cos drives z, so phase 0 starts on +z. For example, 4 points sit
            // every 90 degrees. With 0 points nothing is drawn and nothing is divided.
            double a = phase + (Math.PI * 2 * i) / points;
            at(level, p, c.x + Math.sin(a) * radius, c.y, c.z + Math.cos(a) * radius);
        }
    }

    /** A straight particle sweep, evenly spaced. */
    static void line(ServerLevel level, Vec3 from, Vec3 to, ParticleOptions p, double perBlock) {
        Vec3 d = to.subtract(from);
        // At least 2 steps, so even a zero-length line draws 3 particles, both ends included. A
        // 2-block line at perBlock 6 gives 12 steps and 13 particles.
        int steps = Math.max(2, (int) (d.length() * perBlock));
        for (int i = 0; i <= steps; i++) {
            Vec3 q = from.add(d.scale((double) i / steps));
            at(level, p, q.x, q.y, q.z);
        }
    }

    /** A jagged bolt of core particles ending in one glow particle — reads as lightning, not a laser. */
    static void bolt(ServerLevel level, Vec3 from, Vec3 to, ParticleOptions core, ParticleOptions glow,
                     RandomSource r) {
        Vec3 d = to.subtract(from);
        // 1.5 kinks per block, at least 3: a 4-block bolt has 6 segments.
        int kinks = Math.max(3, (int) (d.length() * 1.5));
        Vec3 prev = from;
        for (int k = 1; k <= kinks; k++) {
            Vec3 next = from.add(d.scale((double) k / kinks));
            if (k < kinks) { // jitter interior kinks only, so the endpoints land exactly
                double j = 0.35;
                // Each axis moves by up to ±0.175 blocks.
                next = next.add((r.nextDouble() - 0.5) * j, (r.nextDouble() - 0.5) * j, (r.nextDouble() - 0.5) * j);
            }
            // Segment ends are shared, so each interior kink gets two particles.
            line(level, prev, next, core, 6);
            prev = next;
        }
        at(level, glow, to.x, to.y, to.z);
    }

    static Vec3 chest(Entity e) {
        // 60% of the bounding-box height above the feet.
        return e.position().add(0, e.getBbHeight() * 0.6, 0);
    }

    static void sound(ServerLevel level, Vec3 at, String id, float volume, float pitch) {
        Compat.playSound(level, at.x, at.y, at.z, id, volume, pitch);
    }

    // Palette — vanilla dust colours, named so the calls below read as intent ----------------------------------------

    public static final int GOLD = 0xF2C94C;
    public static final int GOLD_PALE = 0xFFE89A;
    public static final int STEEL = 0x9ECBFF;
    public static final int BLOOD = 0xE5534B;
    public static final int ARCANE = 0xB07CFF;
    public static final int ARCANE_CORE = 0xE6D4FF;
    public static final int HEAL = 0x8EE07A;
    public static final int EMBER = 0x7A1E1E;

    // Combat: challenge / whirlwind / volley ------------------------------------------------------------------------

    /** The challenge shout. */
    public static void challenge(ServerLevel level, AllyEntity ally, double radius,
                                 List<? extends LivingEntity> pulled) {
        Vec3 feet = ally.position().add(0, 0.15, 0);
        // Captured once, so the tether at frame 2 starts where the shouter stood at the shout.
        Vec3 chest = chest(ally);

        sound(level, feet, "minecraft:entity.ravager.roar", 0.55f, 1.45f);
        sound(level, feet, "minecraft:block.bell.use", 0.7f, 0.55f);
        sound(level, feet, "minecraft:item.shield.block", 0.9f, 0.75f);
        burst(level, ParticleTypes.POOF, feet, 14, 0.5, 0.06);

        // A ground ring that races outward, with a second, tighter counter-spinning ring at chest height so the
        // effect reads as a voice, not a floor decoration.
        play(level, 8, t -> {
            // Grows from 0.6 + (0.85R - 0.6) / 8 at frame 0 to 0.85R at frame 7. Radius 8 gives
            // 1.375 up to 6.8. A radius below about 0.7 makes the ring shrink instead.
            double r = 0.6 + (radius * 0.85 - 0.6) * (t + 1) / 8.0;
            // Density grows with size: 18 points at frame 0, 39 at frame 7.
            ring(level, feet, r, Compat.dust(STEEL, 1.5f), 18 + t * 3, t * 0.2);
            ring(level, feet.add(0, 0.9, 0), r * 0.8, ParticleTypes.ENCHANTED_HIT, 10 + t, -t * 0.25);
            // Every listed mob is tethered, alive or not. From frame 3 on, dead mobs are skipped.
            if (t == 2) {
                // Tether the caught mobs to the shouter for an instant.
                for (LivingEntity mob : pulled) {
                    line(level, chest, chest(mob), Compat.dust(BLOOD, 0.9f), 5);
                    burst(level, ParticleTypes.ANGRY_VILLAGER, mob.position().add(0, mob.getBbHeight() + 0.35, 0), 1, 0, 0);
                }
            }
            if (t >= 3) {
                for (LivingEntity mob : pulled) {
                    if (mob.isAlive()) {
                        // Turns 0.9 rad per frame, so the mote circles each mob while rising 0.12
                        // per frame.
                        double a = t * 0.9;
                        Vec3 c = mob.position();
                        at(level, Compat.dust(BLOOD, 1.0f),
                                c.x + Math.sin(a) * 0.6, c.y + 0.2 + t * 0.12, c.z + Math.cos(a) * 0.6);
                    }
                }
            }
        });
    }

    /** The whirl — crescents rotate at the AoE radius, so the reach is honest at a glance. */
    public static void whirl(ServerLevel level, AllyEntity ally, double radius,
                             List<? extends LivingEntity> hit) {
        Vec3 c = ally.position().add(0, 0.9, 0);
        sound(level, c, "minecraft:entity.player.attack.sweep", 1f, 0.85f);
        sound(level, c, "minecraft:item.trident.riptide_1", 0.45f, 1.7f);

        play(level, 6, t -> {
            double r = radius * 0.85;
            // Three trailing motes, staggered 20 degrees apart — one sweep particle alone reads as a miss.
            for (int k = 0; k < 3; k++) {
                // π/9 is 20 degrees. Each frame advances 120 degrees and k trails by 20. The
                // ally's yaw is converted to radians and re-read every frame.
                double a = (t * 6 + k) * (Math.PI / 9) + (ally.getYRot() * Math.PI / 180);
                at(level, ParticleTypes.SWEEP_ATTACK, c.x + Math.sin(a) * r, c.y + 0.1 * Math.sin(t), c.z + Math.cos(a) * r);
                // The crit mote lags 0.3 rad behind, at 90% of the radius.
                at(level, ParticleTypes.CRIT, c.x + Math.sin(a - 0.3) * r * 0.9, c.y, c.z + Math.cos(a - 0.3) * r * 0.9);
            }
            if (t == 1) { // the hit lands one frame into the spin
                for (LivingEntity mob : hit) {
                    burst(level, ParticleTypes.ENCHANTED_HIT, chest(mob), 8, 0.25, 0.25);
                    burst(level, ParticleTypes.DAMAGE_INDICATOR, chest(mob), 2, 0.2, 0.1);
                }
            }
        });
    }

    /** The volley — each trail follows the projectile actually fired, so the trails are exact, not estimated. */
    public static void volley(ServerLevel level, AllyEntity ally, List<? extends Entity> arrows) {
        Vec3 bow = ally.getEyePosition().add(ally.getLookAngle().scale(0.8));
        sound(level, bow, "minecraft:item.crossbow.shoot", 0.8f, 1.25f);
        sound(level, bow, "minecraft:entity.arrow.shoot", 1.0f, 0.9f);
        burst(level, ParticleTypes.CRIT, bow, 10, 0.15, 0.3);

        // 24 ticks of trail. Arrows that die or land are skipped, but the timeline still runs its
        // full length.
        play(level, 24, t -> {
            for (Entity arrow : arrows) {
                if (!arrow.isAlive() || arrow.onGround()) {
                    continue;
                }
                Vec3 p = arrow.position();
                // A faint streak under the arrow itself.
                at(level, Compat.dust(HEAL, 0.8f), p.x, p.y, p.z);
                // END_ROD on even frames only: 12 of the 24.
                if (t % 2 == 0) {
                    at(level, ParticleTypes.END_ROD, p.x, p.y, p.z);
                }
            }
        });
    }

    // Healing -------------------------------------------------------------------------------------------------------

    /** A light arc from the mender's hand to the patient. */
    public static void mend(ServerLevel level, AllyEntity mender, LivingEntity patient) {
        // from is fixed at cast time. Only the patient end is re-read each frame, so the arc bends
        // to follow a moving patient.
        Vec3 from = chest(mender).add(mender.getLookAngle().scale(0.3));
        sound(level, from, "minecraft:block.amethyst_block.chime", 1.0f, 1.35f);

        // Frames 0-5: the bolt of light arcs over its midpoint. Frames 6-17: the patient is wreathed in it.
        play(level, 18, t -> {
            if (t < 6) {
                Vec3 to = chest(patient);
                Vec3 p = mendArc(from, to, (t + 1) / 6.0);
                // Each frame draws one sixth of the arc, from u = t/6 to (t+1)/6, so six frames
                // close it end to end.
                line(level, mendArc(from, to, t / 6.0), p, Compat.dust(GOLD_PALE, 1.3f), 8);
                at(level, ParticleTypes.END_ROD, p.x, p.y, p.z);
                // Arrival effects play even if the patient has died. The alive check below covers
                // only the wreath.
                if (t == 5) {
                    sound(level, to, "minecraft:entity.allay.item_given", 0.8f, 1.4f);
                    burst(level, ParticleTypes.HEART, to.add(0, 0.6, 0), 2, 0.3, 0);
                    burst(level, ParticleTypes.END_ROD, to, 6, 0.25, 0.04);
                    // A low ring at the feet: the spell closing around them.
                    ring(level, patient.position().add(0, 0.1, 0), 0.75, Compat.dust(GOLD, 1.2f), 20, 0);
                }
                return;
            }
            if (!patient.isAlive()) {
                return;
            }
            // Three motes climbing around the patient, evenly spaced around the circle.
            int k = t - 6;
            Vec3 c = patient.position();
            int[] strands = {GOLD, HEAL, GOLD_PALE};
            for (int s = 0; s < strands.length; s++) {
                // The strands sit 120 degrees apart and turn 0.7 rad per frame while climbing
                // 0.17. By frame 17 they are 1.97 above the feet.
                double a = k * 0.7 + s * 2 * Math.PI / strands.length;
                at(level, Compat.dust(strands[s], 1.2f),
                        c.x + Math.sin(a) * 0.6, c.y + 0.1 + k * 0.17, c.z + Math.cos(a) * 0.6);
            }
            // Fires on frames 6, 9, 12 and 15.
            if (k % 3 == 0) {
                at(level, ParticleTypes.HAPPY_VILLAGER, c.x, c.y + 0.3 + k * 0.15, c.z);
            }
        });
    }

    /** Point {@code u} of the way along a raised arc from {@code from} to {@code to}. */
    private static Vec3 mendArc(Vec3 from, Vec3 to, double u) {
        // The lift is sin(u·π)·0.7: none at the ends and 0.7 blocks at the midpoint.
        return from.add(to.subtract(from).scale(u)).add(0, Math.sin(u * Math.PI) * 0.7, 0);
    }

    // Casting -------------------------------------------------------------------------------------------------------

    /** The bolt itself, drawn from {@code from} to the target's chest. Called once per cast, not per frame. */
    public static void arcaneBolt(ServerLevel level, AllyEntity ally, Vec3 from, LivingEntity target) {
        Vec3 to = chest(target);
        RandomSource r = ally.getRandom();
        // Two overlaid bolts: a tinted core and a layer of sparks.
        bolt(level, from, to, Compat.dust(ARCANE, 0.8f), ParticleTypes.END_ROD, r);
        bolt(level, from, to, ParticleTypes.ELECTRIC_SPARK, ParticleTypes.ELECTRIC_SPARK, r);
        burst(level, ParticleTypes.WITCH, to, 8, 0.2, 0.05);
        burst(level, Compat.dust(ARCANE_CORE, 1.4f), to, 6, 0.15, 0);
        sound(level, from, "minecraft:entity.evoker.cast_spell", 0.7f, 1.7f);
        sound(level, to, "minecraft:block.amethyst_block.hit", 0.8f, 0.6f);
    }

    /**
     * The storm — a lightning strike on the target with a spreading ring, and arcs hopping from the target to every
     * other mob that was caught in the blast.
     */
    public static void arcStorm(ServerLevel level, AllyEntity ally, LivingEntity target, double radius,
                                List<? extends LivingEntity> hit) {
        Vec3 ground = target.position().add(0, 0.1, 0);
        RandomSource r = ally.getRandom();

        Compat.visualLightning(level, ground.x, ground.y, ground.z);
        sound(level, ground, "minecraft:item.trident.thunder", 0.6f, 1.25f);
        sound(level, ground, "minecraft:entity.illusioner.cast_spell", 0.9f, 0.8f);

        play(level, 10, t -> {
            // (t+2)/6 reaches 1 at frame 4: a third of the radius at frame 0, and the full radius
            // for frames 4-9.
            double rr = radius * Math.min(1.0, (t + 2) / 6.0);
            ring(level, ground, rr, Compat.dust(ARCANE, 1.6f), 24, t * 0.15);
            if (t % 2 == 0) {
                ring(level, ground, rr * 0.55, ParticleTypes.ENCHANT, 12, -t * 0.2);
            }
            if (t == 1 || t == 4) { // the secondary strikes, staggered so the chain is legible
                for (LivingEntity mob : hit) {
                    // Arcs skip the target itself and dead mobs, but the spark burst below lands
                    // on every listed mob. The jitter is rolled again, so the frame-4 arcs take a
                    // different path from frame 1.
                    if (mob != target && mob.isAlive()) {
                        bolt(level, chest(target), chest(mob), Compat.dust(ARCANE_CORE, 0.7f), ParticleTypes.ELECTRIC_SPARK, r);
                    }
                    burst(level, ParticleTypes.ELECTRIC_SPARK, chest(mob), 8, 0.3, 0.2);
                }
            }
        });
    }

    // State (downed and revive) -------------------------------------------------------------------------------------

    /** The blow that drops the ally. */
    public static void downed(ServerLevel level, AllyEntity ally) {
        Vec3 c = ally.position().add(0, 0.4, 0);
        burst(level, ParticleTypes.DAMAGE_INDICATOR, c, 10, 0.4, 0.1);
        burst(level, Compat.dust(BLOOD, 1.4f), c, 16, 0.5, 0);
        sound(level, c, "minecraft:entity.player.big_fall", 1.0f, 0.7f);
        sound(level, c, "minecraft:entity.player.hurt", 1.0f, 0.6f);
        sound(level, c, "minecraft:block.bell.resonate", 0.25f, 0.5f);
        // A slow bleed of soul wisps after the one-shot burst.
        play(level, 30, t -> {
            // Frames 0, 5, ..., 25 give six wisps over 30 ticks. A wisp is skipped while the ally
            // is not alive.
            if (t % 5 == 0 && ally.isAlive()) {
                at(level, ParticleTypes.SOUL, ally.getX() + (ally.getRandom().nextDouble() - 0.5) * 0.6,
                        ally.getY() + 0.3, ally.getZ() + (ally.getRandom().nextDouble() - 0.5) * 0.6);
            }
        });
    }

    /** The revive ring around a downed ally; the lit share of its points shows {@code progress}. */
    public static void reviveRing(ServerLevel level, AllyEntity ally, float progress, long tick) {
        // Draws one frame and starts no timeline, so the caller has to call this every tick the
        // ring should show.
        final int points = 24;
        // progress is clamped to 0..1. For example, 0.5 lights 12 of the 24 points.
        int lit = Math.round(points * Math.max(0, Math.min(1, progress)));
        double r = 1.1;
        for (int i = 0; i < points; i++) {
            double a = (Math.PI * 2 * i) / points;
            boolean on = i < lit;
            at(level, Compat.dust(on ? GOLD : EMBER, on ? 1f : 0.6f),
                    ally.getX() + Math.sin(a) * r, ally.getY() + 0.12, ally.getZ() + Math.cos(a) * r);
        }
        // The leading mote, so progress reads as direction and not just a gradient.
        if (lit > 0 && lit < points) {
            // Index lit is the first unlit point, so the mote sits just past the lit arc. It is
            // left out for an empty or a full ring.
            double a = (Math.PI * 2 * lit) / points;
            at(level, ParticleTypes.END_ROD, ally.getX() + Math.sin(a) * r, ally.getY() + 0.2, ally.getZ() + Math.cos(a) * r);
        }
        // tick is the caller's counter. The ember ring shows only on multiples of 20.
        if (lit == 0 && tick % 20 == 0) {
            // A once-a-second ember tick so an unlit ring is still obviously *waiting*, not broken.
            ring(level, ally.position().add(0, 0.12, 0), 0.7, Compat.dust(BLOOD, 1.1f), 12, 0);
        }
    }

    /** The moment they get up — a small totem flash. */
    public static void revived(ServerLevel level, AllyEntity ally) {
        // Captured once, so the rising column and ring stay on the revive spot even if the ally
        // moves.
        Vec3 c = ally.position();
        burst(level, ParticleTypes.TOTEM_OF_UNDYING, c.add(0, 1.0, 0), 30, 0.4, 0.35);
        sound(level, c, "minecraft:item.totem.use", 0.35f, 1.4f);
        sound(level, c, "minecraft:block.beacon.activate", 0.5f, 1.6f);
        play(level, 12, t -> {
            for (int k = 0; k < 3; k++) {
                at(level, ParticleTypes.END_ROD, c.x + (ally.getRandom().nextDouble() - 0.5) * 0.3,
                        c.y + t * 0.3 + k * 0.1, c.z + (ally.getRandom().nextDouble() - 0.5) * 0.3);
            }
            // The column rises 0.3 per frame, up to 3.3 blocks by frame 11. The ring widens from
            // 0.4 to 1.72.
            ring(level, c.add(0, 0.1, 0), 0.4 + t * 0.12, Compat.dust(GOLD_PALE, 1.2f), 16, t * 0.3);
        });
    }

    // Events --------------------------------------------------------------------------------------------------------

    /** A level-up. */
    public static void levelUp(ServerLevel level, AllyEntity ally) {
        Vec3 c = ally.position();
        sound(level, c, "minecraft:entity.player.levelup", 0.6f, 1.2f);
        sound(level, c, "minecraft:entity.firework_rocket.twinkle", 0.6f, 1.1f);
        // Two opposed motes spiralling up around the ally, then a burst overhead.
        play(level, 16, t -> {
            for (int s = 0; s < 2; s++) {
                // The two motes are π apart and rise 0.13 per frame, reaching 1.95 by the last
                // frame.
                double a = t * 0.8 + s * Math.PI;
                at(level, Compat.dust(GOLD, 1.1f), ally.getX() + Math.sin(a) * 0.7, ally.getY() + t * 0.13,
                        ally.getZ() + Math.cos(a) * 0.7);
            }
            // 15 is the last frame of 16, so this has to change with the length passed to play.
            if (t == 15) {
                burst(level, ParticleTypes.FIREWORK, ally.position().add(0, ally.getBbHeight() + 0.3, 0), 20, 0.1, 0.12);
                burst(level, ParticleTypes.HAPPY_VILLAGER, ally.position().add(0, 1.2, 0), 8, 0.4, 0.1);
            }
        });
    }

    /** The oath. */
    public static void oath(ServerLevel level, AllyEntity ally) {
        Vec3 c = ally.position();
        sound(level, c, "minecraft:item.armor.equip_gold", 1.0f, 1.0f);
        sound(level, c, "minecraft:block.bell.use", 0.4f, 1.4f);
        sound(level, c, "minecraft:entity.player.levelup", 0.35f, 1.7f);
        burst(level, ParticleTypes.WAX_ON, c.add(0, 1.2, 0), 18, 0.45, 0.6);
        // One quiet ring rising from the feet.
        play(level, 10, t -> ring(level, c.add(0, 0.1 + t * 0.2, 0), 0.75, Compat.dust(GOLD, 1.0f), 12, t * 0.5));
    }

    /** The banner going in. */
    public static void bannerPlanted(ServerLevel level, Vec3 foot) {
        sound(level, foot, "minecraft:item.goat_horn.sound.0", 1.0f, 1.0f);
        sound(level, foot, "minecraft:item.trident.thunder", 0.25f, 1.6f);
        sound(level, foot, "minecraft:block.bell.use", 0.6f, 0.8f);
        burst(level, ParticleTypes.TOTEM_OF_UNDYING, foot.add(0, 1.5, 0), 40, 0.6, 0.4);
        play(level, 14, t -> {
            // The radius grows from 0.6 to 7.75 by frame 13, and the points from 20 to 46.
            ring(level, foot.add(0, 0.1, 0), 0.6 + t * 0.55, Compat.dust(GOLD, 1.6f), 20 + t * 2, t * 0.1);
            at(level, ParticleTypes.END_ROD, foot.x, foot.y + t * 0.18, foot.z);
        });
    }
}
