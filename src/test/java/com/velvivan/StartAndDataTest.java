/*
 * Checks startup and persistence. The shipped config yields five trails in file order, the command
 * and the database file exist, the console and unpermitted players are refused, and a player's
 * trails, ring edits and settings come back after a quit and a full restart.
 */
package com.velvivan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvivan.models.PlayerSettings;
import com.velvivan.models.Trail;
import com.velvivan.services.TrailService;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class StartAndDataTest extends ServerTestBase {

    @Test
    void pluginEnablesWithShippedTrailsCommandAndDatabase() {
        assertEquals(List.of("flame_aura", "rose_helix", "wither_crown", "moss_path", "wither_storm"),
                plugin.getTrailService().getAllTrails().stream().map(Trail::getId).toList());
        assertNotNull(plugin.getCommand("trails"));
        assertTrue(new File(plugin.getDataFolder(), "data.db").isFile());
        // From the console, the bare command gets the players-only reply.
        assertEquals("[Trails] Only players can open the trail menu.", run("cmd console trails"));
        assertTrue(run("join Alex", "cmd Alex /trails", "look Alex").contains("menu \"✦ Particle Trails\" (54 slots)"));
        // Reload needs ampltrails.reload, which a freshly joined player lacks.
        assertTrue(run("cmd Alex /trails reload", "look Alex").contains("chat: [Trails] You do not have permission to do that."));
    }

    @Test
    void playerDataIsBackAfterRestart() throws Exception {
        joinWithTrail("Alex", "wither_crown");
        UUID alex = uuid("Alex");
        TrailService trails = plugin.getTrailService();
        Trail crown = trails.getTrail("wither_crown");
        // Each ring setting is changed once, spread over both rings, before two player settings
        // change.
        trails.toggleRingDirection(alex, "wither_crown", 1);
        trails.cycleRingSpeed(alex, "wither_crown", 0);
        trails.toggleRingOrientation(alex, crown, 0);
        trails.cycleRingHeight(alex, crown, 1);
        plugin.getPlayerSettingsService().updateTrailsEnabled(alex, false);
        plugin.getPlayerSettingsService().updateRenderDistance(alex, 40);
        // Quitting unloads the player, so the data is stored before the restart and read back on
        // the next join.
        run("quit Alex");
        restart();
        run("join Alex");
        // The restart replaces the plugin field, so the service and the trail object are fetched
        // again.
        trails = plugin.getTrailService();
        crown = trails.getTrail("wither_crown");
        assertEquals(Set.of("wither_crown"), trails.getOwnedTrails(alex));
        assertEquals("wither_crown", trails.getActiveTrailId(alex));
        assertEquals(-1, trails.getRingDirection(alex, "wither_crown", 1));
        assertEquals(1.25, trails.getRingSpeed(alex, "wither_crown", 0));
        assertEquals(Trail.TrailType.HEAD_VERTICAL_ORBIT, trails.getRingAnimationType(alex, crown, 0));
        assertEquals(2.5, trails.getRingHeight(alex, crown, 1));
        PlayerSettings settings = plugin.getPlayerSettingsService().getSettings(alex);
        assertFalse(settings.isTrailsEnabled());
        assertEquals(40, settings.getRenderDistance());
    }
}
