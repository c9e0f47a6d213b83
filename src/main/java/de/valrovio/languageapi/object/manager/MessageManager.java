/*
 * Holds the Message objects of one language, read by identifier from that language's table. Every
 * lookup compares identifiers ignoring case, so "Welcome" and "welcome" count as the same message.
 * Adding and dropping change both the cache and the database through the Message object.
 */
package de.valrovio.languageapi.object.manager;

import de.valrovio.languageapi.LanguageAPI;
import de.valrovio.languageapi.object.language.Language;
import de.valrovio.languageapi.object.message.Message;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

public class MessageManager {

    protected LinkedList<Message> messages;
    protected String tableName;
    protected Language language;

    public MessageManager(Language language, String tableName) {
        this.language = language;
        this.messages = new LinkedList<>();
        this.tableName = tableName;
        // Loads immediately, so a manager is filled as soon as its Language finishes construction.
        this.loadCachables();
    }

    public void loadCachables() {
        // A language without a stored row has no name, so there is no table to read.
        if (this.tableName == null) {
            return;
        }
        try {
            // Only identifiers are read here; each Message is given its language and identifier.
            // Calling this again appends without clearing, so a second load over a filled table
            // would duplicate entries.
            ResultSet rs = LanguageAPI.getInstance().getMySQL().query("SELECT DISTINCT * FROM " + quoteIdentifier(this.tableName));
            while (rs.next()) {
                this.messages.add(new Message(this.language, rs.getString("messageIdentifier")));
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void dropMessage(String identifier) {
        for (Message msg : this.messages) {
            if (msg.getIdentifier().equalsIgnoreCase(identifier)) {
                // Removed from the cache first, then from the table. Breaking right after remove
                // leaves the loop before the iterator could detect the change.
                this.messages.remove(msg);
                msg.delete(this.language);
                break;
            }
        }
    }

    public boolean existsMessage(String identifier) {
        for (Message msg : this.messages) {
            if (msg.getIdentifier().equalsIgnoreCase(identifier)) {
                return true;
            }
        }
        return false;
    }

    public void addMessage(String identifier, String message) {
        // Written to the database before it is cached, matching the order used in
        // LanguageManager.addLanguage.
        Message msg = new Message(identifier, message);
        msg.create(this.language);
        this.messages.add(msg);
    }

    public Message getByIdentifier(String identifier) {
        for (Message msg : messages) {
            if (msg.getIdentifier().equalsIgnoreCase(identifier)) {
                return msg;
            }
        }
        // Returns null on no match; existsMessage can be checked first.
        return null;
    }

    public LinkedList<Message> getMessages() {
        return this.messages;
    }

    public String getTableName() {
        return this.tableName;
    }

    public Language getLanguage() {
        return this.language;
    }

    private static String quoteIdentifier(String identifier) {
        return "`" + identifier.replace("`", "``") + "`";
    }

}
