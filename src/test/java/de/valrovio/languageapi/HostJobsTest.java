/*
 * Runs every plugin job as console lines typed on a host that a subclass builds in start(), then
 * checks what the host prints and what the database holds. Before each test the database and
 * working folder are emptied, the host starts, English is created from the console, the host
 * restarts and Alice logs in. So each test begins with EN as the default and Alice stored. type()
 * captures the output of one line, answers() looks for "sender: message" lines, and text() builds
 * the expected messages from EMessage.
 */
package de.valrovio.languageapi;

import de.valrovio.languageapi.object.EMessage;
import de.valrovio.languageapi.object.language.Language;
import de.valrovio.languageapi.stubs.StandInHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The plug-in's jobs, typed on a stand-in host's console; each host runs all of them.
 */
public abstract class HostJobsTest {

    /**
     * The host prints into this buffer through out; both are static, so every host that a test
     * starts writes to the same place.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected static final PrintStream out = new PrintStream(printed, true, StandardCharsets.UTF_8);
    /**
     * Random once per run; each test empties the database first, so every test registers Alice
     * anew under this same UUID.
     */
    private static final UUID ALICE = UUID.randomUUID();

    /**
     * The test's temporary folder, which Database.reset makes the working directory; plugin files
     * such as plugins/LanguageAPI/config.json are written here.
     */
    protected Path dir;
    /**
     * Replaced on each restart(); type() always goes to the latest host.
     */
    private StandInHost host;

    /** Enables the plugin on the host as the host does, on the host's console. */
    protected abstract StandInHost start() throws Exception;

    @BeforeEach
    void startWithEnglishAndAlice(@TempDir Path dir) throws Exception {
        this.dir = dir;
        Database.reset(dir);
        restart();
        type("console lang admin create EN English");
        // UserManager resolves the default language once, at start.
        restart();
        // Alice logs in after the second start, so she is stored with EN, the default in
        // config.json.
        type("login Alice " + ALICE);
    }

    protected void restart() throws Exception {
        // start() builds and enables a new host each time, and the plugin reads again what the
        // database and config files hold.
        this.host = start();
    }

    protected String type(String line) {
        // Cleared first, so the returned text holds only what this one line made the host print.
        printed.reset();
        this.host.type(line);
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Types the line and checks that the sender got each of the answers. */
    protected void answers(String line, String sender, String... answers) {
        String text = type(line);
        for (String answer : answers) {
            // Only checks that each "sender: answer" appears somewhere, so order and extra lines
            // don't matter; with no answers given, the check always passes.
            assertTrue(text.contains(sender + ": " + answer), () -> line + " printed:\n" + text + "\nnot: " + answer);
        }
    }

    /** The message's text with each placeholder followed by its replacement. */
    protected static String text(EMessage message, String... replacements) {
        // Replacements come as placeholder, value, placeholder, value. For example, ("$code",
        // "EN", "$name", "English") gives 4 / 2 = 2 pairs, {"$code","EN"} and {"$name","English"};
        // an odd last item is dropped by the integer division.
        String[][] pairs = new String[replacements.length / 2][];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new String[]{replacements[2 * i], replacements[2 * i + 1]};
        }
        return message.getMessage(pairs);
    }

    private static String languageOfAlice() throws Exception {
        // Null when Alice has no users_language row.
        return Database.value("SELECT languageCode FROM users_language WHERE uuid = ?", ALICE.toString());
    }

    @Test
    void loginRegistersANewPlayerAndStoresANewName() throws Exception {
        assertEquals("Alice", Database.value("SELECT playername FROM users WHERE uuid = ?", ALICE.toString()));
        assertEquals("EN", languageOfAlice());
        // Logging in again with the same UUID under another name updates the stored playername.
        type("login Alicia " + ALICE);
        assertEquals("Alicia", Database.value("SELECT playername FROM users WHERE uuid = ?", ALICE.toString()));
    }

    @Test
    void anotherPluginReadsAUsersLanguageAndItsMessage() {
        type("console lang admin add EN welcome Hello there");
        // The path another plugin takes: the static instance, then the user, the language, its
        // message manager and the message.
        assertEquals("Hello there", LanguageAPI.getInstance().getUserManager().getByUUID(ALICE).getLanguage()
                .getMessageManager().getByIdentifier("welcome").getMessage());
        // A Language built from an unknown code has no name.
        assertNull(new Language("XX").getName());
    }

