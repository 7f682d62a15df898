/*
 * Tests the warp library's manager through the shared PresetManager singleton, which
 * TestLibrary.fresh empties on disk and reloads before each test. The tests cover the write
 * lockout after a failed load, the pinned Quick Saves folder, imports that rename clashing
 * folders, and the quick-load mark with its lookup. Each test drives the manager only through its
 * public calls and checks the result through names(), the stages' marks or the files on disk.
 */
package dev.altavex.fancywarps.Data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PresetManagerTest {
    private PresetManager manager;

    @BeforeEach
    void fresh() throws IOException {
        manager = TestLibrary.fresh();
    }

    private List<String> names() {
        return manager.getPresets().stream().map(Preset::getName).toList();
    }

    /**
     * Files.writeString returns the path it wrote, so the result can go straight into importFiles.
     */
    private static Path importFile(String name, String text) throws IOException {
        return Files.writeString(PresetSerializer.IMPORTS.resolve(name), text);
    }

    @Test
    void aFailedLoadRefusesWritesUntilAGoodLoad() throws IOException {
        Path index = PresetSerializer.WARPS.resolve("library.json");
        String good = Files.readString(index);
        // A lone "[" makes the index unparseable, so this load fails. The following lines check
        // that save, addPreset and importFiles then leave the broken index byte for byte as it
        // was.
        Files.writeString(index, "[");
        manager.load();
        assertFalse(manager.save());
        manager.addPreset("Base");
        assertThrows(IOException.class, () -> manager.importFiles(List.of(importFile("a.json", WarpCodecTest.STAGE))));
        assertEquals("[", Files.readString(index));

        // Writing the saved good text back and loading again is what lifts the lockout.
        Files.writeString(index, good);
        manager.load();
        assertTrue(manager.save());
    }

    @Test
    void quickSavesStaysFirst() {
        manager.addPreset("Alpha");
        manager.addPreset("Beta");
        // Adding the name in any letter case hands back the existing first folder instead of a
        // second Quick Saves.
        assertSame(manager.getPresets().getFirst(), manager.addPreset("quick saves"));
        // Each of these three calls would move or remove Quick Saves, and the order stays Quick
        // Saves, Alpha, Beta. Then Alpha moves down to give Quick Saves, Beta, Alpha, and removing
        // index 1 drops Beta.
        manager.removePreset(0);
        manager.movePreset(1, -1);
        manager.movePreset(0, 1);
        assertEquals(List.of("Quick Saves", "Alpha", "Beta"), names());
        manager.movePreset(1, 1);
        manager.removePreset(1);
        assertEquals(List.of("Quick Saves", "Alpha"), names());
    }

    @Test
    void importFilesRenamesClashesAndClearsQuickLoadMarks() throws IOException {
        String long111 = "L".repeat(111);
        // The file holds a Quick Saves folder whose only warp carries a quick-load mark, and two
        // folders that share a 111-character name.
        Path a = importFile("a.json", "{\"presets\":[{\"name\":\"Quick Saves\",\"stages\":[" + WarpCodecTest.STAGE.replace("\"x\"", "\"quickLoadSelected\":true,\"x\"") + "]},"
                + "{\"name\":\"" + long111 + "\",\"stages\":[]},{\"name\":\"" + long111 + "\",\"stages\":[]}]}");
        // One file was given and the call returns 1, although it added three folders.
        assertEquals(1, manager.importFiles(List.of(a)));
        // The imported Quick Saves is renamed "(Imported)", and the second copy of the long name
        // loses one L before taking " (2)".
        assertEquals(List.of("Quick Saves", "Quick Saves (Imported)", long111, "L".repeat(110) + " (2)"), names());
        assertFalse(manager.getPresets().get(1).getStage(0).isQuickLoadSelected());

        Path empty = importFile("empty.json", "{\"presets\":[]}");
        // A document with an empty presets list is refused with this message and adds nothing, so
        // the count stays 4.
        assertEquals("The file contains no warp folders.", assertThrows(IOException.class, () -> manager.importFiles(List.of(empty))).getMessage());
        assertEquals(4, manager.getPresetCount());
    }

    @Test
    void selectQuickLoadWarpMarksOneAndRestoresOnAFailedSave() throws IOException {
        Preset base = manager.addPreset("Base");
        Stage home = new Stage("Home"), tower = new Stage("Tower");
        base.addStage(home);
        base.addStage(tower);
        // A stage that is in no folder can't be selected.
        assertFalse(manager.selectQuickLoadWarp(new Stage("Elsewhere")));
        assertTrue(manager.selectQuickLoadWarp(home));
        // Selecting Tower moves the mark away from Home, and null then clears every mark.
        assertTrue(manager.selectQuickLoadWarp(tower));
        assertEquals(List.of(false, true), List.of(home.isQuickLoadSelected(), tower.isQuickLoadSelected()));
        assertTrue(manager.selectQuickLoadWarp(null));
        assertFalse(tower.isQuickLoadSelected());
        assertTrue(manager.selectQuickLoadWarp(tower));
        // With the warps folder replaced by a plain file the save fails, and the marks go back to
        // Tower alone.
        TestLibrary.breakDisk();
        assertFalse(manager.selectQuickLoadWarp(home));
        assertEquals(List.of(false, true), List.of(home.isQuickLoadSelected(), tower.isQuickLoadSelected()));
    }

    @Test
    void getQuickLoadWarpTakesTheFirstMarkThenTheLatestQuickSave() {
        assertNull(manager.getQuickLoadWarp());
        Preset quick = manager.getPresets().getFirst();
        // "Quick Warp 10" is added before "Quick Warp 9" and is still chosen, so the highest
        // number wins over the order of addition.
        Stage latest = new Stage("Quick Warp 10");
        quick.addStage(latest);
        quick.addStage(new Stage("Quick Warp 9"));
        assertSame(latest, manager.getQuickLoadWarp());
        Stage first = new Stage("First"), second = new Stage("Second");
        first.setQuickLoadSelected(true);
        second.setQuickLoadSelected(true);
        // Both warps are marked. Second sits in the earlier folder and is returned, and any mark
        // beats the latest quick save.
        manager.addPreset("Base").addStage(second);
        manager.addPreset("Later").addStage(first);
        assertSame(second, manager.getQuickLoadWarp());
    }
}
