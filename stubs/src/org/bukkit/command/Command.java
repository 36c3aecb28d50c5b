// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.command;

/** A command that a plugin declares in its plugin.yml. */
public class Command {
}
