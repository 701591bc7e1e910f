package tn.nightbeam.better_with_gold;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared constants. */
public final class Constants {

    public static final String MOD_ID = "better_with_gold";
    /**
     * Also names the shared logger below.
     */
    public static final String MOD_NAME = "Remnants | Fellowship";

    /** Single logger instance, named after the mod. */
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);

    private Constants() {
    }
}
