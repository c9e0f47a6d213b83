/*
 * Acts as Bukkit's plugin manager: enable() builds a plugin and its commands from plugin.yml, and
 * typed logins and commands go to the stored listeners and commands.
 */
package de.valrovio.languageapi.stubs;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Spigot server (not a real one): loads the plugins in plugins/ from their
 * plugin.yml, keeps their commands and listeners, and takes typed lines on its console.
 */
public class SpigotServer extends StandInHost implements PluginManager {

    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public SpigotServer(PrintStream out) {
        super(out, Player.class, CommandSender.class);
        Bukkit.setPluginManager(this);
    }

    public static void main(String[] args) throws Exception {
        SpigotServer server = new SpigotServer(System.out);
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.enable(new URLClassLoader(new URL[]{jar.toURI().toURL()}, SpigotServer.class.getClassLoader()));
        }
        server.run();
    }

    /** Reads plugin.yml from the loader, creates its main class, its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void enable(ClassLoader loader) throws ReflectiveOperationException, java.io.IOException {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        Map<String, PluginCommand> own = new HashMap<>();
        Map<String, Map<String, Object>> listed = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        listed.forEach((name, settings) -> {
            Object usage = settings == null ? null : settings.get("usage");
            // Aliases in plugin.yml are not read, so only command names are found, unlike Bukkit.
            own.put(name.toLowerCase(), new PluginCommand(name, usage == null ? "/<command>" : usage.toString()));
        });
        this.commands.putAll(own);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new PluginDescriptionFile(String.valueOf(yml.get("version")), List.of(String.valueOf(yml.get("author")))), own);
        plugin.onEnable();
        this.out.println("Enabled " + yml.get("name") + " v" + yml.get("version"));
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        this.listeners.add(listener);
    }

    @Override
    protected void login(Object player) {
        PlayerLoginEvent event = new PlayerLoginEvent((Player) player);
        for (Listener listener : this.listeners) {
            // Each matching @EventHandler runs in the order its listener was registered, ignoring
            // priority and ignoreCancelled, unlike Bukkit.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void command(Object sender, String commandLine) {
        String[] words = commandLine.split(" +");
        PluginCommand command = this.commands.get(words[0].toLowerCase());
        if (command == null) {
            this.out.println("Unknown command /" + words[0]);
        } else {
            command.execute((CommandSender) sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

}
