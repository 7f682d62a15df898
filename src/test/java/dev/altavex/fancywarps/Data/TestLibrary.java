package dev.altavex.fancywarps.Data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/** The in-process warp library under the test game folder, emptied between tests. */
public final class TestLibrary {
    /** Deletes every library file and loads an empty library with the default settings. */
    public static PresetManager fresh() throws IOException {
        deleteTree(PresetSerializer.BASE);
        PresetManager manager = PresetManager.getInstance();
        manager.setSettings(true, false);
        manager.load();
        return manager;
    }

    /** Puts a plain file where the warps folder belongs, so that every save fails. */
    public static void breakDisk() throws IOException {
        deleteTree(PresetSerializer.WARPS);
        Files.createFile(PresetSerializer.WARPS);
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
        }
    }
}
