// Stand-in for NeoForge's RegisterPayloadHandlersEvent: only what the mod calls; see shared/standin.md.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    /** In-process both sides always speak the same version, so it is not checked. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
