/*
 * Keeps each player's warband on the server in three forms: live ally entities registered per
 * owner, last-seen positions in the owner's WarbandState, and serialised bodies in its stowed
 * list. Each owner's state is loaded lazily from a per-owner JSON file and written back through a
 * temporary file. Hiring, interaction, death, stowing, summoning, orders and banners change that
 * state, mark it dirty, and push "party" and "roster" JSON messages to the owner's client. start
 * must run before any file can be read. tick then drives delayed restores after join, recall jobs
 * waiting on force-loaded chunks, slot rebuilding every 10 ticks, upkeep every 20 ticks and a save
 * of dirty states every five minutes. stop saves every loaded state and releases forced chunks.
 */
package tn.nightbeam.better_with_gold.ally;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.Constants;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.AllyRecord;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Formation;
import tn.nightbeam.better_with_gold.core.Order;
import tn.nightbeam.better_with_gold.core.Progression;
import tn.nightbeam.better_with_gold.core.Recruits;
import tn.nightbeam.better_with_gold.core.Role;
import tn.nightbeam.better_with_gold.core.Trait;
import tn.nightbeam.better_with_gold.net.Net;
import tn.nightbeam.better_with_gold.platform.Services;
import tn.nightbeam.better_with_gold.registry.ModEntities;
import tn.nightbeam.better_with_gold.registry.ModItems;

/**
 * Owns every player's warband. Three kinds of ally can be found by name: live
 * in the world, remembered where they were last seen, and stowed at camp.
 * One JSON file per player. Recall force-loads the chunk an ally was last
 * seen in to fetch them.
 */
public final class Warbands {

    /**
     * Loaded warband state per owner UUID. state() fills it lazily and leave() removes an owner.
     * Only states held here are written by stop and by the periodic save in tick.
     */
    private static final Map<UUID, WarbandState> STATES = new HashMap<>();
    /**
     * Owner UUID to (ally UUID to entity), kept by track and untrack. The inner LinkedHashMap
     * keeps tracking order, which liveAllies and firstAlly follow. Entries can be dead or removed
     * entities, so liveAllies filters them.
     */
    private static final Map<UUID, Map<UUID, AllyEntity>> LIVE = new HashMap<>();
    /**
     * Formation target per owner and ally, replaced wholesale by computeSlots and read by slot().
     */
    private static final Map<UUID, Map<UUID, Vec3>> SLOTS = new HashMap<>();
    /**
     * Per owner, a four-element array of x, y, z and yaw, recording where the formation heading
     * was last fixed.
     */
    private static final Map<UUID, double[]> ANCHORS = new HashMap<>();
    /**
     * Keyed by ally UUID: the game time at which mayRecordSave last returned true.
     */
    private static final Map<UUID, Long> SAVE_THROTTLE = new HashMap<>();
    /**
     * Owner UUID to the game time watchRoster was last called. pushParty uses a 40-tick window and
     * pushRoster a 200-tick window.
     */
    private static final Map<UUID, Long> ROSTER_WATCH = new HashMap<>();
    /**
     * Outstanding fetches. Each one holds a forced chunk until tickRecalls finishes it, and stop
     * releases any that remain.
     */
    private static final List<RecallJob> RECALLS = new ArrayList<>();
    /**
     * Owners whose travelling allies are waiting to be restored after join. tick processes them.
     */
    private static final List<Pending> PENDING = new ArrayList<>();
    private static final java.util.Random RANDOM = new java.util.Random();
    /**
     * Set by start and cleared by stop. While it is null, state() reads no file, save() does
     * nothing and tick returns at once.
     */
    private static net.minecraft.server.MinecraftServer server;

    /**
     * until is the game time in the job's level after which the search gives up. The chunk
     * coordinates are stored so the same chunk can be un-forced when the job ends.
     */
    private record RecallJob(UUID owner, UUID ally, ServerLevel level, int chunkX, int chunkZ, long until) {}
    /**
     * at is a game time in the player's level when the player joined, plus a 30-tick delay.
     */
    private record Pending(UUID owner, long at) {}

    private Warbands() {
    }

    /**
     * Clears loaded states, the live registry and slots, so states are read from disk again on
     * first access after the server starts.
     */
    public static void start(net.minecraft.server.MinecraftServer s) {
        server = s;
        STATES.clear();
        LIVE.clear();
        SLOTS.clear();
    }

    /**
     * Saves every loaded state, releases each recall's forced chunk, then drops the caches. server
     * is nulled only at the end because save needs it to resolve file paths.
     */
    public static void stop() {
        for (UUID owner : new ArrayList<>(STATES.keySet())) {
            save(owner);
        }
        for (RecallJob job : RECALLS) {
            Compat.forceChunk(job.level(), job.chunkX(), job.chunkZ(), false);
        }
        RECALLS.clear();
        PENDING.clear();
        STATES.clear();
        LIVE.clear();
        SLOTS.clear();
        server = null;
    }

    /**
     * Resolves to the world directory, then better_with_gold/fellowship/<owner uuid>.json. server
     * must be non-null.
     */
    private static Path file(UUID owner) {
        return Compat.worldDirectory(server).resolve("better_with_gold").resolve("fellowship").resolve(owner + ".json");
    }

    // ---- state

    public static WarbandState state(UUID owner) {
        // computeIfAbsent means the file is read at most once per owner while the state stays
        // cached. A missing, unreadable or malformed file yields a fresh state carrying the owner
        // id. repair() runs on both paths. If server is null, no file is read and the fresh state
        // is cached until the owner is removed.
        return STATES.computeIfAbsent(owner, id -> {
            WarbandState s = null;
            if (server != null) {
                Path f = file(id);
                if (Files.isRegularFile(f)) {
                    try (Reader reader = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                        s = Net.GSON.fromJson(reader, WarbandState.class);
                    } catch (IOException | RuntimeException ex) {
                        Constants.LOG.warn("Could not read warband file {}", f, ex);
                    }
                }
            }
            // Gson returns null for an empty file as well as here when reading failed, so both
            // cases fall through to a new state.
            if (s == null) {
                s = new WarbandState();
                s.owner = id.toString();
            }
            return s.repair();
        });
    }

