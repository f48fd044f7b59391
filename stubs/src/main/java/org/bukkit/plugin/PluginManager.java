// Stand-in for Paper's API.
package org.bukkit.plugin;

public interface PluginManager {
    Plugin[] getPlugins();

    Plugin getPlugin(String name);
}
