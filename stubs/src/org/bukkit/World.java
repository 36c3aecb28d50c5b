// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Zombie;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * A flat world: every block below y=64 is stone, everything from y=64 up is air. It holds the
 * entities; effects such as particles, sounds and lightning are printed, not simulated.
 */
public class World {

    /** Length of one step when a ray is walked. */
    private static final double RAY_STEP = 0.05;

    private final Server server;
    private final String name;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private int nextEntityId = 1;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() { return name; }

    // ─── Entities ─────────────────────────────────────────────────────────

    /** Stand-in only: puts a new entity into the world and gives out its short ID. */
    public int addEntity(Entity entity) {
        entities.put(entity.getUniqueId(), entity);
        return nextEntityId++;
    }

    /** Stand-in only: called by Entity.remove. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getUniqueId());
    }

    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    /** Entities whose feet lie inside the box of the given half-extents around the centre. */
    public Collection<Entity> getNearbyEntities(Location center, double x, double y, double z) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : entities.values()) {
            Location loc = entity.getLocation();
            if (Math.abs(loc.getX() - center.getX()) <= x && Math.abs(loc.getY() - center.getY()) <= y
                    && Math.abs(loc.getZ() - center.getZ()) <= z) {
                result.add(entity);
            }
        }
        return result;
    }

    /** ZOMBIE and SKELETON give their own kind; every other living type a plain mob. */
    public Entity spawnEntity(Location location, EntityType type) {
        return switch (type) {
            case ZOMBIE -> new Zombie(location);
            case SKELETON -> new Skeleton(location);
            case COW -> new Mob(type, location);
            default -> throw new IllegalArgumentException("Cannot spawn " + type);
        };
    }

    // ─── Ray tracing ──────────────────────────────────────────────────────

    /**
     * Walks the ray from start in small steps and returns the first entity that passes the filter
     * (its box grown by raySize) or the first solid block, or null when nothing is within range.
     */
    public RayTraceResult rayTrace(Location start, Vector direction, double maxDistance,
                                   FluidCollisionMode fluidMode, boolean ignorePassable,
                                   double raySize, Predicate<Entity> filter) {
        Vector step = direction.clone().normalize().multiply(RAY_STEP);
        Location point = start.clone();
        for (double walked = 0; walked <= maxDistance; walked += RAY_STEP) {
            if (filter != null) {
                for (Entity entity : entities.values()) {
                    if (entity.isInBox(point, raySize) && filter.test(entity)) {
                        return new RayTraceResult(position(point), null, entity);
                    }
                }
            }
            Block block = point.getBlock();
            if (!block.isPassable()) {
                return new RayTraceResult(position(point), block, null);
            }
            point.add(step);
        }
        return null;
    }

    /** The first solid block along the ray, or null. */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance) {
        return rayTrace(start, direction, maxDistance, FluidCollisionMode.NEVER, true, 0.0, null);
    }

    private static Vector position(Location point) {
        return new Vector(point.getX(), point.getY(), point.getZ());
    }

    // ─── Effects (printed) ────────────────────────────────────────────────

    public void strikeLightning(Location location) {
        server.print("* lightning strikes at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        server.print("* particle " + particle + " x" + count + " at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("* sound " + sound + " at " + location + String.format(" volume %.2f pitch %.2f", volume, pitch));
    }
}
