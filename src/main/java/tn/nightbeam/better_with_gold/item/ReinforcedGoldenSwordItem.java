/*
 * Makes a sword whose properties the reinforced golden material fills in, with damage 3 and speed
 * modifier -2.4.
 */
package tn.nightbeam.better_with_gold.item;

import net.minecraft.world.item.Item;

@SuppressWarnings("removal")
public class ReinforcedGoldenSwordItem extends Item {
	public ReinforcedGoldenSwordItem(Item.Properties properties) {
		super(ModToolMaterials.REINFORCED_GOLDEN.applySwordProperties(properties, 3, -2.4F));
	}
}
