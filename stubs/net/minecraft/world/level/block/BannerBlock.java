// Stand-in for Minecraft's BannerBlock: a standing banner, turned by ROTATION (0..15, sixteenths of a turn).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BannerBlock extends Block {
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 15);

    public BannerBlock(String id) { super(id, false); }
}
