// Stand-in for Minecraft's HurtByTargetGoal: strike back at whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private int answeredTimestamp = -1;

    /**
     * Unlike Minecraft's goal, this one takes no classes to ignore and cannot alert nearby allies.
     */
    public HurtByTargetGoal(PathfinderMob mob) { super(mob); }

    @Override
    public boolean canUse() {
        return mob.getLastHurtByMobTimestamp() != answeredTimestamp && canAttack(mob.getLastHurtByMob());
    }
    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        answeredTimestamp = mob.getLastHurtByMobTimestamp();
    }
}
