/*
 * Builds new sellsword records from a random source. `roll` fills a new AllyRecord with a name
 * from a fixed list of forty, a skin variant, the class id and the level. It then draws one or two
 * distinct traits from the class's allowed traits. The same Random seed and class therefore always
 * give the same record.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Rolls fresh sellswords.
 */
public final class Recruits {
    private static final List<String> NAMES = List.of(
            "Aldric", "Brenna", "Cedric", "Dagna", "Edric", "Freya", "Gareth", "Hilda", "Ivo", "Jorund",
            "Kestrel", "Leofric", "Maren", "Nils", "Osric", "Perrin", "Quinn", "Rowan", "Sigrid", "Tamsin",
            "Ulric", "Vesna", "Wulfric", "Ysolde", "Alys", "Bram", "Corin", "Elowen", "Fenwick", "Gwyn",
            "Halvard", "Isolde", "Joss", "Kaia", "Lorcan", "Mira", "Oswin", "Runa", "Torvald", "Wren");

    private Recruits() {}

    /**
     * A brand new record: a random name, one or two different traits from the class's allowed ones
     * (none when it allows none), a skin variant below the class's skin count, the class id and level.
     * Everything else keeps the record's defaults.
     */
    public static AllyRecord roll(Random random, AllyClass cls, int level) {
        AllyRecord r = new AllyRecord();
        r.name = NAMES.get(random.nextInt(NAMES.size()));
        r.classId = cls.id;
        // Levels below 1 are stored as 1.
        r.level = Math.max(1, level);
        // A class with zero skins still gets variant 0, because the bound is raised to 1.
        r.variant = random.nextInt(Math.max(1, cls.skins));
        List<Trait> pool = new ArrayList<>(cls.allowedTraits());
        // Wants 1 or 2 traits but never more than the pool holds, so a class that allows one trait
        // always gets exactly that one.
        int count = Math.min(pool.size(), 1 + random.nextInt(2));
        for (int i = 0; i < count; i++) {
            // Removing each drawn trait from the copied pool keeps the traits distinct. The
            // class's own list is left untouched.
            r.traits.add(pool.remove(random.nextInt(pool.size())).id());
        }
        return r;
    }

    /** Every name a recruit can roll. */
    public static List<String> names() {
        // The list is built with `List.of`, so callers get an unmodifiable list.
        return NAMES;
    }
}
