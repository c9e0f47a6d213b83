package org.bukkit;

import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for the Bukkit API's Bukkit: the static door to the running server's plugin manager.
 */
public final class Bukkit {

    private static PluginManager pluginManager;

    public static PluginManager getPluginManager() {
        // Null until setPluginManager runs; Bukkit asks the running server instead.
        return pluginManager;
    }

    /** Called by the stand-in server as it starts. */
    public static void setPluginManager(PluginManager manager) {
        pluginManager = manager;
    }

}