    /**
     * Writes to a ".tmp" sibling and then moves it over the target, so a write that fails halfway
     * leaves the previous file in place. dirty is cleared only after the move succeeds. Nothing
     * happens if the owner's state is not loaded or no server is set.
     */
    public static void save(UUID owner) {
        WarbandState s = STATES.get(owner);
        if (s == null || server == null) return;
        Path f = file(owner);
        try {
            Files.createDirectories(f.getParent());
            Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                Net.GSON.toJson(s, writer);
            }
            Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING);
            s.dirty = false;
        } catch (IOException ex) {
            Constants.LOG.warn("Could not save warband file {}", f, ex);
        }
    }

    // ---- live allies

    public static void track(AllyEntity ally) {
        // Registers the entity under its owner and refreshes its seen entry with dimension,
        // coordinates, name, class and level. That entry is what the roster shows and what recall
        // searches once the entity leaves LIVE. It is called from swear, unstow and renaming, and
        // unowned allies are ignored.
        UUID owner = ally.ownerId();
        if (owner == null) return;
        LIVE.computeIfAbsent(owner, id -> new LinkedHashMap<>()).put(ally.getUUID(), ally);
        WarbandState s = state(owner);
        WarbandState.Seen seen = s.seen.computeIfAbsent(ally.getUUID().toString(), id -> new WarbandState.Seen());
        seen.dimension = Compat.dimensionId(ally.level());
        seen.x = ally.getX();
        seen.y = ally.getY();
        seen.z = ally.getZ();
        seen.name = ally.record().name;
        seen.classId = ally.record().classId;
        seen.level = ally.record().level;
        String dim = Compat.dimensionName(ally.level());
        // swear already adds the swearing dimension, so the first dimension never adds a chronicle
        // entry. For example, an ally sworn in the overworld has visited=[overworld]; entering the
        // nether makes the size 2 and records a DIMENSION entry.
        if (!ally.record().visited.contains(seen.dimension)) {
            ally.record().visited.add(seen.dimension);
            if (ally.record().visited.size() > 1) {
                // He has been somewhere he had not been before.
                ally.chronicle(Chronicle.Type.DIMENSION, dim, "", 0);
            }
        }
        s.dirty = true;
    }

    /**
     * Drops the entity from LIVE only. Its seen entry stays, so an unloaded ally stays on the
     * roster as "away" and recall can fetch it.
     */
    public static void untrack(AllyEntity ally, boolean destroyed) {
        UUID owner = ally.ownerId();
        if (owner == null) return;
        Map<UUID, AllyEntity> live = LIVE.get(owner);
        // Only forget *this* instance, not another entity tracked under the same UUID.
        if (live != null && live.get(ally.getUUID()) == ally) live.remove(ally.getUUID());
    }

    /**
     * Removes the ally's seen entry so recall and the roster no longer look for it. It is used
     * when an ally falls, is stowed or is dismissed. Calling state() may load the owner's file.
     */
    private static void forgetSeen(AllyEntity ally) {
        UUID owner = ally.ownerId();
        if (owner != null) {
            state(owner).seen.remove(ally.getUUID().toString());
            state(owner).dirty = true;
        }
    }

    /**
     * Returns a new list holding only entities that are alive and not removed, or an empty
     * immutable list when the owner has no band. Callers that stow or discard while looping work
     * on this copy, so changes to LIVE during their loop do not affect it.
     */
    public static List<AllyEntity> liveAllies(UUID owner) {
        Map<UUID, AllyEntity> live = LIVE.get(owner);
        if (live == null) return List.of();
        List<AllyEntity> list = new ArrayList<>();
        for (AllyEntity a : live.values()) {
            if (a.isAlive() && !a.isRemoved()) list.add(a);
        }
        return list;
    }

    public static List<AllyEntity> liveAllies(AllyEntity ally) {
        UUID owner = ally.ownerId();
        return owner == null ? List.of() : liveAllies(owner);
    }

    /**
     * Sums every tracked entry across all owners without the alive filter. hire compares this
     * total with the world ally cap.
     */
    public static int liveCount() {
        int n = 0;
        for (Map<UUID, AllyEntity> band : LIVE.values()) n += band.size();
        return n;
    }

    /** True when this player leads at least one ally in the world. */
    public static boolean leadsLiveBand(UUID player) {
        return !liveAllies(player).isEmpty();
    }


    /**
     * Counts downed allies in the same owner's band. The ally passed in is included if it is
     * downed itself.
     */
    public static int downedCount(AllyEntity ally) {
        int n = 0;
        for (AllyEntity a : liveAllies(ally)) if (a.isDowned()) n++;
        return n;
    }

    // ---- recruitment

    public static int price(AllyEntity ally) {
        // Combines the ally's class, level and traits with the configured price multiplier.
        return Progression.price(ally.allyClass(), ally.record().level, ally.record().traitList(),
                FellowshipConfig.INSTANCE.priceMultiplier);
    }

    /**
     * Example: a config cap of 30, a floor of 5 and RasBridge.level(owner) of 12 give min(30,
     * max(5, 12)) = 12. An ally already at level 15 then gets max(15, 12) = 15. With no owner
     * online, the config cap applies unchanged.
     */
    public static int levelCap(AllyEntity ally) {
        int cap = FellowshipConfig.INSTANCE.levelCap;
        // The owner's RPG level from the bridged mod, read only when that mod is present.
        if (FellowshipConfig.INSTANCE.rpgLevelCap && RasBridge.isLoaded()) {
            ServerPlayer owner = ally.owner();
            if (owner != null) {
                cap = Math.min(cap, Math.max(FellowshipConfig.INSTANCE.rpgLevelCapFloor, RasBridge.level(owner)));
            }
        }
        // Never below where he already stands.
        return Math.max(ally.record().level, cap);
    }

    /** Pieces of reinforced golden armour worn by whoever owns this ally,
     * counted only while the owner is in the same level and within 24 blocks. */
    public static int regaliaPieces(AllyEntity ally) {
        // Always 0 on the client side.
        if (ally.level().isClientSide()) return 0;
        ServerPlayer owner = ally.owner();
        if (owner == null || owner.level() != ally.level()) return 0;
        // It reaches the formation, not the bannerman across the map.
        if (owner.distanceToSqr(ally) > 24 * 24) return 0;
        return regaliaPieces(owner);
    }

    /**
     * Checks the four armour slots and counts a slot when it holds any of the four reinforced
     * golden pieces, so the result is 0 to 4.
     */
    public static int regaliaPieces(Player player) {
        int n = 0;
        for (net.minecraft.world.entity.EquipmentSlot slot : new net.minecraft.world.entity.EquipmentSlot[]{
                net.minecraft.world.entity.EquipmentSlot.HEAD, net.minecraft.world.entity.EquipmentSlot.CHEST,
                net.minecraft.world.entity.EquipmentSlot.LEGS, net.minecraft.world.entity.EquipmentSlot.FEET}) {
            net.minecraft.world.item.Item item = player.getItemBySlot(slot).getItem();
            if (item == ModItems.REINFORCED_GOLDEN_ARMOR_HELMET
                    || item == ModItems.REINFORCED_GOLDEN_ARMOR_CHESTPLATE
                    || item == ModItems.REINFORCED_GOLDEN_ARMOR_LEGGINGS
                    || item == ModItems.REINFORCED_GOLDEN_ARMOR_BOOTS) {
                n++;
            }
        }
        return n;
    }

    /** Morale the regalia will hold a follower at. */
    public static int moraleFloor(AllyEntity ally) {
        // Example: 3 pieces and a per-piece setting of 10 give a floor of 30. An ally whose owner
        // is away, or in another level, gets 0.
        return regaliaPieces(ally) * FellowshipConfig.INSTANCE.regaliaMoraleFloorPerPiece;
    }

    /** True at most once every 2400 ticks per ally; remembers the time
     *  whenever it returns true. */
    public static boolean mayRecordSave(AllyEntity ally) {
        // Example: last = 1000 and now = 3000 gives 2000 < 2400, so it returns false and the
        // stored time does not change. At now = 3400 it returns true and stores 3400. The first
        // call for an ally always succeeds.
        long now = Compat.gameTime(ally.level());
        Long last = SAVE_THROTTLE.get(ally.getUUID());
        if (last != null && now - last < 2400L) return false;
        SAVE_THROTTLE.put(ally.getUUID(), now);
        return true;
    }


    /**
     * Makes a brand new ally with a freshly rolled record. {@code owner} may
     * be null, in which case the ally is an unsworn sellsword who leaves
     * after a while.
     */
    public static AllyEntity spawn(ServerLevel level, AllyClass allyClass, int levelValue, Vec3 at, ServerPlayer owner) {
        // Returns null when the entity cannot be created. The record is set before the kit and
        // stats are applied. swear runs before addFreshEntity, so a hired spawn enters the world
        // already owned and tracked.
        AllyEntity ally = Compat.create(tn.nightbeam.better_with_gold.registry.ModEntities.ALLY.get(), level);
        if (ally == null) return null;
        // Each roll gets its own Random, seeded from the shared one.
        AllyRecord record = Recruits.roll(new java.util.Random(RANDOM.nextLong()), allyClass, levelValue);
        if (owner == null) {
            // Minutes to ticks: for example, 10 minutes × 20 × 60 = 12000 ticks after the current
            // game time.
            record.leaveAt = Compat.gameTime(level) + FellowshipConfig.INSTANCE.sellswordStayMinutes * 20L * 60L;
        }
        Compat.moveTo(ally, at.x, at.y, at.z, RANDOM.nextFloat() * 360f);
        ally.setRecord(record);
        ally.equipKit();
        ally.applyStats(true);
        if (owner != null) {
            swear(ally, owner);
        }
        level.addFreshEntity(ally);
        ally.refreshNameplate();
        return ally;
    }

    /** Gives an ally a freshly rolled sellsword record: random enabled
     *  class, level scaled with the world day, new gear. */
    public static void fillBlank(AllyEntity ally) {
        // Only classes this server enables may roll.
        List<AllyClass> classes = tn.nightbeam.better_with_gold.core.ClassCatalog.enabled();
        // Each enabled class is equally likely.
        AllyClass c = classes.get(RANDOM.nextInt(classes.size()));
        // Level 1-3, plus one per eight days, at most eight more.
        int level = 1 + RANDOM.nextInt(3) + (int) Math.min(8L, Compat.day(ally.level()) / 8L);
        // The rolled level is clamped to the configured levelCap before rolling. For example, on
        // day 20 with nextInt giving 2, the level is 1 + 2 + 2 = 5.
        tn.nightbeam.better_with_gold.core.AllyRecord record = tn.nightbeam.better_with_gold.core.Recruits.roll(
                new java.util.Random(RANDOM.nextLong()), c, Math.min(FellowshipConfig.INSTANCE.levelCap, level));
        // fillBlank sets no owner, so the ally always gets a departure time here, unlike a sworn
        // spawn.
        record.leaveAt = tn.nightbeam.better_with_gold.compat.Compat.gameTime(ally.level()) + FellowshipConfig.INSTANCE.sellswordStayMinutes * 20L * 60L;
        ally.setRecord(record);
        ally.equipKit();
        ally.applyStats(true);
        ally.refreshNameplate();
    }

    /**
     * Binds an ally to a player. It writes the owner's UUID, name and sworn day into the record,
     * clears the departure time, sets the order and a unique name, and records the current
     * dimension. It then adds a SWORN chronicle entry, reapplies stats and tracks the ally.
     */
    private static void swear(AllyEntity ally, ServerPlayer owner) {
        AllyRecord r = ally.record();
        WarbandState s = state(owner.getUUID());
        s.ownerName = Compat.playerName(owner);
        r.owner = owner.getUUID().toString();
        r.ownerName = Compat.playerName(owner);
        r.swornDay = Compat.day(owner.level());
        // Sworn allies never leave on their own.
        r.leaveAt = 0L;
        // A new member takes the band's current order, except that FOCUS becomes FOLLOW on its
        // record.
        r.order = s.orderValue() == Order.FOCUS ? Order.FOLLOW.id() : s.order;
        r.name = uniqueName(s, owner.getUUID(), r.name, ally.getUUID());
        if (!r.visited.contains(Compat.dimensionId(ally.level()))) r.visited.add(Compat.dimensionId(ally.level()));
        ally.setRecord(r);
        ally.chronicle(Chronicle.Type.SWORN, r.ownerName, Compat.biomeName(ally.level(), ally.blockPosition()), 0);
        ally.applyStats(true);
        // Tracking comes last so the seen entry stores the final, de-duplicated name.
        track(ally);
    }

    /**
     * Collects lower-cased names from seen entries and live allies, excluding self, and from every
     * stowed record. If the wanted name is free it is kept, compared without case. Otherwise the
     * first free name from a shuffled copy of Recruits.names() is used. Example: "Aldric" clashes
     * with a stowed "aldric", so a random free name replaces it. If every pool name is taken, the
     * wanted name is returned anyway.
     */
    private static String uniqueName(WarbandState s, UUID owner, String wanted, UUID self) {
        Set<String> taken = new HashSet<>();
        s.seen.forEach((id, seen) -> { if (!id.equals(self.toString())) taken.add(seen.name.toLowerCase(Locale.ROOT)); });
        s.stowed.forEach(st -> taken.add(AllyRecord.fromJson(st.record).name.toLowerCase(Locale.ROOT)));
        for (AllyEntity a : liveAllies(owner)) if (!a.getUUID().equals(self)) taken.add(a.record().name.toLowerCase(Locale.ROOT));
        if (!taken.contains(wanted.toLowerCase(Locale.ROOT))) return wanted;
        List<String> names = new ArrayList<>(Recruits.names());
        Collections.shuffle(names, RANDOM);
        for (String name : names) if (!taken.contains(name.toLowerCase(Locale.ROOT))) return name;
        return wanted;
    }

    /**
     * Swears the ally to {@code player}. Returns false if the warband is
     * full, the world is full, or they cannot pay.
     */
    public static boolean hire(AllyEntity ally, ServerPlayer player) {
        FellowshipConfig cfg = FellowshipConfig.INSTANCE;
        WarbandState s = state(player.getUUID());
        // The roster check comes first, then the world cap, then payment, so a refusal for space
        // never charges the player.
        if (s.rosterSize() >= cfg.partySize) {
            Compat.message(player, Component.literal("Your warband is full ("
                    + s.rosterSize() + "/" + cfg.partySize + "). Dismiss someone first.").withStyle(ChatFormatting.RED), true);
            return false;
        }
        // Counts tracked allies of every player, not just this one.
        if (liveCount() >= cfg.worldAllyCap) {
            Compat.message(player, Component.literal("This world already has " + cfg.worldAllyCap
                    + " allies in service.").withStyle(ChatFormatting.RED), true);
            return false;
        }
        int price = price(ally);
        Item currency = Compat.item(cfg.currency);
        // Players in creative mode (instabuild) hire for free. Otherwise the whole price is
        // checked with count before take runs, so take can always remove the full amount.
        if (!player.getAbilities().instabuild) {
            int have = count(player, currency);
            if (have < price) {
                Compat.message(player, Component.literal(ally.record().name + " wants "
                        + price + " " + currencyName(currency, price) + ". You have " + have + ".").withStyle(ChatFormatting.GOLD), true);
                return false;
            }
            take(player, currency, price);
        }
        // The oath happens only after payment succeeds.
        swear(ally, player);
        ally.refreshNameplate();
        Fx.oath((ServerLevel) ally.level(), ally);
        Compat.message(player, Component.literal(ally.record().fullName() + " swore the oath ("
                + ally.allyClass().name + ", level " + ally.record().level + ").").withStyle(ChatFormatting.GOLD), false);
        pushRoster(player);
        return true;
    }

    /**
     * The gold ingot gets a hand-written singular or plural. Any other currency uses the item's
     * display name whatever n is.
     */
    private static String currencyName(Item currency, int n) {
        if (currency == net.minecraft.world.item.Items.GOLD_INGOT) return n == 1 ? "gold ingot" : "gold ingots";
        return new ItemStack(currency).getHoverName().getString();
    }

    /**
     * Sums matching stacks over every slot the player's inventory container reports.
     */
    private static int count(Player player, Item item) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) n += stack.getCount();
        }
        return n;
    }

    /**
     * Drains from the lowest slot index first until the amount is reached. Example: a price of 12
     * with stacks of 5 and 64 empties the first stack and shrinks the second by 7.
     */
    private static void take(Player player, Item item, int amount) {
        for (int i = 0; i < player.getInventory().getContainerSize() && amount > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) {
                int n = Math.min(amount, stack.getCount());
                stack.shrink(n);
                amount -= n;
            }
        }
    }

    // ---- interaction

    public static InteractionResult interact(AllyEntity ally, ServerPlayer player, ItemStack stack) {
        // Checks run in this order: unhired, sworn to someone else, downed, Golden Fish, gold
        // nugget, name tag, crouch-equip, and finally the roster. Every path returns CONSUME.
        AllyRecord r = ally.record();
        if (!ally.isHired()) {
            // Holding the configured currency attempts a hire. hire reports any refusal itself.
            if (stack.is(Compat.item(FellowshipConfig.INSTANCE.currency))) {
                hire(ally, player);
            } else {
                StringBuilder traits = new StringBuilder();
                // Builds a comma-separated trait list, with no separator before the first trait.
                for (Trait t : r.traitList()) traits.append(traits.length() == 0 ? "" : ", ").append(t.label());
                Compat.message(player, Component.literal(r.fullName() + ", " + ally.allyClass().name
                        + " (level " + r.level + ", " + traits + "). Hire for " + price(ally) + " "
                        + currencyName(Compat.item(FellowshipConfig.INSTANCE.currency), price(ally)) + ": use them while holding the gold.").withStyle(ChatFormatting.GOLD), false);
            }
            return InteractionResult.CONSUME;
        }
        if (!ally.isOwnedBy(player)) {
            Compat.message(player, Component.literal(r.name + " is sworn to " + r.ownerName + ".").withStyle(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        if (ally.isDowned()) {
            Compat.message(player, Component.literal("Crouch beside " + r.name + " to revive them.").withStyle(ChatFormatting.YELLOW), true);
            return InteractionResult.CONSUME;
        }

        ServerLevel level = (ServerLevel) ally.level();
        // Heals to full and adds 30 morale, capped at 100 (for example, 85 becomes 100), then
        // reapplies stats so the new morale takes effect.
        if (stack.is(ModItems.GOLDEN_FISH)) {
            ally.setHealth(ally.getMaxHealth());
            r.morale = Math.min(100, r.morale + 30);
            consume(player, stack);
            level.sendParticles(ParticleTypes.HEART, ally.getX(), ally.getY() + 2.0, ally.getZ(), 6, 0.4, 0.3, 0.4, 0.0);
            Compat.playSound(level, ally.getX(), ally.getY(), ally.getZ(), "minecraft:entity.generic.eat", 1.0f, 1.0f);
            Compat.message(player, Component.literal(r.name + " feasts on the Golden Fish. Fully healed, morale " + r.morale + ".").withStyle(ChatFormatting.GOLD), true);
            ally.applyStats(false);
            return InteractionResult.CONSUME;
        }
        // Adds 5 morale, capped at 100, and heals 2 health points.
        if (stack.is(net.minecraft.world.item.Items.GOLD_NUGGET)) {
            r.morale = Math.min(100, r.morale + 5);
            ally.heal(2.0f);
            consume(player, stack);
            Compat.playSound(level, ally.getX(), ally.getY(), ally.getZ(), "minecraft:entity.experience_orb.pickup", 0.6f, 1.4f);
            Compat.message(player, Component.literal(r.name + " pockets the nugget. Morale " + r.morale
                    + " (" + Progression.moraleState(r.morale) + ").").withStyle(ChatFormatting.GOLD), true);
            return InteractionResult.CONSUME;
        }
        // Only a tag with a custom name counts. A trimmed name of 1 to 24 characters renames the
        // ally and clears the epithet. Any other name falls through to the branches below, so the
        // roster opens instead.
        if (stack.is(net.minecraft.world.item.Items.NAME_TAG) && Compat.customName(stack) != null) {
            String name = Compat.customName(stack).trim();
            if (!name.isEmpty() && name.length() <= 24) {
                r.name = name;
                r.epithet = "";
                ally.chronicle(Chronicle.Type.RENAMED, name, "", 0);
                consume(player, stack);
                ally.refreshNameplate();
                // Re-tracking copies the new name into the seen entry.
                track(ally);
                return InteractionResult.CONSUME;
            }
        }
        // Crouching with a weapon, armour or shield hands it to the ally. Whatever equip returns
        // as replaced goes back to the player.
        if (player.isShiftKeyDown() && !stack.isEmpty()
                && (Compat.isWeapon(stack) || Compat.isArmor(stack) || stack.is(net.minecraft.world.item.Items.SHIELD))) {
            // The name is read before consume because shrinking the held stack can empty it.
            String given = stack.getHoverName().getString();
            ItemStack old = ally.equip(stack);
            consume(player, stack);
            if (!old.isEmpty()) Compat.giveBack(player, old);
            Compat.playSound(level, ally.getX(), ally.getY(), ally.getZ(), "minecraft:item.armor.equip_generic", 1.0f, 1.0f);
            Compat.message(player, Component.literal(r.name + " takes " + given + ".").withStyle(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        openRoster(player, ally);
        return InteractionResult.CONSUME;
    }

    /**
     * Players in creative mode keep the item.
     */
    private static void consume(Player player, ItemStack stack) {
        if (!player.getAbilities().instabuild) stack.shrink(1);
    }

    // ---- death

    public static void allyDowned(AllyEntity ally) {
        // Every other live, non-fearless ally loses 3 morale, with a floor of 0. The owner sees
        // the revive window in whole seconds, for example 600 ticks / 20 = 30s.
        ServerPlayer owner = ally.owner();
        // Seeing a comrade fall shakes the rest.
        for (AllyEntity other : liveAllies(ally)) {
            if (other != ally && !other.record().has(Trait.FEARLESS)) {
                other.record().morale = Math.max(0, other.record().morale - 3);
            }
        }
        if (owner != null) {
            Compat.message(owner, Component.literal(ally.record().name
                    + " is down! Crouch beside them to revive (" + ally.downedTicks() / 20 + "s).").withStyle(ChatFormatting.RED), true);
        }
    }

    public static void allyRevived(AllyEntity ally, String by) {
        ServerPlayer owner = ally.owner();
        if (owner != null) {
            Compat.message(owner, Component.literal(by + " pulled "
                    + ally.record().name + " back up.").withStyle(ChatFormatting.GREEN), true);
        }
    }

    public static void allyLevelled(AllyEntity ally, int before) {
        ServerPlayer owner = ally.owner();
        if (owner != null) {
            int l = ally.record().level;
            // The title is added only when Progression marks the new level as a title level.
            String title = Progression.titleLevel(l) ? " and earned the title " + Progression.title(l) : "";
            Compat.message(owner, Component.literal(ally.record().name
                    + " reached level " + l + title + ".").withStyle(ChatFormatting.AQUA), false);
        }
    }

    /**
     * Only owned allies are remembered. It writes a FELL chronicle entry, puts a Fallen record at
     * the front of the Remembrance, removes the ally from seen and from Threat, and cuts 20 morale
     * from every other non-fearless live ally (for example 15 becomes 0). It then saves the
     * owner's file at once instead of waiting for the periodic save.
     */
    public static void allyFell(AllyEntity ally, String cause) {
        UUID ownerId = ally.ownerId();
        if (ownerId == null) return;
        AllyRecord r = ally.record();
        ally.chronicle(Chronicle.Type.FELL, cause, "in " + Compat.dimensionName(ally.level()), 0);

        WarbandState s = state(ownerId);
        WarbandState.Fallen f = new WarbandState.Fallen();
        f.name = r.fullName();
        f.classId = r.classId;
        f.level = r.level;
        f.day = Compat.day(ally.level());
        f.cause = cause;
        f.headline = Chronicle.headline(r);
        f.chronicle = Chronicle.lines(r.chronicle);
        s.fallen.add(0, f);
        while (s.fallen.size() > 64) s.fallen.remove(s.fallen.size() - 1);

        forgetSeen(ally);
        Threat.forget(ally);
        // Their absence is felt.
        for (AllyEntity other : liveAllies(ally)) {
            if (other != ally && !other.record().has(Trait.FEARLESS)) other.record().morale = Math.max(0, other.record().morale - 20);
        }
        ServerPlayer owner = ally.owner();
        if (owner != null) {
            Compat.message(owner, Component.literal(r.fullName()
                    + " has fallen. Their name joins the Remembrance.").withStyle(ChatFormatting.DARK_RED), false);
        }
        s.dirty = true;
        save(ownerId);
    }

    /**
     * Bled out: not dead, carried back to camp and stowed until recovered.
     */
    public static void retreat(AllyEntity ally) {
        // An unowned ally is simply discarded. An owned one is restored to full health before stow
        // serialises it, so the stowed body comes back healthy. recoverAt is counted in ticks, for
        // example 300 seconds × 20 = 6000 ticks after the current time.
        UUID ownerId = ally.ownerId();
        if (ownerId == null) {
            ally.discard();
            return;
        }
        ally.setHealth(ally.getMaxHealth());
        long recoverAt = Compat.gameTime(ally.level()) + FellowshipConfig.INSTANCE.recoverySeconds * 20L;
        if (ally.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.POOF, ally.getX(), ally.getY() + 0.5, ally.getZ(), 16, 0.4, 0.3, 0.4, 0.02);
        }
        stow(ally, false, recoverAt);
        ServerPlayer owner = ally.owner();
        // If the ally cannot resolve its owner, the owner is looked up by UUID in the online
        // player list.
        if (owner == null) owner = server == null ? null : server.getPlayerList().getPlayer(ownerId);
        if (owner != null) {
            Compat.message(owner, Component.literal(ally.record().name
                    + " bled out and was carried back to camp. Ready again in "
                    + FellowshipConfig.INSTANCE.recoverySeconds / 60 + " min.").withStyle(ChatFormatting.GOLD), false);
        }
    }

    // ---- sleep and summon

    /**
     * Removes a live ally from the world and records their body into the
     * stowed list. Returns false (and leaves them alive) if they cannot be
     * preserved.
     */
    public static boolean stow(AllyEntity ally, boolean travelling, long recoverAt) {
        // The body is serialised with Compat.saveEntity and the record is stored separately as
        // JSON. The entry replaces any earlier entry with the same id. The ally is then removed
        // from seen and Threat and finally discarded. An unowned ally, or an empty serialisation,
        // returns false before anything changes.
        UUID ownerId = ally.ownerId();
        if (ownerId == null) return false;
        // Passengers are ejected and riding is stopped before the body is serialised.
        ally.ejectPassengers();
        ally.stopRiding();
        String saved = Compat.saveEntity(ally);
        if (saved.isEmpty()) return false;
        WarbandState s = state(ownerId);
        WarbandState.Stowed stowed = new WarbandState.Stowed();
        stowed.id = ally.getUUID().toString();
        stowed.entity = saved;
        stowed.record = ally.record().toJson();
        stowed.recoverAt = recoverAt;
        stowed.travelling = travelling;
        // Removing any entry with the same id first means an ally stowed twice leaves one entry,
        // not two.
        s.stowed.removeIf(x -> x.id.equals(stowed.id));
        s.stowed.add(stowed);
        forgetSeen(ally);
        Threat.forget(ally);
        ally.discard();
        s.dirty = true;
        return true;
    }

    /**
     * Loads the body into the owner's current level, within 3 blocks of the owner. It returns null
     * if the data does not produce an AllyEntity or an entity with that UUID is already in the
     * level. Callers must put the stowed entry back when null is returned. The record is replaced
     * with the stowed JSON and given the band's current order before the entity is added.
     */
    private static AllyEntity unstow(WarbandState.Stowed stowed, ServerPlayer owner) {
        ServerLevel level = Compat.level(owner);
        Entity e = Compat.loadEntity(stowed.entity, level);
        if (!(e instanceof AllyEntity ally)) {
            Constants.LOG.warn("Could not restore an ally from camp for {}", Compat.playerName(owner));
            return null;
        }
        if (level.getEntity(ally.getUUID()) != null) return null; // already out, do not duplicate
        Vec3 spot = safeSpotNear(level, owner.position(), 3);
        Compat.moveTo(ally, spot.x, spot.y, spot.z, owner.getYRot());
        ally.setRecord(AllyRecord.fromJson(stowed.record));
        ally.record().order = state(owner.getUUID()).order;
        level.addFreshEntity(ally);
        level.sendParticles(ParticleTypes.POOF, spot.x, spot.y + 0.5, spot.z, 10, 0.3, 0.4, 0.3, 0.02);
        track(ally);
        return ally;
    }

    /**
     * Brings out everyone not in the world. {@code which} is a name or uuid;
     * null/"all" brings out the whole camp. Returns how many came out.
     */
    public static int summon(ServerPlayer owner, String which) {
        // Works in two passes. The first removes matching, recovered entries from the list through
        // its iterator. The second unstows them and appends any failures back to the list. Adding
        // failures back inside the first loop would change the list under its own iterator.
        // Entries still recovering are reported and left in place.
        WarbandState s = state(owner.getUUID());
        long now = Compat.gameTime(owner.level());
        int count = 0;
        Iterator<WarbandState.Stowed> it = s.stowed.iterator();
        List<WarbandState.Stowed> toSummon = new ArrayList<>();
        while (it.hasNext()) {
            WarbandState.Stowed st = it.next();
            AllyRecord r = AllyRecord.fromJson(st.record);
            // A null or "all" matches everything. Otherwise the match is a case-insensitive name
            // or the exact UUID string.
            boolean match = which == null || which.equalsIgnoreCase("all")
                    || r.name.equalsIgnoreCase(which) || st.id.equals(which);
            if (!match) continue;
            if (st.recoverAt > now) {
                Compat.message(owner, Component.literal(r.name + " is still recovering ("
                        + ((st.recoverAt - now) / 20L + 59) / 60 + " min).").withStyle(ChatFormatting.GOLD), true);
                continue;
            }
            toSummon.add(st);
            it.remove();
        }
        for (WarbandState.Stowed st : toSummon) {
            if (unstow(st, owner) != null) count++;
            else s.stowed.add(st);
        }
        // dirty is set even when nothing matched. The horn sounds and the roster is pushed only if
        // someone actually came out.
        s.dirty = true;
        if (count > 0) {
            Compat.playSound(owner.level(), owner.getX(), owner.getY(), owner.getZ(), "minecraft:item.goat_horn.sound.5", 0.6f, 1.2f);
            pushRoster(owner);
        }
        return count;
    }

    /** Sends live allies matching {@code which} (a name, uuid or "all") to camp. */
    public static int stowByName(ServerPlayer owner, String which) {
        // which must not be null here. Downed allies are skipped. A recoverAt of 0 makes the body
        // summonable at once, and travelling = false keeps it from coming back on its own at the
        // next join.
        int n = 0;
        for (AllyEntity a : liveAllies(owner.getUUID())) {
            if ((which.equalsIgnoreCase("all") || a.record().name.equalsIgnoreCase(which)
                    || a.getUUID().toString().equals(which)) && !a.isDowned()) {
                if (stow(a, false, 0L)) n++;
            }
        }
        pushRoster(owner);
        return n;
    }

    /**
     * Searches live allies first and dismisses only the first match, discarding the entity without
     * a Fallen record. If none is live, it removes every stowed entry matching by id or name. Only
     * if none of those matched does it remove matching seen entries. It returns whether anything
     * was removed.
     */
    public static boolean dismiss(ServerPlayer owner, String which) {
        WarbandState s = state(owner.getUUID());
        for (AllyEntity a : liveAllies(owner.getUUID())) {
            if (a.record().name.equalsIgnoreCase(which) || a.getUUID().toString().equals(which)) {
                forgetSeen(a);
                Threat.forget(a);
                if (a.level() instanceof ServerLevel level) {
                    level.sendParticles(ParticleTypes.POOF, a.getX(), a.getY() + 0.5, a.getZ(), 12, 0.3, 0.4, 0.3, 0.02);
                }
                Compat.message(owner, Component.literal(a.record().fullName() + " leaves your service.").withStyle(ChatFormatting.GRAY), false);
                a.discard();
                pushRoster(owner);
                return true;
            }
        }
        boolean removed = s.stowed.removeIf(st -> st.id.equals(which) || AllyRecord.fromJson(st.record).name.equalsIgnoreCase(which));
        if (!removed) removed = s.seen.entrySet().removeIf(e -> e.getKey().equals(which) || e.getValue().name.equalsIgnoreCase(which));
        if (removed) {
            s.dirty = true;
            pushRoster(owner);
        }
        return removed;
    }

    // ---- orders

    public static Order orderFor(AllyEntity ally) {
        // The warband's order governs its members; the ally's own record is
        // only used while the warband state is not loaded.
        UUID owner = ally.ownerId();
        // An unowned ally holds. If the owner's state is loaded, the band's order wins over the
        // ally's own record.
        if (owner == null) return Order.HOLD;
        WarbandState s = STATES.get(owner);
        return s != null ? s.orderValue() : ally.record().orderValue();
    }

    /** True while the warband's fall-back order is still running. */
    public static boolean fallingBack(AllyEntity ally) {
        UUID owner = ally.ownerId();
        WarbandState s = owner == null ? null : STATES.get(owner);
        return s != null && s.orderValue() == Order.FALL_BACK
                && Compat.gameTime(ally.level()) < s.fallBackUntil;
    }


    /**
     * Looks up the focus UUID in the ally's own level. It returns null unless the band's order is
     * FOCUS with a target set, the call is on the server, and the target is a living entity that
     * is still alive.
     */
    public static LivingEntity focusFor(AllyEntity ally) {
        if (ally == null) return null;
        UUID owner = ally.ownerId();
        WarbandState s = owner == null ? null : STATES.get(owner);
        if (s == null || s.orderValue() != Order.FOCUS || s.focus == null) return null;
        if (!(ally.level() instanceof ServerLevel level)) return null;
        Entity e = level.getEntity(s.focus);
        return e instanceof LivingEntity living && living.isAlive() ? living : null;
    }

    /** Formation slot for an ally, recomputed by the server. */
    public static Vec3 slot(AllyEntity ally) {
        // Null when no slots have been computed for the owner, or when computeSlots left this ally
        // out because it was downed or in another dimension.
        UUID owner = ally.ownerId();
        Map<UUID, Vec3> slots = owner == null ? null : SLOTS.get(owner);
        return slots == null ? null : slots.get(ally.getUUID());
    }

    /**
     * A FOCUS order needs a living, alive target that is neither the owner nor one of the owner's
     * own allies. A GUARD_BANNER order needs a planted banner. Either refusal returns before any
     * state changes. On success the order goes to the band state and to each live ally's record,
     * with per-order side effects, and a forced party push follows.
     */
    public static void order(ServerPlayer owner, Order order, Entity focus) {
        WarbandState s = state(owner.getUUID());
        List<AllyEntity> band = liveAllies(owner.getUUID());
        if (order == Order.FOCUS) {
            if (!(focus instanceof LivingEntity living) || !living.isAlive()
                    || (focus instanceof AllyEntity a && a.isOwnedBy(owner)) || focus == owner) {
                Compat.message(owner, Component.literal("Look at an enemy to focus it.").withStyle(ChatFormatting.YELLOW), true);
                return;
            }
            s.focus = focus.getUUID();
        }
        if (order == Order.GUARD_BANNER && s.banner == null) {
            Compat.message(owner, Component.literal("Plant a Warbanner first.").withStyle(ChatFormatting.YELLOW), true);
            return;
        }
        if (order == Order.FALL_BACK) {
            // Fall back for eight seconds.
            s.fallBackUntil = Compat.gameTime(owner.level()) + 20L * 8L;
        }
        s.order = order.id();
        s.dirty = true;
        for (AllyEntity a : band) {
            a.record().order = order.id();
            if (order == Order.HOLD) a.setHoldPos(a.blockPosition());
            if (order == Order.FALL_BACK) a.setTarget(null);
            if (order == Order.FOCUS && focus instanceof LivingEntity target) a.setTarget(target);
        }
        Compat.message(owner, Component.literal("Warband: " + order.label()
                + (order == Order.FOCUS ? " " + focus.getName().getString() : "")).withStyle(ChatFormatting.GOLD), true);
        Compat.playSound(owner.level(), owner.getX(), owner.getY(), owner.getZ(), "minecraft:item.goat_horn.sound.0", 0.35f, 1.4f);
        pushParty(owner, true);
    }

    public static void formation(ServerPlayer owner, Formation formation) {
        WarbandState s = state(owner.getUUID());
        // A null argument cycles to the formation after the current one.
        Formation f = formation == null ? s.formationValue().next() : formation;
        s.formation = f.id();
        s.dirty = true;
        Compat.message(owner, Component.literal("Formation: " + f.label()).withStyle(ChatFormatting.GOLD), true);
        pushParty(owner, true);
    }

    /**
     * Removes any previous banner block first, then places the new one. On success it records the
     * position, dimension and yaw, and switches the band to GUARD_BANNER. Slots are computed at
     * once so the loop below reads positions around the new banner rather than stale ones.
     */
    public static void plantBanner(ServerPlayer owner, BlockPos pos, float yaw) {
        ServerLevel level = Compat.level(owner);
        WarbandState s = state(owner.getUUID());
        removeBanner(s);
        if (!Compat.placeWarbanner(level, pos, yaw)) {
            Compat.message(owner, Component.literal("The Warbanner needs open ground.").withStyle(ChatFormatting.YELLOW), true);
            return;
        }
        WarbandState.Banner b = new WarbandState.Banner();
        b.dimension = Compat.dimensionId(level);
        b.x = pos.getX();
        b.y = pos.getY();
        b.z = pos.getZ();
        b.yaw = yaw;
        s.banner = b;
        s.order = Order.GUARD_BANNER.id();
        s.dirty = true;
        Fx.bannerPlanted(level, Vec3.atBottomCenterOf(pos));
        computeSlots(owner);
        // Everyone guards the banner; those more than 24 blocks from their
        // slot are moved there.
        for (AllyEntity a : liveAllies(owner.getUUID())) {
            a.record().order = Order.GUARD_BANNER.id();
            a.setTarget(null);
            Vec3 slot = slot(a);
            // Only allies in the banner's level are moved. Example: an ally 30 blocks from its
            // slot gives 900 > 576, so it is teleported to a safe spot within 1 block of the slot.
            if (slot != null && a.level() == level && a.position().distanceToSqr(slot) > 24 * 24) {
                Vec3 spot = safeSpotNear(level, slot, 1);
                Compat.teleport(a, spot.x, spot.y, spot.z);
            }
        }
        Compat.message(owner, Component.literal("Warbanner planted. The band holds this ground.").withStyle(ChatFormatting.GOLD), true);
        pushParty(owner, true);
    }

    /**
     * Returns false when no banner is planted. Otherwise it removes the block, clears the record
     * and, if the band was guarding the banner, switches it to FOLLOW.
     */
    public static boolean liftBanner(ServerPlayer owner) {
        WarbandState s = state(owner.getUUID());
        if (s.banner == null) return false;
        removeBanner(s);
        s.banner = null;
        if (s.orderValue() == Order.GUARD_BANNER) s.order = Order.FOLLOW.id();
        s.dirty = true;
        Compat.message(owner, Component.literal("Warbanner lifted. The band follows you.").withStyle(ChatFormatting.GOLD), true);
        pushParty(owner, true);
        return true;
    }

    /**
     * Removes the block only when its level exists, the chunk is loaded and the block there is
     * still a warbanner. It does not clear s.banner; callers do that.
     */
    private static void removeBanner(WarbandState s) {
        if (s.banner == null || server == null) return;
        ServerLevel level = Compat.levelById(server, s.banner.dimension);
        BlockPos pos = new BlockPos(s.banner.x, s.banner.y, s.banner.z);
        if (level != null && level.isLoaded(pos) && Compat.isWarbanner(level, pos)) {
            Compat.removeBlock(level, pos);
        }
    }

    // ---- formation slots

    private static void computeSlots(ServerPlayer owner) {
        // Chooses an anchor and heading, collects eligible allies, asks Formation for their order
        // and for per-role offsets, and rotates each offset by the heading into a world position.
        // Under GUARD_BANNER with a banner, the anchor is the banner block's centre and the
        // banner's yaw. Otherwise it is the owner's position with a heading that follows movement.
        WarbandState s = state(owner.getUUID());
        Order order = s.orderValue();
        double ax, ay, az;
        float yaw;
        String dim;
        if (order == Order.GUARD_BANNER && s.banner != null) {
            ax = s.banner.x + 0.5;
            ay = s.banner.y;
            az = s.banner.z + 0.5;
            yaw = s.banner.yaw;
            dim = s.banner.dimension;
        } else {
            // Stable heading: recompute only as the owner actually drifts. Without
            // this a packed band turns cartwheels chasing atan2 of sub-block jitter.
            double[] last = ANCHORS.get(owner.getUUID());
            // Example: the owner moves 3 blocks toward +X since the last anchor. dx = 3 and dz = 0
            // give atan2(-3, 0) = -90 degrees, which is the game's yaw for facing +X.
            yaw = last == null ? owner.getYRot() : (float) last[3];
            if (last == null || Math.hypot(owner.getX() - last[0], owner.getZ() - last[2]) > 2.0) {
                if (last != null) {
                    yaw = (float) Math.toDegrees(Math.atan2(-(owner.getX() - last[0]), owner.getZ() - last[2]));
                }
                // The anchor array is rewritten only when the threshold is passed, so it records
                // where the heading was last fixed. The first call stores the owner's own facing.
                ANCHORS.put(owner.getUUID(), new double[]{owner.getX(), owner.getY(), owner.getZ(), yaw});
            }
            ax = owner.getX();
            ay = owner.getY();
            az = owner.getZ();
            dim = Compat.dimensionId(owner.level());
        }

        List<Formation.Member<UUID>> members = new ArrayList<>();
        Map<UUID, AllyEntity> byId = new HashMap<>();
        for (AllyEntity a : liveAllies(owner.getUUID())) {
            // Downed allies and allies outside the anchor's dimension get no slot, so slot()
            // returns null for them.
            if (a.isDowned() || !Compat.dimensionId(a.level()).equals(dim)) continue;
            members.add(new Formation.Member<>(a.getUUID(), a.role()));
            byId.put(a.getUUID(), a);
        }
        List<UUID> ordered = Formation.order(members);
        List<Role> roles = new ArrayList<>();
        for (UUID id : ordered) roles.add(byId.get(id).role());
        List<Formation.Offset> offsets = s.formationValue().offsets(roles);
        Map<UUID, Vec3> slots = new HashMap<>();
        for (int i = 0; i < ordered.size(); i++) {
            double[] w = offsets.get(i).toWorld(yaw);
            // Every slot shares the anchor's y. The offsets only move horizontally.
            slots.put(ordered.get(i), new Vec3(ax + w[0], ay, az + w[1]));
        }
        SLOTS.put(owner.getUUID(), slots);
    }

    // ---- join / leave / grace

    public static void join(ServerPlayer player) {
        // Travellers are restored 30 ticks after joining, through PENDING and tick, not
        // immediately.
        WarbandState s = state(player.getUUID());
        s.ownerName = Compat.playerName(player);
        PENDING.add(new Pending(player.getUUID(), Compat.gameTime(player.level()) + 30L));
    }

    /**
     * Stows every ally that is in the player's level, within 64 blocks, not downed, and under an
     * order that travels. Each is marked travelling so restoreTravellers brings it back on the
     * next join. The state is then saved and dropped with its slots and anchor. Allies that were
     * not stowed stay on as seen entries.
     */
    public static void leave(ServerPlayer player) {
        WarbandState s = state(player.getUUID());
        for (AllyEntity a : liveAllies(player.getUUID())) {
            if (a.level() == player.level() && a.distanceToSqr(player) < 64 * 64
                    && a.record().orderValue().travels() && !a.isDowned()) {
                stow(a, true, 0L);
            }
        }
        save(player.getUUID());
        STATES.remove(player.getUUID());
        SLOTS.remove(player.getUUID());
        ANCHORS.remove(player.getUUID());
        if (s.banner != null) {
            // The standard stands where it was planted.
        }
    }

    /**
     * Brings back only travelling entries, in the player's current level. Any that unstow cannot
     * restore are appended back.
     */
    private static void restoreTravellers(ServerPlayer player) {
        WarbandState s = state(player.getUUID());
        List<WarbandState.Stowed> back = new ArrayList<>();
        for (WarbandState.Stowed st : s.stowed) if (st.travelling) back.add(st);
        for (WarbandState.Stowed st : back) {
            s.stowed.remove(st);
            if (unstow(st, player) == null) s.stowed.add(st);
        }
        s.dirty = true;
        pushRoster(player);
    }

    // ---- recall

    private static void regroup(AllyEntity ally, ServerPlayer owner) {
        // In the same level, the ally is teleported within 3 blocks of the owner and its path is
        // cleared. Across levels, it is stowed and immediately unstowed. This relies on stow
        // appending the new entry, so the last element is the one just stowed.
        if (ally.level() == owner.level()) {
            Vec3 spot = safeSpotNear(Compat.level(owner), owner.position(), 3);
            Compat.teleport(ally, spot.x, spot.y, spot.z);
            ally.getNavigation().stop();
        } else if (stow(ally, true, 0L)) {
            WarbandState s = state(owner.getUUID());
            WarbandState.Stowed st = s.stowed.get(s.stowed.size() - 1);
            s.stowed.remove(st);
            if (unstow(st, owner) == null) s.stowed.add(st);
        }
    }

    /**
     * Finds every ally not already by your side and brings them to you.
     * Live ones are moved, unloaded ones are fetched through a forced chunk
     * load, and the camp is summoned. Returns the number being fetched.
     */
    public static int recall(ServerPlayer owner) {
        // Counts three sources. First, live allies that are not downed and are in another level or
        // more than 16 blocks away get regrouped. Next, every seen entry not in LIVE is handed to
        // startRecall. Last, everything at camp is summoned. n rises for each seen entry handed
        // over, whether or not startRecall actually queues a job.
        WarbandState s = state(owner.getUUID());
        int n = 0;
        for (AllyEntity a : liveAllies(owner.getUUID())) {
            if (!a.isDowned() && (a.level() != owner.level() || a.distanceToSqr(owner) > 16 * 16)) {
                regroup(a, owner);
                n++;
            }
        }
        // Iterates over a copy, since regrouping above and the later work can change the seen map.
        for (Map.Entry<String, WarbandState.Seen> e : new ArrayList<>(s.seen.entrySet())) {
            UUID id;
            try {
                id = UUID.fromString(e.getKey());
            } catch (IllegalArgumentException ex) {
                continue;
            }
            Map<UUID, AllyEntity> live = LIVE.get(owner.getUUID());
            if (live != null && live.containsKey(id)) continue;
            startRecall(owner, id, e.getValue());
            n++;
        }
        n += summon(owner, "all");
        return n;
    }

    /**
     * Force-loads the chunk holding the last-seen position and queues a job that waits 100 ticks.
     * It stops early if no server is set, the dimension cannot be found, or a job for this ally
     * already exists.
     */
    private static void startRecall(ServerPlayer owner, UUID ally, WarbandState.Seen seen) {
        if (server == null) return;
        ServerLevel level = Compat.levelById(server, seen.dimension);
        if (level == null) return;
        for (RecallJob job : RECALLS) if (job.ally().equals(ally)) return;
        // Flooring and then shifting right by 4 gives chunk coordinates for negative values too.
        // For example, x = -17.3 floors to -18, and -18 >> 4 = -2.
        int cx = (int) Math.floor(seen.x) >> 4;
        int cz = (int) Math.floor(seen.z) >> 4;
        Compat.forceChunk(level, cx, cz, true);
        RECALLS.add(new RecallJob(owner.getUUID(), ally, level, cx, cz, Compat.gameTime(level) + 100L));
    }

    /**
     * For each job, it regroups the ally if the entity is loaded and the owner is online. If the
     * job has expired or the owner is offline, it ends the job. With the owner online, it also
     * strikes the seen entry and tells the owner. Otherwise the job keeps waiting. A finished job
     * always un-forces its chunk before it is removed. server must be set, which tick ensures.
     */
    private static void tickRecalls() {
        Iterator<RecallJob> it = RECALLS.iterator();
        while (it.hasNext()) {
            RecallJob job = it.next();
            Entity e = job.level().getEntity(job.ally());
            ServerPlayer owner = server.getPlayerList().getPlayer(job.owner());
            boolean expired = Compat.gameTime(job.level()) > job.until();
            if (e instanceof AllyEntity ally && owner != null) {
                regroup(ally, owner);
            } else if (expired || owner == null) {
                if (owner != null) {
                    WarbandState s = state(job.owner());
                    WarbandState.Seen seen = s.seen.remove(job.ally().toString());
                    s.dirty = true;
                    if (seen != null) {
                        Compat.message(owner, Component.literal(seen.name
                                + " could not be found where they were last seen and was struck from the roll.").withStyle(ChatFormatting.GRAY), false);
                    }
                }
            } else {
                continue; // keep waiting
            }
            Compat.forceChunk(job.level(), job.chunkX(), job.chunkZ(), false);
            it.remove();
        }
    }

    /**
     * Tries up to 10 random columns within ±spread of the centre. Each column is scanned from 2
     * blocks above to 3 below the centre's height for two air blocks over a block with a sturdy
     * top face. It returns that block's centre, or the centre itself if nothing fits. With spread
     * 3, nextInt(7) - 3 gives offsets from -3 to 3.
     */
    private static Vec3 safeSpotNear(ServerLevel level, Vec3 centre, int spread) {
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = (int) Math.floor(centre.x) + RANDOM.nextInt(spread * 2 + 1) - spread;
            int z = (int) Math.floor(centre.z) + RANDOM.nextInt(spread * 2 + 1) - spread;
            for (int dy = 2; dy >= -3; dy--) {
                BlockPos pos = new BlockPos(x, (int) Math.floor(centre.y) + dy, z);
                if (level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir()
                        && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), net.minecraft.core.Direction.UP)) {
                    return new Vec3(x + 0.5, pos.getY(), z + 0.5);
                }
            }
        }
        return centre;
    }

    // ---- tick

    public static void tick(net.minecraft.server.MinecraftServer s) {
        // Pending restores and recall jobs run every tick. Slots and diff-only party pushes run
        // when t % 10 == 0. Upkeep runs when t % 20 == 5, which never falls on a slot tick. Dirty
        // states are saved every 6000 ticks, or five minutes.
        if (server == null) return;
        int t = s.getTickCount();
        if (!PENDING.isEmpty()) {
            Iterator<Pending> it = PENDING.iterator();
            while (it.hasNext()) {
                Pending p = it.next();
                ServerPlayer player = s.getPlayerList().getPlayer(p.owner());
                // A player who went offline before the delay ended is dropped from the queue.
                if (player == null) {
                    it.remove();
                    continue;
                }
                if (Compat.gameTime(player.level()) >= p.at()) {
                    restoreTravellers(player);
                    it.remove();
                }
            }
        }
        if (!RECALLS.isEmpty()) tickRecalls();
        if (t % 10 == 0) {
            for (ServerPlayer player : s.getPlayerList().getPlayers()) {
                // Only players with a loaded state or a live band are handled.
                if (LIVE.containsKey(player.getUUID()) || STATES.containsKey(player.getUUID())) {
                    computeSlots(player);
                    pushParty(player, false);
                }
            }
        }
        if (t % 20 == 5) {
            for (ServerPlayer player : s.getPlayerList().getPlayers()) {
                maintain(player);
            }
        }
        if (t % (20 * 60 * 5) == 0) {
            for (Map.Entry<UUID, WarbandState> e : new ArrayList<>(STATES.entrySet())) if (e.getValue().dirty) save(e.getKey());
        }
    }

    /**
     * Does nothing for owners whose state is not loaded. It drops a dead or missing focus back to
     * FOLLOW and clears a banner whose block is gone. It also regroups runaways under travelling
     * orders and, every tenth pass, restarts recalls for allies known only by their seen entry.
     */
    private static void maintain(ServerPlayer owner) {
        WarbandState s = STATES.get(owner.getUUID());
        if (s == null) return;
        // Focus requires the target to be alive in this dimension.
        if (s.orderValue() == Order.FOCUS && !focusStillValid(owner, s)) {
            s.order = Order.FOLLOW.id();
            s.focus = null;
            for (AllyEntity a : liveAllies(owner.getUUID())) a.record().order = s.order;
        }
        // Banner block gone: the standard is down.
        if (s.banner != null && server != null) {
            ServerLevel level = Compat.levelById(server, s.banner.dimension);
            BlockPos pos = new BlockPos(s.banner.x, s.banner.y, s.banner.z);
            // A missing level or an unloaded chunk leaves the banner recorded. It is cleared only
            // when its loaded position no longer holds a warbanner.
            if (level == null || !level.isLoaded(pos) || !Compat.isWarbanner(level, pos)) {
                if (level != null && level.isLoaded(pos)) {
                    s.banner = null;
                    if (s.orderValue() == Order.GUARD_BANNER) s.order = Order.FOLLOW.id();
                    Compat.message(owner, Component.literal("Your Warbanner was taken down. The band follows you.").withStyle(ChatFormatting.YELLOW), true);
                }
            } else if (owner.tickCount % 40 < 20) {
                level.sendParticles(Compat.dust(Fx.GOLD, 1.0f), pos.getX() + 0.5, pos.getY() + 2.2, pos.getZ() + 0.5, 3, 0.15, 0.4, 0.15, 0.0);
            }
        }
        // Runaways are brought back unless they guard ground.
        int teleport = FellowshipConfig.INSTANCE.teleportDistance;
        for (AllyEntity a : liveAllies(owner.getUUID())) {
            // Orders that do not travel, such as holding or guarding ground, are never teleported
            // here.
            if (a.isDowned() || !s.orderValue().travels()) continue;
            // The distance is compared squared. For example, a teleportDistance of 32 gives 1024.
            if (a.level() != owner.level() || a.distanceToSqr(owner) > (double) teleport * teleport) {
                // Regrouping waits while the owner is airborne and not riding, because it places
                // allies near the owner's current position.
                if (owner.onGround() || owner.isPassenger()) regroup(a, owner);
            }
        }
        // Recall strays last seen out in the world.
        if (s.orderValue().travels() && owner.tickCount % 200 < 20) {
            Map<UUID, AllyEntity> live = LIVE.getOrDefault(owner.getUUID(), Map.of());
            for (Map.Entry<String, WarbandState.Seen> e : new ArrayList<>(s.seen.entrySet())) {
                try {
                    UUID id = UUID.fromString(e.getKey());
                    if (!live.containsKey(id)) startRecall(owner, id, e.getValue());
                } catch (IllegalArgumentException ignored) {
                    // A key that is not a UUID is removed, since it can never be recalled.
                    s.seen.remove(e.getKey());
                }
            }
        }
    }

    /**
     * The first ally in LIVE's insertion order that is still alive, or null.
     */
    private static AllyEntity firstAlly(ServerPlayer owner) {
        List<AllyEntity> band = liveAllies(owner.getUUID());
        return band.isEmpty() ? null : band.get(0);
    }

    /**
     * With any live ally, validity is judged through focusFor in that ally's level. With none, the
     * focus is looked up in the owner's own level. Returns false if no focus is set.
     */
    private static boolean focusStillValid(ServerPlayer owner, WarbandState s) {
        // Resolve via the routing accessor so a dead/missing focus is detected.
        AllyEntity first = firstAlly(owner);
        if (first != null) return focusFor(first) != null;
        if (s.focus != null && owner.level() instanceof ServerLevel level) {
            Entity e = level.getEntity(s.focus);
            return e instanceof LivingEntity living && living.isAlive();
        }
        return false;
    }

    // ---- wire

    public static void pushParty(ServerPlayer owner, boolean force) {
        // Builds the compact party message: the order, formation, banner flag, cap, roster and
        // camp counts, plus one object per live ally. Allies are sorted by role rank and then
        // UUID, so identical band states always give identical text and the unchanged check below
        // works.
        WarbandState s = state(owner.getUUID());
        JsonObject msg = Net.message("party");
        msg.addProperty("order", s.orderValue().label());
        msg.addProperty("oid", s.orderValue().id());
        msg.addProperty("formation", s.formationValue().label());
        msg.addProperty("banner", s.banner != null);
        msg.addProperty("cap", FellowshipConfig.INSTANCE.partySize);
        msg.addProperty("roster", s.rosterSize());
        msg.addProperty("camp", s.stowed.size());
        JsonArray allies = new JsonArray();
        List<AllyEntity> band = new ArrayList<>(liveAllies(owner.getUUID()));
        band.sort((a, b) -> a.role().rank() != b.role().rank()
                ? Integer.compare(a.role().rank(), b.role().rank())
                : a.getUUID().compareTo(b.getUUID()));
        for (AllyEntity a : band) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.getId());
            o.addProperty("n", a.record().name);
            o.addProperty("c", a.record().classId);
            o.addProperty("cn", a.allyClass().name);
            o.addProperty("ro", a.role().name());
            o.addProperty("col", a.allyClass().colorRgb());
            o.addProperty("lv", a.record().level);
            // Rounds to one decimal. For example, 13.46 × 10 = 134.6, which rounds to 135, giving
            // 13.5.
            o.addProperty("hp", Math.round(a.getHealth() * 10f) / 10.0);
            o.addProperty("mhp", Math.round(a.getMaxHealth() * 10f) / 10.0);
            // Downed time is rounded up to whole seconds, for example (41 + 19) / 20 = 3. The
            // revive fraction is sent as a whole percentage.
            o.addProperty("d", a.isDowned() ? (a.downedTicks() + 19) / 20 : 0);
            o.addProperty("r", a.isDowned() ? Math.round(a.reviveFraction() * 100) : 0);
            o.addProperty("far", a.level() != owner.level() || a.distanceToSqr(owner) > 48 * 48);
            allies.add(o);
        }
        msg.add("a", allies);
        String text = Net.write(msg);
        // Unforced pushes from the 10-tick pass send nothing when the text matches the last
        // message, so an idle band costs no traffic.
        if (force || !text.equals(s.lastParty)) {
            s.lastParty = text;
            Services.PLATFORM.sendToPlayer(owner, text);
        }
        // Refresh the roster now and then while it was opened recently.
        Long watch = ROSTER_WATCH.get(owner.getUUID());
        // The roster is resent only if watchRoster was called within the last 40 ticks, and only
        // on ticks where owner.tickCount mod 40 is below 10.
        if (watch != null && Compat.gameTime(owner.level()) - watch < 40L && owner.tickCount % 40 < 10) {
            sendRoster(owner);
        }
    }

    /** Marks the player as having the roster open, so hp and positions in
     *  it stay live. */
    public static void watchRoster(ServerPlayer owner) {
        ROSTER_WATCH.put(owner.getUUID(), Compat.gameTime(owner.level()));
    }

    /**
     * The roster is resent if it was watched within the last 200 ticks (10 seconds), and the party
     * message is always force-pushed.
     */
    private static void pushRoster(ServerPlayer owner) {
        Long watch = ROSTER_WATCH.get(owner.getUUID());
        if (watch != null && Compat.gameTime(owner.level()) - watch < 200L) sendRoster(owner);
        pushParty(owner, true);
    }

    public static void openRoster(ServerPlayer owner, AllyEntity focus) {
        // Watch first, then send: the watch is what lets it ride along.
        watchRoster(owner);
        sendRoster(owner);
        JsonObject msg = Net.message("open");
        // When no ally is given, an empty id is sent.
        msg.addProperty("id", focus == null ? "" : focus.getUUID().toString());
        Services.PLATFORM.sendToPlayer(owner, Net.write(msg));
    }

    /**
     * Builds the full roster in three groups. Live allies are "downed" or "active" with a distance
     * or dimension. Seen entries without a live entity are "away", with their last-seen
     * coordinates. Stowed entries are "recovering" or "camp". The Remembrance list of fallen
     * allies follows. Seen keys that are not UUIDs are skipped.
     */
    public static void sendRoster(ServerPlayer owner) {
        WarbandState s = state(owner.getUUID());
        long now = Compat.gameTime(owner.level());
        JsonObject msg = Net.message("roster");
        msg.addProperty("cap", FellowshipConfig.INSTANCE.partySize);
        msg.addProperty("order", s.orderValue().label());
        msg.addProperty("oid", s.orderValue().id());
        msg.addProperty("formation", s.formationValue().label());
        msg.addProperty("permadeath", FellowshipConfig.INSTANCE.permadeath);
        msg.addProperty("regalia", regaliaPieces(owner));

        JsonArray allies = new JsonArray();
        Map<UUID, AllyEntity> live = LIVE.getOrDefault(owner.getUUID(), Map.of());
        for (AllyEntity a : liveAllies(owner.getUUID())) {
            String where = a.level() != owner.level()
                    ? Compat.dimensionName(a.level())
                    : (int) Math.sqrt(a.distanceToSqr(owner)) + " blocks away";
            JsonObject entry = rosterEntry(a.getUUID().toString(), a.record(), a.isDowned() ? "downed" : "active", where, a.getHealth(), a.getMaxHealth());
            entry.addProperty("eid", a.getId());
            allies.add(entry);
        }
        for (Map.Entry<String, WarbandState.Seen> e : s.seen.entrySet()) {
            try {
                if (live.containsKey(UUID.fromString(e.getKey()))) continue;
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            WarbandState.Seen seen = e.getValue();
            // Only name, class and level come from the seen entry. Every other record field keeps
            // its default, and health is sent as 0 of 0.
            AllyRecord r = new AllyRecord();
            r.name = seen.name;
            r.classId = seen.classId;
            r.level = seen.level;
            allies.add(rosterEntry(e.getKey(), r, "away", "last seen at " + (int) seen.x + " " + (int) seen.y + " " + (int) seen.z, 0, 0));
        }
        for (WarbandState.Stowed st : s.stowed) {
            AllyRecord r = AllyRecord.fromJson(st.record);
            String state = st.recoverAt > now ? "recovering" : "camp";
            String where = st.recoverAt > now
                    ? "recovering, " + ((st.recoverAt - now) / 20L + 59) / 60 + " min"
                    : "at camp";
            // Stowed allies are shown at their computed full health, from class health at their
            // level times the trait health multiplier, for both hp and max.
            double max = r.allyClass().health(r.level) * Progression.healthMultiplier(r.traitList());
            allies.add(rosterEntry(st.id, r, state, where, max, max));
        }
        msg.add("allies", allies);

        JsonArray fallen = new JsonArray();
        for (WarbandState.Fallen f : s.fallen) {
            JsonObject o = new JsonObject();
            o.addProperty("name", f.name);
            // Class name, role and colour are looked up again from the stored class id on each
            // send.
            o.addProperty("cls", ClassCatalog.get(f.classId).name);
            o.addProperty("rid", ClassCatalog.get(f.classId).role().name());
            o.addProperty("col", ClassCatalog.get(f.classId).colorRgb());
            o.addProperty("lv", f.level);
            o.addProperty("day", f.day);
            o.addProperty("cause", f.cause);
            o.addProperty("headline", f.headline);
            JsonArray lines = new JsonArray();
            f.chronicle.forEach(lines::add);
            o.add("lines", lines);
            fallen.add(o);
        }
        msg.add("fallen", fallen);
        Services.PLATFORM.sendToPlayer(owner, Net.write(msg));
    }

    /**
     * Flattens one record into the object the roster screen reads: identity, class and ability,
     * level and xp progress, morale, rounded health, state and location, traits, combat stats and
     * chronicle lines. Shared by the live, away and camp groups.
     */
    private static JsonObject rosterEntry(String id, AllyRecord r, String state, String where, double hp, double maxHp) {
        AllyClass c = r.allyClass();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", r.name);
        o.addProperty("epithet", r.epithet);
        o.addProperty("cls", c.name);
        o.addProperty("role", c.role().label());
        o.addProperty("rid", c.role().name());
        o.addProperty("col", c.colorRgb());
        o.addProperty("ability", c.abilityName);
        o.addProperty("abilityText", c.abilityDescription);
        o.addProperty("lv", r.level);
        o.addProperty("xp", r.xp);
        o.addProperty("xpNext", Progression.xpToNext(r.level));
        o.addProperty("title", Progression.title(r.level));
        o.addProperty("morale", r.morale);
        o.addProperty("moraleState", Progression.moraleState(r.morale));
        o.addProperty("hp", Math.round(hp * 10) / 10.0);
        o.addProperty("mhp", Math.round(maxHp * 10) / 10.0);
        o.addProperty("state", state);
        o.addProperty("where", where);
        o.addProperty("headline", Chronicle.headline(r));
        o.addProperty("sworn", r.swornDay);

        JsonArray traits = new JsonArray();
        for (Trait t : r.traitList()) {
            JsonObject to = new JsonObject();
            to.addProperty("n", t.label());
            to.addProperty("d", t.description());
            traits.add(to);
        }
        o.add("traits", traits);

        JsonObject stats = new JsonObject();
        stats.addProperty("kills", r.stats.kills);
        stats.addProperty("bosses", r.stats.bossKills);
        stats.addProperty("bossFights", r.stats.bossFights);
        stats.addProperty("downs", r.stats.downs);
        stats.addProperty("revives", r.stats.revivesGiven);
        stats.addProperty("healing", Math.round(r.stats.healing));
        o.add("stats", stats);

        JsonArray lines = new JsonArray();
        for (String line : Chronicle.lines(r.chronicle)) lines.add(line);
        o.add("lines", lines);
        return o;
    }

    /**
     * "In the world" counts seen entries, which include live allies because track writes a seen
     * entry for each one.
     */
    public static String describe(UUID owner) {
        WarbandState s = state(owner);
        return String.format(Locale.ROOT, "%d in the world, %d at camp, %d fallen; order %s, formation %s%s",
                s.seen.size(), s.stowed.size(), s.fallen.size(),
                s.orderValue().label(), s.formationValue().label(), s.banner == null ? "" : ", banner planted");
    }
}
