// Stand-in for Minecraft's ModelPart: a baked model layer, with no geometry here; see shared/standin.md.
package net.minecraft.client.model.geom;

/**
 * Only the layer name is held, with no cubes or children.
 */
public record ModelPart(ModelLayerLocation layer) {
}
