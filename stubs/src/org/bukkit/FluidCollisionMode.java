// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit;

/** The stand-in world has no fluids, so the mode changes nothing. */
public enum FluidCollisionMode {
    NEVER
}
