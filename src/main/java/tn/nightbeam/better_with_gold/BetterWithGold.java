/*
 * Holds the shared init step, which only logs the mod's name.
 */
package tn.nightbeam.better_with_gold;

public final class BetterWithGold {

    public static void init() {
        Constants.LOG.info("Initializing {}", Constants.MOD_NAME);
    }

    private BetterWithGold() {
    }
}
