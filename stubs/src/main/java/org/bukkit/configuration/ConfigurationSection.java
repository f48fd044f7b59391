// Stand-in for Paper's API: YAML by dotted paths; getConfig() returns it in place of FileConfiguration.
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

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> section ? new ConfigurationSection((Map<String, Object>) section) : null;
    }

    public Set<String> getKeys(boolean deep) { return map.keySet(); }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.", 2);
        if (keys.length == 1) {
            map.put(path, value);
        } else {
            new ConfigurationSection((Map<String, Object>) map.computeIfAbsent(keys[0], key -> new LinkedHashMap<>())).set(keys[1], value);
        }
    }

    public String saveToString() { return new Yaml().dump(map); }
}
