// Stand-in for the game's MinecraftServer: the running server and its levels.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Holds only the fixed level list passed in.
 */
public class MinecraftServer {

    private final List<ServerLevel> levels;

    public MinecraftServer(List<ServerLevel> levels) {
        this.levels = List.copyOf(levels);
    }

    public ServerLevel overworld() {
        return levels.stream().filter(l -> l.dimension() == Level.OVERWORLD).findFirst().orElse(null);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }
}
