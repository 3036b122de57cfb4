package com.velvivan.services;

import com.velvivan.CustomEffects;
import com.velvivan.models.PlayerSettings;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service for managing per-player settings.
 */
public class PlayerSettingsService {

    private final CustomEffects plugin;
    /**
     * Concurrent map, so a cache miss loads settings once per UUID even when several threads ask
     * at once.
     */
    private final Map<UUID, PlayerSettings> playerSettings;

    public PlayerSettingsService(CustomEffects plugin) {
        this.plugin = plugin;
        this.playerSettings = new ConcurrentHashMap<>();
    }

    /**
     * Gets settings for a player, loading from database or config defaults.
     */
    public PlayerSettings getSettings(UUID uuid) {
        PlayerSettings settings = playerSettings.computeIfAbsent(uuid, this::loadSettings);

        // Always clamp to config limits - this ensures config changes apply immediately
        int min = getConfiguredMinimum();
        int max = getConfiguredMaximum();
        // Clamps the cached object on every read. With limits 6–75, a stored 100 reads as 75 and a
        // stored 3 as 6. The clamped value reaches the database only on the next save.
        settings.setMaxTrailItems(Math.max(min, Math.min(max, settings.getMaxTrailItems())));

        return settings;
    }

    /**
     * Saves player settings to database.
     */
    public void saveSettings(UUID uuid, PlayerSettings settings) {
        playerSettings.put(uuid, settings);
        plugin.getDatabase().savePlayerSettings(uuid, settings);
    }

    /**
     * Updates the max trail items for a player.
     */
    public void updateMaxTrailItems(UUID uuid, int maxItems) {
        PlayerSettings settings = getSettings(uuid);
        // Not clamped here; the next getSettings call brings it back into range.
        settings.setMaxTrailItems(maxItems);
        saveSettings(uuid, settings);
    }

    /**
     * Updates the trails enabled state for a player.
     */
    public void updateTrailsEnabled(UUID uuid, boolean enabled) {
        PlayerSettings settings = getSettings(uuid);
        settings.setTrailsEnabled(enabled);
        saveSettings(uuid, settings);
    }

    /**
     * Updates the particles enabled state for a player.
     */
    public void updateParticlesEnabled(UUID uuid, boolean enabled) {
        PlayerSettings settings = getSettings(uuid);
        settings.setParticlesEnabled(enabled);
        saveSettings(uuid, settings);
    }

    /**
     * Updates the render distance for a player.
     */
    public void updateRenderDistance(UUID uuid, int distance) {
        PlayerSettings settings = getSettings(uuid);
        settings.setRenderDistance(distance);
        saveSettings(uuid, settings);
    }

    /**
     * Loads player settings from database into the cache.
     */
    public void loadPlayerSettings(UUID uuid) {
        // Replaces any cached entry, discarding in-memory changes that were not saved.
        PlayerSettings settings = loadSettings(uuid);
        playerSettings.put(uuid, settings);
    }

    /**
     * Saves and removes player settings from the cache.
     */
    public void unloadPlayerSettings(UUID uuid) {
        PlayerSettings settings = playerSettings.get(uuid);
        if (settings != null) {
            // Persist any changes before removing
            saveSettings(uuid, settings);
            // Removed only after saving; a UUID not in the cache does nothing.
            playerSettings.remove(uuid);
        }
    }

    private PlayerSettings loadSettings(UUID uuid) {
        // null means nothing is stored; the defaults built below are not written until a save.
        PlayerSettings settings = plugin.getDatabase().loadPlayerSettings(uuid);
        if (settings != null) {
            return settings;
        }

        // Create default settings from config
        PlayerSettings defaults = PlayerSettings.createDefault(uuid.toString());
        defaults.setMaxTrailItems(getConfiguredDefault());
        return defaults;
    }

    /**
     * Gets the effective max trail items for a player, capping at both their setting and the config.
     */
    public int getEffectiveMaxItems(UUID uuid, int configuredMax) {
        PlayerSettings settings = getSettings(uuid);
        // With configuredMax 50 and a player setting of 75, this returns 50.
        return Math.min(configuredMax, settings.getMaxTrailItems());
    }

    public int getConfiguredMinimum() {
        // Never below 1, even if the config holds 0 or a negative number.
        return Math.max(1, plugin.getConfig().getInt("settings.max-trail-items.minimum", 6));
    }

    public int getConfiguredMaximum() {
        // Never below the minimum: minimum 10 and maximum 5 gives 10.
        return Math.max(getConfiguredMinimum(),
                plugin.getConfig().getInt("settings.max-trail-items.maximum", 75));
    }

    public int getConfiguredDefault() {
        int max = getConfiguredMaximum();
        int min = getConfiguredMinimum();
        int defaultValue = plugin.getConfig().getInt("settings.max-trail-items.default", 25);
        // Kept inside [minimum, maximum]: a configured 100 with limits 6–75 gives 75.
        return Math.max(min, Math.min(max, defaultValue));
    }
}
