// Stand-in for NeoForge's ClientTickEvent: posted on NeoForge.EVENT_BUS by Minecraft.tick(); see shared/standin.md.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** After the client has ticked. */
    public static class Post extends ClientTickEvent {
    }
}
