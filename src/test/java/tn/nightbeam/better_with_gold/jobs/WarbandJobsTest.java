/*
 * Drives the /fellowship warband commands (roster, recall, summon, stow, dismiss, chronicle,
 * remembrance) and the saved warband file by feeding scripted console lines to Console.run and
 * checking substrings of the text it returns. Each script recruits allies, which take entity ids
 * 2, 3 and 4 after the player, and then names them with tags through name() and joins the pieces
 * with lines(). Tests that need friendly fire or permadeath call Console.write to put a config
 * file in the world folder before the run. The last test calls Console.run twice on one folder, so
 * the second run loads what the first saved.
 */
package tn.nightbeam.better_with_gold.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 6-12 and 26: the warband commands and the warband file, typed into the console host. */
class WarbandJobsTest {
    /**
     * JUnit gives every test method a fresh directory and deletes it afterwards, so no test sees
     * another's world or warband file.
     */
    @TempDir
    Path dir;

    /** Lines that name entity #id with a named name tag; in a fresh world the player is #1, allies follow. */
    private static String[] name(int id, String name) {
        // For example, name(2, "Ada") gives {"give minecraft:name_tag 1 Ada", "use 2"}: the give
        // line comes first so that the use line has a tag to apply.
        return new String[] {"give minecraft:name_tag 1 " + name, "use " + id};
    }

    private static String[] lines(Object... parts) {
        // String[] parts are spliced in element by element, and every other part is cast to
        // String, so any other type throws ClassCastException. For example, lines("a", name(2,
        // "Ada")) gives ["a", "give minecraft:name_tag 1 Ada", "use 2"].
        return Stream.of(parts).flatMap(p -> p instanceof String[] a ? Stream.of(a) : Stream.of((String) p))
                .toArray(String[]::new);
    }

    /** Downs ally #2 with the player's blows; friendly fire must be on. */
    private static final String[] FELL_ALLY_2 = {"give better_with_gold:reinforced_golden_sword",
        "attack 2", "attack 2", "attack 2", "attack 2", "attack 2", "attack 2", "attack 2", "attack 2"};

    @Test
    void rosterCommandOpensTheRosterScreen() {
        String out = Console.run(dir, "/fellowship recruit bulwark", "/fellowship roster", "tick 5", "screen");
        assertTrue(out.contains("screen RosterScreen"), out);
        // The label holds two spaces, as does the "·" separator below, so these expected strings
        // must keep that exact spacing.
        assertTrue(out.contains("Warband  1/6"), out);
        assertTrue(out.contains("Bulwark  ·  Lv 1"), out);
    }

    @Test
    void recallRegroupsFetchesThroughForcedChunksAndBringsTheCampOut() {
        String out = Console.run(dir, "/fellowship recruit bulwark", "/fellowship stow all",
                "/fellowship recruit arcanist", "/fellowship order hold",
                // a live ally 60 blocks off is moved, the camp comes out
                "tp 0 64 60", "tick", "/fellowship recall", "tick",
                // both now hold near z 60; 400 blocks away their chunk unloads, and recall fetches them
                "tp 400 64 0", "tick 5", "list", "/fellowship recall", "tick 3", "list");
        // With limit -1 the split keeps empty pieces, so three parts means the recall message
        // appeared exactly twice. parts[1] runs from the first recall to the second and holds the
        // first list, and parts[2] holds what follows the second recall.
        String[] parts = out.split("Recalling 2 allies\\.", -1);
        assertEquals(3, parts.length, out);
        // The first list comes after the allies' chunk unloaded, so neither ally may show in it
        // yet.
        assertFalse(parts[1].contains("better_with_gold:ally"), out);
        // Exactly two ally lines must show 390 to 409 as the first number after the quoted name,
        // that is, near the player at x 400 after the fetch.
        assertEquals(2, Pattern.compile("better_with_gold:ally \"[^\"]+\" (39\\d|40\\d)\\.").matcher(parts[2]).results().count(), out);
        // Unloading the chunk must not drop either ally from the roster.
        assertFalse(out.contains("struck from the roll"), out);
    }

    @Test
    void summonCompletesNamesLiveAndLeavesRecoveringAlliesInCamp() {
        // The config is written before Console.run so that the world starts with friendly fire on,
        // which FELL_ALLY_2 needs.
        Console.write(dir, "config/better_with_gold/fellowship.json", "{\"friendlyFire\": true}");
        String out = Console.run(dir, lines("/fellowship recruit arcanist", name(2, "Ada"),
                "/fellowship recruit bulwark", name(3, "Bo"), "complete /fellowship summon ",
                FELL_ALLY_2, "tick 1200", "/fellowship stow all",
                "complete /fellowship summon ", "complete /fellowship summon b",
                "/fellowship summon Ada", "/fellowship summon"));
        // The first completion comes before anyone falls, so it offers "all" and both names in
        // that order.
        assertTrue(out.contains("completions: all, Ada, Bo"), out);
        assertTrue(out.contains("Ada bled out and was carried back to camp."), out);
        // At least one later completion must start with Bo alone. Ada, recovering at camp, and
        // "all" are both left out of it.
        assertTrue(out.contains("completions: Bo"), out);
        // The "\n[to Player]" join requires the recovery notice to be followed directly by the
        // zero count for the named summon.
        assertTrue(out.contains("Ada is still recovering (5 min).\n[to Player] 0 summoned from camp."), out);
        // A bare summon brings out only Bo, since Ada is still recovering.
        assertTrue(out.contains("1 summoned from camp."), out);
    }

