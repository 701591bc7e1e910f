/*
 * Plays the gameplay jobs through the console host and reads the outcomes from chat lines and
 * `list` dumps: hiring, tending, roaming sellswords, combat orders, class abilities, threat
 * switching, friendly-fire rules and progression. The helpers write the main config before a run,
 * flatten mixed strings and arrays into one script, repeat a line, count matches and cut the
 * output at each tick report. Some tests start from SAVED, a file of placed allies under the world
 * folder, and several scenarios use sub-folders so their worlds stay apart.
 */
package tn.nightbeam.better_with_gold.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 17-23 and 25: hiring, tending, sellswords, the fight, abilities, threat, protection, progression. */
class GameplayJobsTest {
    @TempDir
    Path dir;

    /** Two saved allies, loaded at the first tick as #1 and #2 (the player is #3): Bran, sworn to another
     *  lord, and Cora, the player's own, downed. */
    private static final String SAVED = """
            [{"id": "better_with_gold:ally", "UUID": "00000000-0000-0000-0000-00000000000a", "x": 0.5, "y": 64, "z": 2.5, "Health": 20,
              "Record": "{\\"name\\":\\"Bran\\",\\"classId\\":\\"bulwark\\",\\"ownerName\\":\\"Other\\",\\"owner\\":\\"00000000-0000-0000-0000-000000000001\\"}"},
             {"id": "better_with_gold:ally", "UUID": "00000000-0000-0000-0000-00000000000b", "x": 1.5, "y": 64, "z": 2.5, "Health": 20,
              "Downed": 600, "Record": "{\\"name\\":\\"Cora\\",\\"classId\\":\\"ranger\\",\\"owner\\":\\"a01e3843-e521-3998-958a-f459800e4d11\\"}"}]""";
    /**
     * Matches output in which some zombie line shows full health, 20.0 of 20.0.
     */
    private static final String UNHURT_ZOMBIE = "(?s).*zombie [^\n]*health 20\\.0/20\\.0.*";

    private static String run(Path dir, String config, String... lines) {
        // A null config leaves whatever config the directory already holds.
        if (config != null) Console.write(dir, "config/better_with_gold/fellowship.json", config);
        return Console.run(dir, lines);
    }

    private static String[] lines(Object... parts) {
        // String arrays are spread into their elements and single strings are kept, in order; any
        // other part type fails the cast.
        return Stream.of(parts).flatMap(p -> p instanceof String[] a ? Stream.of(a) : Stream.of((String) p)).toArray(String[]::new);
    }

    private static String[] times(int n, String line) {
        return Stream.generate(() -> line).limit(n).toArray(String[]::new);
    }

    private static long count(String s, String part) {
        // Counts non-overlapping literal matches.
        return Pattern.compile(Pattern.quote(part)).matcher(s).results().count();
    }

    /** The output from the n-th line starting "ticked" (1-based) up to the next one. */
    private static String afterTick(String out, int n) {
        // Index 0 is what came before the first tick report, so index n starts with the n-th
        // report; limit -1 keeps a trailing empty part.
        return out.split("\nticked ", -1)[n];
    }

    @Test
    void hiringChecksThePriceTheRosterCapAndTheWorldCap() {
        // With a party size of 2, the level-10 bulwark sellsword is used without gold, then with 2
        // ingots, then with 40; the later hires and the recruit fill the band.
        String out = run(dir, "{\"partySize\": 2}", "/fellowship sellsword bulwark 10", "use 2",
                "give minecraft:gold_ingot 2", "use 2", "give minecraft:gold_ingot 40", "use 2",
                "/fellowship sellsword ranger 20", "use 3", "/fellowship recruit mender", "use 3");
        Matcher price = Pattern.compile("Bulwark \\(level 10, \\w+.*\\)\\. Hire for (\\d+) gold ingots").matcher(out);
        assertTrue(price.find(), out);
        // The price is read from the offer so the later checks do not fix a number; the gold left
        // is 40 minus that price.
        int paid = Integer.parseInt(price.group(1));
        assertTrue(out.contains("wants " + paid + " gold ingots. You have 2."), out);
        // sworn for the price; the next refusal takes nothing
        assertTrue(out.contains("swore the oath (Bulwark, level 10).") && out.contains("You have " + (40 - paid) + "."), out);
        assertTrue(out.contains("Your warband is full (2/2). Dismiss someone first."), out);

        // A fresh world in the cap sub-folder with a world-wide limit of 1: the recruited bulwark
        // fills it, so hiring the ranger is refused.
        out = run(dir.resolve("cap"), "{\"worldAllyCap\": 1}", "/fellowship recruit bulwark", "/fellowship sellsword ranger 1",
                "give minecraft:gold_ingot 64", "use 3");
        assertTrue(out.contains("This world already has 1 allies in service."), out);
    }

