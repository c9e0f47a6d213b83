/*
 * Runs bungeecord-api's own PluginManager over a Mockito ProxyServer; calls not set up here return
 * Mockito's empty or null defaults.
 */
package de.valrovio.languageapi.stubs;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import org.mockito.Mockito;

import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.logging.Logger;

/**
 * Stand-in for a BungeeCord proxy (not a real one): the ProxyServer that bungeecord-api's own
 * PluginManager needs, answering only what it and the plugins call, and a console of typed lines.
 */
public class BungeeProxy extends StandInHost {

    private final PluginManager pluginManager;

    public BungeeProxy(PrintStream out) {
        super(out, ProxiedPlayer.class, CommandSender.class);
        ProxyServer proxy = Mockito.mock(ProxyServer.class);
        Mockito.when(proxy.getLogger()).thenReturn(Logger.getLogger("BungeeCord"));
        this.pluginManager = new PluginManager(proxy);
        Mockito.when(proxy.getPluginManager()).thenReturn(this.pluginManager);
        Mockito.when(proxy.getPluginsFolder()).thenReturn(new File("plugins"));
        Mockito.when(proxy.getConfig()).thenReturn(Mockito.mock(ProxyConfig.class));
        Mockito.when(proxy.getDisabledCommands()).thenReturn(List.of());
        ProxyServer.setInstance(proxy);
    }

    public static void main(String[] args) throws Exception {
        BungeeProxy proxy = new BungeeProxy(System.out);
        proxy.pluginManager.detectPlugins(new File("plugins"));
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        proxy.run();
    }

    @Override
    protected void login(Object player) {
        // No target server and a do-nothing callback, unlike a real proxy's login.
        this.pluginManager.callEvent(new PostLoginEvent((ProxiedPlayer) player, null, (event, error) -> { }));
    }

    @Override
    protected void command(Object sender, String commandLine) {
        if (!this.pluginManager.dispatchCommand((CommandSender) sender, commandLine)) {
            this.out.println("Unknown command /" + commandLine);
        }
    }

}
