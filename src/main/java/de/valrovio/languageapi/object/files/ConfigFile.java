/*
 * Loads config.json under plugins/LanguageAPI in the working directory, adds any missing defaults,
 * saves, then reloads.
 */
package de.valrovio.languageapi.object.files;

public class ConfigFile extends JsonFile {

    public ConfigFile() {
        super(System.getProperty("user.dir") + "?plugins?LanguageAPI?config.json");
        this.appendDefault("version", 1.1);
        this.appendDefault("default_language", "EN");
        this.appendDefault("bungeecord", false);
        this.write();
        this.load();
    }

}