    @Test
    void aSwornAllyIsFedRenamedArmedAndOpensTheRoster() {
        Console.write(dir, "world/entities/minecraft/overworld.json", SAVED);
        // After the first tick loads the saved allies, the player uses Bran and Cora, recruits a
        // ranger as #4, gives it a nugget and then a golden fish, and names it. While crouching
        // the player hands it an iron sword and uses it again; the use without crouching opens the
        // roster.
        String out = Console.run(dir, "tick", "use 1", "use 2", "/fellowship recruit ranger",
                "give minecraft:gold_nugget", "use 4", "give better_with_gold:golden_fish", "use 4",
                "give minecraft:name_tag 1 Sir Goldwin", "use 4", "list",
                "crouch on", "give minecraft:iron_sword", "use 4", "use 4", "crouch off", "use 4", "tick 10", "screen");
        assertTrue(out.contains("Bran is sworn to Other.") && out.contains("Crouch beside Cora to revive them."), out);
        assertTrue(out.contains("pockets the nugget. Morale 75 (Steady)."), out);
        assertTrue(out.contains("feasts on the Golden Fish. Fully healed, morale 100."), out);
        // The name tag's text replaces the rolled name in the listing.
        assertTrue(out.contains("#4 better_with_gold:ally \"Sir Goldwin Lv 1\""), out);
        // the bow it gave up came back to the hand, and goes back with the next crouch-use
        assertTrue(out.contains("Sir Goldwin takes Iron Sword.") && out.contains("Sir Goldwin takes Bow."), out);
        assertTrue(out.contains("screen RosterScreen"), out);
    }

    @Test
    void sellswordsArriveAtABellUpToTheCapAndLeaveAfterTheirStay() {
        // Sellswords are tried every 2 seconds with chance 1, at most 2 near a village, and stay
        // one minute, which is 1200 ticks. None appears in the first 100 ticks without a bell. Two
        // appear in the 300 ticks after a bell is placed, and after 300 + 1100 = 1400 ticks both
        // are gone.
        String out = run(dir, "{\"sellswordIntervalSeconds\": 2, \"sellswordChance\": 1, \"maxSellswordsNearVillage\": 2,"
                + " \"sellswordStayMinutes\": 1}", "tick 100", "list", "setblock 20 64 20 minecraft:bell", "tick 300", "list",
                "tick 1100", "list");
        assertEquals(0, count(afterTick(out, 1), "better_with_gold:ally"), out);
        assertEquals(2, count(afterTick(out, 2), "better_with_gold:ally"), out); // #2 and #3, the cap
        assertFalse(afterTick(out, 3).matches("(?s).*#[23] better_with_gold:ally.*"), out);
    }

    @Test
    void alliesAnswerHitsFallBackHoldTheirPostAndPaceTheirCasts() {
        String out = Console.run(dir, "/fellowship recruit bulwark", "tick 5", "/fellowship order hold", "tp -10 64 0.5",
                "tick 40", "list", "/fellowship order follow", "summon minecraft:zombie -33 64 0.5", "tick 20", "list",
                "attack 3", "tick 10", "list", "/fellowship order fall_back", "tick 20", "list");
        // it holds its post rather than follow to x -10
        assertFalse(afterTick(out, 2).matches("(?s).*ally \"[^\"]+\" -(8|9|10|11|12)\\..*"), out);
        assertFalse(afterTick(out, 3).contains("target #3"), out); // an idle zombie over 20 blocks off is left alone
        assertTrue(afterTick(out, 4).matches("(?s).*ally [^\n]*target #3.*"), out); // the lord's mark
        // After fall_back, no listed ally has a target.
        assertFalse(afterTick(out, 5).matches("(?s).*ally [^\n]*target.*"), out);

        // A second world: the arcanist faces a zombie 10 blocks off, beside an unhired ranger
        // sellsword. The script runs nine single ticks, then 38, then one more, then 1500, each
        // followed by a listing.
        out = Console.run(dir.resolve("caster"), lines("/fellowship recruit arcanist", "summon minecraft:zombie 10 64 0.5",
                "/fellowship sellsword ranger 1", times(9, "tick"), "list", "tick 38", "list", "tick", "list", "tick 1500", "list"));
        // the first bolt, and the next 40 ticks on
        assertTrue(afterTick(out, 9).contains("health 15.0/20.0") && afterTick(out, 10).contains("health 15.0/20.0"), out);
        // On the 48th tick the second bolt brings the zombie to 10.
        assertTrue(afterTick(out, 11).contains("health 10.0/20.0"), out);
        assertFalse(afterTick(out, 12).contains("0.50 64.00 2.50"), out); // the unhired ranger wandered off
    }

