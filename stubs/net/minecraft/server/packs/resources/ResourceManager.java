// Stand-in for Minecraft's ResourceManager: finds files of the loaded resources; see shared/standin.md.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface ResourceManager {
    /** The file at assets/NAMESPACE/PATH, if present. */
    Optional<Resource> getResource(Identifier id);
}
