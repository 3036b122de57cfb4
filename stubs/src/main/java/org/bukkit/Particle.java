// Stand-in for the Paper server: the particle types the plugin and its config name, with the data each takes.
package org.bukkit;

public enum Particle {
    FLAME, SOUL_FIRE_FLAME, DUST(DustOptions.class), DUST_COLOR_TRANSITION(DustTransition.class), SNOWFLAKE, END_ROD,
    SMOKE;

    private final Class<?> dataType;

    Particle() {
        this(Void.class);
    }

    Particle(Class<?> dataType) {
        this.dataType = dataType;
    }

    public Class<?> getDataType() {
        return dataType;
    }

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
