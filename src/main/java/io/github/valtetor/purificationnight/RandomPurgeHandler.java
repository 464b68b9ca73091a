package io.github.valtetor.purificationnight;

import io.github.valtetor.psychovillagers.CommonConfig;
import io.github.valtetor.psychovillagers.PurgeConfig;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Rolls the daily chance for a random purge event in RANDOM mode and ends the event
 * at the end of its day.
 */
@EventBusSubscriber(modid = PurificationNight.MODID)
public class RandomPurgeHandler {

    private static final Logger LOGGER = LogManager.getLogger("purification_night");

    /** First day-tick at which the daily roll may happen. */
    public static final long ROLL_TIME = 6000;
    /** Last day-tick at which the daily roll may happen. */
    public static final long ROLL_END = 13000;
    /** Tick at which an active purge is shut back off. */
    public static final long DISABLE_TIME = 23001;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (event.getServer() == null) {
            return;
        }
        ServerLevel overworld = event.getServer().overworld();
        if (overworld == null) {
            return;
        }
        if (PurgeConfig.mode != PurgeConfig.PurgeMode.RANDOM) {
            return;
        }

        PurgeNightSavedData data = PurgeNightSavedData.get(overworld);
        long total = overworld.getDayTime();
        // E.g. day time 50000 gives day 2, tick 2000.
        long day = total / 24000L;
        long tick = total % 24000L;

        // Both conditions are needed: a matching saved day with PurgeConfig.enabled cleared counts
        // as inactive.
        boolean active = data.getRandomPurgeDay() == day && PurgeConfig.enabled;

        // Turn a running purge back off once the night window ends.
        if (active && tick >= DISABLE_TIME) {
            endEvent(data);
            return;
        }
        // A purge event for a past day that never got turned off: clean it up defensively.
        if (!active && data.getRandomPurgeDay() != -1 && data.getRandomPurgeDay() != day) {
            endEvent(data);
        }

        // Limits are checked only after the cleanup above, so a stale event still ends once no
        // more nights are allowed.
        if (!canStartPurgeNight(day, data)) {
            return;
        }

        // Daily dice roll, once per day, during daytime only.
        if (!active && tick >= ROLL_TIME && tick <= ROLL_END && data.getRandomRolledDay() < day) {
            data.setRandomRolledDay(day);
            if (overworld.random.nextDouble() < AddonConfig.randomChance()) {
                startEvent(data, day);
            }
        }
    }

    /** Re-applies mode state when a world loads in RANDOM mode. A purge still running is resumed. */
    public static void restore(ServerLevel overworld) {
        if (PurgeConfig.mode != PurgeConfig.PurgeMode.RANDOM) {
            return;
        }
        PurgeNightSavedData data = PurgeNightSavedData.get(overworld);
        long total = overworld.getDayTime();
        long day = total / 24000L;
        long tick = total % 24000L;

        // Decided from the saved day alone, so an event whose night was still running when the
        // world was saved resumes.
        boolean running = data.getRandomPurgeDay() == day && tick < DISABLE_TIME;
        if (running) {
            applyActiveState();
            data.setDirty();
            LOGGER.info("Purification Night: resumed random purge event on day {}", day);
        } else {
            if (data.getRandomPurgeDay() != -1) {
                data.setRandomPurgeDay(-1);
            }
            applyDefaultState();
        }
    }

    /** Starts a random purge manually via /purgenight begin. */
    public static void startNow(ServerLevel overworld) {
        PurgeNightSavedData data = PurgeNightSavedData.get(overworld);
        long day = overworld.getDayTime() / 24000L;
        // Manual starts skip canStartPurgeNight, so onlyAfterDay and purgeNightsAmount do not
        // apply. They still count toward the limit.
        if (data.getRandomPurgeDay() == day && PurgeConfig.enabled) {
            return;
        }
        data.setRandomPurgeDay(day);
        data.setPurgeNights(data.getPurgeNights() + 1);
        applyActiveState();
        LOGGER.info("Purification Night: random purge event started by command on day {}", day);
    }

    /** Stops a random purge manually via /purgenight end. */
    public static void endNow(ServerLevel overworld) {
        PurgeNightSavedData data = PurgeNightSavedData.get(overworld);
        applyDefaultState();
        data.setRandomPurgeDay(-1);
        LOGGER.info("Purification Night: random purge event ended by command");
    }

    private static void startEvent(PurgeNightSavedData data, long day) {
        data.setRandomPurgeDay(day);
        data.setPurgeNights(data.getPurgeNights() + 1);
        applyActiveState();
        LOGGER.info("Purification Night: random purge event started on day {}", day);
    }

    private static void endEvent(PurgeNightSavedData data) {
        applyDefaultState();
        data.setRandomPurgeDay(-1);
        LOGGER.info("Purification Night: random purge event ended");
    }

    private static boolean canStartPurgeNight(long day, PurgeNightSavedData data) {
        if (day < AddonConfig.onlyAfterDay()) {
            return false;
        }
        int max = AddonConfig.purgeNightsAmount();
        return max < 0 || data.getPurgeNights() < max;
    }

    /**
     * Order matters: the main mod's runtime preset comes first and FeatureToggles last, so the
     * feature switch-offs are not overwritten.
     */
    private static void applyActiveState() {
        CommonConfig.applyPurgeModeRuntime();
        PurgeConfig.mode = PurgeConfig.PurgeMode.RANDOM;
        PurgeConfig.isOver = false;
        PurgeConfig.won = false;
        PurgeConfig.portalSealed = false;
        NightSpeedHandler.applyRandomEventDuration(AddonConfig.randomNightDuration());
        FeatureToggles.apply();
    }

    private static void applyDefaultState() {
        CommonConfig.resetToDefaultRuntime();
        PurgeConfig.enabled = false;
        // Keep RANDOM so the next daily roll can re-enable active state.
        PurgeConfig.mode = PurgeConfig.PurgeMode.RANDOM;
        PurgeConfig.isOver = false;
        PurgeConfig.won = false;
        PurgeConfig.portalSealed = false;
        NightSpeedHandler.restoreRandomEventDuration();
        FeatureToggles.apply();
    }
}
