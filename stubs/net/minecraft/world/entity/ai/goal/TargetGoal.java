// Stand-in for Minecraft's TargetGoal: keeps a target while it is alive, fair game and within follow range.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;

    protected TargetGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.TARGET));
    }
    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }
    protected boolean canAttack(LivingEntity t) {
        return t != null && t != mob && t.isAlive() && t.level() == mob.level()
                && !(t instanceof Player p && (p.isCreative() || p.isSpectator()));
    }
    /**
     * Here sight is never checked, unlike Minecraft's goal, which drops a target left unseen too
     * long.
     */
    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        return canAttack(t) && mob.distanceToSqr(t) <= getFollowDistance() * getFollowDistance();
    }
    @Override public void stop() { mob.setTarget(null); }
}
