// Stand-in for the Paper server: a flat world, solid ground below y 64 and air above, that keeps block changes and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class World {
    private final String name;
    private final Map<Block, BlockData> changedBlocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public BlockData getBlockData(Block block) {
        BlockData data = changedBlocks.get(block);
        return data != null ? data : new BlockData(block.getY() < 64 ? Material.GRASS_BLOCK : Material.AIR);
    }

    public void setBlockData(Block block, BlockData data) {
        changedBlocks.put(block, data.clone());
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        T entity;
        try {
            // Only entity types with a no-argument constructor can be spawned here.
            entity = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
        entity.teleport(location);
        entities.add(entity);
        return entity;
    }

    /** The living entities, in the order they were spawned. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        return new ArrayList<>(entities);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        // Every player in this world receives the particles whatever the distance, unlike Paper,
        // which sends them only to nearby players.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                player.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, data);
            }
        }
    }
}