    @Test
    void langAndLanguageGiveTheUsageHint() {
        // Alice holds no permission yet, and both lang and language answer with the alias that was
        // typed.
        answers("Alice lang", "Alice", text(EMessage.COMMANDHELP, "$command", "lang"));
        answers("Alice language", "Alice", text(EMessage.COMMANDHELP, "$command", "language"));
    }

    @Test
    void helpListsTheCommands() {
        type("perm Alice languageapi.help");
        answers("Alice lang help", "Alice", EMessage.HELPHEADER.getMessage(), text(EMessage.HELPLINE, "$command", "lang"));
    }

    @Test
    void infoShowsVersionAndAuthorOfTheDescription() {
        // Version 1.1 and author Valrovio come from the host's plugin description, either
        // plugin.yml or bungee.yml.
        answers("console lang info", "console", EMessage.INFOHEADER.getMessage(),
                text(EMessage.INFOLINE, "$version", "1.1", "$author", "Valrovio"));
    }

    @Test
    void listShowsEachLanguage() {
        type("console lang admin create DE German");
        answers("console lang list", "console", EMessage.LANGUAGELISTHEADER.getMessage(),
                text(EMessage.LANGUAGELISTLINE, "$code", "EN", "$name", "English"),
                text(EMessage.LANGUAGELISTLINE, "$code", "DE", "$name", "German"));
    }

    @Test
    void setStoresTheLanguageByCodeOrName() throws Exception {
        type("console lang admin create DE German");
        type("perm Alice languageapi.set");
        // The language is found by its code in lower case and, below, by its name in lower case.
        answers("Alice lang set de", "Alice", text(EMessage.SETLANGUAGE, "$name", "German"));
        assertEquals("DE", languageOfAlice());
        answers("Alice lang set english", "Alice", text(EMessage.SETLANGUAGE, "$name", "English"));
        assertEquals("EN", languageOfAlice());
    }

    @Test
    void defaultSetsTheConfiguredDefaultLanguage() throws Exception {
        type("console lang admin create DE German");
        type("perm Alice languageapi.*");
        type("Alice lang set DE");
        // Alice was on DE; default puts her back on the configured EN.
        answers("Alice lang default", "Alice", EMessage.SETLANGUAGETODEFAULT.getMessage());
        assertEquals("EN", languageOfAlice());
    }

    @Test
    void adminShowsTheAdminCommands() {
        // Alice has no permissions, yet the admin help is still shown.
        answers("Alice lang admin", "Alice", EMessage.HELPHEADER.getMessage(), text(EMessage.ADMINHELPLINE, "$command", "lang"));
    }

    @Test
    void adminCreateMakesALanguageThatKeepsItsMessagesOverARestart() throws Exception {
        answers("console lang admin create de German", "console", text(EMessage.CREATEDLANGUAGE, "$name", "German"));
        assertEquals("German", Database.value("SELECT languageName FROM languages WHERE languageCode = 'DE'"));
        type("console lang admin add DE welcome Hallo");
        // After a restart, the language and its message come back from the database.
        restart();
        answers("console lang admin show DE welcome", "console",
                text(EMessage.MESSAGEDISPLAY, "$key", "welcome", "$language", "German", "$message", "Hallo"));
    }

    @Test
    void adminAddStoresAMessage() throws Exception {
        answers("console lang admin add en welcome Hello there", "console", EMessage.ADDEDMESSAGE.getMessage());
        // Messages live in a table named after the language's name, English here, with
        // messageIdentifier as the key column.
        assertEquals("Hello there", Database.value("SELECT message FROM English WHERE messageIdentifier = 'welcome'"));
    }

    @Test
    void adminShowShowsTheStoredText() {
        type("console lang admin add EN welcome Hello there");
        answers("console lang admin show en welcome", "console",
                text(EMessage.MESSAGEDISPLAY, "$key", "welcome", "$language", "English", "$message", "Hello there"));
    }

    @Test
    void adminSetChangesTheText() throws Exception {
        type("console lang admin add EN welcome Hello there");
        answers("console lang admin set en welcome Hi you", "console", text(EMessage.SETMESSAGE, "$id", "welcome"));
        assertEquals("Hi you", Database.value("SELECT message FROM English WHERE messageIdentifier = 'welcome'"));
    }

