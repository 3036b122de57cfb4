/*
 * Bundles the fixed values for one ring of a trail, set once through the constructor and read back
 * through getters. Trail keeps a list of these, adds up their counts in getHeadCount, and takes
 * its other head values from the first ring only.
 */
package com.velvivan.models;

import org.bukkit.Material;

public class OrbitRing {
    private final Material material;
    private final int customModelData;
    private final String skullTexture;
    private final String skullOwner;
    private final int count;
    private final float scale;
    private final double radius;
    private final double height;
    private final double behindOffset;
    private final double orbitSpeed;
    private final double rotationSpeed;
    /**
     * Reuses Trail's own TrailType enum, so a ring's animation is picked from the same set of
     * kinds as a whole trail.
     */
    private final Trail.TrailType animationType;

    /**
     * No argument is checked: nulls, zero or negative counts, and any speeds are stored exactly as
     * given.
     */
    public OrbitRing(Material material, int customModelData, String skullTexture, String skullOwner, int count,
                     float scale, double radius, double height, double behindOffset, double orbitSpeed,
                     double rotationSpeed, Trail.TrailType animationType) {
        this.material = material;
        this.customModelData = customModelData;
        this.skullTexture = skullTexture;
        this.skullOwner = skullOwner;
        this.count = count;
        this.scale = scale;
        this.radius = radius;
        this.height = height;
        this.behindOffset = behindOffset;
        this.orbitSpeed = orbitSpeed;
        this.rotationSpeed = rotationSpeed;
        this.animationType = animationType;
    }

    public Material getMaterial() { return material; }
    public int getCustomModelData() { return customModelData; }
    public String getSkullTexture() { return skullTexture; }
    public String getSkullOwner() { return skullOwner; }
    public int getCount() { return count; }
    public float getScale() { return scale; }
    public double getRadius() { return radius; }
    public double getHeight() { return height; }
    public double getBehindOffset() { return behindOffset; }
    public double getOrbitSpeed() { return orbitSpeed; }
    public double getRotationSpeed() { return rotationSpeed; }
    public Trail.TrailType getAnimationType() { return animationType; }
}
