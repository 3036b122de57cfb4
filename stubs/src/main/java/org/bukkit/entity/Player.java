// Stand-in for the Paper server: an online player, keeping what they are shown: chat, the open inventory,
// particles received and the entities hidden from them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class Player extends HumanEntity implements CommandSender, ProjectileSource {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> chat = new ArrayList<>();
    private final Map<Particle, Integer> particles = new TreeMap<>();
    private final Set<Entity> hidden = new HashSet<>();
    private InventoryView openView;

    public Player(String name, Location location) {
        this.name = name;
        setUniqueId(new OfflinePlayer(name).getUniqueId());
        teleport(location);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String node) {
        // Only nodes added with addPermission count, unlike Paper, where operators and permission
        // defaults also grant nodes.
        return permissions.contains(node);
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    @Override
    public void sendMessage(String message) {
        chat.add(message);
    }

    /** The chat lines received since the last call. */
    public List<String> takeChat() {
        List<String> lines = new ArrayList<>(chat);
        chat.clear();
        return lines;
    }

    public InventoryView openInventory(Inventory inventory) {
        // No inventory open or close events are fired here, unlike Paper.
        openView = new InventoryView(inventory);
        return openView;
    }

    /** The open menu, or null when the player looks at nothing but the world. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    public void closeInventory() {
        openView = null;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        if (data != null && !particle.getDataType().isInstance(data)) {
            throw new IllegalArgumentException("data should be " + particle.getDataType() + " got " + data.getClass());
        }
        particles.merge(particle, Math.max(1, count), Integer::sum);
    }

    /** Particle counts by type received since the last call. */
    public Map<Particle, Integer> takeParticles() {
        Map<Particle, Integer> received = new TreeMap<>(particles);
        particles.clear();
        return received;
    }

    public void showEntity(Plugin plugin, Entity entity) {
        // The plugin argument is ignored, so one show undoes hides made by any plugin, unlike
        // Paper, which keeps the entity hidden until every plugin that hid it shows it.
        hidden.remove(entity);
    }

    public void hideEntity(Plugin plugin, Entity entity) {
        hidden.add(entity);
    }

    public boolean canSee(Entity entity) {
        return !hidden.contains(entity);
    }

    /** Launches from the eyes, 1.62 blocks above the feet. */
    public <T extends Projectile> T launchProjectile(Class<? extends T> type, Vector velocity) {
        T projectile = getWorld().spawn(getLocation().add(0, 1.62, 0), type);
        projectile.setShooter(this);
        projectile.setVelocity(velocity);
        return projectile;
    }
}
