// Stand-in for NeoForge's IPayloadHandler: only what the mod calls; see shared/standin.md.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
