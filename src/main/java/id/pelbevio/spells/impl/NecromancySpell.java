/*
 * Summons four undead minions around the casting player to attack a living, non-player entity the
 * caster is looking at, then keeps them fighting from a repeating per-caster task. execute finds
 * the target, spawns and configures the mobs, and records their UUIDs and the target UUID in
 * static maps keyed by the caster's UUID. The task reads those maps every 10 ticks. It prunes dead
 * minions, pulls stragglers back near the caster and re-applies the stored target. The static
 * hasMinions, setMinionTarget and clearMinions methods let other code query, retarget or tear down
 * a caster's minions through the same maps.
 */
package id.pelbevio.spells.impl;

import id.pelbevio.spells.Spell;
import id.pelbevio.spells.SpellTier;
import id.pelbevio.spells.school.SpellSchool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Zombie;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.RayTraceResult;

public class NecromancySpell extends Spell {
    /**
     * Caster UUID to the UUIDs of that caster's current minions. The map is static, so all
     * instances share it, and a new cast adds its minions to the caster's earlier list.
     */
    private static final Map<UUID, List<UUID>> minionMap = new HashMap<>();
    /**
     * Caster UUID to the UUID of the entity their minions should attack. The AI task drops an
     * entry once that entity is unloaded, dead or carries a custom name containing "Minion", and
     * setMinionTarget overwrites it.
     */
    private static final Map<UUID, UUID> minionTargets = new HashMap<>();
    /** Caster UUID to the running AI task that drives all of that caster's minions. */
    private static final Map<UUID, BukkitTask> minionTasks = new HashMap<>();
    /**
     * Ray-trace reach in blocks when picking the attack target.
     */
    private static final double MAX_RANGE = 25.0;
    
    public NecromancySpell() {
        super("necromancy", "Necromancy", "Summon 2 zombies and 2 skeletons to attack enemies",
              SpellSchool.VOIDMANCY, SpellTier.ADEPT, 20, 10);
    }

