package tn.nightbeam.better_with_gold.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of an ally's deeds ({@link Entry}) and the sentences that describe them.
 *
 * <p>Each entry has a type, two text fields ({@code a}, {@code b}) and a count ({@code n}); what they hold
 * depends on the type. An unknown type is read as {@link Type#RENAMED}.</p>
 */
public final class Chronicle {
    /**
     * The per-ally cap is enforced only by add.
     */
    public static final int MAX_ENTRIES = 48;

    private Chronicle() {}

    /**
     * Entries store the constant's name, so renaming a constant makes old entries read as RENAMED.
     */
    public enum Type {
        SWORN,           // a: the leader's name; b: optional place
        FIRST_BLOOD,     // a: the enemy
        KILLS,           // n: kill count
        BOSS_KILL,       // a: boss name
        BOSS_FIGHT,      // a: boss name; a boss fight it lived through
        DOWNED,          // a: the attacker; b: who revived it ("" until revived)
        REVIVED_OTHER,   // a: the ally who was revived
        SAVED_LEADER,    // a: the leader; n: hearts left
        TITLE,           // a: the title
        DIMENSION,       // a: the dimension
        LAST_STAND,      // alone on the field while the others are down
        FELL,            // a: the killer; b: optional detail
        RETREATED,       // a: the enemy; bled out and was carried back to camp
        RENAMED,         // a: the new name
    }

    public static final class Entry {
        public long day;
        public String type = "";
        public String a = "";
        public String b = "";
        public int n;

        public Entry() {}

        public Entry(long day, Type type, String subject, String detail, int count) {
            this.day = day;
            this.type = type.name();
            this.a = subject == null ? "" : subject;
            this.b = detail == null ? "" : detail;
            this.n = count;
        }

        public Type kind() {
            try {
                // A null type, possible in hand-edited JSON, makes valueOf throw
                // NullPointerException, hence the second catch.
                return Type.valueOf(type);
            } catch (IllegalArgumentException | NullPointerException ex) {
                return Type.RENAMED; // unknown or missing type
            }
        }
    }

    /**
     * Append one entry, keeping the cap. The oldest entry is dropped, except that a leading
     * {@link Type#SWORN} entry is kept and the one after it goes instead.
     */
    public static void add(List<Entry> entries, Entry entry) {
        entries.add(entry);
        while (entries.size() > MAX_ENTRIES) {
            // Only a SWORN entry at index 0 is protected. Example: 49 entries that start with
            // SWORN lose the one at index 1. Without a leading SWORN, they lose index 0.
            int drop = entries.get(0).kind() == Type.SWORN && entries.size() > 1 ? 1 : 0;
            entries.remove(drop);
        }
    }

    /**
     * Stamp the most recent {@link Type#DOWNED} entry with its reviver, unless it already has one.
     */
    public static void markRevived(List<Entry> entries, String reviver) {
        // Walks from newest to oldest and stops at the first DOWNED even if it is already stamped.
        // Older unstamped entries are never filled.
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry e = entries.get(i);
            if (e.kind() == Type.DOWNED) {
                if (e.b == null || e.b.isEmpty()) {
                    e.b = reviver;
                }
                return;
            }
        }
    }

    // -- rendering -----------------------------------------------------------

    /** One entry as one sentence, day-stamped. */
    public static String line(Entry e) {
        // a and b are read without null checks. The constructor never leaves them null.
        String day = "Day " + e.day + ": ";
        return day
                + switch (e.kind()) {
                    case SWORN -> "swore the oath to " + e.a
                            + (e.b.isEmpty() ? "." : " in the " + e.b + ".");
                    case FIRST_BLOOD -> "drew first blood against " + article(e.a) + ".";
                    case KILLS -> capitalize(NumberWords.of(e.n)) + " foes felled.";
                    case BOSS_KILL -> "struck the final blow on the " + e.a + ".";
                    case BOSS_FIGHT -> "stood against the " + e.a + " and lived.";
                    case DOWNED ->
                        "cut down by " + article(e.a)
                                + (e.b.isEmpty() ? "." : "; " + e.b + " pulled them back up.");
                    case REVIVED_OTHER -> "dragged " + e.a + " back to their feet.";
                    case SAVED_LEADER -> "kept " + e.a + " alive with "
                            + NumberWords.count(e.n, "heart", "hearts") + " left.";
                    case TITLE -> "earned the title " + e.a + ".";
                    case DIMENSION -> "first crossed into " + e.a + ".";
                    case LAST_STAND -> "fought on alone while the rest of the band was down.";
                    case FELL ->
                        "fell to " + article(e.a) + (e.b.isEmpty() ? "." : ", " + e.b + ".");
                    case RETREATED -> "bled out against " + article(e.a) + " and was carried back to camp.";
                    case RENAMED -> "took the name " + e.a + ".";
                };
    }

    /**
     * The ally's headline: its most notable deed, from its stats.
     */
    public static String headline(AllyRecord r) {
        AllyRecord.Stats s = r.stats;
        // Checks run in priority order: a single boss kill outranks any number of fights, revives
        // or kills.
        if (s.bossKills >= 1) {
            return "Slew " + NumberWords.count(s.bossKills, "boss", "bosses");
        }
        if (s.bossFights >= 1) {
            return "Survived " + NumberWords.count(s.bossFights, "boss fight", "boss fights");
        }
        // The thresholds are minimums, so two revives given fall through to the later checks.
        if (s.revivesGiven >= 3) {
            return "Pulled " + NumberWords.of(s.revivesGiven) + " allies back from the brink";
        }
        if (s.revivesReceived >= 2) {
            return "Came back from the brink " + NumberWords.of(s.revivesReceived) + " times";
        }
        if (s.kills >= 10) {
            return capitalize(NumberWords.of(s.kills)) + " foes felled";
        }
        if (s.kills >= 1) {
            return "Blooded";
        }
        return "Fresh to the banner";
    }

    /** Kill-milestone thresholds that earn an entry. */
    public static boolean killMilestone(int kills) {
        // Only exact counts match, so the caller has to test after each single increment. A jump
        // from 9 to 11 skips the 10 milestone.
        return kills == 10 || kills == 25 || kills == 50 || kills == 100 || kills == 250 || kills == 500
                || kills == 1000;
    }

    public static List<String> lines(List<Entry> entries) {
        List<String> out = new ArrayList<>();
        for (Entry e : entries) {
            out.add(line(e));
        }
        return out;
    }

    // -- helpers -------------------------------------------------------------

    /** "a Cinder Bat" / "an Ash Ghoul"; names with a leading "the ", or capitalised "X the Y", stand bare. */
    static String article(String noun) {
        if (noun == null || noun.isEmpty()) {
            return "an enemy";
        }
        // Example: "the Warden" and a capitalised name containing " the " stand bare, while "ash
        // ghoul" becomes "an ash ghoul".
        if (noun.startsWith("the ") || (Character.isUpperCase(noun.charAt(0)) && noun.contains(" the "))) {
            return noun;
        }
        // The article depends on the first letter only, not on pronunciation.
        char c = Character.toLowerCase(noun.charAt(0));
        return ("aeiou".indexOf(c) >= 0 ? "an " : "a ") + noun;
    }

    static String capitalize(String s) {
        // Expects a non-null string.
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
