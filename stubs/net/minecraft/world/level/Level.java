// Stand-in for the game's Level: a dimension of the world and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public abstract class Level {

    public static final String OVERWORLD = "overworld";

    private final String dimension;
    private final List<Entity> entities = new ArrayList<>();

    protected Level(String dimension) {
        this.dimension = dimension;
    }

    public String dimension() {
        return dimension;
    }

    public List<Entity> getAllEntities() {
        return entities;
    }

    public void addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
    }
}
