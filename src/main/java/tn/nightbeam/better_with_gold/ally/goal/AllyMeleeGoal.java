package tn.nightbeam.better_with_gold.ally.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.core.Role;

/**
 * The plain close-in fight — for the tanks and melee. Healers only join in when a foe is
 * practically on top of them; rangers and casters fight through {@link AllyRangedGoal}.
 */
public class AllyMeleeGoal extends MeleeAttackGoal {
    private final AllyEntity ally;

    public AllyMeleeGoal(AllyEntity ally) {
        // Speed 1.15. True keeps chasing the target even when it can't be seen.
        super(ally, 1.15D, true);
        this.ally = ally;
    }

    private boolean allowed() {
        if (!ally.isHired() || ally.isDowned() || Warbands.fallingBack(ally)) return false;
        Role r = ally.role();
        if (r == Role.TANK || r == Role.MELEE) return true;
        // Healers fall back to hand-to-hand only when something is on top of them.
        LivingEntity target = ally.getTarget();
        // A healer fights only when its target is within 3.5 blocks (compared squared). RANGED and
        // CASTER never pass, so this goal never runs for them.
        return r == Role.HEALER && target != null && ally.distanceToSqr(target) < 3.5 * 3.5;
    }

    @Override
    public boolean canUse() { return allowed() && super.canUse(); }

    /**
     * Rechecked while running, so a healer quits once the foe backs off, and anyone quits on
     * fall-back.
     */
    @Override
    public boolean canContinueToUse() { return allowed() && super.canContinueToUse(); }
}
