/*
 * Builds the plugin's trail inventory menus from the "trail-menu" config: a root menu that lists
 * enabled trails with owned and active markers, plus info, disable and back buttons, and a
 * per-trail editor that leads to four ring editors (direction, speed, orientation, height) with
 * one icon per orbit ring. Per-player values (active trail, ownership, ring direction, speed,
 * type, height) are read from TrailService each time a menu opens, so every open builds a fresh
 * inventory. Each clickable item carries string tags under plugin-namespaced keys ("trail_menu" or
 * "trail_editor" for the action, "trail_id") and, on ring icons, an integer "ring_index", so the
 * item itself records which action, trail and ring it stands for. Configured slots are checked
 * against the inventory size and skipped when out of range, and filler panes are added last
 * because they only take slots that are still empty.
 */
package com.velvivan.menus;

import com.velvivan.CustomEffects;
import com.velvivan.models.OrbitRing;
import com.velvivan.models.Trail;
import com.velvivan.services.TrailService;
import com.velvivan.utils.ColorUtils;
import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Holds no per-player state; the plugin and TrailService references are the only fields, so one
 * instance can serve every player.
 */
public class TrailMenuService {

    /**
     * Supplies the config read on every menu open and the namespace for every persistent-data key
     * written here.
     */
    private final CustomEffects plugin;
    /**
     * Source of all per-player trail data: active trail, ownership, and per-ring direction, speed,
     * animation type and height.
     */
    private final TrailService trailService;

    public TrailMenuService(CustomEffects plugin, TrailService trailService) {
        this.plugin = plugin;
        this.trailService = trailService;
    }

    /**
     * Without a "trail-menu" section the player only gets an error message and no inventory opens.
     */
    public void openTrailMenu(Player player) {
        ConfigurationSection config = plugin.getConfig().getConfigurationSection("trail-menu");
        if (config == null) {
            player.sendMessage(ColorUtils.translate("&cThe trail menu is not configured."));
            return;
        }

        String title = config.getString("title", "&a✦ Particle Trails");
        // The size is passed to Bukkit as configured, without the clamping and rounding that
        // getEditorSize applies to the editor menus.
        int size = config.getInt("size", 54);

        Component menuTitle = ColorUtils.toComponent(title);
        Inventory inv = Bukkit.createInventory(null, size, menuTitle);

        UUID uuid = player.getUniqueId();
        String activeTrailId = trailService.getActiveTrailId(uuid);
        List<Trail> trails = trailService.getEnabledTrails();

        // Item informativo
        int infoSlot = config.getInt("info-slot", 4);
        // The info item is built even when its slot is out of range, and the total it shows counts
        // only enabled trails, because it is trails.size() here.
        ItemStack infoItem = createInfoItem(player, activeTrailId, trails.size());
        if (infoSlot >= 0 && infoSlot < size) {
            inv.setItem(infoSlot, infoItem);
        }

        // Colocar trails según slot
        for (Trail trail : trails) {
            // A trail whose configured slot falls outside the inventory is left out silently; if
            // two trails share a slot, the later one in the list replaces the earlier.
            int slot = trail.getSlot();
            if (slot < 0 || slot >= size) continue;

            boolean owns = trailService.ownsTrail(uuid, trail.getId());
            // activeTrailId may be null when nothing is active; calling equals on the trail id
            // with a null argument simply gives false.
            boolean isActive = trail.getId().equals(activeTrailId);
            ItemStack item = createTrailItem(player, trail, owns, isActive);
            inv.setItem(slot, item);
        }

        // Botón desactivar
        ConfigurationSection disableConfig = config.getConfigurationSection("disable-button");
        // The disable button appears only when its config section exists; createDisableButton then
        // reads the same section again for material, name and lore.
        if (disableConfig != null) {
            int disableSlot = disableConfig.getInt("slot", 49);
            if (disableSlot >= 0 && disableSlot < size) {
                inv.setItem(disableSlot, createDisableButton());
            }
        }

        // Botón atrás
        ConfigurationSection backConfig = config.getConfigurationSection("back-button");
        // As with the disable button, a missing "back-button" section means no back button at all,
        // not a default one.
        if (backConfig != null) {
            int backSlot = backConfig.getInt("slot", 45);
            if (backSlot >= 0 && backSlot < size) {
                inv.setItem(backSlot, createBackButton());
            }
        }

        // Filler items
        addFillerItems(inv, size);

        player.openInventory(inv);
    }

