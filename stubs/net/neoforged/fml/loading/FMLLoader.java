// Stand-in for FML's FMLLoader: only what the mod calls; see shared/standin.md.
package net.neoforged.fml.loading;

public final class FMLLoader {
    /** A production (not development) environment unless the console host says otherwise. */
    public static boolean production = true;

    private FMLLoader() {
    }

    public static boolean isProduction() {
        return production;
    }
}
