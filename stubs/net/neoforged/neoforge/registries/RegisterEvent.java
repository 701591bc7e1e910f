// Stand-in for NeoForge's RegisterEvent: posted once per registry; register puts values into that registry; see shared/standin.md.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> key;
    private final Registry<?> registry;

    /** The event for the built-in registry with this key (BuiltInRegistries.ITEM, ENTITY_TYPE, ...). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RegisterEvent(ResourceKey<? extends Registry<?>> key) {
        this.key = key;
        this.registry = BuiltInRegistries.byKey((ResourceKey) key);
        if (registry == null) throw new IllegalArgumentException("No registry " + key);
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return key;
    }

    /** Registers the value when this event is for that registry; for any other registry it does nothing. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, Identifier id, Supplier<T> value) {
        if (registryKey.equals(key)) ((Registry<T>) registry).register(id, value.get());
    }
}
