/*
 * One warp: a name, a position with yaw and pitch, the dimension and the world it was saved in, and
 * whether it is the warp chosen for quick load. A new stage already holds a complete location, so
 * it can be saved and loaded back before anything is captured into it.
 */
package dev.altavex.fancywarps.Data;

public class Stage {
    private String name;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private String dimension = "minecraft:overworld";
    /** Identifies the world: the single-player world or the server's address. */
    private String worldKey = "";
    /** The world's or server's name as the player sees it. */
    private String worldName = "";
    private boolean quickLoadSelected;

    public Stage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public String getDimension() {
        return dimension;
    }

    public String getWorldKey() {
        return worldKey;
    }

    public String getWorldName() {
        return worldName;
    }

    public boolean isQuickLoadSelected() {
        return quickLoadSelected;
    }

    public void setQuickLoadSelected(boolean quickLoadSelected) {
        this.quickLoadSelected = quickLoadSelected;
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch, String dimension, String worldKey, String worldName) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.dimension = dimension;
        this.worldKey = worldKey;
        this.worldName = worldName;
    }
}
