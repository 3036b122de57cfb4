// Stand-in for the Paper server: the particle types the plugin and its config name, with their dust data.
package org.bukkit;

public enum Particle {
    FLAME, SOUL_FIRE_FLAME, DUST, DUST_COLOR_TRANSITION, SNOWFLAKE, PORTAL, REVERSE_PORTAL, ENCHANT, END_ROD,
    DRAGON_BREATH, ELECTRIC_SPARK, SONIC_BOOM, DRIPPING_OBSIDIAN_TEAR, WITCH, SMOKE;

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }

        public Color getColor() {
            return color;
        }

        public float getSize() {
            return size;
        }
    }

    public static class DustTransition extends DustOptions {
        private final Color toColor;

        public DustTransition(Color fromColor, Color toColor, float size) {
            super(fromColor, size);
            this.toColor = toColor;
        }

        public Color getToColor() {
            return toColor;
        }
    }
}
