/*
 * Holds one trail definition as final fields filled once by the constructor. The fields cover
 * display and permission data, particle settings, attack, field, field-block and path options, and
 * a list of OrbitRing entries. Every argument is stored as passed, except that a null ring list
 * becomes an empty list. Because of that, the ring methods at the end can call isEmpty without a
 * null check. getHeadCount adds up the counts of all rings, while the other getHead methods read
 * only the first ring and fall back to fixed values when there is none.
 */
package com.velvivan.models;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Particle;

public class Trail {
    
    /**
     * Picks the kind of trail; OrbitRing uses this same enum for its own animation type.
     */
    public enum TrailType {
        HELIX,
        ORBIT,
        FLAME_AURA,
        DRAGON_BREATH,
        SNOW_TRAIL,
        RAINBOW_SPIRAL,
        LIGHTNING,
        PORTAL,
        ENCHANT_GLYPHS,
        SONIC_BOOM,
        ELECTRIC_SPARK,
        SOUL_FIRE,
        DRIPPING_OBSIDIAN,
        REVERSE_PORTAL,
        HEAD_ORBIT,
        HEAD_HORIZONTAL_ORBIT,
        HEAD_VERTICAL_ORBIT
    }

    private final String id;
    private final String display;
    private final String description;
    private final Material material;
    private final int customModelData;
    private final String skullTexture;
    private final String skullOwner;
    private final String permission;
    private final String editPermission;
    private final TrailType trailType;
    private final Particle particle;
    private final Color particleColor;
    private final float speed;
    private final int count;
    private final boolean enabled;
    private final int slot;
    /**
     * Kept as the same list object that was passed in, with no copy and no null replacement, so
     * later changes to that list show through getLore.
     */
    private final List<String> lore;

    /**
     * Never null after construction; it is empty when the constructor got null.
     */
    private final List<OrbitRing> orbitRings;

    private final boolean attackEnabled;
    private final long attackCooldown;
    private final double attackSpeed;
    private final float attackYield;
    private final boolean attackIncendiary;
    private final boolean fieldEnabled;
    private final int fieldDuration;
    private final int fieldCount;
    private final double fieldRadius;
    private final double fieldHeightOffset;

    private final boolean fieldBlockEnabled;
    private final Material fieldBlockMaterial;
    private final int fieldBlockCount;

    private final boolean pathEnabled;
    private final int pathDuration;
    private final Material pathTopMaterial;
    private final int pathTopCustomModelData;
    private final String pathTopSkullTexture;
    private final String pathTopSkullOwner;

    private final double pathBlockHeightOffset;
    private final double pathTopHeight;
    private final float pathTopScale;
    private final int pathWidth;
    private final boolean pathNatural;
    private final boolean particlesEnabled;

    /**
     * Parameters follow the field order. Many neighbouring parameters share a type, such as the
     * String run from skullTexture to editPermission or the doubles fieldRadius and
     * fieldHeightOffset. Swapping two of them still compiles without any warning.
     */
    public Trail(String id, String display, String description, Material material, int customModelData,
                 String skullTexture, String skullOwner, String permission, String editPermission, TrailType trailType,
                 Particle particle, Color particleColor, float speed, int count, boolean enabled, int slot,
                 List<String> lore, List<OrbitRing> orbitRings,
                 boolean attackEnabled, long attackCooldown, double attackSpeed, float attackYield,
                 boolean attackIncendiary, boolean fieldEnabled, int fieldDuration, int fieldCount,
                 double fieldRadius, double fieldHeightOffset,
                 boolean fieldBlockEnabled, Material fieldBlockMaterial, int fieldBlockCount,
                 boolean pathEnabled, int pathDuration,
                 Material pathTopMaterial, int pathTopCustomModelData, String pathTopSkullTexture, String pathTopSkullOwner,
                 double pathBlockHeightOffset, double pathTopHeight, float pathTopScale, int pathWidth, boolean pathNatural,
                 boolean particlesEnabled) {
        this.id = id;
        this.display = display;
        this.description = description;
        this.material = material;
        this.customModelData = customModelData;
        this.skullTexture = skullTexture;
        this.skullOwner = skullOwner;
        this.permission = permission;
        this.editPermission = editPermission;
        this.trailType = trailType;
        this.particle = particle;
        this.particleColor = particleColor;
        this.speed = speed;
        this.count = count;
        this.enabled = enabled;
        this.slot = slot;
        this.lore = lore;
        // List.of() is an immutable empty list, so no rings can be added to a trail that was built
        // without any.
        this.orbitRings = orbitRings != null ? orbitRings : List.of();
        this.attackEnabled = attackEnabled;
        this.attackCooldown = attackCooldown;
        this.attackSpeed = attackSpeed;
        this.attackYield = attackYield;
        this.attackIncendiary = attackIncendiary;
        this.fieldEnabled = fieldEnabled;
        this.fieldDuration = fieldDuration;
        this.fieldCount = fieldCount;
        this.fieldRadius = fieldRadius;
        this.fieldHeightOffset = fieldHeightOffset;
        this.fieldBlockEnabled = fieldBlockEnabled;
        this.fieldBlockMaterial = fieldBlockMaterial;
        this.fieldBlockCount = fieldBlockCount;
        this.pathEnabled = pathEnabled;
        this.pathDuration = pathDuration;
        this.pathTopMaterial = pathTopMaterial;
        this.pathTopCustomModelData = pathTopCustomModelData;
        this.pathTopSkullTexture = pathTopSkullTexture;
        this.pathTopSkullOwner = pathTopSkullOwner;
        this.pathBlockHeightOffset = pathBlockHeightOffset;
        this.pathTopHeight = pathTopHeight;
        this.pathTopScale = pathTopScale;
        this.pathWidth = pathWidth;
        this.pathNatural = pathNatural;
        this.particlesEnabled = particlesEnabled;
    }

