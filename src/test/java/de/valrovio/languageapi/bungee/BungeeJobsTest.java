package de.valrovio.languageapi.bungee;

import de.valrovio.languageapi.HostJobsTest;
import de.valrovio.languageapi.stubs.BungeeProxy;
import de.valrovio.languageapi.stubs.StandInHost;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.api.plugin.PluginManager;
import org.mockito.Mockito;
import org.yaml.snakeyaml.Yaml;

import java.io.InputStream;

class BungeeJobsTest extends HostJobsTest {

    // bungeecord-api takes one ProxyServer per JVM.
    private static BungeeProxy proxy;
    private static BungeeLanguage plugin;

    /**
     * The plugin's classes come from the class path here, not through bungeecord-api's
     * PluginClassloader, so a Mockito instance with bungee.yml's description runs the real onEnable.
     */
    @Override
    protected StandInHost start() throws Exception {
        // The proxy is created once per JVM, so later starts reuse it along with whatever the
        // previous plugin registered.
        if (proxy == null) {
            proxy = new BungeeProxy(out);
        }
        PluginManager manager = ProxyServer.getInstance().getPluginManager();
        // Drops the previous instance's commands and listeners, so each typed line reaches only
        // the newest one.
        if (plugin != null) {
            manager.unregisterCommands(plugin);
            manager.unregisterListeners(plugin);
        }
        plugin = Mockito.mock(BungeeLanguage.class, Mockito.CALLS_REAL_METHODS);
        try (InputStream in = getClass().getResourceAsStream("/bungee.yml")) {
            Mockito.doReturn(new Yaml().loadAs(in, PluginDescription.class)).when(plugin).getDescription();
        }
        plugin.onEnable();
        return proxy;
    }

}
