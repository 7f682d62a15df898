/*
 * Stand-in for Minecraft: the player's position, facing and dimension, and what the player is
 * shown in chat and on the action bar. A new player stands at 0 64 0, facing 0 0, in the overworld.
 */
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class LocalPlayer {
    private double x, y = 64, z;
    private float yRot, xRot;
    private Level level = new Level(new ResourceKey<>(Identifier.parse("minecraft:overworld")));

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public Level level() { return level; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setLevel(Level level) { this.level = level; }

    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + plain(message));
    }

    public void sendOverlayMessage(Component message) {
        System.out.println("[action bar] " + plain(message));
    }

    /** Formatting codes colour the text in the game and are not shown. */
    private static String plain(Component message) {
        return message.getString().replaceAll("§.", "");
    }
}
