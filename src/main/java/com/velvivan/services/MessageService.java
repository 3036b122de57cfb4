package com.velvivan.services;

import com.velvivan.utils.ColorUtils;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Multilingual message system using language files.
 */
public class MessageService {

    private final JavaPlugin plugin;
    private FileConfiguration messagesConfig;
    private File messagesFile;
    private String prefix;

    public MessageService(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Loads the message file based on the configured language.
     */
    public void load() {
        // Lowercased before validation, so "pt-BR" becomes "pt-br" and loads
        // lang/messages_pt-br.yml.
        String lang = plugin.getConfig().getString("language", "en").toLowerCase(Locale.ROOT);

        // Validate language
        if (!lang.matches("[a-z]{2}(-[a-z]{2})?")) {
            // Anything other than two letters plus an optional "-xx" falls back to English, so the
            // file name built below only ever holds letters and one hyphen.
            lang = "en";
        }

        String langFileName = "lang/messages_" + lang + ".yml";
        messagesFile = new File(plugin.getDataFolder(), langFileName);

        // Save default if missing
        if (!messagesFile.exists()) {
            File langDir = messagesFile.getParentFile();
            if (langDir != null && !langDir.exists()) {
                langDir.mkdirs();
            }

            // First try to save the requested language
            if (plugin.getClass().getClassLoader().getResource(langFileName) != null) {
                // false keeps an existing copy, so edits in the data folder are never overwritten.
                plugin.saveResource(langFileName, false);
            } else {
                // If requested language doesn't exist, save English as fallback and load that copy
                plugin.saveResource("lang/messages_en.yml", false);
                messagesFile = new File(plugin.getDataFolder(), "lang/messages_en.yml");
            }
        }

        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);

        // Load defaults from internal resources
        InputStream defaultStream = plugin.getResource(langFileName);
        // With no bundled file for the language, the bundled English messages fill in any key the
        // loaded file lacks.
        if (defaultStream == null) {
            defaultStream = plugin.getResource("lang/messages_en.yml");
        }

        if (defaultStream != null) {
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defaultStream, StandardCharsets.UTF_8));
            messagesConfig.setDefaults(defaultConfig);
        }

        this.prefix = messagesConfig.contains("prefix") ? messagesConfig.getString("prefix") : "";
        plugin.getLogger().info("Messages loaded for language: " + lang);
    }

    /**
     * Gets a message from the language file with color codes applied.
     * Supports both %ampltrails_prefix% and %effectos_prefix% placeholders.
     */
    public String msg(String key) {
        // With two String arguments this resolves to msg(String, String), not the varargs
        // overload, so msg(key, "x") treats "x" as a default.
        return msg(key, "");
    }

    public String msg(String key, String defaultValue) {
        String message = messagesConfig.getString(key);
        if (message == null)
            message = defaultValue;

        // Support both placeholders
        message = message.replace("%ampltrails_prefix%", prefix)
                .replace("%effectos_prefix%", prefix);
        // The prefix is inserted before translation, so color codes inside it are translated too.
        return ColorUtils.translate(message);
    }

    /**
     * Gets a message without color code translation.
     */
    public String raw(String key) {
        // No prefix substitution and no color translation.
        String message = messagesConfig.getString(key);
        return message != null ? message : "";
    }

    /**
     * Gets a message with placeholder replacements.
     */
    public String msg(String key, String... replacements) {
        String message = msg(key);
        // Arguments are key/value pairs: ("player", "Steve") turns {player} into Steve. A trailing
        // unpaired key is ignored. Values are inserted after color translation, so codes in them
        // stay literal.
        for (int i = 0; i < replacements.length - 1; i += 2) {
            message = message.replace("{" + replacements[i] + "}", replacements[i + 1]);
        }
        return message;
    }

    /**
     * Gets the prefix for messages.
     */
    public String getPrefix() {
        return ColorUtils.translate(prefix);
    }

    /**
     * Gets an object from the config.
     */
    public Object get(String key) {
        return messagesConfig.get(key);
    }

    /**
     * Gets a list of strings from the config.
     */
    public List<String> getStringList(String key) {
        return messagesConfig.getStringList(key);
    }

    /**
     * Gets whether a key exists.
     */
    public boolean has(String key) {
        return messagesConfig.contains(key);
    }

    /**
     * Reloads the message file.
     */
    public void reload() {
        // Rereads the language setting, so a changed language takes effect here.
        load();
    }
}