    @Test
    void adminDeleteDeletesTheMessage() throws Exception {
        type("console lang admin add EN welcome Hello there");
        // delete takes the message id before the language, the other way round from add, show and
        // set.
        answers("console lang admin delete welcome en", "console", EMessage.MESSAGEDELETED.getMessage());
        assertNull(Database.value("SELECT message FROM English WHERE messageIdentifier = 'welcome'"));
        answers("console lang admin show EN welcome", "console", EMessage.MESSAGENOTEXISTS.getMessage());
    }

    @Test
    void adminDefaultChangesTheDefaultInConfigJson() throws Exception {
        type("console lang admin create DE German");
        answers("console lang admin default de", "console", text(EMessage.SETDEFAULTLANGUAGE, "$name", "German"));
        // The default is written to config.json with exactly this key and spacing.
        assertTrue(Files.readString(this.dir.resolve("plugins/LanguageAPI/config.json")).contains("\"default_language\": \"DE\""));
        type("perm Alice languageapi.default");
        // There is no restart in between, so the running plugin already uses the new default.
        type("Alice lang default");
        assertEquals("DE", languageOfAlice());
    }

    @Test
    void adminDropDropsTheLanguageItsMessagesAndItsTable() throws Exception {
        type("console lang admin create DE German");
        for (String id : new String[]{"one", "two", "three"}) {
            type("console lang admin add DE " + id + " Text " + id);
        }
        type("perm Alice languageapi.set");
        type("Alice lang set DE");
        answers("console lang admin drop de", "console", text(EMessage.DROPPEDLANGUAGE, "$name", "German"));
        assertNull(Database.value("SELECT languageName FROM languages WHERE languageCode = 'DE'"));
        // No table named German is left in any schema.
        assertEquals("0", Database.value("SELECT COUNT(*) FROM information_schema.tables WHERE table_name = 'German'"));
        assertFalse(type("console lang list").contains("German"));
        // Alice was on DE when it was dropped, and she can still set EN.
        type("Alice lang set EN");
        assertEquals("EN", languageOfAlice());
    }

    @Test
    void permissionsAreChecked() {
        answers("Alice lang list", "Alice", text(EMessage.NOPERMISSION, "$permission", "languageapi.list"));
        answers("Alice lang admin create FR French", "Alice", text(EMessage.NOPERMISSION, "$permission", "languageapi.admin.create"));
        type("perm Alice languageapi.admin.*");
        answers("Alice lang admin create FR French", "Alice", text(EMessage.CREATEDLANGUAGE, "$name", "French"));
        answers("Alice lang list", "Alice", text(EMessage.NOPERMISSION, "$permission", "languageapi.list"));
        // The wider languageapi.* finally covers list as well.
        type("perm Alice languageapi.*");
        answers("Alice lang list", "Alice", EMessage.LANGUAGELISTHEADER.getMessage());
    }

    @Test
    void theConsoleCannotSetOrResetALanguage() {
        // The console is refused set and default, and the answer names the usage of the command.
        answers("console lang set EN", "console", text(EMessage.NOCONSOLE, "$command", "lang set <language>"));
        answers("console lang default", "console", text(EMessage.NOCONSOLE, "$command", "lang default"));
    }

    @Test
    void unknownAndExistingThingsAreRefused() {
        type("perm Alice languageapi.set");
        answers("Alice lang set XX", "Alice", EMessage.LANGUAGENOTEXISTS.getMessage());
        answers("Alice lang set Klingon", "Alice", EMessage.LANGUAGENOTEXISTS.getMessage());
        answers("console lang admin add XX welcome Hi", "console", EMessage.LANGUAGENOTEXISTS.getMessage());
        answers("console lang admin show EN welcome", "console", EMessage.MESSAGENOTEXISTS.getMessage());
        type("console lang admin add EN welcome Hi");
        answers("console lang admin add EN welcome Hi", "console", EMessage.MESSAGEALREADYEXISTS.getMessage());
        // A known code typed in another case is refused, and the answer names the new name that
        // was given.
        answers("console lang admin create en Englisch", "console", text(EMessage.LANGUAGEALREADYEXISTS, "$name", "Englisch"));
        answers("console lang hello", "console", text(EMessage.UNKNWOWNARG, "$argument", "hello"));
        // For an unknown admin subcommand, only its first word is named.
        answers("console lang admin hello world", "console", text(EMessage.UNKNWOWNARG, "$argument", "hello"));
    }

}
