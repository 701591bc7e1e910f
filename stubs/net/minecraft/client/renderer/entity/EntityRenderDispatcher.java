// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity type; see shared/standin.md.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
    private final NoopRenderer<Entity> noop = new NoopRenderer<>(context);

    /** Called by EntityRenderersEvent.RegisterRenderers: the renderer is made at once. */
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(context));
    }

    public Map<EntityType<?>, EntityRenderer<?, ?>> renderers() {
        return renderers;
    }

    /** The type's renderer; a type without one (the vanilla mobs here) gets a NoopRenderer. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<? super E, ?> getRenderer(E entity) {
        return (EntityRenderer<? super E, ?>) renderers.getOrDefault(entity.getType(), noop);
    }

    /** The texture the entity's renderer picks for it now (null when its renderer has none, e.g. NoopRenderer). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Identifier texture(Entity entity) {
        EntityRenderer renderer = getRenderer(entity);
        EntityRenderState state = renderer.createRenderState(entity, 1.0F);
        return renderer instanceof LivingEntityRenderer living ? living.getTextureLocation((LivingEntityRenderState) state) : null;
    }
}
