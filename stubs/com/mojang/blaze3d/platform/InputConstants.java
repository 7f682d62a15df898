/* Stand-in for Minecraft: input key constants. */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(Type.KEYBOARD, -1);

    /**
     * Only KEYBOARD here, unlike Minecraft, whose Type has KEYSYM, SCANCODE and MOUSE.
     */
    public enum Type { KEYBOARD }

    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }
    }
}
