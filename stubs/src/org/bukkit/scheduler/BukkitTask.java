// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.scheduler;

/** A scheduled task; once cancelled it does not run again. */
public interface BukkitTask {

    void cancel();
}
