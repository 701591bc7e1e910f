package tn.nightbeam.better_with_gold.platform.services;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

/**
 * These are loader-specific operations that shared code calls through one interface.
 */
public interface IPlatformHelper {

    /**
     * Gets the name of the current platform
     *
     * @return The name of the current platform.
     */
    String getPlatformName();

    /**
     * Checks if a mod with the given id is loaded.
     *
     * @param modId The mod to check if it is loaded.
     * @return True if the mod is loaded, false otherwise.
     */
    boolean isModLoaded(String modId);

    /**
     * Check if the game is currently in a development environment.
     *
     * @return True if in a development environment, false otherwise.
     */
    boolean isDevelopmentEnvironment();

    /**
     * The name is derived only from isDevelopmentEnvironment: "development" or "production".
     */
    default String getEnvironmentName() {

        return isDevelopmentEnvironment() ? "development" : "production";
    }

    /** The platform's config directory. */
    Path configDirectory();

    /** Sends a JSON payload from the server to one player. */
    void sendToPlayer(ServerPlayer player, String json);

    /** Sends a JSON payload from a client to the server. */
    void sendToServer(String json);
}
