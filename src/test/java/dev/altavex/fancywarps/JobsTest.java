/*
 * Plays each scenario from start to finish in a fresh temporary game folder. GameClient.play takes
 * scripted commands such as join, bind, press, pos, click, type, scroll, key and show, and returns
 * a transcript whose lines start with prefixes like [chat], [action bar], [command] and [screen].
 * Some tests first seed a library with GameClient.legacy. Others drive a GameClient directly when
 * a file chooser needs an answer or a message must be awaited. Afterwards library and warpFiles
 * read back what was saved under config/warppresets, so each test checks both the transcript and
 * the files on disk.
 */
package dev.altavex.fancywarps;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static dev.altavex.fancywarps.GameClient.assertInOrder;
import static dev.altavex.fancywarps.GameClient.library;
import static dev.altavex.fancywarps.GameClient.play;
import static dev.altavex.fancywarps.GameClient.warpFiles;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** One test a job of ../shared/JOBS.md, played in the stand-in client as a player would. */
class JobsTest {
    private static final String JOIN = "join singleplayer Test";
    private static final String OPEN = "press key.warppresets.open_presets";
    /**
     * The quick save and quick load keys start unbound, so tests bind them first; quickSave shows
     * that a press before binding does nothing.
     */
    private static final String BIND_SAVE = "bind key.warppresets.quick_save_warp 82";
    private static final String BIND_LOAD = "bind key.warppresets.quick_load_warp 76";
    private static final String SAVE = "press key.warppresets.quick_save_warp";
    private static final String LOAD = "press key.warppresets.quick_load_warp";

    /**
     * A new empty folder for each test, used as the game folder, so no library or options carry
     * over from one test to the next.
     */
    @TempDir
    Path dir;

    /**
     * Matches only at the start of a line, so count(out, "[command]") counts just the commands the
     * client ran, not lines that mention one.
     */
    private static long count(String output, String text) {
        return output.lines().filter(line -> line.startsWith(text)).count();
    }

    /**
     * With no commands at all, startup alone must list exactly three Fancy Warps controls and
     * create the three config folders.
     */
    @Test
    void loadTheMod() throws Exception {
        String out = play(dir);
        assertTrue(out.contains("Fancy Warps mod loaded"));
        assertEquals(3, count(out, "[controls] Fancy Warps: "));
        assertTrue(out.contains("[controls] Fancy Warps: Open Warp Folders = key 71"));
        for (String folder : List.of("warps", "exports", "imports")) assertTrue(Files.isDirectory(dir.resolve("config/warppresets/" + folder)));
    }

    @Test
    void loadTheLibraryOnJoin() throws Exception {
        // Each argument is a folder, with its warps after the colon; Quick Saves is given second
        // here yet must be listed first.
        GameClient.legacy(dir, "Base:Home", "Quick Saves:Quick Warp 1");
        assertInOrder(play(dir, JOIN, OPEN, "show"), "Quick Saves  (1)", "Base  (1)");
        assertEquals(Map.of("Quick Saves", List.of("Quick Warp 1"), "Base", List.of("Home")), library(dir));

        Path index = GameClient.warps(dir).resolve("library.json");
        byte[] before = Files.readAllBytes(index);
        Path home;
        // Warp files are named after their warp, so the one for Home is found by its "Home-"
        // prefix.
        try (var files = Files.list(GameClient.warps(dir))) { home = files.filter(f -> f.getFileName().toString().startsWith("Home-")).findFirst().orElseThrow(); }
        Files.writeString(home, "{");
        // The quick save after the failed load must write nothing: both the broken warp file and
        // library.json stay byte for byte as they were.
        String out = play(dir, JOIN, BIND_SAVE, SAVE);
        assertInOrder(out, "[chat] Fancy Warps: Could not load warps", "[chat] Fancy Warps: Warp library could not be loaded");
        assertEquals("{", Files.readString(home));
        assertArrayEquals(before, Files.readAllBytes(index));
    }

    @Test
    void forgetTheUndoOnDisconnect() throws Exception {
        // The quick load sends the only command; after leaving and joining again, Return must find
        // nothing to go back to.
        String out = play(dir, JOIN, BIND_SAVE, BIND_LOAD, SAVE, LOAD, "leave", JOIN, OPEN, "click Options", "click Return to previous location");
        assertEquals(1, count(out, "[command]"));
        assertTrue(out.contains("[action bar] There is no previous location to return to."));
    }

    @Test
    void openTheWarpFolders() throws Exception {
        // Opening before joining a world does nothing, so only the second OPEN shows the folder
        // screen.
        String out = play(dir, OPEN, JOIN, OPEN);
        assertEquals(1, count(out, "[screen] Fancy Warps - Warp Folders"));
    }

