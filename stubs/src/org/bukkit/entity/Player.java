// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.inventory.PlayerInventory;

/** What the player is told is printed to the console behind the player's name. */
public class Player extends LivingEntity {

    private final Server server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean online = true;

    public Player(Server server, String name, Location location) {
        super(EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
    }

    public String getName()               { return name; }
    public PlayerInventory getInventory() { return inventory; }
    public boolean isOnline()             { return online; }

    /** Stand-in only: called when the player leaves. */
    public void setOnline(boolean online) { this.online = online; }

    /** Players on the stand-in server are never operators. */
    public boolean isOp() {
        return false;
    }

    /** A value set for this player wins; else the default that a plugin declared. */
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        return set != null ? set : server.getPermissionDefault(permission, isOp());
    }

    /** Stand-in only: sets a permission for this player, as a permissions plugin would. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    @Override
    public void sendMessage(String message) {
        server.print(name + ": " + message);
    }

    public void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
    }

    public void sendActionBar(Component message) {
        server.print(name + " [action bar]: " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
