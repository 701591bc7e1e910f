package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import tn.nightbeam.better_with_gold.compat.Compat;

/**
 * Client-only NeoForge wiring for the fellowship HUD and command input.
 *
 * <p>Loader-specific NeoForge wiring. In a dedicated server this class is never loaded
 * ({@code @EventBusSubscriber(value = Dist.CLIENT)}).
 *
 * <p>The nested {@link ModBus} handles registration events (key mappings, entity renderers,
 * GUI layers); this outer class handles {@link ClientTickEvent} and
 * {@link ClientPlayerNetworkEvent.LoggingOut}. Client logic is delegated to
 * {@link ClientSetup}, {@link FellowshipHud} and {@link FellowshipKeys}.
 */
@EventBusSubscriber(modid = "better_with_gold", value = Dist.CLIENT)
public final class NeoForgeClient {
    private NeoForgeClient() {}

    /** Registration events - key mappings, entity renderers and GUI layers, client side. */
    @EventBusSubscriber(modid = "better_with_gold", value = Dist.CLIENT)
    public static final class ModBus {
        private ModBus() {}

        /**
         * Every mapping from FellowshipKeys.all() is registered here. A mapping left out of that
         * list never reaches the controls screen.
         */
        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) {
            FellowshipKeys.all().forEach(event::register);
        }

        @SubscribeEvent
        public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
            // Adapts this event to ClientSetup's RendererSink, so ClientSetup registers renderers
            // through the sink instead of the event.
            ClientSetup.renderers(new ClientSetup.RendererSink() {
                @Override
                public <T extends Entity> void register(EntityType<? extends T> type,
                        EntityRendererProvider<T> provider) {
                    // The shared type parameter T ties the provider to the entity type it is
                    // registered for.
                    event.registerEntityRenderer(type, provider);
                }
            });
        }

        /**
         * The second lambda argument (the tracker) is ignored. FellowshipHud.render receives only
         * the graphics.
         */
        @SubscribeEvent
        public static void layers(RegisterGuiLayersEvent event) {
            // Party frames slot above the vanilla hotbar.
            event.registerAbove(VanillaGuiLayers.HOTBAR, Compat.id("better_with_gold", "party_frames"),
                    (graphics, tracker) -> FellowshipHud.render(graphics));
        }
    }

    /** Updates the fellowship key bindings every client tick. */
    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Runs in the Post phase, after the client has finished its tick.
        FellowshipKeys.tick(Minecraft.getInstance());
    }

    /** Lets the client setup reset its state on disconnect. */
    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientSetup.disconnected();
    }
}
