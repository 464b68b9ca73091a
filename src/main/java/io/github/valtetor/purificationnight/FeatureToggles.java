package io.github.valtetor.purificationnight;

import io.github.valtetor.psychovillagers.CommonConfig;

/**
 * Applies feature toggles from the addon config by overriding the main mod's
 * runtime config values.
 */
public final class FeatureToggles {

    private FeatureToggles() {
    }

    /**
     * Only ever switches features off; a true toggle restores nothing. It runs after each runtime
     * reset, so the overrides land on top of whatever that reset set.
     */
    public static void apply() {
        if (!AddonConfig.wanderers()) {
            CommonConfig.WANDERER_SPAWN_CHANCE.set(0.0);
        }
        if (!AddonConfig.corpses()) {
            CommonConfig.CORPSES.set(false);
        }
        if (!AddonConfig.blood()) {
            CommonConfig.TILE_BLOOD.set(false);
        }
    }
}
