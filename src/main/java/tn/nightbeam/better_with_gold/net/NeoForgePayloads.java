/*
 * Registers, under version "1", two custom payloads that carry JSON text between client and
 * server, each a record holding one string. Packets from a client go to Fellowship.handle together
 * with the sending server player, and packets from the server go to ClientFellowship.handle. Both
 * handlers are queued with enqueueWork instead of running on the network thread. Each codec writes
 * and reads a UTF string capped at 1,000,000 characters.
 */
package tn.nightbeam.better_with_gold.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import tn.nightbeam.better_with_gold.ally.Fellowship;
import tn.nightbeam.better_with_gold.client.ClientFellowship;
import tn.nightbeam.better_with_gold.compat.Compat;

/** NeoForge payload handling (NeoForge's own custom-payload API). */
public final class NeoForgePayloads {
	private NeoForgePayloads() {}

	public static void register(RegisterPayloadHandlersEvent event) {
		event.registrar("1")
				.playToServer(ToServer.TYPE, ToServer.CODEC, (ToServer payload, IPayloadContext context) -> context.enqueueWork(() -> {
					// Packets whose context holds no server player are dropped.
					if (context.player() instanceof ServerPlayer sp)
						Fellowship.handle(sp, payload.json());
				}))
				.playToClient(ToClient.TYPE, ToClient.CODEC, (ToClient payload, IPayloadContext context) -> context.enqueueWork(() -> ClientFellowship.handle(payload.json())));
	}

	public record ToServer(String json) implements CustomPacketPayload {
		public static final Type<ToServer> TYPE = new Type<>(Compat.id("better_with_gold", "c2s"));
		/**
		 * Reading a string longer than the 1,000,000 cap fails instead of building the record.
		 */
		public static final StreamCodec<FriendlyByteBuf, ToServer> CODEC = StreamCodec.of((buf, p) -> buf.writeUtf(p.json(), 1_000_000), buf -> new ToServer(buf.readUtf(1_000_000)));

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record ToClient(String json) implements CustomPacketPayload {
		/**
		 * The separate paths c2s and s2c give each direction its own type id.
		 */
		public static final Type<ToClient> TYPE = new Type<>(Compat.id("better_with_gold", "s2c"));
		public static final StreamCodec<FriendlyByteBuf, ToClient> CODEC = StreamCodec.of((buf, p) -> buf.writeUtf(p.json(), 1_000_000), buf -> new ToClient(buf.readUtf(1_000_000)));

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}
}
