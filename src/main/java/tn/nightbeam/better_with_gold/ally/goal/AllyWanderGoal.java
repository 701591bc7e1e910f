/*
 * Lets only unhired allies stroll randomly at 0.6 speed, avoiding water. Once hired, the ally
 * leaves movement to its order goals.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;

import tn.nightbeam.better_with_gold.ally.AllyEntity;

/** Only unhired allies roam; hires stay with their orders. */
public class AllyWanderGoal extends WaterAvoidingRandomStrollGoal {
    private final AllyEntity ally;

    public AllyWanderGoal(AllyEntity ally) {
        super(ally, 0.6D);
        this.ally = ally;
    }

    @Override public boolean canUse() { return !ally.isHired() && super.canUse(); }
    /**
     * The hired check is repeated here so an ally hired mid-stroll stops at once.
     */
    @Override public boolean canContinueToUse() { return !ally.isHired() && super.canContinueToUse(); }
}
