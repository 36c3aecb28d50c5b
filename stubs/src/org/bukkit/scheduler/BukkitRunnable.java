// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        plugin.getServer().getScheduler().runTaskTimer(plugin, this, delay, period);
    }
}
