// Stand-in for Minecraft's Level: a flat world of blocks, its clocks and entity lookups; see shared/standin.md.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    /** Blocks below this height are stone, unless set otherwise. */
    public static final int GROUND = 64;
    public static final int MIN_Y = -64, MAX_Y = 320;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> setBlocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final RandomSource random = RandomSource.create();
    protected long gameTime, dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return clientSide; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long t) { dayTime = t; }
    public DamageSources damageSources() { return damageSources; }
    public RandomSource getRandom() { return random; }
    /**
     * Always null here, while a server-side Level in Minecraft returns its running server.
     */
    public MinecraftServer getServer() { return null; }

    // ---- entities
    /** Every loaded entity. */
    public abstract Iterable<Entity> getAllEntities();
    public abstract Entity getEntity(int id);
    public abstract List<? extends Player> players();
    /**
     * Adds nothing and returns false, while a server level in Minecraft adds the entity to the
     * world.
     */
    public boolean addFreshEntity(Entity e) { return false; }

    public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }
    public Player getNearestPlayer(Entity from, double maxDistance) {
        Player best = null;
        double bestD = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : players()) {
            double d = p.distanceToSqr(from);
            if (p != from && p.isAlive() && d <= bestD) { best = p; bestD = d; }
        }
        return best;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    // ---- blocks: stone below y 64, air above, unless set
    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = setBlocks.get(pos);
        if (s != null) return s;
        return (pos.getY() < GROUND && pos.getY() >= MIN_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }
    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates, block entity changes or client sync
        // happen here, which Minecraft performs as the flags ask.
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return false;
        setBlocks.put(pos, state);
        return true;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    /**
     * dropBlock is ignored: nothing drops and no break particles or sound play, unlike Minecraft.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return removeBlock(pos, false); }
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    /**
     * Always true here; Minecraft answers false for positions in chunks that are not loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }
    /** Every block that was set, by position (including ones set back to air or stone). */
    public Map<BlockPos, BlockState> getSetBlocks() { return Collections.unmodifiableMap(setBlocks); }
    /** The nearest set block of that kind within radius (chessboard distance), if any. */
    public Optional<BlockPos> findNearest(Block block, BlockPos from, int radius) {
        BlockPos best = null;
        for (Map.Entry<BlockPos, BlockState> e : setBlocks.entrySet()) {
            BlockPos p = e.getKey();
            if (!e.getValue().is(block) || Math.abs(p.getX() - from.getX()) > radius || Math.abs(p.getY() - from.getY()) > radius
                    || Math.abs(p.getZ() - from.getZ()) > radius) continue;
            if (best == null || p.distSqr(from) < best.distSqr(from)) best = p;
        }
        return Optional.ofNullable(best);
    }
    /** Y of the first air block above the highest non-air block in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = GROUND;
        for (Map.Entry<BlockPos, BlockState> e : setBlocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == x && p.getZ() == z && !e.getValue().isAir()) top = Math.max(top, p.getY() + 1);
        }
        while (top > MIN_Y && getBlockState(new BlockPos(x, top - 1, z)).isAir()) top--;
        return top;
    }
    /** The height an entity at (x, y, z) would land on: the top of the first solid block at or below y. */
    public double groundBelow(double x, double y, double z) {
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        for (int by = (int) Math.ceil(y) - 1; by >= MIN_Y; by--) {
            if (getBlockState(new BlockPos(bx, by, bz)).isSolid()) return by + 1;
        }
        return MIN_Y - 200;
    }

    private static final Holder<Biome> PLAINS = new Holder<Biome>() {
        @Override public Biome value() { return Biome.PLAINS; }
        public String getRegisteredName() { return "minecraft:plains"; }
    };
    /** Plains everywhere. */
    public Holder<Biome> getBiome(BlockPos pos) { return PLAINS; }

    // ---- effects: no sound here
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + dimension.location() + "]"; }
}
