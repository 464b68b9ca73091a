/*
 * Adds a purge-mode picker to the vanilla create-world screen, or a warning line when BetterDays
 * is not loaded. Widgets are built on each screen init and kept in static fields, so the render
 * hook can reposition them every frame against the current screen size. Choices go straight into
 * SelectedModeHolder, which the server side reads when the new world first loads.
 */
package io.github.valtetor.purificationnight.client;

import io.github.valtetor.psychovillagers.PurgeConfig;
import io.github.valtetor.purificationnight.AddonConfig;
import io.github.valtetor.purificationnight.NightSpeedHandler;
import io.github.valtetor.purificationnight.SelectedModeHolder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "purification_night", value = Dist.CLIENT)
public class CreateWorldScreenHandler {

    private static final String PREFIX = "purification_night.mode.";

    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int TEXT_HEIGHT = 10;
    private static final int GAP = 4;
    private static final int BOTTOM_MARGIN = 30;

    /**
     * Screen the widgets belong to; render events for any other screen are ignored.
     */
    private static CreateWorldScreen activeScreen;
    private static StringWidget labelWidget;
    private static CycleButton<PurgeConfig.PurgeMode> modeButton;
    private static StringWidget descriptionWidget;
    private static StringWidget warningWidget;

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof CreateWorldScreen screen)) return;
        // Drops widgets left from a previous init so stale ones are never laid out.
        clear();

        if (!NightSpeedHandler.isBetterDaysLoaded()) {
            activeScreen = screen;
            warningWidget = new StringWidget(0, 0, 320, TEXT_HEIGHT,
                    Component.translatable(PREFIX + "requires_betterdays"),
                    Minecraft.getInstance().font);
            warningWidget.alignLeft();
            layoutWarning(screen);
            event.addListener(warningWidget);
            return;
        }

        // With a forced mode in config nothing is shown, and activeScreen stays null so rendering
        // does nothing.
        if (AddonConfig.isModeForced()) return;

        // Keeps an earlier pick when the screen is reopened. Otherwise NORMAL is stored right
        // away, so it is in the holder even if the button is never clicked.
        boolean alreadySelected = SelectedModeHolder.getSelectedMode() != null;
        PurgeConfig.PurgeMode initial = alreadySelected ? SelectedModeHolder.getSelectedMode() : PurgeConfig.PurgeMode.NORMAL;
        if (!alreadySelected) SelectedModeHolder.setSelectedMode(initial);
        activeScreen = screen;

        labelWidget = new StringWidget(0, 0, BUTTON_WIDTH, TEXT_HEIGHT,
                Component.translatable(PREFIX + "label"),
                Minecraft.getInstance().font);
        labelWidget.alignLeft();

        descriptionWidget = new StringWidget(0, 0, 320, TEXT_HEIGHT,
                Component.translatable(descriptionKey(initial)),
                Minecraft.getInstance().font);
        descriptionWidget.alignLeft();

        // Only NORMAL and HARD are offered, so RANDOM can't be picked here. Each click stores the
        // mode and swaps the description key; for example, HARD gives
        // purification_night.mode.hard.desc.
        modeButton = CycleButton.<PurgeConfig.PurgeMode>builder(mode ->
                        Component.translatable(PREFIX + mode.name().toLowerCase()))
                .displayOnlyValue()
                .withValues(PurgeConfig.PurgeMode.NORMAL, PurgeConfig.PurgeMode.HARD)
                .withInitialValue(initial)
                .create(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, Component.translatable(PREFIX + "label"),
                        (button, mode) -> {
                            SelectedModeHolder.setSelectedMode(mode);
                            descriptionWidget.setMessage(Component.translatable(descriptionKey(mode)));
                        });

        layout(screen);
        event.addListener(labelWidget);
        event.addListener(modeButton);
        event.addListener(descriptionWidget);
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre event) {
        // Repositioned every frame because init placed the widgets at 0,0 and the screen size can
        // change.
        if (activeScreen == null || event.getScreen() != activeScreen) return;
        layout(activeScreen);
        layoutWarning(activeScreen);
    }

    private static void layout(CreateWorldScreen screen) {
        if (labelWidget == null || modeButton == null || descriptionWidget == null) return;
        // Stacks label, button and description upward from the bottom. On a 240-high screen descY
        // is 200, btnY is 176 and lblY is 162, all starting 155 left of center.
        int x = screen.width / 2 - 155;
        int descY = screen.height - BOTTOM_MARGIN - TEXT_HEIGHT;
        int btnY = descY - GAP - BUTTON_HEIGHT;
        int lblY = btnY - GAP - TEXT_HEIGHT;

        labelWidget.setX(x);
        labelWidget.setY(lblY);
        modeButton.setX(x);
        modeButton.setY(btnY);
        descriptionWidget.setX(x);
        descriptionWidget.setY(descY);
    }

    private static void layoutWarning(CreateWorldScreen screen) {
        if (warningWidget == null) return;
        // Takes the same spot as the description line, since the warning replaces the picker.
        warningWidget.setX(screen.width / 2 - 155);
        warningWidget.setY(screen.height - BOTTOM_MARGIN - TEXT_HEIGHT);
    }

    private static void clear() {
        activeScreen = null;
        labelWidget = null;
        modeButton = null;
        descriptionWidget = null;
        warningWidget = null;
    }

    private static String descriptionKey(PurgeConfig.PurgeMode mode) {
        // The lower-cased enum name gives keys like purification_night.mode.normal.desc.
        return PREFIX + mode.name().toLowerCase() + ".desc";
    }
}
