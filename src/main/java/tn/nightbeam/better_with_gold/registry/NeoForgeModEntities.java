/*
 * Hooks two listeners onto the mod event bus. On the entity-type registration event it builds the
 * ally and threat-label types, registers them under better_with_gold ids and publishes them
 * through ModEntities. On attribute creation it attaches the ally's attributes. The second
 * listener reads ModEntities.ALLY, so it relies on the registration event having run first.
 */
package tn.nightbeam.better_with_gold.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.ThreatLabelEntity;
import tn.nightbeam.better_with_gold.compat.Compat;

/** NeoForge entity registration (via its event bus). */
public final class NeoForgeModEntities {
	private NeoForgeModEntities() {}

	public static void register(IEventBus bus) {
		bus.addListener((RegisterEvent event) -> {
			// RegisterEvent fires once per registry, so every registry other than entity types is
			// ignored.
			if (!event.getRegistryKey().equals(Registries.ENTITY_TYPE))
				return;

			EntityType<AllyEntity> ally = EntityType.Builder.of(AllyEntity::new, MobCategory.MISC)
					.sized(0.6F, 1.8F)
					.clientTrackingRange(10)
					.build(key(ModEntities.ALLY_ID));
			// The label is tiny, is never saved with the world or summonable by command, and sends
			// position updates every 5 ticks.
			EntityType<ThreatLabelEntity> label = EntityType.Builder.of(ThreatLabelEntity::new, MobCategory.MISC)
					.sized(0.05F, 0.05F)
					.noSave()
					.noSummon()
					.clientTrackingRange(6)
					.updateInterval(5)
					.build(key(ModEntities.THREAT_LABEL_ID));

			event.register(Registries.ENTITY_TYPE, Compat.id("better_with_gold", ModEntities.ALLY_ID), () -> ally);
			event.register(Registries.ENTITY_TYPE, Compat.id("better_with_gold", ModEntities.THREAT_LABEL_ID), () -> label);
			ModEntities.ALLY = () -> ally;
			ModEntities.THREAT_LABEL = () -> label;
		});

		bus.addListener((EntityAttributeCreationEvent event) -> event.put(ModEntities.ALLY.get(), AllyEntity.createAttributes().build()));
	}

	private static ResourceKey<EntityType<?>> key(String name) {
		return ResourceKey.create(Registries.ENTITY_TYPE, Compat.id("better_with_gold", name));
	}
}
