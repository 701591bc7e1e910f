package tn.nightbeam.better_with_gold.ally;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.Role;
import tn.nightbeam.better_with_gold.core.Trait;

/**
 * Ally combat abilities: the role abilities used on cooldown, plus the ranged and caster attacks.
 */
public final class AllyCombat {

    private AllyCombat() {}

    /** Per-tick ability upkeep: cooldown timers and the role's ability once it is ready. */
    public static void tick(AllyEntity ally) {
        // Both timers count down every tick, but only the ability timer gates the role ability.
        if (ally.abilityCooldown > 0) ally.abilityCooldown--;
        if (ally.attackCooldown > 0) ally.attackCooldown--;
        if (ally.abilityCooldown > 0) return;
        // Abilities run server-side only.
        if (!(ally.level() instanceof ServerLevel sl)) return;
        AllyClass c = ally.allyClass();
        boolean used = switch (c.role()) {
            case TANK -> challenge(ally, sl, c);
            case MELEE -> whirl(ally, sl, c);
            case HEALER -> mend(ally, sl, c);
            // Ranged and casters have no ability to use here.
            case RANGED, CASTER -> false;
        };
        // The cooldown resets only on use. An idle healer rechecks every 10 ticks, and other roles
        // retry next tick.
        if (used) ally.abilityCooldown = c.abilityCooldown;
        else if (c.role() == Role.HEALER) ally.abilityCooldown = 10; // nobody hurt: low-cost idle check
    }

    // ---------------------------------------------------------------------------------
    // Living enemies of the ally within the given radius.
    // ---------------------------------------------------------------------------------
    public static List<Mob> hostilesNear(AllyEntity ally, double radius) {
        List<Mob> out = new ArrayList<>();
        // The inflated box is a cube, so the squared-distance check trims it to a sphere of the
        // given radius.
        for (Mob m : ally.level().getEntitiesOfClass(Mob.class, ally.getBoundingBox().inflate(radius))) {
            if (m.isAlive() && Fellowship.isEnemyOf(ally, m) && m.distanceToSqr(ally) <= radius * radius)
                out.add(m);
        }
        return out;
    }

    // ---------------------------------------------------------------------------------
    // TANK — CHALLENGE: drag every nearby engaged foe onto itself
    // ---------------------------------------------------------------------------------
    private static boolean challenge(AllyEntity ally, ServerLevel sl, AllyClass c) {
        List<Mob> pulled = new ArrayList<>();
        for (Mob m : hostilesNear(ally, c.abilityRadius)) {
            LivingEntity t = Compat.currentTarget(m);
            // Only foes already targeting someone other than this ally are pulled. Idle foes add
            // nothing to the list.
            if (t != null && t != ally) pulled.add(m);
        }
        if (pulled.isEmpty()) return false;
        // abilityPower is read as seconds at 20 ticks each, so 3.5 gives a 70-tick taunt.
        int ticks = (int) Math.round(c.abilityPower * 20);
        for (Mob m : pulled) Threat.taunt(m, ally, ticks);
        Fx.challenge(sl, ally, c.abilityRadius, pulled);
        Compat.swing(ally, InteractionHand.OFF_HAND);
        return true;
    }

    // ---------------------------------------------------------------------------------
    // MELEE — WHIRL: cleave everything around you
    // ---------------------------------------------------------------------------------
    private static boolean whirl(AllyEntity ally, ServerLevel sl, AllyClass c) {
        List<Mob> around = hostilesNear(ally, c.abilityRadius);
        // Needs two or more foes, or one foe while the ally has a target, and never fires with
        // none.
        if (around.size() < 2 && ally.getTarget() == null) return false;
        if (around.isEmpty()) return false;
        // The damage attribute is scaled by power, so 6 damage at power 1.5 hits each foe for 9.
        float dmg = (float) (Compat.get(ally, "damage") * c.abilityPower);
        for (Mob m : around) Compat.hurt(m, Compat.melee(ally), dmg);
        Fx.whirl(sl, ally, c.abilityRadius, around);
        Compat.swing(ally, InteractionHand.MAIN_HAND);
        ally.markCombat();
        return true;
    }

    // ---------------------------------------------------------------------------------
    // HEALER — MEND: restore the most-wounded companion or the player
    // ---------------------------------------------------------------------------------
    private static boolean mend(AllyEntity ally, ServerLevel sl, AllyClass c) {
        LivingEntity hurt = null;
        double bestFrac = 1.0;
        net.minecraft.server.level.ServerPlayer owner = ally.owner();
        List<LivingEntity> pool = new ArrayList<>(Warbands.liveAllies(ally));
        // The owner is a candidate only when in the same level as the healer.
        if (owner != null && owner.level() == ally.level()) pool.add(owner);
        for (LivingEntity e : pool) {
            if (!e.isAlive() || (e instanceof AllyEntity other && other.isDowned())) continue; // kneeling ≠ healable
            // Targets must be in range and missing at least 2 health, so scratches never trigger a
            // heal.
            if (e.distanceToSqr(ally) > c.abilityRadius * c.abilityRadius || e.getMaxHealth() - e.getHealth() < 2.0f) continue;
            double frac = e.getHealth() / e.getMaxHealth();
            // The lowest health fraction wins and ties keep the earlier entry. Starting at 1.0
            // excludes anyone at full health.
            if (frac < bestFrac) {
                bestFrac = frac;
                hurt = e;
            }
        }
        if (hurt == null) return false;
        double multiplier = 1.0;
        for (Trait t : ally.record().traitList()) multiplier *= t.healingMultiplier();
        // Each level above 1 adds 0.25, then trait multipliers apply, so power 4 at level 5 heals
        // 5 before traits.
        float amount = (float) ((c.abilityPower + 0.25 * (ally.record().level - 1)) * multiplier);
        float before = hurt.getHealth();
        hurt.heal(amount);
        // Only what was actually restored is counted, since heal stops at max health.
        float restored = hurt.getHealth() - before;
        ally.record().stats.healing += restored;
        // Healing is threat.
        Threat.healed(ally, hurt, restored);
        Fx.mend(sl, ally, hurt);
        Compat.swing(ally, InteractionHand.MAIN_HAND);
        // A leader healed from low health is recorded in the chronicle.
        if (hurt == owner && before <= 6.0f && Warbands.mayRecordSave(ally))
            ally.chronicle(Chronicle.Type.SAVED_LEADER, Compat.playerName(owner), "",
                    Math.max(1, (int) Math.ceil(before / 2.0f)));
        return true;
    }

