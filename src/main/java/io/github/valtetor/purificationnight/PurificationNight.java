/*
 * Mod entry point; its constructor registers AddonConfig.SPEC as the common config, so the addon
 * options load with the mod.
 */
package io.github.valtetor.purificationnight;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(PurificationNight.MODID)
public class PurificationNight {
    public static final String MODID = "purification_night";

    public PurificationNight(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, AddonConfig.SPEC);
    }
}
