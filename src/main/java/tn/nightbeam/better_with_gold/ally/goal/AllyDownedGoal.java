/*
 * Keeps a downed ally still while isDowned holds. It claims the move, look, jump and target flags,
 * drops its target once on start, and halts navigation again on every tick so no path carries on
 * while it is down.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

import tn.nightbeam.better_with_gold.ally.AllyEntity;

/** While downed the ally lies still and does nothing else. */
public class AllyDownedGoal extends Goal {
    private final AllyEntity ally;

    public AllyDownedGoal(AllyEntity ally) {
        this.ally = ally;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP, Flag.TARGET));
    }

    @Override public boolean canUse() { return ally.isDowned(); }

    @Override
    public void start() {
        ally.getNavigation().stop();
        ally.setTarget(null);
    }

    @Override
    public void tick() { ally.getNavigation().stop(); }
}
