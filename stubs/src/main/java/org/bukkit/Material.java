// Stand-in for the Paper server: the materials the plugin and its config name; blocks that are solid say so.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, PAPER, DIAMOND, BARRIER(true), ARROW, COMPASS, CLOCK, ARMOR_STAND, LADDER, GRAY_STAINED_GLASS_PANE,
    PLAYER_HEAD, WITHER_SKELETON_SKULL, SKELETON_SKULL, BLAZE_POWDER, NETHER_STAR, AMETHYST_SHARD, MOSS_CARPET,
    GRASS_BLOCK(true), MOSS_BLOCK(true), SOUL_SOIL(true), CHEST(true);

    private final boolean solid;

    Material() {
        this(false);
    }

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replaceAll("[ -]", "_");
        try {
            return valueOf(key);
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
