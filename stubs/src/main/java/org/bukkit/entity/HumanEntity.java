// Stand-in for the Paper server: the kind of entity that clicks in inventories.
package org.bukkit.entity;

public class HumanEntity extends Entity {
}
