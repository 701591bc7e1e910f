/*
 * Exercises ThreatTable, a table of threat held against attacker UUIDs. It covers adding, scaling
 * down, ranking, picking a target with a switch ratio, and taunts that override the table until
 * their end tick. Each test builds its own table, and the three UUIDs are random but fixed for
 * each test instance.
 */
package tn.nightbeam.better_with_gold.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ThreatTableTest {
    private final UUID a = UUID.randomUUID();
    private final UUID b = UUID.randomUUID();
    private final UUID tank = UUID.randomUUID();

    @Test
    void threatAddsUpDecaysAndRanksAsASnapshot() {
        ThreatTable t = new ThreatTable();
        assertTrue(t.isEmpty());
        t.add(a, 6, 100);
        t.add(b, 10, 110);
        t.add(a, 6, 120);
        assertEquals(120, t.lastUpdate());
        // a holds 6 + 6 = 12 and b holds 10, so halving leaves a at 6 and b at 5, while the last
        // update stays at the latest add time, 120.
        t.decay(0.5);
        assertEquals(6, t.get(a));
        assertEquals(0, t.get(UUID.randomUUID()));
        assertEquals(120, t.lastUpdate());
        // Removing while walking the ranking is allowed.
        int seen = 0;
        // The ranking is a snapshot, highest first (a at 6, then b at 5), so removing entries
        // inside the loop does not disturb the walk.
        for (Map.Entry<UUID, Double> e : t.ranked()) {
            assertEquals(seen == 0 ? a : b, e.getKey());
            t.remove(e.getKey());
            seen++;
        }
        assertEquals(2, seen);
        assertTrue(t.isEmpty());
    }

    @Test
    void theCurrentTargetIsKeptUntilOvertakenByTheRatio() {
        ThreatTable t = new ThreatTable();
        assertNull(t.choose(null, 1.1, 0));
        t.add(a, 10, 0);
        t.add(b, 11, 0);
        // b's 11 does not exceed a's 10 × 1.1 = 11, so the current target a is kept; after another
        // 0.5, b's 11.5 passes that bar and takes over.
        assertEquals(a, t.choose(a, 1.1, 0));
        assertEquals(a, t.holder());
        t.add(b, 0.5, 0);
        assertEquals(b, t.choose(a, 1.1, 0));
        // A current target missing from the table gives way to the top.
        assertEquals(b, t.choose(UUID.randomUUID(), 1.1, 0));
        assertEquals(11.5 / 21.5, t.share(b), 1e-9);
        t.remove(b);
        assertNull(t.holder());
    }

    @Test
    void aTauntHoldsUntilItsEndThenTheTableDecides() {
        ThreatTable t = new ThreatTable();
        // The taunt starts at 100 and ends at 220, and until then the taunter holds the whole
        // share even though the table has no other entries.
        t.taunt(tank, 100, 220);
        assertEquals(tank, t.holder());
        assertEquals(1.0, t.share(tank));
        t.add(a, 50, 110);
        assertTrue(t.taunted(219));
        // A taunt ending at 220 still holds at 219 and is over at 220, and from then a's 50 threat
        // decides the target.
        assertEquals(tank, t.choose(a, 1.1, 219));
        assertFalse(t.taunted(220));
        assertEquals(a, t.choose(tank, 1.1, 220));
        // Removing the taunter ends the taunt at once.
        t.taunt(tank, 230, 400);
        assertEquals(50, t.get(tank));
        t.remove(tank);
        assertFalse(t.taunted(231));
    }
}
