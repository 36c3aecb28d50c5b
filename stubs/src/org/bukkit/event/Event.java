// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.event;

/** Something that happened on the server, handed to every listener that handles its type. */
public class Event {
}
