/*
 * Checks the wither_storm trail's attack. One attack launches one wither skull, whose impact
 * leaves a short-lived field of skulls and soul soil around the hit. A second attack within the
 * cooldown launches nothing, and a trail without an attack launches nothing.
 */
package com.velvivan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AttackTest extends ServerTestBase {

    @Test
    void attackAtTheGroundLeavesAFieldThatGoesAway() {
        joinWithTrail("Alex", "wither_storm");
        // A chest sits on the ground before the player, who then attacks at the ground.
        run("block 1 63 1 chest", "move Alex 0.5 64 0.5 0 90", "attack Alex");
        assertEquals(1, count(run("look Alex"), "WitherSkull at"));

        run("tick 2");
        String look = run("look Alex");
        assertEquals(0, count(look, "WitherSkull at"));
        // Six field skulls float above the block that was hit; six ground blocks turn to soul soil.
        assertEquals(6, count(look, "WITHER_SKELETON_SKULL at") - 5);
        assertEquals("SOUL_SOIL", run("block 2 63 0"));
        assertEquals("SOUL_SOIL", run("block -1 63 -1"));
        assertEquals("CHEST", run("block 1 63 1"));

        // Sixty ticks later the field has expired and the ground is back to grass.
        run("tick 60");
        assertEquals(5, count(run("look Alex"), "WITHER_SKELETON_SKULL at"));
        assertEquals("GRASS_BLOCK", run("block 2 63 0"));
        assertEquals("GRASS_BLOCK", run("block -1 63 -1"));
    }

    @Test
    void secondAttackInsideTheCooldownLaunchesNothing() {
        joinWithTrail("Alex", "wither_storm");
        run("attack Alex", "attack Alex");
        assertEquals(1, count(run("look Alex"), "WitherSkull at"));
    }

    @Test
    void trailWithoutAttackLaunchesNothing() {
        joinWithTrail("Alex", "wither_crown");
        run("attack Alex");
        assertEquals(0, count(run("look Alex"), "WitherSkull at"));
    }
}
