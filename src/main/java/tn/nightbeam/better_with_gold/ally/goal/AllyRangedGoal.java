package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.ally.AllyCombat;
import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.Role;

/**
 * Shooting fight for ranged and caster allies — the enemy is engaged from a distance,
 * never charged. The ally paces its distance: too far it steps in, too close it backs off,
 * and once its cooldown has run out it attacks.
 */
public class AllyRangedGoal extends Goal {
    private final AllyEntity ally;

    public AllyRangedGoal(AllyEntity ally) {
        this.ally = ally;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean ranged() {
        Role r = ally.role();
        return (r == Role.RANGED || r == Role.CASTER) && ally.isHired() && !ally.isDowned()
                && !Warbands.fallingBack(ally);
    }

    @Override
    public boolean canUse() {
        LivingEntity target = ally.getTarget();
        return ranged() && target != null && target.isAlive();
    }

    /**
     * Mirrors canUse, so the goal ends as soon as the target dies or is cleared, or the ally's
     * role or state changes.
     */
    @Override public boolean canContinueToUse() { return canUse(); }

    @Override public void stop() { ally.getNavigation().stop(); }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        LivingEntity target = ally.getTarget();
        if (target == null) return;
        AllyClass c = ally.allyClass();
        // Range has a floor of 4 blocks. For example, with preferredRange 10 the ally closes in
        // beyond 12, backs off under 4.5 and stands still in between.
        double range = Math.max(4.0, ally.preferredRange());
        // This is the true distance, not squared, so the band checks use plain block counts.
        double dist = ally.distanceTo(target);
        boolean seen = ally.getSensing().hasLineOfSight(target);

        ally.getLookControl().setLookAt(target, 30, 30);

        // Keep the preferred distance: close in if far or blind, step back if too near.
        if (ally.tickCount % 5 == 0) {
            // Losing sight also makes it close in, even when it is inside the range.
            if (dist > range + 2 || !seen) {
                ally.getNavigation().moveTo(target, 1.0D);
            } else if (dist < range * 0.45) {
                // The retreat point lies 6 blocks straight away from the target.
                Vec3 away = ally.position().subtract(target.position()).normalize().scale(6);
                Vec3 to = ally.position().add(away);
                ally.getNavigation().moveTo(to.x, to.y, to.z, 1.25D);
            } else {
                ally.getNavigation().stop();
            }
        }

        // Attack when the cooldown has run out and the mark is in sight and reach.
        if (seen && dist <= range + 4 && ally.attackCooldown <= 0) {
            if (c.role() == Role.RANGED) {                 // ranged – volleys on its ability cooldown
                boolean volley = ally.abilityCooldown <= 0;
                // A volley fires round(abilityPower) shots, at least 1. For example, 2.6 gives 3
                // shots. Otherwise it fires one shot.
                AllyCombat.shoot(ally, target, volley ? Math.max(1, (int) Math.round(c.abilityPower)) : 1);
                // The ability cooldown resets only after a volley.
                if (volley) ally.abilityCooldown = c.abilityCooldown;
            } else {                                       // caster – arc storm, otherwise a single bolt
                // When arcStorm returns false, a single bolt is fired instead.
                if (!AllyCombat.arcStorm(ally, target)) AllyCombat.bolt(ally, target, ally.rangedDamage());
            }
            // Any attack resets the interval. Attacks reach range+4, beyond the range+2 at which
            // it closes in, so it can fire while advancing.
            ally.attackCooldown = c.attackInterval;
        }
    }
}
