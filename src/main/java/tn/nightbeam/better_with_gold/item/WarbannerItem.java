/*
 * Turns right-clicks with a single, rare Warbanner item into calls on Warbands. Clicking a block
 * plants the banner beside the clicked face, and clicking the air tries to lift it back. Both
 * paths do nothing on the client or for a player that is not a server player, so only the server
 * changes banner state. The tooltip adds two grey translated lines.
 */
package tn.nightbeam.better_with_gold.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;

/**
 * The Warbanner.
 *
 * Right-click a block face to plant the banner there.
 * Right-click in the air to lift it back into an item.
 */
public class WarbannerItem extends Item {

	public WarbannerItem(Item.Properties properties) {
		super(properties.stacksTo(1).rarity(Rarity.RARE));
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Player player = context.getPlayer();
		// On the client, or for a player that is not a server player, this reports success without
		// acting, so planting happens only on the server.
		if (context.getLevel().isClientSide() || !(player instanceof ServerPlayer sp))
			return InteractionResult.SUCCESS;
		// A click on the top face puts the banner in the block above. Any other face uses the
		// neighbouring block on that side, so clicking the east face of (5,64,5) gives (6,64,5).
		BlockPos spot = context.getClickedFace() == Direction.UP
				? context.getClickedPos().above()
				: context.getClickedPos().relative(context.getClickedFace());
		// Warbands decides what planting does, and it gets the player's yaw at the moment of the
		// click along with the spot.
		Warbands.plantBanner(sp, spot, player.getYRot());
		return InteractionResult.CONSUME;
	}

	/** Right-click in the air to lift the planted banner; hints at planting if there is none to lift. */
	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		if (!level.isClientSide() && player instanceof ServerPlayer sp) {
			// liftBanner returns false when nothing was lifted, and only then is the yellow hint
			// sent, with the final true flag passed to Compat.message.
			if (!Warbands.liftBanner(sp)) {
				Compat.message(sp, Component.literal("Use the Warbanner on the ground to plant it.")
						.withStyle(ChatFormatting.YELLOW), true);
			}
		}
		// Success is returned on both sides, whether or not a banner was lifted.
		return InteractionResult.SUCCESS;
	}

	@Override
	public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, TooltipDisplay tooltipDisplay,
			Consumer<Component> tooltip, TooltipFlag flag) {
		tooltip.accept(Component.translatable("item.better_with_gold.warbanner.desc1").withStyle(ChatFormatting.GRAY));
		tooltip.accept(Component.translatable("item.better_with_gold.warbanner.desc2").withStyle(ChatFormatting.GRAY));
	}
}
