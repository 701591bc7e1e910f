/*
 * Lists the six warband orders. Each has a stable id for messages and saves and a label for
 * display. `travels` separates the orders that follow the owner from the two that hold ground.
 * `parse` turns saved or sent text back into an order, falling back when the text is unknown.
 */
package tn.nightbeam.better_with_gold.core;

/**
 * A standing order for the whole warband.
 *
 * <p>The id is what the client sends and what is saved; the label is what players read.</p>
 */
public enum Order {
    FOLLOW("follow", "Follow"),
    CHARGE("charge", "Charge"),
    FOCUS("focus", "Focus"),
    HOLD("hold", "Hold"),
    FALL_BACK("fall_back", "Fall back"),
    GUARD_BANNER("guard_banner", "Guard banner");

    private final String id;
    private final String label;

    Order(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    /** Whether allies under this order go with their owner; false for the orders that guard ground. */
    public boolean travels() {
        // FOLLOW, CHARGE, FOCUS and FALL_BACK return true. HOLD and GUARD_BANNER return false.
        return this != HOLD && this != GUARD_BANNER;
    }

    /** The order with this id, or {@code fallback} (which may be null) for null or unknown ids. */
    public static Order parse(String id, Order fallback) {
        // Matching is exact and case-sensitive, so "Follow" is not found. A null id matches
        // nothing, because `o.id` is never null.
        for (Order o : values()) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return fallback;
    }
}
