/*
 * Runs an import or an export through the platform's native file dialog; a null export list means
 * import. The dialog opens by itself on the first tick. While it is outstanding, waiting disables
 * both buttons, blocks Escape and onClose, and stops a second dialog. The asynchronous callback
 * clears waiting. It then ignores the result if this screen is no longer shown, and refuses to
 * transfer if the connection changed since the dialog opened. transfer calls PresetManager for
 * imports or PresetSerializer for exports and writes the outcome to status, which render wraps
 * inside the panel. In import mode, dropped files are accepted too.
 */
package dev.altavex.fancywarps.screen;

import dev.altavex.fancywarps.Data.Preset;
import dev.altavex.fancywarps.Data.PresetManager;
import dev.altavex.fancywarps.Data.PresetSerializer;
import dev.altavex.fancywarps.util.NativeWarpDialogs;

import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Explicit import/export workflow backed by the platform's native file chooser. */
public class WarpFileScreen extends Screen {
    private final Screen parent;
    /**
     * Null in import mode; otherwise a copy of the presets to write.
     */
    private final List<Preset> export;
    /**
     * Base of the suggested export filename, passed through safeName.
     */
    private final String name;
    /**
     * opened makes the automatic dialog happen once; waiting is true while a dialog result is
     * pending.
     */
    private boolean opened, waiting;
    private String status = "Opening file selection…";
    private Button choose, done;

    public WarpFileScreen(Screen parent, List<Preset> export, String name) {
        super(Component.literal(export == null ? "Import Warps" : "Export Warps"));
        this.parent = parent;
        this.export = export == null ? null : List.copyOf(export);
        this.name = name;
    }

    @Override
    protected void init() {
        // Buttons are recreated on every init; setWaiting then reapplies the disabled state to the
        // new buttons.
        choose = this.addRenderableWidget(Button.builder(Component.literal(export == null ? "Choose Warp Files…" : "Choose Save Location…"), b -> openChooser()).bounds(this.width / 2 - 110, this.panelTop() + 112, 220, 20).build());
        done = this.addRenderableWidget(Button.builder(Component.literal("Done"), b -> this.onClose()).bounds(this.width / 2 - 50, this.panelTop() + 140, 100, 20).build());
        setWaiting(waiting);
    }

    @Override
    public void tick() {
        super.tick();
        // Opening from tick behind the opened flag means a later init cannot trigger the dialog
        // again.
        if (!this.opened) {
            this.opened = true;
            openChooser();
        }
    }

    private void setWaiting(boolean value) {
        this.waiting = value;
        // The buttons are null until init has run.
        if (this.choose != null) this.choose.active = !value;
        if (this.done != null) this.done.active = !value;
    }

    private void openChooser() {
        // Ignores clicks while a dialog is already pending.
        if (this.waiting) return;
        setWaiting(true);
        this.status = export == null ? "Choose one or more warp files in the system window." : "Choose where to save your warps in the system window.";
        // Captured now so the callback can tell whether the world changed while the dialog was
        // open.
        ClientPacketListener connection = this.minecraft.getConnection();
        // Import starts in the imports folder; export suggests EXPORTS/<safeName>.json.
        Path initial = export == null ? PresetSerializer.IMPORTS : PresetSerializer.EXPORTS.resolve(PresetSerializer.safeName(this.name) + ".json");
        NativeWarpDialogs.show(export != null, initial, result -> {
            // waiting is cleared before the screen check, so a screen the user left is not kept
            // locked.
            setWaiting(false);
            if (this.minecraft.gui.screen() != this) return;
            if (result.error() != null) this.status = "File chooser error: " + result.error();
            else if (result.files().isEmpty()) this.status = "Cancelled. No warps were changed.";
            else if (connection == null || this.minecraft.getConnection() != connection) this.status = "The world changed. Reopen Import or Export and try again.";
            else transfer(result.files());
        });
    }

    private void transfer(List<Path> files) {
        try {
            if (export == null) {
                // Wording follows the counts, for example "Imported 1 warp from 2 files."
                int count = PresetManager.getInstance().importFiles(files);
                this.status = "Imported " + count + (count == 1 ? " warp from " : " warps from ")
                        + files.size() + (files.size() == 1 ? " file. " : " files. ")
                        + "Your saved warps are unchanged.";
            } else {
                // Only the first chosen path is used; the message shows the file name of the path
                // exportTo returns.
                Path saved = PresetSerializer.exportTo(files.getFirst(), export, PresetManager.getInstance());
                this.status = "Warps exported to " + saved.getFileName() + ".";
            }
        } catch (FileAlreadyExistsException e) {
            this.status = "That file already exists. Choose a new filename.";
        } catch (Exception e) {
            this.status = "Could not transfer warps: " + e.getMessage();
        }
    }

    @Override
    public void onFilesDrop(List<Path> files) {
        // Drops count only in import mode, only when no dialog is pending, and only when the list
        // is non-empty.
        if (!this.waiting && export == null && !files.isEmpty()) transfer(files);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return !this.waiting;
    }

    @Override
    public void onClose() {
        // A PresetListScreen parent is replaced with a new instance; any other parent is reused as
        // is.
        if (!this.waiting) this.minecraft.gui.setScreen(this.parent instanceof PresetListScreen ? new PresetListScreen() : this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private int panelTop() {
        // Centers the 180-tall panel, but never above 8.
        return Math.max(8, (this.height - 180) / 2);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        int panelWidth = Math.min(360, this.width - 24), left = (this.width - panelWidth) / 2, top = this.panelTop();
        graphics.fill(0, 0, this.width, this.height, 0x70000000);
        graphics.fill(left + 3, top + 3, left + panelWidth + 3, top + 183, 0x55000000);
        graphics.fill(left, top, left + panelWidth, top + 180, 0xFF181818);
        graphics.outline(left, top, panelWidth, 180, 0xFF555555);
        graphics.centeredText(this.font, this.title, this.width / 2, top + 16, 0xFFFFFFFF);
        graphics.fill(left + 16, top + 35, left + panelWidth - 16, top + 36, 0xFF444444);
        List<FormattedCharSequence> lines = this.font.split(Component.literal(this.status), panelWidth - 40);
        // Centers up to 5 status lines in a 50-pixel band: 2 lines give y = top + 47 + 15 = top +
        // 62.
        int count = Math.min(5, lines.size()), y = top + 47 + (50 - count * 10) / 2;
        for (int i = 0; i < count; i++) graphics.centeredText(this.font, lines.get(i), this.width / 2, y + i * 10, 0xFFCCCCCC);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }
}
