// Stand-in for Minecraft's Gui: the open screen and the HUD layers; see shared/standin.md.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class Gui {
    private final Minecraft minecraft;
    private final List<Map.Entry<Identifier, GuiLayer>> layers = new ArrayList<>();
    private Screen screen;
    public final Hud hud = new Hud();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        // The vanilla hotbar draws nothing here; mod layers go above it.
        layers.add(Map.entry(VanillaGuiLayers.HOTBAR, (graphics, partialTick) -> {}));
    }

    public Screen screen() {
        return screen;
    }

    /**
     * Replaces the open screen; the new one is initialised at the GUI size. Opening one from play
     * frees the mouse with the pointer at the centre of the surface.
     */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        if (old != null) old.removed();
        this.screen = screen;
        // Screens always get a fixed 480 by 270 size here, while Minecraft uses the window's
        // scaled GUI size.
        if (screen != null) screen.init(minecraft, 480, 270);
        if (old == null && screen != null) minecraft.move(240, 135);
    }

    /** Called by RegisterGuiLayersEvent.registerAbove. */
    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getKey().equals(other)) {
                layers.add(i + 1, Map.entry(id, layer));
                return;
            }
        }
        throw new IllegalArgumentException("No GUI layer " + other);
    }

    /** The layers in drawing order, bottom first. */
    public Map<Identifier, GuiLayer> layers() {
        Map<Identifier, GuiLayer> map = new LinkedHashMap<>();
        layers.forEach(e -> map.put(e.getKey(), e.getValue()));
        return map;
    }

    /** The HUD; hidden (F1) draws no HUD. */
    public static class Hud {
        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}
