/*
 * Converts warp folders and two manager settings to and from a JSON tree whose top-level keys are
 * formatVersion, type, settings and presets. encode writes every folder and its stages in list
 * order. decode checks the tree and builds a new list of Preset objects without adding them to the
 * manager, and it applies settings to the manager only after every folder has decoded. Any
 * malformed value reaches the caller as an IOException, so callers handle one failure type.
 */
package dev.altavex.fancywarps.Data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class WarpCodec {
    /**
     * manager must be non-null here because both settings are read from it. Folders are written
     * under "presets" and their warps under "stages", the same keys decode reads back.
     */
    static JsonObject encode(List<Preset> presets, PresetManager manager) {
        JsonObject root = new JsonObject();
        // Written as a marker only; decode never reads formatVersion.
        root.addProperty("formatVersion", 1);
        root.addProperty("type", "fancy-warps");
        JsonObject settings = new JsonObject();
        settings.addProperty("restoreFacing", manager.isRestoreFacing());
        settings.addProperty("serverSafeMode", manager.isServerSafeMode());
        root.add("settings", settings);
        JsonArray folders = new JsonArray();
        for (Preset preset : presets) {
            JsonObject folder = new JsonObject();
            folder.addProperty("name", preset.getName());
            folder.addProperty("favorite", preset.isFavorite());
            folder.addProperty("nextQuickNumber", preset.getNextQuickNumber());
            JsonArray warps = new JsonArray();
            for (Stage stage : preset.getStages()) {
                JsonObject warp = new JsonObject();
                warp.addProperty("name", stage.getName());
                warp.addProperty("quickLoadSelected", stage.isQuickLoadSelected());
                warp.addProperty("x", stage.getX()); warp.addProperty("y", stage.getY());
                warp.addProperty("z", stage.getZ()); warp.addProperty("yaw", stage.getYaw());
                warp.addProperty("pitch", stage.getPitch()); warp.addProperty("dimension", stage.getDimension());
                warp.addProperty("worldKey", stage.getWorldKey());
                warp.addProperty("worldName", stage.getWorldName());
                warps.add(warp);
            }
            folder.add("stages", warps); folders.add(folder);
        }
        root.add("presets", folders); return root;
    }

    /**
     * Returns a new list and leaves existing presets alone. manager may be null, and then any
     * settings in the file are ignored.
     */
    static List<Preset> decode(JsonObject root, PresetManager manager) throws IOException {
        // Gson's runtime failures (wrong element type, missing member, unparsable number) are
        // rethrown as IOException below, while IOExceptions from name pass through unwrapped.
        try {
            // A missing type is accepted, but a present one must be one of two known values, so
            // files tagged "warp-presets" also load.
            if (root.has("type") && !Set.of("fancy-warps", "warp-presets").contains(root.get("type").getAsString()))
                throw new IOException("Not a Fancy Warps file.");
            JsonArray folders = root.getAsJsonArray("presets");
            // The caps of 1,000 folders here and 10,000 warps per folder below limit how much one
            // file can build.
            if (folders == null || folders.size() > 1_000) throw new IOException("Invalid warp folders.");
            List<Preset> result = new ArrayList<>();
            for (JsonElement el : folders) {
                JsonObject folder = el.getAsJsonObject();
                Preset preset = new Preset(name(folder));
                if (folder.has("favorite")) preset.setFavorite(folder.get("favorite").getAsBoolean());
                if (folder.has("nextQuickNumber")) preset.setNextQuickNumber(folder.get("nextQuickNumber").getAsLong());
                JsonArray warps = folder.getAsJsonArray("stages");
                if (warps == null || warps.size() > 10_000) throw new IOException("Invalid warp list.");
                for (JsonElement we : warps) {
                    JsonObject w = we.getAsJsonObject(); Stage stage = new Stage(name(w));
                    // Position, rotation and all three world strings are required. A missing key
                    // makes get return null, and the resulting exception is wrapped as
                    // IOException.
                    stage.setLocation(w.get("x").getAsDouble(), w.get("y").getAsDouble(), w.get("z").getAsDouble(), w.get("yaw").getAsFloat(), w.get("pitch").getAsFloat(), w.get("dimension").getAsString(), w.get("worldKey").getAsString(), w.get("worldName").getAsString());
                    // An absent quickLoadSelected means false.
                    stage.setQuickLoadSelected(w.has("quickLoadSelected") && w.get("quickLoadSelected").getAsBoolean());
                    preset.addStage(stage);
                }
                result.add(preset);
            }
            // Settings are applied last, so a file that fails part way never changes the manager's
            // settings.
            if (manager != null && root.has("settings") && !root.get("settings").isJsonNull()) {
                JsonObject s = root.getAsJsonObject("settings");
                // An absent restoreFacing defaults to true and an absent serverSafeMode to false.
                manager.setSettings(!s.has("restoreFacing") || s.get("restoreFacing").getAsBoolean(), s.has("serverSafeMode") && s.get("serverSafeMode").getAsBoolean());
            }
            return result;
        } catch (RuntimeException e) { throw new IOException("Invalid warp data: " + e.getMessage(), e); }
    }

    /**
     * Used for both folders and warps. The name is trimmed before the check, so "  A  " is stored
     * as "A", a name of only spaces is rejected, and the 128 limit counts the trimmed text.
     */
    private static String name(JsonObject object) throws IOException {
        String value = object.get("name").getAsString().trim();
        if (value.isEmpty() || value.length() > 128) throw new IOException("Warp names must be 1–128 characters.");
        return value;
    }
}
