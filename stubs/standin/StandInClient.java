/*
 * Stand-in client, playing Fabric Loader's and Minecraft's part and no more. It reads
 * fabric.mod.json from the class path, creates the client entrypoint that it names and calls
 * onInitializeClient, then takes a player's commands from standard input, one a line, and prints
 * what the player would see as it happens: chat and action-bar lines, each command sent to the
 * server, each screen change, and a screen when asked to show it.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class StandInClient {
    private static final Minecraft CLIENT = Minecraft.getInstance();
    /** The widgets as numbered by the last show. */
    private static List<AbstractWidget> shown = List.of();

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        JsonObject mod = resource("fabric.mod.json");
        // Only client entrypoints given as plain class names are run, unlike Fabric Loader, which
        // also runs main entrypoints first and accepts object entries that name an adapter and a
        // value.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
        JsonObject lang = resource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        for (KeyMapping mapping : KeyMapping.ALL.values()) {
            Identifier category = mapping.getCategory().id();
            System.out.println("[controls] " + translate(lang, "key.category." + category.namespace() + "." + category.path())
                    + ": " + translate(lang, mapping.getName()) + " = " + keyName(mapping));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; System.out.flush()) {
            if (line.isBlank()) continue;
            try {
                run(line.strip().split(" "));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("[client] cannot run '" + line.strip() + "': " + e.getMessage());
            }
        }
        System.out.flush();
        System.exit(0);
    }

    private static void run(String[] words) {
        Screen screen = CLIENT.gui.screen();
        switch (words[0]) {
            case "join" -> {
                if (words[1].equals("singleplayer")) CLIENT.join(new IntegratedServer(rest(words, 2)), null);
                else if (words[1].equals("server")) CLIENT.join(null, new ServerData(rest(words, 3), words[2]));
                else throw new IllegalArgumentException("join singleplayer <world name> or join server <address> <server name>");
            }
            case "leave" -> CLIENT.disconnect();
            case "pos" -> {
                if (CLIENT.player == null) throw new IllegalArgumentException("no world is joined");
                CLIENT.player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                CLIENT.player.setYRot(Float.parseFloat(words[4]));
                CLIENT.player.setXRot(Float.parseFloat(words[5]));
                CLIENT.player.setLevel(new Level(new ResourceKey<>(Identifier.parse(words[6]))));
            }
            case "bind" -> mapping(words[1]).setKey(new InputConstants.Key(InputConstants.Type.KEYBOARD, Integer.parseInt(words[2])));
            case "press" -> {
                mapping(words[1]).click();
                CLIENT.tick();
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) CLIENT.tick();
            }
            case "show" -> show(open(screen));
            case "click" -> click(open(screen), rest(words, 1));
            case "type" -> {
                if (!(open(screen).getFocused() instanceof EditBox box)) throw new IllegalArgumentException("no text field is focused");
                box.setValue(words.length > 1 ? rest(words, 1) : "");
            }
            case "key" -> open(screen).keyPressed(new KeyEvent(switch (words[1]) {
                case "enter" -> KeyEvent.ENTER;
                case "escape" -> KeyEvent.ESCAPE;
                default -> throw new IllegalArgumentException("key enter or key escape");
            }, 0, 0));
            // The scroll is always sent at the screen's centre, with no horizontal amount, unlike
            // Minecraft, which passes the cursor's position and both amounts.
            case "scroll" -> open(screen).mouseScrolled(screen.width / 2.0, screen.height / 2.0, 0, Double.parseDouble(words[1]));
            case "drop" -> open(screen).onFilesDrop(Arrays.stream(words, 1, words.length).map(Path::of).toList());
            default -> throw new IllegalArgumentException("unknown command");
        }
    }

    private static void show(Screen screen) {
        System.out.println("== " + screen.getTitle().getString() + " ==");
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The mouse is always at 0 0 with no partial tick, unlike Minecraft, which passes the
        // cursor's position and the frame's partial tick.
        screen.extractRenderState(graphics, 0, 0, 0);
        for (String text : graphics.drawn()) System.out.println("  | " + text);
        shown = new ArrayList<>(screen.children());
        for (int i = 0; i < shown.size(); i++) {
            AbstractWidget widget = shown.get(i);
            StringBuilder line = new StringBuilder("  [" + (i + 1) + "] ");
            if (widget instanceof EditBox box) {
                line.append(box.getValue().isEmpty() && box.getHint() != null ? "text field, hint: " + box.getHint().getString() : "text field: " + box.getValue());
                if (box.isFocused()) line.append(" (focused)");
            } else {
                line.append(widget.getMessage().getString());
            }
            if (!widget.active) line.append(" (inactive)");
            if (widget.getTooltip() != null) line.append("  -- ").append(widget.getTooltip().message().getString());
            System.out.println(line);
        }
    }

    private static void click(Screen screen, String target) {
        int number = target.matches("\\d+") ? Integer.parseInt(target) : 0;
        AbstractWidget widget = number > 0 && number <= shown.size()
                ? shown.get(number - 1)
                : screen.children().stream().filter(w -> w instanceof Button && w.getMessage().getString().equals(target)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no such button"));
        if (!screen.children().contains(widget)) throw new IllegalArgumentException("that widget is gone; show the screen again");
        // Only a text field takes focus here, unlike Minecraft, where a clicked button also
        // becomes the screen's focused widget.
        if (widget instanceof EditBox) screen.setFocused(widget);
        else widget.onClick();
    }

    private static Screen open(Screen screen) {
        if (screen == null) throw new IllegalArgumentException("no screen is open");
        return screen;
    }

    private static KeyMapping mapping(String name) {
        KeyMapping mapping = KeyMapping.ALL.get(name);
        if (mapping == null) throw new IllegalArgumentException("no key mapping " + name);
        return mapping;
    }

    private static String keyName(KeyMapping mapping) {
        return mapping.getKey().equals(InputConstants.UNKNOWN) ? "not bound" : "key " + mapping.getKey().getValue();
    }

    private static String rest(String[] words, int from) {
        if (from >= words.length) throw new IllegalArgumentException("a name is missing");
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }

    private static String translate(JsonObject lang, String key) {
        return lang.has(key) ? lang.get(key).getAsString() : key;
    }

    private static JsonObject resource(String name) throws IOException {
        try (InputStream in = StandInClient.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IOException(name + " is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
