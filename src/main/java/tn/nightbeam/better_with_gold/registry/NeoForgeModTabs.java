/*
 * Registers one creative tab, keyed by the mod id as both namespace and path, that lists every
 * entry of ModItems.ALL with the warbanner as its icon; it is built only during the creative-tab
 * registration pass.
 */
package tn.nightbeam.better_with_gold.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

import tn.nightbeam.better_with_gold.Constants;

/** The mod's creative tab, holding every item of the mod. */
public final class NeoForgeModTabs {
	private NeoForgeModTabs() {}

	public static void register(IEventBus bus) {
		bus.addListener((RegisterEvent event) -> {
			if (!event.getRegistryKey().equals(Registries.CREATIVE_MODE_TAB))
				return;
			// Icon and contents are read when the tab is shown, after the items exist.
			CreativeModeTab tab = CreativeModeTab.builder()
					.title(Component.translatable("itemGroup." + Constants.MOD_ID))
					.icon(() -> new ItemStack(ModItems.WARBANNER))
					.displayItems((params, output) -> {
						// ALL is walked again each time the tab's contents are rebuilt, and items
						// appear in the tab in the order ALL lists them.
						for (Item item : ModItems.ALL)
							output.accept(item);
					})
					.build();
			event.register(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath(Constants.MOD_ID, Constants.MOD_ID), () -> tab);
		});
	}
}
