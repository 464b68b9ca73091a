// Stand-in for the main mod's CommonConfig: the runtime settings of its wanderers, corpses and blood.
package io.github.valtetor.psychovillagers;

import net.neoforged.neoforge.common.ModConfigSpec;

public class CommonConfig {

    public static final ModConfigSpec.DoubleValue WANDERER_SPAWN_CHANCE;
    public static final ModConfigSpec.BooleanValue CORPSES;
    public static final ModConfigSpec.BooleanValue TILE_BLOOD;
    public static final ModConfigSpec.BooleanValue WANDERER_CARRIES_LIGHT;

    static {
        final ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        WANDERER_SPAWN_CHANCE = b.defineInRange("wandererSpawnChance", 0.1, 0.0, 1.0);
        CORPSES = b.define("corpses", true);
        TILE_BLOOD = b.define("tileBlood", true);
        WANDERER_CARRIES_LIGHT = b.define("wandererCarriesLight", true);
    }

    /** Turns the purge on and puts spawn chance, corpses and blood back to their defaults. */
    public static void applyPurgeModeRuntime() {
        PurgeConfig.enabled = true;
        resetToDefaultRuntime();
    }

    /** Puts spawn chance, corpses and blood back to their defaults. */
    public static void resetToDefaultRuntime() {
        WANDERER_SPAWN_CHANCE.set(WANDERER_SPAWN_CHANCE.getDefault());
        CORPSES.set(CORPSES.getDefault());
        TILE_BLOOD.set(TILE_BLOOD.getDefault());
    }
}
