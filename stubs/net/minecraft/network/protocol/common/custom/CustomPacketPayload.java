// Stand-in for Minecraft's CustomPacketPayload: only what the mod calls; see shared/standin.md.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The payload's channel id; implementing records name it as plain Type. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
