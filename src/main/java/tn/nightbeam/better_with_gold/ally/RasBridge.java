package tn.nightbeam.better_with_gold.ally;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;

import tn.nightbeam.better_with_gold.Constants;
import tn.nightbeam.better_with_gold.platform.Services;

/**
 * Optional RPG Attribute System (RAS) integration. Reads the player's RPG level through its API so an ally can be
 * capped at their leader's standing. The mod runs unchanged when RAS is absent: every entry point first checks
 * {@link #isLoaded()}, which is a single cached mod-list lookup, and RAS classes are resolved and referenced only
 * reflectively, so this code links and runs with no RAS on the classpath.
 */
public final class RasBridge {
    public static final String MOD_ID = "rpg_attribute_system";

    private static Boolean present;
    private static Method getLevel;

    private RasBridge() {
    }

    public static boolean isLoaded() {
        if (present == null) {
            // Set to false before probing, so a failed lookup is cached too and never retried.
            present = false;
            try {
                if (Services.PLATFORM.isModLoaded(MOD_ID)) {
                    // Class.forName can throw LinkageError subtypes such as NoClassDefFoundError,
                    // which is why the catch below is wider than reflection errors.
                    Class<?> api = Class.forName("tn.nightbeam.ras.api.RasApi");
                    getLevel = api.getMethod("getLevel", Player.class);
                    present = true;
                    Constants.LOG.info("RPG Attribute System found: allies are capped at their leader's RPG level");
                }
            } catch (ReflectiveOperationException | LinkageError ex) {
                // A missing API is not fatal; the integration simply stays off.
                Constants.LOG.warn("RPG Attribute System is installed but its API could not be reached; integration disabled", ex);
            }
        }
        return present;
    }

    /** RPG level of {@code player}, or 0 when RAS is absent or the lookup fails. */
    public static int level(Player player) {
        if (!isLoaded() || player == null) {
            return 0;
        }
        try {
            // The null receiver calls getLevel as a static method. Anything other than a Number,
            // including null, reads as 0.
            Object value = getLevel.invoke(null, player);
            return value instanceof Number n ? n.intValue() : 0;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            Constants.LOG.debug("RasApi.getLevel failed", ex);
            return 0;
        }
    }
}
