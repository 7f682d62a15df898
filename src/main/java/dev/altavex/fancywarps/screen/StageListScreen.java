/*
 * Lists the warps (Stage objects) of one Preset as buttons, filtered by a case-insensitive
 * substring search and paged one row at a time by scrollOffset. Every change to the search or the
 * scroll clears all widgets and runs init again. The visible rows are therefore always rebuilt
 * from search and scrollOffset. addWarpButtons also recomputes maxScrollOffset and empty, which
 * the render step reads. Child screens receive the search and the offset, so they can recreate
 * this list at the same filtered position when they return. moveStage reorders the preset's stage
 * list directly and saves.
 */
package dev.altavex.fancywarps.screen;

import dev.altavex.fancywarps.Data.Preset;
import dev.altavex.fancywarps.Data.PresetManager;
import dev.altavex.fancywarps.Data.Stage;
import dev.altavex.fancywarps.util.WarpTeleporter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Warp list screen.
 */
public class StageListScreen extends Screen {

    private final Preset preset;
    private final Screen parent;
    private EditBox searchBox;
    /**
     * Current filter text; it outlives widget rebuilds because init reloads it into the new search
     * box.
     */
    private String search = "";
    /**
     * Position, within the filtered list, of the first visible row.
     */
    private int scrollOffset = 0;
    /**
     * Recomputed by each addWarpButtons call; 0 when every match fits on screen.
     */
    private int maxScrollOffset = 0;
    /**
     * True when the filter leaves no rows; read by extractRenderState to show a hint.
     */
    private boolean empty = false;

    private static final int BUTTON_HEIGHT = 20;
    private static final int GAP = 6;

    public StageListScreen(Preset preset, Screen parent) {
        super(Component.literal(preset.getName() + " - Warps"));
        this.preset = preset;
        this.parent = parent;
    }

    /**
     * Reopens the list with saved state: a null search becomes "" and a negative offset becomes 0.
     * An offset that is too large is clamped later, in addWarpButtons.
     */
    public StageListScreen(Preset preset, Screen parent, String search, int scrollOffset) {
        this(preset, parent);
        this.search = search == null ? "" : search;
        this.scrollOffset = Math.max(0, scrollOffset);
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        int topWidth = Math.min(360, this.width - 24);
        int topX = cx - topWidth / 2;
        this.searchBox = new EditBox(this.font, topX, 24, topWidth, 20, Component.literal("Search warps"));
        this.searchBox.setHint(Component.literal("Search warps..."));
        this.searchBox.setValue(this.search);
        // Typing resets the scroll to 0, because the old offset may point past the shorter
        // filtered list. init then creates a new EditBox, and focus is moved to it so typing can
        // continue.
        this.searchBox.setResponder(text -> {
            this.search = text;
            this.scrollOffset = 0;
            this.clearWidgets();
            this.init();
            this.setInitialFocus(this.searchBox);
        });
        this.addRenderableWidget(this.searchBox);

        int gap = 8;
        int createW = 120;
        int backW = 70;
        int undoW = 70;
        // Three buttons plus two gaps give 120 + 8 + 70 + 8 + 70 = 276, which is centered around
        // cx.
        int rowW = createW + gap + backW + gap + undoW;
        int rowX = cx - rowW / 2;
        // Captures the current location into a new Stage, appends it to the preset and saves. It
        // then opens a fresh list that keeps the current search and scroll.
        this.addButton("+ Create Warp", rowX, 50, createW, BUTTON_HEIGHT, "Save your current location as a warp in this folder.", b -> this.minecraft.gui.setScreen(new NameInputScreen("What will you name this warp?", "Warp name",name -> {
            Stage stage = new Stage(name);
            WarpTeleporter.capture(stage);
            this.preset.addStage(stage);
            PresetManager.getInstance().save();
            this.minecraft.gui.setScreen(new StageListScreen(preset, parent, search, scrollOffset));
        })));
        this.addButton("Back", rowX + createW + gap, 50, backW, BUTTON_HEIGHT, "Go back to your warp folders.", b -> this.minecraft.gui.setScreen(this.parent));
        this.addButton("Return", rowX + createW + gap + backW + gap, 50, undoW, BUTTON_HEIGHT,
                "Return to your location before the last warp command. Requires /tp permission.",
                b -> { if (WarpTeleporter.undoLast()) this.minecraft.gui.setScreen(null); });

        this.addWarpButtons();
    }

    private Button addButton(String label, int x, int y, int w, int h, String tooltip, Button.OnPress action) {
        Button button = Button.builder(Component.literal(label), action)
                .bounds(x, y, w, h).tooltip(Tooltip.create(Component.literal(tooltip))).build();
        this.addRenderableWidget(button);
        return button;
    }

