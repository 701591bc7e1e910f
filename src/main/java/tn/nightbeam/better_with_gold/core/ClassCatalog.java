/*
 * Holds the ally classes in one shared, insertion-ordered map that the static initializer seeds
 * with the five built-ins through reset(). load(dir) rebuilds it: it restores the built-ins,
 * writes them to disk if the directory holds no JSON files, then reads, sanitises and registers
 * each file by id, collecting messages for problems(). get, has, all and enabled only read the
 * map. Every method that touches the map or the problem list is synchronized on the class, so a
 * lookup never sees a half-finished load.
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The loaded ally classes, and the JSON files that declare them.
 *
 * <p>One {@code .json} file in the class directory is one class, with {@code "id"} naming it.</p>
 *
 * <p>The built-in defaults are written into the directory when it holds no JSON files, which documents how
 * a class file is shaped. Classes can be switched off through {@link AllyClass#enabled}.</p>
 */
public final class ClassCatalog {
    public static final Gson GSON =
            new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Insertion order decides what all() and enabled() list: built-ins first, then new ids in
     * file-name order. A file that overrides an existing id keeps that id's original position,
     * because put on an existing key does not reorder a LinkedHashMap.
     */
    private static final Map<String, AllyClass> CLASSES = new LinkedHashMap<>();
    /**
     * Only load clears this list; reset leaves it alone, so messages survive the fallback reset at
     * the end of load.
     */
    private static final List<String> PROBLEMS = new ArrayList<>();

    static {
        // The map is never empty, starting here; get depends on that, since iterator().next()
        // throws on an empty map.
        reset();
    }

    private ClassCatalog() {}

    /** Back to the built-in classes. */
    public static synchronized void reset() {
        // Clearing first drops any classes a previous load added, so only the built-ins remain.
        CLASSES.clear();
        for (AllyClass c : defaults()) {
            CLASSES.put(c.id, c);
        }
    }