    @Test
    void classAbilitiesChallengeWhirlMendVolleyAndArcStorm() {
        // The player is hurt down to 10 health so the mender has someone to heal; the health
        // printed just before the host stops must be above 10.
        String out = Console.run(dir, "/fellowship recruit bulwark", "/fellowship recruit mender", "hurt 10",
                "summon minecraft:zombie 8 64 0.5", "tick 12", "list", "hurt 0");
        assertTrue(out.matches("(?s).*aggro_label \"TAUNTED ⚔ [^\"]+\".*"), out);
        // The zombie turns on #2, the bulwark recruited first, which taunts it.
        assertTrue(out.matches("(?s).*zombie [^\n]*target #2\n.*"), out);
        Matcher healed = Pattern.compile("health (\\d+\\.\\d+)/20.0\nstopped").matcher(out);
        assertTrue(healed.find() && Double.parseDouble(healed.group(1)) > 10, out); // mended

        out = Console.run(dir.resolve("whirl"), "/fellowship recruit skirmisher", "summon minecraft:zombie 3 64 0.5",
                "summon minecraft:zombie 3 64 2", "tick 12", "list");
        // Two zombies stand 1.5 blocks apart beside the skirmisher, and the listing must not show
        // a zombie still at full health.
        assertFalse(afterTick(out, 1).matches(UNHURT_ZOMBIE), out); // both cut at once

        out = Console.run(dir.resolve("volley"), "/fellowship recruit ranger", "summon minecraft:zombie 12 64 0.5", "tick 20", "list");
        // The ranger's volley shows as three arrows in the listing.
        assertEquals(3, count(afterTick(out, 1), "minecraft:arrow"), out);

        out = Console.run(dir.resolve("storm"), "/fellowship recruit arcanist", "summon minecraft:zombie 10 64 0.5",
                "summon minecraft:zombie 10 64 2", "tick 10", "list");
        // Both zombies drop to 14 health, 6 each, from one storm.
        assertEquals(2, count(afterTick(out, 1), "health 14.0/20.0"), out);
    }

    @Test
    void threatTablesSwitchByTheRatioPruneAndLabelTheMob() {
        // Shared script: the skirmisher and a wither fight for 20 ticks, then the player strikes
        // eight times with an iron sword.
        String[] fight = lines("/fellowship recruit skirmisher", "summon minecraft:wither 4 64 4", "tick 20",
                "give minecraft:iron_sword", times(8, "attack 3"), "tick 10", "list");
        // With a switch ratio of 1000 the player's blows never overtake, so the wither stays on
        // the skirmisher and the label shows that ally's share.
        String out = run(dir, "{\"aggroSwitchRatio\": 1000}", fight);
        assertTrue(out.matches("(?s).*wither [^\n]*target #2\n#4 better_with_gold:aggro_label \"▶ [^\"]+ [1-4]?\\d%\" [^\n]* 67\\.50 .*"), out);

        // Default ratio this time. The first tick report follows the 20-tick fight, the second
        // ends the fight script, and the third follows creative mode. The fourth comes after 60
        // more blows, when neither the wither nor its label is listed.
        out = run(dir.resolve("ratio"), null, lines(fight, "creative on", "tick 10", "list", times(60, "attack 3"), "tick", "list"));
        // the player's blows outweigh the skirmisher's past the ratio, until creative mode prunes them
        assertTrue(afterTick(out, 2).matches("(?s).*wither [^\n]*target #1\n#4 better_with_gold:aggro_label \"▶ Player 7\\d%\".*"), out);
        assertTrue(afterTick(out, 3).matches("(?s).*wither [^\n]*target #2\n#4 better_with_gold:aggro_label \"▶ [^\"]+ 100%\".*"), out);
        assertFalse(afterTick(out, 4).contains("aggro_label") || afterTick(out, 4).contains("wither"), out);
    }

