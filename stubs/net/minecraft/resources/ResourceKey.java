/* Stand-in for Minecraft: the key of a registered thing, such as a dimension. */
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {}
