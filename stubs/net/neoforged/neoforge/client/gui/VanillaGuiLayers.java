// Stand-in for NeoForge's VanillaGuiLayers: only the layer the mod names; see shared/standin.md.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");

    private VanillaGuiLayers() {
    }
}
