/*
 * Draws a widget's message with the given font, centred horizontally unless alignLeft has been
 * called, and always centred vertically.
 */
package io.github.valtetor.purificationnight.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class LabelWidget extends AbstractWidget {

    private final Font font;
    /**
     * Starts false, so text is centred until alignLeft is called.
     */
    private boolean alignLeft;

    public LabelWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /**
     * Returns this so it can be chained onto the constructor; there is no call that switches back
     * to centring.
     */
    public LabelWidget alignLeft() {
        this.alignLeft = true;
        return this;
    }

    @Override
    public void m_6303_(PoseStack pPoseStack, int pMouseX, int pMouseY, float pPartialTick) {
        // The centred offset is half the space left after the measured text width, e.g. 100 and 60
        // give 20.
        int drawX = alignLeft ? this.f_93620_ : this.f_93620_ + (this.f_93618_ - font.m_92852_(m_6035_())) / 2;
        // Subtracts a fixed 8 before halving for the vertical offset.
        int drawY = this.f_93621_ + (this.f_93619_ - 8) / 2;
        GuiComponent.m_93243_(pPoseStack, font, m_6035_(), drawX, drawY, -1);
    }

    @Override
    public void m_142291_(NarrationElementOutput pNarrationElementOutput) {
        m_168802_(pNarrationElementOutput);
    }
}
