/*
 * Finds a loader-specific implementation of a service interface through Java's ServiceLoader.
 * `PLATFORM` resolves the platform helper once, when this class initialises.
 */
package tn.nightbeam.better_with_gold.platform;

import java.util.ServiceLoader;

import tn.nightbeam.better_with_gold.platform.services.IPlatformHelper;

/** Loader-specific services, found through META-INF/services. */
public final class Services {

    /**
     * If no implementation is listed, the exception is thrown during class initialisation, so the
     * first use of `Services` fails.
     */
    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);

    private Services() {
    }

    /** The first implementation of type listed on the class path; throws when there is none. */
    public static <T> T load(Class<T> type) {
        // Loads through this class's own class loader and takes the first provider found.
        return ServiceLoader.load(type, Services.class.getClassLoader()).findFirst()
                .orElseThrow(() -> new IllegalStateException("No service for " + type.getName()));
    }
}
