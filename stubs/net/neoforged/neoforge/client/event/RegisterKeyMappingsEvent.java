// Stand-in for NeoForge's RegisterKeyMappingsEvent: the console host posts it at start; see shared/standin.md.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** Only registered mappings get key presses. */
    public void register(KeyMapping mapping) {
        KeyMapping.register(mapping);
    }
}
