/*
 * Keeps the catalogue of trail definitions read from the plugin configuration and, for each player
 * UUID, the owned trail ids, the active trail and per-ring overrides for direction, speed,
 * orientation and height. Definitions live in an insertion-ordered map rebuilt by
 * loadTrailsFromConfig, while player state lives in concurrent maps filled by loadPlayerTrails
 * from the plugin database. Each setter of the active trail or of a ring setting changes memory
 * and then rewrites the whole player record through savePlayerTrails. buyTrail writes only the
 * ownership row. Ring overrides are saved as comma-joined "trailId:index:value" strings and
 * decoded back into nested maps.
 */
package com.velvivan.services;

import com.velvivan.CustomEffects;
import com.velvivan.models.OrbitRing;
import com.velvivan.models.Trail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Servicio principal para gestionar los efectos de estela (Trails) de los jugadores.
 */
public class TrailService {

    /**
     * Source of the database, the configuration and the logger used throughout.
     */
    private final CustomEffects plugin;
    /**
     * Insertion-ordered, so getAllTrails and getEnabledTrails list trails in the order their keys
     * appear in the "trails" section.
     */
    private final Map<String, Trail> availableTrails = new LinkedHashMap<>();
    
    /**
     * Values are concurrent key sets, created lazily by addOwnedTrail or replaced wholesale by
     * loadPlayerTrails.
     */
    private final Map<UUID, Set<String>> ownedTrails = new ConcurrentHashMap<>();
    /**
     * A missing entry means the player has no active trail; an empty id is never stored here.
     */
    private final Map<UUID, String> activeTrails = new ConcurrentHashMap<>();
    /**
     * Player, then trail id, then ring index, mapped to +1 or -1; an index with no entry reads as
     * 1.
     */
    private final Map<UUID, Map<String, Map<Integer, Integer>>> ringDirections = new ConcurrentHashMap<>();
    /**
     * Speed per ring, one of the values cycled by cycleRingSpeed; a missing entry reads as 1.0.
     */
    private final Map<UUID, Map<String, Map<Integer, Double>>> ringSpeeds = new ConcurrentHashMap<>();
    /**
     * Only vertical or horizontal orbit types are stored; a missing entry falls back to the ring's
     * configured animation type.
     */
    private final Map<UUID, Map<String, Map<Integer, Trail.TrailType>>> ringOrientations = new ConcurrentHashMap<>();
    /**
     * A missing entry falls back to the height configured on the ring.
     */
    private final Map<UUID, Map<String, Map<Integer, Double>>> ringHeights = new ConcurrentHashMap<>();

    public TrailService(CustomEffects plugin) {
        this.plugin = plugin;
    }

    /**
     * A second trail with the same id replaces the first but keeps the first one's place in
     * iteration order, since LinkedHashMap reinsertion does not move a key.
     */
    public void registerTrail(Trail trail) {
        availableTrails.put(trail.getId(), trail);
    }

    public Trail getTrail(String id) {
        return availableTrails.get(id);
    }

    /**
     * Returns a live view, so it reflects later registrations and the clear done by
     * loadTrailsFromConfig.
     */
    public Collection<Trail> getAllTrails() {
        return availableTrails.values();
    }

    /**
     * Builds an unmodifiable snapshot list in catalogue order each time it is called.
     */
    public List<Trail> getEnabledTrails() {
        return availableTrails.values().stream()
                .filter(Trail::isEnabled)
                .toList();
    }

    /**
     * Returns false for a player whose data is not loaded as well as for a trail they lack.
     */
    public boolean ownsTrail(UUID uuid, String trailId) {
        Set<String> owned = ownedTrails.get(uuid);
        return owned != null && owned.contains(trailId);
    }

    /**
     * Returns the player's live set when loaded, otherwise an immutable empty set, so callers
     * cannot count on being able to add to the result.
     */
    public Set<String> getOwnedTrails(UUID uuid) {
        return ownedTrails.getOrDefault(uuid, Collections.emptySet());
    }

