package dev.altavex.fancywarps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Runs the stand-in client as a player would, in a game folder of its own, and collects what it
 * prints. The desktop's dialog program is replaced by a test-only script that answers with the
 * paths given to answer, or cancels when none were.
 */
final class GameClient {
    private final Path dir;
    private final Process process;
    private final Writer input;
    private final StringBuffer output = new StringBuffer();
    private final Thread reader;

    GameClient(Path dir) throws IOException {
        this.dir = dir;
        Path zenity = Files.createDirectories(dir.resolve("bin")).resolve("zenity");
        Files.writeString(zenity, "#!/bin/sh\n[ \"$1\" = --version ] && echo 3.44.0 && exit 0\ncat \"" + dir.resolve("answer") + "\" 2>/dev/null\n");
        zenity.toFile().setExecutable(true);
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--enable-native-access=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"), "standin.StandInClient")
                .directory(dir.toFile()).redirectErrorStream(true);
        builder.environment().put("PATH", zenity.getParent() + ":" + System.getenv("PATH"));
        builder.environment().put("DISPLAY", ":0");
        process = builder.start();
        input = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        reader = Thread.ofPlatform().start(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) output.append(line).append('\n');
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** A whole session: the lines typed, then the end of input; returns all that was printed. */
    static String play(Path dir, String... lines) throws Exception {
        return new GameClient(dir).send(lines).finish();
    }

    GameClient send(String... lines) throws IOException {
        for (String line : lines) input.write(line + "\n");
        input.flush();
        return this;
    }

    /** The next dialog chooses these files. */
    GameClient answer(Path... files) throws IOException {
        Files.writeString(dir.resolve("answer"), Arrays.stream(files).map(Path::toString).collect(Collectors.joining("|")));
        return this;
    }

    /** Ticks and shows the screen until it draws the text, as a player waits for the dialog. */
    GameClient awaitShown(String text) throws Exception {
        for (int i = 0; i < 100 && !output.toString().contains(text); i++) {
            send("tick", "show");
            Thread.sleep(100);
        }
        assertTrue(output.toString().contains(text), () -> "never shown: " + text + "\n" + output);
        return this;
    }

    String finish() throws Exception {
        input.close();
        if (!process.waitFor(60, TimeUnit.SECONDS)) fail("the client did not end:\n" + output);
        reader.join();
        return output.toString();
    }

    /**
     * A warp document: each folder is "Name", "*Name" for a favourite, or "Name:Warp,Warp". The
     * warps stand at x = 1, 2, 3... in the order given, at y 64 in the overworld of Old World.
     */
    static JsonObject document(String... folders) {
        JsonArray presets = new JsonArray();
        int x = 0;
        for (String spec : folders) {
            String[] parts = spec.split(":", 2);
            JsonObject folder = new JsonObject();
            folder.addProperty("name", parts[0].replace("*", ""));
            folder.addProperty("favorite", parts[0].startsWith("*"));
            JsonArray stages = new JsonArray();
            for (String name : parts.length > 1 ? parts[1].split(",") : new String[0]) {
                JsonObject stage = JsonParser.parseString("{\"y\":64,\"z\":0,\"yaw\":0,\"pitch\":0,\"dimension\":\"minecraft:overworld\",\"worldKey\":\"singleplayer:Old World\",\"worldName\":\"Old World\"}").getAsJsonObject();
                stage.addProperty("name", name);
                stage.addProperty("x", ++x);
                stages.add(stage);
            }
            folder.add("stages", stages);
            presets.add(folder);
        }
        JsonObject document = new JsonObject();
        document.add("presets", presets);
        return document;
    }

    /** Writes the document as the legacy presets.json that the first join migrates. */
    static void legacy(Path dir, String... folders) throws IOException {
        Path file = dir.resolve("config/warppresets/presets.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, document(folders).toString());
    }

    static Path warps(Path dir) {
        return dir.resolve("config/warppresets/warps");
    }

    /** The saved library: each folder's name with its warps' names, in order. */
    static Map<String, List<String>> library(Path dir) throws IOException {
        Map<String, List<String>> library = new LinkedHashMap<>();
        JsonObject index = JsonParser.parseString(Files.readString(warps(dir).resolve("library.json"))).getAsJsonObject();
        for (JsonElement folder : index.getAsJsonArray("folders")) {
            List<String> names = new ArrayList<>();
            for (JsonElement file : folder.getAsJsonObject().getAsJsonArray("files")) {
                JsonObject warp = JsonParser.parseString(Files.readString(warps(dir).resolve(file.getAsString()))).getAsJsonObject();
                names.add(warp.getAsJsonArray("presets").get(0).getAsJsonObject().getAsJsonArray("stages").get(0).getAsJsonObject().get("name").getAsString());
            }
            library.put(folder.getAsJsonObject().get("name").getAsString(), names);
        }
        return library;
    }

    /** Every saved warp file's text, for looking up saved values. */
    static String warpFiles(Path dir) throws IOException {
        try (var files = Files.list(warps(dir))) {
            StringBuilder text = new StringBuilder();
            for (Path file : files.filter(f -> !f.endsWith("library.json")).toList()) text.append(Files.readString(file));
            return text.toString();
        }
    }

    /** Fails unless the texts stand in the output in this order. */
    static void assertInOrder(String output, String... texts) {
        int at = 0;
        for (String text : texts) {
            int found = output.indexOf(text, at);
            if (found < 0) fail("'" + text + "' is not where expected in:\n" + output.substring(at));
            at = found + text.length();
        }
    }
}
