/*
 * Main folder browser with a live search box, a row of New Folder, Import, Export and Options
 * buttons, a scrollable list of folder rows, and Close. init rebuilds every widget whenever the
 * search text or scroll position changes, and search and scrollOffset are the only state kept
 * across rebuilds. Screens opened from here receive both values so they can build a new list at
 * the same place. Each row keeps its folder's position in PresetManager's full list, so actions
 * reach the right folder while the list is filtered.
 */
package dev.altavex.fancywarps.screen;

import dev.altavex.fancywarps.Data.Preset;
import dev.altavex.fancywarps.Data.PresetManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PresetListScreen extends Screen {
    private static final int BUTTON_HEIGHT = 20;
    private static final int GAP = 6;

    private EditBox searchBox;
    /**
     * Current filter text, kept across rebuilds and passed to child screens.
     */
    private String search = "";
    /**
     * Index of the first shown row in the sorted, filtered list. It is clamped to maxScrollOffset
     * each time rows are built.
     */
    private int scrollOffset = 0;
    /**
     * Recomputed in addFolderButtons and read by mouseScrolled and the scroll label, so it is only
     * valid after init.
     */
    private int maxScrollOffset = 0;
    private boolean emptyMessage = false;

    public PresetListScreen() { super(Component.literal("Fancy Warps - Warp Folders")); }

    /**
     * Negative offsets become 0 here. The upper bound is applied later, once the list size is
     * known.
     */
    public PresetListScreen(String search, int scrollOffset) { this(); this.search = search == null ? "" : search; this.scrollOffset = Math.max(0, scrollOffset); }

    @Override
    protected void init() {
        int cx = this.width / 2;
        int topWidth = Math.min(420, this.width - 24);
        int topX = cx - topWidth / 2;
        this.searchBox = new EditBox(this.font, topX, 24, topWidth, BUTTON_HEIGHT, Component.literal("Search folders"));
        this.searchBox.setHint(Component.literal("Search warp folders..."));
        // The value is set before the responder is attached, so restoring the text does not
        // trigger another rebuild.
        this.searchBox.setValue(this.search);
        // Each keystroke resets to the first row and rebuilds every widget, including a new search
        // box. Focus is then moved to the new box so typing continues.
        this.searchBox.setResponder(text -> {
            this.search = text;
            this.scrollOffset = 0;
            this.clearWidgets();
            this.init();
            this.setInitialFocus(this.searchBox);
        });
        this.addRenderableWidget(this.searchBox);

        int rowY = 50;

        int createW = 120;
        int importW = 55;
        int exportW = 55;
        int optionsW = 60;
        // 120 + 55 + 55 + 60 plus three 6-pixel gaps gives 308, and the row is centered as one
        // block.
        int rowW = createW + GAP + importW + GAP + exportW + GAP + optionsW;

        int rowX = cx - rowW / 2;
        // The callback opens a new list screen rather than returning to this one, so the new
        // folder appears.
        this.addButton("+ New Folder", rowX, rowY, createW, BUTTON_HEIGHT, "Create a clean folder for your saved warps.", btn -> this.minecraft.gui.setScreen(new NameInputScreen("What will you name this warp folder?", "Warp folder name", name -> {
            PresetManager.getInstance().addPreset(name);
            this.minecraft.gui.setScreen(new PresetListScreen(search, scrollOffset));
        })));

        // A null list opens the file screen for import, while Export below passes the full list.
        this.addButton("Import", rowX + createW + GAP, rowY, importW, BUTTON_HEIGHT, "Import warps from a JSON file without replacing existing warps.", btn -> this.minecraft.gui.setScreen(new WarpFileScreen(this, null, "warps")));

        this.addButton("Export", rowX + createW + GAP + importW + GAP, rowY, exportW, BUTTON_HEIGHT, "Export all warp folders for backups or sharing.", btn -> this.minecraft.gui.setScreen(new WarpFileScreen(this, PresetManager.getInstance().getPresets(), "all-warps")));
        this.addButton("Options", rowX + createW + GAP + importW + GAP + exportW + GAP, rowY, optionsW, BUTTON_HEIGHT, "Open save/load toggles and Fancy Warps settings.", btn -> this.minecraft.gui.setScreen(new PresetOptionsScreen(this)));

        this.addFolderButtons();
        this.addButton("Close", cx - 50, this.height - 28, 100, BUTTON_HEIGHT, "Close Fancy Warps.", btn -> this.onClose());
    }

    private Button addButton(String label, int x, int y, int w, int h, String tooltip, Button.OnPress action) {
        Button button = Button.builder(Component.literal(label), action)
                .bounds(x, y, w, h)
                .tooltip(Tooltip.create(Component.literal(tooltip)))
                .build();
        this.addRenderableWidget(button);
        return button;
    }

    private void addFolderButtons() {
        List<Preset> all = PresetManager.getInstance().getPresets();
        List<Integer> indexes = new ArrayList<>();
        // Case-insensitive substring match on names; a blank search keeps every folder. indexes
        // holds positions in the full list, not Preset objects.
        for (int i = 0; i < all.size(); i++)
            if (search.isBlank() || all.get(i).getName().toLowerCase().contains(search.toLowerCase())) indexes.add(i);
        // Quick saves sort first, then favorites, then the manager's own order. For example,
        // positions 0 (plain), 1 (favorite) and 2 (quick saves) sort as 2, 1, 0.
        indexes.sort((a, b) -> {
            Preset pa = all.get(a), pb = all.get(b);
            if (pa.isQuickSaves() != pb.isQuickSaves()) return pa.isQuickSaves() ? -1 : 1;
            if (pa.isFavorite() != pb.isFavorite()) return pa.isFavorite() ? -1 : 1;
            return Integer.compare(a, b);
        });

        int listTop = 86;
        int listBottom = this.height - 38;
        int rowHeight = BUTTON_HEIGHT + GAP;
        // Number of rows that fit between the top controls and Close, with a minimum of one. For
        // example, height 240 gives (202 - 86) / 26 = 4 rows, and 10 matches then give
        // maxScrollOffset 6.
        int visibleRows = Math.max(1, (listBottom - listTop) / rowHeight);
        this.maxScrollOffset = Math.max(0, indexes.size() - visibleRows);
        // Keeps the offset valid after a deletion, a narrower search or a shorter window.
        this.scrollOffset = Math.min(this.scrollOffset, this.maxScrollOffset);
        this.emptyMessage = indexes.isEmpty();

        int itemWidth = Math.min(322, this.width - 24);
        // The main button, an 8-pixel gap and the 38-pixel options button together fill exactly
        // itemWidth.
        int buttonWidth = itemWidth - 46;
        int optionsWidth = 38;
        // Fewer rows than fit are shown near the end or when few folders match, and zero when none
        // match. For example, two rows at height 240 start at 144 - 26 = 118.
        int rowsToShow = Math.min(visibleRows, indexes.size() - this.scrollOffset);
        // Center the shown rows vertically, but never start above the top of the list.
        int startY = Math.max(listTop, (listTop + listBottom) / 2 - rowsToShow * rowHeight / 2);
        int x = (this.width - itemWidth) / 2;
        for (int pos = 0; pos < rowsToShow; pos++) {
            // Maps the shown slot back to the folder's position in the full list.
            int index = indexes.get(this.scrollOffset + pos);
            Preset preset = all.get(index);
            int y = startY + pos * rowHeight;
            addFolderRow(preset, index, x, y, buttonWidth, optionsWidth);
        }
    }

    private void addFolderRow(Preset preset, int index, int x, int y, int buttonWidth, int optionsWidth) {
        // A star marks favorites and the warp count follows the name, e.g. "★ Base  (3)".
        String label = (preset.isFavorite() ? "\u2605 " : "") + preset.getName() + "  (" + preset.getStageCount() + ")";
        this.addButton(label, x, y, buttonWidth, BUTTON_HEIGHT, "Open this warp folder.", btn -> this.minecraft.gui.setScreen(new StageListScreen(preset, this)));
        // Passes the full-list index plus the current search and offset, so the menu can return to
        // this exact view.
        this.addButton("\u22ef", x + buttonWidth + 8, y, optionsWidth, BUTTON_HEIGHT, "More options for this folder.", btn -> this.minecraft.gui.setScreen(new FolderActionsScreen(this, preset, index, search, scrollOffset)));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (this.maxScrollOffset <= 0) return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        // Moves one row per wheel event regardless of the event's size. Scrolling up (a positive
        // amount) lowers the offset.
        int next = this.scrollOffset - (int) Math.signum(verticalAmount);
        next = Math.max(0, Math.min(this.maxScrollOffset, next));
        // Only a real change rebuilds the widgets. At either end the event falls through to the
        // parent handler.
        if (next != this.scrollOffset) { this.scrollOffset = next; this.clearWidgets(); this.init(); return true; }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        context.centeredText(this.font, this.font.plainSubstrByWidth(this.title.getString(), this.width - 40), this.width / 2, 10, 0xFFFFFFFF);
        if (this.emptyMessage)
            context.centeredText(this.font, Component.literal(search.isBlank() ? "No folders yet. Create a folder to get started." : "No folders match your search."), this.width / 2, this.height / 2, 0xFFAAAAAA);
        // Shows the 1-based position out of maxScrollOffset + 1; for example, offset 0 with max 6
        // reads "Scroll 1/7".
        if (this.maxScrollOffset > 0)
            context.text(this.font, Component.literal("Scroll " + (this.scrollOffset + 1) + "/" + (this.maxScrollOffset + 1)), this.width - 92, this.height - 24, 0xFFAAAAAA);
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
