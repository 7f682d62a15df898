/* Stand-in for Minecraft: records the text a screen draws; fills and outlines draw nothing. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    private final List<String> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void outline(int x, int y, int width, int height, int color) {}

    public void centeredText(Font font, Component text, int x, int y, int color) {
        drawn.add(text.getString());
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        drawn.add(text);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawn.add(text.text());
    }

    public void text(Font font, Component text, int x, int y, int color) {
        drawn.add(text.getString());
    }

    /** The text drawn so far, in order. */
    public List<String> drawn() {
        return drawn;
    }
}