    /**
     * A configured empty or blank permission lets everyone edit; only an absent key falls back to
     * the default permission string.
     */
    public boolean canEditTrails(Player player) {
        String permission = plugin.getConfig().getString("trail-menu.edit-permission", "ampltrails.trails.modify");
        return permission == null || permission.isBlank() || player.hasPermission(permission);
    }

    /**
     * A trail-specific edit permission grants access on its own, and the global edit permission
     * still works as an alternative; with no trail permission only the global check applies.
     */
    public boolean canEditTrail(Player player, Trail trail) {
        String permission = trail.getEditPermission();
        if (permission != null && !permission.isBlank()) {
            return player.hasPermission(permission) || canEditTrails(player);
        }
        return canEditTrails(player);
    }

    /**
     * The permission check gates this root editor; the four sub-editors below open without
     * checking again.
     */
    public void openTrailEditor(Player player, Trail trail) {
        if (!canEditTrail(player, trail)) {
            player.sendMessage(ColorUtils.translate("&cYou do not have permission to edit trails."));
            return;
        }

        String title = plugin.getConfig().getString("trail-menu.editor-title", "&8Trail Editor");
        int size = getEditorSize("trail-menu.editor.size", 27);
        Inventory inv = createEditorInventory(title, size);

        // Default slots 11, 13, 15, 17 and 22 all fit the default 27-slot editor; each can be
        // moved through its "-slot" key, and an out-of-range value drops that button.
        setEditorItem(inv, "trail-menu.editor.direction-slot",
                createConfiguredTrailEditorButton("trail-menu.editor.direction-button", Material.COMPASS, "&bAnimation Direction", "open_direction", trail), 11);
        setEditorItem(inv, "trail-menu.editor.wheels-slot",
                createConfiguredTrailEditorButton("trail-menu.editor.wheels-button", Material.CLOCK, "&eConfigure Rings", "open_wheels", trail), 15);
        setEditorItem(inv, "trail-menu.editor.orientation-slot",
                createConfiguredTrailEditorButton("trail-menu.editor.orientation-button", Material.ARMOR_STAND, "&dHead Orientation", "open_orientation", trail), 13);
        setEditorItem(inv, "trail-menu.editor.height-slot",
                createConfiguredTrailEditorButton("trail-menu.editor.height-button", Material.LADDER, "&aHead Height", "open_height", trail), 17);
        // The "back_root" action tag is what tells this back button apart from the sub-editors'
        // "back_editor" buttons.
        setEditorItem(inv, "trail-menu.editor.back-slot",
                createConfiguredTrailEditorButton("trail-menu.editor.back-button", Material.ARROW, "&cBack", "back_root", trail), 22);

        addFillerItems(inv, size);
        player.openInventory(inv);
    }

    public void openDirectionEditor(Player player, Trail trail) {
        // The configured title prefix has the trail's display name appended directly, so any
        // spacing must be part of the prefix.
        String title = plugin.getConfig().getString("trail-menu.direction-title", "&8Direction: ") + trail.getDisplay();
        int size = getEditorSize("trail-menu.direction.size", 27);
        Inventory inv = createEditorInventory(title, size);
        int firstSlot = plugin.getConfig().getInt("trail-menu.direction.first-ring-slot", 9);

        // Ring i defaults to slot firstSlot + i (ring 0 at 9, ring 1 at 10 with the default of 9)
        // unless the trail config sets its own editor-slot; rings that resolve to -1 are skipped.
        for (int i = 0; i < trail.getOrbitRings().size(); i++) {
            int slot = getRingEditorSlot(trail, i, firstSlot + i, size);
            if (slot >= 0) {
                inv.setItem(slot, createDirectionItem(player, trail, i, trail.getOrbitRings().get(i)));
            }
        }

        // Placed after the rings, so with default settings the back button at slot 18 replaces a
        // tenth ring that also resolved to 18.
        setEditorItem(inv, "trail-menu.direction.back-slot",
                createConfiguredTrailEditorButton("trail-menu.direction.back-button", Material.ARROW, "&cBack", "back_editor", trail), 18);
        addFillerItems(inv, size);
        player.openInventory(inv);
    }

