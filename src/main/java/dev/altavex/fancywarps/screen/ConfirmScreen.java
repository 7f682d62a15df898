/*
 * Modal yes/no dialog that dims the screen and draws a fixed 140-pixel panel with the title and up
 * to five wrapped lines of the message, plus a confirm button and Cancel. Confirm only runs the
 * callback and does not change screens, so the callback must navigate away itself. Cancel and
 * Escape both return to the given parent.
 */
package dev.altavex.fancywarps.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ConfirmScreen extends Screen {
    private final Screen parent;
    private final String message;
    private final Runnable onConfirm;
    private final String confirmLabel;

    public ConfirmScreen(Screen parent, String message, Runnable onConfirm) {
        // The three-argument form labels the confirm button "Delete".
        this(parent, message, "Delete", onConfirm);
    }

    public ConfirmScreen(Screen parent, String message, String confirmLabel, Runnable onConfirm) {
        super(Component.literal("Are you sure?"));
        this.confirmLabel = confirmLabel;
        this.parent = parent;
        this.message = message;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // The two 100-pixel buttons sit side by side with a 10-pixel gap around centerX, 32 pixels
        // below center. That puts them inside the panel, which spans from center minus 70 to
        // center plus 70.
        Button confirm = this.addRenderableWidget(
                Button.builder(Component.literal(confirmLabel), btn -> onConfirm.run())
                        .bounds(centerX - 105, centerY + 32, 100, 20)
                        .build()
        );

        Button cancel = this.addRenderableWidget(
                Button.builder(Component.literal("Cancel"), btn -> this.minecraft.gui.setScreen(parent))
                        .bounds(centerX + 5, centerY + 32, 100, 20)
                        .build()
        );
        // Keyboard focus starts on Cancel instead of the confirm action.
        this.setInitialFocus(cancel);
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The panel is 300 pixels wide but shrinks to keep 12 pixels of margin on narrow windows;
        // for example, width 250 gives w 226 and x 12.
        int w = Math.min(300, this.width - 24);
        int x = (this.width - w) / 2;
        int y = this.height / 2 - 70;
        context.fill(0, 0, this.width, this.height, 0x88000000);
        context.fill(x, y, x + w, y + 140, 0xFF181818);
        context.outline(x, y, w, 140, 0xFF555555);
        context.centeredText(this.font, this.title, this.width / 2, y + 14, 0xFFFFFFFF);
        // Wraps the message to the panel width less 16 pixels per side and drops lines after the
        // fifth. Five 10-pixel lines starting 32 above center end above the buttons.
        List<FormattedCharSequence> lines = this.font.split(Component.literal(message), w - 32);
        for (int i = 0; i < Math.min(5, lines.size()); i++) {
            context.centeredText(this.font, lines.get(i), this.width / 2, y + 38 + i * 10, 0xFFCCCCCC);
        }
        // Runs after the fills so the buttons draw on top of the panel.
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
