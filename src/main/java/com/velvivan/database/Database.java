/*
 * Keeps per-player settings, trail snapshots and owned trail ids in three SQLite tables over the
 * one connection the constructor opens. Settings and snapshots are one row per player, keyed by
 * the UUID string; owned trails are one row per player and trail. Reads return null when nothing
 * is stored or on error, and writes log the error and go on. savePlayerTrailsData wraps its
 * statements in a transaction it opens and ends itself. Each write goes through update, which
 * binds its arguments in order.
 */
package com.velvivan.database;

import com.velvivan.CustomEffects;
import com.velvivan.models.PlayerSettings;
import com.velvivan.services.TrailService;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Player data in SQLite, in data.db inside the plugin's data folder. Errors are logged and the
 * caller goes on as if nothing was stored.
 */
public class Database {

    private final CustomEffects plugin;
    /**
     * Stays null when opening the database fails.
     */
    private Connection connection;

    public Database(CustomEffects plugin) {
        this.plugin = plugin;
        try {
            // SQLite creates the database file but not missing folders, so the data folder is made
            // first.
            plugin.getDataFolder().mkdirs();
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "data.db").getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                // IF NOT EXISTS keeps existing data across restarts. Flags are INTEGER columns
                // because SQLite has no boolean type.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS player_settings (uuid TEXT PRIMARY KEY, max_trail_items INTEGER NOT NULL, "
                        + "trails_enabled INTEGER NOT NULL, particles_enabled INTEGER NOT NULL, render_distance INTEGER NOT NULL)");
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS player_trails (uuid TEXT PRIMARY KEY, active_trail TEXT, "
                        + "ring_directions TEXT, ring_speeds TEXT, ring_orientations TEXT, ring_heights TEXT)");
                // The composite key makes each player and trail pair unique, which the INSERT OR
                // IGNORE statements rely on.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS owned_trails (uuid TEXT NOT NULL, trail_id TEXT NOT NULL, "
                        + "PRIMARY KEY (uuid, trail_id))");
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("No se pudo abrir la base de datos: " + e.getMessage());
        }
    }

    /**
     * Null both when the player has no row and when the query fails, so a caller cannot tell the
     * two apart.
     */
    public PlayerSettings loadPlayerSettings(UUID uuid) {
        try (PreparedStatement statement = connection.prepareStatement("SELECT max_trail_items, trails_enabled, particles_enabled, "
                + "render_distance FROM player_settings WHERE uuid = ?")) {
            statement.setString(1, uuid.toString());
            try (ResultSet result = statement.executeQuery()) {
                // At most one row matches, since uuid is the primary key. getBoolean reads any
                // nonzero integer as true.
                return result.next()
                        ? new PlayerSettings(uuid.toString(), result.getInt(1), result.getBoolean(2), result.getBoolean(3), result.getInt(4))
                        : null;
            }
        } catch (SQLException e) {
            logError(e);
            return null;
        }
    }

    public void savePlayerSettings(UUID uuid, PlayerSettings settings) {
        try {
            // The INSERT names no columns, so the arguments must follow the table's column order.
            // OR REPLACE overwrites the player's earlier row.
            update("INSERT OR REPLACE INTO player_settings VALUES (?, ?, ?, ?, ?)", uuid.toString(), settings.getMaxTrailItems(),
                    settings.isTrailsEnabled(), settings.isParticlesEnabled(), settings.getRenderDistance());
        } catch (SQLException e) {
            logError(e);
        }
    }

    public void savePlayerTrailOwned(UUID uuid, String trailId) {
        try {
            // A trail the player already owns hits the primary key and is skipped, not raised as
            // an error.
            update("INSERT OR IGNORE INTO owned_trails VALUES (?, ?)", uuid.toString(), trailId);
        } catch (SQLException e) {
            logError(e);
        }
    }

    /**
     * Null when the player has neither a saved snapshot nor an owned trail.
     */
    public TrailService.PlayerTrailsData loadPlayerTrailsData(UUID uuid) {
        // Owned ids are read first so both return paths carry them. For example, a player with two
        // owned rows and no player_trails row gets data with those two ids and all five snapshot
        // fields null.
        List<String> owned = new ArrayList<>();
        try (PreparedStatement ownedQuery = connection.prepareStatement("SELECT trail_id FROM owned_trails WHERE uuid = ?");
             PreparedStatement trailsQuery = connection.prepareStatement("SELECT active_trail, ring_directions, ring_speeds, "
                     + "ring_orientations, ring_heights FROM player_trails WHERE uuid = ?")) {
            ownedQuery.setString(1, uuid.toString());
            try (ResultSet result = ownedQuery.executeQuery()) {
                while (result.next()) {
                    owned.add(result.getString(1));
                }
            }
            trailsQuery.setString(1, uuid.toString());
            try (ResultSet result = trailsQuery.executeQuery()) {
                if (result.next()) {
                    // A snapshot row is returned even when the owned list is empty.
                    return new TrailService.PlayerTrailsData(owned, result.getString(1), result.getString(2),
                            result.getString(3), result.getString(4), result.getString(5));
                }
            }
            return owned.isEmpty() ? null : new TrailService.PlayerTrailsData(owned, null, null, null, null, null);
        } catch (SQLException e) {
            logError(e);
            return null;
        }
    }

    /**
     * Replaces everything stored for the player in one transaction.
     */
    public void savePlayerTrailsData(UUID uuid, List<String> ownedTrails, String activeTrail, String ringDirections,
                                     String ringSpeeds, String ringOrientations, String ringHeights) {
        try {
            // With auto-commit off, the delete, inserts and replace commit together. A failure
            // part way rolls back to the earlier rows, so the player is never left with ownership
            // deleted and nothing written.
            connection.setAutoCommit(false);
            update("DELETE FROM owned_trails WHERE uuid = ?", uuid.toString());
            for (String trailId : ownedTrails) {
                // Duplicate ids in the list are skipped by the primary key.
                update("INSERT OR IGNORE INTO owned_trails VALUES (?, ?)", uuid.toString(), trailId);
            }
            update("INSERT OR REPLACE INTO player_trails VALUES (?, ?, ?, ?, ?, ?)", uuid.toString(), activeTrail,
                    ringDirections, ringSpeeds, ringOrientations, ringHeights);
            connection.commit();
        } catch (SQLException e) {
            logError(e);
            try {
                connection.rollback();
            } catch (SQLException ignored) {
            }
        } finally {
            try {
                // Auto-commit is turned back on even after a failure. Otherwise the single
                // statements of the other methods would stay uncommitted.
                connection.setAutoCommit(true);
            } catch (SQLException ignored) {
            }
        }
    }

    public void close() {
        try {
            // The connection is null when the constructor could not open it.
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            logError(e);
        }
    }

    private void update(String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters count from 1. setObject picks the SQL type from each value's
                // Java type, so Strings, Integers and Booleans bind without casts.
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    private void logError(SQLException e) {
        plugin.getLogger().warning("Error de base de datos: " + e.getMessage());
    }
}
