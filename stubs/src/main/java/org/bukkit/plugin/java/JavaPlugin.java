package org.bukkit.plugin.java;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import java.util.Map;

/**
 * Stand-in for the Bukkit API's JavaPlugin: the base of a plugin's main class.
 */
public abstract class JavaPlugin implements Plugin {

    private PluginDescriptionFile description;
    private Map<String, PluginCommand> commands;

    /** Called by the stand-in server before onEnable, with what it read from plugin.yml. */
    public final void init(PluginDescriptionFile description, Map<String, PluginCommand> commands) {
        this.description = description;
        this.commands = commands;
    }

    public void onEnable() {
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return this.description;
    }

    /** The command that plugin.yml lists under this name, or null. */
    public PluginCommand getCommand(String name) {
        // Plain map lookup; Bukkit also tries the plugin-name-prefixed alias.
        return this.commands.get(name.toLowerCase());
    }

}
