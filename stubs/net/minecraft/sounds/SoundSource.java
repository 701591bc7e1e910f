// Stand-in for Minecraft's SoundSource: only what the stand-ins call; see shared/standin.md.
package net.minecraft.sounds;

/** The volume category of a sound. */
public enum SoundSource {
    MASTER, NEUTRAL, PLAYERS, HOSTILE, BLOCKS
}