    @Test
    void quickSave() throws Exception {
        // Only the second SAVE may act: the first comes before the key is bound, and the third
        // comes while the folder screen is open.
        String out = play(dir, JOIN, SAVE, BIND_SAVE, "pos 1.5 70 -3 90 10 minecraft:the_nether", SAVE, OPEN, SAVE);
        assertEquals(List.of("[action bar] Saved current location to Quick Warp 1."), out.lines().filter(l -> l.startsWith("[action bar]")).toList());
        assertEquals(List.of("Quick Warp 1"), library(dir).get("Quick Saves"));
        // pos takes x, y, z, yaw, pitch and dimension, and the saved warp keeps x and the
        // dimension as given.
        assertTrue(warpFiles(dir).contains("\"x\": 1.5"));
        assertTrue(warpFiles(dir).contains("\"dimension\": \"minecraft:the_nether\""));
    }

    @Test
    void quickLoad() throws Exception {
        String out = play(dir, JOIN, BIND_SAVE, BIND_LOAD, LOAD, "pos 1 2 3 0 0 minecraft:overworld", SAVE, "pos 4 5 6 0 0 minecraft:overworld", SAVE, LOAD);
        // LOAD before any save gives the message. After two saves it goes to the later position, 4
        // 5 6, with facing added because restore facing is on by default.
        assertInOrder(out, "[action bar] No Quick Warp saved yet.", "[command] /execute in minecraft:overworld run tp @s 4.000 5.000 6.000 0.0 0.0");
        assertEquals(1, count(out, "[command]"));
    }

    @Test
    void browseFolders() throws Exception {
        // A leading * marks a favourite, which is shown with ★ and sorted right after Quick Saves.
        GameClient.legacy(dir, "Alpha", "Beta", "Gamma", "*Fav", "Delta");
        // Six folders with four rows visible give three scroll positions. scroll -1 moves down by
        // one, and scroll -5 from position 2 stops at 3/3.
        String out = play(dir, JOIN, OPEN, "show", "scroll -1", "show", "scroll -5", "show", "click 1", "type zz", "show", "click Close");
        // The expected rows at each position follow this order: Quick Saves, ★ Fav, Alpha, Beta,
        // Gamma, Delta. Typing "zz" in the search field then matches nothing.
        assertInOrder(out, "Scroll 1/3", "Quick Saves  (0)", "★ Fav  (0)", "Alpha  (0)", "Beta  (0)", "Close",
                "Scroll 2/3", "★ Fav  (0)", "Gamma  (0)", "Close", "Scroll 3/3", "Beta  (0)", "Delta  (0)", "Close",
                "No folders match your search.", "[screen] none");
    }

    @Test
    void newFolder() throws Exception {
        // A blank name keeps Save inactive and Enter does nothing, so the name screen stays open
        // until Base is typed.
        String out = play(dir, JOIN, OPEN, "click + New Folder", "type", "show", "key enter", "type Base", "key enter", "show");
        assertInOrder(out, "Save (inactive)", "[screen] Fancy Warps - Warp Folders", "Base  (0)");
        // A new folder goes to the end, after Quick Saves.
        assertEquals(List.of("Quick Saves", "Base"), List.copyOf(library(dir).keySet()));
    }

    @Test
    void folderOptions() throws Exception {
        GameClient.legacy(dir, "Alpha", "Beta", "Gamma");
        // Favorite, Rename and Move Down act on Alpha's row. On Gamma's row the first Delete only
        // asks and the second one confirms. The last options opened belong to Quick Saves.
        String out = play(dir, JOIN, OPEN,
                "show", "click 9", "click Favorite",
                "show", "click 9", "click Rename", "type Home", "key enter",
                "show", "click 9", "click Move Down",
                "show", "click 13", "click Delete", "show", "click Delete",
                "show", "click 7", "show");
        assertInOrder(out, "★ Alpha  (0)", "★ Home  (0)", "Are you sure?", "Delete folder 'Gamma' and all 0 warps",
                "== Folder Options ==", "  | Quick Saves", "[1] Export Folder", "[2] Back");
        // Quick Saves cannot be renamed, so its options offer only Export Folder and Back.
        assertFalse(out.substring(out.lastIndexOf("== Folder Options ==")).contains("Rename"));
        // Move Down put Home after Beta, and Gamma is gone.
        assertEquals(List.of("Quick Saves", "Beta", "Home"), List.copyOf(library(dir).keySet()));
        // The favourite flag is kept in library.json.
        assertTrue(Files.readString(GameClient.warps(dir).resolve("library.json")).contains("\"favorite\": true"));
    }

