/*
 * Client entry point that wires Fancy Warps into the game. It registers the key mappings and makes
 * sure the storage folders exist. It loads the warp library from PresetManager on every join and
 * clears WarpTeleporter's undo state on disconnect. At the end of each client tick it polls the
 * three keys. Quick save appends a numbered stage to the Quick Saves folder and persists it, and
 * quick load asks PresetManager which stage to use and hands it to WarpTeleporter.apply.
 */
package dev.altavex.fancywarps;

import dev.altavex.fancywarps.Data.Preset;
import dev.altavex.fancywarps.Data.PresetManager;
import dev.altavex.fancywarps.Data.PresetSerializer;
import dev.altavex.fancywarps.Data.QuickSaves;
import dev.altavex.fancywarps.Data.Stage;
import dev.altavex.fancywarps.screen.PresetListScreen;
import dev.altavex.fancywarps.util.WarpTeleporter;

import java.io.IOException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class FancyWarpsMod implements ClientModInitializer {
	public static final String MOD_ID = "fancy-warps";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	private static final String QUICK_FOLDER_NAME = "Quick Saves";
	private static final String QUICK_WARP_NAME = "Quick Warp";

	@Override
	public void onInitializeClient() {
		KeyBindings.register();
		// A failure here is only logged, so the mod still loads; PresetSerializer.save and load
		// call initialize again before touching disk.
		try {
			PresetSerializer.initialize();
		} catch (IOException e) {
			LOGGER.error("Could not create warp directories", e);
		}
		LOGGER.info("Fancy Warps mod loaded");

		// Load the preset library whenever a world/server is joined.
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
				PresetManager.getInstance().load());
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
				WarpTeleporter.clearUndo());

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Each consumeClick returns one queued press, so the while loops handle every press
			// made since the last tick instead of dropping repeats.
			while (KeyBindings.OPEN_GUI.consumeClick()) {
				if (client.player != null) {
					// Deferred with execute so the screen opens on the client thread after this
					// tick's work finishes.
					client.execute(() -> client.gui.setScreen(new PresetListScreen()));
				}
			}
			while (KeyBindings.QUICK_SAVE_WARP.consumeClick()) {
				// Quick keys are ignored while any screen is open, so typing in chat or a menu
				// never triggers a save or teleport.
				if (client.gui.screen() == null) quickSaveWarp(client);
			}
			while (KeyBindings.QUICK_LOAD_WARP.consumeClick()) {
				if (client.gui.screen() == null) quickLoadWarp(client);
			}
		});
	}

	private static void quickSaveWarp(Minecraft client) {
		if (client.player == null) return;
		PresetManager manager = PresetManager.getInstance();
		Preset quickFolder = getOrCreateQuickFolder(manager);
		Stage warp = QuickSaves.append(quickFolder);
		WarpTeleporter.capture(warp);
		// On a failed save the new stage is taken back out so the in-memory folder matches disk;
		// save has already logged and shown the error.
		if (!manager.save()) {
			quickFolder.getStages().remove(warp);
			return;
		}
		actionBar(client, "§aSaved current location to " + warp.getName() + ".");
	}

	private static void quickLoadWarp(Minecraft client) {
		if (client.player == null) return;
		Stage warp = PresetManager.getInstance().getQuickLoadWarp();
		// Null when no stage is selected for quick load and the Quick Saves folder has no stages.
		if (warp == null) {
			actionBar(client, "§cNo Quick Warp saved yet.");
			return;
		}
		WarpTeleporter.apply(warp);
	}

	/**
	 * Also moves the Quick Saves folder to the front of the list, and creates it if it is absent.
	 */
	private static Preset getOrCreateQuickFolder(PresetManager manager) {
		return manager.ensureQuickSaves();
	}

	private static Preset findQuickFolder(PresetManager manager) {
		for (Preset preset : manager.getPresets()) {
			if (Preset.QUICK_SAVES.equalsIgnoreCase(preset.getName())) return preset;
		}
		return null;
	}

	private static void actionBar(Minecraft client, String message) {
		if (client.player != null) client.player.sendOverlayMessage(Component.literal(message));
	}
}
