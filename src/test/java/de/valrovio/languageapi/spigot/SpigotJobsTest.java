/*
 * Runs the shared jobs on a new SpigotServer for each start, loading the plugin from the test
 * class path. It also checks that bungeecord: true in config.json stops the plugin from
 * registering its command and login listener.
 */
package de.valrovio.languageapi.spigot;

import de.valrovio.languageapi.Database;
import de.valrovio.languageapi.HostJobsTest;
import de.valrovio.languageapi.stubs.SpigotServer;
import de.valrovio.languageapi.stubs.StandInHost;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertNull;

class SpigotJobsTest extends HostJobsTest {

    @Override
    protected StandInHost start() throws Exception {
        SpigotServer server = new SpigotServer(out);
        server.enable(getClass().getClassLoader());
        return server;
    }

    @Test
    void withBungeecordNeitherCommandNorListenerIsRegistered() throws Exception {
        Files.writeString(this.dir.resolve("plugins/LanguageAPI/config.json"), "{\"bungeecord\": true}");
        restart();
        answers("console lang list", "console", "/lang");
        // Bob logs in with a UUID derived from his name; no stored row means no listener ran.
        type("login Bob");
        assertNull(Database.value("SELECT uuid FROM users WHERE playername = 'Bob'"));
    }

}
