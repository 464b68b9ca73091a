// Stand-in for the game client's Font: nothing is drawn here.
package net.minecraft.client.gui;

public class Font {
}
