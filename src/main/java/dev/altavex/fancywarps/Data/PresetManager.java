/*
 * Process-wide singleton holding the in-memory warp library and the two settings, and the only
 * caller that asks PresetSerializer to persist them. load replaces the list on each join. If
 * loading fails the library is marked unwritable, so every later save and import is refused until
 * a load succeeds, which keeps unparsable files from being overwritten by an empty list. Mutating
 * methods change the list and then call save; selectQuickLoadWarp and importFiles roll back or
 * skip their change when saving fails.
 */
package dev.altavex.fancywarps.Data;

import dev.altavex.fancywarps.FancyWarpsMod;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class PresetManager {
    private static PresetManager instance;

    private List<Preset> presets;

    private boolean restoreFacing;
    private boolean serverSafeMode;

    private PresetManager() {
        presets = new ArrayList<>();
        restoreFacing = true;
        serverSafeMode = false;
    }

    public static PresetManager getInstance() {
        if (instance == null) {
            instance = new PresetManager();
        }
        return instance;
    }

    /**
     * Starts false, so saving before the first join is refused as well.
     */
    private boolean writable = false;

    public void load() {
        try {
            presets = PresetSerializer.load(this);
            writable = true;
            // Moves or creates the Quick Saves folder at index 0, then writes the library back so
            // the normalized order is on disk.
            ensureQuickSaves();
            save();
        } catch (Exception e) {
            presets = new ArrayList<>();
            writable = false;
            report(e.getMessage());
        }
    }

    public boolean save() {
        if (!writable) {
            report("Warp library could not be loaded. Fix the files and reconnect before saving.");
            return false;
        }
        try {
            PresetSerializer.save(presets, this);
            return true;
        } catch (Exception e) {
            report(e.getMessage());
            return false;
        }
    }

    public int importFile(Path path) throws IOException {
        return importFiles(List.of(path));
    }

    public int importFiles(List<Path> paths) throws IOException {
        // Imports are all-or-nothing: every file is read before anything is written, and a read
        // error names the file that failed.
        if (!writable) throw new IOException("Warp library is unavailable. Reconnect after fixing the library files.");
        List<Preset> imported = new ArrayList<>();
        for (Path path : paths) {
            try {
                imported.addAll(PresetSerializer.importFrom(path));
            } catch (IOException e) {
                throw new IOException(path.getFileName() + ": " + e.getMessage(), e);
            }
        }
        if (imported.isEmpty()) throw new IOException("The file contains no warp folders.");
        // Imported stages lose any quick-load mark so they never take over the player's current
        // quick-load choice.
        for (Preset preset : imported) {
            for (Stage stage : preset.getStages()) stage.setQuickLoadSelected(false);
        }

        Set<String> names = new HashSet<>();
        for (Preset preset : presets) names.add(preset.getName().toLowerCase(Locale.ROOT));
        for (int i = 0; i < imported.size(); i++) {
            Preset preset = imported.get(i);
            // A copy under a new name is needed because setName refuses to rename a Quick Saves
            // folder, and keeping the name would give the library two such folders.
            if (preset.isQuickSaves()) {
                Preset copy = new Preset(Preset.QUICK_SAVES + " (Imported)");
                copy.getStages().addAll(preset.getStages());
                imported.set(i, preset = copy);
            }
            String base = preset.getName();
            String name = base;
            // The first attempt keeps the full name; only suffixed retries use the first 110
            // characters. With an existing Home, an imported home becomes home (2), and a second
            // one in the same import becomes home (3).
            if (base.length() > 110) base = base.substring(0, 110);
            int suffix = 2;
            while (!names.add(name.toLowerCase(Locale.ROOT))) name = base + " (" + suffix++ + ")";
            preset.setName(name);
        }

        List<Preset> merged = new ArrayList<>(presets);
        merged.addAll(imported);
        // The merged list is written before it replaces presets, so a failed write leaves memory
        // unchanged; the serializer's IllegalStateException is rewrapped to fit this method's
        // IOException contract.
        try {
            PresetSerializer.save(merged, this);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
        presets = merged;
        // Returns the number of imported stages, not folders.
        return imported.stream().mapToInt(Preset::getStageCount).sum();
    }

    private void report(String message) {
        FancyWarpsMod.LOGGER.error(message);
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) client.player.sendSystemMessage(Component.literal("Fancy Warps: " + message));
    }

    /**
     * Returns the first stage marked for quick load, in folder order. Otherwise it returns the
     * highest-numbered stage of the Quick Saves folder, or null if there is none.
     */
    public Stage getQuickLoadWarp() {
        for (Preset preset : presets) {
            for (Stage stage : preset.getStages()) {
                // An explicitly selected warp takes priority over the latest quick save.
                if (stage.isQuickLoadSelected()) return stage;
            }
        }
        for (Preset preset : presets) {
            if (preset.isQuickSaves()) return QuickSaves.latest(preset);
        }
        return null;
    }

    /**
     * Marks exactly one stage, matched by identity, or clears every mark when given null. Returns
     * false without changes if the stage is not in the library, and restores the earlier marks if
     * the save fails.
     */
    public boolean selectQuickLoadWarp(Stage selected) {
        List<Stage> previous = new ArrayList<>();
        boolean found = selected == null;
        for (Preset preset : presets) {
            for (Stage stage : preset.getStages()) {
                if (stage == selected) found = true;
                if (stage.isQuickLoadSelected()) previous.add(stage);
            }
        }
        if (!found) return false;

        for (Preset preset : presets) {
            for (Stage stage : preset.getStages()) stage.setQuickLoadSelected(stage == selected);
        }
        if (save()) return true;

        for (Preset preset : presets) {
            for (Stage stage : preset.getStages()) stage.setQuickLoadSelected(previous.contains(stage));
        }
        return false;
    }

    /**
     * Does not save by itself; callers decide when to persist.
     */
    public Preset ensureQuickSaves() {
        for (int i = 0; i < presets.size(); i++) {
            Preset preset = presets.get(i);
            if (preset.isQuickSaves()) {
                presets.remove(i);
                presets.add(0, preset);
                return preset;
            }
        }
        Preset preset = new Preset(Preset.QUICK_SAVES);
        presets.add(0, preset);
        return preset;
    }

    public List<Preset> getPresets() {
        return presets;
    }

    public Preset addPreset(String name) {
        // Asking for a folder named Quick Saves returns the existing one instead of adding a
        // duplicate, and does not save.
        if (Preset.QUICK_SAVES.equalsIgnoreCase(name)) return ensureQuickSaves();
        Preset preset = new Preset(name);
        presets.add(preset);
        save();
        return preset;
    }

    public void removePreset(int index) {
        // The Quick Saves folder cannot be removed.
        if (index >= 0 && index < presets.size() && !presets.get(index).isQuickSaves()) {
            presets.remove(index);
            save();
        }
    }

    /**
     * Direction is an offset such as -1 for up or 1 for down. Moves that would leave the list,
     * move the Quick Saves folder, or put another folder into its slot are ignored.
     */
    public void movePreset(int index, int direction) {
        int to = index + direction;
        if (index >= 0 && to >= 0 && index < presets.size() && to < presets.size() && !presets.get(index).isQuickSaves() && !presets.get(to).isQuickSaves()) {
            Preset p = presets.remove(index);
            presets.add(to, p);
            save();
        }
    }

    public int getPresetCount() {
        return presets.size();
    }

    public boolean isRestoreFacing() {
        return restoreFacing;
    }

    public boolean isServerSafeMode() {
        return serverSafeMode;
    }

    public void setRestoreFacing(boolean value) {
        this.restoreFacing = value;
        save();
    }

    public void setServerSafeMode(boolean value) {
        this.serverSafeMode = value;
        save();
    }

    /**
     * Sets both values without saving, unlike the single setters above.
     */
    public void setSettings(boolean facing, boolean safe) {
        this.restoreFacing = facing;
        this.serverSafeMode = safe;
    }
}
