// Stand-in for the Paper server: a wither skull, whose explosion strength and fire flag are kept.
package org.bukkit.entity;

/**
 * Yield and fire are only stored; no explosion happens here, unlike Paper.
 */
public class WitherSkull extends Projectile {
    private float yield = 1.0f;
    private boolean incendiary;

    public void setYield(float yield) {
        this.yield = yield;
    }

    public void setIsIncendiary(boolean incendiary) {
        this.incendiary = incendiary;
    }
}
