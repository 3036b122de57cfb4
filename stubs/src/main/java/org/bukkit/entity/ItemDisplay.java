// Stand-in for the Paper server: a display entity that shows an item.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Display {
    public enum ItemDisplayTransform { NONE, HEAD, FIXED }

    private ItemStack itemStack;
    private ItemDisplayTransform itemDisplayTransform = ItemDisplayTransform.NONE;

    /**
     * Returns the stored stack itself, where Paper returns a copy.
     */
    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack item) {
        this.itemStack = item == null ? null : item.clone();
    }

    public void setItemDisplayTransform(ItemDisplayTransform transform) {
        this.itemDisplayTransform = transform;
    }
}
