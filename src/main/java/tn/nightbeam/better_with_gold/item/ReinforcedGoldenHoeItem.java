/*
 * Makes a hoe from the reinforced golden material, with attack damage 0 and speed modifier -3.
 */
package tn.nightbeam.better_with_gold.item;

import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;

@SuppressWarnings("removal")
public class ReinforcedGoldenHoeItem extends HoeItem {
	public ReinforcedGoldenHoeItem(Item.Properties properties) {
		super(ModToolMaterials.REINFORCED_GOLDEN, 0, -3, properties);
	}
}
