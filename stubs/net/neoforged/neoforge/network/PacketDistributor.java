// Stand-in for NeoForge's PacketDistributor: in-process delivery through the registered codec and handler; see shared/standin.md.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The server player the single client plays as, or null while it is not connected (set by the console host). */
    public static ServerPlayer connection;

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player != null && player == connection)
            deliver(PayloadRegistrar.TO_CLIENT, payload, clientPlayer());
    }

    public static void sendToServer(CustomPacketPayload payload) {
        // The server handler has already run when this returns, whereas NeoForge sends the packet
        // and handles it later on the other side.
        if (connection != null) deliver(PayloadRegistrar.TO_SERVER, payload, connection);
    }

    /** The player the client plays as, in-process the same object as its server player. */
    private static Player clientPlayer() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? null : mc.player.player();
    }

    /** Encodes the payload into a buffer, decodes a copy from it, and hands the copy to the handler. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Channel<?>> map,
            CustomPacketPayload payload, Player player) {
        PayloadRegistrar.Channel<T> channel = (PayloadRegistrar.Channel<T>) map.get(payload.type());
        if (channel == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = channel.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, (T) payload);
        T copy = codec.decode(buf);
        channel.handler().handle(copy, new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once on the caller's thread; NeoForge's context queues it for
                // the main thread instead.
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public Player player() {
                return player;
            }
        });
    }
}
