package tn.nightbeam.better_with_gold.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One companion class.
 *
 * <p>This is plain data: Gson fills the fields at load time. Loading and validating classes lives in
 * {@link ClassCatalog}. Every field has a default, so a class file only has to say what makes it
 * different.</p>
 */
public final class AllyClass {
    /** Stable key referenced by {@link AllyRecord#classId}. */
    public String id = "";
    /** Display name; falls back to the id when blank. */
    public String name = "";
    /** A {@link Role} name; see {@link #role()}. */
    public String role = "MELEE";
    /** RGB hex, for example {@code #C8A04A}. */
    public String color = "#C8A04A";
    public String description = "";
    /** Disabled classes are left out of {@link ClassCatalog#enabled()}. */
    public boolean enabled = true;

    // Base stats.
    public double baseHealth = 24;
    public double healthPerLevel = 2;
    public double baseDamage = 3;
    public double damagePerLevel = 0.35;
    public double armor = 2;
    public double armorPerLevel = 0.2;
    public double speed = 0.3;
    public double knockbackResistance = 0;
    public double threatMultiplier = 1.0;

    public int price = 8;
    public int pricePerLevel = 2;

    // Held items, by item id.
    public String mainHand = "minecraft:iron_sword";
    public String offHand = "";

    // The class's ability. {@code abilityCooldown} is in ticks.
    public String abilityName = "";
    public String abilityDescription = "";
    public int abilityCooldown = 20 * 8;
    public double abilityRadius = 8;
    public double abilityPower = 1;

    public double preferredRange = 0;
    public int attackInterval = 30;

    /** Trait ids this class may have. */
    public List<String> traits = new ArrayList<>();
    /** Number of skin variants for this class. */
    public int skins = 4;

    /** The role as an enum; {@link Role#MELEE} for anything unrecognised. */
    public Role role() {
        // Role.parse falls back to MELEE, so a misspelt role quietly becomes a melee class.
        return Role.parse(role, Role.MELEE);
    }

    /** {@link #color} as packed RGB, or the default gold {@code #C8A04A} when it does not parse. */
    public int colorRgb() {
        // A null color is treated like one that does not parse and gets the gold default.
        String c = color == null ? "" : color.trim();
        if (c.startsWith("#")) {
            c = c.substring(1);
        }
        try {
            // parseInt accepts a sign, so "-1" masks to 0xFFFFFF. An eight-digit value above
            // 7FFFFFFF overflows int and falls back to gold. One at or below it parses, and the
            // mask drops its top byte.
            return Integer.parseInt(c, 16) & 0xFFFFFF;
        } catch (NumberFormatException ex) {
            return 0xC8A04A;
        }
    }

    /** {@link #traits}, unknown ids dropped, duplicates collapsed. */
    public List<Trait> allowedTraits() {
        List<Trait> out = new ArrayList<>();
        if (traits != null) {
            for (String id : traits) {
                Trait trait = Trait.parse(id);
                // The first occurrence wins, so the result keeps the order of the trait ids.
                if (trait != null && !out.contains(trait)) {
                    out.add(trait);
                }
            }
        }
        return out;
    }

    // Attribute values at a given level. Level is 1-based, so level 1 returns the base value.

    public double health(int level) {
        // Level 0 or below counts as level 1. Example: the built-in bulwark at level 5 has 30 + 3
        // × 4 = 42 health.
        return baseHealth + healthPerLevel * (Math.max(1, level) - 1);
    }

    public double damage(int level) {
        return baseDamage + damagePerLevel * (Math.max(1, level) - 1);
    }

    public double armor(int level) {
        return armor + armorPerLevel * (Math.max(1, level) - 1);
    }

    /**
     * Replace null strings with empty ones and clamp every number into its allowed range.
     * Returns false, changing nothing, when the id is missing or not made of lowercase letters, digits or _.
     */
    public boolean sanitize() {
        // The regex alone rejects blank and uppercase ids. This check runs before any field is
        // touched, so a false return leaves the object exactly as read.
        if (id == null || id.isBlank() || !id.matches("[a-z0-9_]+")) {
            return false;
        }
        if (name == null || name.isBlank()) {
            name = id;
        }
        description = description == null ? "" : description;
        abilityName = abilityName == null ? "" : abilityName;
        abilityDescription = abilityDescription == null ? "" : abilityDescription;
        mainHand = mainHand == null ? "" : mainHand;
        offHand = offHand == null ? "" : offHand;
        // Stat clamps keep a typo from producing a one-health or a god-mode ally.
        baseHealth = clamp(baseHealth, 1, 1024);
        healthPerLevel = clamp(healthPerLevel, 0, 64);
        baseDamage = clamp(baseDamage, 0, 256);
        damagePerLevel = clamp(damagePerLevel, 0, 16);
        armor = clamp(armor, 0, 30);
        armorPerLevel = clamp(armorPerLevel, 0, 4);
        speed = clamp(speed, 0.05, 0.6);
        knockbackResistance = clamp(knockbackResistance, 0, 1);
        threatMultiplier = clamp(threatMultiplier, 0, 10);
        // Integer fields go through the double clamp and back. Every bound is a whole number, so
        // the cast loses nothing.
        price = (int) clamp(price, 0, 4096);
        pricePerLevel = (int) clamp(pricePerLevel, 0, 1024);
        // From 10 ticks up to 72 000 ticks, which is one hour at 20 ticks per second.
        abilityCooldown = (int) clamp(abilityCooldown, 10, 20 * 60 * 60);
        abilityRadius = clamp(abilityRadius, 0, 32);
        abilityPower = clamp(abilityPower, 0, 1000);
        preferredRange = clamp(preferredRange, 0, 32);
        // From 5 to 1200 ticks, a quarter second to one minute.
        attackInterval = (int) clamp(attackInterval, 5, 20 * 60);
        skins = (int) clamp(skins, 1, 16);
        if (traits == null) {
            traits = new ArrayList<>();
        }
        return true;
    }

    private static double clamp(double value, double min, double max) {
        // Math.max and Math.min both return NaN when given NaN, so without this check a NaN stat
        // would survive the clamp.
        if (Double.isNaN(value)) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }
}
