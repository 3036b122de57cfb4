// Stand-in for the Paper server: a snapshot of a block's state.
package org.bukkit.block;

public interface BlockState {
}
