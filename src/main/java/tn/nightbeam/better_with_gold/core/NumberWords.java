/*
 * Spells an int out as lower-case English words. `of` handles the sign, and `words` recurses on
 * the magnitude. Below 20 it looks the word up in `SMALL`. Below 100 it joins a tens word and a
 * unit word with a hyphen. Below 1000 it builds hundreds, and above that thousand, million or
 * billion groups. `count` adds a singular or plural noun.
 */
package tn.nightbeam.better_with_gold.core;

/**
 * Numbers as English words, for the chronicle.
 */
public final class NumberWords {
    private static final String[] SMALL = {"zero", "one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
            "seventeen", "eighteen", "nineteen"};
    /**
     * The first two entries are never read, because `words` only uses `TENS` for 20 to 99, where
     * the index is 2 to 9.
     */
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy",
            "eighty", "ninety"};

    private NumberWords() {}

    /** Lower case, for example 1250 is "one thousand two hundred fifty" and -3 is "minus three". */
    public static String of(int n) {
        if (n < 0) {
            // Negated as a long, so Integer.MIN_VALUE does not overflow.
            return "minus " + words(-(long) n);
        }
        return words(n);
    }

    /**
     * Takes a long so that 2,147,483,648, the magnitude of `Integer.MIN_VALUE`, fits.
     */
    private static String words(long n) {
        if (n < 20) {
            return SMALL[(int) n];
        }
        if (n < 100) {
            return TENS[(int) (n / 10)] + (n % 10 == 0 ? "" : "-" + SMALL[(int) (n % 10)]);
        }
        if (n < 1000) {
            return SMALL[(int) (n / 100)] + " hundred" + (n % 100 == 0 ? "" : " " + words(n % 100));
        }
        // Picks the largest group that fits. 1250 uses 1,000, giving words(1) + " thousand " +
        // words(250), which is "one thousand two hundred fifty". `n / scale` is always below 1000
        // for int magnitudes, so that recursion stays within hundreds.
        long scale = n >= 1_000_000_000 ? 1_000_000_000 : n >= 1_000_000 ? 1_000_000 : 1_000;
        String name = scale == 1_000 ? " thousand" : scale == 1_000_000 ? " million" : " billion";
        return words(n / scale) + name + (n % scale == 0 ? "" : " " + words(n % scale));
    }

    /** "one heart", "two hearts": the singular only for exactly one. */
    public static String count(int n, String singular, String plural) {
        return of(n) + " " + (n == 1 ? singular : plural);
    }
}
