// Stand-in for Minecraft's RenderLayerParent: a renderer that owns render layers; see shared/standin.md.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<S, M> {
    M getModel();
}
