/*
 * Defines the single-stack Greater Golden Hammer item. On every enemy hit it runs the normal item
 * behaviour first and then hands the target's level, the target and the attacker to the hammer's
 * hit procedure.
 */
package tn.nightbeam.better_with_gold.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import tn.nightbeam.better_with_gold.procedures.GreaterGoldenHammerLivingEntityIsHitWithToolProcedure;

/** The Greater Golden Hammer: a hit adds the attacker's fall distance as damage. */
public class GreaterGoldenHammerItem extends Item {
	public GreaterGoldenHammerItem(Item.Properties properties) {
		// `stacksTo(1)` is applied to whatever properties the registrar passes in.
		super(properties.stacksTo(1));
	}

	@Override
	public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		super.hurtEnemy(stack, target, attacker);
		GreaterGoldenHammerLivingEntityIsHitWithToolProcedure.execute(target.level(), target, attacker);
	}
}
