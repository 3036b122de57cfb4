// Stand-in for the Paper server: a section of a YAML config, keys in file order, read by dotted paths.
// A getter given its own default returns that default for a missing path; the others fall back to the
// config's defaults (see FileConfiguration.setDefaults).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    protected ConfigurationSection(Map<?, ?> map) {
        map.forEach((key, value) -> values.put(String.valueOf(key),
                value instanceof Map<?, ?> child ? new ConfigurationSection(child) : value));
    }

    /** Where a path missing here is looked up by the getters that take no default of their own. */
    protected ConfigurationSection getDefaultSection() {
        // Only a whole file has defaults here; Bukkit's nested sections also fall back to the
        // root's defaults at their full path.
        return null;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection child) {
                child.getKeys(true).forEach(subKey -> keys.add(key + "." + subKey));
            }
        });
        return keys;
    }

    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        Object value = values.get(dot < 0 ? path : path.substring(0, dot));
        if (dot >= 0) {
            return value instanceof ConfigurationSection child ? child.get(path.substring(dot + 1), def) : def;
        }
        return value != null ? value : def;
    }

    public Object get(String path) {
        Object value = get(path, null);
        return value != null || getDefaultSection() == null ? value : getDefaultSection().get(path);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) {
        return get(path, def) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path, def) instanceof Number number ? number.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean value ? value : def;
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            list.forEach(item -> strings.add(String.valueOf(item)));
        }
        return strings;
    }
}
