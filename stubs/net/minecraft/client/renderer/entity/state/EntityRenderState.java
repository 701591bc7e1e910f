// Stand-in for Minecraft's EntityRenderState: what a renderer takes from an entity; see shared/standin.md.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public double x, y, z;
    public float ageInTicks;
    public float boundingBoxWidth, boundingBoxHeight;
    public int outlineColor;
    public Component nameTag;
    public final List<Object> shadowPieces = new ArrayList<>();
}
