// Stand-in for the game client's CreateWorldScreen: the screen where a new world is set up.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;

public class CreateWorldScreen extends Screen {

    public CreateWorldScreen(int width, int height) {
        super(width, height);
    }
}