    /**
     * Same layout as the direction editor, but each ring icon shows speed and carries the
     * "speed_ring" action.
     */
    public void openWheelsEditor(Player player, Trail trail) {
        String title = plugin.getConfig().getString("trail-menu.wheels-title", "&8Rings: ") + trail.getDisplay();
        int size = getEditorSize("trail-menu.wheels.size", 27);
        Inventory inv = createEditorInventory(title, size);
        int firstSlot = plugin.getConfig().getInt("trail-menu.wheels.first-ring-slot", 9);

        for (int i = 0; i < trail.getOrbitRings().size(); i++) {
            int slot = getRingEditorSlot(trail, i, firstSlot + i, size);
            if (slot >= 0) {
                inv.setItem(slot, createSpeedItem(player, trail, i, trail.getOrbitRings().get(i)));
            }
        }

        setEditorItem(inv, "trail-menu.wheels.back-slot",
                createConfiguredTrailEditorButton("trail-menu.wheels.back-button", Material.ARROW, "&cBack", "back_editor", trail), 18);
        addFillerItems(inv, size);
        player.openInventory(inv);
    }

    /**
     * Same ring layout again; the icons are fixed armor stands rather than the ring's own
     * material.
     */
    public void openOrientationEditor(Player player, Trail trail) {
        String title = plugin.getConfig().getString("trail-menu.orientation-title", "&8Orientation: ") + trail.getDisplay();
        int size = getEditorSize("trail-menu.orientation.size", 27);
        Inventory inv = createEditorInventory(title, size);
        int firstSlot = plugin.getConfig().getInt("trail-menu.orientation.first-ring-slot", 9);

        for (int i = 0; i < trail.getOrbitRings().size(); i++) {
            int slot = getRingEditorSlot(trail, i, firstSlot + i, size);
            if (slot >= 0) {
                inv.setItem(slot, createOrientationItem(player, trail, i));
            }
        }

        setEditorItem(inv, "trail-menu.orientation.back-slot",
                createConfiguredTrailEditorButton("trail-menu.orientation.back-button", Material.ARROW, "&cBack", "back_editor", trail), 18);
        addFillerItems(inv, size);
        player.openInventory(inv);
    }

    /**
     * Same ring layout; each icon shows the player's current height for that ring.
     */
    public void openHeightEditor(Player player, Trail trail) {
        String title = plugin.getConfig().getString("trail-menu.height-title", "&8Height: ") + trail.getDisplay();
        int size = getEditorSize("trail-menu.height.size", 27);
        Inventory inv = createEditorInventory(title, size);
        int firstSlot = plugin.getConfig().getInt("trail-menu.height.first-ring-slot", 9);

        for (int i = 0; i < trail.getOrbitRings().size(); i++) {
            int slot = getRingEditorSlot(trail, i, firstSlot + i, size);
            if (slot >= 0) {
                inv.setItem(slot, createHeightItem(player, trail, i));
            }
        }

        setEditorItem(inv, "trail-menu.height.back-slot",
                createConfiguredTrailEditorButton("trail-menu.height.back-button", Material.ARROW, "&cBack", "back_editor", trail), 18);
        addFillerItems(inv, size);
        player.openInventory(inv);
    }

    /**
     * Uses no inventory holder, so these menus are told apart only by the tags on their items and
     * by their titles.
     */
    private Inventory createEditorInventory(String title, int size) {
        return Bukkit.createInventory(null, size, ColorUtils.toComponent(title));
    }

    /**
     * Clamps the configured size to 9..54, then rounds up to a multiple of 9: 20 becomes
     * (20+8)/9*9 = 27, 0 becomes 9, and 100 is clamped to 54, which stays 54.
     */
    private int getEditorSize(String path, int fallback) {
        int requested = plugin.getConfig().getInt(path, fallback);
        requested = Math.max(9, Math.min(54, requested));
        return (requested + 8) / 9 * 9;
    }

    /**
     * The slot comes from config with a code default and is checked against the real inventory
     * size; an invalid slot means the item is simply not placed.
     */
    private void setEditorItem(Inventory inventory, String slotPath, ItemStack item, int fallbackSlot) {
        int slot = plugin.getConfig().getInt(slotPath, fallbackSlot);
        if (slot >= 0 && slot < inventory.getSize()) {
            inventory.setItem(slot, item);
        }
    }

