// Stand-in for the main mod's PurgeConfig: the purge's global state, which the addon drives.
package io.github.valtetor.psychovillagers;

public class PurgeConfig {

    public enum PurgeMode {
        NORMAL,
        HARD,
        RANDOM
    }

    public static boolean enabled = false;
    public static PurgeMode mode = PurgeMode.NORMAL;
    public static boolean isOver = false;
    public static boolean won = false;
    public static boolean portalSealed = false;
    public static double nightSpeedRatio = 1.0;

    /** True while a NORMAL or HARD purge is enabled and not over. */
    public static boolean isObjectiveEnabled() {
        return enabled && !isOver && (mode == PurgeMode.NORMAL || mode == PurgeMode.HARD);
    }
}
