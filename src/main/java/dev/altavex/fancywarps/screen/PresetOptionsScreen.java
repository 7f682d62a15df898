/*
 * Builds a small options screen with two on/off buttons bound to PresetManager settings, a button
 * that returns the player to where they were before their last warp, and a Back button. The toggle
 * buttons are never relabelled in place: each click writes the inverted value to the manager and
 * replaces this screen with a fresh instance. That instance shares the same parent, so its labels
 * are rebuilt from the manager's current state. Back and Escape both return to the parent, and the
 * game is not paused while this screen is open.
 */
package dev.altavex.fancywarps.screen;

import dev.altavex.fancywarps.Data.PresetManager;
import dev.altavex.fancywarps.util.WarpTeleporter;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PresetOptionsScreen extends Screen {

    /**
     * Screen restored by Back and Escape; it is handed to every rebuilt instance, so the way back
     * survives any number of toggle clicks.
     */
    private final Screen parent;

    /**
     * Lets addToggle take a lambda that writes one boolean setting on the manager.
     */
    private interface Setter { void set(boolean value); }

    public PresetOptionsScreen(Screen parent) {
        super(Component.literal("Fancy Warps Options"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        PresetManager m = PresetManager.getInstance();
        // Centers the 200-wide buttons: with a width of 480, x = 240 - 100 = 140.
        int x = this.width / 2 - 100;
        // Rows start 40 below the panel top; the second toggle sits 28 lower and the return button
        // a further 24 lower.
        int y = this.panelTop() + 40;

        addToggle("Restore facing direction", m.isRestoreFacing(),
                v -> m.setRestoreFacing(v), x, y,
                "Restore the yaw and pitch saved with your warp.");
        y += 28;
        addToggle("Server-safe mode", m.isServerSafeMode(),
                v -> m.setServerSafeMode(v), x, y,
                "Block teleport commands on multiplayer servers.");

        // The screen closes only when undoLast reports true; otherwise it stays open.
        y += 24; addRenderableWidget(Button.builder(
                        Component.literal("Return to previous location"),
                        btn -> { if (WarpTeleporter.undoLast()) this.minecraft.gui.setScreen(null); })
                .bounds(x, y, 200, 20)
                .tooltip(Tooltip.create(Component.literal("Request a teleport to the location before your last warp command.")))
                .build());

        // Placed at a fixed offset from the panel top rather than from y; the 100-wide button is
        // centered by the +50 shift.
        addRenderableWidget(Button.builder(
                        Component.literal("Back"),
                        (btn) -> this.minecraft.gui.setScreen(parent))
                .bounds(x + 50, this.panelTop() + 140, 100, 20)
                .tooltip(Tooltip.create(Component.literal("Return to the warp folder list.")))
                .build());
    }

    /**
     * value is the state captured when the button was built. Writing !value is correct only
     * because the screen is rebuilt after every click, so a fresh value is captured each time.
     */
    private void addToggle(String name, boolean value, Setter setter, int x, int y, String tooltip) {
        addRenderableWidget(Button.builder(
                        Component.literal(name + ": " + (value ? "ON" : "OFF")),
                        btn -> {
                            setter.set(!value);
                            this.minecraft.gui.setScreen(new PresetOptionsScreen(this.parent));
                        })
                .bounds(x, y, 200, 20)
                .tooltip(Tooltip.create(Component.literal(tooltip)))
                .build());}

    /**
     * Centers a 176-tall panel vertically, never closer than 6 to the top: height 240 gives 32,
     * height 180 gives max(6, 2) = 6.
     */
    private int panelTop() {
        return Math.max(6, (this.height - 176) / 2);
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float tickDelta) {
        int y = this.panelTop();
        // The title is drawn 14 below the panel top, before super draws the widgets.
        context.centeredText(this.font, this.title, this.width / 2, y + 14, 0xFFFFFFFF);
        super.extractRenderState(context, mouseX, mouseY, tickDelta);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
