// Stand-in for the Paper server: one block position in a world; two blocks at the same place are equal.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public Material getType() {
        return getBlockData().getMaterial();
    }

    public BlockData getBlockData() {
        return world.getBlockData(this);
    }

    /** Chests keep a block entity, so their state is a TileState. */
    public BlockState getState() {
        return getType() == Material.CHEST ? new TileState() { } : new BlockState() { };
    }

    /**
     * Here and in setBlockData, applyPhysics is ignored, unlike Paper, which updates neighbouring
     * blocks when it is true.
     */
    public void setType(Material type, boolean applyPhysics) {
        world.setBlockData(this, new BlockData(type));
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        world.setBlockData(this, data);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Block block && block.world == world && block.x == x && block.y == y && block.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }
}
