// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * A plain server with one flat world "world". It loads plugins from their jar (or class folder),
 * runs their tasks tick by tick and prints what players are told and what happens in the world.
 */
public class Server {

    private final File folder;
    private final PrintStream out;
    private final World world = new World(this, "world");
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    /** Stand-in only: a server in the given folder (plugins go to folder/plugins) printing to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    // ─── Plugins ──────────────────────────────────────────────────────────

    /**
     * Stand-in only: reads plugin.yml from the jar, loads the main class in a class loader of its
     * own, takes its commands and permissions, and enables it.
     */
    public JavaPlugin loadPlugin(File jar) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) throw new IOException("No plugin.yml in " + jar);
        Map<?, ?> yml;
        try (InputStream in = descriptor.openStream()) {
            yml = new Yaml().load(in);
        }
        String name = String.valueOf(yml.get("name"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(yml.get("main")))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(new File(folder, "plugins"), name), loader);
        section(yml, "commands").keySet().forEach(command -> commands.put(command.toString(), plugin));
        section(yml, "permissions").forEach((permission, value) ->
                permissionDefaults.put(permission.toString(),
                        String.valueOf(value instanceof Map<?, ?> map ? map.get("default") : null)));
        pluginManager.addPlugin(plugin);
        print("Enabling " + name);
        plugin.onEnable();
        return plugin;
    }

    private static Map<?, ?> section(Map<?, ?> yml, String key) {
        return yml.get(key) instanceof Map<?, ?> section ? section : Map.of();
    }

    /** Stand-in only: disables every plugin. */
    public void stop() {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            print("Disabling " + plugin.getName());
            plugin.onDisable();
        }
    }

    /** Stand-in only: a declared permission has its default (true, false, op, not op), else op only. */
    public boolean getPermissionDefault(String permission, boolean op) {
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    // ─── Ticks and output ─────────────────────────────────────────────────

    /** Stand-in only: one tick, 1/20 of a second on a running server. */
    public void tick() {
        scheduler.tick();
    }

    /** Stand-in only: one line on the console. */
    public void print(String line) {
        out.println(line);
    }

    // ─── Players ──────────────────────────────────────────────────────────

    /** Stand-in only: the player joins at (0.5, 64, 0.5) in "world", looking along +Z. */
    public Player join(String name) {
        if (getPlayerExact(name) != null) throw new IllegalArgumentException(name + " is already online");
        Player player = new Player(this, name, new Location(world, 0.5, 64, 0.5));
        players.put(player.getUniqueId(), player);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Stand-in only: the player leaves the game and the world. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
        player.setOnline(false);
        world.removeEntity(player);
        print(player.getName() + " left the game");
    }

    /** Stand-in only: the player clicks in the air with the held item; gives back the event. */
    public PlayerInteractEvent click(Player player, Action action) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action);
        pluginManager.callEvent(event);
        return event;
    }

    /** Stand-in only: the player hits the entity. */
    public void hit(Player player, Entity entity) {
        pluginManager.callEvent(new EntityDamageByEntityEvent(player, entity));
    }

    /** Runs "/label args..." for the sender through the plugin whose plugin.yml names it. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        String label = parts[0].toLowerCase();
        JavaPlugin plugin = commands.get(label);
        if (plugin == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        return plugin.onCommand(sender, new Command(), label, args);
    }

    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    // ─── World ────────────────────────────────────────────────────────────

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Entity getEntity(UUID uuid) {
        return world.getEntity(uuid);
    }

    public BukkitScheduler getScheduler()     { return scheduler; }
    public PluginManager getPluginManager()   { return pluginManager; }
}
