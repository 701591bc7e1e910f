// Stand-in for Minecraft's NearestAttackableTargetGoal: target the nearest entity of a class within follow range.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private LivingEntity found;

    /**
     * Here mustSee is ignored, unlike Minecraft, where it makes the goal pick only targets the mob
     * can see.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob);
        this.targetType = targetType;
    }

    @Override
    public boolean canUse() {
        double r = getFollowDistance();
        found = null;
        double best = r * r;
        for (T t : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(r, 4.0, r))) {
            double d = mob.distanceToSqr(t);
            if (canAttack(t) && d <= best) { best = d; found = t; }
        }
        return found != null;
    }
    @Override public void start() { mob.setTarget(found); }
}
