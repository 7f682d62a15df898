/*
 * Shows the per-warp menu that opens from a list row's options button. It keeps the warp, its
 * index in the preset's full stage list, and the list screen's folder parent, search and scroll,
 * so back() can recreate the list at the same place. Each action either runs at once or goes
 * through ConfirmScreen or NameInputScreen. It then saves through PresetManager and returns with
 * back(). The WarpTeleporter status is cleared when this screen is built, and the panel draws up
 * to two lines of it, so only messages from actions taken here appear.
 */
package dev.altavex.fancywarps.screen;

import dev.altavex.fancywarps.Data.Preset;
import dev.altavex.fancywarps.Data.PresetManager;
import dev.altavex.fancywarps.Data.Stage;
import dev.altavex.fancywarps.util.WarpTeleporter;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class WarpActionsScreen extends Screen {

    private static final int BUTTON_HEIGHT = 20;

    private final Screen parentScreen;
    private final Preset preset;
    private final Stage stage;
    /**
     * Position in the preset's full list, used by Move Up, Move Down and Delete.
     */
    private final int index;
    private final Screen folderParent;
    private final String search;
    /**
     * The search and scrollOffset fields are used only by back() to restore the list view.
     */
    private final int scrollOffset;

    public WarpActionsScreen(Screen parentScreen, Preset preset, Stage stage, int index, Screen folderParent, String search, int scrollOffset) {
        super(Component.literal("Warp Options"));
        this.parentScreen = parentScreen;
        this.preset = preset;
        this.stage = stage;
        WarpTeleporter.clearStatus();
        this.index = index;
        this.folderParent = folderParent;
        this.search = search;
        this.scrollOffset = scrollOffset;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        int y = this.panelTop() + 34;
        // Closes on a successful teleport; on failure the screen stays open and the status line
        // can explain why.
        this.addButton("Teleport", cx - 80, y, 160, BUTTON_HEIGHT, "Teleport to this saved location.", b -> { if (WarpTeleporter.apply(stage)) this.minecraft.gui.setScreen(null); });
        this.addButton("Details", cx - 80, y + 22, 160, BUTTON_HEIGHT, "View coordinates, dimension, and world/server details.", b -> this.minecraft.gui.setScreen(new WarpPreviewScreen(this, stage)));
        this.addButton("Update Location", cx - 80, y + 44, 160, BUTTON_HEIGHT,
                "Overwrite this warp using your current location. Saving works in any game mode.",
                b -> this.minecraft.gui.setScreen(new ConfirmScreen(this,
                        "Replace the saved location for '" + stage.getName() + "' with your current location?",
                        "Update Warp", () -> {
                            // On failure this screen is shown again instead of the list, so the
                            // status message stays readable.
                            if (WarpTeleporter.updateLocation(stage)) {
                                back();
                            } else {
                                this.minecraft.gui.setScreen(this);
                            }
                        })));
        this.addButton("Rename", cx - 80, y + 66, 160, BUTTON_HEIGHT, "Rename this warp.", b -> this.minecraft.gui.setScreen(new NameInputScreen("Rename this warp", stage.getName(), name -> { stage.setName(name); PresetManager.getInstance().save(); back(); })));
        // moveStage works on the preset's list alone, so a throwaway list instance is enough.
        // back() then shows the list in its new order.
        this.addButton("Move Up", cx - 80, y + 88, 76, BUTTON_HEIGHT, "Move this warp up one spot.", b -> { new StageListScreen(preset, folderParent).moveStage(index, -1); back(); });
        this.addButton("Move Down", cx + 4, y + 88, 76, BUTTON_HEIGHT, "Move this warp down one spot.", b -> { new StageListScreen(preset, folderParent).moveStage(index, 1); back(); });
        // The stage is removed by its full-list index after confirmation, then the change is
        // saved.
        this.addButton("Delete", cx - 80, y + 110, 76, BUTTON_HEIGHT, "Delete this warp.", b -> this.minecraft.gui.setScreen(new ConfirmScreen(this, "Delete warp '" + stage.getName() + "'? This cannot be undone.", () -> { preset.removeStage(index); PresetManager.getInstance().save(); back(); })));
        this.addButton("Export", cx + 4, y + 110, 76, BUTTON_HEIGHT, "Export just this warp to a portable JSON file.", b -> {
            // Wraps the single stage in a new Preset with the folder's name, so WarpFileScreen
            // gets the list it expects; the warp name becomes the suggested filename.
            Preset single = new Preset(preset.getName());
            single.addStage(stage);
            this.minecraft.gui.setScreen(new WarpFileScreen(this, List.of(single), stage.getName()));
        });
        // When this warp is already selected, null is passed to clear the choice. The screen
        // returns only when selectQuickLoadWarp reports true.
        this.addButton(stage.isQuickLoadSelected() ? "Quick Warp: Selected" : "Set as Quick Warp", cx - 80, y + 132, 160, BUTTON_HEIGHT,
                "Choose this warp for the quick-load key. Click again to use the latest quick save.",
                b -> { if (PresetManager.getInstance().selectQuickLoadWarp(stage.isQuickLoadSelected() ? null : stage)) back(); });
        // Placed at y + 176, which leaves room for the two status lines drawn at y + 154 and y +
        // 164.
        this.addButton("Back", cx - 50, y + 176, 100, BUTTON_HEIGHT, "Return to this warp folder.", b -> back());
    }

    private int panelTop() {
        // Centers the 238-tall panel, but never above 1.
        return Math.max(1, (this.height - 238) / 2);
    }

    @Override
    public void onClose() { back(); }
    private void back() { this.minecraft.gui.setScreen(new StageListScreen(this.preset, this.folderParent, this.search, this.scrollOffset)); }

    private void addButton(String label, int x, int y, int w, int h, String tooltip, Button.OnPress action) {
        this.addRenderableWidget(Button.builder(Component.literal(label), action).bounds(x, y, w, h).tooltip(Tooltip.create(Component.literal(tooltip))).build());
    }


    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float tickDelta) {
        // Centers the 232-wide panel: x = width / 2 - 116.
        int y = this.panelTop(), x = this.width / 2 - 116;
        context.fill(0, 0, this.width, this.height, 0x88000000);
        context.fill(x, y, x + 232, y + 238, 0xFF181818);
        context.outline(x, y, 232, 238, 0xFF555555);
        context.centeredText(this.font, this.title, this.width / 2, y + 10, 0xFFFFFFFF);
        context.centeredText(this.font, this.font.plainSubstrByWidth(stage.getName(), 208), this.width / 2, y + 23, 0xFFBBBBBB);
        // The status is wrapped to 212 pixels; only the first two lines are drawn, at panel
        // offsets 188 and 198.
        List<FormattedCharSequence> lines = this.font.split(Component.literal(WarpTeleporter.status()), 212);
        for (int i = 0; i < Math.min(2, lines.size()); i++) context.centeredText(this.font, lines.get(i), this.width / 2, y + 188 + i * 10, 0xFFFFB0A0);
        super.extractRenderState(context, mouseX, mouseY, tickDelta);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
