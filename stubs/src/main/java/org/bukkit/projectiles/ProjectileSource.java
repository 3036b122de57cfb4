// Stand-in for the Paper server: whatever can launch a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
