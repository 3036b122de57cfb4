// Stand-in for the Paper server's console: starts the server with one plugin, then reads lines from standard input
// and plays them as players would, printing what a player is shown when asked.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
    private static final String HELP = "Lines: join NAME | quit NAME | perm NAME NODE | cmd NAME|console COMMANDLINE"
            + " | move NAME X Y Z [YAW PITCH] | tick N | look NAME | block X Y Z [MATERIAL] | click NAME SLOT [right]"
            + " | attack NAME | stop";

    private final Server server;
    private final JavaPlugin plugin;
    private final List<String> consoleChat = new ArrayList<>();
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleChat.add(message);
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }
    };

    public Console(File directory, File pluginJar) throws Exception {
        server = new Server(directory);
        plugin = server.loadPlugin(pluginJar);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: java -jar paper-standin-server.jar PLUGIN_JAR [SERVER_FOLDER]");
            return;
        }
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Console console = new Console(new File(args.length > 1 ? args[1] : "run"), new File(args[0]));
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = "";
        while (!"stop".equals(line) && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String output = console.run(line);
            if (!output.isEmpty()) {
                System.out.println(output);
            }
        }
        if (line == null) {
            System.out.println(console.run("stop"));
        }
    }

    public Server getServer() {
        return server;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** Plays one console line and returns what it printed. */
    public String run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            return switch (words[0]) {
                case "join" -> server.join(words[1]).getName() + " joined";
                case "quit" -> {
                    server.quit(player(words[1]));
                    yield words[1] + " left";
                }
                case "perm" -> {
                    player(words[1]).addPermission(words[2]);
                    yield words[1] + " now has " + words[2];
                }
                case "cmd" -> command(words[1], line.trim().split("\\s+", 3)[2]);
                case "move" -> move(player(words[1]), words);
                case "tick" -> {
                    int ticks = Integer.parseInt(words[1]);
                    for (int i = 0; i < ticks; i++) {
                        server.tick();
                    }
                    yield "";
                }
                case "look" -> look(player(words[1]));
                case "block" -> {
                    Block block = server.getWorld().getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                            Integer.parseInt(words[3]));
                    if (words.length > 4) {
                        block.setType(Material.valueOf(words[4].toUpperCase(Locale.ROOT)), false);
                    }
                    yield block.getType().name();
                }
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right"));
                case "attack" -> {
                    server.getPluginManager().callEvent(new PlayerInteractEvent(player(words[1]), Action.LEFT_CLICK_AIR));
                    yield "";
                }
                case "stop" -> {
                    server.stop();
                    yield "Server stopped";
                }
                default -> HELP;
            };
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return e.getMessage() + "\n" + HELP;
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private String command(String senderName, String commandLine) {
        server.dispatch(senderName.equals("console") ? consoleSender : player(senderName), commandLine);
        String output = consoleChat.stream().map(Console::plain).collect(Collectors.joining("\n"));
        consoleChat.clear();
        return output;
    }

    /** The move event runs while the player still stands at the old place, as on Paper; then they are moved. */
    private String move(Player player, String[] words) {
        Location from = player.getLocation();
        boolean turned = words.length > 6;
        Location to = new Location(player.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                Double.parseDouble(words[4]), turned ? Float.parseFloat(words[5]) : from.getYaw(),
                turned ? Float.parseFloat(words[6]) : from.getPitch());
        server.getPluginManager().callEvent(new PlayerMoveEvent(player, from, to));
        // The player always ends at the typed place, since this move event has no cancel flag or
        // settable destination; on Paper a cancelled move puts them back at the old place.
        player.teleport(to);
        return "";
    }

    private String click(Player player, int slot, boolean right) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            return player.getName() + " has no menu open";
        }
        InventoryClickEvent event = new InventoryClickEvent(view, player, slot, right);
        server.getPluginManager().callEvent(event);
        Inventory clicked = event.getClickedInventory();
        if (event.isCancelled() || clicked == null || clicked.getItem(slot) == null) {
            return "";
        }
        // The whole item leaves the menu on a left or right click alike, whereas in the game the
        // stack goes onto the cursor and a right click picks up only half of it.
        ItemStack taken = clicked.getItem(slot);
        clicked.setItem(slot, null);
        return player.getName() + " took " + taken.getType() + " out of the menu";
    }

    private String look(Player player) {
        StringBuilder out = new StringBuilder(player.getName() + " at " + position(player.getLocation()));
        player.takeChat().forEach(message -> out.append("\nchat: ").append(plain(message)));
        InventoryView view = player.getOpenInventory();
        if (view != null) {
            Inventory menu = view.getTopInventory();
            out.append("\nmenu \"").append(plain(menu.title())).append("\" (").append(menu.getSize()).append(" slots)");
            for (int slot = 0; slot < menu.getSize(); slot++) {
                ItemStack item = menu.getItem(slot);
                if (item != null) {
                    out.append("\n  ").append(slot).append(": ").append(describe(item));
                }
            }
        }
        Map<Particle, Integer> particles = player.takeParticles();
        out.append("\nparticles:").append(particles.isEmpty() ? " none" : "");
        particles.forEach((particle, count) -> out.append(' ').append(particle).append('=').append(count));
        List<Entity> visible = server.getWorld().getEntities().stream().filter(player::canSee).toList();
        out.append("\nvisible entities: ").append(visible.size());
        for (Entity entity : visible) {
            out.append("\n  ").append(entity.getClass().getSimpleName());
            if (entity instanceof ItemDisplay display && display.getItemStack() != null) {
                out.append(' ').append(display.getItemStack().getType());
            }
            out.append(" at ").append(position(entity.getLocation()));
        }
        return out.toString();
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        StringBuilder text = new StringBuilder(item.getType().name());
        if (meta != null && meta.displayName() != null) {
            text.append(" \"").append(plain(meta.displayName())).append('"');
        }
        if (meta != null && meta.lore() != null) {
            meta.lore().stream().map(Console::plain).filter(line -> !line.isBlank())
                    .forEach(line -> text.append(" | ").append(line.trim()));
        }
        return text.toString();
    }

    private static String position(Location location) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", location.getX(), location.getY(), location.getZ());
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    private static String plain(String legacyText) {
        return legacyText.replaceAll("§.", "");
    }
}
