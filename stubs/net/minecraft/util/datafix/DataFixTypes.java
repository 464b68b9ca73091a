// Stand-in for the game's DataFixTypes: names the upgrade path of a saved file; nothing is upgraded here.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_RANDOM_SEQUENCES
}
