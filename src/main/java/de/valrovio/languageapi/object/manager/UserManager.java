/*
 * Caches the known players, read by UUID from the users table at construction. The default
 * language is resolved by code through the LanguageManager, so that manager must already exist on
 * LanguageAPI before this one is built. LoginListener uses existsUser, hasNewName and addUser to
 * keep the cache current on each login.
 */
package de.valrovio.languageapi.object.manager;

import de.valrovio.languageapi.LanguageAPI;
import de.valrovio.languageapi.object.language.Language;
import de.valrovio.languageapi.object.user.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.UUID;

public class UserManager {

    protected LinkedList<User> users;
    protected Language defaultLanguage;

    public UserManager(String defaultLanguage) {
        // getByCode returns null for an unknown code, and that null is passed on to every user
        // added later.
        this.defaultLanguage = LanguageAPI.getInstance().getLanguageManager().getByCode(defaultLanguage);
        this.users = new LinkedList<>();
        this.loadCacheables();
    }

    protected void loadCacheables() {
        try {
            // Only the UUIDs are read; each User is built from its UUID alone.
            ResultSet rs = LanguageAPI.getInstance().getMySQL().query("SELECT DISTINCT uuid FROM users");
            while (rs.next()) {
                this.users.add(new User(UUID.fromString(rs.getString("uuid"))));
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean hasNewName(UUID uuid, String playername) {
        // Precondition: the user must be cached, because getByUUID returns null otherwise.
        // Comparison ignores case, so "Steve" versus "steve" is not a new name.
        if(!getByUUID(uuid).getPlayername().equalsIgnoreCase(playername)) {
            return true;
        }
        return false;
    }

    /**
     * Only the cached entry is removed; nothing in this method touches the users table.
     */
    public void dropUser(UUID uuid) {
        for (User user : this.users) {
            if (user.getUuid().equals(uuid)) {
                this.users.remove(user);
                break;
            }
        }
    }

    public boolean existsUser(UUID uuid) {
        for (User user : this.users) {
            if (user.getUuid().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    public void addUser(UUID uuid, String playername) {
        // New users start with the default language and are cached at once, so a second login
        // finds them through existsUser.
        User user = new User(uuid, playername, this.getDefaultLanguage());
        this.users.add(user);
    }

    /**
     * Matching ignores case and returns the first match in load order.
     */
    public User getByName(String playername) {
        for (User user : this.users) {
            if (user.getPlayername().equalsIgnoreCase(playername)) {
                return user;
            }
        }
        return null;
    }

    public User getByUUID(UUID uuid) {
        for (User user : this.users) {
            if (user.getUuid().equals(uuid)) {
                return user;
            }
        }
        return null;
    }

    public LinkedList<User> getUsers() {
        return this.users;
    }

    public Language getDefaultLanguage() {
        return this.defaultLanguage;
    }

}
