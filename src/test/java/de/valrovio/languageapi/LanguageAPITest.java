/*
 * Starts LanguageAPI twice with no host on an emptied database. The first start must write the
 * default config.json and database.json and create the three tables. What it then stores, plus a
 * default edited in config.json, must be read back by the second start.
 */
package de.valrovio.languageapi;

import de.valrovio.languageapi.object.language.Language;
import de.valrovio.languageapi.object.user.User;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LanguageAPITest {

    @Test
    void firstStartWritesDefaultsAndTablesAndSecondStartLoadsWhatItStored(@TempDir Path dir) throws Exception {
        Database.reset(dir);
        LanguageAPI first = new LanguageAPI();
        Path config = dir.resolve("plugins/LanguageAPI/config.json");
        assertTrue(Files.readString(config).contains("\"default_language\": \"EN\""));
        assertTrue(Files.readString(config).contains("\"bungeecord\": false"));
        String database = Files.readString(dir.resolve("plugins/LanguageAPI/database.json"));
        assertTrue(database.contains("\"host\": \"localhost\"") && database.contains("\"database\": \"languageapi_db\""));
        // A count of 3 means all three tables exist in languageapi_db.
        assertEquals("3", Database.value("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'languageapi_db'"
                + " AND table_name IN ('languages', 'users', 'users_language')"));

        first.getLanguageManager().addLanguage("EN", "English");
        Language english = first.getLanguageManager().getByCode("EN");
        english.getMessageManager().addMessage("welcome", "Hello there");
        UUID uuid = UUID.randomUUID();
        // Building the User is enough to store Alice; the second start finds her.
        new User(uuid, "Alice", english);
        // Only the file on disk changes between the starts, and the second ConfigFile reads the
        // edited value.
        Files.writeString(config, Files.readString(config).replace("\"EN\"", "\"DE\""));

        LanguageAPI second = new LanguageAPI();
        assertEquals("DE", second.getConfigFile().getString("default_language"));
        assertEquals("Hello there", second.getLanguageManager().getByCode("EN").getMessageManager().getByIdentifier("welcome").getMessage());
        assertEquals("Alice", second.getUserManager().getByUUID(uuid).getPlayername());
        assertEquals("English", second.getUserManager().getByUUID(uuid).getLanguage().getName());
    }

}
