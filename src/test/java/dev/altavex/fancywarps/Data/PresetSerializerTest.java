/*
 * Tests PresetSerializer's layout on disk: a library.json index plus one file per warp. The tests
 * also cover the legacy presets.json, which is read only until an index exists, index entries that
 * point outside the warps folder, three import shapes and export targets. folders() supplies the
 * same small library to each test, and TestLibrary.fresh resets the disk first.
 */
package dev.altavex.fancywarps.Data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PresetSerializerTest {
    private PresetManager manager;

    @BeforeEach
    void fresh() throws IOException {
        manager = TestLibrary.fresh();
    }

    /**
     * The library is an empty Quick Saves folder and a favourite Base with Home, placed in the
     * End, and Tower, left at the default location. Saved, it gives three files: the index and one
     * per warp.
     */
    private static List<Preset> folders() {
        Preset base = new Preset("Base");
        base.setFavorite(true);
        Stage home = new Stage("Home");
        home.setLocation(1, 2, 3, 4, 5, "minecraft:the_end", "k", "w");
        base.addStage(home);
        base.addStage(new Stage("Tower"));
        return List.of(new Preset(Preset.QUICK_SAVES), base);
    }

    private static Set<Path> warpFiles() throws IOException {
        try (Stream<Path> files = Files.list(PresetSerializer.WARPS)) {
            return files.collect(Collectors.toSet());
        }
    }

    @Test
    void saveWritesAFileAWarpThatLoadReadsBack() throws IOException {
        PresetSerializer.save(folders(), manager);
        Set<Path> first = warpFiles();
        PresetSerializer.save(folders(), manager);
        Set<Path> second = warpFiles();
        assertEquals(3, second.size());
        // Only library.json is shared between the two saves. Each save therefore writes its warp
        // files under new names, and the old ones are gone, since the folder still holds exactly
        // three files.
        first.retainAll(second);
        assertEquals(Set.of(PresetSerializer.WARPS.resolve("library.json")), first);

        // Loading brings back folder order, the favourite flag, warp order and a non-default
        // dimension.
        List<Preset> loaded = PresetSerializer.load(manager);
        assertEquals(List.of("Quick Saves", "Base"), loaded.stream().map(Preset::getName).toList());
        assertTrue(loaded.get(1).isFavorite());
        assertEquals(List.of("Home", "Tower"), loaded.get(1).getStages().stream().map(Stage::getName).toList());
        assertEquals("minecraft:the_end", loaded.get(1).getStage(0).getDimension());
    }

    @Test
    void theLegacyFileIsReadOnlyUntilTheIndexExists() throws IOException {
        // With the whole base folder gone there is no index, so load falls back to presets.json.
        TestLibrary.deleteTree(PresetSerializer.BASE);
        Files.createDirectories(PresetSerializer.BASE);
        Path legacy = PresetSerializer.BASE.resolve("presets.json");
        Files.writeString(legacy, WarpCodecTest.folder("Old", WarpCodecTest.STAGE).toString());
        assertEquals("Old", PresetSerializer.load(manager).getFirst().getName());
        // After the first load the legacy file is edited, yet "Old" comes back, so presets.json is
        // no longer read once an index exists.
        Files.writeString(legacy, WarpCodecTest.folder("Newer", "").toString());
        assertEquals("Old", PresetSerializer.load(manager).getFirst().getName());
    }

    @Test
    void indexEntriesOutsideTheWarpsFolderAreRefused() throws IOException {
        Path outside = Files.writeString(PresetSerializer.BASE.resolve("x.json"), "{}");
        // The three names climb out of the folder, reach into a subfolder and point at the index
        // itself.
        for (String name : List.of("../x.json", "sub/a.json", "library.json")) {
            Files.writeString(PresetSerializer.WARPS.resolve("library.json"), "{\"files\":[\"" + name + "\"],\"folders\":[{\"name\":\"A\",\"files\":[\"" + name + "\"]}]}");
            assertThrows(IllegalStateException.class, () -> PresetSerializer.load(manager), name);
            assertThrows(IllegalStateException.class, () -> PresetSerializer.save(folders(), manager), name);
            // After each refusal the file outside still exists, and the warps folder holds only
            // library.json, so neither load nor save touched other files.
            assertTrue(Files.exists(outside));
            assertEquals(1, warpFiles().size());
        }
    }

    @Test
    void importFromTakesThreeShapes() throws IOException {
        // The accepted shapes are a whole document with presets, a single folder object and a bare
        // warp. A bare warp is wrapped in a folder named "Imported Warps".
        Path file = PresetSerializer.IMPORTS.resolve("in.json");
        Files.writeString(file, WarpCodecTest.folder("Base", WarpCodecTest.STAGE).toString());
        assertEquals("Base", PresetSerializer.importFrom(file).getFirst().getName());
        Files.writeString(file, WarpCodecTest.folder("Base", WarpCodecTest.STAGE).getAsJsonArray("presets").get(0).toString());
        assertEquals("Base", PresetSerializer.importFrom(file).getFirst().getName());
        Files.writeString(file, WarpCodecTest.STAGE);
        Preset wrapped = PresetSerializer.importFrom(file).getFirst();
        assertEquals("Imported Warps", wrapped.getName());
        assertEquals("Home", wrapped.getStage(0).getName());
        // An object with only a name matches none of the three shapes.
        Files.writeString(file, "{\"name\":\"Base\"}");
        assertEquals("Not a Fancy Warps warp file.", assertThrows(IOException.class, () -> PresetSerializer.importFrom(file)).getMessage());
    }

    @Test
    void exportToKeepsAnyJsonSuffixAndNeedsTheFolder() throws IOException {
        // The upper-case ".JSON" counts as the suffix, so the returned path is the target
        // unchanged. A target whose parent folder is missing gives an IOException.
        Path saved = PresetSerializer.exportTo(PresetSerializer.EXPORTS.resolve("Backup.JSON"), folders(), manager);
        assertEquals(PresetSerializer.EXPORTS.resolve("Backup.JSON"), saved);
        assertEquals(2, PresetSerializer.importFrom(saved).size());
        assertThrows(IOException.class, () -> PresetSerializer.exportTo(PresetSerializer.BASE.resolve("missing/backup"), folders(), manager));
    }
}
