// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {

    private final World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0f, 0f);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld()  { return world; }
    public double getX()     { return x; }
    public double getY()     { return y; }
    public double getZ()     { return z; }
    public float getYaw()    { return yaw; }
    public float getPitch()  { return pitch; }

    public void setYaw(float yaw)     { this.yaw = yaw; }
    public void setPitch(float pitch) { this.pitch = pitch; }

    /** Unit vector of the view: yaw 0 looks along +Z, yaw 90 along -X, pitch 90 straight down. */
    public Vector getDirection() {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        double horizontal = Math.cos(pitchRad);
        return new Vector(-horizontal * Math.sin(yawRad), -Math.sin(pitchRad), horizontal * Math.cos(yawRad));
    }

    /** Moves this location in place and returns it. */
    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Location add(Vector vector) {
        return add(vector.getX(), vector.getY(), vector.getZ());
    }

    /**
     * Unlike Bukkit, which throws IllegalArgumentException for a location in another world, this
     * stub measures across worlds without a check.
     */
    public double distance(Location other) {
        return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }

    public Block getBlock() {
        return new Block(world, (int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw, pitch);
    }

    @Override
    public String toString() {
        // Prints only the coordinates, to two decimals, unlike Bukkit's Location, whose text also
        // gives the world, yaw and pitch.
        return String.format("(%.2f, %.2f, %.2f)", x, y, z);
    }
}
