// Stand-in for Paper's API.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getBukkitVersion();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    void shutdown();
}
