/*
 * Pulls a hired, standing ally out of combat and walks it to its owner while Warbands reports a
 * fall-back. canContinueToUse is not overridden, so the goal keeps running only as long as the
 * canUse conditions still hold.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;

/**
 * Fall-Back: the ally quits fighting and heads back to its owner.
 */
public class AllyFallBackGoal extends Goal {
    private final AllyEntity ally;

    public AllyFallBackGoal(AllyEntity ally) {
        this.ally = ally;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        return ally.isHired() && !ally.isDowned() && Warbands.fallingBack(ally) && ally.owner() != null;
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        ServerPlayer owner = ally.owner();
        // The owner is read again here because it can disappear between the canUse check and this
        // tick.
        if (owner == null) return;
        ally.setTarget(null);
        // The && binds tighter than the ||. A new path is set when the ally is more than 2 blocks
        // from the owner (squared 4) and idle, or on every tenth tick whatever the distance. At
        // 1.5 blocks (squared 2.25) it only re-paths on those tenth ticks.
        if (ally.distanceToSqr(owner) > 4.0 && ally.getNavigation().isDone() || ally.tickCount % 10 == 0) {
            ally.getNavigation().moveTo(owner, 1.4);
        }
    }
}
