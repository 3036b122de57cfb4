// Stand-in for the Paper server: a whole config file, which may take another config as its defaults.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration extends ConfigurationSection {
    private FileConfiguration defaults;

    protected FileConfiguration(Map<?, ?> map) {
        super(map);
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    @Override
    protected ConfigurationSection getDefaultSection() {
        return defaults;
    }
}
