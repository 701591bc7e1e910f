/*
 * Moves a hired, standing ally with no target to where its order puts it. HOLD sends it to its
 * hold position; otherwise it goes to its formation slot, or to its owner's position when there is
 * no slot. canUse computes the destination and caches it in dest. tick refreshes dest every ten
 * ticks, and the goal ends once the ally is close or gains a target.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.core.Order;

/**
 * Keeps the ally in its order: follow and form up on its slot, or hold a post.
 * Steps aside whenever it has something to fight.
 */
public class AllyFormationGoal extends Goal {
    private final AllyEntity ally;
    private Vec3 dest;

    public AllyFormationGoal(AllyEntity ally) {
        this.ally = ally;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    /** Where to stand this moment, depending on the order. Null = no good place. */
    private Vec3 destination() {
        Order order = Warbands.orderFor(ally);
        if (order == Order.HOLD) {
            BlockPos hold = ally.holdPos();
            // HOLD with no hold position yields null, so the ally does not fall back to following
            // its owner.
            return hold == null ? null : Vec3.atBottomCenterOf(hold);
        }
        Vec3 slot = Warbands.slot(ally);            // formation slot
        if (slot != null) return slot;
        ServerPlayer owner = ally.owner();          // no slot — just follow
        // An owner in another level gives no destination, so the goal does not start.
        return owner == null || owner.level() != ally.level() ? null : owner.position();
    }

    @Override
    public boolean canUse() {
        if (!ally.isHired() || ally.isDowned() || ally.getTarget() != null) return false;
        dest = destination();
        // The goal starts only beyond 1.5 blocks but keeps running until within 0.8 blocks. An
        // ally 1.2 blocks away (squared 1.44, under 2.25) stays put, yet one already moving keeps
        // going until under 0.64.
        return dest != null && ally.position().distanceToSqr(dest) > 1.5 * 1.5;
    }

    @Override
    public boolean canContinueToUse() {
        return ally.isHired() && !ally.isDowned() && ally.getTarget() == null && dest != null
            && ally.position().distanceToSqr(dest) > 0.8 * 0.8;
    }

    @Override public void start() { move(); }

    @Override
    public void stop() {
        ally.getNavigation().stop();
        ServerPlayer owner = ally.owner();
        if (owner != null && owner.level() == ally.level()) ally.getLookControl().setLookAt(owner, 20, 20);
    }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        if (ally.tickCount % 10 == 0) {
            Vec3 next = destination();
            // A null result keeps the previous dest, so the ally keeps heading for its last known
            // spot.
            if (next != null) { dest = next; move(); }
        }
    }

    private void move() {
        double d = ally.position().distanceTo(dest);
        // Beyond 8 blocks the ally hurries at 1.35 speed. At 10 blocks it uses 1.35, at 5 blocks
        // it uses 1.0.
        ally.getNavigation().moveTo(dest.x, dest.y, dest.z, d > 8.0D ? 1.35D : 1.0D);
    }
}
