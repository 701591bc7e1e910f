// Stand-in for the optional RPG Attribute System's API that ally/RasBridge reaches by reflection; see shared/standin.md.
package tn.nightbeam.ras.api;

import net.minecraft.world.entity.player.Player;

public final class RasApi {
    private RasApi() {
    }

    /** The player's RPG level; in this stand-in, the player's experience level. */
    public static int getLevel(Player player) {
        return player.experienceLevel;
    }
}
