// Stand-in for Minecraft's ServerLevel: ticks entities, unloads far chunks, saves entities; see shared/standin.md.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.core.BlockPos;

public class ServerLevel extends Level {
    /** Chunks farther than this (chessboard) from every player unload, unless forced. */
    public static final int VIEW_CHUNKS = 8;

    private final MinecraftServer server;
    private final Map<Integer, Entity> loaded = new LinkedHashMap<>();
    private final List<Entity> aside = new ArrayList<>();
    private final Set<ChunkPos> forced = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    // ---- entities
    @Override public Iterable<Entity> getAllEntities() { return new ArrayList<>(loaded.values()); }
    @Override
    public Entity getEntity(int id) {
        Entity e = loaded.get(id);
        return e == null || e.isRemoved() ? null : e;
    }
    public Entity getEntity(UUID id) {
        for (Entity e : loaded.values()) if (!e.isRemoved() && e.getUUID().equals(id)) return e;
        return null;
    }
    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : loaded.values()) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** Adds the entity: loaded (onAddedToLevel) if its chunk is active, else kept aside until it is. */
    @Override
    public boolean addFreshEntity(Entity e) {
        if ((e.isRemoved() && e.getRemovalReason().shouldDestroy()) || contains(e.getUUID())) return false;
        e.setLevel(this);
        if (e instanceof ServerPlayer || isActive(chunkOf(e))) load(e);
        else aside.add(e);
        return true;
    }
    private boolean contains(UUID id) {
        for (Entity e : loaded.values()) if (e.getUUID().equals(id)) return true;
        for (Entity e : aside) if (e.getUUID().equals(id)) return true;
        return false;
    }
    private void load(Entity e) {
        e.unsetRemoved();
        loaded.put(e.getId(), e);
        e.onAddedToLevel();
    }
    /** Called by Entity.setRemoved: takes it out; a chunk unload keeps it aside. */
    public void entityRemoved(Entity e) {
        if (loaded.get(e.getId()) == e) {
            loaded.remove(e.getId());
            if (e.getRemovalReason() == Entity.RemovalReason.UNLOADED_TO_CHUNK) aside.add(e);
            e.onRemovedFromLevel();
        } else if (e.getRemovalReason().shouldDestroy()) {
            aside.remove(e);
        }
    }
    /** Entities in unloaded chunks, not ticked and not found by getEntity. */
    public List<Entity> getUnloadedEntities() { return List.copyOf(aside); }

    // ---- chunks
    private static ChunkPos chunkOf(Entity e) { return ChunkPos.containing(e.getX(), e.getZ()); }
    public boolean setChunkForced(int x, int z, boolean force) {
        return force ? forced.add(new ChunkPos(x, z)) : forced.remove(new ChunkPos(x, z));
    }
    public Set<ChunkPos> getForcedChunks() { return Set.copyOf(forced); }
    /** A chunk is active when forced or within 8 chunks of a player here. */
    public boolean isActive(ChunkPos c) {
        if (forced.contains(c)) return true;
        // The distance is fixed here; Minecraft uses the configured view and simulation distances,
        // and entities tick only within the simulation distance.
        for (ServerPlayer p : players()) if (chunkOf(p).getChessboardDistance(c) <= VIEW_CHUNKS) return true;
        return false;
    }
    @Override public boolean isLoaded(BlockPos pos) { return isActive(new ChunkPos(pos)); }

    /** Unloads entities whose chunk went inactive and loads those whose chunk came back. */
    private void updateChunks() {
        for (Entity e : new ArrayList<>(loaded.values())) {
            if (!(e instanceof ServerPlayer) && !e.isRemoved() && !isActive(chunkOf(e))) e.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        }
        for (Entity e : new ArrayList<>(aside)) {
            if (isActive(chunkOf(e))) {
                aside.remove(e);
                load(e);
            }
        }
    }

    // ---- ticking
    /** One tick: the clocks advance, chunks load or unload, every loaded entity ticks (passengers after their vehicle). */
    public void tick() {
        gameTime++;
        // Day time always advances here; Minecraft advances it only while the daylight cycle game
        // rule is on.
        dayTime++;
        updateChunks();
        for (Entity e : new ArrayList<>(loaded.values())) {
            if (e.isRemoved() || (e.getVehicle() != null && !e.getVehicle().isRemoved() && e.getVehicle().level() == this)) continue;
            tickEntity(e);
        }
    }
    private void tickEntity(Entity e) {
        e.tickCount++;
        e.tick();
        for (Entity p : e.getPassengers()) if (!p.isRemoved() && p.level() == this) tickEntity(p);
    }

    // ---- effects: nothing is drawn
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Always 0 here; Minecraft returns how many players the particles were sent to.
        return 0;
    }

    // ---- saving: <world>/entities/<namespace>/<path>.json holds the saveable entities
    private Path file(Path worldDir) {
        // Entities are stored as JSON here; Minecraft keeps them in region files inside the
        // dimension's entities folder.
        return worldDir.resolve("entities").resolve(dimension().location().getNamespace()).resolve(dimension().location().getPath() + ".json");
    }
    public void save(Path worldDir) throws IOException {
        JsonArray all = new JsonArray();
        List<Entity> every = new ArrayList<>(loaded.values());
        every.addAll(aside);
        for (Entity e : every) {
            if (e instanceof ServerPlayer) continue;
            JsonObject o = new JsonObject();
            if (e.save(ValueOutput.of(o))) all.add(o);
        }
        Path f = file(worldDir);
        Files.createDirectories(f.getParent());
        try (Writer w = Files.newBufferedWriter(f)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(all, w);
        }
        Files.writeString(f.resolveSibling(f.getFileName() + ".time"), gameTime + " " + dayTime);
        StringBuilder blocks = new StringBuilder();
        getSetBlocks().forEach((p, b) -> blocks.append(p.getX() + " " + p.getY() + " " + p.getZ() + " " + b.getBlock().id() + "\n"));
        Files.writeString(f.resolveSibling(f.getFileName() + ".blocks"), blocks);
    }
    /** Reads the saved entities back; each goes through addFreshEntity. */
    public void load(Path worldDir) throws IOException {
        Path f = file(worldDir);
        Path time = f.resolveSibling(f.getFileName() + ".time");
        if (Files.exists(time)) {
            String[] t = Files.readString(time).trim().split(" ");
            gameTime = Long.parseLong(t[0]);
            dayTime = Long.parseLong(t[1]);
        }
        Path blocks = f.resolveSibling(f.getFileName() + ".blocks");
        if (Files.exists(blocks)) for (String line : Files.readAllLines(blocks)) {
            String[] b = line.split(" ");
            net.minecraft.world.level.block.Blocks.byId(b[3]).ifPresent(k -> setBlock(
                    new BlockPos(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2])), k.defaultBlockState(), 3));
        }
        if (!Files.exists(f)) return;
        JsonArray all;
        try (Reader r = Files.newBufferedReader(f)) {
            all = JsonParser.parseReader(r).getAsJsonArray();
        }
        for (JsonElement el : all) {
            JsonObject o = el.getAsJsonObject();
            Entity e = create(o, this);
            if (e != null) addFreshEntity(e);
        }
    }
    /** Makes an entity from saved data with an "id" field, or null when the type is unknown. */
    public static Entity create(JsonObject saved, Level level) {
        if (!saved.has("id")) return null;
        Entity e = EntityType.byString(saved.get("id").getAsString()).map(t -> (Entity) t.create(level)).orElse(null);
        if (e != null) e.load(ValueInput.of(saved));
        return e;
    }
}
