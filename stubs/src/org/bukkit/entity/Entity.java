// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Entity extends CommandSender {

    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    private final int entityId;
    private Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean invulnerable;
    private boolean silent;
    private boolean persistent;
    private boolean dead;

    /** Puts the new entity into the world of its location. */
    protected Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
        this.entityId = location.getWorld().addEntity(this);
    }

    public UUID getUniqueId()     { return uuid; }
    public int getEntityId()      { return entityId; }
    public EntityType getType()   { return type; }
    public World getWorld()       { return location.getWorld(); }
    public boolean isDead()       { return dead; }

    /** A copy: changing it does not move the entity. */
    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location destination) {
        location = destination.clone();
        return true;
    }

    public String getCustomName()                   { return customName; }
    public void setCustomName(String name)          { this.customName = name; }
    public void setCustomNameVisible(boolean flag)  { this.customNameVisible = flag; }
    public void setInvulnerable(boolean flag)       { this.invulnerable = flag; }
    public void setSilent(boolean flag)             { this.silent = flag; }
    public void setPersistent(boolean flag)         { this.persistent = flag; }

    /** Takes the entity out of the world. */
    public void remove() {
        dead = true;
        getWorld().removeEntity(this);
    }

    /** Stand-in only: whether the point lies in this entity's box grown by the given margin. */
    public boolean isInBox(Location point, double grow) {
        double halfWidth = type.width / 2 + grow;
        return Math.abs(point.getX() - location.getX()) <= halfWidth
                && Math.abs(point.getZ() - location.getZ()) <= halfWidth
                && point.getY() >= location.getY() - grow
                && point.getY() <= location.getY() + type.height + grow;
    }

    /** Height of the eyes above the feet. */
    double eyeHeight() {
        return type == EntityType.PLAYER ? 1.62 : type.height * 0.85;
    }
}
