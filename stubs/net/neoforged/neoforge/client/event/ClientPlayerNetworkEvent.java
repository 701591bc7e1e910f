// Stand-in for NeoForge's ClientPlayerNetworkEvent: posted on NeoForge.EVENT_BUS by Minecraft.disconnect(); see shared/standin.md.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * LoggingOut carries no player or connection here, unlike NeoForge's.
 */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client's player leaves the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