    /**
     * Looks up a per-ring override at "trails.<id>.orbit.rings.<index>.editor-slot"; returns -1
     * for any slot outside 0..inventorySize-1 so callers can skip that ring.
     */
    private int getRingEditorSlot(Trail trail, int ringIndex, int fallbackSlot, int inventorySize) {
        String path = "trails." + trail.getId() + ".orbit.rings." + ringIndex + ".editor-slot";
        int slot = plugin.getConfig().getInt(path, fallbackSlot);
        return slot >= 0 && slot < inventorySize ? slot : -1;
    }

    /**
     * Uses the ring's own material, model data and skull as the icon; if the item has no meta, the
     * bare icon is returned with no tags, so it cannot be tied to a ring.
     */
    private ItemStack createDirectionItem(Player player, Trail trail, int ringIndex, OrbitRing ring) {
        ItemStack item = createIcon(ring.getMaterial(), ring.getCustomModelData(), ring.getSkullTexture(), ring.getSkullOwner());
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }

        int direction = trailService.getRingDirection(player.getUniqueId(), trail.getId(), ringIndex);
        Trail.TrailType animationType = trailService.getRingAnimationType(player.getUniqueId(), trail, ringIndex);
        // Ring numbers shown to players are 1-based, while the stored ring_index stays 0-based.
        meta.displayName(ColorUtils.toComponent("&bAnillo " + (ringIndex + 1)));

        List<Component> lore = new ArrayList<>();
        lore.add(ColorUtils.toComponent("&7Animación: &f" + animationType.name()));
        // Any direction value above zero reads as clockwise; zero and negatives both show as
        // counter-clockwise.
        lore.add(ColorUtils.toComponent("&7Dirección: " + (direction > 0 ? "&aHorario" : "&cAntihorario")));
        // Only the three head-orbit types get the click-to-invert hint; other types show a note
        // instead, though the item is still tagged.
        if (supportsDirection(animationType)) {
            lore.add(ColorUtils.toComponent("&eClick para invertir"));
        } else {
            lore.add(ColorUtils.toComponent("&8Dirección no configurable para este tipo"));
        }
        meta.lore(lore);

