// Stand-in for the Paper server: the meta of a head or skull, which can carry a player profile.
package org.bukkit.inventory.meta;

import com.destroystokyo.paper.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
    private PlayerProfile playerProfile;

    public void setPlayerProfile(PlayerProfile profile) {
        this.playerProfile = profile;
    }
}
