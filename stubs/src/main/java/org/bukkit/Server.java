// Stand-in for the Paper server: one flat world, online players, a scheduler, events, commands and plugins loaded from their jars.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Unlike Bukkit's Server interface, this is a concrete class that also drives tests: join, quit,
 * tick and dispatch stand in for players and game time.
 */
public class Server {
    private final File directory;
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public Server(File directory) {
        this.directory = directory;
        Bukkit.setServer(this);
    }

    /** Loads a plugin jar (or classes folder) as Paper does: plugin.yml names the main class, the data folder is plugins/NAME. */
    public JavaPlugin loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new IllegalArgumentException(jar + " holds no plugin.yml");
        }
        YamlConfiguration description;
        try (InputStream in = descriptionUrl.openStream()) {
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String name = description.getString("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(directory, "plugins/" + name), loader);
        ConfigurationSection declared = description.getConfigurationSection("commands");
        if (declared != null) {
            for (String command : declared.getKeys(false)) {
                // Only the command names are registered. Unlike Paper, aliases and the permission
                // declared in plugin.yml are not read, so no permission check comes before the
                // executor.
                commands.put(command.toLowerCase(Locale.ROOT), new PluginCommand(command, plugin));
            }
        }
        plugins.add(plugin);
        plugin.getLogger().info("Enabling " + name);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.getLogger().info("Disabling " + plugin.getName());
            plugin.onDisable();
        }
        plugins.clear();
        scheduler.cancelAll();
        pluginManager.unregisterAll();
    }

    /** One server tick: due tasks run, then every flying projectile moves. */
    public void tick() {
        scheduler.tick();
        for (Entity entity : world.getEntities()) {
            if (entity instanceof Projectile projectile && !projectile.isDead()) {
                projectile.tick();
            }
        }
    }

    public Player join(String name) {
        Player player = new Player(name, new Location(world, 0.5, 64.0, 0.5));
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
    }

    /** Runs a command line such as "trails reload" for the sender, through the executor of the plugin that declares it. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // A false result from the executor is dropped, where Bukkit would send the command's usage
        // message.
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public World getWorld() {
        return world;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }
}
