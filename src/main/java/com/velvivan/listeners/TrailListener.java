/*
 * Runs cosmetic player trails on a Bukkit server. A repeating task every 2 game ticks raises a
 * shared tick counter, expires impact fields and path tiles, and then, for each online player with
 * an enabled active trail, either moves orbiting item displays or draws particles for each viewer.
 * Event handlers add state: moving to a new block lays temporary floor tiles with item displays on
 * top, a left click fires a wither skull whose hit spawns a ring of heads and swapped blocks, and
 * join and quit load or drop per-player data and undo that player's world changes. The
 * particleViewer field is set around render calls so the spawn helpers send particles to one
 * viewer instead of the whole world.
 */
package com.velvivan.listeners;

import com.velvivan.CustomEffects;
import com.velvivan.models.OrbitRing;
import com.velvivan.models.PlayerSettings;
import com.velvivan.models.Trail;
import com.velvivan.services.TrailService;
import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.TileState;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Display;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The scheduler task and these event handlers all run on the server's main thread, so the plain
 * HashMaps and lists below are read and changed without locking.
 */
public class TrailListener implements Listener {

    private final CustomEffects plugin;
    private final TrailService trailService;
    /**
     * Holds -1 while no timer is scheduled; stopRendering checks it before cancelling.
     */
    private int taskId = -1;
    /**
     * Goes up by one per task run, which is every 2 game ticks. Path expiry times are stored in
     * these units, and checks such as tickCounter % 4 == 0 limit auras to every 4th run, that is
     * every 8 game ticks.
     */
    private int tickCounter = 0;
    /**
     * Orbit phase in radians for each player. It grows by 0.3 per task run and drives all the
     * angle-based renderers.
     */
    private final Map<UUID, Double> trailAngles = new HashMap<>();
    /**
     * Holds a ring's count of displays for each orbit ring, one ring after another.
     * renderHeadRings and updateDisplayVisibility both walk the list in this same order.
     */
    private final Map<UUID, List<ItemDisplay>> headDisplays = new HashMap<>();
    /**
     * Trail id each player's display list was built for, so switching trails forces a rebuild.
     */
    private final Map<UUID, String> headDisplayTrails = new HashMap<>();
    private final List<ImpactField> impactFields = new ArrayList<>();
    /**
     * Outer key is the player; inner key is "world:x:y:z" of the replaced floor block.
     */
    private final Map<UUID, Map<String, PathBlock>> pathBlocks = new HashMap<>();
    /**
     * Time of each player's last skull launch, in epoch milliseconds.
     */
    private final Map<UUID, Long> lastAttacks = new HashMap<>();
    /**
     * Maps a launched skull's entity id to the trail that fired it; onAttackHit removes the entry.
     */
    private final Map<UUID, Trail> attackSkulls = new HashMap<>();
    /**
     * When not null, spawnParticle, spawnColoredParticle and renderRainbowSpiral send particles
     * only to this player. Callers set it before drawing for one viewer and reset it to null
     * afterwards. While it is null, particles go to the whole world.
     */
    private Player particleViewer;

    public TrailListener(CustomEffects plugin, TrailService trailService) {
        this.plugin = plugin;
        this.trailService = trailService;
    }

