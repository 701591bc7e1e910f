/*
 * Names the tool material the mod's reinforced tools share, bound to the vanilla gold material.
 */
package tn.nightbeam.better_with_gold.item;

import net.minecraft.world.item.ToolMaterial;

/** Tool materials of the mod's tools. */
public final class ModToolMaterials {
	/** No stats of its own are known, so the reinforced tools use gold's. */
	public static final ToolMaterial REINFORCED_GOLDEN = ToolMaterial.GOLD;

	private ModToolMaterials() {}
}
