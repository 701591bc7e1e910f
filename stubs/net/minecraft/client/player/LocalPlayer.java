// Stand-in for Minecraft's LocalPlayer: the client's view of the single (in-process) player; see shared/standin.md.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer {
    private final Player player;

    public LocalPlayer(Player player) {
        this.player = player;
    }

    /** The server's player this client plays as. */
    public Player player() {
        return player;
    }
}
