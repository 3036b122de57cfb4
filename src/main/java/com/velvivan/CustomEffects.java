/*
 * Starts and stops the trails plugin. On enable it builds the message, database, trail, settings
 * and menu services, loads data for players already online, registers both listeners, starts
 * rendering and takes the /trails command. On disable it stops rendering, unloads each online
 * player's trails and settings, then closes the database. Other classes reach the services through
 * the getters, so any constructor that reads a getter needs its service built first.
 */
package com.velvivan;

import com.velvivan.database.Database;
import com.velvivan.listeners.TrailListener;
import com.velvivan.listeners.TrailMenuListener;
import com.velvivan.menus.TrailMenuService;
import com.velvivan.services.MessageService;
import com.velvivan.services.PlayerSettingsService;
import com.velvivan.services.TrailService;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: wires the services, listeners and the /trails command together.
 */
public class CustomEffects extends JavaPlugin {

    private MessageService messageService;
    private Database database;
    private TrailService trailService;
    private PlayerSettingsService playerSettingsService;
    private TrailMenuService trailMenuService;
    private TrailListener trailListener;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when the data folder has none, so an owner's edits
        // survive restarts.
        saveDefaultConfig();
        messageService = new MessageService(this);
        messageService.load();
        database = new Database(this);
        trailService = new TrailService(this);
        trailService.loadTrailsFromConfig();
        playerSettingsService = new PlayerSettingsService(this);
        trailMenuService = new TrailMenuService(this, trailService);
        // Players already online, as after a reload, are loaded as on join, so onDisable saves their own data.
        for (Player player : Bukkit.getOnlinePlayers()) {
            trailService.loadPlayerTrails(player.getUniqueId());
            playerSettingsService.loadPlayerSettings(player.getUniqueId());
        }

        trailListener = new TrailListener(this, trailService);
        getServer().getPluginManager().registerEvents(trailListener, this);
        // TrailMenuListener's constructor reads the trail and message services through this
        // plugin's getters, so they must already exist here.
        getServer().getPluginManager().registerEvents(new TrailMenuListener(this, trailMenuService), this);
        // Rendering starts only after every player already online has their trails loaded.
        trailListener.startRendering();
        getCommand("trails").setExecutor(this);
    }

    @Override
    public void onDisable() {
        // Rendering stops before the data it draws from is unloaded.
        trailListener.stopRendering();
        // Unloading saves, so the players still online keep their trails and settings.
        for (Player player : Bukkit.getOnlinePlayers()) {
            trailService.unloadPlayerTrails(player.getUniqueId());
            playerSettingsService.unloadPlayerSettings(player.getUniqueId());
        }
        // Closed last, after the unloads above have saved each player's data.
        database.close();
    }

    /**
     * /trails opens the menu for a player; /trails reload rereads the config, messages and trails.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // "reload" matches in any case. No argument, or any other argument, falls through to
        // opening the menu.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("ampltrails.reload")) {
                sender.sendMessage(messageService.msg("no-permission"));
                return true;
            }
            // The config is reread first so the message and trail reloads see the edited file.
            // Player settings and loaded player data stay as they are.
            reloadConfig();
            messageService.reload();
            trailService.loadTrailsFromConfig();
            sender.sendMessage(messageService.msg("reloaded"));
        } else if (sender instanceof Player player) {
            trailMenuService.openTrailMenu(player);
        } else {
            sender.sendMessage(messageService.msg("players-only"));
        }
        // Always true, so the server never prints the command's usage text, even after a refusal.
        return true;
    }

    public MessageService getMessageService() {
        return messageService;
    }

    public Database getDatabase() {
        return database;
    }

    public TrailService getTrailService() {
        return trailService;
    }

    public PlayerSettingsService getPlayerSettingsService() {
        return playerSettingsService;
    }
}
