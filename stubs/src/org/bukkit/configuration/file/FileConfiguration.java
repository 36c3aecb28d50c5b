// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file read by dotted keys such as "mana.base-max". A key the file lacks is taken from the
 * defaults (the plugin's own config.yml), else the value given to the getter.
 */
public class FileConfiguration {

    private final Map<?, ?> values;
    private final Map<?, ?> defaults;

    /** Stand-in only: reads the file, if there is one, and the defaults. */
    public FileConfiguration(File file, InputStream defaults) {
        try {
            this.values = read(file.exists() ? new FileInputStream(file) : null);
            this.defaults = read(defaults);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<?, ?> read(InputStream in) throws IOException {
        if (in == null) return Map.of();
        try (in) {
            return new Yaml().load(in) instanceof Map<?, ?> map ? map : Map.of();
        }
    }

    private static Object find(Map<?, ?> root, String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) return null;
            node = map.get(key);
        }
        return node;
    }

    public Object get(String path, Object def) {
        Object value = find(values, path);
        if (value == null) value = find(defaults, path);
        return value != null ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path, def) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path, def) instanceof Number number ? number.longValue() : def;
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : null;
    }
}
