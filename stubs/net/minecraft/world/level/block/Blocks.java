// Stand-in for Minecraft's Blocks: the few blocks the flat world and the mod use.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class Blocks {
    private Blocks() {}
    private static final Map<String, Block> BY_ID = new LinkedHashMap<>();

    public static final Block AIR = add(new Block("minecraft:air", false));
    public static final Block STONE = add(new Block("minecraft:stone", true));
    public static final Block DIRT = add(new Block("minecraft:dirt", true));
    public static final Block GRASS_BLOCK = add(new Block("minecraft:grass_block", true));
    public static final Block FARMLAND = add(new Block("minecraft:farmland", true));
    public static final Block DIRT_PATH = add(new Block("minecraft:dirt_path", true));
    public static final Block WATER = add(new Block("minecraft:water", false));
    public static final Block BELL = add(new Block("minecraft:bell", false));
    public static final Block WHITE_BANNER = add(new BannerBlock("minecraft:white_banner"));
    public static final Block YELLOW_BANNER = add(new BannerBlock("minecraft:yellow_banner"));

    /**
     * Records the block only in this file's id map, while Minecraft's Blocks registers each one in
     * the block registry.
     */
    private static Block add(Block b) { BY_ID.put(b.id(), b); return b; }
    /** The block by id ("minecraft:" may be left out). */
    public static Optional<Block> byId(String id) { return Optional.ofNullable(BY_ID.get(id.contains(":") ? id : "minecraft:" + id)); }
}
