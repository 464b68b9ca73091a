/*
 * Holds one process-wide purge mode picked on the create-world screen; it is null until a mode is
 * set.
 */
package io.github.valtetor.purificationnight;

import io.github.valtetor.psychovillagers.PurgeConfig;

public class SelectedModeHolder {

    private static PurgeConfig.PurgeMode selectedMode = null;

    public static PurgeConfig.PurgeMode getSelectedMode() {
        return selectedMode;
    }

    public static void setSelectedMode(PurgeConfig.PurgeMode mode) {
        selectedMode = mode;
    }
}