    public void startRendering() {
        // Starts at once and repeats every 2 game ticks. Expired fields and paths are cleared
        // before any trail is drawn in the same run.
        taskId = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            tickCounter++;
            tickImpactFields();
            tickPathBlocks();

            for (Player player : Bukkit.getOnlinePlayers()) {
                Trail trail = trailService.getActiveTrail(player.getUniqueId());
                if (trail == null || !trail.isEnabled()) {
                    // Drops the head displays as soon as the trail is gone or disabled. This does
                    // nothing for players who have none.
                    removeHeadDisplays(player.getUniqueId());
                    continue;
                }
                // The first compute for a player yields 0.0, and each later run adds 0.3, so after
                // 10 runs the angle is 3.0 radians.
                double angle = trailAngles.compute(player.getUniqueId(), (k, v) -> v == null ? 0.0 : v + 0.3);
                renderTrail(player, trail, angle);
                // Read after renderTrail, because renderTrail may have replaced the list with new
                // displays.
                List<ItemDisplay> displays = headDisplays.get(player.getUniqueId());
                if (displays != null) {
                    updateDisplayVisibility(player, trail, displays);
                }
            }
        }, 0L, 2L).getTaskId();
    }

    public void stopRendering() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }
        // Iterates a copy of the keys, because removeHeadDisplays deletes from headDisplays and
        // would otherwise break the iteration.
        new ArrayList<>(headDisplays.keySet()).forEach(this::removeHeadDisplays);
        // Puts back every field's blocks and removes its displays before the list is emptied.
        impactFields.forEach(this::removeImpactField);
        impactFields.clear();
        // Restores every player's path tiles; the empty map afterwards means none are tracked.
        pathBlocks.values().forEach(paths -> paths.values().forEach(this::restorePathBlock));
        pathBlocks.clear();
    }

    @EventHandler
    public void onTrailWalk(PlayerMoveEvent event) {
        // Only a change of block coordinates counts. Turning the head or moving within one block
        // lays no tiles.
        if (event.getFrom().getBlockX() == event.getTo().getBlockX()
                && event.getFrom().getBlockY() == event.getTo().getBlockY()
                && event.getFrom().getBlockZ() == event.getTo().getBlockZ()) {
            return;
        }

        Player player = event.getPlayer();
        Trail trail = trailService.getActiveTrail(player.getUniqueId());
        // Paths are laid only for HEAD_VERTICAL_ORBIT trails that have path enabled.
        if (trail == null || !trail.isEnabled() || trail.getTrailType() != Trail.TrailType.HEAD_VERTICAL_ORBIT || !trail.isPathEnabled()) {
            return;
        }

        Map<String, PathBlock> playerPath = pathBlocks.computeIfAbsent(player.getUniqueId(), ignored -> new HashMap<>());
        // The block directly under the player's feet is the centre tile.
        Block base = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
        // Integer division gives the square's half width: width 3 or 4 gives radius 1 (a 3×3
        // square), and width 1 gives radius 0 (one tile).
        int radius = trail.getPathWidth() / 2;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (trail.isPathNatural() && shouldSkipNaturalBlock(base, dx, dz, radius)) {
                    continue;
                }
                // Every tile uses the centre tile's Y, so the square stays flat and does not
                // follow slopes.
                Block floor = base.getWorld().getBlockAt(base.getX() + dx, base.getY(), base.getZ() + dz);
                placePathBlock(player, trail, playerPath, floor);
            }
        }
    }

    /**
     * Decides from the position alone whether a tile is left out, so stepping on the same block
     * again always gives the same ragged pattern. The centre tile is never skipped. floorMod keeps
     * the value in 0..10 even when the seed is negative. A tile is dropped when the value is 0 or
     * 1, and a corner tile also when the value is below 7. For base (0, 0), radius 1 and offset
     * (-1, -1), the seed is -582 and floorMod gives 1, so that corner is skipped.
     */
    private boolean shouldSkipNaturalBlock(Block base, int dx, int dz, int radius) {
        if (dx == 0 && dz == 0) {
            return false;
        }
        // Each coordinate is multiplied by a long literal, so the product is computed in long and
        // cannot overflow int.
        long seed = base.getX() * 73428767L + base.getZ() * 912931L + dx * 193L + dz * 389L;
        int value = Math.floorMod(seed, 11);
        return value < 2 || (Math.abs(dx) == radius && Math.abs(dz) == radius && value < 7);
    }

    private void placePathBlock(Player player, Trail trail, Map<String, PathBlock> playerPath, Block floor) {
        String key = floor.getWorld().getName() + ":" + floor.getX() + ":" + floor.getY() + ":" + floor.getZ();
        // The key includes the world name, so equal coordinates in different worlds stay apart. A
        // tile already held by this player is never overwritten, which keeps its first saved
        // original. Non-solid floors such as air or fluids, and blocks that keep a block entity
        // such as a chest, are left alone.
        if (playerPath.containsKey(key) || !floor.getType().isSolid() || floor.getState() instanceof TileState) {
            return;
        }

        // The snapshot is cloned before the block changes, so restorePathBlock can put back the
        // exact previous state.
        BlockData original = floor.getBlockData().clone();
        // Passing false to setType skips the physics update for neighbouring blocks.
        floor.setType(trail.getFieldBlockMaterial(), false);
        // The top display sits at the tile's centre in X and Z, raised by the trail's top height
        // plus offset.
        Location topLocation = floor.getLocation().add(0.5, trail.getPathTopHeight() + trail.getPathBlockHeightOffset(), 0.5);
        ItemDisplay top = player.getWorld().spawn(topLocation, ItemDisplay.class);
        top.setItemStack(createPathTopItem(trail));
        top.setItemDisplayTransform(ItemDisplay.ItemDisplayTransform.FIXED);
        top.setBillboard(Display.Billboard.FIXED);
        top.setTransformation(new Transformation(
                new Vector3f(),
                new Quaternionf(),
                new Vector3f(trail.getPathTopScale(), trail.getPathTopScale(), trail.getPathTopScale()),
                new Quaternionf()
        ));
        // The expiry is in tickCounter units, so a path duration of 20 lasts 40 game ticks. The
        // placed material is kept so the restore can check that the block was not changed since.
        playerPath.put(key, new PathBlock(floor, original, trail.getFieldBlockMaterial(), top, tickCounter + trail.getPathDuration()));
    }

    @EventHandler
    public void onTrailAttack(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Trail trail = trailService.getActiveTrail(player.getUniqueId());
        if (!event.getAction().isLeftClick() || trail == null || !trail.isEnabled() || !trail.isAttackEnabled()) {
            return;
        }
        // At most one skull per attack-cooldown milliseconds for each player.
        long now = System.currentTimeMillis();
        Long lastAttack = lastAttacks.get(player.getUniqueId());
        // With a cooldown of 1000, a last launch at 5000 and now at 5800, the gap is 800, which is
        // under 1000, so the click is ignored. At 6000 it passes.
        if (lastAttack != null && now - lastAttack < trail.getAttackCooldown()) {
            return;
        }
        // The new timestamp is saved before launching, so the cooldown starts from this click.
        lastAttacks.put(player.getUniqueId(), now);
        // The skull's velocity is the player's look direction scaled by the trail's attack speed.
        WitherSkull skull = player.launchProjectile(WitherSkull.class, player.getLocation().getDirection().multiply(trail.getAttackSpeed()));
        skull.setYield(trail.getAttackYield());
        skull.setIsIncendiary(trail.isAttackIncendiary());
        // Keeps the trail as it was at launch, so the field is built from the firing trail even if
        // the player switches trails before impact.
        attackSkulls.put(skull.getUniqueId(), trail);
    }

    @EventHandler
    public void onAttackHit(ProjectileHitEvent event) {
        // Removing the entry means each skull spawns at most one field. Projectiles this class did
        // not launch find no entry and are ignored.
        Trail trail = attackSkulls.remove(event.getEntity().getUniqueId());
        if (trail != null && trail.isFieldEnabled() && event.getEntity().getShooter() instanceof Player shooter) {
            // A block hit centres the field on that block in X and Z. An entity hit uses the
            // skull's own position.
            Location impact = event.getHitBlock() != null
                    ? event.getHitBlock().getLocation().add(0.5, 0.0, 0.5)
                    : event.getEntity().getLocation();
            // The shooter's id becomes the field's owner, so onQuit can remove the field.
            spawnImpactField(impact, trail, shooter.getUniqueId());
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        plugin.getTrailService().loadPlayerTrails(player.getUniqueId());
        plugin.getPlayerSettingsService().loadPlayerSettings(player.getUniqueId());
        // Restarts the orbit phase at zero for a newly joined player.
        trailAngles.put(player.getUniqueId(), 0.0);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // Removes the leaving player's displays, fields and path tiles before the services unload
        // their data.
        removeHeadDisplays(uuid);
        // removeIf both undoes each owned field and drops it from the list in one pass.
        impactFields.removeIf(field -> {
            if (field.owner().equals(uuid)) {
                removeImpactField(field);
                return true;
            }
            return false;
        });
        Map<String, PathBlock> paths = pathBlocks.remove(uuid);
        if (paths != null) {
            paths.values().forEach(this::restorePathBlock);
        }
        plugin.getTrailService().unloadPlayerTrails(uuid);
        plugin.getPlayerSettingsService().unloadPlayerSettings(uuid);
        trailAngles.remove(uuid);
    }

    private void renderTrail(Player player, Trail trail, double angle) {
        // The particle origin is 0.1 above the player's feet; head-orbit trails ignore it.
        Location loc = player.getLocation().add(0, 0.1, 0);
        World world = player.getWorld();

        switch (trail.getTrailType()) {
            // The three head-orbit types use item displays; every other type is drawn as
            // particles.
            case HEAD_ORBIT, HEAD_HORIZONTAL_ORBIT, HEAD_VERTICAL_ORBIT -> renderHeadRings(player, trail, angle);
            default -> renderParticleTrailForViewers(player, trail, angle, loc, world);
        }
    }

    private void renderParticleTrailForViewers(Player owner, Trail trail, double angle, Location loc, World world) {
        // The owner is among the viewers too, so players see their own trail only if their own
        // settings allow it. Renderers that use Random draw new values for each viewer.
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (!canViewerSee(owner, viewer) || !plugin.getPlayerSettingsService().getSettings(viewer.getUniqueId()).isParticlesEnabled()) {
                continue;
            }
            particleViewer = viewer;
            Particle particle = trail.getParticle();
            int count = trail.getCount();
            switch (trail.getTrailType()) {
                case HELIX -> renderHelix(world, loc, particle, trail.getParticleColor(), angle, count);
                case ORBIT -> renderOrbit(world, loc, particle, trail.getParticleColor(), angle, count);
                case FLAME_AURA -> renderFlameAura(world, loc, particle, count);
                case DRAGON_BREATH -> renderDragonBreath(world, loc, particle, count);
                case SNOW_TRAIL -> renderSnowTrail(world, loc, count);
                case RAINBOW_SPIRAL -> renderRainbowSpiral(world, loc, angle, count);
                case LIGHTNING -> renderLightning(world, loc, particle, count);
                case PORTAL -> renderPortal(world, loc, particle, count);
                case ENCHANT_GLYPHS -> renderEnchantGlyphs(world, loc, particle, angle, count);
                case SONIC_BOOM -> renderSonicBoom(world, loc, particle, count);
                case ELECTRIC_SPARK -> renderElectricSpark(world, loc, particle, angle, count);
                case SOUL_FIRE -> renderSoulFire(world, loc, particle, count);
                case DRIPPING_OBSIDIAN -> renderDrippingObsidian(world, loc, particle, count);
                case REVERSE_PORTAL -> renderReversePortal(world, loc, particle, angle, count);
                // Types with no renderer here draw nothing.
                default -> {
                }
            }
            particleViewer = null;
        }
    }

    /**
     * The world test comes before distanceSquared, which throws for locations in different worlds;
     * && stops early. Comparing squared values avoids a square root: render distance 32 allows up
     * to 1024.
     */
    private boolean canViewerSee(Player owner, Player viewer) {
        PlayerSettings settings = plugin.getPlayerSettingsService().getSettings(viewer.getUniqueId());
        return settings.isTrailsEnabled()
                && owner.getWorld() == viewer.getWorld()
                && viewer.getLocation().distanceSquared(owner.getLocation()) <= (double) settings.getRenderDistance() * settings.getRenderDistance();
    }

    private void renderHeadRings(Player player, Trail trail, double angle) {
        UUID uuid = player.getUniqueId();
        String trailId = trail.getId();
        List<ItemDisplay> displays = headDisplays.get(uuid);
        List<OrbitRing> rings = trail.getOrbitRings();
        // The expected display count is the sum of all ring counts.
        int expectedDisplays = 0;
        for (OrbitRing ring : rings) {
            expectedDisplays += ring.getCount();
        }

        // Rebuilds all displays when the trail changed, none exist yet, the ring counts no longer
        // match, or any display is dead or in another world. This keeps the list the exact size
        // the index loop below expects.
        if (!trailId.equals(headDisplayTrails.get(uuid)) || displays == null
                || displays.size() != expectedDisplays
                || displays.stream().anyMatch(display -> display.isDead() || display.getWorld() != player.getWorld())) {
            removeHeadDisplays(uuid);
            displays = createHeadDisplays(player, trail);
            headDisplays.put(uuid, displays);
            headDisplayTrails.put(uuid, trailId);
        }

        Location playerLocation = player.getLocation();
        // For the player's yaw, (sin, -cos) points directly behind and (cos, sin) is the
        // horizontal axis at right angles to it. At yaw 0 these are (0, -1) and (1, 0).
        double yawRadians = Math.toRadians(playerLocation.getYaw());
        double behindX = Math.sin(yawRadians);
        double behindZ = -Math.cos(yawRadians);
        double rightX = Math.cos(yawRadians);
        double rightZ = Math.sin(yawRadians);

        int displayIndex = 0;
        for (int ringIndex = 0; ringIndex < rings.size(); ringIndex++) {
            OrbitRing ring = rings.get(ringIndex);
            // Animation type, direction, speed and height are fetched for each ring from the trail
            // service, so rings of one trail can animate differently.
            Trail.TrailType animationType = plugin.getTrailService().getRingAnimationType(uuid, trail, ringIndex);
            boolean vertical = animationType == Trail.TrailType.HEAD_VERTICAL_ORBIT;
            boolean horizontal = animationType == Trail.TrailType.HEAD_HORIZONTAL_ORBIT;
            int direction = plugin.getTrailService().getRingDirection(uuid, trail.getId(), ringIndex);
            double speed = plugin.getTrailService().getRingSpeed(uuid, trail.getId(), ringIndex);
            double height = plugin.getTrailService().getRingHeight(uuid, trail, ringIndex);
            // Horizontal rings centre on the player; other rings are moved behind the player by
            // the ring's behind offset.
            Location center = playerLocation.clone().add(
                    horizontal ? 0.0 : behindX * ring.getBehindOffset(),
                    height,
                    horizontal ? 0.0 : behindZ * ring.getBehindOffset()
            );

            for (int i = 0; i < ring.getCount(); i++) {
                // The base phase is scaled by the ring's orbit speed, direction and speed, and
                // slot i adds i·2π/count. With a count of 4, the slots sit at 0, π/2, π and 3π/2.
                double ringAngle = angle * ring.getOrbitSpeed() * direction * speed + i * (Math.PI * 2.0 / ring.getCount());
                Location target;

                // A vertical ring turns like a wheel in the plane of the sideways axis and up,
                // behind the player. A horizontal ring is a flat circle. The default head orbit is
                // flat with a small bob of amplitude 0.12 at 1.7 times the orbit rate.
                if (vertical) {
                    target = center.clone().add(rightX * Math.cos(ringAngle) * ring.getRadius(),
                            Math.sin(ringAngle) * ring.getRadius(),
                            rightZ * Math.cos(ringAngle) * ring.getRadius());
                } else if (horizontal) {
                    target = center.clone().add(Math.cos(ringAngle) * ring.getRadius(),
                            0.0,
                            Math.sin(ringAngle) * ring.getRadius());
                } else {
                    target = center.clone().add(Math.cos(ringAngle) * ring.getRadius(),
                            Math.sin(ringAngle * 1.7) * 0.12,
                            Math.sin(ringAngle) * ring.getRadius());
                }

                // displayIndex runs through the list in the same ring order createHeadDisplays
                // used, so each ring keeps its own heads.
                ItemDisplay display = displays.get(displayIndex++);
                display.teleport(target);
                // Yaw spins with the orbit, scaled by the ring's rotation speed. Pitch tilts by up
                // to 12 degrees on vertical rings and 8 on the default orbit, and stays flat on
                // horizontal rings.
                display.setRotation((float) Math.toDegrees(-ringAngle * ring.getRotationSpeed()),
                        horizontal ? 0.0f : (float) Math.sin(ringAngle) * (vertical ? 12.0f : 8.0f));
            }
        }

        // The particle aura appears every 4th run, at the first ring's centre only.
        if (trail.isParticlesEnabled() && tickCounter % 4 == 0 && !rings.isEmpty()) {
            OrbitRing ring = rings.get(0);
            boolean horizontal = plugin.getTrailService().getRingAnimationType(uuid, trail, 0) == Trail.TrailType.HEAD_HORIZONTAL_ORBIT;
            Location aura = playerLocation.clone().add(
                    horizontal ? 0.0 : behindX * ring.getBehindOffset(),
                    plugin.getTrailService().getRingHeight(uuid, trail, 0),
                    horizontal ? 0.0 : behindZ * ring.getBehindOffset()
            );
            spawnAuraForViewers(player, aura, trail.getParticle(), trail.getParticleColor());
        }

    }

    /**
     * Builds one field: a ring of head displays, an optional ring of swapped blocks, and a record
     * that tickImpactFields later expires.
     */
    private void spawnImpactField(Location impact, Trail trail, UUID owner) {
        List<Display> displays = new ArrayList<>(trail.getFieldCount());
        Map<Block, BlockData> replacedBlocks = new LinkedHashMap<>();
        Location center = impact.clone();
        // The field floats one block above the impact block's Y, plus the trail's height offset.
        center.setY(impact.getBlockY() + 1 + trail.getFieldHeightOffset());
        OrbitRing firstRing = trail.getFirstRing();
        // Heads use the trail's first ring at 55% of its scale. With no ring, a wither skeleton
        // skull at 0.35 scale is used.
        ItemStack item = firstRing != null ? createHeadItem(firstRing) : new ItemStack(Material.WITHER_SKELETON_SKULL);
        float scale = firstRing != null ? firstRing.getScale() * 0.55f : 0.35f;

        for (int i = 0; i < trail.getFieldCount(); i++) {
            // Items are spread evenly around a circle of the field radius, 0.2 above the centre.
            double itemAngle = i * (Math.PI * 2.0 / trail.getFieldCount());
            Location itemLocation = center.clone().add(Math.cos(itemAngle) * trail.getFieldRadius(), 0.2, Math.sin(itemAngle) * trail.getFieldRadius());
            ItemDisplay display = impact.getWorld().spawn(itemLocation, ItemDisplay.class);
            display.setItemStack(item);
            display.setItemDisplayTransform(ItemDisplay.ItemDisplayTransform.HEAD);
            display.setBillboard(Display.Billboard.FIXED);
            // These displays never move after spawning; the durations match the settings used for
            // head displays.
            display.setInterpolationDuration(2);
            display.setTeleportDuration(2);
            display.setTransformation(new Transformation(
                    new Vector3f(),
                    new Quaternionf(),
                    new Vector3f(scale, scale, scale),
                    new Quaternionf()
            ));
            displays.add(display);
        }

        if (trail.isFieldBlockEnabled()) {
            for (int i = 0; i < trail.getFieldBlockCount(); i++) {
                double blockAngle = i * (Math.PI * 2.0 / Math.max(1, trail.getFieldBlockCount()));
                int blockX = (int) Math.floor(center.getX() + Math.cos(blockAngle) * trail.getFieldRadius());
                int blockZ = (int) Math.floor(center.getZ() + Math.sin(blockAngle) * trail.getFieldRadius());
                // Blocks are taken at the impact block's own Y, not at the raised centre, and are
                // swapped even if they are air. For a hit on block (10, 64, 20) with radius 2 and
                // 4 blocks, the centre is (10.5, 20.5), so the swapped blocks are (12,64,20),
                // (10,64,22), (8,64,20) and (10,64,18).
                Block block = impact.getWorld().getBlockAt(blockX, impact.getBlockY(), blockZ);
                // Several angles can floor to the same block on small radii; only the first
                // snapshot is kept, so the restore puts back the true original and not the field
                // material. Blocks that keep a block entity, such as a chest, are left alone.
                if (!replacedBlocks.containsKey(block) && !(block.getState() instanceof TileState)) {
                    replacedBlocks.put(block, block.getBlockData().clone());
                    block.setType(trail.getFieldBlockMaterial(), false);
                }
            }
        }

        // The field starts at zero elapsed ticks.
        impactFields.add(new ImpactField(owner, center, displays, replacedBlocks, trail, 0));
    }

    private void tickImpactFields() {
        Iterator<ImpactField> iterator = impactFields.iterator();
        while (iterator.hasNext()) {
            ImpactField field = iterator.next();
            // Adds 2 per run, so ticks counts game ticks. A field duration of 100 ends on the 50th
            // run.
            field.ticks += 2;

            // A field also ends early as soon as any of its displays is dead.
            if (field.ticks >= field.trail().getFieldDuration() || field.displays().stream().anyMatch(Display::isDead)) {
                removeImpactField(field);
                iterator.remove();
                continue;
            }

            if (tickCounter % 4 == 0) {
                // particleViewer is null here, so the aura goes to everyone in the world, whatever
                // their settings.
                worldSpawnAura(field.center().getWorld(), field.center(), field.trail().getParticle(), field.trail().getParticleColor());
            }
        }
    }

    /**
     * Runs through every player's tiles and restores those whose expiry tick has come. The
     * iterator's remove deletes entries safely during the loop.
     */
    private void tickPathBlocks() {
        for (Map<String, PathBlock> paths : pathBlocks.values()) {
            Iterator<Map.Entry<String, PathBlock>> iterator = paths.entrySet().iterator();
            while (iterator.hasNext()) {
                PathBlock path = iterator.next().getValue();
                // A tile stays while tickCounter is below its expiry and is restored on the first
                // run where it is equal or greater.
                if (tickCounter < path.expiresAt()) {
                    continue;
                }
                restorePathBlock(path);
                iterator.remove();
            }
        }
    }

    /**
     * Removes the top display if it still exists. The floor is restored only if it still holds the
     * material this path placed; a block changed by something else since then is left as it is.
     */
    private void restorePathBlock(PathBlock path) {
        if (!path.top().isDead()) {
            path.top().remove();
        }
        if (path.block().getType() == path.placedMaterial()) {
            path.block().setBlockData(path.original(), false);
        }
    }

    private void removeImpactField(ImpactField field) {
        for (Display display : field.displays()) {
            display.remove();
        }
        field.replacedBlocks().forEach((block, originalData) -> {
            // Same rule as the path restore: only blocks still holding the field material get
            // their original data back.
            if (block.getType() == field.trail().getFieldBlockMaterial()) {
                block.setBlockData(originalData, false);
            }
        });
    }

    /**
     * For each viewer, shows or hides each display, so each player sees at most their own
     * max-trail-items count. The budget is split over the rings in order: with a limit of 5 and
     * two rings of 4, the first ring gets min(4, ceil(5/2)) = 3 and the second gets min(4,
     * ceil(2/1)) = 2.
     */
    private void updateDisplayVisibility(Player owner, Trail trail, List<ItemDisplay> displays) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            PlayerSettings settings = plugin.getPlayerSettingsService().getSettings(viewer.getUniqueId());
            boolean withinDistance = viewer.getWorld() == owner.getWorld()
                    && viewer.getLocation().distanceSquared(owner.getLocation()) <= (double) settings.getRenderDistance() * settings.getRenderDistance();
            // Viewers who are out of range, in another world or have trails off get every display
            // hidden.
            boolean canSeeTrail = settings.isTrailsEnabled() && withinDistance;
            int remainingVisible = settings.getMaxTrailItems();
            int ringsRemaining = trail.getOrbitRings().size();
            int displayIndex = 0;

            for (OrbitRing ring : trail.getOrbitRings()) {
                int visibleInRing = ringsRemaining == 0 ? 0 : Math.min(ring.getCount(), (int) Math.ceil((double) remainingVisible / ringsRemaining));
                remainingVisible -= visibleInRing;
                ringsRemaining--;

                // The displayIndex check stops the loop at the end of the list if it is shorter
                // than the ring counts.
                for (int i = 0; i < ring.getCount() && displayIndex < displays.size(); i++) {
                    ItemDisplay display = displays.get(displayIndex++);
                    boolean visible = canSeeTrail && isEvenlyDistributed(i, ring.getCount(), visibleInRing);
                    if (visible) {
                        viewer.showEntity(plugin, display);
                    } else {
                        viewer.hideEntity(plugin, display);
                    }
                }
            }
        }
    }

    /**
     * Picks exactly `visible` of `total` slots, spread evenly. A slot is chosen when
     * floor((index+1)·visible/total) is larger than floor(index·visible/total). With 2 of 4, slots
     * 1 and 3 pass; with 3 of 4, slots 1, 2 and 3 pass. The long cast keeps the products from
     * overflowing.
     */
    private boolean isEvenlyDistributed(int index, int total, int visible) {
        if (visible >= total) {
            return true;
        }
        if (visible <= 0 || total <= 0) {
            return false;
        }
        return ((long) (index + 1) * visible / total) > ((long) index * visible / total);
    }

    private List<ItemDisplay> createHeadDisplays(Player player, Trail trail) {
        // getHeadCount only sets the starting capacity; the real size is the sum of ring counts.
        List<ItemDisplay> displays = new ArrayList<>(trail.getHeadCount());
        List<OrbitRing> rings = trail.getOrbitRings();

        for (OrbitRing ring : rings) {
            // All displays of one ring share the same head item built once.
            ItemStack head = createHeadItem(ring);
            int count = ring.getCount();
            for (int i = 0; i < count; i++) {
                // Each display spawns at the player and is moved into place by renderHeadRings.
                ItemDisplay display = player.getWorld().spawn(player.getLocation(), ItemDisplay.class);
                display.setItemStack(head);
                display.setItemDisplayTransform(ItemDisplay.ItemDisplayTransform.HEAD);
                display.setBillboard(Display.Billboard.FIXED);
                // The interpolation and teleport durations equal the 2-tick task period, so each
                // teleport in renderHeadRings is smoothed over the gap until the next one.
                display.setInterpolationDuration(2);
                display.setTeleportDuration(2);
                float scale = ring.getScale();
                display.setTransformation(new Transformation(
                        new Vector3f(),
                        new Quaternionf(),
                        new Vector3f(scale, scale, scale),
                        new Quaternionf()
                ));
                displays.add(display);
            }
        }

        return displays;
    }

    /**
     * A skull texture takes priority over a skull owner. Custom model data is applied only when no
     * skull profile was set.
     */
    private ItemStack createHeadItem(OrbitRing ring) {
        ItemStack head = new ItemStack(ring.getMaterial());

        if (head.getItemMeta() instanceof SkullMeta skullMeta
                && ((ring.getSkullTexture() != null && !ring.getSkullTexture().isBlank())
                || (ring.getSkullOwner() != null && !ring.getSkullOwner().isBlank()))) {
            // The texture goes on a profile with a random id and the property name "textures".
            PlayerProfile profile = Bukkit.createProfile(UUID.randomUUID());
            if (ring.getSkullTexture() != null && !ring.getSkullTexture().isBlank()) {
                profile.setProperty(new ProfileProperty("textures", ring.getSkullTexture()));
            } else {
                profile = Bukkit.createProfile(Bukkit.getOfflinePlayer(ring.getSkullOwner()).getUniqueId(), ring.getSkullOwner());
            }
            skullMeta.setPlayerProfile(profile);
            head.setItemMeta(skullMeta);
        } else if (ring.getCustomModelData() > 0 && head.getItemMeta() != null) {
            ItemMeta meta = head.getItemMeta();
            meta.setCustomModelData(ring.getCustomModelData());
            head.setItemMeta(meta);
        }

        return head;
    }

    /**
     * Unlike the head item, this one can get both custom model data and a skull profile. The meta
     * is written back only when it exists.
     */
    private ItemStack createPathTopItem(Trail trail) {
        ItemStack item = new ItemStack(trail.getPathTopMaterial());
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            if (trail.getPathTopCustomModelData() > 0) {
                meta.setCustomModelData(trail.getPathTopCustomModelData());
            }
            if (meta instanceof SkullMeta skullMeta
                    && ((trail.getPathTopSkullTexture() != null && !trail.getPathTopSkullTexture().isBlank())
                    || (trail.getPathTopSkullOwner() != null && !trail.getPathTopSkullOwner().isBlank()))) {
                PlayerProfile profile = Bukkit.createProfile(UUID.randomUUID());
                if (trail.getPathTopSkullTexture() != null && !trail.getPathTopSkullTexture().isBlank()) {
                    profile.setProperty(new ProfileProperty("textures", trail.getPathTopSkullTexture()));
                } else {
                    profile = Bukkit.createProfile(Bukkit.getOfflinePlayer(trail.getPathTopSkullOwner()).getUniqueId(), trail.getPathTopSkullOwner());
                }
                skullMeta.setPlayerProfile(profile);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Also clears the stored trail id, so the next renderHeadRings call rebuilds. Does nothing
     * when the player has no displays.
     */
    private void removeHeadDisplays(UUID uuid) {
        List<ItemDisplay> displays = headDisplays.remove(uuid);
        if (displays != null) {
            displays.forEach(display -> {
                if (!display.isDead()) {
                    display.remove();
                }
            });
        }
        headDisplayTrails.remove(uuid);
    }

    /**
     * Dust types get one coloured particle of size 0.7; other types get 2 particles with a 0.15
     * spread and 0.02 speed.
     */
    private void worldSpawnAura(World world, Location location, Particle particle, Color color) {
        if (particle == Particle.DUST || particle == Particle.DUST_COLOR_TRANSITION) {
            spawnColoredParticle(world, location, particle, color, 0.7f);
        } else {
            spawnParticle(world, particle, location, 2, 0.15, 0.15, 0.15, 0.02);
        }
    }

    /**
     * Draws one aura for each viewer who passes the same checks as particle trails.
     */
    private void spawnAuraForViewers(Player owner, Location location, Particle particle, Color color) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (!canViewerSee(owner, viewer) || !plugin.getPlayerSettingsService().getSettings(viewer.getUniqueId()).isParticlesEnabled()) {
                continue;
            }
            particleViewer = viewer;
            worldSpawnAura(owner.getWorld(), location, particle, color);
            particleViewer = null;
        }
    }

    /**
     * Routes a particle to the current viewer if one is set, otherwise to the whole world.
     */
    private void spawnParticle(World world, Particle particle, Location location, int count,
                               double offsetX, double offsetY, double offsetZ, double extra) {
        if (particleViewer != null) {
            particleViewer.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra);
        } else {
            world.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra);
        }
    }

    /**
     * A field's live state. ticks is the only mutable member and counts game ticks since spawn.
     * The trail is kept so that expiry and restore read its duration, particle and block material.
     */
    private static final class ImpactField {
        private final UUID owner;
        private final Location center;
        private final List<Display> displays;
        private final Map<Block, BlockData> replacedBlocks;
        private final Trail trail;
        private int ticks;

        private ImpactField(UUID owner, Location center, List<Display> displays,
                            Map<Block, BlockData> replacedBlocks, Trail trail, int ticks) {
            this.owner = owner;
            this.center = center;
            this.displays = displays;
            this.replacedBlocks = replacedBlocks;
            this.trail = trail;
            this.ticks = ticks;
        }

        private UUID owner() {
            return owner;
        }

        private Location center() {
            return center;
        }

        private List<Display> displays() {
            return displays;
        }

        private Map<Block, BlockData> replacedBlocks() {
            return replacedBlocks;
        }

        private Trail trail() {
            return trail;
        }
    }

    /**
     * One replaced path tile: the block, its saved state, the material placed over it, its top
     * display, and its expiry in tickCounter units.
     */
    private static final class PathBlock {
        private final Block block;
        private final BlockData original;
        private final Material placedMaterial;
        private final ItemDisplay top;
        private final int expiresAt;

        private PathBlock(Block block, BlockData original, Material placedMaterial, ItemDisplay top, int expiresAt) {
            this.block = block;
            this.original = original;
            this.placedMaterial = placedMaterial;
            this.top = top;
            this.expiresAt = expiresAt;
        }

        private Block block() {
            return block;
        }

        private BlockData original() {
            return original;
        }

        private Material placedMaterial() {
            return placedMaterial;
        }

        private ItemDisplay top() {
            return top;
        }

        private int expiresAt() {
            return expiresAt;
        }
    }

    /**
     * y = (angle·0.5) mod 2 rises 0.15 per run and wraps at 2. The second strand sits opposite (a
     * + π) at height 2 − y, so the strands cross. At angle 3.0, the strands are at heights 1.5 and
     * 0.5.
     */
    private void renderHelix(World world, Location loc, Particle particle, Color color, double angle, int count) {
        double radius = 0.5;
        double height = 2.0;
        double y = (angle * 0.5) % height;

        for (int i = 0; i < count; i++) {
            double a = angle + (i * Math.PI * 2 / count);
            double x = Math.cos(a) * radius;
            double z = Math.sin(a) * radius;
            Location pLoc = loc.clone().add(x, y, z);
            spawnColoredParticle(world, pLoc, particle, color, 1.0f);

            // Double helix
            double a2 = a + Math.PI;
            double x2 = Math.cos(a2) * radius;
            double z2 = Math.sin(a2) * radius;
            Location pLoc2 = loc.clone().add(x2, height - y, z2);
            spawnColoredParticle(world, pLoc2, particle, color, 1.0f);
        }
    }

    /**
     * Particles circle at radius 1 around a height of 1.0, bobbing ±0.3 with a phase offset per
     * particle.
     */
    private void renderOrbit(World world, Location loc, Particle particle, Color color, double angle, int count) {
        double radius = 1.0;

        for (int i = 0; i < count; i++) {
            double a = angle + (i * Math.PI * 2 / count);
            double x = Math.cos(a) * radius;
            double z = Math.sin(a) * radius;
            double y = 1.0 + Math.sin(angle * 2 + i) * 0.3;
            Location pLoc = loc.clone().add(x, y, z);
            spawnColoredParticle(world, pLoc, particle, color, 1.2f);
        }
    }

    /**
     * Picks new random points in a ring 0.3 to 0.7 wide, just above the ground, on every call.
     */
    private void renderFlameAura(World world, Location loc, Particle particle, int count) {
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            double radius = 0.3 + rand.nextDouble() * 0.4;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            Location pLoc = loc.clone().add(x, 0.05, z);
            spawnParticle(world, particle, pLoc, 1, 0.02, 0.02, 0.02, 0.01);
        }
    }

    /**
     * Random points in a column of radius up to 0.6 and height up to 1.5.
     */
    private void renderDragonBreath(World world, Location loc, Particle particle, int count) {
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            double radius = rand.nextDouble() * 0.6;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            double y = rand.nextDouble() * 1.5;
            Location pLoc = loc.clone().add(x, y, z);
            spawnParticle(world, particle, pLoc, 1, 0.05, 0.05, 0.05, 0.01);
        }
    }

    /**
     * Always uses SNOWFLAKE whatever the trail's particle. Flakes start 2 to 3 blocks up with a
     * downward offset of -0.1.
     */
    private void renderSnowTrail(World world, Location loc, int count) {
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            double radius = rand.nextDouble() * 0.8;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            Location pLoc = loc.clone().add(x, 2.0 + rand.nextDouble(), z);
            spawnParticle(world, Particle.SNOWFLAKE, pLoc, 1, 0, -0.1, 0, 0.01);
        }
    }

    /**
     * Draws 3·count dust points and always uses DUST, whatever the trail's particle. Colours cycle
     * through the 7 entries, and height rises 0.15 per point, wrapping at 2.5. With a count of 2,
     * the six points sit at heights 0 to 0.75.
     */
    private void renderRainbowSpiral(World world, Location loc, double angle, int count) {
        double radius = 0.6;
        Color[] rainbow = {Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.AQUA, Color.BLUE, Color.fromRGB(128, 0, 255)};

        for (int i = 0; i < count * 3; i++) {
            double a = angle + (i * Math.PI * 2 / (count * 3));
            double y = (i * 0.15) % 2.5;
            double x = Math.cos(a) * radius;
            double z = Math.sin(a) * radius;
            Location pLoc = loc.clone().add(x, y, z);
            Color c = rainbow[i % rainbow.length];
            Particle.DustOptions data = new Particle.DustOptions(c, 1);
            if (particleViewer != null) {
                particleViewer.spawnParticle(Particle.DUST, pLoc, 1, 0, 0, 0, 0, data);
            } else {
                world.spawnParticle(Particle.DUST, pLoc, 1, 0, 0, 0, 0, data);
            }
        }
    }

    private void spawnColoredParticle(World world, Location location, Particle particle, Color color, float size) {
        // A null colour falls back to white, since dust particles require a colour. Other
        // particles take no colour data.
        Color safeColor = color != null ? color : Color.WHITE;
        // size applies only to dust. The transition uses the same colour at both ends, so it shows
        // no change of colour.
        Object data = particle == Particle.DUST_COLOR_TRANSITION
                ? new Particle.DustTransition(safeColor, safeColor, size)
                : particle == Particle.DUST ? new Particle.DustOptions(safeColor, size) : null;
        if (particleViewer != null) {
            particleViewer.spawnParticle(particle, location, 1, 0, 0, 0, 0, data);
        } else {
            world.spawnParticle(particle, location, 1, 0, 0, 0, 0, data);
        }
    }

    private void renderLightning(World world, Location loc, Particle particle, int count) {
        Random rand = new Random();
        // About one call in three draws a burst. Since each viewer gets a separate call, viewers
        // see bursts on different runs.
        if (rand.nextInt(3) == 0) { // Occasional burst
            for (int i = 0; i < count; i++) {
                double x = (rand.nextDouble() - 0.5) * 1.0;
                double z = (rand.nextDouble() - 0.5) * 1.0;
                Location pLoc = loc.clone().add(x, 0.5 + rand.nextDouble() * 1.5, z);
                spawnParticle(world, particle, pLoc, 2, 0, 0, 0, 0.5);
            }
        }
    }

    /**
     * Random points at radius 0.4 to 0.7 and height 0.3 to 1.7.
     */
    private void renderPortal(World world, Location loc, Particle particle, int count) {
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            double radius = 0.4 + rand.nextDouble() * 0.3;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            double y = 0.3 + rand.nextDouble() * 1.4;
            Location pLoc = loc.clone().add(x, y, z);
            spawnParticle(world, particle, pLoc, 1, 0.02, 0.02, 0.02, 0.1);
        }
    }

    /**
     * Draws twice count points, turning at half the orbit rate, with heights varying between 0.2
     * and 2.0.
     */
    private void renderEnchantGlyphs(World world, Location loc, Particle particle, double angle, int count) {
        for (int i = 0; i < count * 2; i++) {
            double a = angle * 0.5 + (i * Math.PI * 2 / (count * 2));
            double radius = 0.7;
            double x = Math.cos(a) * radius;
            double z = Math.sin(a) * radius;
            double y = 0.2 + (Math.sin(angle + i) * 0.5 + 0.5) * 1.8;
            Location pLoc = loc.clone().add(x, y, z);
            spawnParticle(world, particle, pLoc, 1, 0, 0, 0, 0.5);
        }
    }

    private void renderSonicBoom(World world, Location loc, Particle particle, int count) {
        Random rand = new Random();
        // About one call in two draws a pulse of particles at chest height, radius 0.3.
        if (rand.nextInt(2) == 0) { // Occasional pulse
            for (int i = 0; i < count; i++) {
                double angle = rand.nextDouble() * Math.PI * 2;
                double x = Math.cos(angle) * 0.3;
                double z = Math.sin(angle) * 0.3;
                Location pLoc = loc.clone().add(x, 1.0, z);
                spawnParticle(world, particle, pLoc, 1, 0.1, 0.1, 0.1, 0);
            }
        }
    }

    /**
     * Radius wobbles between 0.3 and 0.7, and height between 0 and 1, both driven by the shared
     * angle.
     */
    private void renderElectricSpark(World world, Location loc, Particle particle, double angle, int count) {
        for (int i = 0; i < count; i++) {
            double a = angle + (i * Math.PI * 2 / count);
            double radius = 0.5 + Math.sin(angle * 3 + i) * 0.2;
            double x = Math.cos(a) * radius;
            double z = Math.sin(a) * radius;
            double y = 0.5 + Math.sin(angle * 2 + i * 0.7) * 0.5;
            Location pLoc = loc.clone().add(x, y, z);
            spawnParticle(world, particle, pLoc, 2, 0, 0, 0, 0.3);
        }
    }

    /**
     * Random points in a tight ring 0.2 to 0.5 wide, just above the ground.
     */
    private void renderSoulFire(World world, Location loc, Particle particle, int count) {
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            double radius = 0.2 + rand.nextDouble() * 0.3;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            Location pLoc = loc.clone().add(x, 0.05, z);
            spawnParticle(world, particle, pLoc, 1, 0.01, 0.03, 0.01, 0.01);
        }
    }

    /**
     * Drops start 1.5 to 2 blocks up within radius 0.4, with a small downward offset.
     */
    private void renderDrippingObsidian(World world, Location loc, Particle particle, int count) {
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            double radius = rand.nextDouble() * 0.4;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            Location pLoc = loc.clone().add(x, 1.5 + rand.nextDouble() * 0.5, z);
            spawnParticle(world, particle, pLoc, 1, 0, -0.05, 0, 0.5);
        }
    }

    /**
     * Height counts down from 2 as the angle grows, and the radius widens with height from 0.3 to
     * 0.7. At angle 0, point 0 sits at height 2.0 with radius 0.7, and point 1 at 1.7 with radius
     * 0.64.
     */
    private void renderReversePortal(World world, Location loc, Particle particle, double angle, int count) {
        for (int i = 0; i < count; i++) {
            double a = angle + (i * Math.PI * 2 / count);
            double y = 2.0 - ((angle * 0.5 + i * 0.3) % 2.0);
            double radius = 0.3 + (y / 2.0) * 0.4;
            double x = Math.cos(a) * radius;
            double z = Math.sin(a) * radius;
            Location pLoc = loc.clone().add(x, Math.max(0, y), z);
            spawnParticle(world, particle, pLoc, 1, 0.01, 0.01, 0.01, 0.1);
        }
    }
}