    /**
     * The target is validated before anything spawns, so a miss or a player target costs no
     * entities.
     */
    @Override
    protected void execute(Player caster) {
        World world = caster.getWorld();
        Location center = caster.getLocation();
        
        List<UUID> minions = new ArrayList<>();

        LivingEntity target = getTargetEntity(caster);
        if (target == null) {
            caster.sendMessage("§cNo target! Point at an entity to attack.");
            return;
        }
        if (target instanceof Player) {
            caster.sendMessage("§cCannot attack players! Choose another target.");
            return;
        }

        String targetName = (target instanceof Player p) ? p.getName() : target.getType().name();

        // Four spawn points sit on a 3.5-block circle a quarter-turn apart: i=0 gives offset (3.5,
        // 0), i=1 roughly (0, 3.5), i=2 (-3.5, 0) and i=3 (0, -3.5). Indices 0 and 1 become
        // zombies, 2 and 3 skeletons.
        for (int i = 0; i < 4; i++) {
            double angle = (Math.PI / 2) * i;
            double x = Math.cos(angle) * 3.5;
            double z = Math.sin(angle) * 3.5;
            Location spawnLoc = center.clone().add(x, 0, z);

            EntityType type = (i < 2) ? EntityType.ZOMBIE : EntityType.SKELETON;
            String displayName = "§7Minion §8" + caster.getName();

            Entity entity = world.spawnEntity(spawnLoc, type);
            entity.setCustomName(displayName);
            entity.setCustomNameVisible(true);

            entity.setInvulnerable(true);
            entity.setSilent(true);

            // Spawn invulnerability is lifted 60 ticks later, about three seconds at the normal 20
            // ticks per second.
            Bukkit.getScheduler().runTaskLater(JavaPlugin.getProvidingPlugin(getClass()), () -> {
                entity.setInvulnerable(false);
            }, 60L);

            if (entity instanceof Zombie zombie) {
                zombie.setShouldBurnInDay(false);
                zombie.setBaby(false);
                zombie.setPersistent(true);
                // Fire resistance with an Integer.MAX_VALUE duration, amplifier 1, ambient and
                // without particles, keeps the minion from dying in fire.
                zombie.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE,
                    Integer.MAX_VALUE, 1, true, false));
            } else if (entity instanceof Skeleton skeleton) {
                skeleton.setShouldBurnInDay(false);
                skeleton.setPersistent(true);
                skeleton.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE,
                    Integer.MAX_VALUE, 1, true, false));
            }

            if (entity instanceof Mob mob) {
                mob.setTarget(target);
                mob.setPersistent(true);

                // Any exception from this call is swallowed, so the minion is still tracked and
                // targeted.
                try {
                    mob.setRemoveWhenFarAway(false);
                } catch (Exception e) {
                    // Ignore
                }
            }

            // Only the UUID is kept, and the AI task resolves the entity again each run through
            // Bukkit.getEntity.
            minions.add(entity.getUniqueId());
            world.spawnParticle(Particle.SMOKE_NORMAL, spawnLoc, 10, 0.3, 0.5, 0.3, 0.1);
            world.spawnParticle(Particle.PORTAL, spawnLoc, 5, 0.2, 0.3, 0.2, 0.05);
        }

        // Minions from an earlier cast stay tracked beside the new ones.
        minionMap.computeIfAbsent(caster.getUniqueId(), k -> new ArrayList<>()).addAll(minions);
        minionTargets.put(caster.getUniqueId(), target.getUniqueId());
        world.playSound(center, Sound.ENTITY_WARDEN_AMBIENT, 0.5f, 0.8f);
        world.playSound(center, Sound.ENTITY_ZOMBIE_INFECT, 0.3f, 1.0f);
        
        caster.sendMessage("§5§l✦ Necromancy: §e4 §5minion menyerang §e" + targetName + "§5!");

        // Starting the task last means its first run sees the updated minion and target maps.
        startMinionAI(caster);
    }

    /**
     * Traces from the eyes along the view direction for up to MAX_RANGE blocks, ignoring fluids
     * and passable blocks and widening entity boxes by 0.5. Only living entities other than the
     * caster count. A solid block hit first gives no hit entity, so the result is null.
     */
    private LivingEntity getTargetEntity(Player caster) {
        RayTraceResult rayTrace = caster.getWorld().rayTrace(
            caster.getEyeLocation(),
            caster.getEyeLocation().getDirection(),
            MAX_RANGE,
            FluidCollisionMode.NEVER,
            true,
            0.5,
            entity -> entity instanceof LivingEntity && !entity.equals(caster)
        );

        if (rayTrace != null && rayTrace.getHitEntity() instanceof LivingEntity le) {
            return le;
        }

        return null;
    }

    private void startMinionAI(Player caster) {
        // First run comes after 20 ticks, then every 10 ticks. Each run does nothing once the
        // caster has no list or is offline. The new task replaces the caster's earlier one.
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(JavaPlugin.getProvidingPlugin(getClass()), () -> {
            List<UUID> minions = minionMap.get(caster.getUniqueId());
            // Stops early if clearMinions has removed the caster's list or the caster has logged
            // off.
            if (minions == null || !caster.isOnline()) return;

            UUID targetUUID = minionTargets.get(caster.getUniqueId());
            LivingEntity currentTarget = null;

            if (targetUUID != null) {
                Entity targetEntity = Bukkit.getEntity(targetUUID);
                // An unloaded entity comes back null and a dead one fails this check, and either
                // way the stored target is forgotten.
                if (targetEntity instanceof LivingEntity le && !le.isDead()) {
                    String targetName = le.getCustomName();
                    // Minions carry a custom name containing "Minion", so this keeps minions from
                    // being sent against one another, even across casters.
                    if (targetName != null && targetName.contains("Minion")) {
                        minionTargets.remove(caster.getUniqueId());
                    } else {
                        currentTarget = le;
                    }
                } else {

                    minionTargets.remove(caster.getUniqueId());
                }
            }

            Location playerLoc = caster.getLocation();
            double followRange = 8.0;

            // Walking backwards lets remove(i) drop a dead minion without shifting entries not yet
            // visited.
            for (int i = minions.size() - 1; i >= 0; i--) {
                UUID minionId = minions.get(i);
                Entity entity = Bukkit.getEntity(minionId);

                if (entity == null || entity.isDead()) {
                    minions.remove(i);
                    continue;
                }

                if (entity instanceof Mob mob) {
                    Location entityLoc = entity.getLocation();
                    double distToPlayer = entityLoc.distance(playerLoc);

                    // With a follow range of 8, a minion 12 blocks away is teleported to a random
                    // spot 2 to 5 blocks from the caster. If no safe spot is found it stays where
                    // it is this run.
                    if (distToPlayer > followRange) {

                        Location safeLoc = findSafeLocation(entityLoc, playerLoc);
                        if (safeLoc != null) {
                            entity.teleport(safeLoc);
                        }
                    }

                    // Without a valid target every minion has its target cleared, so it stops
                    // attacking.
                    if (currentTarget != null && !currentTarget.equals(caster)) {

                        boolean isOtherMinion = false;
                        for (UUID otherMinionId : minions) {
                            if (currentTarget.getUniqueId().equals(otherMinionId)) {
                                isOtherMinion = true;
                                break;
                            }
                        }

                        if (!isOtherMinion) {
                            mob.setTarget(currentTarget);
                        } else {
                            mob.setTarget(null);
                        }
                    } else {

                        mob.setTarget(null);
                    }
                }
            }
        }, 20L, 10L);
        // Map.put returns the caster's earlier task, which is cancelled so only one task drives
        // the shared list.
        BukkitTask previous = minionTasks.put(caster.getUniqueId(), task);
        if (previous != null) previous.cancel();
    }

    /**
     * Tries up to 10 random points 2 to 5 blocks around the target at its height. A point is
     * accepted when it and the two blocks above are passable. Otherwise it scans 1 to 3 blocks
     * below for the first solid block and returns the spot on top of it when that spot and the
     * block above are passable. Returns null after 10 misses.
     */
    private Location findSafeLocation(Location current, Location target) {

        World world = current.getWorld();

        for (int attempt = 0; attempt < 10; attempt++) {

            double angle = Math.random() * 2 * Math.PI;
            double radius = 2 + Math.random() * 3;

            double x = target.getX() + Math.cos(angle) * radius;
            double z = target.getZ() + Math.sin(angle) * radius;
            double y = target.getY();

            Location testLoc = new Location(world, x, y, z);

            if (testLoc.getBlock().isPassable() &&
                testLoc.clone().add(0, 1, 0).getBlock().isPassable() &&
                testLoc.clone().add(0, 2, 0).getBlock().isPassable()) {
                return testLoc;
            }

            // Scans down from one to three blocks below. The first solid block ends the scan
            // whether or not the spot on top is free, so the next attempt picks a new random
            // point.
            for (double checkY = y - 1; checkY >= y - 3; checkY--) {
                Location belowLoc = new Location(world, x, checkY, z);
                if (!belowLoc.getBlock().isPassable()) {
                    Location spot = new Location(world, x, checkY + 1, z);
                    if (spot.getBlock().isPassable() &&
                        spot.clone().add(0, 1, 0).getBlock().isPassable()) {
                        return spot;
                    }
                    break;
                }
            }
        }

        return null;
    }
    
    /**
     * The list can still hold minions that died since the last AI run, because pruning happens
     * only inside the task.
     */
    public static boolean hasMinions(UUID playerUUID) {
        List<UUID> minions = minionMap.get(playerUUID);
        return minions != null && !minions.isEmpty();
    }
    
    /**
     * Takes effect on the next AI run. A UUID that does not resolve to a live entity is discarded
     * there.
     */
    public static void setMinionTarget(UUID playerUUID, UUID targetUUID) {
        minionTargets.put(playerUUID, targetUUID);
    }
    
    /**
     * Tracking and the AI task are dropped first, then every minion that is still loaded and alive
     * is removed from the world.
     */
    public static void clearMinions(UUID playerUUID) {
        List<UUID> minions = minionMap.remove(playerUUID);
        minionTargets.remove(playerUUID);
        BukkitTask task = minionTasks.remove(playerUUID);
        if (task != null) task.cancel();
        if (minions != null) {
            for (UUID minionId : minions) {
                Entity entity = Bukkit.getEntity(minionId);
                if (entity != null && !entity.isDead()) {
                    entity.remove();
                }
            }
        }
    }
}
