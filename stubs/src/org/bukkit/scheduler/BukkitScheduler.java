// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs each task on the tick it is due: after its delay, then every period for a timer until it
 * is cancelled.
 */
public class BukkitScheduler {

    private static final class Task {
        final JavaPlugin plugin;
        final Runnable runnable;
        final long period;
        long due;

        Task(JavaPlugin plugin, Runnable runnable, long due, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(plugin, task, currentTick + Math.max(1, delay), 0));
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        Task timer = new Task(plugin, task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(timer);
        return () -> tasks.remove(timer);
    }

    /** Stand-in only: one server tick. A task that throws is logged and keeps its schedule. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due > currentTick || !tasks.contains(task)) continue;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                task.plugin.getLogger().log(Level.WARNING, "Task of " + task.plugin.getName() + " threw", e);
            }
            if (task.period > 0) {
                task.due += task.period;
            } else {
                tasks.remove(task);
            }
        }
    }
}
