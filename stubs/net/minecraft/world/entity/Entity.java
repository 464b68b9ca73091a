// Stand-in for the game's Entity: a thing in a level, with the data mods attach to it.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Entity {

    private final CompoundTag persistentData = new CompoundTag();
    private Level level;

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Removes it from its level. */
    public void discard() {
        if (level != null) level.getAllEntities().remove(this);
        level = null;
    }
}
