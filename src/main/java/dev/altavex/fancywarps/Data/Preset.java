/*
 * A named folder of warp stages with a favorite flag and a counter for the next quick-warp number.
 * The folder named Quick Saves, matched case-insensitively, is special: it can't be renamed or
 * favorited, and no other folder can be renamed to it.
 */
package dev.altavex.fancywarps.Data;

import java.util.ArrayList;
import java.util.List;

public class Preset {
	private String name;
	private List<Stage> stages;
	private boolean favorite;
	/**
	 * Read by QuickSaves.append; the setter clamps anything below 1 to 1, so 0 or -5 become 1.
	 */
	private long nextQuickNumber = 1;
	public static final String QUICK_SAVES = "Quick Saves";

	public boolean isQuickSaves() {
		return QUICK_SAVES.equalsIgnoreCase(name);
	}

	public long getNextQuickNumber() {
		return nextQuickNumber;
	}

	public void setNextQuickNumber(long value) {
		nextQuickNumber = Math.max(1, value);
	}

	public Preset(String name) {
		this.name = name;
		this.stages = new ArrayList<>();
		this.favorite = false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (!isQuickSaves() && !QUICK_SAVES.equalsIgnoreCase(name)) this.name = name;
	}

	public boolean isFavorite() {
		return !isQuickSaves() && favorite;
	}

	public void setFavorite(boolean favorite) {
		if (!isQuickSaves()) this.favorite = favorite;
	}

	/**
	 * Returns the live list, so callers such as quickSaveWarp and importFiles add and remove
	 * stages on it directly.
	 */
	public List<Stage> getStages() {
		return stages;
	}

	public void addStage(Stage stage) {
		stages.add(stage);
	}

	/**
	 * Out-of-range indexes are ignored, and getStage returns null for them, which lets
	 * QuickSaves.latest ask for index -1 on an empty folder.
	 */
	public void removeStage(int index) {
		if (index >= 0 && index < stages.size()) {
			stages.remove(index);
		}
	}

	public Stage getStage(int index) {
		if (index >= 0 && index < stages.size()) {
			return stages.get(index);
		}
		return null;
	}

	public int getStageCount() {
		return stages.size();
	}
}
