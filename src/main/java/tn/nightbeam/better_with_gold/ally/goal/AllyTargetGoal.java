/*
 * Chooses the combat target for a hired, standing ally. Each tick it clears targets while falling
 * back and drops a current target that is no longer valid. Every tenth tick it picks, in order: an
 * ordered focus, then an urgent attacker, then a nearby enemy. valid applies the same checks to
 * every candidate, including a leash around the post, banner slot or owner.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Fellowship;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Order;
import tn.nightbeam.better_with_gold.core.Role;

/**
 * Hired allies pick their fight: who struck them, who struck their commandant, who their
 * Warband was ordered onto — or, lacking orders, whatever threatens them.
 */
public class AllyTargetGoal extends Goal {
    private final AllyEntity ally;

    public AllyTargetGoal(AllyEntity ally) {
        this.ally = ally;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override public boolean canUse() { return ally.isHired() && !ally.isDowned(); }
    @Override public boolean canContinueToUse() { return canUse(); }
    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void stop() { ally.setTarget(null); }

    @Override
    public void tick() {
        // Falling back wipes the target every tick, which AllyFallBackGoal also does from its own
        // side.
        if (Warbands.fallingBack(ally)) { ally.setTarget(null); return; }
        LivingEntity current = ally.getTarget();
        if (current != null && !valid(current)) { current = null; ally.setTarget(null); }
        // Adding the entity id staggers the full search across allies. With id 7 the search runs
        // when tickCount is 3, 13, 23 and so on, since (13 + 7) % 10 is 0.
        if (((ally.tickCount + ally.getId()) % 10) != 0) return;

        // An ordered Focus beats everything.
        LivingEntity focus = Warbands.focusFor(ally);
        if (focus != null && valid(focus)) { ally.setTarget(focus); return; }

        // Already fighting: only tanks switch, and only to an urgent foe.
        if (current != null) {
            LivingEntity urgent = urgent();
            // Only tanks drop their current foe for an urgent one. Other roles keep fighting what
            // they already have.
            if (urgent != null && urgent != current && ally.role() == Role.TANK) ally.setTarget(urgent); // tanks intercept
            return;
        }

        // Urgent: whoever struck our commandant, us, or one of our Warband.
        LivingEntity pick = urgent();
        // An urgent attacker always wins over a nearby enemy.
        if (pick == null) pick = nearby();
        if (pick != null) ally.setTarget(pick);
    }

    /** The hit that must be answered: the commandant's hurt-by, then ours, then kin's, then the commandant's last mark. */
    private LivingEntity urgent() {
        ServerPlayer owner = ally.owner();
        if (owner != null && owner.level() == ally.level()) {
            LivingEntity lastHit = owner.getLastHurtByMob();
            if (lastHit != null && Compat.recentlyHurtBy(owner) && valid(lastHit)) return lastHit;
        }
        LivingEntity lastHurtBy = ally.getLastHurtByMob();
        if (lastHurtBy != null && Compat.recentlyHurtBy(ally) && valid(lastHurtBy)) return lastHurtBy;
        for (AllyEntity kin : Warbands.liveAllies(ally)) {
            if (kin == ally || kin.level() != ally.level()) continue;
            LivingEntity e = kin.getLastHurtByMob();
            if (e != null && Compat.recentlyHurtBy(kin) && valid(e)) return e;
        }
        if (owner != null && owner.level() == ally.level()) {
            LivingEntity e = owner.getLastHurtMob();
            if (e != null && Compat.recentlyHurt(owner) && valid(e)) return e;
        }
        return null;
    }

    /** Otherwise: a foe that has marked us or our commandant, or (Charge) anything nearby. */
    private LivingEntity nearby() {
        Order order = Warbands.orderFor(ally);
        boolean charge = (order == Order.CHARGE || order == Order.FOCUS);
        // Charge and Focus orders search 20 blocks around the owner. Otherwise the search covers
        // 12 blocks for tanks and 9 for others, around the ally itself.
        double radius = charge ? 20.0 : (ally.role() == Role.TANK ? 12.0 : 9.0);
        ServerPlayer owner = ally.owner();
        Vec3 centre = (charge && owner != null && owner.level() == ally.level())
            ? owner.position() : ally.position();

        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Inflating a zero-size box by the radius gives a cube, so corner mobs slightly beyond the
        // radius in straight-line distance are still included.
        for (Mob mob : ally.level().getEntitiesOfClass(Mob.class,
                new AABB(centre, centre).inflate(radius))) {
            if (!(mob instanceof Enemy) || !valid(mob)) continue;
            LivingEntity mobTarget = Compat.currentTarget(mob);
            // A mob counts as marking us if it targets this ally's owner or any ally with the same
            // non-null owner id.
            boolean marksUs = mobTarget != null
                && (ally.isOwnedBy(mobTarget)
                    || (mobTarget instanceof AllyEntity a && a.ownerId() != null
                        && a.ownerId().equals(ally.ownerId())));
            // Without a Charge or Focus order, only mobs that mark us are considered.
            if (!charge && !marksUs) continue;
            // Distance is measured from the ally even when the search was centred on the owner, so
            // the ally takes the foe nearest to itself.
            double d = mob.distanceToSqr(ally);
            if (d < bestDist) { bestDist = d; best = mob; }
        }
        return best;
    }

    private boolean valid(LivingEntity e) {
        if (!e.isAlive() || e.level() != ally.level()) return false;
        if (e == ally || Fellowship.isFriendly(ally, e)) return false;
        // Players are valid only when allowPvp is on and they are in neither creative nor
        // spectator mode.
        if (e instanceof Player p && (!FellowshipConfig.INSTANCE.allowPvp || p.isCreative() || p.isSpectator())) return false;
        // Living entities that are neither mobs nor players, such as armor stands, are never
        // targets.
        if (!(e instanceof Mob) && !(e instanceof Player)) return false;
        // Stay inside the post: Hold/Guard-Banner allies won't chase beyond it.
        Order order = Warbands.orderFor(ally);
        Vec3 anchor = null;
        double leash = 26.0;
        // HOLD with a hold position and GUARD_BANNER with a slot leash targets to 14 blocks around
        // that point. Otherwise the leash is 26 blocks around the owner.
        if (order == Order.HOLD && ally.holdPos() != null) {
            anchor = Vec3.atBottomCenterOf(ally.holdPos());
            leash = 14.0;
        } else if (order == Order.GUARD_BANNER && Warbands.slot(ally) != null) {
            anchor = Warbands.slot(ally);
            leash = 14.0;
        } else {
            ServerPlayer owner = ally.owner();
            if (owner != null && owner.level() == ally.level()) anchor = owner.position();
        }
        // With no anchor, such as an absent owner, there is no leash. Under HOLD, a foe 15 blocks
        // from the post gives 225, which exceeds 196, so it is rejected.
        return anchor == null || e.position().distanceToSqr(anchor) <= leash * leash;
    }
}
