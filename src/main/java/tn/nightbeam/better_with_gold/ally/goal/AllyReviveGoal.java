/*
 * Lets a hired healer revive a downed comrade. canUse picks the nearest downed member of the same
 * warband and level within 24 blocks and stores it in patient. tick then walks to the patient, and
 * once within reach adds a fixed share of revive progress each tick. start clears the healer's
 * combat target, and stop forgets the patient.
 */
package tn.nightbeam.better_with_gold.ally.goal;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Fx;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Role;

/**
 * The healer restores downed comrades: path to the nearest downed ally and lay on
 * hands — pouring revive progress into them, credited to the healer.
 */
public class AllyReviveGoal extends Goal {
    private final AllyEntity ally;
    private AllyEntity patient;

    public AllyReviveGoal(AllyEntity ally) {
        this.ally = ally;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!ally.isHired() || ally.isDowned() || ally.role() != Role.HEALER) return false;
        // The search runs only on every fifth tick, which limits how often the warband list is
        // scanned.
        if ((ally.tickCount % 5) != 0) return false;
        // patient is cleared first so a stale choice never survives a search that finds nobody.
        patient = null;
        // Squared 24-block radius (576). Only strictly closer candidates replace the current best,
        // so the first of two equally distant patients wins.
        double best = 24.0 * 24.0;
        for (AllyEntity other : Warbands.liveAllies(ally)) {
            if (other == ally || !other.isDowned() || other.level() != ally.level()) continue;
            double d = other.distanceToSqr(ally);
            if (d < best) { best = d; patient = other; }
        }
        return patient != null;
    }

    @Override
    public boolean canContinueToUse() {
        return patient != null && patient.isAlive() && patient.isDowned() && !ally.isDowned();
    }

    @Override
    public void start() { ally.setTarget(null); }

    @Override
    public void stop() { patient = null; }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        ally.getLookControl().setLookAt(patient, 30, 30);
        // Beyond 2.2 blocks the healer only moves, re-pathing when idle or every tenth tick, and
        // returns before any progress is added.
        if (ally.distanceToSqr(patient) > 2.2 * 2.2) {
            if (ally.getNavigation().isDone() || ally.tickCount % 10 == 0) {
                ally.getNavigation().moveTo(patient, 1.35D);
            }
            return;
        }
        ally.getNavigation().stop();
        // Particles and the arm swing fire every sixth tick, and only on a server level where
        // sendParticles exists. Revive progress is still added on every tick.
        if (ally.tickCount % 6 == 0 && ally.level() instanceof ServerLevel sl) {
            sl.sendParticles(Compat.dust(Fx.GOLD, 0.9F), patient.getX(), patient.getY() + 0.4, patient.getZ(), 3, 0.3, 0.2, 0.3, 0);
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, patient.getX(), patient.getY() + 0.3, patient.getZ(), 1, 0.3, 0.1, 0.3, 0);
            // The per-tick share is 1/(menderReviveSeconds × 20), and the goal updates every tick.
            // With 5 seconds that is 0.01 per tick, reaching 1.0 after 100 ticks, or 5 seconds at
            // 20 ticks per second.
            Compat.swing(ally, InteractionHand.MAIN_HAND);
        }
        // Progress is credited to this healer by name.
        patient.addRevive(1.0f / (FellowshipConfig.INSTANCE.menderReviveSeconds * 20.0f),
            ally.record().name, ally);
    }
}
