// Stand-in for the Paper server: a direction or velocity.
package org.bukkit.util;

public class Vector {
    private final double x;
    private final double y;
    private final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Returns a new vector and leaves this one unchanged, whereas Bukkit's multiply changes this
     * vector and returns it.
     */
    public Vector multiply(double factor) {
        return new Vector(x * factor, y * factor, z * factor);
    }
}
