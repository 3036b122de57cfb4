// Stand-in for the Paper server: how a player interacted.
package org.bukkit.event.block;

public enum Action {
    /**
     * No PHYSICAL constant here, unlike Bukkit.
     */
    LEFT_CLICK_AIR, LEFT_CLICK_BLOCK, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK;

    public boolean isLeftClick() {
        return this == LEFT_CLICK_AIR || this == LEFT_CLICK_BLOCK;
    }
}
