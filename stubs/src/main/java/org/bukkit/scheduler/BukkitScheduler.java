// Stand-in for Paper's API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    void runTaskLater(Plugin plugin, Runnable task, long delay);
}
