package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.Minecraft;

/** Opens client screens. */
public final class ScreenOpener {
    private ScreenOpener() {}

    /** Open the roster on the given ally, unless an unrelated screen is already open. */
    public static void openRoster(String allyId) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player there is nothing to open the roster for.
        if (mc.player == null) return;
        // Replaces a roster or command wheel already open; any other screen is left in place.
        if (mc.gui.screen() != null && !(mc.gui.screen() instanceof RosterScreen)
                && !(mc.gui.screen() instanceof CommandWheelScreen)) return;
        mc.gui.setScreen(new RosterScreen(allyId));
    }
}
