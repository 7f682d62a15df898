/*
 * Stand-in for Minecraft's client: one player, one connection, the world or server joined, the GUI
 * and a queue of tasks run at the end of each tick. No world is simulated and no server is run.
 */
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public LocalPlayer player;
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    /** Joins a single-player world (server null) or a server (world null) with a new player. */
    public void join(IntegratedServer world, ServerData server) {
        if (connection != null) disconnect();
        singleplayerServer = world;
        currentServer = server;
        connection = new ClientPacketListener();
        player = new LocalPlayer();
        for (ClientPlayConnectionEvents.Join listener : ClientPlayConnectionEvents.JOIN.listeners()) listener.onPlayReady(connection, connection, this);
    }

    public void disconnect() {
        for (ClientPlayConnectionEvents.Disconnect listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) listener.onPlayDisconnect(connection, this);
        gui.setScreen(null);
        player = null;
        connection = null;
        singleplayerServer = null;
        currentServer = null;
    }

    /** The screen's tick, the END_CLIENT_TICK listeners, then the queued tasks. */
    public void tick() {
        if (gui.screen() != null) gui.screen().tick();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(this);
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
