/*
 * Makes an axe from the reinforced golden material, with attack damage 6 and speed modifier -3.1.
 */
package tn.nightbeam.better_with_gold.item;

import net.minecraft.world.item.Item;

@SuppressWarnings("removal")
public class ReinforcedGoldenAxeItem extends Item {
	public ReinforcedGoldenAxeItem(Item.Properties properties) {
		super(properties.axe(ModToolMaterials.REINFORCED_GOLDEN, 6, -3.1F));
	}
}
