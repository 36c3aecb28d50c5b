// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;

/** A living entity that can have a target; there is no AI that acts on it. */
public class Mob extends LivingEntity {

    private LivingEntity target;

    public Mob(EntityType type, Location location) {
        super(type, location);
    }

    public LivingEntity getTarget()            { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
}
