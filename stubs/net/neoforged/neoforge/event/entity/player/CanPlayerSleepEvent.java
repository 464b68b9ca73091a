// Stand-in for NeoForge's CanPlayerSleepEvent: a player tries a bed; listeners may set a problem that refuses it.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class CanPlayerSleepEvent extends Event {

    private final Player player;
    private Player.BedSleepingProblem problem;

    /** The problem is the game's own answer, null when the bed is allowed. */
    public CanPlayerSleepEvent(Player player, Player.BedSleepingProblem problem) {
        this.player = player;
        this.problem = problem;
    }

    public Player getEntity() {
        return player;
    }

    public Player.BedSleepingProblem getProblem() {
        return problem;
    }

    public void setProblem(Player.BedSleepingProblem problem) {
        this.problem = problem;
    }
}
