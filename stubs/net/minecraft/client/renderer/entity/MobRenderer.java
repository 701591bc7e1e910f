// Stand-in for Minecraft's MobRenderer; see shared/standin.md.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Mob;

/**
 * M is unbounded here, where Minecraft requires an EntityModel.
 */
public abstract class MobRenderer<T extends Mob, S extends LivingEntityRenderState, M> extends LivingEntityRenderer<T, S, M> {
    protected MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }
}