    /**
     * Only updates memory; adding an id twice has no effect, and persistence is left to the
     * caller, as buyTrail does.
     */
    public void addOwnedTrail(UUID uuid, String trailId) {
        ownedTrails.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet()).add(trailId);
    }

    public String getActiveTrailId(UUID uuid) {
        return activeTrails.get(uuid);
    }

    /**
     * Returns null when no trail is active and also when the stored id is not in the current
     * catalogue, for example after a reload dropped it.
     */
    public Trail getActiveTrail(UUID uuid) {
        String id = activeTrails.get(uuid);
        return id != null ? availableTrails.get(id) : null;
    }

    /**
     * A null or empty id clears the selection; in both branches the full record is then saved.
     */
    public void setActiveTrail(UUID uuid, String trailId) {
        if (trailId == null || trailId.isEmpty()) {
            activeTrails.remove(uuid);
        } else {
            activeTrails.put(uuid, trailId);
        }
        savePlayerTrails(uuid);
    }

    /**
     * Chained getOrDefault reads never create map entries, so looking up a player or trail with no
     * overrides leaves the maps unchanged.
     */
    public int getRingDirection(UUID uuid, String trailId, int ringIndex) {
        return ringDirections.getOrDefault(uuid, Collections.emptyMap())
                .getOrDefault(trailId, Collections.emptyMap())
                .getOrDefault(ringIndex, 1);
    }

    /**
     * Nested maps are created before writing so the put always has a target.
     */
    public void toggleRingDirection(UUID uuid, String trailId, int ringIndex) {
        Map<String, Map<Integer, Integer>> playerSettings = ringDirections.computeIfAbsent(uuid, ignored -> new ConcurrentHashMap<>());
        Map<Integer, Integer> trailSettings = playerSettings.computeIfAbsent(trailId, ignored -> new ConcurrentHashMap<>());
        // Stores the negation of the current value: from the default 1 the first toggle stores -1
        // and the second stores 1 again.
        trailSettings.put(ringIndex, -getRingDirection(uuid, trailId, ringIndex));
        savePlayerTrails(uuid);
    }

    /**
     * Removes every direction override for one trail, so all its rings read as 1 again; speed,
     * orientation and height overrides are kept.
     */
    public void resetRingDirections(UUID uuid, String trailId) {
        Map<String, Map<Integer, Integer>> playerSettings = ringDirections.get(uuid);
        if (playerSettings != null) {
            playerSettings.remove(trailId);
        }
        savePlayerTrails(uuid);
    }

    public double getRingSpeed(UUID uuid, String trailId, int ringIndex) {
        return ringSpeeds.getOrDefault(uuid, Collections.emptyMap())
                .getOrDefault(trailId, Collections.emptyMap())
                .getOrDefault(ringIndex, 1.0);
    }

    /**
     * Finds the current speed in the list and stores the next one, wrapping from 2.0 to 0.5. The
     * default 1.0 sits at index 2, so the first cycle stores 1.25. A stored value not in the list,
     * such as 0.9, leaves next at 0 and the ring jumps to 0.5.
     */
    public void cycleRingSpeed(UUID uuid, String trailId, int ringIndex) {
        double[] values = {0.5, 0.75, 1.0, 1.25, 1.5, 2.0};
        double current = getRingSpeed(uuid, trailId, ringIndex);
        int next = 0;
        for (int i = 0; i < values.length; i++) {
            // Matches with a small tolerance instead of exact equality of doubles.
            if (Math.abs(values[i] - current) < 0.001) {
                next = (i + 1) % values.length;
                break;
            }
        }
        ringSpeeds.computeIfAbsent(uuid, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(trailId, ignored -> new ConcurrentHashMap<>())
                .put(ringIndex, values[next]);
        savePlayerTrails(uuid);
    }

    /**
     * The fallback argument is evaluated even when an override exists, so ringIndex must be a
     * valid index into the trail's ring list or List.get throws IndexOutOfBoundsException.
     */
    public Trail.TrailType getRingAnimationType(UUID uuid, Trail trail, int ringIndex) {
        return ringOrientations.getOrDefault(uuid, Collections.emptyMap())
                .getOrDefault(trail.getId(), Collections.emptyMap())
                .getOrDefault(ringIndex, trail.getOrbitRings().get(ringIndex).getAnimationType());
    }

    /**
     * Alternates only between vertical and horizontal: any other current type, including
     * HEAD_ORBIT, becomes HEAD_VERTICAL_ORBIT on the first toggle.
     */
    public void toggleRingOrientation(UUID uuid, Trail trail, int ringIndex) {
        Trail.TrailType current = getRingAnimationType(uuid, trail, ringIndex);
        Trail.TrailType next = current == Trail.TrailType.HEAD_VERTICAL_ORBIT
                ? Trail.TrailType.HEAD_HORIZONTAL_ORBIT
                : Trail.TrailType.HEAD_VERTICAL_ORBIT;
        ringOrientations.computeIfAbsent(uuid, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(trail.getId(), ignored -> new ConcurrentHashMap<>())
                .put(ringIndex, next);
        savePlayerTrails(uuid);
    }

    /**
     * As with the animation type, the ring's configured height is fetched eagerly, so ringIndex
     * must be within the trail's ring list.
     */
    public double getRingHeight(UUID uuid, Trail trail, int ringIndex) {
        return ringHeights.getOrDefault(uuid, Collections.emptyMap())
                .getOrDefault(trail.getId(), Collections.emptyMap())
                .getOrDefault(ringIndex, trail.getOrbitRings().get(ringIndex).getHeight());
    }

    /**
     * Steps through half-block heights from -1.0 to 3.0, wrapping 3.0 back to -1.0. A ring
     * configured at the default 1.5 (index 5) moves to 2.0; a configured height such as 1.2 is not
     * in the list and jumps to -1.0.
     */
    public void cycleRingHeight(UUID uuid, Trail trail, int ringIndex) {
        double[] values = {-1.0, -0.5, 0.0, 0.5, 1.0, 1.5, 2.0, 2.5, 3.0};
        double current = getRingHeight(uuid, trail, ringIndex);
        int next = 0;
        for (int i = 0; i < values.length; i++) {
            if (Math.abs(values[i] - current) < 0.001) {
                next = (i + 1) % values.length;
                break;
            }
        }
        ringHeights.computeIfAbsent(uuid, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(trail.getId(), ignored -> new ConcurrentHashMap<>())
                .put(ringIndex, values[next]);
        savePlayerTrails(uuid);
    }

    /**
     * Each value matches one return point of buyTrail.
     */
    public enum BuyResult {
        SUCCESS,
        ALREADY_OWNED,
        NO_PERMISSION,
        TRAIL_NOT_FOUND,
        DISABLED
    }

    /**
     * Checks run in a fixed order: existence, enabled flag, ownership, then permission. A disabled
     * trail the player already owns therefore reports DISABLED rather than ALREADY_OWNED, and
     * permission is only checked for trails not yet owned.
     */
    public BuyResult buyTrail(Player player, String trailId) {
        Trail trail = availableTrails.get(trailId);
        if (trail == null) return BuyResult.TRAIL_NOT_FOUND;
        if (!trail.isEnabled()) return BuyResult.DISABLED;
        if (ownsTrail(player.getUniqueId(), trailId)) return BuyResult.ALREADY_OWNED;
        if (!player.hasPermission(trail.getPermission())) return BuyResult.NO_PERMISSION;

        // Memory is updated before the database, and only the ownership row is written rather than
        // the full record.
        addOwnedTrail(player.getUniqueId(), trailId);
        
        plugin.getDatabase().savePlayerTrailOwned(player.getUniqueId(), trailId);
        return BuyResult.SUCCESS;
    }

    /**
     * When the database returns null, any state already in memory for this player is left
     * untouched; otherwise all six entries are replaced.
     */
    public void loadPlayerTrails(UUID uuid) {
        PlayerTrailsData data = plugin.getDatabase().loadPlayerTrailsData(uuid);
        if (data != null) {
            // Copies into a concurrent set so later addOwnedTrail calls can add to it.
            Set<String> owned = ConcurrentHashMap.newKeySet();
            owned.addAll(data.ownedTrails());
            ownedTrails.put(uuid, owned);
            // An empty string counts as no active trail, which matches the "" that
            // savePlayerTrails writes when none is set.
            if (data.activeTrail() != null && !data.activeTrail().isEmpty()) {
                activeTrails.put(uuid, data.activeTrail());
            } else {
                activeTrails.remove(uuid);
            }
            // The decoders return concurrent maps, so later computeIfAbsent calls on these entries
            // work the same as on lazily created ones.
            ringDirections.put(uuid, decodeRingDirections(data.ringDirections()));
            ringSpeeds.put(uuid, decodeRingSpeeds(data.ringSpeeds()));
            ringOrientations.put(uuid, decodeRingOrientations(data.ringOrientations()));
            ringHeights.put(uuid, decodeRingHeights(data.ringHeights()));
        }
    }

    /**
     * Missing entries are written as an empty list, an empty active id and empty encoded strings;
     * the owned set is copied into a new list before the call.
     */
    public void savePlayerTrails(UUID uuid) {
        Set<String> owned = ownedTrails.getOrDefault(uuid, Collections.emptySet());
        String active = activeTrails.getOrDefault(uuid, "");
        plugin.getDatabase().savePlayerTrailsData(
                uuid,
                new ArrayList<>(owned),
                active,
                encodeRingDirections(ringDirections.getOrDefault(uuid, Collections.emptyMap())),
                encodeRingSpeeds(ringSpeeds.getOrDefault(uuid, Collections.emptyMap())),
                encodeRingOrientations(ringOrientations.getOrDefault(uuid, Collections.emptyMap())),
                encodeRingHeights(ringHeights.getOrDefault(uuid, Collections.emptyMap()))
        );
    }

    /**
     * Saving must come first: removing the entries before saving would write an empty record over
     * the player's stored data.
     */
    public void unloadPlayerTrails(UUID uuid) {
        savePlayerTrails(uuid);
        ownedTrails.remove(uuid);
        activeTrails.remove(uuid);
        ringDirections.remove(uuid);
        ringSpeeds.remove(uuid);
        ringOrientations.remove(uuid);
        ringHeights.remove(uuid);
    }

    /**
     * Clearing first makes keys removed from the configuration disappear. With no "trails" section
     * the catalogue stays empty and the count is not logged. Errors are caught per key, so one bad
     * trail is logged and skipped while the rest still load.
     */
    public void loadTrailsFromConfig() {
        availableTrails.clear();
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("trails");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            ConfigurationSection trailSection = section.getConfigurationSection(key);
            if (trailSection == null) continue;

            try {
                String id = key;
                // Each read tries the nested path first, then the flat key; the display name
                // defaults to the configuration key.
                String display = readString(trailSection, key, "info.display", "display");
                String description = readString(trailSection, "", "info.description", "description");
                String materialStr = readString(trailSection, "PAPER", "icon.material", "material");
                int customModelData = readInt(trailSection, 0, "icon.custom-model-data", "custom-model-data");
                String skullTexture = readString(trailSection, null, "icon.skull-texture", "skull-texture");
                String skullOwner = readString(trailSection, null, "icon.skull-owner", "skull-owner");
                // Both a missing and an explicitly blank permission fall back to
                // "ampltrails.trails." plus the id.
                String permission = trailSection.getString("permission", "ampltrails.trails." + id);
                if (permission == null || permission.isBlank()) {
                    permission = "ampltrails.trails." + id;
                }
                String editPermission = trailSection.getString("edit-permission", null);
                // The flag is read from the key "enable" and defaults to true.
                boolean enabled = trailSection.getBoolean("enable", true);
                int slot = readInt(trailSection, -1, "info.slot", "slot");
                List<String> lore = trailSection.getStringList("lore");
                
                // Enum valueOf throws IllegalArgumentException for an unknown name, which the
                // catch below turns into a skipped trail; the particle name is handled the same
                // way.
                Trail.TrailType trailType = Trail.TrailType.valueOf(readString(trailSection, "FLAME_AURA", "animation.type", "type").toUpperCase());
                String particleName = readString(trailSection, "FLAME", "animation.particle", "particle").toUpperCase();
                Particle particle = Particle.valueOf(particleName);
                // The color stays null when absent or empty; a present but unparsable value
                // becomes white through parseColor.
                String colorStr = readString(trailSection, null, "animation.color", "color");
                Color particleColor = null;
                if (colorStr != null && !colorStr.isEmpty()) {
                    particleColor = parseColor(colorStr);
                }
                float speed = (float) readDouble(trailSection, 0.02, "animation.speed", "speed");
                int count = readInt(trailSection, 3, "animation.count", "count");
                
                // An unknown material name falls back to PAPER instead of failing the trail.
                Material material = Material.matchMaterial(materialStr);
                if (material == null) material = Material.PAPER;

                // The trail's own type is passed as the default animation for rings that give
                // none.
                List<OrbitRing> orbitRings = loadOrbitRings(trailSection, trailType);
                boolean attackEnabled = trailSection.getBoolean("attack-enabled", false);
                // Values are clamped rather than rejected: cooldown is at least 250, speed at
                // least 0.1 and yield never negative.
                long attackCooldown = Math.max(250L, trailSection.getLong("attack-cooldown", 1500));
                double attackSpeed = Math.max(0.1, trailSection.getDouble("attack-speed", 1.6));
                float attackYield = (float) Math.max(0.0, trailSection.getDouble("attack-yield", 0.5));
                boolean attackIncendiary = trailSection.getBoolean("attack-incendiary", false);

                boolean fieldEnabled = trailSection.getBoolean("field-enabled", false);
                // Duration is at least 1 and radius at least 0.1; count is clamped to 1..10, so 15
                // becomes 10 and 0 becomes 1.
                int fieldDuration = Math.max(1, trailSection.getInt("field-duration", 100));
                int fieldCount = Math.max(1, Math.min(10, trailSection.getInt("field-count", 6)));
                double fieldRadius = Math.max(0.1, trailSection.getDouble("field-radius", 0.9));
                double fieldHeightOffset = trailSection.getDouble("field-height-offset", 0.05);
                boolean fieldBlockEnabled = trailSection.getBoolean("field-block-enabled", false);
                // The block material is read from "path.block.material" or "field-block-material"
                // and falls back to MOSS_BLOCK; the block count is clamped to 0..10.
                String fieldBlockMaterialStr = readString(trailSection, "MOSS_BLOCK", "path.block.material", "field-block-material");
                Material fieldBlockMaterial = Material.matchMaterial(fieldBlockMaterialStr);
                if (fieldBlockMaterial == null) fieldBlockMaterial = Material.MOSS_BLOCK;
                int fieldBlockCount = Math.max(0, Math.min(10, trailSection.getInt("field-block-count", 5)));
                boolean pathEnabled = readBoolean(trailSection, false, "path.enabled", "path-enabled");
                // Path duration is at least 1, the top scale at least 0.1 and the width is clamped
                // to 1..7, so a width of 9 becomes 7.
                int pathDuration = Math.max(1, readInt(trailSection, 100, "path.duration", "path-duration"));
                String pathTopMaterialStr = readString(trailSection, "PAPER", "path.top.material", "path-top-material");
                Material pathTopMaterial = Material.matchMaterial(pathTopMaterialStr);
                if (pathTopMaterial == null) pathTopMaterial = Material.PAPER;
                int pathTopCustomModelData = readInt(trailSection, 0, "path.top.custom-model-data", "path-top-custom-model-data");
                String pathTopSkullTexture = readString(trailSection, null, "path.top.skull-texture", "path-top-skull-texture");
                String pathTopSkullOwner = readString(trailSection, null, "path.top.skull-owner", "path-top-skull-owner");
                double pathBlockHeightOffset = readDouble(trailSection, 0.0, "path.block.height-offset", "path-block-height-offset");
                double pathTopHeight = readDouble(trailSection, 1.05, "path.top.height", "path-top-height");
                float pathTopScale = (float) Math.max(0.1, readDouble(trailSection, 0.55, "path.top.scale", "path-top-scale"));
                int pathWidth = Math.max(1, Math.min(7, readInt(trailSection, 3, "path.width", "path-width")));
                boolean pathNatural = readBoolean(trailSection, true, "path.natural", "path-natural");
                boolean particlesEnabled = readBoolean(trailSection, true, "animation.particles-enabled", "particles-enabled");

                Trail trail = new Trail(id, display, description, material,
                        customModelData, skullTexture, skullOwner, permission, editPermission, trailType, particle, particleColor, speed, count,
                        enabled, slot, lore, orbitRings, attackEnabled, attackCooldown, attackSpeed, attackYield, attackIncendiary,
                        fieldEnabled, fieldDuration, fieldCount, fieldRadius, fieldHeightOffset, fieldBlockEnabled, fieldBlockMaterial, fieldBlockCount,
                        pathEnabled, pathDuration, pathTopMaterial, pathTopCustomModelData, pathTopSkullTexture, pathTopSkullOwner,
                        pathBlockHeightOffset, pathTopHeight, pathTopScale, pathWidth, pathNatural, particlesEnabled);

                // Reached only if every value above parsed, so a failing trail leaves no entry
                // behind.
                registerTrail(trail);
            } catch (Exception e) {
                plugin.getLogger().warning("Error cargando trail '" + key + "': " + e.getMessage());
            }
        }
        // The count includes only trails that registered successfully.
        plugin.getLogger().info("Se han cargado " + availableTrails.size() + " trails de partículas.");
    }

    /**
     * The first path that exists wins, even if a later path also exists; the default is used only
     * when none is present.
     */
    private String readString(ConfigurationSection section, String defaultValue, String... paths) {
        for (String path : paths) {
            if (section.contains(path)) return section.getString(path, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Same first-present lookup as readString, for int values.
     */
    private int readInt(ConfigurationSection section, int defaultValue, String... paths) {
        for (String path : paths) {
            if (section.contains(path)) return section.getInt(path, defaultValue);
        }
        return defaultValue;
    }

    private long readLong(ConfigurationSection section, long defaultValue, String... paths) {
        for (String path : paths) {
            if (section.contains(path)) return section.getLong(path, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Same first-present lookup as readString, for double values.
     */
    private double readDouble(ConfigurationSection section, double defaultValue, String... paths) {
        for (String path : paths) {
            if (section.contains(path)) return section.getDouble(path, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Same first-present lookup as readString, for boolean values.
     */
    private boolean readBoolean(ConfigurationSection section, boolean defaultValue, String... paths) {
        for (String path : paths) {
            if (section.contains(path)) return section.getBoolean(path, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Removes '#' and '&' and reads the first six characters as hex pairs for red, green and blue,
     * so "#FF8000" gives 255, 128, 0. Extra characters are ignored; shorter strings or non-hex
     * digits give white.
     */
    private Color parseColor(String hex) {
        try {
            String clean = hex.replace("#", "").replace("&", "");
            if (clean.length() >= 6) {
                int r = Integer.parseInt(clean.substring(0, 2), 16);
                int g = Integer.parseInt(clean.substring(2, 4), 16);
                int b = Integer.parseInt(clean.substring(4, 6), 16);
                return Color.fromRGB(r, g, b);
            }
        } catch (NumberFormatException ignored) {
        }
        return Color.WHITE;
    }

    /**
     * Builds rings from the subsections of "orbit.rings", logging and skipping any ring that
     * fails. If none parse, a single ring is built from the trail's flat orbit keys, so every
     * loaded trail has at least one ring.
     */
    private List<OrbitRing> loadOrbitRings(ConfigurationSection trailSection, Trail.TrailType defaultAnimation) {
        List<OrbitRing> rings = new ArrayList<>();
        ConfigurationSection ringsSection = trailSection.getConfigurationSection("orbit.rings");
        if (ringsSection != null) {
            for (String ringKey : ringsSection.getKeys(false)) {
                ConfigurationSection ringSection = ringsSection.getConfigurationSection(ringKey);
                if (ringSection == null) continue;
                try {
                    String headMaterialStr = ringSection.getString("material", "WITHER_SKELETON_SKULL");
                    Material headMaterial = Material.matchMaterial(headMaterialStr);
                    if (headMaterial == null) headMaterial = Material.WITHER_SKELETON_SKULL;
                    int headCustomModelData = ringSection.getInt("custom-model-data", 0);
                    String skullTexture = ringSection.getString("skull-texture", null);
                    String skullOwner = ringSection.getString("skull-owner", null);
                    // Head count is clamped to 1..40, and scale and radius are held at 0.1 or
                    // more.
                    int headCount = Math.max(1, Math.min(40, ringSection.getInt("count", 10)));
                    float headScale = (float) Math.max(0.1, ringSection.getDouble("scale", 0.65));
                    double headRadius = Math.max(0.1, ringSection.getDouble("radius", 1.35));
                    double headHeight = ringSection.getDouble("height", 1.5);
                    double headBehindOffset = ringSection.getDouble("behind-offset", 0.8);
                    double headOrbitSpeed = ringSection.getDouble("orbit-speed", 0.18);
                    double headRotationSpeed = ringSection.getDouble("rotation-speed", 12.0);
                    // Takes "animation.type" when set, otherwise the plain "animation" key.
                    String ringAnimation = ringSection.getString("animation.type", ringSection.getString("animation", null));
                    Trail.TrailType animationType = parseOrbitAnimation(ringAnimation, defaultAnimation);
                    rings.add(new OrbitRing(headMaterial, headCustomModelData, skullTexture, skullOwner, headCount, headScale,
                            headRadius, headHeight, headBehindOffset, headOrbitSpeed, headRotationSpeed, animationType));
                } catch (Exception e) {
                    plugin.getLogger().warning("Error cargando orbit ring '" + ringKey + "': " + e.getMessage());
                }
            }
        }
        // From here on the single fallback ring is built from trail-level keys.
        if (!rings.isEmpty()) return rings;

        String headMaterialStr = readString(trailSection, "WITHER_SKELETON_SKULL", "orbit.material", "head-material");
        Material headMaterial = Material.matchMaterial(headMaterialStr);
        if (headMaterial == null) headMaterial = Material.WITHER_SKELETON_SKULL;
        int headCustomModelData = readInt(trailSection, 0, "orbit.custom-model-data", "head-custom-model-data");
        int headCount = Math.max(1, Math.min(40, readInt(trailSection, 10, "orbit.count", "head-count")));
        float headScale = (float) Math.max(0.1, readDouble(trailSection, 0.65, "orbit.scale", "head-scale"));
        double headRadius = Math.max(0.1, readDouble(trailSection, 1.35, "orbit.radius", "radius"));
        double headHeight = readDouble(trailSection, 1.5, "orbit.height", "height");
        double headBehindOffset = readDouble(trailSection, 0.8, "orbit.behind-offset", "behind-offset");
        double headOrbitSpeed = readDouble(trailSection, 0.18, "orbit.orbit-speed", "orbit-speed");
        double headRotationSpeed = readDouble(trailSection, 12.0, "orbit.rotation-speed", "rotation-speed");
        // The fallback ring has no skull texture or owner and takes the trail's animation type as
        // is, without the filtering of parseOrbitAnimation, so a non-orbit type passes through.
        rings.add(new OrbitRing(headMaterial, headCustomModelData, null, null, headCount, headScale,
                headRadius, headHeight, headBehindOffset, headOrbitSpeed, headRotationSpeed, defaultAnimation));
        return rings;
    }

    /**
     * Accepts only the three head orbit types; a blank value, an unknown name or any other type
     * yields the fallback.
     */
    private Trail.TrailType parseOrbitAnimation(String value, Trail.TrailType fallback) {
        if (value == null || value.isBlank()) return fallback;
        try {
            Trail.TrailType type = Trail.TrailType.valueOf(value.toUpperCase());
            return type == Trail.TrailType.HEAD_ORBIT
                    || type == Trail.TrailType.HEAD_HORIZONTAL_ORBIT
                    || type == Trail.TrailType.HEAD_VERTICAL_ORBIT
                    ? type
                    : fallback;
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    /**
     * Shape of the per-player row exchanged with the database, with ring overrides kept as their
     * encoded strings.
     */
    public record PlayerTrailsData(
            List<String> ownedTrails,
            String activeTrail,
            String ringDirections,
            String ringSpeeds,
            String ringOrientations,
            String ringHeights
    ) {
    }

    /**
     * Each override becomes "trailId:index:sign", joined by commas; ring 0 of trail "fire"
     * reversed gives "fire:0:-1". The direction is reduced to its sign before writing.
     */
    private String encodeRingDirections(Map<String, Map<Integer, Integer>> settings) {
        List<String> entries = new ArrayList<>();
        settings.forEach((trailId, rings) -> rings.forEach((index, direction) ->
                entries.add(trailId + ":" + index + ":" + (direction < 0 ? -1 : 1))
        ));
        return String.join(",", entries);
    }

    /**
     * An entry that does not split into exactly three colon parts, or whose numbers do not parse,
     * is skipped silently. Any negative direction decodes as -1 and everything else, including 0,
     * as 1.
     */
    private Map<String, Map<Integer, Integer>> decodeRingDirections(String encoded) {
        Map<String, Map<Integer, Integer>> result = new ConcurrentHashMap<>();
        if (encoded == null || encoded.isBlank()) return result;
        for (String entry : encoded.split(",")) {
            String[] parts = entry.split(":");
            if (parts.length != 3) continue;
            try {
                int index = Integer.parseInt(parts[1]);
                int direction = Integer.parseInt(parts[2]) < 0 ? -1 : 1;
                result.computeIfAbsent(parts[0], ignored -> new ConcurrentHashMap<>()).put(index, direction);
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    /**
     * Speeds are written with Double's string form, e.g. "fire:1:1.25".
     */
    private String encodeRingSpeeds(Map<String, Map<Integer, Double>> settings) {
        List<String> entries = new ArrayList<>();
        settings.forEach((trailId, rings) -> rings.forEach((index, speed) ->
                entries.add(trailId + ":" + index + ":" + speed)
        ));
        return String.join(",", entries);
    }

    /**
     * Non-positive speeds are dropped, so that ring reads as the default 1.0 again.
     */
    private Map<String, Map<Integer, Double>> decodeRingSpeeds(String encoded) {
        Map<String, Map<Integer, Double>> result = new ConcurrentHashMap<>();
        if (encoded == null || encoded.isBlank()) return result;
        for (String entry : encoded.split(",")) {
            String[] parts = entry.split(":");
            if (parts.length != 3) continue;
            try {
                int index = Integer.parseInt(parts[1]);
                double speed = Double.parseDouble(parts[2]);
                if (speed <= 0.0) continue;
                result.computeIfAbsent(parts[0], ignored -> new ConcurrentHashMap<>()).put(index, speed);
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    /**
     * Orientations are written by enum constant name.
     */
    private String encodeRingOrientations(Map<String, Map<Integer, Trail.TrailType>> settings) {
        List<String> entries = new ArrayList<>();
        settings.forEach((trailId, rings) -> rings.forEach((index, type) ->
                entries.add(trailId + ":" + index + ":" + type.name())
        ));
        return String.join(",", entries);
    }

    /**
     * valueOf is case-sensitive, and only vertical or horizontal types are kept.
     * NumberFormatException is a subclass of IllegalArgumentException, so the single catch covers
     * both a bad index and an unknown type name.
     */
    private Map<String, Map<Integer, Trail.TrailType>> decodeRingOrientations(String encoded) {
        Map<String, Map<Integer, Trail.TrailType>> result = new ConcurrentHashMap<>();
        if (encoded == null || encoded.isBlank()) return result;
        for (String entry : encoded.split(",")) {
            String[] parts = entry.split(":");
            if (parts.length != 3) continue;
            try {
                int index = Integer.parseInt(parts[1]);
                Trail.TrailType type = Trail.TrailType.valueOf(parts[2]);
                if (type != Trail.TrailType.HEAD_VERTICAL_ORBIT && type != Trail.TrailType.HEAD_HORIZONTAL_ORBIT) continue;
                result.computeIfAbsent(parts[0], ignored -> new ConcurrentHashMap<>()).put(index, type);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return result;
    }

    /**
     * Heights are written with Double's string form, e.g. "fire:0:-0.5".
     */
    private String encodeRingHeights(Map<String, Map<Integer, Double>> settings) {
        List<String> entries = new ArrayList<>();
        settings.forEach((trailId, rings) -> rings.forEach((index, height) ->
                entries.add(trailId + ":" + index + ":" + height)
        ));
        return String.join(",", entries);
    }

    /**
     * Any parsable height is kept, negative values included; unlike speeds, no range check is
     * made.
     */
    private Map<String, Map<Integer, Double>> decodeRingHeights(String encoded) {
        Map<String, Map<Integer, Double>> result = new ConcurrentHashMap<>();
        if (encoded == null || encoded.isBlank()) return result;
        for (String entry : encoded.split(",")) {
            String[] parts = entry.split(":");
            if (parts.length != 3) continue;
            try {
                int index = Integer.parseInt(parts[1]);
                double height = Double.parseDouble(parts[2]);
                result.computeIfAbsent(parts[0], ignored -> new ConcurrentHashMap<>()).put(index, height);
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }
}
