// Stand-in for the game's Player: the texts shown to the player go to an output.
package net.minecraft.world.entity.player;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class Player {

    private final Consumer<String> screen;

    public Player(Consumer<String> screen) {
        this.screen = screen;
    }

    /** Shows the text above the hotbar when actionBar is true, else in the chat. */
    public void displayClientMessage(Component message, boolean actionBar) {
        screen.accept((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_NOW,
        OTHER_PROBLEM
    }
}
