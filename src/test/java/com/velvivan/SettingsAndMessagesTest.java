/*
 * Checks three things: the limits on how many trail items a player sees, both ways a ring's
 * animation can be written in the config, and the message fallback when the configured language
 * has no file.
 */
package com.velvivan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvivan.models.OrbitRing;
import com.velvivan.models.Trail;
import com.velvivan.services.PlayerSettingsService;

import java.util.List;

import org.junit.jupiter.api.Test;

class SettingsAndMessagesTest extends ServerTestBase {

    @Test
    void maxTrailItemsStaysWithinTheConfiguredLimits() {
        run("join Alex");
        PlayerSettingsService settings = plugin.getPlayerSettingsService();
        // The default is 25. Asking for 100 clamps to 75, and asking for 3 clamps to 6.
        assertEquals(25, settings.getSettings(uuid("Alex")).getMaxTrailItems());
        settings.updateMaxTrailItems(uuid("Alex"), 100);
        assertEquals(75, settings.getSettings(uuid("Alex")).getMaxTrailItems());
        settings.updateMaxTrailItems(uuid("Alex"), 3);
        assertEquals(6, settings.getSettings(uuid("Alex")).getMaxTrailItems());
    }

    @Test
    void ringAnimationIsReadFromEitherConfigForm() throws Exception {
        // Only the first ring gains a nested animation block; the second keeps its original form
        // and type.
        editDataFile("config.yml", "count: 8",
                "count: 8\n          animation:\n            type: HEAD_VERTICAL_ORBIT");
        run("cmd console trails reload");
        List<OrbitRing> rings = plugin.getTrailService().getTrail("wither_crown").getOrbitRings();
        assertEquals(Trail.TrailType.HEAD_VERTICAL_ORBIT, rings.get(0).getAnimationType());
        assertEquals(Trail.TrailType.HEAD_HORIZONTAL_ORBIT, rings.get(1).getAnimationType());
    }

    @Test
    void unknownLanguageFallsBackToTheEditedEnglishFileAndItsBundledDefaults() throws Exception {
        editDataFile("config.yml", "language: en", "language: xx");
        // The English copy in the data folder is edited and lacks the prefix, which then comes from the jar.
        editDataFile("lang/messages_en.yml", "&aActivated", "&aNow wearing");
        editDataFile("lang/messages_en.yml", "prefix: \"&8[&6Trails&8]\"\n", "");
        assertEquals("[Trails] Configuration, messages and trails reloaded.", run("cmd console trails reload"));
        // One message joins the edited activation text with the bundled prefix, with & codes
        // turned into § codes.
        assertEquals("§8[§6Trails§8] §aNow wearing §dRose§a.", plugin.getMessageService().msg("trail-activated", "trail", "§dRose"));
    }
}
