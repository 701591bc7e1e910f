package tn.nightbeam.better_with_gold.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the mod remembers about one ally, serialised as a single JSON blob with Gson.
 */
public final class AllyRecord {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public String name = "";
    public String epithet = "";
    public String classId = "bulwark";
    public int level = 1;
    /** XP towards the next level; zero once at the level cap. */
    public int xp = 0;
    /** Personality traits, by {@link Trait} id. */
    public List<String> traits = new ArrayList<>();
    public int morale = 70;
    /** Skin variant index. */
    public int variant = 0;
    /** An {@link Order} id. */
    public String order = "follow";
    /** Owner id as text; empty = not hired. */
    public String owner = "";
    public String ownerName = "";
    /** Game day of the oath; -1 = unknown. */
    public long swornDay = -1L;
    public long leaveAt = 0L;

    public Stats stats = new Stats();
    public List<Chronicle.Entry> chronicle = new ArrayList<>();
    public List<String> visited = new ArrayList<>();

    /** Whether someone has hired this ally. */
    public boolean hired() {
        return owner != null && !owner.isEmpty();
    }

    // -- derived views -------------------------------------------------------

    public AllyClass allyClass() {
        return ClassCatalog.get(classId);
    }

    /** The trait list as enums, unknown ids dropped, duplicates collapsed. */
    public List<Trait> traitList() {
        List<Trait> out = new ArrayList<>();
        // traits must not be null here. repair guarantees that for records read through fromJson.
        for (String id : traits) {
            Trait t = Trait.parse(id);
            if (t != null && !out.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * Rebuilds the whole trait list on every call.
     */
    public boolean has(Trait trait) {
        return traitList().contains(trait);
    }

    public Order orderValue() {
        return Order.parse(order, Order.FOLLOW);
    }

    /** The name, followed by the epithet when there is one. */
    public String fullName() {
        return epithet == null || epithet.isEmpty() ? name : name + " " + epithet;
    }

    // -- serialisation -------------------------------------------------------

    public String toJson() {
        return GSON.toJson(this);
    }

    public static AllyRecord fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return new AllyRecord();
        }
        try {
            AllyRecord r = GSON.fromJson(json, AllyRecord.class);
            // Gson returns null for a blob such as "null". Every other successful parse goes
            // through repair, so callers never see null fields.
            return r == null ? new AllyRecord() : r.repair();
        } catch (JsonParseException ex) {
            // A malformed blob yields a fresh default record, and the stored data is not kept.
            return new AllyRecord();
        }
    }

    /** Fill the holes Gson's reflection leaves in an old or hand-edited blob. */
    public AllyRecord repair() {
        name = name == null ? "" : name;
        epithet = epithet == null ? "" : epithet;
        classId = classId == null ? "bulwark" : classId;
        level = Math.max(1, level);
        xp = Math.max(0, xp);
        // Copying into a new ArrayList leaves a mutable list whatever list type was there, so
        // later adds cannot fail.
        traits = traits == null ? new ArrayList<>() : new ArrayList<>(traits);
        order = order == null ? "follow" : order;
        owner = owner == null ? "" : owner;
        ownerName = ownerName == null ? "" : ownerName;
        stats = stats == null ? new Stats() : stats;
        chronicle = chronicle == null ? new ArrayList<>() : new ArrayList<>(chronicle);
        visited = visited == null ? new ArrayList<>() : new ArrayList<>(visited);
        // Morale is kept within 0 to 100.
        morale = Math.max(0, Math.min(100, morale));
        return this;
    }

    // -- progression ---------------------------------------------------------

    /**
     * Add {@code amount} XP and level up once for every threshold crossed, stopping at {@code levelCap}.
     *
     * @return how many levels were gained (0 at the cap, which zeroes any carried-over XP)
     */
    public int addXp(int amount, int levelCap) {
        // A call at the cap clears xp even when amount is zero or negative.
        if (amount <= 0 || level >= levelCap) {
            if (level >= levelCap) {
                xp = 0;
            }
            return 0;
        }
        xp += amount;
        int gained = 0;
        // One call can cross several levels. Say xpToNext(1) is 100 and xpToNext(2) is 150: 300 XP
        // from level 1 ends at level 3 with 50 XP left.
        while (level < levelCap && xp >= Progression.xpToNext(level)) {
            xp -= Progression.xpToNext(level);
            level++;
            gained++;
        }
        // Reaching the cap inside the loop discards the leftover XP.
        if (level >= levelCap) {
            xp = 0;
        }
        return gained;
    }

    /** Plain data; public fields for Gson. */
    public static final class Stats {
        public int kills;
        public int bossKills;
        public int bossFights;
        public int downs;
        public int revivesGiven;
        public int revivesReceived;
        public double healing;
        public double damage;
    }
}
