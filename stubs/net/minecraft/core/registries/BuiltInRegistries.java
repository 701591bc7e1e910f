// Stand-in for Minecraft's BuiltInRegistries: only what the mod and the other stand-ins call; see shared/standin.md.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** The registries themselves. The vanilla items are in ITEM as soon as this class is loaded. */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);
    private static final List<Registry<?>> ALL = List.of(ITEM, ENTITY_TYPE, CREATIVE_MODE_TAB);

    static {
        // ITEM is filled when this class loads; Minecraft fills its registries in its bootstrap
        // and then freezes them, refusing later registrations, which this stub never does.
        Items.bootstrap();
    }

    private BuiltInRegistries() {
    }

    /** The registry with this key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> r : ALL) if (r.key().equals(key)) return (Registry<T>) r;
        return null;
    }
}
