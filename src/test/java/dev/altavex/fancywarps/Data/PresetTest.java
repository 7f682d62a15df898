/*
 * Tests the Quick Saves rules: how QuickSaves numbers a new warp and finds the latest one, and
 * that the folder can't be renamed or favourited while no other folder can take its name.
 */
package dev.altavex.fancywarps.Data;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

class PresetTest {
    @Test
    void quickSavesNumberPastTheCounterAndTheHighestUsedNumber() {
        Preset folder = new Preset(Preset.QUICK_SAVES);
        // With the counter at 3 and "quick warp 5" present in any case, the next number is 6, one
        // past the highest used, and the counter becomes 7. "Quick Warp -3" doesn't lower either.
        folder.setNextQuickNumber(3);
        folder.addStage(new Stage("quick warp 5"));
        folder.addStage(new Stage("Quick Warp -3"));
        assertEquals("Quick Warp 6", QuickSaves.append(folder).getName());
        assertEquals(7, folder.getNextQuickNumber());
        // A counter above every used number is taken as is: 20.
        folder.setNextQuickNumber(20);
        assertEquals("Quick Warp 20", QuickSaves.append(folder).getName());
    }

    @Test
    void latestQuickSaveIsTheHighestNumberElseTheLastWarp() {
        Preset folder = new Preset(Preset.QUICK_SAVES);
        // An empty folder has no latest warp. With no numbered names, the last warp, Tower, is
        // returned.
        assertNull(QuickSaves.latest(folder));
        folder.addStage(new Stage("Home"));
        folder.addStage(new Stage("Tower"));
        assertEquals("Tower", QuickSaves.latest(folder).getName());
    }

    @Test
    void quickSavesCanNotBeRenamedOrFavouritedAndNoFolderTakesItsName() {
        // The name matches in any letter case, both for keeping it and for refusing it.
        Preset quick = new Preset("quick saves");
        quick.setName("Other");
        quick.setFavorite(true);
        assertEquals("quick saves", quick.getName());
        assertFalse(quick.isFavorite());
        Preset other = new Preset("Other");
        other.setName("QUICK SAVES");
        assertEquals("Other", other.getName());
    }
}
