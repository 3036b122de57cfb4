/*
 * Checks who sees a trail and what the renderer leaves behind. Particles reach only nearby players
 * who have trails and particles enabled. A helix still renders with a particle that takes no
 * colour. Head rings show item displays capped by each viewer's limit, which vanish when the trail
 * is turned off or its owner quits. A walking path changes the floor only until it expires, its
 * trail is disabled in the config, or the plugin stops.
 */
package com.velvivan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RenderingTest extends ServerTestBase {

    @Test
    void particleTrailReachesOnlyViewersWhoWantAndAreNear() {
        joinWithTrail("Alex", "flame_aura");
        // The fifth player stands 150 blocks away, out of reach of the trail.
        run("join Bob", "join Cara", "join Dan", "join Eve", "move Eve 150 64 0");
        plugin.getPlayerSettingsService().updateTrailsEnabled(uuid("Cara"), false);
        plugin.getPlayerSettingsService().updateParticlesEnabled(uuid("Dan"), false);
        run("tick 4");

        assertTrue(run("look Bob").contains("particles: FLAME=8"));
        assertTrue(run("look Cara").contains("particles: none"));
        assertTrue(run("look Dan").contains("particles: none"));
        assertTrue(run("look Eve").contains("particles: none"));
    }

    @Test
    void helixTrailWithAParticleThatTakesNoColourStillRenders() throws Exception {
        // DUST is swapped for FLAME, which takes no colour, and the reload picks the change up.
        editDataFile("config.yml", "particle: DUST\n", "particle: FLAME\n");
        run("cmd console trails reload");
        joinWithTrail("Alex", "rose_helix");
        run("tick 2");
        assertTrue(run("look Alex").contains("particles: FLAME=4"));
    }

    @Test
    void headRingsShowOneDisplayPerItemUpToTheViewersLimit() {
        joinWithTrail("Alex", "wither_crown");
        run("join Bob");
        plugin.getPlayerSettingsService().updateMaxTrailItems(uuid("Bob"), 6);
        run("tick 2");
        // The owner sees all 14 of the crown's displays under the default limit of 25; a viewer
        // limited to 6 sees 6.
        assertEquals(14, count(run("look Alex"), "ItemDisplay"));
        assertEquals(6, count(run("look Bob"), "ItemDisplay"));

        plugin.getTrailService().setActiveTrail(uuid("Alex"), null);
        run("tick 2");
        assertEquals(0, count(run("look Bob"), "ItemDisplay"));

        plugin.getTrailService().setActiveTrail(uuid("Alex"), "wither_crown");
        run("tick 2", "quit Alex");
        assertEquals(0, count(run("look Bob"), "ItemDisplay"));
    }

    @Test
    void walkingPathReplacesTheFloorUntilItExpiresOrThePluginStops() throws Exception {
        joinWithTrail("Alex", "moss_path");
        run("block 1 63 1 chest", "move Alex 1.5 64 0.5");
        // The floor under the block Alex left turns to moss with a carpet on top; a chest stays.
        assertEquals("MOSS_BLOCK", run("block 0 63 0"));
        assertEquals("CHEST", run("block 1 63 1"));
        assertTrue(run("look Alex").contains("ItemDisplay MOSS_CARPET at 0.50 64.05 0.50"));

        run("tick 80");
        assertEquals("GRASS_BLOCK", run("block 0 63 0"));
        assertEquals(0, count(run("look Alex"), "MOSS_CARPET"));

        run("move Alex 2.5 64 0.5");
        assertEquals("MOSS_BLOCK", run("block 1 63 0"));
        // The trail is disabled in the config, so the moves after the reload lay no path. The
        // block changed before the reload stays until stopping the plugin restores it.
        editDataFile("config.yml", "  moss_path:\n", "  moss_path:\n    enable: false\n");
        run("cmd console trails reload", "move Alex 10.5 64 0.5", "move Alex 11.5 64 0.5");
        assertEquals("GRASS_BLOCK", run("block 10 63 0"));
        stop();
        assertEquals("GRASS_BLOCK", run("block 1 63 0"));
    }
}
