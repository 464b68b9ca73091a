// Stand-in for the main mod's PurgeEventHandler: completing the purge's objectives.
package io.github.valtetor.psychovillagers.server;

import io.github.valtetor.psychovillagers.PurgeConfig;

import net.minecraft.server.MinecraftServer;

public class PurgeEventHandler {

    /** Every objective is done: the portal is sealed and the purge won and over. */
    public static void completeObjectives(MinecraftServer server) {
        PurgeConfig.portalSealed = true;
        PurgeConfig.won = true;
        PurgeConfig.isOver = true;
    }
}
