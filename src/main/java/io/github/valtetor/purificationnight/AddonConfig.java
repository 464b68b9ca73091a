/*
 * Defines the addon's config schema in four sections (modes, random, wanderers, features) and
 * builds it once into SPEC in the static block. Each getter reads the live value on every call.
 * forcedMode() parses its string into a PurgeMode or null. NightSpeedHandler, RandomPurgeHandler
 * and FeatureToggles read these getters, and PurificationNight registers SPEC.
 */
package io.github.valtetor.purificationnight;

import io.github.valtetor.psychovillagers.PurgeConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Addon-only options, registered as the mod's common config.
 */
public class AddonConfig {

    /**
     * Stored as free-form text rather than an enum value, so any text loads; forcedMode() treats
     * text it does not recognize as not forced instead of failing.
     */
    public static final ModConfigSpec.ConfigValue<String> FORCED_MODE;

    public static final ModConfigSpec.DoubleValue RANDOM_CHANCE;
    public static final ModConfigSpec.DoubleValue RANDOM_NIGHT_DURATION;
    public static final ModConfigSpec.BooleanValue RANDOM_BLOCK_SLEEP;
    public static final ModConfigSpec.BooleanValue WANDERER_LIGHTS;
    public static final ModConfigSpec.IntValue ONLY_AFTER_DAY;
    public static final ModConfigSpec.IntValue PURGE_NIGHTS_AMOUNT;

    public static final ModConfigSpec.BooleanValue FEATURE_WANDERERS;
    public static final ModConfigSpec.BooleanValue FEATURE_CORPSES;
    public static final ModConfigSpec.BooleanValue FEATURE_BLOOD;

    public static final ModConfigSpec SPEC;

    static {
        final ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Each push opens a nested section that the matching pop closes, so keys land under paths
        // such as modes.forcedMode; an unbalanced push or pop would move every later key into the
        // wrong section.
        b.comment("Difficulty modes").push("modes");
        FORCED_MODE = b.comment(
                        "Forces a single difficulty mode for every world and hides the selection",
                        "in the world creation screen.",
                        "Values: DEFAULT (per-world selection at world creation), NORMAL, HARD, RANDOM.",
                        "RANDOM is the default: no picker is shown and a random purge event may",
                        "happen on some days instead.")
                .define("forcedMode", "RANDOM");
        b.pop();

        b.comment("Random purge event").push("random");
        // The daily roll compares the overworld's nextDouble() against this value, so 0.0 never
        // starts an event and 1.0 starts one on every eligible day.
        RANDOM_CHANCE = b.comment(
                        "Chance that a given Minecraft day is a purge day, so the coming night",
                        "becomes a random purge event. 0.08 is roughly once every 12 days.")
                .defineInRange("chance", 0.08, 0.0, 1.0);
        // Any negative value, not only -1, makes NightSpeedHandler.applyRandomEventDuration return
        // without touching Better Days; 0 is accepted here and clamped there to 0.0001.
        RANDOM_NIGHT_DURATION = b.comment(
                        "How much longer a random purge night is compared to a vanilla night",
                        "(requires Better Days). -1 leaves the Better Days setting untouched,",
                        "1 = vanilla length, 4 = four times longer, and so on.")
                .defineInRange("nightDuration", -1.0, -1.0, Double.MAX_VALUE);
        RANDOM_BLOCK_SLEEP = b.comment("Prevent sleeping through a random purge night.")
                .define("blockSleep", true);
        // Compared with the zero-based day index dayTime / 24000, so with 3 the days numbered 0, 1
        // and 2 are skipped and day 3 is the first eligible one.
        ONLY_AFTER_DAY = b.comment(
                        "Purge nights only start once the world has reached this many days.",
                        "0 means they can start on the first day.")
                .defineInRange("onlyAfterDay", 0, 0, Integer.MAX_VALUE);
        // Checked against the world's saved purgeNights counter before each daily roll;
        // /purgenight begin also increments that counter but is not itself limited by this value.
        PURGE_NIGHTS_AMOUNT = b.comment(
                        "How many purge nights may happen in a world.",
                        "-1 means unlimited.")
                .defineInRange("purgeNightsAmount", -1, -1, Integer.MAX_VALUE);
        b.pop();

        b.comment("Wanderer settings").push("wanderers");
        WANDERER_LIGHTS = b.comment("If true, purge-night wanderers may spawn holding a torch or lantern.")
                .define("wandererLights", true);
        b.pop();

        b.comment("Feature toggles").push("features");
        FEATURE_WANDERERS = b.comment("When false, wanderers do not spawn.").define("wanderers", true);
        FEATURE_CORPSES = b.comment("When false, corpses are not created.").define("corpses", true);
        FEATURE_BLOOD = b.comment("When false, blood is not spawned.").define("blood", true);
        b.pop();

        SPEC = b.build();
    }

    public static PurgeConfig.PurgeMode forcedMode() {
        // Trims and upper-cases before matching, so " hard " resolves to HARD; empty text, DEFAULT
        // and any unknown name (valueOf throws) all yield null, the same as not forced.
        String raw = FORCED_MODE.get().trim().toUpperCase();
        if (raw.isEmpty() || raw.equals("DEFAULT")) return null;
        try {
            return PurgeConfig.PurgeMode.valueOf(raw);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isModeForced() {
        return forcedMode() != null;
    }

    public static double randomChance() {
        return RANDOM_CHANCE.get();
    }

    public static double randomNightDuration() {
        return RANDOM_NIGHT_DURATION.get();
    }

    public static boolean randomBlockSleep() {
        return RANDOM_BLOCK_SLEEP.get();
    }

    public static int onlyAfterDay() {
        return ONLY_AFTER_DAY.get();
    }

    public static int purgeNightsAmount() {
        return PURGE_NIGHTS_AMOUNT.get();
    }

    public static boolean wandererLights() {
        return WANDERER_LIGHTS.get();
    }

    public static boolean wanderers() {
        return FEATURE_WANDERERS.get();
    }

    public static boolean corpses() {
        return FEATURE_CORPSES.get();
    }

    public static boolean blood() {
        return FEATURE_BLOOD.get();
    }
}