    @Test
    void browseWarps() throws Exception {
        GameClient.legacy(dir, "Base:Home,Tower,Mine,Farm,Lake,Cave");
        // Six warps with four rows visible again give three scroll positions. Typing in the search
        // field narrows the list.
        String out = play(dir, JOIN, OPEN, "click Base  (6)", "show", "scroll -1", "show", "click 1", "type to", "show", "click Back");
        assertInOrder(out, "Scroll 1/3", "Home", "Tower", "Mine", "Farm", "Scroll 2/3", "Tower", "Lake", "[1] text field: to", "[5] Tower",
                "[screen] Fancy Warps - Warp Folders");
        String filtered = out.substring(out.lastIndexOf("[1] text field: to"));
        // The filter "to" keeps Tower, matched despite its capital T. Home is gone and no widget
        // numbered 7 appears, so a single row remains.
        assertFalse(filtered.contains("Home") || filtered.contains("[7]"), filtered);
    }

    @Test
    void createAWarp() throws Exception {
        GameClient.legacy(dir, "Base");
        // The new warp keeps the player's position and the joined world's name, Test.
        play(dir, JOIN, "pos 10.5 70 -20.25 90 15 minecraft:the_nether", OPEN, "click Base  (0)", "click + Create Warp", "type Home", "key enter");
        assertEquals(List.of("Home"), library(dir).get("Base"));
        String saved = warpFiles(dir);
        // Yaw is saved as a float, so the 90 given to pos is written as 90.0.
        for (String value : List.of("\"x\": 10.5", "\"z\": -20.25", "\"yaw\": 90.0", "\"dimension\": \"minecraft:the_nether\"", "\"worldName\": \"Test\""))
            assertTrue(saved.contains(value), value);
    }

    @Test
    void teleport() throws Exception {
        GameClient.legacy(dir, "Base:Home");
        // The first teleport keeps facing and closes the screen. Then facing is turned off and
        // server-safe mode on, so the second teleport, from Warp Options, drops yaw and pitch. On
        // the server the third one is refused.
        String out = play(dir, JOIN, OPEN, "click Base  (1)", "click Home",
                OPEN, "click Options", "click Restore facing direction: ON", "click Server-safe mode: OFF", "click Back", "click Base  (1)", "show", "click 6", "click Teleport",
                "join server localhost Local", OPEN, "click Base  (1)", "click Home");
        assertInOrder(out, "[command] /execute in minecraft:overworld run tp @s 1.000 64.000 0.000 0.0 0.0\n[screen] none",
                "[command] /execute in minecraft:overworld run tp @s 1.000 64.000 0.000\n[screen] none",
                "[action bar] Server-safe mode is on: no teleports on multiplayer servers.");
        // The refused teleport sends no command, leaving two.
        assertEquals(2, count(out, "[command]"));
    }

    @Test
    void warpDetails() throws Exception {
        GameClient.legacy(dir, "Base:Home");
        // Escape from the details screen goes back to Warp Options, not to the warp list.
        String out = play(dir, JOIN, OPEN, "click Base  (1)", "show", "click 6", "click Details", "show", "key escape");
        // The seeded warp is expected at 1 64 0 in the overworld of a world named Old World.
        assertInOrder(out, "== Warp Details ==", "Home", "X 1.00  Y 64.00  Z 0.00", "Yaw 0.0  Pitch 0.0", "Dimension: minecraft:overworld",
                "World: Old World", "[1] Back", "[screen] Warp Options");
    }

    @Test
    void updateAWarpsLocation() throws Exception {
        GameClient.legacy(dir, "Base:Home");
        // Update Location asks first. Confirming with Update Warp saves the current position and
        // goes back to the warp list.
        String out = play(dir, JOIN, "pos 7 80 9 0 0 minecraft:the_end", OPEN, "click Base  (1)", "show", "click 6", "click Update Location", "show", "click Update Warp");
        assertInOrder(out, "Replace the saved location for 'Home'", "[screen] Base - Warps");
        assertTrue(warpFiles(dir).contains("\"x\": 7.0"));
        assertTrue(warpFiles(dir).contains("\"dimension\": \"minecraft:the_end\""));
    }

    @Test
    void renameMoveAndDeleteAWarp() throws Exception {
        GameClient.legacy(dir, "Base:Home,Tower,Mine");
        // Home becomes Villa, and Move Down puts it after Tower. The first Delete is cancelled, so
        // Mine goes only after the second one is confirmed.
        play(dir, JOIN, OPEN, "click Base  (3)",
                "show", "click 6", "click Rename", "type Villa", "key enter",
                "show", "click 6", "click Move Down",
                "show", "click 10", "click Delete", "click Cancel", "click Delete", "click Delete");
        assertEquals(List.of("Tower", "Villa"), library(dir).get("Base"));
    }

