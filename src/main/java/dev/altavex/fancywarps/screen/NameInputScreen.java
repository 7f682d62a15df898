/*
 * Single-line text prompt that passes a trimmed, non-blank name to a callback. It keeps typed text
 * when init runs again, enables Save only while the field is non-blank, and accepts the Enter key
 * as well as the button. The callback decides where to go next, because this screen closes itself
 * only on Cancel or Escape.
 */
package dev.altavex.fancywarps.screen;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class NameInputScreen extends Screen {
    /**
     * Captured when the object is built, so it is whatever screen was showing then. Construct this
     * while the caller is still shown, or Cancel will return somewhere else.
     */
    private final Screen parent = Minecraft.getInstance().gui.screen();
    private final String prompt;
    private final String placeholder;
    private final Consumer<String> onConfirm;
    private EditBox textField;
    private Button confirmButton;

    public NameInputScreen(String prompt, Consumer<String> onConfirm) {
        this(prompt, "Name", onConfirm);
    }

    public NameInputScreen(String prompt, String placeholder, Consumer<String> onConfirm) {
        super(Component.literal(prompt));
        this.prompt = prompt;
        this.placeholder = placeholder;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        // init runs again on resize, so the old field's text is read before the field is replaced
        // and typing is not lost.
        String previous = this.textField == null ? null : this.textField.getValue();
        int inputWidth = Math.min(280, this.width - 48);
        this.textField = new EditBox(this.font, centerX - inputWidth / 2, centerY - 8, inputWidth, 20, Component.literal(prompt));
        // Entry is limited to 40 characters.
        this.textField.setMaxLength(40);
        this.textField.setHint(Component.literal(placeholder));
        // Any placeholder other than the three generic hints is treated as an existing value and
        // prefilled, as when renaming passes the current name.
        if (!"Warp folder name".equals(placeholder) && !"Warp name".equals(placeholder) && !"Name".equals(placeholder)) {
            this.textField.setValue(placeholder);
        }
        // Text typed before a re-init overrides that prefill.
        if (previous != null) this.textField.setValue(previous);
        this.textField.setFocused(true);
        this.setInitialFocus(this.textField);
        this.addRenderableWidget(this.textField);

        // Create buttons
        this.confirmButton = this.addRenderableWidget(
                Button.builder(Component.literal("Save"), btn -> confirm())
                        .bounds(centerX - 106, centerY + 24, 100, 20)
                        .build()
        );
        // setValue ran before any responder existed, so the initial button state is set here. The
        // responder can only be attached now because it refers to confirmButton.
        this.confirmButton.active = !this.textField.getValue().isBlank();
        this.textField.setResponder(value -> this.confirmButton.active = !value.isBlank());

        this.addRenderableWidget(
                Button.builder(Component.literal("Cancel"), btn -> this.onClose())
                        .bounds(centerX + 6, centerY + 24, 100, 20)
                        .build()
        );
    }

    /**
     * Trims before checking, so whitespace never reaches the callback. This guard matters for
     * Enter, which bypasses the disabled Save button.
     */
    private void confirm() {
        String name = this.textField.getValue().trim();
        if (!name.isEmpty()) {
            this.onConfirm.accept(name);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Widgets and Escape get the key first, and only an unhandled confirmation key calls
        // confirm.
        if (super.keyPressed(input)) {
            return true;
        }
        if (input.isConfirmation()) {
            confirm();
            return true;
        }
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        int w = Math.min(320, this.width - 24);
        int x = (this.width - w) / 2;
        int y = this.height / 2 - 58;
        // The prompt is truncated to the box width (320 pixels at most) minus 24 and drawn 42
        // pixels above center, above the field at center minus 8.
        context.centeredText(this.font, this.font.plainSubstrByWidth(prompt, w - 24), this.width / 2, y + 16, 0xFFFFFFFF);
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
