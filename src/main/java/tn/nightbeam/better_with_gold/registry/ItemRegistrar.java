package tn.nightbeam.better_with_gold.registry;

import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Registers and returns an Item built from its properties under the given id.
 * Each platform's registry supplies this.
 */
@FunctionalInterface
public interface ItemRegistrar {
	/**
	 * The factory gets the properties prepared for id. The Item it returns is the one that is
	 * registered and returned.
	 */
	Item register(Identifier id, Function<Item.Properties, Item> itemFactory);
}
