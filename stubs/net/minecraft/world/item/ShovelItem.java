// Stand-in for Minecraft's ShovelItem: only what the mod calls; see shared/standin.md.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A shovel: used on any face but the bottom of grass or dirt with air above, it flattens it to a dirt path. */
public class ShovelItem extends Item {
    public ShovelItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.shovel(material, attackDamage, attackSpeed));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (context.getClickedFace() == Direction.DOWN || !level.getBlockState(pos.above()).isAir()
                || !(state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT))) {
            return InteractionResult.PASS;
        }
        // Unlike Minecraft, which also plays the flattening sound and damages the shovel, this
        // stub only sets the block.
        level.setBlock(pos, Blocks.DIRT_PATH.defaultBlockState(), 11);
        return InteractionResult.SUCCESS;
    }
}