    // ---------------------------------------------------------------------------------
    // RANGED — SHOOT: loose arrows on the ally's own bow
    // ---------------------------------------------------------------------------------

    /**
     * Fire {@code arrows} arrows at {@code target} on the ally's own bow. Multishot spreads the
     * volley: each arrow is aimed a few degrees apart, so they fan over the target.
     */
    public static boolean shoot(AllyEntity ally, LivingEntity target, int arrows) {
        if (!(ally.level() instanceof ServerLevel sl)) return false;
        ItemStack bow = ally.getMainHandItem();
        float damage = ally.rangedDamage();
        boolean keen = ally.record().has(Trait.KEEN);
        List<net.minecraft.world.entity.projectile.Projectile> loosed = new ArrayList<>();
        for (int i = 0; i < arrows; i++) {
            var arrow = Compat.arrow(ally, bow, damage);
            double dx = target.getX() - ally.getX();
            // Aims at a third of the target's height, measured from the arrow's own spawn height.
            double dy = target.getY(0.3333) - arrow.getY();
            double dz = target.getZ() - ally.getZ();
            // The horizontal distance raises the aim by 20 percent of its length to allow for
            // arrow drop.
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Multishot: spread the arrows a few degrees around the line of fire.
            if (arrows > 1) {
                // Offsets are centred on the line of fire: 3 arrows give -9, 0 and +9 degrees, and
                // 2 give -4.5 and +4.5.
                double offset = (i - (arrows - 1) / 2.0) * 9.0; // degrees
                double angle = Math.toRadians(offset);
                // Rotates the horizontal aim about the vertical axis, leaving dy untouched.
                double nx = dx * Math.cos(angle) - dz * Math.sin(angle);
                double nz = dx * Math.sin(angle) + dz * Math.cos(angle);
                dx = nx; dz = nz;
            }
            // Speed is 1.6, and KEEN narrows the random spread from 5 to 2.
            arrow.shoot(dx, dy + dist * 0.2, dz, 1.6f, keen ? 2.0f : 5.0f);
            sl.addFreshEntity(arrow);
            loosed.add(arrow);
        }
        // A volley gets its own effect; a single arrow just plays the shot sound.
        if (arrows > 1) Fx.volley(sl, ally, loosed);
        else Compat.playSound(sl, ally.getX(), ally.getY(), ally.getZ(), "minecraft:entity.arrow.shoot", 1.0f,
                1.0f / (ally.getRandom().nextFloat() * 0.4f + 0.8f));
        ally.markCombat();
        return true;
    }

    // ---------------------------------------------------------------------------------
    // CASTER — BOLT + ARC STORM
    // ---------------------------------------------------------------------------------

    /** BOLT: a bolt of sorcery from the ally's eyes to the target — damage plus the visual. */
    public static void bolt(AllyEntity ally, LivingEntity target, float damage) {
        if (!(ally.level() instanceof ServerLevel sl)) return;
        // The bolt starts 0.4 blocks ahead of the eyes along the look direction.
        net.minecraft.world.phys.Vec3 from = ally.getEyePosition().add(ally.getLookAngle().scale(0.4));
        Fx.arcaneBolt(sl, ally, from, target);
        Compat.hurt(target, Compat.magic(ally), damage);
        Compat.swing(ally, InteractionHand.MAIN_HAND);
        ally.markCombat();
    }

    /**
     * ARC STORM: magic damage to every enemy around the target — used on a knot of foes
     * or on a boss.
     */
    public static boolean arcStorm(AllyEntity ally, LivingEntity target) {
        // Checks its own cooldown because tick() never consumes a caster's ability.
        if (!(ally.level() instanceof ServerLevel sl) || ally.abilityCooldown > 0) return false;
        AllyClass c = ally.allyClass();
        // the knot: hostiles close to the first foe
        List<Mob> knot = new ArrayList<>();
        // The search centres on the target rather than the ally, and unlike hostilesNear it uses
        // the whole box with no sphere trim.
        for (Mob m : sl.getEntitiesOfClass(Mob.class, target.getBoundingBox().inflate(c.abilityRadius))) {
            if (m.isAlive() && Fellowship.isEnemyOf(ally, m)) knot.add(m);
        }
        if (knot.size() < 2 && !Compat.isBoss(target)) return false; // an arc storm needs game
        Fx.arcStorm(sl, ally, target, c.abilityRadius, knot);
        // Ranged damage is scaled by power, so 5 at power 2 deals 10 to every foe in the knot.
        float dmg = (float) (ally.rangedDamage() * c.abilityPower);
        for (Mob m : knot) Compat.hurt(m, Compat.magic(ally), dmg);
        ally.abilityCooldown = c.abilityCooldown;
        ally.markCombat();
        return true;
    }
}
