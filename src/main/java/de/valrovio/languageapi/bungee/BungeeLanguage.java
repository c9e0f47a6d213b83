/*
 * Proxy plugin entry point: on enable it keeps itself in a static field, builds one LanguageAPI,
 * then registers the language command under two aliases and a login listener. Other classes reach
 * the shared LanguageAPI through getInstance().getLanguageAPI(), which returns null until onEnable
 * has run.
 */
package de.valrovio.languageapi.bungee;

import de.valrovio.languageapi.LanguageAPI;
import de.valrovio.languageapi.bungee.command.languageCommand;
import de.valrovio.languageapi.bungee.listener.LoginListener;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class BungeeLanguage extends Plugin {

    protected static BungeeLanguage instance;
    protected LanguageAPI languageAPI;

    @Override
    public void onEnable() {
        BungeeLanguage.instance = this;
        languageAPI = new LanguageAPI();
        this.registerCommands();
        this.registerListener();
    }

    private void registerCommands() {
        // The same command class is registered twice; each instance's getName() returns its own
        // alias for use in messages.
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new languageCommand("lang"));
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new languageCommand("language"));
    }

    private void registerListener() {
        ProxyServer.getInstance().getPluginManager().registerListener(this, new LoginListener());
    }

    public static BungeeLanguage getInstance() {
        return BungeeLanguage.instance;
    }

    public LanguageAPI getLanguageAPI() {
        return languageAPI;
    }

}
