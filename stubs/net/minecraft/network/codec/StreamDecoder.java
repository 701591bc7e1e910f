// Stand-in for Minecraft's StreamDecoder: only what the mod calls; see shared/standin.md.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
