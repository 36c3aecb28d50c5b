// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Skeleton extends Mob {

    private boolean shouldBurnInDay = true;

    public Skeleton(Location location) {
        super(EntityType.SKELETON, location);
    }

    public void setShouldBurnInDay(boolean burn) { this.shouldBurnInDay = burn; }
}