    @Test
    void friendsAreSparedUnderTheFriendlyFireAndPvpSettings() {
        Console.write(dir, "world/entities/minecraft/overworld.json", SAVED);
        // After the first tick the ids are #1 Bran, #2 Cora, #3 the player, #4 the recruited
        // bulwark and #5 the villager; the player hits #1, #4 and #5 once each.
        String[] lines = {"tick", "/fellowship recruit bulwark", "summon minecraft:villager 3 64 3", "give minecraft:iron_sword",
            "attack 1", "attack 4", "attack 5", "tick 30", "list"};
        String out = Console.run(dir, lines);
        // With the default settings, Bran, who is sworn to another lord, takes no damage, the
        // player's own bulwark stays at full health, and the villager loses 6.
        assertTrue(out.contains("attacked #1 better_with_gold:ally \"Ally\" 0.50 64.00 2.50 in minecraft:overworld health 20.0/"), out);
        assertTrue(out.matches("(?s).*attacked #4 better_with_gold:ally [^\n]* health (\\d+\\.\\d+)/\\1\n.*"), out);
        assertTrue(out.contains("villager \"Villager\" 3.00 64.00 3.00 in minecraft:overworld health 14.0/20.0"), out);
        assertFalse(afterTick(out, 2).matches("(?s).*ally [^\n]*target.*"), out); // no one turns on the villager

        Path pvp = dir.resolve("pvp");
        Console.write(pvp, "world/entities/minecraft/overworld.json", SAVED);
        // With friendly fire and PvP on, both allies take the blow and Bran turns to fight.
        out = run(pvp, "{\"friendlyFire\": true, \"allowPvp\": true}", lines);
        assertTrue(out.contains("attacked #1 better_with_gold:ally \"Ally\" 0.50 64.00 2.50 in minecraft:overworld health 14.096/"), out);
        assertFalse(out.matches("(?s).*attacked #4 better_with_gold:ally [^\n]* health (\\d+\\.\\d+)/\\1\n.*"), out);
        assertTrue(afterTick(out, 2).matches("(?s).*#1 better_with_gold:ally [^\n]*target #.*"), out); // Bran fights
    }

    @Test
    void bossFightsSharedXpLordsDeathsAndTheRegaliaMoveMoraleAndTheChronicle() {
        // Hild is named and fights a wither alongside the player's 60 blows, and then the
        // chronicle and roster are read. The player is then hurt three times, puts on the four
        // reinforced golden pieces, and gives Hild a nugget.
        String out = Console.run(dir, lines("/fellowship recruit skirmisher", "give minecraft:name_tag 1 Hild", "use 2",
                "summon minecraft:wither 3 64 3", "tick 20", "give minecraft:iron_sword", times(60, "attack 3"),
                "/fellowship chronicle hild", "/fellowship roster", "tick 10", "screen", "hurt 100", "hurt 100", "hurt 100",
                "wear better_with_gold:reinforced_golden_armor_helmet", "wear better_with_gold:reinforced_golden_armor_chestplate",
                "wear better_with_gold:reinforced_golden_armor_leggings", "wear better_with_gold:reinforced_golden_armor_boots",
                "tick", "give minecraft:gold_nugget", "use 2"));
        // The chronicle line names the class, level 1 and rank, with the boss fight as its deed.
        assertTrue(out.contains("Hild, Skirmisher 1 (Recruit): Survived one boss fight"), out);
        assertTrue(out.contains("Day 0: stood against the Wither and lived."), out);
        assertTrue(out.contains("75 / 100 xp"), out); // half the Wither's 150
        assertTrue(out.contains("80  Inspired"), out); // 70 + 10 for the boss fight
        // three deaths of the lord take 45; the full regalia hold it at 40, then the nugget
        assertTrue(out.contains("Hild pockets the nugget. Morale 45 (Shaken)."), out);
    }
}
