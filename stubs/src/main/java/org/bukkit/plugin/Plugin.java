// Stand-in for the Paper server: a loaded plugin, known by its name.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
