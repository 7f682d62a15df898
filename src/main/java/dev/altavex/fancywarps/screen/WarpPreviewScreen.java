/*
 * Read-only details of one warp, opened from Details in the warp menu: its name, coordinates,
 * facing, dimension, and the world or server it was saved in, on a panel drawn like the warp
 * menu's. Back and Escape return to the menu.
 */
package dev.altavex.fancywarps.screen;

import dev.altavex.fancywarps.Data.Stage;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class WarpPreviewScreen extends Screen {
    private final Screen parent;
    /**
     * The panel reads the stage's getters on every frame, so a change to this object shows on the
     * next frame.
     */
    private final Stage stage;

    public WarpPreviewScreen(Screen parent, Stage stage) {
        super(Component.literal("Warp Details"));
        this.parent = parent;
        this.stage = stage;
    }

    @Override
    protected void init() {
        // The button sits 128 below the panel's top, under the six text lines that end near 98,
        // and inside the 160-tall panel. It goes through onClose, so Back and Escape share one
        // path.
        this.addRenderableWidget(Button.builder(Component.literal("Back"), b -> this.onClose())
                .bounds(this.width / 2 - 50, this.panelTop() + 128, 100, 20)
                .tooltip(Tooltip.create(Component.literal("Return to the warp options.")))
                .build());
    }

    private int panelTop() {
        // Centers the 160-tall panel, but never above 1.
        return Math.max(1, (this.height - 160) / 2);
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float tickDelta) {
        // Subtracting half of 232 centres the panel horizontally.
        int y = this.panelTop(), x = this.width / 2 - 116;
        context.fill(0, 0, this.width, this.height, 0x88000000);
        context.fill(x, y, x + 232, y + 160, 0xFF181818);
        context.outline(x, y, 232, 160, 0xFF555555);
        context.centeredText(this.font, this.title, this.width / 2, y + 10, 0xFFFFFFFF);
        String[] lines = {
                stage.getName(),
                String.format(Locale.ROOT, "X %.2f  Y %.2f  Z %.2f", stage.getX(), stage.getY(), stage.getZ()),
                String.format(Locale.ROOT, "Yaw %.1f  Pitch %.1f", stage.getYaw(), stage.getPitch()),
                "Dimension: " + stage.getDimension(),
                "World: " + stage.getWorldName(),
                "World key: " + stage.getWorldKey()
        };
        for (int i = 0; i < lines.length; i++) {
            // Each line is cut to 208 pixels, leaving 12 on each side of the 232-wide panel. The
            // lines start at 28, below the title at 10, and sit 14 apart.
            context.centeredText(this.font, this.font.plainSubstrByWidth(lines[i], 208), this.width / 2, y + 28 + i * 14, i == 0 ? 0xFFBBBBBB : 0xFFCCCCCC);
        }
        // Called after the panel is drawn, so the Back button appears on top of it.
        super.extractRenderState(context, mouseX, mouseY, tickDelta);
    }

    @Override
    public boolean isPauseScreen() {
        // False keeps a single-player game running while the details are open.
        return false;
    }
}
