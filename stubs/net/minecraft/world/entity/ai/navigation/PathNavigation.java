// Stand-in for Minecraft's PathNavigation: walks a straight line, no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Each tick the mob steps toward its point by speed modifier x movement speed, climbing one block
 * at most; done within one block (horizontally) of the point, or when the way is blocked.
 */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Vec3 goal;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        // Always true here, unlike Minecraft, which returns false when no path to the point can be
        // made.
        return true;
    }
    /** Follows the entity wherever it goes until done or stopped. */
    public boolean moveTo(Entity target, double speed) {
        moveTo(target.getX(), target.getY(), target.getZ(), speed);
        targetEntity = target;
        return true;
    }
    public void stop() { goal = null; targetEntity = null; }
    public boolean isDone() { return goal == null; }
    public boolean isInProgress() { return goal != null; }
    public Vec3 getTargetPos() { return goal; }
    public void setSpeedModifier(double speed) { speedModifier = speed; }

    public void tick() {
        if (goal == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved() || targetEntity.level() != mob.level()) { stop(); return; }
            goal = targetEntity.position();
        }
        double dx = goal.x - mob.getX(), dz = goal.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0) { stop(); return; }
        double step = Math.min(dist, speedModifier * mob.getSpeed());
        double nx = mob.getX() + dx / dist * step, nz = mob.getZ() + dz / dist * step, ny = mob.getY();
        BlockPos feet = BlockPos.containing(nx, ny, nz);
        if (mob.level().getBlockState(feet).isSolid()) {
            if (mob.level().getBlockState(feet.above()).isSolid() || mob.level().getBlockState(feet.above(2)).isSolid()) { stop(); return; }
            ny = feet.getY() + 1;
        }
        mob.setPos(nx, ny, nz);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.setYRot(yaw);
        mob.setYHeadRot(yaw);
    }
}
