// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the running server. */
public final class Bukkit {

    private static Server server;

    private Bukkit() { }

    public static Server getServer() { return server; }

    /** Stand-in only: a new server replaces the one before it. */
    public static void setServer(Server running) {
        server = running;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Entity getEntity(UUID uuid) {
        return server.getEntity(uuid);
    }
}
