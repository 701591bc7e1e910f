// Stand-in for Minecraft's HumanoidRenderState; see shared/standin.md.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.model.HumanoidModel;

/**
 * Holds only arm poses, unlike Minecraft's.
 */
public class HumanoidRenderState extends LivingEntityRenderState {
    public HumanoidModel.ArmPose leftArmPose = HumanoidModel.ArmPose.EMPTY;
    public HumanoidModel.ArmPose rightArmPose = HumanoidModel.ArmPose.EMPTY;
}
