// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

/** A block of the flat stand-in world: stone below y=64, air from y=64 up. */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public boolean isPassable() {
        return y >= 64;
    }
}
