// Stand-in for Minecraft's EntityModelSet: bakes model layers (no geometry here); see shared/standin.md.
package net.minecraft.client.model.geom;

public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        // Any layer bakes here, even one that was never registered, while Minecraft throws.
        return new ModelPart(layer);
    }
}
