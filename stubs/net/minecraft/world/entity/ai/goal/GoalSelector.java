// Stand-in for Minecraft's GoalSelector: runs goals by priority, a goal holding the flags it needs.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Each tick: running goals that can no longer continue stop; then, in priority order (lower number
 * first), each idle goal whose flags are free, or held by an interruptable goal of a later priority,
 * starts if canUse (the holders stop first); then every running goal ticks.
 */
public class GoalSelector {
    private final List<Wrapped> goals = new ArrayList<>();
    private final Map<Goal.Flag, Wrapped> locks = new EnumMap<>(Goal.Flag.class);

    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;
        Wrapped(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }

    public void addGoal(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Wrapped(priority, goal));
    }
    public void removeGoal(Goal goal) {
        for (Wrapped w : new ArrayList<>(goals)) if (w.goal == goal) { if (w.running) stop(w); goals.remove(w); }
    }
    public void removeAllGoals(Predicate<Goal> filter) {
        for (Wrapped w : new ArrayList<>(goals)) if (filter.test(w.goal)) { if (w.running) stop(w); goals.remove(w); }
    }
    public List<Goal> getRunningGoals() {
        List<Goal> out = new ArrayList<>();
        for (Wrapped w : goals) if (w.running) out.add(w.goal);
        return out;
    }

    private void stop(Wrapped w) {
        w.running = false;
        w.goal.stop();
        for (Goal.Flag f : w.goal.getFlags()) locks.remove(f, w);
    }

    public void tick() {
        for (Wrapped w : new ArrayList<>(goals)) if (w.running && !w.goal.canContinueToUse()) stop(w);
        for (Wrapped w : new ArrayList<>(goals)) {
            if (w.running || !goals.contains(w)) continue;
            boolean free = true;
            for (Goal.Flag f : w.goal.getFlags()) {
                Wrapped holder = locks.get(f);
                if (holder != null && (holder.priority <= w.priority || !holder.goal.isInterruptable())) { free = false; break; }
            }
            if (!free || !w.goal.canUse()) continue;
            for (Goal.Flag f : w.goal.getFlags()) {
                Wrapped holder = locks.get(f);
                if (holder != null) stop(holder);
                locks.put(f, w);
            }
            w.running = true;
            w.goal.start();
        }
        // Every running goal ticks on each call, whereas Minecraft reselects goals only every
        // other game tick and in between ticks only goals whose requiresUpdateEveryTick is true.
        for (Wrapped w : new ArrayList<>(goals)) if (w.running) w.goal.tick();
    }
}
