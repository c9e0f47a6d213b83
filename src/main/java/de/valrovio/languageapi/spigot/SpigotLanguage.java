/*
 * Plugin entry point: on enable it stores itself in a static field and builds the LanguageAPI. It
 * then registers the login listener and the lang and language commands, both skipped when the
 * config's bungeecord flag is true.
 */
package de.valrovio.languageapi.spigot;

import de.valrovio.languageapi.LanguageAPI;
import de.valrovio.languageapi.spigot.command.languageCommand;
import de.valrovio.languageapi.spigot.listener.LoginListener;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class SpigotLanguage extends JavaPlugin {

    protected static SpigotLanguage instance;
    protected LanguageAPI languageAPI;

    @Override
    public void onEnable() {
        // Set first so getInstance returns this plugin to any code run later in onEnable.
        instance = this;
        languageAPI = new LanguageAPI();
        registerListener();
        registerCommands();
    }

    private void registerCommands(){
        if(!languageAPI.getConfigFile().getBoolean("bungeecord")) {
            getCommand("lang").setExecutor(new languageCommand());
            getCommand("language").setExecutor(new languageCommand());
        }
    }

    private void registerListener(){
        if(!languageAPI.getConfigFile().getBoolean("bungeecord")){
            Bukkit.getPluginManager().registerEvents(new LoginListener(), this);
        }

    }

    public static SpigotLanguage getInstance(){
        return instance;
    }

    public LanguageAPI getLanguageAPI(){
        return languageAPI;
    }

}
