// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/** Base of a plugin's main class; the server sets it up from plugin.yml before onEnable. */
public class JavaPlugin {

    private Server server;
    private String name;
    private File dataFolder;
    private URLClassLoader loader;
    private Logger logger;
    private FileConfiguration config;

    /** Stand-in only: called by the server once, before onEnable. */
    public final void init(Server server, String name, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.loader = loader;
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + name + "] " + record.getLevel() + ": " + record.getMessage()
                        + (record.getThrown() != null ? " - " + record.getThrown() : ""));
            }

            @Override
            public void flush() { }

            @Override
            public void close() { }
        });
    }

    public void onEnable() { }

    public void onDisable() { }

    /** Gets the commands that plugin.yml names for this plugin. */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer()    { return server; }
    public String getName()      { return name; }
    public Logger getLogger()    { return logger; }

    /** plugins/NAME/config.yml, read once, with the plugin's own config.yml for missing keys. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration(new File(dataFolder, "config.yml"), getResource("config.yml"));
        }
        return config;
    }

    /** Copies the plugin's own config.yml into its data folder when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getResource("config.yml")) {
            if (in == null) throw new IllegalArgumentException("The plugin has no config.yml");
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + file, e);
        }
    }

    /** A file from the plugin's own jar, or null. */
    public InputStream getResource(String filename) {
        URL url = loader.findResource(filename);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** The plugin whose class loader loaded the class. */
    public static JavaPlugin getProvidingPlugin(Class<?> type) {
        for (JavaPlugin plugin : Bukkit.getServer().getPluginManager().getPlugins()) {
            if (plugin.getClass().getClassLoader() == type.getClassLoader()) return plugin;
        }
        throw new IllegalArgumentException(type.getName() + " is not provided by a plugin");
    }
}
