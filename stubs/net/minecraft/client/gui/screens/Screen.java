// Stand-in for the game client's Screen: its size in scaled pixels.
package net.minecraft.client.gui.screens;

public class Screen {

    public int width;
    public int height;

    public Screen(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
