/*
 * Per-folder menu opened from the folder list, offering favorite, rename, move, delete and export,
 * or only export for the quick-saves folder. Changes go through the Preset object and
 * PresetManager. Every finishing action builds a new folder list from the stored search text and
 * scroll offset, so the user lands back on the same filtered view. Rename and delete go through
 * NameInputScreen and ConfirmScreen first, and their callbacks make the change and then return.
 */
package dev.altavex.fancywarps.screen;

import dev.altavex.fancywarps.Data.Preset;
import dev.altavex.fancywarps.Data.PresetManager;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FolderActionsScreen extends Screen {
    private static final int BUTTON_HEIGHT = 20;
    private final Screen parent;
    private final Preset preset;
    /**
     * Position of the folder in PresetManager's full list, not its row in the filtered view. Move
     * and remove act on this position.
     */
    private final int index;
    private final String search;
    private final int scrollOffset;

    public FolderActionsScreen(Screen parent, Preset preset, int index, String search, int scrollOffset) {
        super(Component.literal("Folder Options"));
        this.parent = parent; this.preset = preset; this.index = index; this.search = search; this.scrollOffset = scrollOffset;
    }

    @Override protected void init() {
        int cx = width / 2;
        int y = panelTop() + 42;
        // The quick-saves folder gets only Export and Back, at the same heights as Rename and Move
        // in the full menu.
        if (preset.isQuickSaves()) {
            addButton("Export Folder", cx - 80, y + 26, 160, BUTTON_HEIGHT, "Export your quick saves.", btn -> minecraft.gui.setScreen(new WarpFileScreen(this, List.of(preset), preset.getName())));
            addButton("Back", cx - 50, y + 58, 100, BUTTON_HEIGHT, "Return to warp folders.", btn -> back());
            return;
        }

        // Favorite flips the flag on the Preset directly, so it calls save explicitly before
        // returning.
        addButton(preset.isFavorite() ? "Unfavorite" : "Favorite", cx - 80, y, 160, BUTTON_HEIGHT, "Pin or unpin this folder near the top.", btn -> { preset.setFavorite(!preset.isFavorite()); PresetManager.getInstance().save(); back(); });
        // The current name is passed as the placeholder, which NameInputScreen prefills.
        // Cancelling that prompt returns here because NameInputScreen records the screen showing
        // when it is created.
        addButton("Rename", cx - 80, y + 26, 160, BUTTON_HEIGHT, "Rename this warp folder.", btn -> minecraft.gui.setScreen(new NameInputScreen("Rename this warp folder", preset.getName(), name -> { preset.setName(name); PresetManager.getInstance().save(); back(); })));
        addButton("Move Up", cx - 80, y + 52, 76, BUTTON_HEIGHT, "Move this folder up one spot.", btn -> { PresetManager.getInstance().movePreset(index, -1); back(); });
        addButton("Move Down", cx + 4, y + 52, 76, BUTTON_HEIGHT, "Move this folder down one spot.", btn -> { PresetManager.getInstance().movePreset(index, 1); back(); });
        // The warp count in the message is read when Delete is pressed. Removal runs only inside
        // the confirm callback, and cancelling the dialog comes back to this menu.
        addButton("Delete", cx - 80, y + 78, 160, BUTTON_HEIGHT, "Delete this folder and all warps inside it.", btn -> minecraft.gui.setScreen(new ConfirmScreen(this, "Delete folder '" + preset.getName() + "' and all " + preset.getStageCount() + " warps inside? This cannot be undone.", () -> { PresetManager.getInstance().removePreset(index); back(); })));
        addButton("Export Folder", cx - 80, y + 104, 160, BUTTON_HEIGHT, "Export this folder and every warp inside it.", btn -> minecraft.gui.setScreen(new WarpFileScreen(this, List.of(preset), preset.getName())));
        addButton("Back", cx - 50, y + 130, 100, BUTTON_HEIGHT, "Return to your warp folders.", btn -> back());
    }
    /**
     * Centers a 208-pixel panel but keeps it at least 6 pixels from the top. For example, height
     * 240 gives 16, so the buttons run from 58 down to Back ending at 208.
     */
    private int panelTop() { return Math.max(6, (height - 208) / 2); }
    @Override public void onClose() { back(); }
    /**
     * Builds a new list screen rather than reusing one, so the list shows renames, moves and
     * deletions.
     */
    private void back() { minecraft.gui.setScreen(new PresetListScreen(search, scrollOffset)); }
    /**
     * Every button gets a hover tooltip from the given text.
     */
    private void addButton(String label, int x, int y, int w, int h, String tooltip, Button.OnPress action) {
        addRenderableWidget(Button.builder(Component.literal(label), action).bounds(x,y,w,h).tooltip(Tooltip.create(Component.literal(tooltip))).build());
    }
    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        int y = panelTop();
        ctx.centeredText(font, title, width / 2, y + 10, 0xFFFFFFFF);
        // Cuts the folder name to 216 pixels so long names stay inside the menu area.
        ctx.centeredText(font, font.plainSubstrByWidth(preset.getName(), 216), width / 2, y + 24, 0xFFBBBBBB);
        super.extractRenderState(ctx, mouseX, mouseY, delta);
    }
    @Override public boolean isPauseScreen() { return false; }
}
