// Stand-in for the loader's ModList: the ids of the mods the host loaded.
package net.neoforged.fml;

import java.util.List;

public class ModList {

    private static ModList current = new ModList(List.of());

    private final List<String> modIds;

    /** Becomes the list that get() returns. */
    public ModList(List<String> modIds) {
        this.modIds = List.copyOf(modIds);
        current = this;
    }

    public static ModList get() {
        return current;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    public List<String> getModIds() {
        return modIds;
    }
}
