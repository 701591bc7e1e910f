/*
 * Registers the mod's items with NeoForge: a listener on the mod event bus hands ModItems.register
 * a callback that builds each item from properties stamped with its registry id and adds it to the
 * item registry.
 */
package tn.nightbeam.better_with_gold.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

/** NeoForge item registration (via its event bus). */
public final class NeoForgeModItems {
	private NeoForgeModItems() {}

	public static void register(IEventBus bus) {
		bus.addListener((RegisterEvent event) -> {
			// Only the item pass registers anything.
			if (!event.getRegistryKey().equals(Registries.ITEM))
				return;
			ModItems.register((id, factory) -> {
				Item item = factory.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)));
				// The supplier hands back the item already built, and that same instance is
				// returned to ModItems.
				event.register(Registries.ITEM, id, () -> item);
				return item;
			});
		});
	}
}
