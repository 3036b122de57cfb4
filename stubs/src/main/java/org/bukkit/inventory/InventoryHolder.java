// Stand-in for the Paper server: what an inventory may belong to.
package org.bukkit.inventory;

public interface InventoryHolder {
}
