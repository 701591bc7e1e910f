/*
 * Checks that Recruits.roll builds a new AllyRecord for a class at a given level, with a known
 * name, the class id, one or two traits taken from the class's allowed traits, a variant within
 * the class's skin count and no owner. A seeded Random makes every run draw the same sequence. A
 * second case shows that a class whose only listed trait is not taken ends with no traits.
 */
package tn.nightbeam.better_with_gold.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RecruitsTest {

    @Test
    void rollsAFreshRecordWithinTheClassLimits() {
        AllyClass mender = ClassCatalog.defaults().get(3);
        Random random = new Random(7);
        Set<Integer> variants = new HashSet<>();
        for (int i = 0; i < 50; i++) {
            AllyRecord r = Recruits.roll(random, mender, 4);
            assertTrue(Recruits.names().contains(r.name));
            assertEquals("mender", r.classId);
            assertEquals(4, r.level);
            assertTrue(r.traits.size() >= 1 && r.traits.size() <= 2);
            assertEquals(r.traits.size(), r.traitList().size());
            assertTrue(mender.allowedTraits().containsAll(r.traitList()));
            assertTrue(r.variant >= 0 && r.variant < mender.skins);
            assertTrue(r.owner.isEmpty());
            variants.add(r.variant);
        }
        // Fifty draws with seed 7 must hit every skin index at least once, so the variant covers
        // the whole range and does not stick to one value.
        assertEquals(mender.skins, variants.size());
    }

    @Test
    void aClassWithoutTraitsRollsNone() {
        AllyClass plain = new AllyClass();
        plain.id = "plain";
        plain.traits = List.of("unknown");
        plain.skins = 1;
        AllyRecord r = Recruits.roll(new Random(1), plain, 1);
        assertTrue(r.traits.isEmpty());
        assertEquals(0, r.variant);
    }
}
