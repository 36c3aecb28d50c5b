// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit;

public enum Material {
    AIR,
    WRITTEN_BOOK
}