    /** The five built-in classes, one per role. */
    public static List<AllyClass> defaults() {
        // Each call builds new instances, so the objects written to disk by load are separate from
        // those reset keeps in the map.
        List<AllyClass> list = new ArrayList<>();

        AllyClass bulwark = new AllyClass();
        bulwark.id = "bulwark";
        bulwark.name = "Bulwark";
        bulwark.role = "TANK";
        bulwark.color = "#4F8FE0";
        bulwark.description =
                "Shield and sword. Stands in front and pulls enemies off everyone else.";
        bulwark.baseHealth = 30;
        bulwark.healthPerLevel = 3;
        bulwark.baseDamage = 3;
        bulwark.damagePerLevel = 0.3;
        bulwark.armor = 6;
        bulwark.armorPerLevel = 0.3;
        bulwark.speed = 0.28;
        bulwark.knockbackResistance = 0.4;
        bulwark.threatMultiplier = 2.5;
        bulwark.price = 8;
        bulwark.pricePerLevel = 2;
        bulwark.mainHand = "minecraft:iron_sword";
        bulwark.offHand = "minecraft:shield";
        bulwark.abilityName = "Challenge";
        bulwark.abilityDescription =
                "Taunts every enemy within 8 blocks that is attacking someone else: they turn on the Bulwark for 6 seconds.";
        // Cooldowns are in ticks, so 20 * 8 is 160 ticks, or 8 seconds at the game's 20 ticks per
        // second.
        bulwark.abilityCooldown = 20 * 8;
        bulwark.abilityRadius = 8;
        bulwark.abilityPower = 6;
        // List.of is immutable, so adding to a built-in's traits throws
        // UnsupportedOperationException; a class read from a file gets a mutable list from Gson
        // instead.
        bulwark.traits = List.of(
                "steadfast",
                "swift",
                "brutal",
                "stalwart",
                "devoted",
                "lucky",
                "greedy",
                "hardy",
                "fearless");
        list.add(bulwark);

        AllyClass skirmisher = new AllyClass();
        skirmisher.id = "skirmisher";
        skirmisher.name = "Skirmisher";
        skirmisher.role = "MELEE";
        skirmisher.color = "#D9483B";
        skirmisher.description = "Fast blade work. Swings through every enemy around it.";
        skirmisher.baseHealth = 22;
        skirmisher.healthPerLevel = 2;
        skirmisher.baseDamage = 5;
        skirmisher.damagePerLevel = 0.5;
        skirmisher.armor = 2;
        skirmisher.armorPerLevel = 0.2;
        skirmisher.speed = 0.33;
        skirmisher.threatMultiplier = 1.0;
        skirmisher.price = 7;
        skirmisher.pricePerLevel = 2;
        skirmisher.mainHand = "better_with_gold:golden_scythe";
        skirmisher.abilityName = "Whirl";
        skirmisher.abilityDescription =
                "Every 6 seconds, hits every enemy within 3 blocks for 60% damage.";
        skirmisher.abilityCooldown = 20 * 6;
        skirmisher.abilityRadius = 3;
        skirmisher.abilityPower = 0.6;
        skirmisher.traits = List.of(
                "steadfast",
                "swift",
                "brutal",
                "stalwart",
                "devoted",
                "lucky",
                "greedy",
                "hardy",
                "fearless");
        list.add(skirmisher);

        AllyClass ranger = new AllyClass();
        ranger.id = "ranger";
        ranger.name = "Ranger";
        ranger.role = "RANGED";
        ranger.color = "#5DBB63";
        ranger.description = "Bow from a distance. Steps back when enemies get close.";
        ranger.baseHealth = 20;
        ranger.healthPerLevel = 2;
        ranger.baseDamage = 4;
        ranger.damagePerLevel = 0.45;
        ranger.armor = 1;
        ranger.armorPerLevel = 0.15;
        ranger.speed = 0.31;
        ranger.threatMultiplier = 0.8;
        ranger.price = 7;
        ranger.pricePerLevel = 2;
        ranger.mainHand = "minecraft:bow";
        ranger.abilityName = "Volley";
        ranger.abilityDescription = "Every 10 seconds, looses 3 arrows at once in a spread.";
        ranger.abilityCooldown = 20 * 10;
        ranger.abilityRadius = 0;
        ranger.abilityPower = 3;
        ranger.preferredRange = 11;
        ranger.attackInterval = 30;
        ranger.traits = List.of(
                "swift",
                "brutal",
                "keen",
                "stalwart",
                "devoted",
                "lucky",
                "greedy",
                "hardy",
                "fearless");
        list.add(ranger);

        AllyClass mender = new AllyClass();
        mender.id = "mender";
        mender.name = "Mender";
        mender.role = "HEALER";
        mender.color = "#F2C94C";
        mender.description =
                "Keeps everyone standing. Heals the most hurt ally and pulls the downed back up.";
        mender.baseHealth = 20;
        mender.healthPerLevel = 2;
        mender.baseDamage = 2;
        mender.damagePerLevel = 0.2;
        mender.armor = 2;
        mender.armorPerLevel = 0.2;
        mender.speed = 0.3;
        mender.threatMultiplier = 1.0;
        mender.price = 10;
        mender.pricePerLevel = 3;
        mender.mainHand = "minecraft:book";
        mender.abilityName = "Mend";
        mender.abilityDescription =
                "Every 3 seconds, heals the most hurt ally or leader within 12 blocks for 4 health, plus 0.25 per level. Revives the downed.";
        mender.abilityCooldown = 20 * 3;
        mender.abilityRadius = 12;
        mender.abilityPower = 4;
        mender.traits = List.of(
                "steadfast",
                "swift",
                "stalwart",
                "devoted",
                "lucky",
                "greedy",
                "hardy",
                "fearless",
                "merciful");
        list.add(mender);

        AllyClass arcanist = new AllyClass();
        arcanist.id = "arcanist";
        arcanist.name = "Arcanist";
        arcanist.role = "CASTER";
        arcanist.color = "#A06BE0";
        arcanist.description = "Throws arc bolts from range. Calls down a storm on packed enemies.";
        arcanist.baseHealth = 18;
        arcanist.healthPerLevel = 1.5;
        arcanist.baseDamage = 5;
        arcanist.damagePerLevel = 0.5;
        arcanist.armor = 0;
        arcanist.armorPerLevel = 0.1;
        arcanist.speed = 0.3;
        arcanist.threatMultiplier = 1.0;
        arcanist.price = 12;
        arcanist.pricePerLevel = 3;
        arcanist.mainHand = "minecraft:blaze_rod";
        arcanist.abilityName = "Arc Storm";
        arcanist.abilityDescription =
                "Every 12 seconds, strikes every enemy within 5 blocks of its target for 120% damage.";
        arcanist.abilityCooldown = 20 * 12;
        arcanist.abilityRadius = 5;
        arcanist.abilityPower = 1.2;
        arcanist.preferredRange = 10;
        arcanist.attackInterval = 40;
        arcanist.traits = List.of(
                "swift",
                "brutal",
                "keen",
                "stalwart",
                "devoted",
                "lucky",
                "greedy",
                "hardy",
                "fearless");
        list.add(arcanist);

        return list;
    }

