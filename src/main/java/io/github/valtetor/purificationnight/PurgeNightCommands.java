/*
 * Registers the operator-only /purgenight command (permission level 2) with four subcommands that
 * run a purge night by hand. begin and end move the overworld clock within its current day and,
 * only while the global mode is RANDOM, start or stop the event through RandomPurgeHandler.
 * complete and clearWanderers act server-wide in any mode. Each subcommand reports success with a
 * translatable message that is also broadcast to operators.
 */
package io.github.valtetor.purificationnight;

import com.mojang.brigadier.context.CommandContext;

import io.github.valtetor.psychovillagers.PurgeConfig;
import io.github.valtetor.psychovillagers.server.PurgeEventHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = PurificationNight.MODID)
public class PurgeNightCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("purgenight")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("begin")
                        .executes(PurgeNightCommands::begin))
                .then(Commands.literal("end")
                        .executes(PurgeNightCommands::end))
                .then(Commands.literal("complete")
                        .executes(PurgeNightCommands::complete))
                .then(Commands.literal("clearWanderers")
                        .executes(PurgeNightCommands::clearWanderers)));
    }

    /** Jumps to night (13300) and, in RANDOM mode, starts a purge event. */
    private static int begin(CommandContext<CommandSourceStack> ctx) {
        ServerLevel overworld = ctx.getSource().getServer().overworld();
        // The event starts before the clock moves, so startNow records the current day, which
        // setTimeOfDay keeps; if today's event is already active, startNow returns early and no
        // extra night is counted.
        if (overworld != null && PurgeConfig.mode == PurgeConfig.PurgeMode.RANDOM) {
            RandomPurgeHandler.startNow(overworld);
        }
        setTimeOfDay(ctx, 13300);
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.purification_night.begin"), true);
        return 1;
    }

    /** In RANDOM mode ends the purge event, then sets time to 23000. */
    private static int end(CommandContext<CommandSourceStack> ctx) {
        ServerLevel overworld = ctx.getSource().getServer().overworld();
        if (overworld != null && PurgeConfig.mode == PurgeConfig.PurgeMode.RANDOM) {
            // endNow resets the runtime state even when no event is active, then clears the saved
            // purge day.
            RandomPurgeHandler.endNow(overworld);
        }
        setTimeOfDay(ctx, 23000);
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.purification_night.end"), true);
        return 1;
    }

    /** Completes all purge objectives. */
    private static int complete(CommandContext<CommandSourceStack> ctx) {
        PurgeEventHandler.completeObjectives(ctx.getSource().getServer());
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.purification_night.complete"), true);
        return 1;
    }

    /** Discards every entity tagged for purge despawn, across every dimension. */
    private static int clearWanderers(CommandContext<CommandSourceStack> ctx) {
        var server = ctx.getSource().getServer();
        int removed = 0;
        for (ServerLevel level : server.getAllLevels()) {
            // Matches are gathered first and discarded afterwards, so no entity is removed while
            // getAllEntities() is still being iterated.
            List<Entity> leftovers = new ArrayList<>();
            for (Entity entity : level.getAllEntities()) {
                // Only the presence of the pv_purge_despawn_time key is tested; its value is not
                // read.
                if (entity.getPersistentData().contains("pv_purge_despawn_time")) {
                    leftovers.add(entity);
                }
            }
            for (Entity entity : leftovers) {
                entity.discard();
                removed++;
            }
        }
        // Effectively final copy for the feedback lambda. The command result is the removed count,
        // so it is 0 when nothing matched.
        final int count = removed;
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "commands.purification_night.clear_wanderers", count), true);
        return removed;
    }

    private static void setTimeOfDay(CommandContext<CommandSourceStack> ctx, int timeOfDay) {
        ServerLevel overworld = ctx.getSource().getServer().overworld();
        // floorDiv keeps the current day and replaces only the time within it, e.g. dayTime 50000
        // gives day start 48000 and then 61300 for begin; this moves the clock backwards when the
        // current time is already past the target.
        long dayStart = Math.floorDiv(overworld.getDayTime(), 24000L) * 24000L;
        overworld.setDayTime(dayStart + timeOfDay);
    }
}
