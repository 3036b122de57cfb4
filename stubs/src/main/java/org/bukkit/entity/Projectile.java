// Stand-in for the Paper server: a launched entity that flies along its velocity each tick until it enters a solid block,
// then fires the projectile hit event and is removed.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class Projectile extends Entity {
    private ProjectileSource shooter;
    private Vector velocity = new Vector(0, 0, 0);

    public ProjectileSource getShooter() {
        return shooter;
    }

    public void setShooter(ProjectileSource shooter) {
        this.shooter = shooter;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    /** Moves one tick in steps of at most a quarter block, so the first solid block on the way is the one hit. */
    public void tick() {
        int steps = (int) Math.max(1, Math.ceil(velocity.length() / 0.25));
        for (int i = 0; i < steps; i++) {
            Location next = getLocation().add(velocity.getX() / steps, velocity.getY() / steps, velocity.getZ() / steps);
            teleport(next);
            Block block = next.getBlock();
            // Only solid blocks are hit here; on Paper a projectile also hits entities.
            if (block.getType().isSolid()) {
                Bukkit.getPluginManager().callEvent(new ProjectileHitEvent(this, block));
                remove();
                return;
            }
        }
    }
}
