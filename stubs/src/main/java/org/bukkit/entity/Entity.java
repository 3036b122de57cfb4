// Stand-in for the Paper server: something placed in a world, with an id, a position and a facing.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private UUID uniqueId = UUID.randomUUID();
    private Location location;
    private boolean dead;

    protected void setUniqueId(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * This always succeeds here, even for a removed entity, where Paper returns false.
     */
    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    public void setRotation(float yaw, float pitch) {
        location = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), yaw, pitch);
    }

    public boolean isDead() {
        return dead;
    }

    public void remove() {
        dead = true;
    }
}
