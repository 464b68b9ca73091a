/*
 * Restores and keeps the overworld's purge mode and purge progress in saved data across world load
 * and unload. On load it resolves the mode with a fixed precedence and copies it into the shared
 * PurgeConfig statics. It then either restores random-event state, or reapplies the stored won and
 * portal state. On unload it writes those statics back, only where they differ from the saved
 * values.
 */
package io.github.valtetor.purificationnight;

import io.github.valtetor.psychovillagers.CommonConfig;
import io.github.valtetor.psychovillagers.PurgeConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "purification_night")
public class WorldModeHandler {

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (serverLevel.dimension() != Level.OVERWORLD) return;

        PurgeNightSavedData data = PurgeNightSavedData.get(serverLevel);

        PurgeConfig.PurgeMode forced = AddonConfig.forcedMode();
        PurgeConfig.PurgeMode resolved;
        // Precedence: a forced config mode wins and overwrites the saved one. Next comes the
        // world's stored mode, then the create-world pick, else NORMAL, which is saved once for a
        // new world.
        if (forced != null) {
            resolved = forced;
            data.setMode(resolved);
        } else if (data.hasStoredMode()) {
            resolved = data.getMode();
        } else {
            resolved = SelectedModeHolder.getSelectedMode() != null
                    ? SelectedModeHolder.getSelectedMode()
                    : PurgeConfig.PurgeMode.NORMAL;
            data.setMode(resolved);
        }

        // Without BetterDays, fall back to the random-event mode.
        if (!NightSpeedHandler.isBetterDaysLoaded()) {
            // Only the runtime mode changes here; the saved data keeps the mode resolved above.
            resolved = PurgeConfig.PurgeMode.RANDOM;
        }

        PurgeConfig.mode = resolved;
        if (resolved == PurgeConfig.PurgeMode.RANDOM) {
            RandomPurgeHandler.restore(serverLevel);
        } else {
            CommonConfig.applyPurgeModeRuntime();
            PurgeConfig.won = data.isWon();
            PurgeConfig.portalSealed = data.isPortalSealed();
            PurgeConfig.enabled = true;
            // isOver mirrors won, so a won world loads with the purge already finished.
            PurgeConfig.isOver = data.isWon();
            NightSpeedHandler.applyNightSpeed(resolved);
        }

        // Apply the addon's wanderer-light setting and feature toggles for this world.
        CommonConfig.WANDERER_CARRIES_LIGHT.set(AddonConfig.wandererLights());
        FeatureToggles.apply();

        // Marked dirty on every load so a newly set mode gets saved.
        data.setDirty();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (serverLevel.dimension() != Level.OVERWORLD) return;

        PurgeNightSavedData data = PurgeNightSavedData.get(serverLevel);
        boolean changed = false;
        if (PurgeConfig.portalSealed != data.isPortalSealed()) {
            data.setPortalSealed(PurgeConfig.portalSealed);
            changed = true;
        }
        if (PurgeConfig.won != data.isWon()) {
            data.setWon(PurgeConfig.won);
            changed = true;
        }
        if (changed) data.setDirty();
    }
}
