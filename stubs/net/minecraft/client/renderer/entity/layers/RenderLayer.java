// Stand-in for Minecraft's RenderLayer: an extra layer drawn over an entity (nothing here); see shared/standin.md.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.renderer.entity.RenderLayerParent;

/**
 * There is no render method, unlike Minecraft's layers.
 */
public abstract class RenderLayer<S, M> {
    protected final RenderLayerParent<S, M> parent;

    protected RenderLayer(RenderLayerParent<S, M> parent) {
        this.parent = parent;
    }
}
