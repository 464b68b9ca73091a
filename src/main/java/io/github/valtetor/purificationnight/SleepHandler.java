/*
 * Refuses bed sleep while objective mode is on, or while the random purge event is enabled and
 * configured to block sleep, and shows a translated message above the hotbar.
 */
package io.github.valtetor.purificationnight;

import io.github.valtetor.psychovillagers.PurgeConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;

@EventBusSubscriber(modid = "purification_night")
public class SleepHandler {

    @SubscribeEvent
    public static void onCanPlayerSleep(CanPlayerSleepEvent event) {
        boolean objectiveMode = PurgeConfig.isObjectiveEnabled();
        boolean randomEvent = PurgeConfig.enabled
                && PurgeConfig.mode == PurgeConfig.PurgeMode.RANDOM
                && AddonConfig.randomBlockSleep();
        if (!objectiveMode && !randomEvent) return;
        // Leaves any problem already set by another check in place, so only otherwise valid sleep
        // attempts get the generic denial.
        if (event.getProblem() != null) return;

        event.setProblem(Player.BedSleepingProblem.OTHER_PROBLEM);
        event.getEntity().displayClientMessage(
                Component.translatable("purification_night.sleep_denied"), true);
    }
}
