/*
 * Declares this mod's three key mappings in one shared controls category and registers them with
 * Fabric. register must run before the tick handler reads the static fields, which stay null until
 * then.
 */
package dev.altavex.fancywarps;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public class KeyBindings {
	/** Category for this mod's key bindings in Options → Controls. */
	public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
			Identifier.fromNamespaceAndPath("warppresets", "general"));

	public static KeyMapping OPEN_GUI;
	public static KeyMapping QUICK_SAVE_WARP;
	public static KeyMapping QUICK_LOAD_WARP;

	public static void register() {
		OPEN_GUI = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.warppresets.open_presets",
				InputConstants.Type.KEYBOARD,
				71, // GLFW_KEY_G
				CATEGORY
		));
		// Quick save and quick load start unbound, using the unknown key value, so players must
		// assign them in the controls menu before they do anything.
		QUICK_SAVE_WARP = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.warppresets.quick_save_warp",
				InputConstants.Type.KEYBOARD,
				InputConstants.UNKNOWN.getValue(),
				CATEGORY
		));
		QUICK_LOAD_WARP = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.warppresets.quick_load_warp",
				InputConstants.Type.KEYBOARD,
				InputConstants.UNKNOWN.getValue(),
				CATEGORY
		));
	}

}
