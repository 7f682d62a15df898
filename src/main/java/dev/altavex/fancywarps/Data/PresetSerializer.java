/*
 * Stores the warp library under the config folder as one JSON file per stage plus a library.json
 * index. The index records the settings, every stage file name and, for each folder, its metadata
 * and ordered file list. save encodes presets with WarpCodec, splits the result into those files
 * and swaps in a new index; load reads the index back, rebuilds the same combined document and
 * decodes it. On the first load without an index, an older single presets.json is migrated.
 * importFrom and exportTo work with standalone documents outside the library.
 */
package dev.altavex.fancywarps.Data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.altavex.fancywarps.FancyWarpsMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public class PresetSerializer {
    public static final Path BASE = FabricLoader.getInstance().getConfigDir().resolve("warppresets");
    public static final Path WARPS = BASE.resolve("warps");
    public static final Path EXPORTS = BASE.resolve("exports");
    public static final Path IMPORTS = BASE.resolve("imports");
    private static final Path INDEX = WARPS.resolve("library.json");
    private static final Path LEGACY = BASE.resolve("presets.json");

    /**
     * Called before every read or write, so folders deleted while the game runs are recreated.
     */
    public static void initialize() throws IOException {
        Files.createDirectories(WARPS);
        Files.createDirectories(EXPORTS);
        Files.createDirectories(IMPORTS);
    }

    /**
     * Every save writes stage files under fresh random names, so it never overwrites a file the
     * current index still lists. The new index is written only after all stage files, and only
     * then are the files named by the old index deleted. A failure before that deletes the new
     * files and leaves the old set intact. Any failure is logged and rethrown as
     * IllegalStateException.
     */
    public static void save(List<Preset> presets, PresetManager manager) {
        try {
            initialize();
            JsonObject document = WarpCodec.encode(presets, manager);
            JsonArray files = new JsonArray();
            List<Path> written = new ArrayList<>();
            try {
                JsonArray folders = new JsonArray();
                for (JsonElement folderElement : document.getAsJsonArray("presets")) {
                    JsonObject folder = folderElement.getAsJsonObject();
                    JsonObject folderEntry = new JsonObject();
                    folderEntry.add("nextQuickNumber", folder.get("nextQuickNumber"));
                    folderEntry.add("name", folder.get("name"));
                    folderEntry.add("favorite", folder.get("favorite"));
                    JsonArray fileNames = new JsonArray();
                    for (JsonElement stageElement : folder.getAsJsonArray("stages")) {
                        JsonObject stage = stageElement.getAsJsonObject();
                        // For a stage named Home Base the file name is Home_Base- followed by a
                        // random UUID and .json.
                        String fileName = safeName(stage.get("name").getAsString()) + "-" + UUID.randomUUID() + ".json";
                        // Each stage file is a complete one-folder, one-stage document, so
                        // importFrom can also read it on its own.
                        JsonObject warpDocument = new JsonObject();
                        warpDocument.addProperty("formatVersion", 1);
                        JsonObject warpFolder = new JsonObject();
                        warpFolder.add("name", folder.get("name"));
                        warpFolder.add("favorite", folder.get("favorite"));
                        JsonArray stages = new JsonArray();
                        stages.add(stageElement);
                        warpFolder.add("stages", stages);
                        JsonArray presetsArray = new JsonArray();
                        presetsArray.add(warpFolder);
                        warpDocument.add("presets", presetsArray);
                        Path target = WARPS.resolve(fileName);
                        WarpFiles.writeAtomic(target, warpDocument, false);
                        written.add(target);
                        fileNames.add(fileName);
                        files.add(fileName);
                    }
                    folderEntry.add("files", fileNames);
                    folders.add(folderEntry);
                }

                JsonObject library = new JsonObject();
                library.addProperty("formatVersion", 1);
                library.add("settings", document.get("settings"));
                library.add("files", files);
                library.add("folders", folders);
                List<Path> oldFiles = new ArrayList<>();
                if (Files.exists(INDEX)) {
                    // Old names go through libraryFile, so a damaged index cannot make the cleanup
                    // delete files outside the warps folder or the index itself.
                    for (JsonElement entry : WarpFiles.readObject(INDEX).getAsJsonArray("files")) oldFiles.add(libraryFile(entry.getAsString()));
                }
                WarpFiles.writeAtomic(INDEX, library, true);
                for (Path old : oldFiles) {
                    // The new index is already in place here, so a leftover file is only logged.
                    try { Files.deleteIfExists(old); } catch (IOException e) { FancyWarpsMod.LOGGER.warn("Could not remove old warp file {}", old, e); }
                }
            } catch (Exception e) { for (Path file : written) Files.deleteIfExists(file); throw e; }
        } catch (Exception e) {
            FancyWarpsMod.LOGGER.error("Failed to save warps", e);
            throw new IllegalStateException("Could not save warps: " + e.getMessage(), e);
        }
    }

    public static Path exportTo(Path destination, List<Preset> presets, PresetManager manager) throws IOException {
        initialize();
        // The extension check ignores case, so backup becomes backup.json while Backup.JSON is
        // kept as is.
        destination = destination.toAbsolutePath().normalize();
        if (!destination.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json")) destination = destination.resolveSibling(destination.getFileName() + ".json");
        // The destination folder is not created here, unlike the library folders.
        if (!Files.isDirectory(destination.getParent())) throw new IOException("The destination folder does not exist.");
        WarpFiles.writeAtomic(destination, WarpCodec.encode(presets, manager), false);
        return destination;
    }

    /**
     * Accepts three shapes: a full document with a presets array, a single folder object with a
     * stages array, or a single stage object recognized by its x field, which is wrapped into a
     * folder named Imported Warps. Anything else is rejected before decoding, and decoding runs
     * without a manager, unlike load.
     */
    public static List<Preset> importFrom(Path path) throws IOException {
        JsonObject document = WarpFiles.readObject(path);
        if (!document.has("presets")) {
            JsonObject folder = document.has("x") ? new JsonObject() : document;
            if (document.has("x")) {
                folder.addProperty("name", "Imported Warps");
                JsonArray stages = new JsonArray();
                stages.add(document);
                folder.add("stages", stages);
            }
            if (!folder.has("stages")) throw new IOException("Not a Fancy Warps warp file.");
            document = new JsonObject();
            JsonArray folders = new JsonArray();
            folders.add(folder);
            document.add("presets", folders);
        }
        return WarpCodec.decode(document, null);
    }

    /**
     * Without an index, the legacy presets.json is decoded if it exists, otherwise an empty
     * library is used; either one is saved in the new layout before it is returned.
     */
    public static List<Preset> load(PresetManager manager) {
        try {
            initialize();
            if (!Files.exists(INDEX)) {
                List<Preset> migrated = Files.exists(LEGACY) ? WarpCodec.decode(WarpFiles.readObject(LEGACY), manager) : new ArrayList<>();
                save(migrated, manager);
                return migrated;
            }
            JsonObject library = WarpFiles.readObject(INDEX);
            JsonObject document = new JsonObject();
            document.add("settings", library.get("settings"));
            JsonArray folders = new JsonArray();
            for (JsonElement folderElement : library.getAsJsonArray("folders")) {
                JsonObject meta = folderElement.getAsJsonObject();
                JsonObject folder = new JsonObject();
                folder.add("name", meta.get("name"));
                folder.add("favorite", meta.get("favorite"));
                // Copied only when present, so an index entry without it leaves the folder's
                // default counter.
                if (meta.has("nextQuickNumber")) folder.add("nextQuickNumber", meta.get("nextQuickNumber"));
                JsonArray stages = new JsonArray();
                // Stages are collected in the order of the folder's file list, and every stage in
                // each file is taken, so a file holding several stages still loads in full.
                for (JsonElement warpFile : meta.getAsJsonArray("files")) {
                    JsonObject warpDocument = WarpFiles.readObject(libraryFile(warpFile.getAsString()));
                    for (JsonElement presetElement : warpDocument.getAsJsonArray("presets")) {
                        for (JsonElement stage : presetElement.getAsJsonObject().getAsJsonArray("stages")) stages.add(stage);
                    }
                }
                folder.add("stages", stages);
                folders.add(folder);
            }
            document.add("presets", folders);
            return WarpCodec.decode(document, manager);
        } catch (Exception e) {
            // PresetManager.load catches this and marks the library unwritable.
            throw new IllegalStateException("Could not load warps; original files have been preserved: " + e.getMessage(), e);
        }
    }

    /**
     * Maps an index entry to a path directly inside the warps folder. Names such as ../x.json or
     * sub/a.json, and library.json itself, are rejected with an IOException.
     */
    private static Path libraryFile(String name) throws IOException {
        Path resolved = WARPS.resolve(name).normalize();
        if (!resolved.getParent().equals(WARPS) || name.equals("library.json")) throw new IOException("Invalid library file name.");
        return resolved;
    }

	/**
	 * Keeps letters, digits, underscore and hyphen, replaces every other character with an
	 * underscore and cuts the result to 48 characters, so Home Base! becomes Home_Base_. An empty
	 * input gives warps.
	 */
	public static String safeName(String name) {
		String safe = name.replaceAll("[^a-zA-Z0-9_-]", "_");
		return safe.isEmpty() ? "warps" : safe.substring(0, Math.min(48, safe.length()));
	}
}
