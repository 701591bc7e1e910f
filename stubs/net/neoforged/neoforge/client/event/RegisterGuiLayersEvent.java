// Stand-in for NeoForge's RegisterGuiLayersEvent: the console host posts it at start; see shared/standin.md.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
    /** Adds a HUD layer drawn right above {@code other} (into Minecraft's gui). */
    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        Minecraft.getInstance().gui.registerAbove(other, id, layer);
    }
}