    @Test
    void stowSendsAlliesToCamp() {
        String out = Console.run(dir, lines("/fellowship recruit bulwark", "/fellowship recruit ranger",
                name(2, "Ada"), "/fellowship stow ada", "/fellowship stow all", "/fellowship"));
        // "stow ada" reaches Ada, so names match regardless of case. "stow all" then finds only
        // the ranger, so both commands report 1.
        assertTrue(out.contains("1 sent to camp.\nresult 1\n[to Player] 1 sent to camp."), out);
        assertTrue(out.contains("Your warband: 0 in the world, 2 at camp"), out);
    }

    @Test
    void dismissWorksLiveAtCampAndLastSeenButNotForAnUnknownName() {
        String out = Console.run(dir, lines("/fellowship recruit bulwark", name(2, "Ada"),
                "/fellowship recruit ranger", name(3, "Bo"), "/fellowship recruit arcanist", name(4, "Cy"),
                "/fellowship dismiss Ada", "/fellowship stow Bo", "/fellowship order hold", "tp 400 64 0", "tick 5",
                "/fellowship dismiss Cy", "/fellowship dismiss Bo", "/fellowship dismiss Nobody", "/fellowship"));
        assertTrue(out.contains("Ada leaves your service."), out);
        assertTrue(out.contains("No ally by that name."), out);
        // Ada was live, Bo was at camp and Cy was left in an unloaded chunk, and all three
        // dismissals must succeed for the roster to end empty. "Nobody" must match no ally.
        assertTrue(out.contains("Your warband: 0 in the world, 0 at camp"), out);
    }

    @Test
    void chroniclePrintsAnAllysDeeds() {
        String out = Console.run(dir, lines("/fellowship recruit bulwark", name(2, "Ada"),
                "/fellowship chronicle ada", "/fellowship chronicle Nobody"));
        // The lowercase "ada" resolves to Ada here too.
        assertTrue(out.contains("Ada, Bulwark 1 (Recruit): "), out);
        assertTrue(out.contains(" Day 0: swore the oath to Player in the plains."), out);
        assertTrue(out.contains(" Day 0: took the name Ada."), out);
        // This message differs from dismiss's "No ally by that name." because chronicle adds
        // "nearby".
        assertTrue(out.contains("No ally by that name nearby."), out);
    }

    @Test
    void remembranceListsTheFallenUnderPermadeath() {
        Console.write(dir, "config/better_with_gold/fellowship.json", "{\"permadeath\": true, \"friendlyFire\": true}");
        String out = Console.run(dir, lines("/fellowship remembrance", "/fellowship recruit arcanist", name(2, "Ada"),
                FELL_ALLY_2, "tick 1200", "/fellowship remembrance", "/fellowship"));
        // Remembrance is queried once before anyone has fallen, to check its empty message.
        assertTrue(out.contains("No one has fallen under your banner."), out);
        assertTrue(out.contains("Ada has fallen. Their name joins the Remembrance."), out);
        assertTrue(out.contains("[to Player] Remembrance\n[to Player]  Ada, Arcanist 1. Fell on day 0 to Player."), out);
        // The summary line counts the fallen ally separately from those in the world and at camp.
        assertTrue(out.contains("0 in the world, 0 at camp, 1 fallen"), out);
    }

    @Test
    void theWarbandFileKeepsTravellersAndTheCampAcrossLogoutsAndRestarts() throws Exception {
        // Ada is handed an iron sword through a crouching use and is then stowed. Bo stays in the
        // world through leave and join, and the final leave happens before the file is read.
        String out = Console.run(dir, lines("/fellowship recruit arcanist", name(2, "Ada"),
                "give minecraft:iron_sword", "crouch on", "use 2", "crouch off", "/fellowship stow Ada",
                "/fellowship recruit ranger", name(3, "Bo"), "leave", "join", "tick 40", "list", "leave"));
        assertTrue(out.contains("better_with_gold:ally \"Bo Lv 1\""), out);
        Path file;
        // Files.list keeps the directory open until it is closed, which the try block does.
        // orElseThrow fails the test if no .json file was saved.
        try (Stream<Path> files = Files.list(dir.resolve("world/better_with_gold/fellowship"))) {
            file = files.filter(f -> f.toString().endsWith(".json")).findFirst().orElseThrow();
        }
        String saved = Files.readString(file);
        // Spaces are stripped so that both "travelling": true and "travelling":true match.
        assertTrue(saved.contains("minecraft:iron_sword") && saved.replace(" ", "").contains("\"travelling\":true"), saved);

        // A second run on the same directory acts as a server restart that loads the saved
        // warband.
        out = Console.run(dir, "tick 40", "/fellowship", "list", "/fellowship summon Ada", "/fellowship chronicle Ada");
        assertTrue(out.contains("Your warband: 1 in the world, 1 at camp"), out);
        assertTrue(out.contains("better_with_gold:ally \"Bo Lv 1\""), out);
        assertTrue(out.contains("1 summoned from camp."), out);
        // The chronicle entry written in the first run must survive the restart.
        assertTrue(out.contains(" Day 0: took the name Ada."), out);
    }
}
