/* Stand-in for Minecraft: a key press; Enter is a confirmation. */
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int ENTER = 257;
    public static final int ESCAPE = 256;

    public boolean isConfirmation() {
        return key == ENTER;
    }

    public boolean isEscape() {
        return key == ESCAPE;
    }
}
