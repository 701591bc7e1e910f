/*
 * Lists ally personality traits. Each carries a description and three multipliers, in the order
 * price, health, healing. Progression multiplies the package-private price and health factors
 * across an ally's traits. The healing factor is public. Ids and labels are derived from the
 * constant names, and `parse` maps saved ids back, returning null for anything unknown.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.Locale;

/**
 * A personality trait. Its whole effect is the multipliers below (hire price, maximum health and
 * healing given), plus {@link #FEARLESS} (morale) and {@link #KEEN} (arrow spread), which the code
 * checks by name. Ids are the lower-case constant names.
 */
public enum Trait {
    /**
     * The constructor arguments are description, price factor, health factor and healing factor,
     * so SWIFT asks 0.90 of the price and has 0.95 of the health.
     */
    STEADFAST("10% more health.", 1.0, 1.10, 1.0),
    SWIFT("Travels light: 5% less health, asks 10% less gold.", 0.90, 0.95, 1.0),
    BRUTAL("A hardened brawler: 5% more health, asks 15% more gold.", 1.15, 1.05, 1.0),
    STALWART("15% more health, asks 10% more gold.", 1.10, 1.15, 1.0),
    DEVOTED("Serves for the cause: asks 20% less gold and heals 10% more.", 0.80, 1.0, 1.10),
    LUCKY("A lucky find: asks 15% less gold.", 0.85, 1.0, 1.0),
    GREEDY("Asks 30% more gold.", 1.30, 1.0, 1.0),
    HARDY("20% more health.", 1.0, 1.20, 1.0),
    FEARLESS("Loses no morale when a comrade goes down or falls.", 1.0, 1.0, 1.0),
    KEEN("A sure eye: arrows scatter far less.", 1.0, 1.0, 1.0),
    MERCIFUL("Heals 30% more.", 1.0, 1.0, 1.30);

    private final String description;
    private final double priceMultiplier;
    private final double healthMultiplier;
    private final double healingMultiplier;

    Trait(String description, double priceMultiplier, double healthMultiplier, double healingMultiplier) {
        this.description = description;
        this.priceMultiplier = priceMultiplier;
        this.healthMultiplier = healthMultiplier;
        this.healingMultiplier = healingMultiplier;
    }

    public String id() {
        // STALWART becomes "stalwart". Saved trait ids have this form.
        return name().toLowerCase(Locale.ROOT);
    }

    /** The id with a capital first letter, for example "Steadfast". */
    public String label() {
        // The first character comes from the upper-case name and the rest from the lower-case id,
        // so KEEN becomes "Keen".
        return name().charAt(0) + id().substring(1);
    }

    public String description() {
        return description;
    }

    /** Applied to the hire price by {@link Progression#price}. */
    double priceMultiplier() {
        return priceMultiplier;
    }

    /** Applied to maximum health by {@link Progression#healthMultiplier}. */
    double healthMultiplier() {
        return healthMultiplier;
    }

    /** Applied to the healing this ally gives. */
    public double healingMultiplier() {
        return healingMultiplier;
    }

    /** The trait with this id, or null for null or unknown ids. */
    public static Trait parse(String id) {
        // Only exact lower-case ids match, so "Hardy" returns null.
        for (Trait t : values()) {
            if (t.id().equals(id)) {
                return t;
            }
        }
        return null;
    }
}