    // -- runtime lookups -----------------------------------------------------

    /** The class with this id, else the bulwark, else the first loaded class. */
    public static synchronized AllyClass get(String id) {
        // A null id skips the lookup. Any unknown id, for example "ghost", falls back to
        // "bulwark", which is always present because load only adds or overrides on top of the
        // built-ins. The bulwark returned may be a file's version, and that version may be
        // disabled.
        AllyClass c = id == null ? null : CLASSES.get(id);
        return c != null ? c : CLASSES.getOrDefault("bulwark", CLASSES.values().iterator().next());
    }

    public static synchronized boolean has(String id) {
        return id != null && CLASSES.containsKey(id);
    }

    public static synchronized Collection<AllyClass> all() {
        // Copying before wrapping gives callers a snapshot that neither changes after a later load
        // nor allows edits.
        return Collections.unmodifiableCollection(new ArrayList<>(CLASSES.values()));
    }

    /** Every class with {@link AllyClass#enabled} set. */
    public static synchronized List<AllyClass> enabled() {
        // Builds a fresh mutable list on each call, in map order.
        List<AllyClass> list = new ArrayList<>();
        for (AllyClass c : CLASSES.values()) {
            if (c.enabled) {
                list.add(c);
            }
        }
        return list;
    }

    /** Problems found by the last {@link #load}. */
    public static synchronized List<String> problems() {
        // A snapshot, so a later load does not change a list a caller already holds.
        return List.copyOf(PROBLEMS);
    }

    // -- loading -------------------------------------------------------------

    /**
     * Load every {@code *.json} under {@code dir} on top of the built-ins, in file-name order, so a later file
     * overrides an earlier one with the same id. Writes the built-ins when the directory has no JSON files.
     * A file that fails is reported and skipped; if no class ends up enabled, the built-ins are restored.
     */
    public static synchronized void load(Path dir) {
        // Starting from the built-ins means a file only has to add or override classes; none can
        // be removed.
        reset();
        PROBLEMS.clear();
        try {
            // This is a no-op when the directory exists. If it fails, control goes to the outer
            // catch and no file is read, so only the built-ins stay loaded.
            Files.createDirectories(dir);
            boolean empty;
            try (Stream<Path> existing = Files.list(dir)) {
                // Only names ending in .json count, so a directory holding only other files still
                // gets the defaults written.
                empty = existing.noneMatch(p -> p.getFileName().toString().endsWith(".json"));
            }
            if (empty) {
                // Each default goes to <id>.json. A write failure jumps to the outer catch, which
                // abandons the remaining writes and the whole read phase.
                for (AllyClass c : defaults()) {
                    try (Writer writer =
                            Files.newBufferedWriter(dir.resolve(c.id + ".json"), StandardCharsets.UTF_8)) {
                        GSON.toJson(c, writer);
                    }
                }
            }
            try (Stream<Path> files = Files.list(dir)) {
                // Sorting compares paths, so a.json is read before b.json; if both declare id
                // "ranger", the class from b.json wins.
                for (Path file : files.filter(p -> p.getFileName().toString().endsWith(".json"))
                        .sorted()
                        .toList()) {
                    try {
                        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            AllyClass c = GSON.fromJson(reader, AllyClass.class);
                            // Gson returns null for an empty file, and sanitize fails on a missing
                            // or malformed id; both cases get the same message and are skipped.
                            if (c == null || !c.sanitize()) {
                                PROBLEMS.add(file.getFileName() + ": needs an \"id\" of lowercase letters, digits or _");
                                continue;
                            }
                            // The whole object replaces any earlier class with this id. Fields the
                            // file omits take AllyClass's own defaults, not the built-in's values;
                            // a file that gives only id "bulwark" gets baseHealth 24, not 30.
                            CLASSES.put(c.id, c);
                        }
                    } catch (IOException | JsonParseException ex) {
                        PROBLEMS.add(file.getFileName() + ": " + ex.getMessage());
                    }
                }
            }
        } catch (IOException ex) {
            // This catch covers creating the directory, listing it and writing the defaults.
            // Classes already put before a failure while listing stay loaded.
            PROBLEMS.add(dir + ": " + ex.getMessage());
        }
        // Files can set enabled false on every id. The reset then brings back the built-ins, which
        // are all enabled by default, while the warning stays in PROBLEMS because reset does not
        // clear it.
        if (enabled().isEmpty()) {
            PROBLEMS.add("every class is disabled; the built-in classes are used instead");
            reset();
        }
    }
}
