package de.valrovio.languageapi.stubs;

import org.mockito.Mockito;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Console of the stand-in hosts (not a real server): reads typed lines and plays players and the
 * console. `login <name> [uuid]`, `perm <name> <permission>`, `<name> <command line>` and
 * `console <command line>`. Every message sent to a sender is printed with the sender's name.
 */
public abstract class StandInHost {

    protected final PrintStream out;
    private final Class<?> playerType;
    private final Object console;
    private final Map<String, Object> players = new HashMap<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();

    protected StandInHost(PrintStream out, Class<?> playerType, Class<?> consoleType) {
        this.out = out;
        this.playerType = playerType;
        this.console = sender(consoleType, "console", null);
    }

    protected abstract void login(Object player);

    protected abstract void command(Object sender, String commandLine);

    public void run() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                type(line);
            }
        }
    }

    /** Handles one typed line, trimmed before commands get it; an exception is printed and the host goes on. */
    public void type(String line) {
        String[] words = line.trim().split(" +", 2);
        String rest = words.length > 1 ? words[1] : "";
        try {
            if (words[0].equals("login")) {
                String[] args = rest.split(" +");
                UUID uuid = args.length > 1 ? UUID.fromString(args[1])
                        : UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[0]).getBytes(StandardCharsets.UTF_8));
                this.out.println(args[0] + " logs in with UUID " + uuid);
                Object player = sender(this.playerType, args[0], uuid);
                this.players.put(args[0], player);
                login(player);
            } else if (words[0].equals("perm")) {
                String[] args = rest.split(" +");
                this.permissions.computeIfAbsent(args[0], name -> new HashSet<>()).add(args[1]);
            } else if (words[0].equals("console")) {
                command(this.console, rest);
            } else if (this.players.containsKey(words[0])) {
                command(this.players.get(words[0]), rest);
            } else {
                this.out.println("No player " + words[0] + " is logged in");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** A player or the console of the host's API type; the console holds every permission. */
    private Object sender(Class<?> type, String name, UUID uuid) {
        return Mockito.mock(type, invocation -> {
            Object[] args = invocation.getArguments();
            switch (invocation.getMethod().getName()) {
                case "getName":
                    return name;
                case "getUniqueId":
                    return uuid;
                case "hasPermission":
                    return uuid == null || this.permissions.getOrDefault(name, Set.of()).contains(args[0]);
                case "sendMessage":
                    this.out.println(name + ": " + text(args[0]));
                    return null;
                default:
                    // Every other method gives Mockito's default (null, zero, false or empty),
                    // where a real player or console returns real values.
                    return Mockito.RETURNS_DEFAULTS.answer(invocation);
            }
        });
    }

    /** A message as text: a String, or the plain text of a chat component or an array of them. */
    private static String text(Object message) {
        if (message.getClass().isArray()) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < Array.getLength(message); i++) {
                text.append(text(Array.get(message, i)));
            }
            return text.toString();
        }
        return message instanceof String ? (String) message : ((net.md_5.bungee.api.chat.BaseComponent) message).toPlainText();
    }

}
