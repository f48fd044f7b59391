// Stand-in for Paper's API and its FileConfiguration.
package org.bukkit.configuration;

import java.util.*;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
    private final Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) { this.map = map; }

    private Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

    public List<String> getStringList(String path) {
        return new ArrayList<>(get(path) instanceof List<?> list ? (List<String>) list : List.of());
    }

    /**
     * A missing path wraps null here; Bukkit returns null.
     */
    public ConfigurationSection getConfigurationSection(String path) {
        return new ConfigurationSection((Map<String, Object>) get(path));
    }

    /**
     * The deep flag is ignored, unlike Bukkit.
     */
    public Set<String> getKeys(boolean deep) { return map.keySet(); }

    public void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        ((Map<String, Object>) get(path.substring(0, dot))).put(path.substring(dot + 1), value);
    }

    public String saveToString() { return new Yaml().dump(map); }
}
