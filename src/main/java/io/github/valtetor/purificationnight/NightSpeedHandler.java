/*
 * Changes Better Days' night speed and sleep toggle at runtime through reflection, reaching its
 * config classes only by name. applyNightSpeed sets a fixed pace for each difficulty mode, based
 * on the Better Days default. applyRandomEventDuration and restoreRandomEventDuration bracket one
 * random purge event: the first apply captures the speed and sleep setting in effect, and restore
 * writes them back and clears the capture. Each speed change is mirrored into
 * PurgeConfig.nightSpeedRatio, and every public entry point returns early when the betterdays mod
 * is not loaded.
 */
package io.github.valtetor.purificationnight;

import io.github.valtetor.psychovillagers.PurgeConfig;

import java.lang.reflect.Field;

import net.neoforged.fml.ModList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manages Better Days integration: night duration multiplier per difficulty mode
 * and sleep feature toggle.
 */
public class NightSpeedHandler {

    private static final Logger LOGGER = LogManager.getLogger("purification_night");
    private static final String BETTER_DAYS = "betterdays";

    public static boolean isBetterDaysLoaded() {
        return ModList.get().isLoaded(BETTER_DAYS);
    }

    /**
     * Applies the configured night speed for the given difficulty mode.
     * Multipliers: NORMAL = 1/4 speed, HARD = 1/12 speed, RANDOM = 1/1 (no change).
     */
    public static void applyNightSpeed(PurgeConfig.PurgeMode mode) {
        if (!isBetterDaysLoaded()) {
            return;
        }
        // Uses the configured default rather than the current value, so calling this again, or
        // after a random event changed the speed, does not compound; e.g. a default of 1.0 in HARD
        // gives 1.0 / 12 ≈ 0.083.
        double defaultSpeed = getDefaultNightSpeed();
        if (defaultSpeed <= 0) {
            LOGGER.warn("Could not read Better Days nightSpeed default; skipping night pacing");
            return;
        }
        // Switch expression over the enum with no default branch: a new PurgeMode constant must
        // get a case here or this will not compile.
        double multiplier = switch (mode) {
            case NORMAL -> 4.0;
            case HARD -> 12.0;
            case RANDOM -> 1.0;
        };
        double newSpeed = defaultSpeed / multiplier;
        setNightSpeed(newSpeed);
        // Keep the main mod's nightSpeedRatio in sync.
        PurgeConfig.nightSpeedRatio = newSpeed;
        setSleepFeature(mode == PurgeConfig.PurgeMode.NORMAL || mode == PurgeConfig.PurgeMode.HARD);
        LOGGER.info("Purification Night: night speed set to {} (default {}), mode {}", newSpeed, defaultSpeed, mode);
    }

    /**
     * Set by the first applyRandomEventDuration call of an event and cleared by restore; while it
     * is set, later apply calls scale from the captured pre-event speed instead of the
     * already-changed one.
     */
    private static boolean randomCaptured = false;
    private static double randomOriginalNightSpeed = -1;
    private static boolean randomOriginalSleepFeature = true;

    /**
     * Random purge events only: scale the length of the current night relative to the
     * Better Days night speed in effect before the event. 1 == unchanged, 2 == twice as long.
     */
    public static void applyRandomEventDuration(double durationMultiplier) {
        if (!isBetterDaysLoaded()) {
            return;
        }
        // A negative value means leave Better Days alone; returning before the capture also makes
        // restore a no-op, so neither speed nor sleep changes for the event.
        if (durationMultiplier < 0) {
            return;
        }
        double currentNight = getNightSpeed();
        if (currentNight <= 0) {
            LOGGER.warn("Could not read Better Days nightSpeed; skipping random event night pacing");
            return;
        }
        if (!randomCaptured) {
            randomCaptured = true;
            randomOriginalNightSpeed = currentNight;
            randomOriginalSleepFeature = getSleepFeature();
        }
        // E.g. original 0.5 with multiplier 4 gives 0.125. A multiplier of 0 is clamped, so it
        // gives a 10000x faster night instead of dividing by zero.
        double newNightSpeed = randomOriginalNightSpeed / Math.max(durationMultiplier, 0.0001);
        setNightSpeed(newNightSpeed);
        PurgeConfig.nightSpeedRatio = newNightSpeed;
        setSleepFeature(false);
        LOGGER.info("Purification Night: random event night speed {} (x{}), was {}", newNightSpeed, durationMultiplier, randomOriginalNightSpeed);
    }

    public static void restoreRandomEventDuration() {
        if (!isBetterDaysLoaded()) {
            return;
        }
        if (!randomCaptured) {
            return;
        }
        setNightSpeed(randomOriginalNightSpeed);
        setSleepFeature(randomOriginalSleepFeature);
        PurgeConfig.nightSpeedRatio = randomOriginalNightSpeed;
        // Clearing the flag lets the next event capture fresh values; randomOriginalSleepFeature
        // is left as is and is overwritten by that capture.
        randomCaptured = false;
        randomOriginalNightSpeed = -1;
        LOGGER.info("Purification Night: restored Better Days night speed after random event");
    }

    // ── Reflection helpers for Better Days config ──

    private static Object configValue(String fieldName) throws ReflectiveOperationException {
        // Reads the static COMMON field of the Better Days config holder, then the named field on
        // that instance; a missing class or field throws, and each caller catches and logs it.
        Class<?> configHandler = Class.forName("betterdays.config.ConfigHandler");
        Field common = configHandler.getDeclaredField("COMMON");
        common.setAccessible(true);
        Object commonObj = common.get(null);

        Field valueField = commonObj.getClass().getDeclaredField(fieldName);
        valueField.setAccessible(true);
        return valueField.get(commonObj);
    }

    private static double getNightSpeed() {
        try {
            Object v = configValue("nightSpeed");
            // Unboxes the result of the value object's public get(). Catching Throwable also
            // covers a wrong return type, and -1 signals failure to callers that check for <= 0.
            return (double) v.getClass().getMethod("get").invoke(v);
        } catch (Throwable t) {
            LOGGER.error("Failed to read Better Days nightSpeed", t);
            return -1;
        }
    }

    private static boolean getSleepFeature() {
        try {
            Object v = configValue("enableSleepFeature");
            return (boolean) v.getClass().getMethod("get").invoke(v);
        } catch (Throwable t) {
            LOGGER.error("Failed to read Better Days sleep feature", t);
            // Falls back to true when the value cannot be read, so a later restore of this
            // captured value turns sleep on.
            return true;
        }
    }

    private static double getDefaultNightSpeed() {
        try {
            Object v = configValue("nightSpeed");
            return (double) v.getClass().getMethod("getDefault").invoke(v);
        } catch (Throwable t) {
            LOGGER.error("Failed to read Better Days nightSpeed default", t);
            return -1;
        }
    }

    private static void setNightSpeed(double value) {
        try {
            Object v = configValue("nightSpeed");
            v.getClass().getMethod("set", Object.class).invoke(v, value);
        } catch (Throwable t) {
            LOGGER.error("Failed to set Better Days nightSpeed", t);
        }
    }

    private static void setSleepFeature(boolean enabled) {
        try {
            Object v = configValue("enableSleepFeature");
            v.getClass().getMethod("set", Object.class).invoke(v, enabled);
        } catch (Throwable t) {
            LOGGER.error("Failed to set Better Days sleep feature", t);
        }
    }
}
