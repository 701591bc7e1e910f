// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer type payload codecs are given; see shared/standin.md.
package net.minecraft.network;

/**
 * Adds nothing in this stub; Minecraft's class also carries the registry access.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
