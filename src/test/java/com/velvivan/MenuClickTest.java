/*
 * Drives the trail menus with console clicks on slot numbers and checks the trail state and chat
 * that follow. It covers buying, activating and disabling a trail; refusal without the trail's
 * permission; each ring editor changing its value; and edit buttons refusing a player without edit
 * rights, even on screens handed to them.
 */
package com.velvivan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvivan.models.Trail;
import com.velvivan.services.TrailService;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class MenuClickTest extends ServerTestBase {

    @Test
    void unlockActivateAndDisableByClicks() {
        run("join Alex", "perm Alex ampltrails.trails.flame_aura", "cmd Alex /trails");
        TrailService trails = plugin.getTrailService();

        // The first click on slot 19 buys the trail and prints nothing to the console. The trail
        // is now owned but not yet active.
        assertEquals("", run("click Alex 19"));
        assertTrue(trails.ownsTrail(uuid("Alex"), "flame_aura"));
        assertNull(trails.getActiveTrailId(uuid("Alex")));
        // A second click on the owned trail activates it.
        run("click Alex 19");
        assertEquals("flame_aura", trails.getActiveTrailId(uuid("Alex")));
        String look = run("look Alex");
        assertTrue(look.contains("chat: [Trails] You unlocked Flame Aura! Click it again to activate it."));
        assertTrue(look.contains("chat: [Trails] Activated Flame Aura."));
        assertTrue(look.contains("19: BLAZE_POWDER \"✦ Flame Aura [ACTIVO]\""));

        // Slot 49 is the disable button; slot 45 is the back button, which closes the menu.
        run("click Alex 49");
        assertNull(trails.getActiveTrailId(uuid("Alex")));
        assertTrue(run("look Alex").contains("chat: [Trails] Your trail is now disabled."));
        run("click Alex 45");
        assertFalse(run("look Alex").contains("menu"));
    }

    @Test
    void playerWithoutTrailPermissionIsRefused() {
        run("join Bob", "cmd Bob /trails");
        // Neither the refused trail nor a filler pane can be taken out of the menu.
        assertFalse(run("click Bob 20", "click Bob 0").contains("took"));
        assertTrue(plugin.getTrailService().getOwnedTrails(uuid("Bob")).isEmpty());
        assertTrue(run("look Bob").contains("chat: [Trails] You need permission to unlock Rose Helix."));
    }

    @Test
    void eachRingEditorChangesItsValue() {
        run("join Alex", "perm Alex ampltrails.trails.wither_crown", "perm Alex ampltrails.trails.modify",
                "cmd Alex /trails", "click Alex 21", "click Alex 21 right");
        UUID alex = uuid("Alex");
        TrailService trails = plugin.getTrailService();
        Trail crown = trails.getTrail("wither_crown");

        // Slot 11 opens the direction screen, where slot 10 is the second ring, index 1. Its
        // direction flips to -1.
        run("click Alex 11", "click Alex 10");
        assertEquals(-1, trails.getRingDirection(alex, "wither_crown", 1));
        assertTrue(run("look Alex").contains("10: SKELETON_SKULL \"Anillo 2\" | Animación: HEAD_HORIZONTAL_ORBIT | Dirección: Antihorario"));
        // Slot 18 returns to the ring editor and slot 15 opens the speeds, where slot 9 is the
        // first ring: 1.0 becomes 1.25.
        run("click Alex 18", "click Alex 15", "click Alex 9");
        assertEquals(1.25, trails.getRingSpeed(alex, "wither_crown", 0));
        run("click Alex 18", "click Alex 13", "click Alex 9");
        assertEquals(Trail.TrailType.HEAD_VERTICAL_ORBIT, trails.getRingAnimationType(alex, crown, 0));
        // Slot 17 opens the heights, and the second ring's height becomes 2.5.
        run("click Alex 18", "click Alex 17", "click Alex 10");
        assertEquals(2.5, trails.getRingHeight(alex, crown, 1));
        assertTrue(run("look Alex").contains("10: LADDER \"Wheel 2\" | Height: 2.5"));
    }

    @Test
    void withoutEditPermissionRingEditorsStayClosedAndUnchanged() {
        run("join Alex", "perm Alex ampltrails.trails.wither_crown", "perm Alex ampltrails.trails.modify",
                "join Bob", "perm Bob ampltrails.trails.wither_crown", "cmd Bob /trails", "click Bob 21", "click Bob 21 right");
        // The refusal has no prefix, unlike the other trail messages.
        assertTrue(run("look Bob").contains("chat: You do not have permission to edit trails."));

        // Bob is shown screens only an editor can open, and clicks their buttons.
        run("cmd Alex /trails", "click Alex 21", "click Alex 21 right");
        // The second player is handed the first player's ring editor, so clicking its direction
        // button reaches canEditTrail.
        player("Bob").openInventory(player("Alex").getOpenInventory().getTopInventory());
        run("click Bob 11");
        assertTrue(run("look Bob").contains("chat: [Trails] You do not have permission to edit this trail."));
        run("click Alex 15");
        player("Bob").openInventory(player("Alex").getOpenInventory().getTopInventory());
        run("click Bob 9");
        // The speed keeps its default of 1.0, and the handed screen stays open because a refused
        // click reopens nothing.
        assertEquals(1.0, plugin.getTrailService().getRingSpeed(uuid("Bob"), "wither_crown", 0));
        assertTrue(run("look Bob").contains("menu \"Rings: Wither Crown\""));
    }
}
