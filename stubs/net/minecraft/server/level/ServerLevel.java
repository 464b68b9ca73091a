// Stand-in for the game's ServerLevel: a level on the server, with its time, its saved data and its random.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.Random;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {

    public final Random random = new Random();

    private final DimensionDataStorage dataStorage;
    private long dayTime;

    /** Its saved data lives in dataFolder. */
    public ServerLevel(String dimension, Path dataFolder) {
        super(dimension);
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }
}
