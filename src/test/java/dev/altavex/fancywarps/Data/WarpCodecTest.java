/*
 * Tests WarpCodec.decode on JSON built from STAGE and folder(). Each case is one document: the
 * ones it must refuse, trimming and exact values, and how the settings block is applied to the
 * manager.
 */
package dev.altavex.fancywarps.Data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WarpCodecTest {
    /**
     * The name is padded with spaces to check trimming. Every other field has a distinct value, so
     * a swapped field would show.
     */
    static final String STAGE = "{\"name\":\" Home \",\"x\":1,\"y\":2,\"z\":3,\"yaw\":4,\"pitch\":5,\"dimension\":\"minecraft:the_end\",\"worldKey\":\"k\",\"worldName\":\"w\"}";

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static JsonObject folder(String name, String stage) {
        return json("{\"presets\":[{\"name\":\"" + name + "\",\"stages\":[" + stage + "]}]}");
    }

    @Test
    void decodeRefusesMalformedDocuments() {
        // These are refused: a wrong type tag, no presets, a folder without stages, a blank name,
        // a 129-character name and a warp without worldKey.
        for (JsonObject document : List.of(
                json("{\"type\":\"other\",\"presets\":[]}"),
                json("{}"),
                json("{\"presets\":[{\"name\":\"A\"}]}"),
                folder("   ", ""),
                folder("a".repeat(129), ""),
                folder("A", STAGE.replace(",\"worldKey\":\"k\"", ""))))
            assertThrows(IOException.class, () -> WarpCodec.decode(document, null), document::toString);
    }

    @Test
    void decodeTrimsNamesAndKeepsEveryValue() throws IOException {
        // 128 characters survive trimming and are kept, while the 129 in the previous test are
        // refused, so 128 is the limit. The type "warp-presets" is accepted.
        JsonObject document = folder("  " + "a".repeat(128) + "  ", STAGE);
        document.addProperty("type", "warp-presets");
        Preset preset = WarpCodec.decode(document, null).getFirst();
        Stage stage = preset.getStage(0);
        assertEquals("a".repeat(128), preset.getName());
        assertEquals("Home", stage.getName());
        // Yaw and pitch are floats, cast to double so all five fit one list.
        assertEquals(List.of(1.0, 2.0, 3.0, 4.0, 5.0), List.of(stage.getX(), stage.getY(), stage.getZ(), (double) stage.getYaw(), (double) stage.getPitch()));
        assertEquals(List.of("minecraft:the_end", "k", "w"), List.of(stage.getDimension(), stage.getWorldKey(), stage.getWorldName()));
        assertFalse(stage.isQuickLoadSelected());
    }

    @Test
    void settingsDefaultWhenAbsentAndStayWhenAFolderFails() throws IOException {
        PresetManager manager = PresetManager.getInstance();
        // The shared manager is set away from the defaults. A folder that fails leaves both
        // settings as they were, while a good decode with an empty settings object puts back true
        // and false, the same defaults TestLibrary.fresh sets.
        manager.setSettings(false, true);
        assertThrows(IOException.class, () -> WarpCodec.decode(json("{\"settings\":{},\"presets\":[{\"name\":\"\",\"stages\":[]}]}"), manager));
        assertFalse(manager.isRestoreFacing());
        assertTrue(manager.isServerSafeMode());
        WarpCodec.decode(json("{\"settings\":{},\"presets\":[]}"), manager);
        assertTrue(manager.isRestoreFacing());
        assertFalse(manager.isServerSafeMode());
    }
}
