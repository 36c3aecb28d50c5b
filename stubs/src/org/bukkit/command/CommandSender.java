// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.command;

/** Whoever can run a command and be told something; an entity that is no player ignores messages. */
public abstract class CommandSender {

    public void sendMessage(String message) {
    }
}
