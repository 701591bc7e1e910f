// Stand-in for Minecraft's SoundEvent: only what the mod calls; see shared/standin.md.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, known by its id; nothing is played. */
public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier id) {
        return new SoundEvent(id);
    }
}
