/*
 * Numbers quick-save stages by parsing names of the form Quick Warp N, both to pick the next free
 * number and to find the newest quick save.
 */
package dev.altavex.fancywarps.Data;

public final class QuickSaves {
    /**
     * The prefix check ignores case. Names that do not match, fail to parse, or hold a negative
     * number count as 0, so quick warp 7 gives 7 and Quick Warp -3 gives 0.
     */
    private static long number(Stage stage) {
        String name = stage.getName();
        if (!name.regionMatches(true, 0, "Quick Warp ", 0, 11)) return 0;
        try {
            return Math.max(0, Long.parseLong(name.substring(11)));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * The new number is one past the larger of the folder's counter and its highest used number: a
     * counter of 3 with Quick Warp 5 present gives Quick Warp 6 and a counter of 7. The
     * Long.MAX_VALUE checks stop used + 1 and next + 1 from overflowing.
     */
    public static Stage append(Preset folder) {
        long next = folder.getNextQuickNumber();
        for (Stage stage : folder.getStages()) {
            long used = number(stage);
            if (used == Long.MAX_VALUE) throw new IllegalStateException("Quick warp numbering limit reached.");
            next = Math.max(next, used + 1);
        }
        if (next == Long.MAX_VALUE) throw new IllegalStateException("Quick warp numbering limit reached.");
        Stage stage = new Stage("Quick Warp " + next);
        folder.setNextQuickNumber(next + 1);
        folder.addStage(stage);
        return stage;
    }

    public static Stage latest(Preset folder) {
        Stage latest = null;
        long latestNumber = 0;
        for (Stage stage : folder.getStages()) {
            long candidate = number(stage);
            if (candidate > latestNumber) {
                latestNumber = candidate;
                latest = stage;
            }
        }
        // With no numbered stage the last stage is used, and an empty folder gives null.
        return latest != null ? latest : folder.getStage(folder.getStageCount() - 1);
    }

    private QuickSaves() {}
}
