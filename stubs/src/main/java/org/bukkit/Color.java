// Stand-in for the Paper server: an RGB colour.
package org.bukkit;

public record Color(int red, int green, int blue) {
    public static final Color WHITE = fromRGB(255, 255, 255);
    public static final Color RED = fromRGB(255, 0, 0);
    public static final Color ORANGE = fromRGB(255, 165, 0);
    public static final Color YELLOW = fromRGB(255, 255, 0);
    public static final Color GREEN = fromRGB(0, 128, 0);
    public static final Color AQUA = fromRGB(0, 255, 255);
    public static final Color BLUE = fromRGB(0, 0, 255);

    /**
     * Unlike Bukkit, parts outside 0 to 255 are not rejected.
     */
    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }
}
