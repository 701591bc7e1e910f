// Stand-in for NeoForge's Dist: only what the mod calls; see shared/standin.md.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
