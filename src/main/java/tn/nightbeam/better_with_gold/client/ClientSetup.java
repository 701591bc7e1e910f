/*
 * Registers the client entity renderers and clears client-side state on disconnect. Allies get
 * AllyRenderer and threat labels a NoopRenderer, so the labels draw nothing. disconnected resets
 * the mirrored party data and the skin cache, so neither carries into the next session.
 */
package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import tn.nightbeam.better_with_gold.registry.ModEntities;

/** Client-only wiring the loader entry points call into. Renderers are registered through a {@link RendererSink}. */
public final class ClientSetup {
	private ClientSetup() {
	}

	public static void renderers(RendererSink sink) {
		sink.register(ModEntities.ALLY.get(), AllyRenderer::new);
		sink.register(ModEntities.THREAT_LABEL.get(), NoopRenderer::new);
	}

	public static void disconnected() {
		ClientFellowship.reset();
		AllyRenderer.clearCache();
	}

	public interface RendererSink {
		<T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider);
	}
}
