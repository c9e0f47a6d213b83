package org.bukkit.plugin;

import java.util.List;

/**
 * Stand-in for the Bukkit API's PluginDescriptionFile: what the server read from plugin.yml.
 */
public final class PluginDescriptionFile {

    private final String version;
    private final List<String> authors;

    public PluginDescriptionFile(String version, List<String> authors) {
        this.version = version;
        this.authors = authors;
    }

    public String getVersion() {
        return this.version;
    }

    public List<String> getAuthors() {
        // Returns the given list as is; Bukkit's list is unmodifiable.
        return this.authors;
    }

}
