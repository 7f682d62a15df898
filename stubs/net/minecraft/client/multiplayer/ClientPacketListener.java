/* Stand-in for Minecraft: the connection to the server; a command sent is printed, not run. */
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    public void sendCommand(String command) {
        System.out.println("[command] /" + command);
    }
}
