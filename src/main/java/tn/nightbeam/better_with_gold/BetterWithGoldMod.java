/*
 * Wires the mod into NeoForge at load time. The constructor registers items, creative tabs and
 * entities on the mod bus and queues payload registration there. It then adds listeners on the
 * global game bus that forward server start, stop and post-tick, player login and logout, incoming
 * damage, deaths and command registration to Fellowship and FellowshipCommands. No state is kept
 * here; each listener just unwraps its event and passes on the server, player, entity or
 * dispatcher.
 */
package tn.nightbeam.better_with_gold;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import tn.nightbeam.better_with_gold.ally.Fellowship;
import tn.nightbeam.better_with_gold.command.FellowshipCommands;
import tn.nightbeam.better_with_gold.net.NeoForgePayloads;
import tn.nightbeam.better_with_gold.registry.NeoForgeModEntities;
import tn.nightbeam.better_with_gold.registry.NeoForgeModItems;
import tn.nightbeam.better_with_gold.registry.NeoForgeModTabs;

/**
 * NeoForge entry point. Registers the mod's content and bridges server, player, combat and
 * command events into {@link Fellowship}.
 */
@Mod(Constants.MOD_ID)
public class BetterWithGoldMod {

    public BetterWithGoldMod(IEventBus modBus) {
        NeoForgeModItems.register(modBus);
        NeoForgeModTabs.register(modBus);
        NeoForgeModEntities.register(modBus);
        // Payload registration is passed as a listener rather than called now, so it runs when the
        // mod bus fires its event.
        modBus.addListener(NeoForgePayloads::register);

        // Gameplay events go through the global game bus, not the mod bus.
        IEventBus bus = NeoForge.EVENT_BUS;

        // ---- server lifecycle -----------------------------------------------------------
        bus.addListener(ServerStartedEvent.class, e -> Fellowship.serverStarted(e.getServer()));
        bus.addListener(ServerStoppingEvent.class, e -> Fellowship.serverStopping(e.getServer()));
        bus.addListener(ServerTickEvent.Post.class, e -> Fellowship.tick(e.getServer()));

        // ---- player presence ------------------------------------------------------------
        bus.addListener(PlayerEvent.PlayerLoggedInEvent.class, e -> {
            // Only ServerPlayer instances reach Fellowship; any other player entity is ignored.
            if (e.getEntity() instanceof ServerPlayer p) Fellowship.join(p);
        });
        bus.addListener(PlayerEvent.PlayerLoggedOutEvent.class, e -> {
            if (e.getEntity() instanceof ServerPlayer p) Fellowship.leave(p);
        });

        // ---- combat: Fellowship decides whether incoming damage goes through ------------
        bus.addListener(LivingIncomingDamageEvent.class, e -> {
            // Cancelling the event stops the damage from being applied at all when Fellowship
            // refuses it.
            if (!Fellowship.allowDamage(e.getEntity(), e.getSource(), e.getAmount()))
                e.setCanceled(true);
        });
        // ---- deaths that were not cancelled ---------------------------------------------
        bus.addListener(LivingDeathEvent.class, e -> {
            // Skips deaths that an earlier listener already cancelled.
            if (!e.isCanceled()) Fellowship.onDeath(e.getEntity(), e.getSource());
        });

        // ---- commands -------------------------------------------------------------------
        bus.addListener(RegisterCommandsEvent.class, e -> FellowshipCommands.register(e.getDispatcher()));

        BetterWithGold.init();
    }
}
