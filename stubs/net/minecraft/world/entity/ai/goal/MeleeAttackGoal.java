// Stand-in for Minecraft's MeleeAttackGoal: chase the target and hit it in reach, once per 20 ticks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;
    private int ticksUntilNextPathRecalculation;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private static boolean fair(LivingEntity t) {
        return t != null && t.isAlive() && !(t instanceof Player p && (p.isCreative() || p.isSpectator()));
    }
    /**
     * Here the goal starts without checking for a path, unlike Minecraft, which starts it only
     * when a path to the target can be made.
     */
    @Override public boolean canUse() { return fair(mob.getTarget()) && mob.getTarget().level() == mob.level(); }
    @Override public boolean canContinueToUse() {
        return canUse() && (followingTargetEvenIfNotSeen || mob.getSensing().hasLineOfSight(mob.getTarget()));
    }
    @Override public void start() {
        mob.getNavigation().moveTo(mob.getTarget(), speedModifier);
        mob.setAggressive(true);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }
    @Override public void stop() {
        LivingEntity t = mob.getTarget();
        if (t instanceof Player p && (p.isCreative() || p.isSpectator())) mob.setTarget(null);
        mob.setAggressive(false);
        mob.getNavigation().stop();
    }
    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30, 30);
        if (--ticksUntilNextPathRecalculation <= 0) {
            // Here the wait is always 4 ticks, unlike Minecraft, which adds a random extra and
            // waits longer when the target is far.
            ticksUntilNextPathRecalculation = 4;
            if (!isWithinReach(target)) mob.getNavigation().moveTo(target, speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        checkAndPerformAttack(target);
    }

    /** Reach: twice the mob's width, plus the target's width (squared distance). */
    protected boolean isWithinReach(LivingEntity target) {
        double reach = mob.getBbWidth() * 2.0 * mob.getBbWidth() * 2.0 + target.getBbWidth();
        return mob.distanceToSqr(target) <= Math.max(reach, 2.0);
    }
    protected void checkAndPerformAttack(LivingEntity target) {
        if (ticksUntilNextAttack <= 0 && isWithinReach(target) && mob.level() instanceof ServerLevel sl) {
            ticksUntilNextAttack = 20;
            mob.swing(InteractionHand.MAIN_HAND);
            mob.doHurtTarget(sl, target);
        }
    }
    protected int getTicksUntilNextAttack() { return ticksUntilNextAttack; }
}
