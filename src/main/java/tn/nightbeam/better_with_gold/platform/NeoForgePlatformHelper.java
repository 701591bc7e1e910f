/*
 * Implements the platform services on NeoForge. It reports the platform name, asks the mod list
 * whether a mod is loaded, and takes development mode and the config directory from FML. It sends
 * JSON text across the network wrapped in the mod's two payload types, one for each direction.
 */
package tn.nightbeam.better_with_gold.platform;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;

import tn.nightbeam.better_with_gold.net.NeoForgePayloads;
import tn.nightbeam.better_with_gold.platform.services.IPlatformHelper;

/** The NeoForge side of {@link IPlatformHelper}. */
public class NeoForgePlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "NeoForge";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // Development mode is simply any environment FML does not mark as production.
        return !FMLLoader.isProduction();
    }

    @Override
    public Path configDirectory() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public void sendToPlayer(ServerPlayer player, String json) {
        // Wraps the JSON text in the server-to-client payload for that one player.
        PacketDistributor.sendToPlayer(player, new NeoForgePayloads.ToClient(json));
    }

    @Override
    public void sendToServer(String json) {
        // Uses the client-to-server payload.
        PacketDistributor.sendToServer(new NeoForgePayloads.ToServer(json));
    }
}
