// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Zombie extends Mob {

    private boolean shouldBurnInDay = true;
    private boolean baby;

    public Zombie(Location location) {
        super(EntityType.ZOMBIE, location);
    }

    public void setShouldBurnInDay(boolean burn) { this.shouldBurnInDay = burn; }
    public void setBaby(boolean baby)           { this.baby = baby; }
}
