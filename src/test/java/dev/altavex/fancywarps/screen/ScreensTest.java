/*
 * Drives two screens directly in the client, without scripted commands. Each test starts from a
 * fresh library in a joined single-player world, shows a screen, then reads or drives its widgets.
 */
package dev.altavex.fancywarps.screen;

import dev.altavex.fancywarps.Data.PresetManager;
import dev.altavex.fancywarps.Data.TestLibrary;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.server.IntegratedServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ScreensTest {
    private final Minecraft client = Minecraft.getInstance();

    @BeforeEach
    void joinAWorld() throws Exception {
        TestLibrary.fresh();
        client.join(new IntegratedServer("World"), null);
    }

    private List<String> folderRows(Screen screen) {
        client.gui.setScreen(screen);
        // Only folder rows end in ")", because each one shows its warp count.
        return screen.children().stream().map(w -> w.getMessage().getString()).filter(label -> label.endsWith(")")).toList();
    }

    @Test
    void folderListFiltersIgnoringCaseSortsAndClampsTheScroll() {
        PresetManager manager = PresetManager.getInstance();
        for (String name : List.of("Alpha", "Beta", "Gamma", "alphabet", "Delta")) manager.addPreset(name);
        // Index 2 is Beta, because Quick Saves comes first in the list.
        manager.getPresets().get(2).setFavorite(true);
        // Six folders sort as Quick Saves, ★ Beta, Alpha, Gamma, alphabet, Delta, with four rows
        // shown. So an offset of 99 clamps to the last position and -4 clamps to 0. "ALPHA"
        // matches two names, ignoring case.
        assertEquals(List.of("Alpha  (0)", "Gamma  (0)", "alphabet  (0)", "Delta  (0)"), folderRows(new PresetListScreen("", 99)));
        assertEquals(List.of("Quick Saves  (0)", "★ Beta  (0)", "Alpha  (0)", "Gamma  (0)"), folderRows(new PresetListScreen(null, -4)));
        assertEquals(List.of("Alpha  (0)", "alphabet  (0)"), folderRows(new PresetListScreen("ALPHA", 3)));
    }

    @Test
    void nameInputPassesATrimmedNameAndRefusesABlankOne() {
        List<String> names = new ArrayList<>();
        NameInputScreen screen = new NameInputScreen("Name it", names::add);
        client.gui.setScreen(screen);
        List<AbstractWidget> widgets = screen.children();
        EditBox field = (EditBox) widgets.getFirst();
        field.setValue("   ");
        // Widget 1 is Save; a blank name disables it, and Enter then passes nothing on.
        assertFalse(widgets.get(1).active);
        screen.keyPressed(new KeyEvent(KeyEvent.ENTER, 0, 0));
        field.setValue("  Home ");
        screen.keyPressed(new KeyEvent(KeyEvent.ENTER, 0, 0));
        // Only the trimmed name reaches the callback, once.
        assertEquals(List.of("Home"), names);
    }
}