    @Test
    void chooseTheQuickLoadWarp() throws Exception {
        GameClient.legacy(dir, "Quick Saves:Quick Warp 1", "Base:Home");
        // With Home set as the quick warp, the first LOAD goes to x 2. Clicking "Quick Warp:
        // Selected" clears that choice, so the second LOAD goes to x 1 instead.
        String out = play(dir, JOIN, BIND_LOAD, OPEN, "click Base  (1)", "show", "click 6", "click Set as Quick Warp", "show", "key escape", "key escape", LOAD,
                OPEN, "click Base  (1)", "show", "click 6", "click Quick Warp: Selected", "key escape", "key escape", LOAD);
        assertInOrder(out, "[5] [Quick] Home", "tp @s 2.000 64.000", "tp @s 1.000 64.000");
        // After the choice is cleared, no saved warp stays flagged.
        assertFalse(warpFiles(dir).contains("\"quickLoadSelected\": true"));
    }

    @Test
    void returnToThePreviousLocation() throws Exception {
        GameClient.legacy(dir, "Base:Home");
        // Both Return on the warp list and Return to previous location go to the Nether spot where
        // the warp started. The first return does not replace that spot, so the second lands there
        // too.
        String out = play(dir, JOIN, "pos 3 70 4 10 20 minecraft:the_nether", OPEN, "click Base  (1)", "click Home",
                OPEN, "click Base  (1)", "click Return", OPEN, "click Options", "click Return to previous location");
        String back = "[command] /execute in minecraft:the_nether run tp @s 3.000 70.000 4.000 10.0 20.0";
        assertInOrder(out, "tp @s 1.000 64.000", back, back);
    }

    @Test
    void options() throws Exception {
        String out = play(dir, JOIN, OPEN, "click Options", "click Restore facing direction: ON", "click Server-safe mode: OFF", "show", "click Back");
        assertInOrder(out, "Restore facing direction: OFF", "Server-safe mode: ON", "[screen] Fancy Warps - Warp Folders");
        String index = Files.readString(GameClient.warps(dir).resolve("library.json"));
        // Both toggles must be saved to library.json, not just shown.
        assertTrue(index.contains("\"restoreFacing\": false") && index.contains("\"serverSafeMode\": true"), index);
    }

    @Test
    void importWarps() throws Exception {
        GameClient.legacy(dir, "Base:Home");
        Path imports = dir.resolve("config/warppresets/imports");
        Files.createDirectories(imports);
        // a.json holds a whole document, while b.json holds one preset taken from a document's
        // presets array.
        Files.writeString(imports.resolve("a.json"), GameClient.document("Base:Tower").toString());
        Files.writeString(imports.resolve("b.json"), GameClient.document("base:Mine").getAsJsonArray("presets").get(0).toString());
        // A JSON array where an object is expected, for the later drop.
        Files.writeString(imports.resolve("bad.json"), "[]");
        // The chooser is answered with a.json and b.json, so Import reads both files.
        GameClient client = new GameClient(dir).answer(imports.resolve("a.json"), imports.resolve("b.json"));
        client.send(JOIN, OPEN, "click Import").awaitShown("Imported 2 warps from 2 files.");
        String out = client.send("drop " + imports.resolve("a.json") + " " + imports.resolve("bad.json"), "show").finish();
        assertTrue(out.contains("Could not transfer warps: bad.json: Expected a JSON"), out);
        // Names clash regardless of case, so Base gets (2) and base gets (3). The drop that
        // includes bad.json adds no folder, not even from a.json.
        assertEquals(List.of("Quick Saves", "Base", "Base (2)", "base (3)"), List.copyOf(library(dir).keySet()));
    }

    @Test
    void exportWarps() throws Exception {
        GameClient.legacy(dir, "Base:Home");
        Path backup = dir.resolve("config/warppresets/exports/backup");
        // The answer has no extension, and the export is written as backup.json.
        GameClient client = new GameClient(dir).answer(backup);
        client.send(JOIN, OPEN, "click Export").awaitShown("Warps exported to backup.json.");
        byte[] exported = Files.readAllBytes(backup.resolveSibling("backup.json"));
        // Choosing a file that already exists is refused.
        client.send("click Choose Save Location…").awaitShown("That file already exists. Choose a new filename.");
        client.answer(backup.resolveSibling("backup.json")).send("click Done", "click Import").awaitShown("Imported 1 warp from 1 file.").finish();
        // The refused choice leaves the earlier export unchanged. Importing that export adds its
        // folder as Base (2).
        assertArrayEquals(exported, Files.readAllBytes(backup.resolveSibling("backup.json")));
        assertEquals(List.of("Home"), library(dir).get("Base (2)"));
    }
}