        setPersistentData(meta, "trail_editor", "direction_ring");
        setPersistentData(meta, "trail_id", trail.getId());
        // ring_index is stored as an INTEGER, unlike the other tags, which are strings written
        // through setPersistentData.
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "ring_index"), PersistentDataType.INTEGER, ringIndex);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Shows the player's speed multiplier for the ring, with the double printed as Java formats
     * it, so 1.5 appears as "1.5x" and 2 as "2.0x".
     */
    private ItemStack createSpeedItem(Player player, Trail trail, int ringIndex, OrbitRing ring) {
        ItemStack item = createIcon(ring.getMaterial(), ring.getCustomModelData(), ring.getSkullTexture(), ring.getSkullOwner());
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }

        double speed = trailService.getRingSpeed(player.getUniqueId(), trail.getId(), ringIndex);
        Trail.TrailType animationType = trailService.getRingAnimationType(player.getUniqueId(), trail, ringIndex);
        meta.displayName(ColorUtils.toComponent("&eWheel " + (ringIndex + 1)));
        meta.lore(List.of(
                ColorUtils.toComponent("&7Orientation: &f" + animationType.name()),
                ColorUtils.toComponent("&7Velocidad: &f" + speed + "x"),
                ColorUtils.toComponent("&eClick para cambiar velocidad"),
                ColorUtils.toComponent("&7Radius: &f" + ring.getRadius() + " &7| Height: &f" + ring.getHeight())
        ));
        setPersistentData(meta, "trail_editor", "speed_ring");
        setPersistentData(meta, "trail_id", trail.getId());
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "ring_index"), PersistentDataType.INTEGER, ringIndex);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Shows the ring's current animation type; the last lore line names the two types the hint
     * offers to switch between.
     */
    private ItemStack createOrientationItem(Player player, Trail trail, int ringIndex) {
        ItemStack item = createIcon(Material.ARMOR_STAND, 0, null, null);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }

        Trail.TrailType type = trailService.getRingAnimationType(player.getUniqueId(), trail, ringIndex);
        meta.displayName(ColorUtils.toComponent("&dWheel " + (ringIndex + 1)));
        meta.lore(List.of(
                ColorUtils.toComponent("&7Current orientation: &f" + type.name()),
                ColorUtils.toComponent("&eClick para cambiar"),
                ColorUtils.toComponent("&8HEAD_VERTICAL_ORBIT ↔ HEAD_HORIZONTAL_ORBIT")
        ));
        setPersistentData(meta, "trail_editor", "orientation_ring");
        setPersistentData(meta, "trail_id", trail.getId());
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "ring_index"), PersistentDataType.INTEGER, ringIndex);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The player's height for the ring comes from TrailService and is given the whole Trail, not
     * only its id.
     */
    private ItemStack createHeightItem(Player player, Trail trail, int ringIndex) {
        ItemStack item = createIcon(Material.LADDER, 0, null, null);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }

        double height = trailService.getRingHeight(player.getUniqueId(), trail, ringIndex);
        meta.displayName(ColorUtils.toComponent("&aWheel " + (ringIndex + 1)));
        meta.lore(List.of(
                ColorUtils.toComponent("&7Height: &f" + height),
                ColorUtils.toComponent("&eClick para cambiar altura"),
                ColorUtils.toComponent("&8Valores: -1.0 a 3.0 en pasos de 0.5")
        ));
        setPersistentData(meta, "trail_editor", "height_ring");
        setPersistentData(meta, "trail_id", trail.getId());
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "ring_index"), PersistentDataType.INTEGER, ringIndex);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * True only for the three head-orbit types; every other type, including null, gives false.
     */
    public boolean supportsDirection(Trail.TrailType type) {
        return type == Trail.TrailType.HEAD_ORBIT
                || type == Trail.TrailType.HEAD_VERTICAL_ORBIT
                || type == Trail.TrailType.HEAD_HORIZONTAL_ORBIT;
    }

    /**
     * Builds a plain button with a name and an action tag but no trail id, custom model data or
     * skull.
     */
    private ItemStack createEditorButton(Material material, String display, String action) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(ColorUtils.toComponent(display));
            setPersistentData(meta, "trail_editor", action);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Adds the trail_id tag on top of createEditorButton, reading the meta again and writing it
     * back so the added tag ends up on the returned item.
     */
    private ItemStack createTrailEditorButton(Material material, String display, String action, Trail trail) {
        ItemStack item = createEditorButton(material, display, action);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            setPersistentData(meta, "trail_id", trail.getId());
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * A material name that matchMaterial cannot resolve keeps the fallback material; with no
     * config section the button uses the fallbacks and no model data or skull.
     */
    private ItemStack createConfiguredTrailEditorButton(String path, Material fallbackMaterial, String fallbackDisplay, String action, Trail trail) {
        ConfigurationSection config = plugin.getConfig().getConfigurationSection(path);
        Material material = fallbackMaterial;
        String display = fallbackDisplay;
        if (config != null) {
            Material configured = Material.matchMaterial(config.getString("material", fallbackMaterial.name()));
            if (configured != null) {
                material = configured;
            }
            display = config.getString("display", fallbackDisplay);
        }

        ItemStack item = createIcon(material, config == null ? 0 : config.getInt("custom-model-data", 0),
                config == null ? null : config.getString("skull-texture", null),
                config == null ? null : config.getString("skull-owner", null));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(ColorUtils.toComponent(display));
            setPersistentData(meta, "trail_editor", action);
            setPersistentData(meta, "trail_id", trail.getId());
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * When "trail-menu.info-item" is missing, the keys material, display, lore and skull are read
     * straight from the "trail-menu" section itself; only when both are missing are the code
     * defaults used.
     */
    private ItemStack createInfoItem(Player player, String activeTrailId, int totalTrails) {
        ConfigurationSection config = plugin.getConfig().getConfigurationSection("trail-menu.info-item");
        if (config == null) {
            config = plugin.getConfig().getConfigurationSection("trail-menu");
        }

        String materialStr = config != null ? config.getString("material", "DIAMOND") : "DIAMOND";
        Material material = Material.matchMaterial(materialStr);
        if (material == null) material = Material.DIAMOND;

        ItemStack item = createIcon(material, config == null ? 0 : config.getInt("custom-model-data", 0),
                config == null ? null : config.getString("skull-texture", null),
                config == null ? null : config.getString("skull-owner", null));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            String display = config != null ? config.getString("display", "&b&lYour Information") : "&b&lYour Information";
            meta.displayName(ColorUtils.toComponent(display));

            // Shows "None" both when no trail is active and when the stored id no longer matches a
            // known trail.
            String activeName = "None";
            if (activeTrailId != null && !activeTrailId.isEmpty()) {
                Trail active = trailService.getTrail(activeTrailId);
                if (active != null) activeName = active.getDisplay();
            }

            List<String> loreLines = config != null ? config.getStringList("lore") : List.of();
            // An empty or missing lore list falls back to the built-in four lines; otherwise each
            // configured line has {active_trail}, {owned_count} and {total_trails} replaced, and
            // other text passes through as written.
            if (loreLines.isEmpty()) {
                loreLines = List.of(
                        "",
                        " &7Active trail: &a" + activeName,
                        " &7Owned trails: &f" + trailService.getOwnedTrails(player.getUniqueId()).size() + "/" + totalTrails,
                        ""
                );
            } else {
                List<String> resolved = new ArrayList<>();
                for (String line : loreLines) {
                    resolved.add(line
                            .replace("{active_trail}", activeName)
                            .replace("{owned_count}", String.valueOf(trailService.getOwnedTrails(player.getUniqueId()).size()))
                            .replace("{total_trails}", String.valueOf(totalTrails)));
                }
                loreLines = resolved;
            }

            List<Component> finalLore = new ArrayList<>();
            for (String line : loreLines) {
                finalLore.add(ColorUtils.toComponent(line));
            }
            meta.lore(finalLore);
            // Tagged "info" under trail_menu, the same key the disable and back buttons use for
            // their actions.
            setPersistentData(meta, "trail_menu", "info");
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * The item name and lore depend on state in this order: active wins over owned, and owned wins
     * over locked.
     */
    private ItemStack createTrailItem(Player player, Trail trail, boolean owns, boolean isActive) {
        Material displayMat = trail.getMaterial();
        ItemStack item = createIcon(displayMat, trail.getCustomModelData(), trail.getSkullTexture(), trail.getSkullOwner());
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            String displayName = trail.getDisplay();
            if (isActive) {
                displayName = "&a✦ " + displayName + " &a[ACTIVO]";
            } else if (owns) {
                displayName = "&e" + displayName + " &7[POSEÍDO]";
            }
            meta.displayName(ColorUtils.toComponent(displayName));

            List<Component> lore = new ArrayList<>();
            // A blank line follows the description only when a description exists, which keeps it
            // apart from the status lines.
            if (trail.getDescription() != null && !trail.getDescription().isEmpty()) {
                lore.add(ColorUtils.toComponent("&7" + trail.getDescription()));
                lore.add(ColorUtils.toComponent(""));
            }

            if (isActive) {
                lore.add(ColorUtils.toComponent("&a&l✔ Active trail"));
            } else if (owns) {
                lore.add(ColorUtils.toComponent("&eClick to ACTIVATE"));
                lore.add(ColorUtils.toComponent("&7You already own this trail"));
            } else {
                // For a trail the player does not own, the lore shows an unlock hint if the player
                // has the trail's permission, and otherwise shows the permission that is needed.
                if (player.hasPermission(trail.getPermission())) {
                    lore.add(ColorUtils.toComponent("&aClick to UNLOCK"));
                } else {
                    lore.add(ColorUtils.toComponent("&cRequired permission: &f" + trail.getPermission()));
                }
            }

            // The configure hint appears only for owned trails the player may edit, as decided by
            // canEditTrail.
            if (owns && canEditTrail(player, trail)) {
                lore.add(ColorUtils.toComponent("&bRight-click to CONFIGURE"));
            }

            meta.lore(lore);
            // Trail icons carry only trail_id and no trail_menu action tag, which sets them apart
            // from the fixed buttons.
            setPersistentData(meta, "trail_id", trail.getId());
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Defaults to a barrier named "Disable Trail" with a three-line lore whenever the section or
     * its keys are missing.
     */
    private ItemStack createDisableButton() {
        ConfigurationSection config = plugin.getConfig().getConfigurationSection("trail-menu.disable-button");
        String materialStr = config != null ? config.getString("material", "BARRIER") : "BARRIER";
        Material material = Material.matchMaterial(materialStr);
        if (material == null) material = Material.BARRIER;

        ItemStack item = createIcon(material, config == null ? 0 : config.getInt("custom-model-data", 0),
                config == null ? null : config.getString("skull-texture", null),
                config == null ? null : config.getString("skull-owner", null));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            String display = config != null ? config.getString("display", "&c✕ Disable Trail") : "&c✕ Disable Trail";
            meta.displayName(ColorUtils.toComponent(display));

            List<String> loreLines = config != null ? config.getStringList("lore") : List.of();
            if (loreLines.isEmpty()) {
                loreLines = List.of("", " &7Disable your active trail", "");
            }

            List<Component> finalLore = new ArrayList<>();
            for (String line : loreLines) {
                finalLore.add(ColorUtils.toComponent(line));
            }
            meta.lore(finalLore);
            setPersistentData(meta, "trail_menu", "disable");
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Unlike the disable button, it takes no lore; a missing or unknown material falls back to
     * paper.
     */
    private ItemStack createBackButton() {
        ConfigurationSection config = plugin.getConfig().getConfigurationSection("trail-menu.back-button");
        String materialStr = config != null ? config.getString("material", "PAPER") : "PAPER";
        Material material = Material.matchMaterial(materialStr);
        if (material == null) material = Material.PAPER;

        ItemStack item = createIcon(material, config == null ? 0 : config.getInt("custom-model-data", 0),
                config == null ? null : config.getString("skull-texture", null),
                config == null ? null : config.getString("skull-owner", null));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            String display = config != null ? config.getString("display", "&cBack") : "&cBack";
            meta.displayName(ColorUtils.toComponent(display));
            setPersistentData(meta, "trail_menu", "back");
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Filler is off unless "filler-items.enable" is true; one template item is built and cloned
     * into each empty slot from 0 to size-1.
     */
    private void addFillerItems(Inventory inv, int size) {
        ConfigurationSection config = plugin.getConfig().getConfigurationSection("filler-items");
        if (config == null || !config.getBoolean("enable", false)) return;

        Material fillerMaterial = Material.matchMaterial(config.getString("material", "GRAY_STAINED_GLASS_PANE"));
        if (fillerMaterial == null) fillerMaterial = Material.GRAY_STAINED_GLASS_PANE;
        // The default display name is a single space.
        String display = config.getString("display", " ");

        ItemStack filler = new ItemStack(fillerMaterial);
        ItemMeta fillerMeta = filler.getItemMeta();
        if (fillerMeta != null) {
            fillerMeta.displayName(ColorUtils.toComponent(display));
            filler.setItemMeta(fillerMeta);
        }

        for (int i = 0; i < size; i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, filler.clone());
            }
        }
    }

    /**
     * Stores the value as a STRING under a key namespaced to this plugin, replacing any earlier
     * value under the same key.
     */
    private void setPersistentData(ItemMeta meta, String key, String value) {
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, key), PersistentDataType.STRING, value);
    }

    /**
     * A null material becomes paper, and custom model data is set only when it is positive, so 0
     * means none.
     */
    private ItemStack createIcon(Material material, int customModelData, String skullTexture, String skullOwner) {
        Material safeMaterial = material == null ? Material.PAPER : material;
        ItemStack item = new ItemStack(safeMaterial);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }

        if (customModelData > 0) {
            meta.setCustomModelData(customModelData);
        }

        // Skull data applies only to PLAYER_HEAD items with a non-blank texture or owner; other
        // materials ignore both.
        if (safeMaterial == Material.PLAYER_HEAD && meta instanceof SkullMeta skullMeta
                && ((skullTexture != null && !skullTexture.isBlank()) || (skullOwner != null && !skullOwner.isBlank()))) {
            // When a texture is given, a profile with a random UUID carries it as the "textures"
            // property, and the owner is then ignored.
            PlayerProfile profile = Bukkit.createProfile(UUID.randomUUID());
            if (skullTexture != null && !skullTexture.isBlank()) {
                profile.setProperty(new ProfileProperty("textures", skullTexture));
            } else {
                // Without a texture, the head uses a profile built from the owner name and the
                // UUID that getOfflinePlayer resolves for it.
                profile = Bukkit.createProfile(Bukkit.getOfflinePlayer(skullOwner).getUniqueId(), skullOwner);
            }
            skullMeta.setPlayerProfile(profile);
        }

        item.setItemMeta(meta);
        return item;
    }
}
