/*
 * Makes a shovel from the reinforced golden material through the vanilla shovel constructor, with
 * damage 1.5 and speed -3.
 */
package tn.nightbeam.better_with_gold.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShovelItem;

@SuppressWarnings("removal")
public class ReinforcedGoldenShovelItem extends ShovelItem {
	public ReinforcedGoldenShovelItem(Item.Properties properties) {
		super(ModToolMaterials.REINFORCED_GOLDEN, 1.5F, -3, properties);
	}
}
