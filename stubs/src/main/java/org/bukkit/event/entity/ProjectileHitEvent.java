// Stand-in for the Paper server: a projectile hit a block.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;

/**
 * Only a hit block is carried here, unlike Paper, whose event can also report a hit entity.
 */
public class ProjectileHitEvent extends Event {
    private final Projectile entity;
    private final Block hitBlock;

    public ProjectileHitEvent(Projectile entity, Block hitBlock) {
        this.entity = entity;
        this.hitBlock = hitBlock;
    }

    public Projectile getEntity() {
        return entity;
    }

    public Block getHitBlock() {
        return hitBlock;
    }
}
