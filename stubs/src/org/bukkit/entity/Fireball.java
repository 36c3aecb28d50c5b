// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

/** Without physics it stays where it was launched. */
public class Fireball extends Entity {

    private Vector direction;
    private float yield = 1.0f;
    private boolean incendiary;

    public Fireball(Location location, Vector direction) {
        super(EntityType.FIREBALL, location);
        this.direction = direction.clone();
    }

    public void setDirection(Vector direction)  { this.direction = direction.clone(); }
    public float getYield()                     { return yield; }
    public void setYield(float yield)           { this.yield = yield; }
    public boolean isIncendiary()               { return incendiary; }
    public void setIsIncendiary(boolean flag)   { this.incendiary = flag; }
}
