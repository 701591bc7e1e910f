/*
 * Gathers the static arithmetic for warband allies. It covers hire prices from class, level,
 * traits and the config multiplier, the XP needed per level and earned per kill, the titles tied
 * to level thresholds, and the word for a morale value. Every method is a pure function of its
 * arguments.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.List;

/**
 * The numbers behind hiring and growth: prices, the XP curve, titles and morale words.
 */
public final class Progression {
    /** Levels that carry a title, ascending; each title holds until the next. */
    private static final int[] TITLE_LEVELS = {1, 5, 10, 15, 20, 30};
    private static final String[] TITLES = {"Recruit", "Veteran", "Sergeant", "Champion", "Hero", "Legend"};

    private Progression() {}

    /**
     * Hire price: the class price plus its per-level price for each level above 1, times every trait's
     * price multiplier and the config multiplier, rounded and never below 0. Example: a level 5
     * bulwark (8 + 2 × 4) costs 16; greedy makes it 21.
     */
    public static int price(AllyClass cls, int level, List<Trait> traits, double multiplier) {
        // Levels below 1 are priced as level 1, so a zero or negative level adds no per-level
        // price.
        double price = cls.price + cls.pricePerLevel * (Math.max(1, level) - 1);
        for (Trait t : traits) {
            price *= t.priceMultiplier();
        }
        // Rounds only once, after every multiplier is applied. The cast to int happens after
        // clamping at 0.
        return (int) Math.max(0, Math.round(price * multiplier));
    }

    /** XP needed to go from {@code level} to the next: 100 at level 1, then 50 more per level. */
    public static int xpToNext(int level) {
        // Level 1 needs 100 and level 3 needs 200. A level of 0 or below is treated as 1 and needs
        // 100.
        return 50 * (Math.max(1, level) + 1);
    }

    /** XP for a kill: half the victim's maximum health, rounded, at least 1. A zombie (20) gives 10. */
    public static int killXp(float maxHealth) {
        // The result is never below 1: a max health of 0 still gives 1, and 1 gives round(0.5),
        // which is 1.
        return Math.max(1, Math.round(maxHealth / 2));
    }

    /** Whether reaching {@code level} earns a new title (level 1's title is not earned). */
    public static boolean titleLevel(int level) {
        // Starts at index 1, so level 1 never counts as a title level. Reaching 5 does, and so
        // does reaching 30.
        for (int i = 1; i < TITLE_LEVELS.length; i++) {
            if (TITLE_LEVELS[i] == level) {
                return true;
            }
        }
        return false;
    }

    /** The title held at {@code level}: Recruit, then Veteran at 5, Sergeant 10, Champion 15, Hero 20, Legend 30. */
    public static String title(int level) {
        String title = TITLES[0];
        // Stops at the first threshold above `level`. Level 12 passes 1, 5 and 10, so it gets
        // "Sergeant". Level 0 passes none and keeps "Recruit".
        for (int i = 0; i < TITLE_LEVELS.length && level >= TITLE_LEVELS[i]; i++) {
            title = TITLES[i];
        }
        return title;
    }

    /** Morale 0-100 in a word: 80 up Inspired, 50 up Steady, above 25 Shaken, else Broken. */
    public static String moraleState(int morale) {
        if (morale >= 80) {
            return "Inspired";
        }
        if (morale >= 50) {
            return "Steady";
        }
        // Exactly 25 is "Broken" and 26 is "Shaken".
        return morale > 25 ? "Shaken" : "Broken";
    }

    /** The product of the traits' health multipliers; 1 with none. */
    public static double healthMultiplier(List<Trait> traits) {
        double m = 1.0;
        for (Trait t : traits) {
            m *= t.healthMultiplier();
        }
        return m;
    }
}
