/*
 * Drives the addon end to end through the example host: each test writes a config into a fresh
 * temporary game folder, feeds console lines to the host and checks the printed status block or
 * the files the host saved. The main mod's purge flags, the selected-mode holder and the Better
 * Days settings are static, so they outlive a host run; freshProcess puts them back as a newly
 * started game would have them. Calling freshProcess in the middle of a test therefore acts as a
 * restart, and whatever still shows afterwards must have come from the world and config files on
 * disk.
 */
package io.github.valtetor.purificationnight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import betterdays.config.ConfigHandler;

import example.ExampleHost;

import io.github.valtetor.psychovillagers.PurgeConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job runs through the example host, as a player or an admin would use the mod. */
class PurificationNightTest {

    private Path dir;

    @BeforeEach
    void newGame() throws Exception {
        // Every test gets its own folder under target/hosts, so worlds and configs never leak
        // between tests; the parent is created first because createTempDirectory needs it to
        // exist.
        dir = Files.createTempDirectory(Files.createDirectories(Path.of("target", "hosts")), "run");
        freshProcess();
    }

    /** The state a new game process starts with. */
    private static void freshProcess() {
        // The chained assignment sets all four flags to false.
        PurgeConfig.enabled = PurgeConfig.isOver = PurgeConfig.won = PurgeConfig.portalSealed = false;
        PurgeConfig.mode = PurgeConfig.PurgeMode.NORMAL;
        SelectedModeHolder.setSelectedMode(null);
        new ModList(List.of("betterdays"));
        // Static Better Days values set by an earlier test would otherwise carry over; 1.0 and
        // true are the defaults the Better Days stub defines.
        NightSpeedHandler.restoreRandomEventDuration();
        ConfigHandler.COMMON.nightSpeed.set(1.0);
        ConfigHandler.COMMON.enableSleepFeature.set(true);
    }

