/*
 * Lists the five combat roles. Each has a formation rank and a display label. Formation sorts
 * members by `rank`, and rank differs from declaration order for HEALER and CASTER. `parse` reads
 * a role from its constant name in any letter case.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.Locale;

/**
 * What a class does in a fight. Exactly five roles: code switches over them without a default.
 */
public enum Role {
    TANK(0, "Tank"),
    MELEE(1, "Melee"),
    RANGED(2, "Ranged"),
    /**
     * HEALER is declared before CASTER but ranks behind it, so any ordering must use `rank()`, not
     * `ordinal()`.
     */
    HEALER(4, "Healer"),
    CASTER(3, "Caster");

    private final int rank;
    private final String label;

    Role(int rank, String label) {
        this.rank = rank;
        this.label = label;
    }

    /** Place in formation order, front to back: tank, melee, ranged, caster, healer. */
    public int rank() {
        return rank;
    }

    public String label() {
        return label;
    }

    /** The role with this name in any case, or {@code fallback} for null or unknown names. */
    public static Role parse(String name, Role fallback) {
        if (name != null) {
            for (Role r : values()) {
                // The name is trimmed and upper-cased with the root locale on every comparison, so
                // " healer " and "Healer" both find HEALER.
                if (r.name().equals(name.trim().toUpperCase(Locale.ROOT))) {
                    return r;
                }
            }
        }
        return fallback;
    }
}
