/*
 * Tracks threat against one mob by attacker UUID and picks which attacker the mob should target.
 * `add` accumulates threat, `decay` scales it down, and `taunt` forces a holder until a game time.
 * `choose` applies the taunt or the highest threat, with some stickiness toward the current
 * target, and records the result as `holder`. Taunt state and the threat map are separate: a taunt
 * outlives the map only until `tauntUntil`, and removing the taunter ends the taunt early.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One mob's threat: how much each attacker has earned, plus at most one taunt.
 *
 * <p>The holder is the attacker the table last picked (or the last taunter).</p>
 */
public final class ThreatTable {
    /**
     * Threat per attacker, always summed and never capped.
     */
    private final Map<UUID, Double> threat = new HashMap<>();
    /** Game time of the last add or taunt. */
    private long lastUpdate;
    private UUID holder;
    private UUID taunter;
    private long tauntUntil;

    public void add(UUID who, double amount, long now) {
        // Repeated adds sum: adding 5 and then 3 leaves 8.
        threat.merge(who, amount, Double::sum);
        lastUpdate = now;
    }

    /**
     * {@code who} holds the mob from {@code from} until {@code until}. It gets an entry with at least the
     * top threat, so it still counts once the taunt ends.
     */
    public void taunt(UUID who, long from, long until) {
        // Raises the taunter to the current top, or leaves its entry alone if it is already
        // higher. In an empty table the entry becomes 0.
        threat.merge(who, top(), Math::max);
        taunter = who;
        tauntUntil = until;
        holder = who;
        lastUpdate = from;
    }

    /** Threat of {@code who}; 0 when absent. */
    public double get(UUID who) {
        return threat.getOrDefault(who, 0.0);
    }

    public void remove(UUID who) {
        threat.remove(who);
        // Clears `holder` and `taunter` when they point at the removed id, so `choose` and
        // `taunted` never return someone who has left the table.
        if (who.equals(holder)) {
            holder = null;
        }
        if (who.equals(taunter)) {
            taunter = null;
        }
    }

    /** A copy, highest threat first, so callers may remove entries while walking it. */
    public List<Map.Entry<UUID, Double>> ranked() {
        List<Map.Entry<UUID, Double>> list = new ArrayList<>();
        for (Map.Entry<UUID, Double> e : threat.entrySet()) {
            // Copies each entry with `Map.entry`, so the list is a snapshot that later adds or
            // decays do not change.
            list.add(Map.entry(e.getKey(), e.getValue()));
        }
        list.sort(Map.Entry.<UUID, Double>comparingByValue().reversed());
        return list;
    }

    /** Multiplies every entry by {@code factor}. Decay is not an update for {@link #lastUpdate}. */
    public void decay(double factor) {
        // A factor below 1 shrinks every entry, but entries never reach zero on their own and are
        // not removed.
        threat.replaceAll((who, value) -> value * factor);
    }

    public boolean isEmpty() {
        return threat.isEmpty();
    }

    public long lastUpdate() {
        return lastUpdate;
    }

    /**
     * The target the table wants: the taunter while a taunt holds, else the highest threat, except that
     * {@code current} (if in the table) is kept until the highest threat exceeds its own times
     * {@code switchRatio}. Null for an empty table. The result becomes the {@link #holder}.
     */
    public UUID choose(UUID current, double switchRatio, long now) {
        if (taunted(now)) {
            holder = taunter;
            return holder;
        }
        UUID best = null;
        for (Map.Entry<UUID, Double> e : threat.entrySet()) {
            // Uses strict greater-than, so on a tie the entry the HashMap yields first stays best.
            if (best == null || e.getValue() > threat.get(best)) {
                best = e.getKey();
            }
        }
        // `kept` is null when there is no current target or the current target has no entry, and
        // in that case the highest threat wins outright.
        Double kept = current == null ? null : threat.get(current);
        // With a ratio of 1.1 and 100 threat on the current target, a rival at 110 leaves the
        // target unchanged, while a rival at 111 takes over.
        if (best != null && kept != null && threat.get(best) <= kept * switchRatio) {
            best = current;
        }
        holder = best;
        return best;
    }

    public UUID holder() {
        return holder;
    }

    /** Fraction of the table's total threat held by {@code who}; an all-zero table splits evenly. */
    public double share(UUID who) {
        if (!threat.containsKey(who)) {
            return 0;
        }
        double total = 0;
        for (double v : threat.values()) {
            total += v;
        }
        // Two attackers at 30 and 10 give the first 0.75. Two entries at 0 give each 0.5.
        return total > 0 ? threat.get(who) / total : 1.0 / threat.size();
    }

    /** Whether a taunt holds at {@code now}; it ends at its end time or when the taunter is removed. */
    public boolean taunted(long now) {
        // Comparing against `now` lets a taunt lapse without any call. `tauntUntil` itself is
        // excluded.
        return taunter != null && now < tauntUntil;
    }

    private double top() {
        double top = 0;
        for (double v : threat.values()) {
            top = Math.max(top, v);
        }
        return top;
    }
}
