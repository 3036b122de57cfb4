package com.velvivan.utils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Turns texts written with &amp; colour codes into chat text or Adventure components.
 */
public final class ColorUtils {

    /**
     * One shared serializer that reads & codes.
     */
    private static final LegacyComponentSerializer AMPERSAND = LegacyComponentSerializer.legacyAmpersand();

    private ColorUtils() {
    }

    /**
     * "&aHi" becomes "§aHi", the section-sign codes that plain chat messages use. Each code stays
     * where it stands, repeated ones too.
     */
    public static String translate(String text) {
        // Only valid code characters are replaced; an & before anything else, as in "R&D", stays
        // as written.
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    public static Component toComponent(String text) {
        return AMPERSAND.deserialize(text);
    }
}
