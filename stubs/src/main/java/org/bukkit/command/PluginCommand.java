package org.bukkit.command;

/**
 * Stand-in for the Bukkit API's PluginCommand: a command from plugin.yml and its executor.
 */
public final class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; without one, or when it returns false, the sender gets the usage. */
    public void execute(CommandSender sender, String label, String[] args) {
        // Bukkit also checks the permission and that the plugin is enabled.
        if (this.executor == null || !this.executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(this.usage.replace("<command>", label));
        }
    }

}
