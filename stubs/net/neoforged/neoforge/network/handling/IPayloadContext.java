// Stand-in for NeoForge's IPayloadContext: only what the mod calls; see shared/standin.md.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Runs the task (in-process there is only the one thread). */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** The sender for a payload to the server, the receiving client's player for one to the client. */
    Player player();
}
