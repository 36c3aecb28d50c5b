// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Holds the loaded plugins and hands each event to the handlers of its type. */
public class PluginManager {

    private record Handler(JavaPlugin plugin, Listener listener, Method method) { }

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** Stand-in only: called by the server once a plugin is loaded. */
    public void addPlugin(JavaPlugin plugin) {
        plugins.add(plugin);
    }

    public JavaPlugin[] getPlugins() {
        return plugins.toArray(new JavaPlugin[0]);
    }

    /** Finds the listener's @EventHandler methods, each by the event type it takes. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** A handler that throws is logged, as a server does, and the others still run. */
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                handler.plugin().getLogger().log(Level.SEVERE,
                        "Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), cause);
            }
        }
    }
}
