// Stand-in for FML's ModList: the ids of the loaded mods; see shared/standin.md.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    /**
     * A fixed starting set of ids, unlike the real ModList, which lists the mods the loader found.
     */
    private final Set<String> ids = new LinkedHashSet<>(Set.of("minecraft", "neoforge", "better_with_gold"));

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    /** Marks another mod as installed (the console host's --ras). */
    public void add(String modId) {
        ids.add(modId);
    }
}
