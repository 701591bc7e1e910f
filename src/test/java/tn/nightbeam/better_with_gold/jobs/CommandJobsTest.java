/*
 * Types chat commands into the console host and checks its printed replies: registration at load,
 * config and class files, the warband summary, orders, formations, the Warbanner, recruiting,
 * sellswords and setlevel. Positions are read back from `list` output. at finds the last listed
 * ally of a level, and near compares its x and z with an expected spot, so the tests give each
 * ally its own level to tell them apart. The temporary folder keeps the world and config between
 * runs on the same directory.
 */
package tn.nightbeam.better_with_gold.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1-5 and 13-16 of shared/jobs.md, typed into the console host from its start. */
class CommandJobsTest {
    @TempDir
    Path dir;

    /**
     * Splitting with limit -1 keeps trailing empty parts, so a match at the very end still counts:
     * "x ok ok" split on "ok" gives three parts and a count of 2.
     */
    private static int count(String out, String text) {
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    /** The x and z of the last listed ally at this level. */
    private static double[] at(String out, int level) {
        // Matches a quoted name ending in "Lv" and the level, then captures the first and third
        // numbers after it, the x and z, skipping y.
        Matcher m = Pattern.compile("\"[^\"]* Lv " + level + "\" (\\S+) \\S+ (\\S+)").matcher(out);
        double[] p = null;
        while (m.find()) p = new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
        return p;
    }

    private static boolean near(String out, int level, double x, double z) {
        double[] p = at(out, level);
        // A null position never counts as near; otherwise the horizontal distance must be under
        // 1.05 blocks.
        return p != null && Math.hypot(p[0] - x, p[1] - z) < 1.05;
    }

    @Test
    void modLoadPrintsWhatEachRegistryReceived() {
        // With no script the host only loads the mod and then reads the stop line.
        String out = Console.run(dir);
        assertTrue(out.contains("registered items: better_with_gold:golden_fish"), out);
        assertTrue(out.contains("better_with_gold:warbanner, better_with_gold:greater_golden_hammer"), out);
        assertTrue(out.contains("registered entity types: better_with_gold:aggro_label, better_with_gold:ally"), out);
        assertTrue(out.contains("registered entity attributes: better_with_gold:ally"), out);
        assertTrue(out.contains("registered payloads to server: better_with_gold:c2s"), out);
        assertTrue(out.contains("registered payloads to client: better_with_gold:s2c"), out);
        assertTrue(out.contains("key.better_with_gold.command_wheel=71, key.better_with_gold.roster=85"), out);
        assertTrue(out.contains("better_with_gold:ally=AllyRenderer"), out);
        assertTrue(out.contains("better_with_gold:party_frames"), out);
        assertTrue(out.contains("registered commands: fellowship"), out);
    }

    @Test
    void configFilesLoadAtStartAndReloadForOpsOnly() throws Exception {
        Console.run(dir);
        Path cfg = dir.resolve("config/better_with_gold");
        assertTrue(Files.isRegularFile(cfg.resolve("fellowship.json")));
        for (String c : new String[] {"bulwark", "skirmisher", "ranger", "mender", "arcanist"})
            assertTrue(Files.isRegularFile(cfg.resolve("classes/" + c + ".json")), c);

        // A class file that is not valid JSON, and a new class given only an id and a role.
        Console.write(dir, "config/better_with_gold/classes/bad.json", "{ broken");
        Console.write(dir, "config/better_with_gold/classes/knight.json", "{\"id\": \"knight\", \"role\": \"TANK\"}");
        // The second reload comes after deop and must be refused.
        String out = Console.run(dir, "complete /fellowship recruit ", "/fellowship reload", "deop", "/fellowship reload");
        assertTrue(out.contains("class file problem: bad.json"), out);
        assertTrue(out.contains("completions: bulwark, skirmisher, ranger, mender, arcanist, knight"), out);
        assertTrue(out.contains("Fellowship config and 6 classes reloaded; 1 class file problem(s), see the log."), out);
        assertEquals(1, count(out, "classes reloaded"), out); // not for a player without op

        // Every class file, the new knight too, is rewritten as disabled.
        for (String c : new String[] {"bulwark", "skirmisher", "ranger", "mender", "arcanist", "knight"})
            Console.write(dir, "config/better_with_gold/classes/" + c + ".json", "{\"id\": \"" + c + "\", \"enabled\": false}");
        out = Console.run(dir, "complete /fellowship recruit ");
        assertTrue(out.contains("every class is disabled; the built-in classes are used instead"), out);
        // The trailing newline shows that the list ends at arcanist, so knight is not offered.
        assertTrue(out.contains("completions: bulwark, skirmisher, ranger, mender, arcanist\n"), out);
    }

    @Test
    void theSummaryCountsTheBandAndNamesItsOrders() {
        String out = Console.run(dir, "/fellowship", "/fellowship recruit bulwark", "/fellowship order hold",
                "/fellowship formation wedge", "/fellowship");
        assertTrue(out.contains("Your warband: 0 in the world, 0 at camp, 0 fallen; order Follow, formation Line."
                + " Open the roster with /fellowship roster."), out);
        assertTrue(out.contains("Your warband: 1 in the world, 0 at camp, 0 fallen; order Hold, formation Wedge."), out);
    }

    @Test
    void ordersGoToTheBandAndFocusAndGuardBannerNeedTheirMark() {
        // Focus without a looked-at enemy and guard_banner without a planted banner are both
        // refused. Hold is tested by moving the player 20 blocks away, and follow by waiting for
        // the ally to catch up.
        String out = Console.run(dir, "/fellowship recruit bulwark", "/fellowship order focus",
                "/fellowship order guard_banner", "/fellowship order charge", "/fellowship order fall_back",
                "/fellowship order hold", "tp 0.5 64 20.5", "tick 60", "list", "/fellowship order follow", "tick 100",
                "list", "summon minecraft:zombie 0.5 64 30.5", "look 0.5 65 30.5", "/fellowship order focus", "tick 2",
                "list");
        assertTrue(out.contains("Look at an enemy to focus it."), out);
        assertTrue(out.contains("Plant a Warbanner first."), out);
        assertTrue(out.contains("Warband: Charge") && out.contains("Warband: Fall back"), out);
        // Cuts the output to what was printed while the hold order stood.
        String held = out.substring(out.indexOf("Warband: Hold"), out.indexOf("Warband: Follow"));
        // The bulwark stays near 0.5, 2.5 rather than following the player to z 20.5.
        assertTrue(near(held, 1, 0.5, 2.5), held);
        String followed = out.substring(out.indexOf("Warband: Follow"));
        // Up to the zombie's summon, the ally has reached its Line slot 2 behind the player: 20.5
        // - 2 = 18.5.
        assertTrue(near(followed.substring(0, followed.indexOf("summoned")), 1, 0.5, 18.5), followed);
        assertTrue(out.contains("Warband: Focus Zombie"), out);
        assertTrue(out.matches("(?s).*better_with_gold:ally \"[^\"]* Lv 1\" [^\\n]* target #3.*"), out);
    }

    @Test
    void eachFormationPutsTheBandInItsSlots() {
        // Each class is recruited at its own level, 4 down to 1, so near can tell the four apart.
        String out = Console.run(dir, "/fellowship recruit bulwark 4", "/fellowship recruit skirmisher 3",
                "/fellowship recruit ranger 2", "/fellowship recruit mender 1", "tick 60", "list",
                "/fellowship formation shield_wall", "tick 80", "list", "complete /fellowship formation ");
        // Everything printed before the switch to Shield Wall shows the Line layout.
        String line = out.substring(0, out.indexOf("Formation: Shield Wall"));
        // Line: one rank 2 behind the player (facing +z), filled from the centre: tank, melee, ranged, healer.
        assertTrue(near(line, 4, 0.5, -1.5) && near(line, 3, -1.5, -1.5) && near(line, 2, 2.5, -1.5)
                && near(line, 1, -3.5, -1.5), line);
        // Shield wall: tank and melee 2 ahead, ranged and healer 2 behind.
        assertTrue(near(out, 4, 0.5, 2.5) && near(out, 3, -1.5, 2.5) && near(out, 2, 0.5, -1.5)
                && near(out, 1, -1.5, -1.5), out);
        assertTrue(out.contains("completions: line, wedge, shield_wall, circle"), out);
    }

    @Test
    void theWarbannerPlantsLiftsAndATakenDownBannerReturnsTheBandToFollow() {
        // The bare use before planting only prompts, and the bare use after planting lifts the
        // banner. After it is planted again at 4 63 4, the banner lift command succeeds once and
        // then finds nothing. The banner is then planted once more and the block above the ground
        // is cleared to take it down, and the last useon plants it for the next run.
        String out = Console.run(dir, "/fellowship recruit bulwark", "give better_with_gold:warbanner", "use",
                "useon 10 63 10 up", "tick 200", "list", "/fellowship", "use", "/fellowship",
                "useon 4 63 4 up", "/fellowship banner lift", "/fellowship banner lift",
                "useon 4 63 4 up", "setblock 4 64 4 minecraft:air", "tick 20", "/fellowship", "useon 4 63 4 up");
        assertTrue(out.contains("Use the Warbanner on the ground to plant it."), out);
        assertTrue(near(out, 1, 10.5, 8.5), out); // guarding its line slot behind the banner
        assertTrue(out.contains("order Guard banner, formation Line, banner planted."), out);
        // Four plants, one for each useon; the two lifts are the bare use and the first banner
        // lift.
        assertEquals(4, count(out, "Warbanner planted. The band holds this ground."), out);
        assertEquals(2, count(out, "Warbanner lifted. The band follows you."), out);
        assertTrue(out.contains("result 1\nresult 0\n"), out); // a second lift finds nothing
        assertTrue(out.contains("Your Warbanner was taken down. The band follows you."), out);
        // The take-down is reported during the 20 ticks after the block is cleared, and the
        // summary printed right after already reads Follow.
        assertTrue(out.contains("taken down. The band follows you.\nticked 20, game time 220\n[to Player] Your warband:"
                + " 1 in the world, 0 at camp, 0 fallen; order Follow, formation Line. Open"), out);
        // The final useon of the previous run planted the banner again, so this run loads it.
        out = Console.run(dir, "tick 20", "/fellowship"); // the planted banner stands on after a restart
        assertTrue(out.contains("order Guard banner, formation Line, banner planted.") && !out.contains("taken down"), out);
    }

    @Test
    void recruitIsForOpsAndTakesAKnownClassAndLevel() {
        // Only the first recruit succeeds: wizard is not a class, 101 is above the level
        // argument's limit of 100, and the last try comes after deop.
        String out = Console.run(dir, "/fellowship recruit mender 5", "/fellowship recruit wizard",
                "/fellowship recruit ranger 101", "list", "deop", "/fellowship recruit ranger");
        assertEquals(1, count(out, "joins your warband."), out); // not once deopped
        assertTrue(at(out, 5) != null, out);
        assertTrue(out.contains("Unknown class wizard."), out);
        assertTrue(out.contains("Integer must not be more than 100"), out);
    }

    @Test
    void sellswordsWaitAtTheNearestBellOrAppearNearby() {
        // The first call comes before any bell exists. After a bell is placed at 40 64 40, three
        // calls succeed and the fourth is refused, giving two refusals in all. The call with a
        // class and level 7 appears near the player instead.
        String out = Console.run(dir, "/fellowship sellsword", "setblock 40 64 40 minecraft:bell",
                "/fellowship sellsword", "/fellowship sellsword", "/fellowship sellsword", "/fellowship sellsword",
                "/fellowship sellsword ranger 7", "list", "/fellowship");
        assertEquals(2, count(out, "No village bell within 96 blocks, or enough sellswords already wait there."), out);
        assertEquals(3, count(out, "is waiting near the village bell."), out);
        assertTrue(near(out, 7, 0.5, 2.5), out);
        assertTrue(out.contains("Your warband: 0 in the world"), out); // none of them is sworn
    }

    @Test
    void setlevelTakesTheLookedAtAllyElseTheNearestOwnOne() {
        // The first setlevel finds no ally at all. Looking at the sellsword sets it to 6, and
        // looking away falls back to the player's own bulwark for 9. After a teleport to 50 64 50
        // the same refusal appears a second time.
        String out = Console.run(dir, "/fellowship setlevel 5", "/fellowship recruit bulwark", "look 8.5 64 0.5",
                "/fellowship sellsword arcanist 2", "look 2.5 65 0.5", "/fellowship setlevel 6",
                "look 0.5 65 -20", "/fellowship setlevel 9", "list", "tp 50 64 50", "/fellowship setlevel 3");
        assertEquals(2, count(out, "Look at an ally."), out);
        assertTrue(near(out, 6, 2.5, 0.5), out); // the looked-at sellsword
        assertTrue(near(out, 9, 0.5, 2.5), out); // the own bulwark
        assertTrue(out.contains(" is now level 6.") && out.contains(" is now level 9."), out);
    }
}
