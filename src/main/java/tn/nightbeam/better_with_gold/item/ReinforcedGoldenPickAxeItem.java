/*
 * Makes a pickaxe from the reinforced golden material, with attack damage 1 and speed modifier
 * -2.8.
 */
package tn.nightbeam.better_with_gold.item;

import net.minecraft.world.item.Item;

@SuppressWarnings("removal")
public class ReinforcedGoldenPickAxeItem extends Item {
	public ReinforcedGoldenPickAxeItem(Item.Properties properties) {
		super(properties.pickaxe(ModToolMaterials.REINFORCED_GOLDEN, 1, -2.8F));
	}
}
