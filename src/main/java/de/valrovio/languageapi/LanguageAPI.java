/*
 * Builds the plugin's whole core in one constructor: it reads config.json and database.json, opens
 * the database, creates the three tables when they are absent, then loads languages and users.
 * Every construction replaces the static instance, so getInstance() returns the most recent one. A
 * database failure during setup is rethrown unchecked, so construction fails with an
 * IllegalStateException.
 */
package de.valrovio.languageapi;

import de.valrovio.languageapi.object.files.ConfigFile;
import de.valrovio.languageapi.object.files.DatabaseFile;
import de.valrovio.languageapi.object.manager.LanguageManager;
import de.valrovio.languageapi.object.manager.UserManager;
import de.valrovio.languageapi.object.mysql.MySQL;

import java.sql.SQLException;

/**
 * Core shared by both hosts: the config files, the database connection and the caches of
 * languages and users. Other plugins reach it through getInstance().
 */
public class LanguageAPI {

    /**
     * Set by each constructor call; LanguageAPITest builds a second LanguageAPI, which then
     * replaces the first here.
     */
    protected static LanguageAPI instance;

    protected ConfigFile configFile;
    protected MySQL mySQL;
    protected LanguageManager languageManager;
    protected UserManager userManager;

    public LanguageAPI() {
        // Published first, since the managers call getInstance() while they are built.
        instance = this;
        this.configFile = new ConfigFile();
        DatabaseFile databaseFile = new DatabaseFile();
        try {
            this.mySQL = new MySQL(databaseFile.getString("host"), databaseFile.getInt("port"),
                    databaseFile.getString("database"), databaseFile.getString("username"), databaseFile.getString("password"));
            // The code is the key and is at most two characters long; names are unique as well, so
            // the database refuses a second language with the same name.
            this.mySQL.addTable("languages",
                    "languageCode VARCHAR(2) NOT NULL",
                    "languageName VARCHAR(20) UNIQUE NOT NULL",
                    "PRIMARY KEY (languageCode)");
            this.mySQL.addTable("users",
                    "uuid VARCHAR(36) NOT NULL",
                    "playername VARCHAR(16) NOT NULL",
                    "PRIMARY KEY (uuid)");
            // Holds one language row per user and refers to users, so it has to be created after
            // that table; deleting a user also deletes this row.
            this.mySQL.addTable("users_language",
                    "uuid VARCHAR(36) NOT NULL",
                    "languageCode VARCHAR(2) NOT NULL",
                    "PRIMARY KEY (uuid)",
                    "FOREIGN KEY (uuid) REFERENCES users (uuid) ON DELETE CASCADE");
        } catch (SQLException e) {
            throw new IllegalStateException("Could not connect to the database named in database.json", e);
        }
        // Languages load before users, since each user resolves its language by code.
        this.languageManager = new LanguageManager();
        // The default is passed as a language code read from config.json.
        this.userManager = new UserManager(this.configFile.getString("default_language"));
    }

    public static LanguageAPI getInstance() {
        return instance;
    }

    public ConfigFile getConfigFile() {
        return this.configFile;
    }

    public MySQL getMySQL() {
        return this.mySQL;
    }

    public LanguageManager getLanguageManager() {
        return this.languageManager;
    }

    public UserManager getUserManager() {
        return this.userManager;
    }

}
