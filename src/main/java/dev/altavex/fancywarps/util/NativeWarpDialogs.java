/*
 * Opens the platform's native file dialog through LWJGL's TinyFileDialogs, which the game ships.
 * The dialog blocks, so it runs on a thread of its own, and the result is handed back on the client
 * thread through Minecraft.execute.
 */
package dev.altavex.fancywarps.util;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

public final class NativeWarpDialogs {
    /**
     * The chosen files, empty when the dialog was cancelled; error is null unless the dialog
     * failed.
     */
    public record Result(List<Path> files, String error) {}

    /**
     * A save dialog suggests initial as the file; an open dialog starts in the initial folder and
     * takes several files. Both are filtered to *.json.
     */
    public static void show(boolean save, Path initial, Consumer<Result> callback) {
        Minecraft client = Minecraft.getInstance();
        Thread thread = new Thread(() -> {
            Result result;
            try {
                result = new Result(choose(save, initial), null);
            } catch (Throwable e) {
                result = new Result(List.of(), e.getMessage() != null ? e.getMessage() : e.toString());
            }
            Result chosen = result;
            client.execute(() -> callback.accept(chosen));
        }, "Fancy Warps file dialog");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * An open dialog returns its files joined by |.
     */
    private static List<Path> choose(boolean save, Path initial) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer filters = stack.pointers(stack.UTF8("*.json"));
            String chosen = save
                    ? TinyFileDialogs.tinyfd_saveFileDialog("Export Warps", initial.toString(), filters, "Warp files (*.json)")
                    : TinyFileDialogs.tinyfd_openFileDialog("Import Warps", initial + "/", filters, "Warp files (*.json)", true);
            if (chosen == null) return List.of();
            return Arrays.stream(chosen.split("\\|")).filter(name -> !name.isEmpty()).map(Path::of).toList();
        }
    }

    private NativeWarpDialogs() {}
}
