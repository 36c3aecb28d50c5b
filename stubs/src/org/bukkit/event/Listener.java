// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.event;

/** A class whose @EventHandler methods take events. */
public interface Listener {
}
