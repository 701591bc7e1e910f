/*
 * Pins the English spelling of numbers and the chronicle sentences and headlines built from them.
 */
package tn.nightbeam.better_with_gold.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChronicleWordsTest {

    @Test
    void numbersReadAsLowerCaseWords() {
        assertEquals("thirteen", NumberWords.of(13));
        assertEquals("forty", NumberWords.of(40));
        assertEquals("ninety-nine", NumberWords.of(99));
        assertEquals("two hundred", NumberWords.of(200));
        assertEquals("one thousand", NumberWords.of(1000));
        // Each group of three digits gets its own scale word and all-zero groups are dropped, as
        // 2_000_001 shows with no thousands part; no "and" is ever inserted.
        assertEquals("twelve thousand three hundred forty-five", NumberWords.of(12345));
        assertEquals("two million one", NumberWords.of(2_000_001));
        assertEquals("minus three", NumberWords.of(-3));
    }

    @Test
    void countsUseTheSingularOnlyForOne() {
        assertEquals("one heart", NumberWords.count(1, "heart", "hearts"));
        assertEquals("zero hearts", NumberWords.count(0, "heart", "hearts"));
    }

    @Test
    void chronicleSentencesSpellOutTheirCounts() {
        // A count that opens the sentence is capitalised ("Twenty-five"), while one inside it
        // stays lower case ("one heart").
        assertEquals("Day 3: Twenty-five foes felled.",
                Chronicle.line(new Chronicle.Entry(3, Chronicle.Type.KILLS, "", "", 25)));
        assertEquals("Day 4: kept Ada alive with one heart left.",
                Chronicle.line(new Chronicle.Entry(4, Chronicle.Type.SAVED_LEADER, "Ada", "", 1)));
    }

    @Test
    void headlinesCountBossesRevivesAndKills() {
        AllyRecord r = new AllyRecord();
        r.stats.kills = 1000;
        // Each stat set below outranks the ones before it, so the headline names boss kills over
        // boss fights over revives given over revives received over kills.
        assertEquals("One thousand foes felled", Chronicle.headline(r));
        r.stats.revivesReceived = 2;
        assertEquals("Came back from the brink two times", Chronicle.headline(r));
        r.stats.revivesGiven = 3;
        assertEquals("Pulled three allies back from the brink", Chronicle.headline(r));
        r.stats.bossFights = 1;
        assertEquals("Survived one boss fight", Chronicle.headline(r));
        r.stats.bossKills = 2;
        assertEquals("Slew two bosses", Chronicle.headline(r));
    }
}