    /**
     * Each getter returns its field directly and does no checks. Since every field is final, a
     * Trail's values cannot change after construction, apart from the contents of the lists it
     * holds.
     */
    public String getId() { return id; }
    public String getDisplay() { return display; }
    public String getDescription() { return description; }
    public Material getMaterial() { return material; }
    public int getCustomModelData() { return customModelData; }
    public String getSkullTexture() { return skullTexture; }
    public String getSkullOwner() { return skullOwner; }
    public String getPermission() { return permission; }
    public String getEditPermission() { return editPermission; }
    public TrailType getTrailType() { return trailType; }
    public Particle getParticle() { return particle; }
    public Color getParticleColor() { return particleColor; }
    public float getSpeed() { return speed; }
    public int getCount() { return count; }
    public boolean isEnabled() { return enabled; }
    public int getSlot() { return slot; }
    public List<String> getLore() { return lore; }
    public List<OrbitRing> getOrbitRings() { return orbitRings; }
    public boolean isAttackEnabled() { return attackEnabled; }
    public long getAttackCooldown() { return attackCooldown; }
    public double getAttackSpeed() { return attackSpeed; }
    public float getAttackYield() { return attackYield; }
    public boolean isAttackIncendiary() { return attackIncendiary; }
    public boolean isFieldEnabled() { return fieldEnabled; }
    public int getFieldDuration() { return fieldDuration; }
    public int getFieldCount() { return fieldCount; }
    public double getFieldRadius() { return fieldRadius; }
    public double getFieldHeightOffset() { return fieldHeightOffset; }
    public boolean isFieldBlockEnabled() { return fieldBlockEnabled; }
    public Material getFieldBlockMaterial() { return fieldBlockMaterial; }
    public int getFieldBlockCount() { return fieldBlockCount; }
    public boolean isPathEnabled() { return pathEnabled; }
    public int getPathDuration() { return pathDuration; }
    public Material getPathTopMaterial() { return pathTopMaterial; }
    public int getPathTopCustomModelData() { return pathTopCustomModelData; }
    public String getPathTopSkullTexture() { return pathTopSkullTexture; }
    public String getPathTopSkullOwner() { return pathTopSkullOwner; }
    public double getPathBlockHeightOffset() { return pathBlockHeightOffset; }
    public double getPathTopHeight() { return pathTopHeight; }
    public float getPathTopScale() { return pathTopScale; }
    public int getPathWidth() { return pathWidth; }
    public boolean isPathNatural() { return pathNatural; }
    public boolean isParticlesEnabled() { return particlesEnabled; }

    /**
     * Adds up count over every ring. For example, rings with counts 3 and 5 give 8, and with no
     * rings the loop never runs and 0 is returned. Unlike the getHead methods below it, this one
     * looks past the first ring.
     */
    public int getHeadCount() {
        int total = 0;
        for (OrbitRing ring : orbitRings) {
            total += ring.getCount();
        }
        return total;
    }

    /**
     * Returns null, not an exception, for a trail without rings, so callers must check the result
     * before using it.
     */
    public OrbitRing getFirstRing() {
        return orbitRings.isEmpty() ? null : orbitRings.get(0);
    }

    /**
     * Reads the first ring only and uses 1.35 when there are no rings. The same pattern of first
     * ring or fixed fallback repeats down to getHeadScale, so those fallbacks describe a trail
     * with an empty ring list.
     */
    public double getHeadRadius() {
        return orbitRings.isEmpty() ? 1.35 : orbitRings.get(0).getRadius();
    }

    /**
     * Falls back to 1.5 when the ring list is empty; any later rings' heights are ignored.
     */
    public double getHeadHeight() {
        return orbitRings.isEmpty() ? 1.5 : orbitRings.get(0).getHeight();
    }

    /**
     * Falls back to 0.8 with no rings.
     */
    public double getHeadBehindOffset() {
        return orbitRings.isEmpty() ? 0.8 : orbitRings.get(0).getBehindOffset();
    }

    /**
     * Falls back to 0.18 with no rings; a second ring with a different speed never changes this
     * value.
     */
    public double getHeadOrbitSpeed() {
        return orbitRings.isEmpty() ? 0.18 : orbitRings.get(0).getOrbitSpeed();
    }

    /**
     * Falls back to 12.0 with no rings.
     */
    public double getHeadRotationSpeed() {
        return orbitRings.isEmpty() ? 12.0 : orbitRings.get(0).getRotationSpeed();
    }

    /**
     * With no rings a trail still reports WITHER_SKELETON_SKULL here, and 0 from
     * getHeadCustomModelData, even though getHeadCount is 0 in that case.
     */
    public Material getHeadMaterial() {
        return orbitRings.isEmpty() ? Material.WITHER_SKELETON_SKULL : orbitRings.get(0).getMaterial();
    }

    public int getHeadCustomModelData() {
        return orbitRings.isEmpty() ? 0 : orbitRings.get(0).getCustomModelData();
    }

    /**
     * Falls back to 0.65f with no rings; the f suffix keeps the literal a float so it matches the
     * return type.
     */
    public float getHeadScale() {
        return orbitRings.isEmpty() ? 0.65f : orbitRings.get(0).getScale();
    }
}
