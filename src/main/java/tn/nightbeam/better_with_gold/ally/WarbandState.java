package tn.nightbeam.better_with_gold.ally;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import tn.nightbeam.better_with_gold.core.Formation;
import tn.nightbeam.better_with_gold.core.Order;

/**
 * Everything one player keeps of their warband: order, formation, banner,
 * stowed, seen and fallen companions. Plain bean shape.
 */
public final class WarbandState {

    public String owner = "";
    public String ownerName = "";

    /**
     * Stored as strings. The typed accessors below supply the fallback when parsing.
     */
    public String order = "follow";
    public String formation = "line";

    /** The raised banner; may be null. */
    public Banner banner;

    public List<Stowed> stowed = new ArrayList<>();
    public Map<String, Seen> seen = new HashMap<>();
    public List<Fallen> fallen = new ArrayList<>();

    // ---- transient (never serialised) ---------------------------------------
    public transient UUID focus;
    /**
     * These transient fields are skipped by serialisation and carry no saved value.
     */
    public transient long fallBackUntil;
    public transient long lastSaveRecord;
    public transient String lastParty = "";
    public transient boolean dirty;

    // ---- nested types -------------------------------------------------------

    /** The raised banner: where it stands and which way it faces. */
    public static final class Banner {
        public String dimension = "";
        public int x, y, z;
        public float yaw;
    }

    /** A stowed companion: its id, entity and record. */
    public static final class Stowed {
        public String id = "";
        /** Entity UUID; entries without one are dropped by {@link WarbandState#repair}. */
        public String entity = "";
        public String record = "";
        public long recoverAt;
        public boolean travelling;
    }

    /** A companion last seen in the world: where, and who. */
    public static final class Seen {
        public String dimension = "";
        public double x;
        public double y;
        public double z;
        public String name = "";
        public String classId = "";
        public int level = 1;
    }

    /** A companion who died. */
    public static final class Fallen {
        public String name = "";
        public String classId = "";
        public int level;
        public long day;
        public String cause = "";
        public String headline = "";
        public List<String> chronicle = new ArrayList<>();
    }

    // ---- typed accessors ----------------------------------------------------

    public Order orderValue() {
        // Order.FOLLOW is the fallback passed to parse.
        return Order.parse(order, Order.FOLLOW);
    }

    public Formation formationValue() {
        return Formation.parse(formation, Formation.LINE);
    }

    /**
     * Replace null fields with their defaults and drop stowed entries that
     * point at no entity.
     */
    public WarbandState repair() {
        // Only null fields are replaced. Owner, ownerName and banner are left untouched, and
        // banner may stay null.
        order = order == null ? "follow" : order;
        formation = formation == null ? "line" : formation;
        stowed = stowed == null ? new ArrayList<>() : stowed;
        seen = seen == null ? new HashMap<>() : seen;
        fallen = fallen == null ? new ArrayList<>() : fallen;
        // Drops null entries and entries whose entity is null or empty. Their other fields are not
        // checked.
        stowed.removeIf(s -> s == null || s.entity == null || s.entity.isEmpty());
        // Returns this, so repair can be chained after loading.
        return this;
    }

    /** Seen plus stowed companions. */
    public int rosterSize() {
        // Fallen companions are not counted.
        return seen.size() + stowed.size();
    }
}
