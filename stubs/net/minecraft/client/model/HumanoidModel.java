// Stand-in for Minecraft's HumanoidModel: a model that draws nothing; see shared/standin.md.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/**
 * Only the root part is kept, while Minecraft's model also holds the limb parts.
 */
public class HumanoidModel<S extends HumanoidRenderState> {
    private final ModelPart root;

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    public ModelPart root() {
        return root;
    }

    /** How an arm is held. */
    public enum ArmPose { EMPTY, ITEM, BOW_AND_ARROW }
}