    private void addWarpButtons() {
        // Holds positions in the preset's full stage list, so per-row actions use real indexes
        // rather than filtered positions.
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < this.preset.getStageCount(); i++) {
            if (search.isBlank() || this.preset.getStage(i).getName().toLowerCase().contains(search.toLowerCase())) {
                indexes.add(i);
            }
        }
        int listTop = 86;
        int listBottom = this.height - 36;
        int rowHeight = BUTTON_HEIGHT + GAP;
        // With height 300, listBottom is 264 and the span is 178; 178 / 26 gives 6 rows. At least
        // one row is always allowed.
        int visibleRows = Math.max(1, (listBottom - listTop) / rowHeight);
        // For example, 10 matches and 6 visible rows allow offsets 0 to 4. A stored offset above
        // that is pulled down to it.
        this.maxScrollOffset = Math.max(0, indexes.size() - visibleRows);
        this.scrollOffset = Math.min(this.scrollOffset, this.maxScrollOffset);
        this.empty = indexes.isEmpty();

        int itemWidth = Math.min(322, this.width - 24);
        int buttonWidth = itemWidth - 46;
        int optionsWidth = 38;
        // With 10 matches at offset 4, this is min(6, 6) = 6. With no matches it is 0, so no rows
        // are built.
        int rowsToShow = Math.min(visibleRows, indexes.size() - this.scrollOffset);
        // Centers the row block within the list area without letting it rise above listTop. For 3
        // rows: (86 + 264) / 2 - 39 = 136.
        int startY = Math.max(listTop, (listTop + listBottom) / 2 - (rowsToShow * rowHeight) / 2);
        int x = (this.width - itemWidth) / 2;
        for (int pos = 0; pos < rowsToShow; pos++) {
            int index = indexes.get(this.scrollOffset + pos);
            Stage stage = this.preset.getStage(index);
            int y = startY + pos * rowHeight;
            // The name button plus an 8 gap and the 38-wide options button fill itemWidth, since
            // 46 = 8 + 38. Teleporting closes the screen only on success.
            this.addButton((stage.isQuickLoadSelected() ? "[Quick] " : "") + stage.getName(), x, y, buttonWidth, BUTTON_HEIGHT, "Teleport to this saved location. Requires teleport permission.", b -> { if (WarpTeleporter.apply(stage)) this.minecraft.gui.setScreen(null); });
            // Passes the full-list index together with the search and offset, so the actions
            // screen can act on the right stage and reopen this view.
            this.addButton("⋯", x + buttonWidth + 8, y, optionsWidth, BUTTON_HEIGHT, "More options for this warp.", b -> this.minecraft.gui.setScreen(
                    new WarpActionsScreen(this, this.preset, stage, index, this.parent, this.search, this.scrollOffset)));
        }
    }

    /**
     * Moves a stage one slot by removing it and re-inserting it at the target. Both positions must
     * lie inside the list, so index 0 with direction -1 does nothing. The method touches only the
     * preset's own list and then saves, so it does not depend on this instance's screen state.
     */
    public void moveStage(int index, int direction) {
        int to = index + direction; if (index < 0 || to < 0 || index >= preset.getStages().size() || to >= preset.getStages().size()) return;
        var stage = preset.getStages().remove(index); preset.getStages().add(to, stage); PresetManager.getInstance().save();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (this.maxScrollOffset <= 0) return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        // Moves exactly one row per scroll event, whatever the wheel amount; a positive (upward)
        // amount lowers the offset.
        int next = this.scrollOffset - (int) Math.signum(verticalAmount);
        next = Math.max(0, Math.min(this.maxScrollOffset, next));
        // Rebuilds and consumes the event only when the offset actually changed; at either end the
        // event goes to super.
        if (next != this.scrollOffset) { this.scrollOffset = next; this.clearWidgets(); this.init(); return true; }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float tickDelta) {
        // The title is cut to fit within width - 40 pixels.
        context.centeredText(this.font, this.font.plainSubstrByWidth(this.title.getString(), this.width - 40), this.width / 2, 10, 0xFFFFFFFF);
        if (empty) {
            Component empty = Component.literal(search.isBlank() ? "No warps yet. Click + Create Warp." : "No warps match your search.");
            context.centeredText(this.font, empty, this.width / 2, this.height / 2, 0xFFAAAAAA);
        }
        // Shows a 1-based position, for example "Scroll 1/5" when maxScrollOffset is 4.
        if (this.maxScrollOffset > 0) context.text(this.font, Component.literal("Scroll " + (this.scrollOffset + 1) + "/" + (this.maxScrollOffset + 1)), this.width - 92, this.height - 24, 0xFFAAAAAA);
        super.extractRenderState(context, mouseX, mouseY, tickDelta);
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
