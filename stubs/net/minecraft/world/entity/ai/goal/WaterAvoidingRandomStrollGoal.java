// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: now and then walk to a dry spot up to 10 blocks off.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.levelgen.Heightmap;

public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    private BlockPos wanted;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    /** One chance in 120 each tick, when a dry spot is found. */
    @Override
    public boolean canUse() {
        if (mob.isVehicle() || mob.getRandom().nextInt(120) != 0) return false;
        int x = (int) Math.floor(mob.getX()) + mob.getRandom().nextInt(21) - 10;
        int z = (int) Math.floor(mob.getZ()) + mob.getRandom().nextInt(21) - 10;
        // Here the spot is simply the heightmap surface, unlike Minecraft, which picks a reachable
        // land spot up to 10 blocks across and 7 up or down.
        BlockPos p = new BlockPos(x, mob.level().getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
        if (!mob.level().getFluidState(p).isEmpty() || !mob.level().getFluidState(p.below()).isEmpty()) return false;
        wanted = p;
        return true;
    }
    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone() && !mob.isVehicle(); }
    @Override public void start() { mob.getNavigation().moveTo(wanted.getX() + 0.5, wanted.getY(), wanted.getZ() + 0.5, speedModifier); }
    @Override public void stop() { mob.getNavigation().stop(); }
}
