// Stand-in for the Paper server: a player's id, name and skin properties, as set on heads.
package com.destroystokyo.paper.profile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerProfile {
    private final UUID id;
    private final String name;
    private final Map<String, ProfileProperty> properties = new HashMap<>();

    public PlayerProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setProperty(ProfileProperty property) {
        properties.put(property.getName(), property);
    }
}
