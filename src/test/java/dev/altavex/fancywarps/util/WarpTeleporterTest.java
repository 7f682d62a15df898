/*
 * Checks WarpTeleporter's commands and status messages by capturing System.out, where the client
 * prints each command as a "[command]" line. Before each test the library and the static undo
 * record are reset and a single-player world is joined. After each test the console and the
 * default locale are restored, since one test switches to a comma locale.
 */
package dev.altavex.fancywarps.util;

import dev.altavex.fancywarps.Data.Preset;
import dev.altavex.fancywarps.Data.PresetManager;
import dev.altavex.fancywarps.Data.Stage;
import dev.altavex.fancywarps.Data.TestLibrary;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WarpTeleporterTest {
    private final Minecraft client = Minecraft.getInstance();
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PresetManager manager;

    @BeforeEach
    void joinAWorld() throws Exception {
        manager = TestLibrary.fresh();
        WarpTeleporter.clearUndo();
        client.join(new IntegratedServer("World"), null);
        System.setOut(new PrintStream(printed, true));
    }

    @AfterEach
    void restore() {
        System.setOut(console);
        Locale.setDefault(Locale.ROOT);
    }

    private String commands() {
        // substring(11) drops "[command] /" (nine characters, a space and a slash), so "[command]
        // /execute in …" becomes "execute in …".
        return printed.toString().lines().filter(line -> line.startsWith("[command]")).map(line -> line.substring(11)).reduce("", (a, b) -> a + b + "\n");
    }

    private static Stage at(double x, double y, double z) {
        Stage stage = new Stage("Warp");
        // Fixed facing of 90.5 and -10 in the Nether. These angles appear in a command only while
        // restore facing is on.
        stage.setLocation(x, y, z, 90.5f, -10f, "minecraft:the_nether", "", "");
        return stage;
    }

    @Test
    void numbersKeepADotUnderACommaLocale() {
        Locale.setDefault(Locale.GERMANY);
        assertTrue(WarpTeleporter.apply(at(1.5, 64, -2.25)));
        // Under a German locale 1.5 would print as "1,5". The command still uses dots, with three
        // decimals for coordinates and one for angles.
        assertEquals("execute in minecraft:the_nether run tp @s 1.500 64.000 -2.250 90.5 -10.0\n", commands());
    }

    @Test
    void serverSafeModeRefusesOnlyOnAServer() {
        manager.setServerSafeMode(true);
        assertTrue(WarpTeleporter.apply(at(1, 2, 3)));
        client.join(null, new ServerData("Server", "localhost"));
        assertFalse(WarpTeleporter.apply(at(1, 2, 3)));
        assertTrue(WarpTeleporter.status().startsWith("Server-safe mode is on"));
        // The first apply left a location to return to, yet undo is refused on the server too.
        assertFalse(WarpTeleporter.undoLast());
        client.disconnect();
        assertFalse(WarpTeleporter.apply(at(1, 2, 3)));
        assertEquals("Join a world before teleporting.", WarpTeleporter.status());
        // Only the first apply, made in the single-player world, sent a command.
        assertEquals(1, commands().lines().count());
    }

    @Test
    void undoReturnsToWhereTheLastWarpStarted() {
        assertFalse(WarpTeleporter.undoLast());
        assertEquals("There is no previous location to return to.", WarpTeleporter.status());
        manager.setRestoreFacing(false);
        WarpTeleporter.apply(at(1, 2, 3));
        client.player.setPos(7, 8, 9);
        WarpTeleporter.apply(at(4, 5, 6));
        assertTrue(WarpTeleporter.undoLast());
        // Undo goes to 7 8 9, where the second warp started, not to the first warp's start. It
        // drops facing because restore facing is off.
        assertTrue(commands().endsWith("execute in minecraft:overworld run tp @s 7.000 8.000 9.000\n"), commands());
    }

    @Test
    void updateLocationKeepsTheOldLocationWhenTheSaveFails() throws Exception {
        Preset base = manager.addPreset("Base");
        Stage warp = at(1, 2, 3);
        base.addStage(warp);
        client.player.setPos(7, 8, 9);
        // Saving now fails, so the warp must keep its old position and dimension.
        TestLibrary.breakDisk();
        assertFalse(WarpTeleporter.updateLocation(warp));
        assertEquals("Could not save the new location.", WarpTeleporter.status());
        assertEquals(1.0, warp.getX());
        assertEquals("minecraft:the_nether", warp.getDimension());
        client.disconnect();
        // Once disconnected there is no player to take a position from, so the update fails again
        // and x stays 1.
        assertFalse(WarpTeleporter.updateLocation(warp));
        assertEquals(1.0, warp.getX());
    }
}
