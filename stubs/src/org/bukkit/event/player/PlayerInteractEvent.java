// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;

/** A click with the held item; once a handler cancels it, it stays cancelled and the item is not used. */
public class PlayerInteractEvent extends Event {

    private final Player player;
    private final Action action;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, Action action) {
        this.player = player;
        this.action = action;
    }

    public Player getPlayer()   { return player; }
    public Action getAction()   { return action; }
    public boolean isCancelled()                { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
