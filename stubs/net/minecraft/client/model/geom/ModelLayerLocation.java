// Stand-in for Minecraft's ModelLayerLocation: names a model layer; see shared/standin.md.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
}