    /** Writes the config (none when null), runs the host on the lines and returns what it printed. */
    private String host(String config, String lines, String... options) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A null config leaves any file already there, so a later run reuses the config the mod
        // wrote or corrected on an earlier run.
        if (config != null) Files.writeString(dir.resolve("config/purification_night-common.toml"), config);
        List<String> args = new ArrayList<>(List.of("--dir", dir.toString()));
        args.addAll(List.of(options));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The host reads lines until the input ends, so an empty string just loads the world and
        // saves it again.
        new ExampleHost(new BufferedReader(new StringReader(lines)), new PrintStream(out, true)).run(args.toArray(String[]::new));
        return out.toString();
    }

    private String read(String file) throws Exception {
        return Files.readString(dir.resolve(file));
    }

    private void writeWorld(long dayTime, String data) throws Exception {
        Files.createDirectories(dir.resolve("world/data"));
        // The host reads DayTime from this TOML line before the levels load; a world with no
        // level.dat starts at day 0, time 0.
        Files.writeString(dir.resolve("world/level.dat"), "DayTime = " + dayTime + "\n");
        Files.writeString(dir.resolve("world/data/purification_night_data.dat"), data);
    }

    /**
     * DEFAULT names no forced mode (see forcedModeTrimsAndIgnoresUnknownNames), so the world's own
     * choice applies.
     */
    private static final String DEFAULT = "[modes]\nforcedMode = \"DEFAULT\"\n";
    private static final String HARD = "[modes]\nforcedMode = \"HARD\"\n";

    @Test
    void job1ConfigIsWrittenReadAndCorrected() throws Exception {
        // With no config the mod writes its defaults, including the commented blockSleep entry.
        host(null, "");
        assertTrue(read("config/purification_night-common.toml").contains("#Prevent sleeping through a random purge night.\n\tblockSleep = true"));
        // A chance of 2.0 is expected to be replaced with 0.08, both in memory and in the
        // rewritten file, while onlyAfterDay 3 is kept as given.
        host("[random]\nchance = 2.0\nonlyAfterDay = 3\n", "");
        assertEquals(0.08, AddonConfig.randomChance());
        assertEquals(3, AddonConfig.onlyAfterDay());
        assertTrue(read("config/purification_night-common.toml").contains("chance = 0.08"));
    }

    @Test
    void forcedModeTrimsAndIgnoresUnknownNames() {
        AddonConfig.FORCED_MODE.set(" hard ");
        assertEquals(PurgeConfig.PurgeMode.HARD, AddonConfig.forcedMode());
        for (String none : List.of("DEFAULT", "", "nope")) {
            AddonConfig.FORCED_MODE.set(none);
            assertFalse(AddonConfig.isModeForced());
        }
    }

    @Test
    void job2ModeIsForcedThenSavedThenPickedThenNormal() throws Exception {
        assertTrue(host(DEFAULT, "status", "--betterdays").contains("mode=NORMAL"));
        SelectedModeHolder.setSelectedMode(PurgeConfig.PurgeMode.HARD);
        // The first run stored NORMAL in the world data, so the HARD picked afterwards does not
        // replace it.
        assertTrue(host(DEFAULT, "status", "--betterdays").contains("mode=NORMAL"));
        new ModList(List.of());
        // Without Better Days the runtime mode becomes RANDOM, yet the stored NORMAL stays in the
        // file.
        assertTrue(host(DEFAULT, "status").contains("mode=RANDOM"));
        assertTrue(read("world/data/purification_night_data.dat").contains("Mode = \"NORMAL\""));
        // A forced mode beats the stored one and is written back.
        assertTrue(host(HARD, "status", "--betterdays").contains("mode=HARD"));
        assertTrue(read("world/data/purification_night_data.dat").contains("Mode = \"HARD\""));
    }

    @Test
    void job3NormalWorldsPaceNightsWithoutCompounding() throws Exception {
        // The same world is loaded twice; the pace must read 0.25 both times, not 0.25 applied to
        // an already lowered speed.
        for (int load = 0; load < 2; load++) {
            String status = host("[modes]\nforcedMode = \"NORMAL\"\n", "status", "--betterdays");
            assertTrue(status.contains("enabled=true\nover=false"), status);
            assertTrue(status.contains("betterdays.nightSpeed=0.25\nbetterdays.sleep=true"), status);
        }
    }

    @Test
    void job4And10CompletedObjectivesAreSavedOnUnload() throws Exception {
        String out = host(HARD, "/purgenight complete\nstatus", "--betterdays");
        assertTrue(out.contains("All purge objectives completed.\n"));
        assertTrue(out.contains("over=true\nwon=true\nsealed=true"), out);
        // Resetting the statics here means the values checked next can only come from the saved
        // world data.
        freshProcess();
        assertTrue(host(HARD, "status", "--betterdays").contains("over=true\nwon=true\nsealed=true"));
    }

    @Test
    void job5RandomRollStartsThePurgeNightAndEndsItAt23001() throws Exception {
        // Trace: ticks 5999 and 1 reach time 6000, where the roll at chance 1.0 starts the night;
        // 17000 more reach 23000, still running; one more tick, to 23001, ends it. Splitting on
        // "day=" leaves index 0 as the text before the first status.
        String[] status = host("[random]\nchance = 1.0\nnightDuration = 4\n",
                "tick 5999\nstatus\ntick 1\nstatus\ntick 17000\nstatus\ntick 1\nstatus", "--betterdays").split("day=");
        assertTrue(status[1].contains("enabled=false"));
        // The expected 0.25 here and 0.0833 in job14 equal 1/4 and 1/12, matching night lengths of
        // four and twelve.
        assertTrue(status[2].contains("enabled=true") && status[2].contains("betterdays.nightSpeed=0.25\nbetterdays.sleep=false"));
        assertTrue(status[3].contains("time=23000\nmode=RANDOM\nenabled=true"));
        assertTrue(status[4].contains("enabled=false") && status[4].contains("betterdays.nightSpeed=1.0\nbetterdays.sleep=true"));
    }

    @Test
    void randomRollIsOncePerDayInsideItsWindowAndLimits() throws Exception {
        String always = "[random]\nchance = 1.0\n";
        // The world is already at time 6000 of day 0 and records a roll for day 0, so ten more
        // ticks must not roll again.
        writeWorld(6000, "RandomRolledDay = 0\n");
        assertTrue(host(always, "tick 10\nstatus").contains("enabled=false"));
        writeWorld(13000, "");
        // Starting at 13000 and ticking to 13001, no roll starts the night.
        assertTrue(host(always, "tick 1\nstatus").contains("enabled=false"));
        // Day 1, time 5999; one tick reaches 6000 of day 1 with one purge night already counted.
        writeWorld(24000 + 5999, "PurgeNights = 1\n");
        assertTrue(host(always + "purgeNightsAmount = 1\n", "tick 1\nstatus").contains("enabled=false"));
        // Each run saves level.dat one tick later, so this run goes from 30000 to 30001 and the
        // next from 30001 to 30002, all within day 1; here onlyAfterDay 2 is what keeps the night
        // from starting.
        assertTrue(host(always + "purgeNightsAmount = 2\nonlyAfterDay = 2\n", "tick 1\nstatus").contains("enabled=false"));
        assertTrue(host(always + "purgeNightsAmount = 2\nonlyAfterDay = 1\n", "tick 1\nstatus").contains("enabled=true"));
    }

    @Test
    void job6And8BeginJumpsToNightAndTheSavedPurgeNightResumes() throws Exception {
        // begin is expected to jump the clock to time 13300.
        String out = host(null, "/purgenight begin\nstatus");
        assertTrue(out.contains("The purge night begins.\n") && out.contains("time=13300\nmode=RANDOM\nenabled=true"), out);
        freshProcess();
        assertTrue(host(null, "status").contains("time=13300\nmode=RANDOM\nenabled=true"));
    }

    @Test
    void restoreEndsAnEventOfAPastDay() throws Exception {
        // Time 30000 is day 1, so a purge recorded for day 0 has to be ended on load and its day
        // reset to -1.
        writeWorld(30000, "RandomPurgeDay = 0\n");
        assertTrue(host(null, "status").contains("enabled=false"));
        assertTrue(read("world/data/purification_night_data.dat").contains("RandomPurgeDay = -1"));
        assertTrue(host(HARD, "/purgenight begin\nstatus", "--betterdays").contains("time=13300\nmode=HARD\nenabled=true"));
    }

    @Test
    void job7BedsAreRefusedDuringAPurgeKeepingTheGamesReason() throws Exception {
        // The first sleep at time 0 keeps the host's NOT_POSSIBLE_NOW; after 13000 ticks the host
        // reports no problem, and the purge turns that into OTHER_PROBLEM with an action-bar
        // message.
        String out = host(HARD, "sleep\ntick 13000\nsleep", "--betterdays");
        assertTrue(out.contains("NOT_POSSIBLE_NOW\n[action bar] You cannot sleep during the purge.\nthe player cannot sleep: OTHER_PROBLEM"), out);
        assertTrue(host(null, "/purgenight begin\nsleep").contains("the player cannot sleep: OTHER_PROBLEM"));
        // begin moves the clock to 13300, where the host allows sleeping, so with blockSleep off
        // the player sleeps.
        assertTrue(host("[random]\nblockSleep = false\n", "/purgenight begin\nsleep").contains("the player sleeps"));
    }

    @Test
    void job9EndStopsThePurgeNightAt23000() throws Exception {
        String out = host(null, "/purgenight begin\n/purgenight end\nstatus");
        assertTrue(out.contains("The purge night is over.\n") && out.contains("time=23000\nmode=RANDOM\nenabled=false"), out);
    }

    @Test
    void job11And12ClearWanderersNeedsPermissionAndCountsEveryDimension() throws Exception {
        // The "player" line runs at permission level 0, the plain slash line at level 4; the three
        // nether and two overworld wanderers give the expected count of 5.
        String out = host(null, "spawn the_nether 3\nspawn overworld 2\nplayer /purgenight clearWanderers\n"
                + "/purgenight clearWanderers\nstatus");
        // A requirement the source fails is reported exactly like an unknown command.
        assertTrue(out.contains("Unknown or incomplete command: purgenight clearWanderers\nRemoved 5 wanderers."), out);
        assertTrue(out.contains("entities.overworld=0\nentities.the_nether=0"));
    }

    @Test
    void job13FeatureTogglesOutlastTheRuntimeReset() throws Exception {
        String out = host("[wanderers]\nwandererLights = false\n[features]\nwanderers = false\ncorpses = false\nblood = false\n",
                "/purgenight begin\nstatus");
        // The disabled features must still read off after begin; wanderers = false shows as a
        // spawn chance of 0.0.
        assertTrue(out.contains("wandererSpawnChance=0.0\ncorpses=false\nblood=false\nwandererLights=false"), out);
    }

    @Test
    void nightDurationZeroIsClampedAndMinusOneLeavesBetterDaysAlone() throws Exception {
        // A zero duration is clamped, giving the expected speed of 10000.0.
        assertTrue(host("[random]\nnightDuration = 0\n", "/purgenight begin\nstatus", "--betterdays").contains("betterdays.nightSpeed=10000.0"));
        freshProcess();
        // With -1 the Better Days values stay at the defaults set by freshProcess.
        assertTrue(host("[random]\nnightDuration = -1\n", "/purgenight begin\nstatus", "--betterdays").contains("betterdays.nightSpeed=1.0\nbetterdays.sleep=true"));
    }

    @Test
    void job14CreateWorldScreenPicksTheNewWorldsMode() throws Exception {
        // Without a level.dat the client shows the screen: click cycles Normal to Hard, resize
        // rebuilds the widgets at new positions, and create starts the world in the picked mode.
        String out = host(DEFAULT, "click\nresize 320 200\ncreate\nstatus", "--betterdays", "--client");
        assertTrue(out.startsWith("StringWidget x=85 y=192 text=Purge difficulty\nCycleButton x=85 y=206 text=Normal\n"
                + "StringWidget x=85 y=230 text=Nights last four"), out);
        assertTrue(out.contains("CycleButton x=85 y=206 text=Hard\nStringWidget x=85 y=230 text=Nights last twelve"));
        // After the resize the picker keeps Hard at its new place.
        assertTrue(out.contains("CycleButton x=5 y=136 text=Hard"));
        assertTrue(out.contains("mode=HARD") && out.contains("betterdays.nightSpeed=0.0833"));
    }

    @Test
    void createWorldScreenHasNoPickerWhenForcedAndAWarningWithoutBetterDays() throws Exception {
        // With a forced mode no widget is printed at all, so no line contains "x=".
        assertFalse(host(HARD, "create", "--betterdays", "--client").contains("x="));
        // The new folder has no world yet, so the screen shows again, this time without Better
        // Days.
        dir = dir.resolve("other");
        assertTrue(host(DEFAULT, "create", "--client").startsWith("StringWidget x=85 y=230 text=Better Days is not installed"));
    }

    @Test
    void oldSavesLoadWithoutTheNewerKeys() {
        // A tag holding only Won stands for a save written before the newer keys existed; each
        // missing key must fall back to -1, 0 or RANDOM.
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("Won", true);
        PurgeNightSavedData data = PurgeNightSavedData.load(tag);
        assertTrue(data.isWon() && !data.hasStoredMode());
        assertEquals(-1, data.getRandomRolledDay());
        assertEquals(-1, data.getRandomPurgeDay());
        assertEquals(0, data.getPurgeNights());
        assertEquals(PurgeConfig.PurgeMode.RANDOM, data.getMode());
    }
}
