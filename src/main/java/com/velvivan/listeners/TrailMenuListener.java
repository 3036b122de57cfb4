/*
 * Turns clicks in the plugin's trail menus into purchases, activation, navigation and per-ring
 * edits. A view counts as a plugin menu when any item in its top inventory carries one of three
 * persistent-data tags, and every click in such a view is cancelled. A click on a top-inventory
 * item is then routed by its tags: a menu action goes to handleMenuButton, an editor action with a
 * known trail goes to handleEditorButton, and a bare trail id goes to handleTrailItem. After a
 * change, the handlers reopen the relevant screen through TrailMenuService so it redraws with the
 * new state.
 */
package com.velvivan.listeners;

import com.velvivan.CustomEffects;
import com.velvivan.menus.TrailMenuService;
import com.velvivan.models.Trail;
import com.velvivan.services.MessageService;
import com.velvivan.services.TrailService;
import com.velvivan.utils.ColorUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Handles clicks in the trail menu and its editor screens, going by the tags that
 * TrailMenuService puts on every item.
 */
public class TrailMenuListener implements Listener {

    private final CustomEffects plugin;
    private final TrailMenuService menuService;
    private final TrailService trailService;
    private final MessageService messages;

    public TrailMenuListener(CustomEffects plugin, TrailMenuService menuService) {
        this.plugin = plugin;
        this.menuService = menuService;
        this.trailService = plugin.getTrailService();
        this.messages = plugin.getMessageService();
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        // A view whose top inventory holds no tagged item, such as an ordinary chest, passes
        // through untouched. The scan runs on every click.
        if (!(event.getWhoClicked() instanceof Player player) || Arrays.stream(top.getContents()).noneMatch(this::isTagged)) {
            return;
        }
        // A plugin menu always holds tagged items; nothing may be taken out of it or put in.
        event.setCancelled(true);
        ItemStack item = event.getCurrentItem();
        // Clicks in the player's own inventory, or on empty slots, end here after the cancel, so
        // nothing moves.
        if (event.getClickedInventory() != top || item == null || item.getItemMeta() == null) {
            return;
        }

        PersistentDataContainer data = item.getItemMeta().getPersistentDataContainer();
        String menuAction = data.get(key("trail_menu"), PersistentDataType.STRING);
        String editorAction = data.get(key("trail_editor"), PersistentDataType.STRING);
        String trailId = data.get(key("trail_id"), PersistentDataType.STRING);
        // An id that is not among the loaded trails, for example one removed by a reload, gives
        // null, and editor or trail clicks on it then do nothing.
        Trail trail = trailId != null ? trailService.getTrail(trailId) : null;
        // The menu tag is checked first, so an item that also carries a trail id acts as a menu
        // button.
        if (menuAction != null) {
            handleMenuButton(player, menuAction);
        } else if (editorAction != null && trail != null) {
            // The ring index comes from its own tag and is null on buttons without one, such as
            // the open_* buttons.
            handleEditorButton(player, trail, editorAction, data.get(key("ring_index"), PersistentDataType.INTEGER));
        } else if (trail != null) {
            handleTrailItem(player, trail, event.isRightClick());
        }
    }

    private void handleMenuButton(Player player, String action) {
        switch (action) {
            case "disable" -> {
                // A null active trail turns trails off. Reopening the menu redraws it without the
                // active marker.
                trailService.setActiveTrail(player.getUniqueId(), null);
                player.sendMessage(messages.msg("trail-deactivated"));
                menuService.openTrailMenu(player);
            }
            case "back" -> player.closeInventory();
            default -> {
            }
        }
    }

    private void handleTrailItem(Player player, Trail trail, boolean rightClick) {
        UUID uuid = player.getUniqueId();
        String name = ColorUtils.translate(trail.getDisplay());
        // An unowned trail is bought on either click. The result's enum name picks the message
        // key, so SUCCESS gives "buy.success", with the coloured name filled in for "trail".
        if (!trailService.ownsTrail(uuid, trail.getId())) {
            TrailService.BuyResult result = trailService.buyTrail(player, trail.getId());
            player.sendMessage(messages.msg("buy." + result.name().toLowerCase(Locale.ROOT), "trail", name));
            // Only a purchase that succeeds reopens the menu; a refusal leaves the screen as it
            // is.
            if (result == TrailService.BuyResult.SUCCESS) {
                menuService.openTrailMenu(player);
            }
        } else if (rightClick) {
            menuService.openTrailEditor(player, trail);
        } else if (!trail.getId().equals(trailService.getActiveTrailId(uuid))) {
            trailService.setActiveTrail(uuid, trail.getId());
            player.sendMessage(messages.msg("trail-activated", "trail", name));
            menuService.openTrailMenu(player);
        }
    }

    private void handleEditorButton(Player player, Trail trail, String action, Integer ringIndex) {
        // The back buttons skip the permission check, so a player without edit rights can still
        // leave the editor.
        if (action.equals("back_root")) {
            menuService.openTrailMenu(player);
            return;
        }
        if (action.equals("back_editor")) {
            menuService.openTrailEditor(player, trail);
            return;
        }
        // The ring screens and their buttons check nothing themselves.
        if (!menuService.canEditTrail(player, trail)) {
            player.sendMessage(messages.msg("no-edit-permission"));
            return;
        }
        UUID uuid = player.getUniqueId();
        switch (action) {
            case "open_direction" -> menuService.openDirectionEditor(player, trail);
            case "open_wheels" -> menuService.openWheelsEditor(player, trail);
            case "open_orientation" -> menuService.openOrientationEditor(player, trail);
            case "open_height" -> menuService.openHeightEditor(player, trail);
            case "direction_ring" -> {
                // Direction toggles only for animation types that have one, and the screen reopens
                // either way. The type is the player's own, which an orientation toggle can
                // change.
                if (menuService.supportsDirection(trailService.getRingAnimationType(uuid, trail, ringIndex))) {
                    trailService.toggleRingDirection(uuid, trail.getId(), ringIndex);
                }
                menuService.openDirectionEditor(player, trail);
            }
            case "speed_ring" -> {
                // In the tests, one click on the first ring takes its speed from 1.0 to 1.25.
                trailService.cycleRingSpeed(uuid, trail.getId(), ringIndex);
                menuService.openWheelsEditor(player, trail);
            }
            case "orientation_ring" -> {
                trailService.toggleRingOrientation(uuid, trail, ringIndex);
                menuService.openOrientationEditor(player, trail);
            }
            case "height_ring" -> {
                trailService.cycleRingHeight(uuid, trail, ringIndex);
                menuService.openHeightEditor(player, trail);
            }
            default -> {
            }
        }
    }

    private boolean isTagged(ItemStack item) {
        // Empty slots and items without meta carry no tag.
        if (item == null || item.getItemMeta() == null) {
            return false;
        }
        PersistentDataContainer data = item.getItemMeta().getPersistentDataContainer();
        return data.has(key("trail_menu"), PersistentDataType.STRING)
                || data.has(key("trail_editor"), PersistentDataType.STRING)
                || data.has(key("trail_id"), PersistentDataType.STRING);
    }

    private NamespacedKey key(String name) {
        // Keys are namespaced to this plugin, so only tags written under the same plugin and name
        // match.
        return new NamespacedKey(plugin, name);
    }
}
