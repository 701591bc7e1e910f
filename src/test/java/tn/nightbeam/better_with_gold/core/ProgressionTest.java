/*
 * Checks the numbers behind ally growth: trait parsing, prices, health and healing multipliers, XP
 * per level and its cap, XP per kill, titles and morale states.
 */
package tn.nightbeam.better_with_gold.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProgressionTest {

    @Test
    void everyTraitTheBuiltInClassesNameParses() {
        for (AllyClass c : ClassCatalog.defaults()) {
            // An unknown or repeated trait id in a built-in class would be lost in allowedTraits,
            // so equal sizes show every id parses once.
            assertEquals(c.traits.size(), c.allowedTraits().size(), c.id);
        }
        assertEquals(11, Trait.values().length);
        assertEquals(Trait.KEEN, Trait.parse("keen"));
        assertEquals("Fearless", Trait.FEARLESS.label());
        assertNull(Trait.parse("cowardly"));
        assertNull(Trait.parse(null));
    }

    @Test
    void recordTraitListDropsUnknownAndRepeatedIds() {
        AllyRecord r = new AllyRecord();
        r.traits = new ArrayList<>(List.of("hardy", "cowardly", "hardy", "keen"));
        assertEquals(List.of(Trait.HARDY, Trait.KEEN), r.traitList());
        assertTrue(r.has(Trait.KEEN));
    }

    @Test
    void priceGrowsWithLevelAndScalesWithTraitsAndConfig() {
        AllyClass bulwark = ClassCatalog.defaults().get(0);
        // Level 5 doubles the bulwark's level-1 price of 8; the bulwark is the first built-in
        // class.
        assertEquals(8, Progression.price(bulwark, 1, List.of(), 1.0));
        assertEquals(16, Progression.price(bulwark, 5, List.of(), 1.0));
        // Greedy asks 30% more: 16 * 1.3 = 20.8, rounded to 21; the config then doubles it.
        assertEquals(42, Progression.price(bulwark, 5, List.of(Trait.GREEDY), 2.0));
    }

    @Test
    void traitsScaleHealthAndHealing() {
        assertEquals(1.0, Progression.healthMultiplier(List.of()));
        // Trait multipliers compound by product, not sum: 1.2 and 1.1 give 1.32.
        assertEquals(1.2 * 1.1, Progression.healthMultiplier(List.of(Trait.HARDY, Trait.STEADFAST)), 1e-9);
        assertEquals(1.3, Trait.MERCIFUL.healingMultiplier());
        assertEquals(1.0, Trait.FEARLESS.healingMultiplier());
    }

    @Test
    void xpCarriesOverSeveralLevels() {
        assertEquals(100, Progression.xpToNext(1));
        assertEquals(150, Progression.xpToNext(2));
        AllyRecord r = new AllyRecord();
        // 300 XP from level 1: 100 to level 2, 150 to level 3, 50 left.
        assertEquals(2, r.addXp(300, 30));
        assertEquals(3, r.level);
        assertEquals(50, r.xp);
    }

    @Test
    void xpStopsAtTheLevelCapAndDropsTheRest() {
        AllyRecord r = new AllyRecord();
        // With a cap of 2 only one level is gained from 1000 XP, the 900 beyond the 100 needed are
        // dropped, and at the cap further XP is not stored at all.
        assertEquals(1, r.addXp(1000, 2));
        assertEquals(2, r.level);
        assertEquals(0, r.xp);
        assertEquals(0, r.addXp(500, 2));
        assertEquals(0, r.xp);
    }

    @Test
    void killXpIsHalfTheVictimsHealthAtLeastOne() {
        assertEquals(10, Progression.killXp(20f));
        // Half of 20 health is 10; half of 0.5 is 0.25, which is raised to the floor of 1.
        assertEquals(1, Progression.killXp(0.5f));
    }

    @Test
    void titlesAreEarnedAtMilestoneLevels() {
        assertEquals("Recruit", Progression.title(1));
        assertEquals("Recruit", Progression.title(4));
        assertEquals("Veteran", Progression.title(5));
        assertEquals("Legend", Progression.title(100));
        // Level 10 is a milestone, while 11 and the starting level 1 are not.
        assertTrue(Progression.titleLevel(10));
        assertFalse(Progression.titleLevel(11));
        assertFalse(Progression.titleLevel(1));
    }

    @Test
    void moraleStatesFollowTheRosterBarColours() {
        // The boundary between Shaken and Broken lies between 26 and 25, so 25 is already Broken.
        assertEquals("Inspired", Progression.moraleState(80));
        assertEquals("Steady", Progression.moraleState(70));
        assertEquals("Shaken", Progression.moraleState(26));
        assertEquals("Broken", Progression.moraleState(25));
    }
}
