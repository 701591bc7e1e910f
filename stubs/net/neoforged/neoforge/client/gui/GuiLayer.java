// Stand-in for NeoForge's GuiLayer: one layer of the HUD; see shared/standin.md.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface GuiLayer {
    void render(GuiGraphicsExtractor graphics, float partialTick);
}
