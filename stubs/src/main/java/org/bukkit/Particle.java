// Stand-in for the Paper server: the particle types the plugin and its config name, with their dust data.
package org.bukkit;

public enum Particle {
    FLAME, SOUL_FIRE_FLAME, DUST, DUST_COLOR_TRANSITION, SNOWFLAKE, END_ROD, SMOKE;

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }

    public static class DustTransition extends DustOptions {
        private final Color toColor;

        public DustTransition(Color fromColor, Color toColor, float size) {
            super(fromColor, size);
            this.toColor = toColor;
        }
    }
}
