/*
 * Holds the entity-type suppliers and id strings shared across platforms. Both suppliers stay null
 * until registration assigns them, so calling get on them earlier throws.
 */
package tn.nightbeam.better_with_gold.registry;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.ThreatLabelEntity;

/**
 * Shared entity-type suppliers, set once the entity types are registered.
 */
public final class ModEntities {
	public static Supplier<EntityType<AllyEntity>> ALLY = null;
	public static Supplier<EntityType<ThreatLabelEntity>> THREAT_LABEL = null;

	/**
	 * These ids become the registry paths under better_with_gold.
	 */
	public static final String ALLY_ID = "ally";
	public static final String THREAT_LABEL_ID = "aggro_label";

	private ModEntities() {}
}
