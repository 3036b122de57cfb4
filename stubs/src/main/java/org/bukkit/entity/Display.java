// Stand-in for the Paper server: an entity that only shows something, scaled and turned by its transformation.
package org.bukkit.entity;

import org.bukkit.util.Transformation;

public class Display extends Entity {
    public enum Billboard { FIXED }

    private Billboard billboard = Billboard.FIXED;
    private Transformation transformation;
    private int interpolationDuration;
    private int teleportDuration;

    public void setBillboard(Billboard billboard) {
        this.billboard = billboard;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void setInterpolationDuration(int ticks) {
        this.interpolationDuration = ticks;
    }

    public void setTeleportDuration(int ticks) {
        this.teleportDuration = ticks;
    }
}
