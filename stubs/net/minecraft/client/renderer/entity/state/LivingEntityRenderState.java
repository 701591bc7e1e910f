// Stand-in for Minecraft's LivingEntityRenderState; see shared/standin.md.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.Pose;

/**
 * Keeps few of Minecraft's fields.
 */
public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot;
    public Pose pose = Pose.STANDING;
    public float scale = 1.0F;
}
