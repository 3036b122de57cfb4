// Stand-in for the Paper server: the state of a block that keeps a block entity, such as a chest's items.
package org.bukkit.block;

public interface TileState extends BlockState {
}
