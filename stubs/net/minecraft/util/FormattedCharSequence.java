/* Stand-in for Minecraft: one wrapped line of text. */
package net.minecraft.util;

public record FormattedCharSequence(String text) {}
