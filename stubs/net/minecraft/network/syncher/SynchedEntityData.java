// Stand-in for Minecraft's SynchedEntityData: a plain value map (client and server share the entity in-process).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SynchedEntityData {
    private static final AtomicInteger NEXT = new AtomicInteger();
    private final Map<Integer, Object> values;

    private SynchedEntityData(Map<Integer, Object> values) { this.values = values; }

    /** A new accessor with an id no other accessor has. */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT.getAndIncrement(), serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) { return (T) values.get(key.id()); }
    /**
     * Only stores the value; Minecraft also marks it dirty and calls the entity's
     * onSyncedDataUpdated when the value changes.
     */
    public <T> void set(EntityDataAccessor<T> key, T value) { values.put(key.id(), value); }
    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) { set(key, value); }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();
        public Builder(Object entity) {}
        public <T> Builder define(EntityDataAccessor<T> key, T value) { values.put(key.id(), value); return this; }
        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
