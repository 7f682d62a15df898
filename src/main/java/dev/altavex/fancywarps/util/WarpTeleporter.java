/*
 * Client-side teleports. The mod has no server part, so a teleport is the game's teleport command
 * sent to the server through the player's connection. apply remembers where the player stood, so
 * undoLast can send them back there. A refusal or failure is kept as the status and shown on the
 * action bar, since the quick-load key has no screen to show it.
 */
package dev.altavex.fancywarps.util;

import dev.altavex.fancywarps.Data.PresetManager;
import dev.altavex.fancywarps.Data.Stage;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;

public final class WarpTeleporter {
    /**
     * Where the last apply started; null until then and after a disconnect.
     */
    private static Stage previous;
    private static String status = "";

    /**
     * Puts the player's position, facing, dimension and world into the stage. The world key is the
     * single-player world's name or the server's address. Without a player the stage is unchanged.
     */
    public static void capture(Stage stage) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        if (player == null) return;
        IntegratedServer world = client.getSingleplayerServer();
        ServerData server = client.getCurrentServer();
        String worldName = world != null ? world.getWorldData().getLevelName() : server != null ? server.name : "";
        String worldKey = world != null ? "singleplayer:" + worldName : server != null ? server.ip : "";
        stage.setLocation(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot(),
                player.level().dimension().identifier().toString(), worldKey, worldName);
    }

    public static boolean apply(Stage stage) {
        if (!allowed()) return false;
        Stage here = new Stage("Previous location");
        capture(here);
        teleport(stage);
        previous = here;
        return true;
    }

    public static boolean undoLast() {
        if (previous == null) return fail("There is no previous location to return to.");
        if (!allowed()) return false;
        teleport(previous);
        return true;
    }

    public static void clearUndo() {
        previous = null;
    }

    /**
     * On a failed save the stage gets its old location back, so memory keeps matching disk.
     */
    public static boolean updateLocation(Stage stage) {
        if (Minecraft.getInstance().player == null) return fail("Join a world to update this warp.");
        Stage old = new Stage(stage.getName());
        copyLocation(stage, old);
        capture(stage);
        if (PresetManager.getInstance().save()) return true;
        copyLocation(old, stage);
        return fail("Could not save the new location.");
    }

    public static String status() {
        return status;
    }

    public static void clearStatus() {
        status = "";
    }

    /**
     * Server-safe mode refuses only on a multiplayer server, never in the single-player world.
     */
    private static boolean allowed() {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.getConnection() == null) return fail("Join a world before teleporting.");
        if (PresetManager.getInstance().isServerSafeMode() && client.getSingleplayerServer() == null)
            return fail("Server-safe mode is on: no teleports on multiplayer servers.");
        return true;
    }

    /**
     * Numbers are formatted with Locale.ROOT, so they keep a dot under any default locale.
     */
    private static void teleport(Stage stage) {
        String command = String.format(Locale.ROOT, "execute in %s run tp @s %.3f %.3f %.3f", stage.getDimension(), stage.getX(), stage.getY(), stage.getZ());
        if (PresetManager.getInstance().isRestoreFacing()) command += String.format(Locale.ROOT, " %.1f %.1f", stage.getYaw(), stage.getPitch());
        Minecraft.getInstance().getConnection().sendCommand(command);
    }

    private static boolean fail(String message) {
        status = message;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) player.sendOverlayMessage(Component.literal("§c" + message));
        return false;
    }

    private static void copyLocation(Stage from, Stage to) {
        to.setLocation(from.getX(), from.getY(), from.getZ(), from.getYaw(), from.getPitch(), from.getDimension(), from.getWorldKey(), from.getWorldName());
    }

    private WarpTeleporter() {}
}
