// Example host: plays the game's and the loader's part, so the mod is loaded and used from a console.
package example;

import betterdays.config.ConfigHandler;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.mojang.brigadier.CommandDispatcher;

import io.github.valtetor.psychovillagers.CommonConfig;
import io.github.valtetor.psychovillagers.PurgeConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class ExampleHost {

    private final BufferedReader in;
    private final PrintStream out;
    private final IEventBus bus = BusBuilder.builder().build();
    private final List<AbstractWidget> widgets = new ArrayList<>();

    public ExampleHost(BufferedReader in, PrintStream out) {
        this.in = in;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        // log4j-api alone logs through its simple logger; show the mod's INFO lines.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        System.setProperty("org.apache.logging.log4j.simplelog.level", "INFO");
        System.setProperty("org.apache.logging.log4j.simplelog.logFile", "system.out");
        new ExampleHost(new BufferedReader(new InputStreamReader(System.in)), System.out).run(args);
    }

    /** Options: --dir DIR (default run), --betterdays, --client. */
    public void run(String[] args) throws Exception {
        Path dir = Path.of("run");
        boolean betterDays = false;
        boolean client = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--dir" -> dir = Path.of(args[++i]);
                case "--betterdays" -> betterDays = true;
                case "--client" -> client = true;
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        loadMod(dir.resolve("config"), betterDays, client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        // The client shows the create-world screen only for a world that does not exist yet.
        Path worldDir = dir.resolve("world");
        if (client && !Files.exists(worldDir.resolve("level.dat")) && !createWorldScreen()) return;
        runServer(worldDir);
    }

    /**
     * As the loader does: reads the mod id from neoforge.mods.toml, constructs the @Mod class of its
     * classes folder, loads the configs it registered and registers its subscribers for this side.
     */
    @SuppressWarnings("unchecked")
    private void loadMod(Path configDir, boolean betterDays, Dist dist) throws Exception {
        URL modsToml = ExampleHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String modId = ((List<Config>) new TomlParser().parse(modsToml).get("mods")).get(0).get("modId");
        new ModList(betterDays ? List.of(modId, "betterdays") : List.of(modId));
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(f -> f.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : classFiles) {
            String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            Class<?> type = Class.forName(name, false, ExampleHost.class.getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                ModContainer container = new ModContainer();
                type.getConstructor(ModContainer.class).newInstance(container);
                container.getConfigs().forEach((configType, spec) -> spec.load(
                        configDir.resolve(modId + "-" + configType.name().toLowerCase() + ".toml")));
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(dist)) {
                bus.register(type);
            }
        }
    }

    /** Shows the create-world screen; true once `create` leaves it, false when input ends first. */
    private boolean createWorldScreen() throws Exception {
        CreateWorldScreen screen = new CreateWorldScreen(480, 270);
        initScreen(screen);
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "click" -> {
                    widgets.stream().filter(w -> w instanceof CycleButton).findFirst()
                            .ifPresentOrElse(b -> ((CycleButton<?>) b).onPress(), () -> out.println("no button to click"));
                    render(screen);
                }
                case "resize" -> {
                    screen.width = Integer.parseInt(words[1]);
                    screen.height = Integer.parseInt(words[2]);
                    initScreen(screen);
                }
                case "create" -> {
                    return true;
                }
                default -> out.println("unknown: " + line);
            }
        }
        return false;
    }

    private void initScreen(CreateWorldScreen screen) {
        widgets.clear();
        bus.post(new ScreenEvent.Init.Post(screen, widgets::add));
        render(screen);
    }

    private void render(CreateWorldScreen screen) {
        bus.post(new ScreenEvent.Render.Pre(screen));
        for (AbstractWidget w : widgets) {
            out.println(w.getClass().getSimpleName() + " x=" + w.getX() + " y=" + w.getY() + " text=" + w.getMessage().getString());
        }
    }

    /** Loads the world's three levels, then runs console lines until `stop` or the end of input, then saves. */
    private void runServer(Path worldDir) throws Exception {
        List<ServerLevel> levels = List.of(new ServerLevel(Level.OVERWORLD, worldDir.resolve("data")),
                new ServerLevel("the_nether", worldDir.resolve("the_nether/data")),
                new ServerLevel("the_end", worldDir.resolve("the_end/data")));
        MinecraftServer server = new MinecraftServer(levels);
        ServerLevel overworld = server.overworld();
        Path levelDat = worldDir.resolve("level.dat");
        if (Files.exists(levelDat)) {
            // level.dat is read as one TOML line; the game's own level.dat is compressed NBT, so a
            // real world's file cannot be read here.
            overworld.setDayTime(new TomlParser().parse(levelDat, FileNotFoundAction.THROW_ERROR).<Number>get("DayTime").longValue());
        }
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        bus.post(new RegisterCommandsEvent(dispatcher));
        levels.forEach(level -> bus.post(new LevelEvent.Load(level)));
        Player player = new Player(out::println);

        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "player" -> command(dispatcher, line.trim().substring(6).trim(), new CommandSourceStack(server, 0, this::say));
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        overworld.setDayTime(overworld.getDayTime() + 1);
                        bus.post(new ServerTickEvent.Post(server));
                    }
                }
                case "sleep" -> {
                    long time = overworld.getDayTime() % 24000;
                    Player.BedSleepingProblem problem = time < 12542 || time >= 23460 ? Player.BedSleepingProblem.NOT_POSSIBLE_NOW : null;
                    problem = bus.post(new CanPlayerSleepEvent(player, problem)).getProblem();
                    out.println(problem == null ? "the player sleeps" : "the player cannot sleep: " + problem);
                }
                case "spawn" -> {
                    ServerLevel level = levels.stream().filter(l -> l.dimension().equals(words[1])).findFirst().orElse(null);
                    for (int i = level == null ? 0 : Integer.parseInt(words[2]); i > 0; i--) {
                        Entity wanderer = new Entity();
                        wanderer.getPersistentData().putLong("pv_purge_despawn_time", overworld.getDayTime() + 24000);
                        level.addFreshEntity(wanderer);
                    }
                    if (level == null) out.println("unknown dimension: " + words[1]);
                }
                case "status" -> status(overworld, levels);
                default -> command(dispatcher, line.trim(), new CommandSourceStack(server, 4, this::say));
            }
        }

        levels.forEach(level -> bus.post(new LevelEvent.Unload(level)));
        levels.forEach(level -> level.getDataStorage().save());
        CommentedConfig levelData = TomlFormat.newConfig();
        levelData.set("DayTime", overworld.getDayTime());
        // Written back as TOML as well, not in the game's NBT form.
        new TomlWriter().write(levelData, levelDat, WritingMode.REPLACE);
    }

    /** Runs a `/command` line through the dispatcher, or says the line is unknown. */
    private void command(CommandDispatcher<CommandSourceStack> dispatcher, String line, CommandSourceStack source) {
        if (!line.startsWith("/")) {
            out.println("unknown: " + line);
            return;
        }
        try {
            // The dispatcher stub throws IllegalArgumentException for a refused line, where
            // Brigadier's CommandDispatcher throws CommandSyntaxException.
            dispatcher.execute(line.substring(1), source);
        } catch (IllegalArgumentException e) {
            out.println(e.getMessage());
        }
    }

    private void say(Component message) {
        out.println(message.getString());
    }

    private void status(ServerLevel overworld, List<ServerLevel> levels) {
        out.println("day=" + overworld.getDayTime() / 24000);
        out.println("time=" + overworld.getDayTime() % 24000);
        out.println("mode=" + PurgeConfig.mode);
        out.println("enabled=" + PurgeConfig.enabled);
        out.println("over=" + PurgeConfig.isOver);
        out.println("won=" + PurgeConfig.won);
        out.println("sealed=" + PurgeConfig.portalSealed);
        out.println("nightSpeedRatio=" + PurgeConfig.nightSpeedRatio);
        out.println("wandererSpawnChance=" + CommonConfig.WANDERER_SPAWN_CHANCE.get());
        out.println("corpses=" + CommonConfig.CORPSES.get());
        out.println("blood=" + CommonConfig.TILE_BLOOD.get());
        out.println("wandererLights=" + CommonConfig.WANDERER_CARRIES_LIGHT.get());
        if (ModList.get().isLoaded("betterdays")) {
            out.println("betterdays.nightSpeed=" + ConfigHandler.COMMON.nightSpeed.get());
            out.println("betterdays.sleep=" + ConfigHandler.COMMON.enableSleepFeature.get());
        }
        levels.forEach(level -> out.println("entities." + level.dimension() + "=" + level.getAllEntities().size()));
    }
}
