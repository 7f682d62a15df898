/* Stand-in for Minecraft: holds the shown screen, laid out at a fixed GUI size of 427 x 240. */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        System.out.println("[screen] " + (screen == null ? "none" : screen.getTitle().getString()));
        if (screen != null) screen.init(minecraft, 427, 240);
    }

    public Screen screen() {
        return screen;
    }
}
