// Stand-in for Minecraft's SoundManager: no sound is played; see shared/standin.md.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    /**
     * Nothing is played, unlike Minecraft.
     */
    public void play(SimpleSoundInstance sound) {
    }
}
