/*
 * Loads database.json under plugins/LanguageAPI with connection defaults. Keys already in the file
 * keep their values, and the port is stored as text.
 */
package de.valrovio.languageapi.object.files;

public class DatabaseFile extends JsonFile {

    public DatabaseFile() {
        super(System.getProperty("user.dir") + "?plugins?LanguageAPI?database.json");
        this.appendDefault("host", "localhost");
        this.appendDefault("port", "3306");
        this.appendDefault("database", "languageapi_db");
        this.appendDefault("username", "root");
        this.appendDefault("password", "password123");
        this.write();
        this.load();
    }

}
