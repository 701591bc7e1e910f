/*
 * Drives the client side of the mod through the console host. Each test types a script of
 * commands, ticks, key presses, mouse moves and clicks, then looks for text in the captured output
 * of the `screen` and `hud` dumps. dump cuts the output at each dump, and name pulls the rolled
 * ally name from the join message so later checks can look for it. Each test gets a fresh
 * temporary folder.
 */
package tn.nightbeam.better_with_gold.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 28-33: the network, party HUD, command wheel, roster screen, ally renderer and the RPG
 * Attribute System, driven from typed lines. Screens fade in over real time, hence the ticks
 * before each `screen`.
 */
class ClientJobsTest {
    /**
     * Relative to the run directory; Console.write places the main config file here before the
     * host starts.
     */
    private static final String ROOT = "config/better_with_gold/fellowship.json";

    @TempDir
    Path dir;

    /** The output of the n-th `screen` or `hud` dump (1-based) up to the next one. */
    private static String dump(String out, String what, int n) {
        // Splitting at each newline followed by the marker leaves the text before the first dump
        // at index 0, so index n is the n-th dump.
        return out.split("\n" + what)[n];
    }

    private static String name(String out) {
        // find reads only the first join message, so with several recruits this is the first name.
        Matcher m = Pattern.compile("(\\w+) joins your warband").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    @Test
    void screensRequestAndTheServerAnswers() {
        // The ally is recruited, then the player teleports 500 blocks away so the roster lists it
        // as AWAY; a click on the roster brings it back to ACTIVE, and the hold order shows in the
        // third dump.
        String out = Console.run(dir, "/fellowship recruit bulwark 3", "tick 12", "tp 500 64 0", "tick 25",
                "key wheel", "tick 40", "/fellowship roster", "tick 40", "screen",
                "click 180 236", "tick 40", "screen", "/fellowship order hold", "tick 50", "screen");
        String away = dump(out, "screen ", 1);
        assertTrue(away.startsWith("RosterScreen") && away.contains("AWAY") && away.contains("Recall"), out);
        String back = dump(out, "screen ", 2);
        assertTrue(back.contains("ACTIVE") && back.contains("blocks away"), out);
        assertTrue(dump(out, "screen ", 3).contains("Hold  ·  Line"), out);
    }

    @Test
    void hudShowsThePartyAndTheDownedRail() {
        // Friendly fire lets the player's own blows hurt the ranger, which is how the script downs
        // it.
        Console.write(dir, ROOT, "{\"friendlyFire\": true}");
        String out = Console.run(dir, "hud", "/fellowship recruit ranger 7", "tick 12", "hud",
                "give minecraft:iron_sword", "attack 2", "attack 2", "attack 2", "attack 2", "attack 2", "attack 2",
                "attack 2", "attack 2", "attack 2",
                "tick 12", "hud", "crouch on", "tick 30", "hud", "tick 80", "key roster", "tick 40", "hud");
        assertFalse(dump(out, "hud", 1).contains("WARBAND"), out);
        String party = dump(out, "hud", 2);
        // The frame must show the rolled name, level 7 at the end of a line, and a count of 1 out
        // of 6.
        assertTrue(party.contains("Follow  ·  Line") && party.contains(name(out)) && party.contains(" 7\n")
                && party.contains("1/6"), out);
        String down = dump(out, "hud", 3);
        // After nine blows with an iron sword the rail must show DOWNED with a 60 second timer;
        // crouching beside the ally then shows REVIVING in the next dump.
        assertTrue(down.contains("DOWNED") && down.contains("60s"), out);
        assertTrue(dump(out, "hud", 4).contains("REVIVING"), out);
        assertTrue(out.contains("pulled " + name(out) + " back up"), out);
        // the roster replaces the frames while it is open
        assertFalse(dump(out, "hud", 5).contains("WARBAND"), out);
    }

    @Test
    void theWheelSendsTheHoveredOrderFormationOrRecall() {
        // The first wheel is released while hovering the Focus sector at a zombie the player looks
        // at, and the second is a tap. Later presses change the formation, try Focus while looking
        // away from any enemy, and click again after everyone is stowed. Finally the player moves
        // to x 30 and taps the wheel.
        String out = Console.run(dir, "/fellowship recruit bulwark 3", "summon minecraft:zombie 2.5 64 0.5",
                "look 2.5 65 0.5", "key wheel", "tick 40", "move 290 141", "screen", "release wheel",
                "key wheel", "click 164 141", "move 240 135", "key wheel", "tick 40", "release wheel",
                "look -20 65 -20", "key wheel", "click 290 141",
                "/fellowship stow all", "key wheel", "click 187 98", "/fellowship",
                "tp 30 64 0", "key wheel", "release wheel", "tick 2", "list");
        String hover = dump(out, "screen ", 1);
        assertTrue(hover.contains("FOCUS") && hover.contains("Everyone attacks") && hover.contains(" Zombie\n"), out);
        assertTrue(out.contains("Warband: Focus Zombie"), out);
        // Only one formation change lands: Wedge is sent and Shield never is.
        assertTrue(out.contains("Formation: Wedge") && !out.contains("Formation: Shield"), out);
        assertTrue(out.contains("Look at an enemy to focus it."), out);
        assertTrue(out.contains("1 in the world, 0 at camp"), out);
        // a tap leaves the pointer in the wheel's centre, which sends nothing (not Recall)
        Matcher ally = Pattern.compile("ally \"[^\"]+\" (\\S+) ").matcher(out);
        // The first listed ally's x must stay below 20 even though the player stands at x 30 by
        // then.
        assertTrue(ally.find() && Double.parseDouble(ally.group(1)) < 20, out);
    }

    @Test
    void rosterTabsSelectionAndActions() {
        String out = Console.run(dir, "/fellowship recruit bulwark 3", "/fellowship recruit ranger 2", "tick 12",
                "key roster", "tick 40", "click 80 78", "tick 40", "click 180 236", "tick 40", "screen",
                "click 180 236", "tick 40", "screen", "click 430 236", "tick 40", "screen", "click 430 236",
                "tick 40", "click 410 26", "tick 40", "screen", "key roster");
        String camp = dump(out, "screen ", 1);
        assertTrue(camp.contains("CAMP") && camp.contains("Summon") && camp.contains("Ranger  ·  Ranged"), out);
        String summoned = dump(out, "screen ", 2);
        assertTrue(!summoned.contains("CAMP") && summoned.contains("Send to camp"), out);
        assertTrue(dump(out, "screen ", 3).contains("Click again to dismiss"), out);
        assertTrue(out.contains("leaves your service"), out);
        String fallen = dump(out, "screen ", 4);
        assertTrue(fallen.contains("Warband  1/6") && fallen.contains("No one has fallen under your banner."), out);
        assertTrue(out.contains("pressed roster; screen none"), out);
    }

    @Test
    void allySkinsFallBackAndTheThreatLabelHasNone() {
        // Two allies and a zombie are listed, then the renderer for entity ids 2 to 9 is printed;
        // one of these ids belongs to the threat label over the zombie.
        String out = Console.run(dir, "/fellowship recruit ranger 2", "/fellowship recruit arcanist 1",
                "summon minecraft:zombie 3 64 0", "tick 30", "list", "skin 2", "skin 3", "skin 5", "skin 6", "skin 7",
                "skin 8", "skin 9");
        // ranger_<variant> falls back to ranger_0 (a test resource), the arcanist to bulwark_0
        assertTrue(out.contains("skin of #2: AllyRenderer better_with_gold:textures/entity/ally/ranger_0.png"), out);
        assertTrue(out.contains("skin of #3: AllyRenderer better_with_gold:textures/entity/ally/bulwark_0.png"), out);
        // The label's id is read from the listing because it depends on spawn order, and the
        // renderer printed for that id must be the no-op one.
        Matcher label = Pattern.compile("#(\\d+) better_with_gold:aggro_label").matcher(out);
        assertTrue(label.find() && out.contains("skin of #" + label.group(1) + ": NoopRenderer null"), out);
    }

    @Test
    void withRasAlliesAreCappedAtTheLeadersLevel() {
        // The --ras option is passed on to the host. The leader holds level 40 while hiring the
        // sellsword, then drops to 0 before recruiting a level-5 bulwark and letting it fight.
        // After the roster is read, the leader goes to level 10 and another zombie falls.
        String out = Console.run(dir, List.of("--ras"), "xp 40", "/fellowship sellsword ranger", "list", "xp 0",
                "/fellowship recruit bulwark 5", "summon minecraft:zombie 3 64 0", "tick 200", "list", "key roster",
                "tick 40", "screen", "key roster", "xp 10", "summon minecraft:zombie 3 64 0", "tick 200",
                "key roster", "tick 40", "screen");
        // The sellsword hired while the leader holds level 40 must show a level from 20 to 22.
        assertTrue(Pattern.compile("ally \"\\w+ Lv 2[0-2]\"").matcher(out).find(), out);
        // at its floor-5 cap with a level-0 leader the kill gives nothing; a level-10 leader lifts it
        assertTrue(dump(out, "screen ", 1).contains(" 0 / 300 xp"), out);
        // From the end of the first 200-tick wait up to the roster press, the listing shows no
        // zombie, so the first kill happened.
        assertFalse(out.substring(out.indexOf("ticked 200"), out.indexOf("pressed roster")).contains("minecraft:zombie"), out);
        // With the leader at level 10, the second kill adds 10 xp.
        assertTrue(dump(out, "screen ", 2).contains("10 / 300 xp"), out);
    }
}
