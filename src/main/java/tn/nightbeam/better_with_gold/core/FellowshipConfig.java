/*
 * Holds the server's fellowship settings as plain public fields and swaps in a freshly read copy
 * whenever `load` runs. `load` builds a default instance and then does one of two things. If the
 * file exists, it replaces that instance with whatever Gson parses. If the file is absent, it
 * writes the defaults out. Either way it publishes the result through the static `INSTANCE`, which
 * other code reads directly. A failed read never leaves a half-filled object in `INSTANCE`,
 * because the swap happens once, at the end.
 */
package tn.nightbeam.better_with_gold.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import tn.nightbeam.better_with_gold.Constants;

/**
 * Server settings, read from {@code <config>/better_with_gold/fellowship.json}.
 *
 * <p>Plain data filled by Gson: a key missing from the file keeps its default below.</p>
 */
public final class FellowshipConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** The settings from the last {@link #load}; the defaults before the first. */
    public static FellowshipConfig INSTANCE = new FellowshipConfig();

    // Fighting.
    /** Players may be attacked by other lords' units, and allies may target players. */
    public boolean allowPvp = false;
    /** A lord may strike their own units. */
    public boolean friendlyFire = false;
    /** A mob switches target only when another's threat passes the current target's times this. */
    public double aggroSwitchRatio = 1.1;
    /** Show the floating label naming who holds a mob's aggro. */
    public boolean aggroLabels = true;

    // Sellswords.
    public boolean sellswordsSpawn = true;
    /** Seconds between spawn rolls per player; the first roll comes after half of it. */
    public int sellswordIntervalSeconds = 600;
    /** Chance, 0 to 1, that a due roll spawns anyone. */
    public double sellswordChance = 0.5;
    public int maxSellswordsNearVillage = 3;
    /** Unsworn sellswords leave after this many minutes. */
    public int sellswordStayMinutes = 10;

    // Warbands.
    public int worldAllyCap = 64;
    public int partySize = 6;
    public int levelCap = 30;
    /** With the RPG attribute mod present, an ally's level cap is also its owner's RPG level. */
    public boolean rpgLevelCap = true;
    /** The RPG level counts as at least this. */
    public int rpgLevelCapFloor = 5;
    public double priceMultiplier = 1.0;
    /** Item id of the hiring currency. */
    public String currency = "minecraft:gold_ingot";
    /** Morale each worn piece of reinforced golden armour holds an ally at. */
    public int regaliaMoraleFloorPerPiece = 10;
    /** Seconds a bled-out ally spends in camp. */
    public int recoverySeconds = 300;
    /** Allies under a travelling order farther than this many blocks are brought back. */
    public int teleportDistance = 32;
    /** Sent to the client, which shows a PERMADEATH badge. */
    public boolean permadeath = false;
    /** Seconds a mender takes to revive a downed ally. */
    public float menderReviveSeconds = 5;

    /**
     * Reads {@code file} into {@link #INSTANCE}. A missing file is created with the defaults; a file that
     * cannot be read or parsed leaves the defaults in force, with a warning.
     */
    public static void load(Path file) {
        // A fresh default instance, so any failure below still ends with every field at its
        // default.
        FellowshipConfig config = new FellowshipConfig();
        try {
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    FellowshipConfig read = GSON.fromJson(reader, FellowshipConfig.class);
                    // Gson returns null for an empty file, which keeps the defaults.
                    if (read != null) {
                        // Gson fills a new object through the class's no-argument constructor, so
                        // field initialisers run first and only keys present in the file overwrite
                        // them.
                        config = read;
                    }
                }
            } else {
                // `toAbsolutePath` makes sure there is a parent directory to create even when
                // `file` is a bare file name.
                Files.createDirectories(file.toAbsolutePath().getParent());
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    // Writes the defaults just built, so a first run leaves a complete file
                    // listing every setting to edit.
                    GSON.toJson(config, writer);
                }
            }
        } catch (IOException | JsonParseException ex) {
            // Reading and parsing happen before any assignment, so an error thrown midway leaves
            // `config` as the untouched defaults.
            Constants.LOG.warn("Could not read {}; using the default fellowship settings", file, ex);
        }
        // Until this single assignment, readers of `INSTANCE` keep seeing the previous settings.
        INSTANCE = config;
    }
}
