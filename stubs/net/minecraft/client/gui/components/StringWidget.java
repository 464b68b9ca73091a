// Stand-in for the game client's StringWidget: a line of text on a screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
    }

    /** Nothing is drawn here, so the alignment changes nothing. */
    public StringWidget alignLeft() {
        return this;
    }
}
