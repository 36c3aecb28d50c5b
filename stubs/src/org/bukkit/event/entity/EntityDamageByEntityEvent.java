// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/** One entity hits another; the stand-in has no damage model, so health is left alone. */
public class EntityDamageByEntityEvent extends Event {

    private final Entity damager;
    private final Entity entity;

    public EntityDamageByEntityEvent(Entity damager, Entity entity) {
        this.damager = damager;
        this.entity = entity;
    }

    public Entity getDamager() { return damager; }
    public Entity getEntity()  { return entity; }
}
