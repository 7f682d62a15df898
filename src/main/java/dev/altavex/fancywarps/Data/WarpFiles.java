/*
 * Reads and writes the JSON files of the warp library, exports and imports. Reading turns every
 * unreadable, malformed or non-object file into an IOException. Writing goes through a temporary
 * file in the target's folder that is then moved into place, so a file is never left half written.
 */
package dev.altavex.fancywarps.Data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class WarpFiles {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static JsonObject readObject(Path path) throws IOException {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            if (!element.isJsonObject()) throw new IOException("Expected a JSON object.");
            return element.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new IOException("Malformed JSON: " + e.getMessage(), e);
        }
    }

    /**
     * With replace true an existing target is swapped atomically. With replace false an existing
     * target is never overwritten and gives FileAlreadyExistsException. The temporary file is
     * removed in every case.
     */
    public static void writeAtomic(Path target, JsonObject json, boolean replace) throws IOException {
        Path temp = Files.createTempFile(target.toAbsolutePath().getParent(), ".warp-", ".tmp");
        try {
            Files.writeString(temp, GSON.toJson(json), StandardCharsets.UTF_8);
            if (replace) Files.move(temp, target, StandardCopyOption.ATOMIC_MOVE);
            else Files.move(temp, target);
        } finally {
            Files.deleteIfExists(temp);
        }
    }

    private WarpFiles() {}
}
