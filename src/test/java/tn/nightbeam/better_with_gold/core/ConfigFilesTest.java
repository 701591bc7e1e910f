/*
 * Loads the fellowship config and the class catalog from files in a temporary directory, checking
 * which defaults are written, how partial and broken files are handled and how bad class files are
 * reported. restore resets both static holders after each test.
 */
package tn.nightbeam.better_with_gold.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFilesTest {
    @TempDir
    Path dir;

    @AfterEach
    void restore() {
        FellowshipConfig.INSTANCE = new FellowshipConfig();
        // Undoes what load put into the static catalog, so later tests see the built-in classes
        // again.
        ClassCatalog.reset();
    }

    @Test
    void aMissingConfigIsWrittenWithTheDefaults() throws Exception {
        // The parent directory does not exist yet; load creates it along with the file.
        Path file = dir.resolve("better_with_gold/fellowship.json");
        FellowshipConfig.load(file);
        assertTrue(Files.isRegularFile(file));
        assertTrue(Files.readString(file).contains("\"currency\": \"minecraft:gold_ingot\""));
        FellowshipConfig c = FellowshipConfig.INSTANCE;
        assertEquals(6, c.partySize);
        assertEquals(600, c.sellswordIntervalSeconds);
        assertEquals(10, c.sellswordStayMinutes);
        assertEquals(300, c.recoverySeconds);
        assertEquals(10, c.regaliaMoraleFloorPerPiece);
        assertEquals(5f, c.menderReviveSeconds);
    }

    @Test
    void aConfigFileOverridesOnlyTheKeysItNames() throws Exception {
        Path file = dir.resolve("fellowship.json");
        // Only partySize and allowPvp are named, so levelCap keeps its default of 30.
        Files.writeString(file, "{\"partySize\": 3, \"allowPvp\": true}");
        FellowshipConfig.load(file);
        assertEquals(3, FellowshipConfig.INSTANCE.partySize);
        assertTrue(FellowshipConfig.INSTANCE.allowPvp);
        assertEquals(30, FellowshipConfig.INSTANCE.levelCap);
    }

    @Test
    void aBrokenConfigKeepsTheDefaultsAndTheFile() throws Exception {
        Path file = dir.resolve("fellowship.json");
        Files.writeString(file, "{\"partySize\": 3");
        // Setting 9 first shows that a failed parse resets to the defaults rather than keeping
        // earlier values, and the bad file is left as written.
        FellowshipConfig.INSTANCE.partySize = 9;
        FellowshipConfig.load(file);
        assertEquals(6, FellowshipConfig.INSTANCE.partySize);
        assertEquals("{\"partySize\": 3", Files.readString(file));
    }

    @Test
    void classFilesParseRolesAndTraitsAndReportBadFiles() throws Exception {
        Path classes = dir.resolve("classes");
        Files.createDirectories(classes);
        Files.writeString(classes.resolve("duelist.json"),
                "{\"id\": \"duelist\", \"role\": \"ranged\", \"traits\": [\"keen\", \"bogus\", \"keen\"]}");
        Files.writeString(classes.resolve("broken.json"), "{\"id\": ");
        ClassCatalog.load(classes);
        AllyClass duelist = ClassCatalog.get("duelist");
        assertEquals(Role.RANGED, duelist.role());
        assertEquals(List.of(Trait.KEEN), duelist.allowedTraits());
        assertEquals(1, ClassCatalog.problems().size());
        assertTrue(ClassCatalog.problems().get(0).startsWith("broken.json"));
        // The built-ins were not written, since the directory already held class files.
        assertFalse(Files.exists(classes.resolve("bulwark.json")));
    }
}
