/*
 * Represents one language: a row (code, name) in the languages table plus a message table named
 * after the language name. The row and table are written through the ICacheable methods, and the
 * messages are held by a MessageManager built in the constructor. One constructor takes both
 * values, as read from the table; the other takes only the code and fetches the name first through
 * synchronize.
 */
package de.valrovio.languageapi.object.language;

import de.valrovio.languageapi.LanguageAPI;
import de.valrovio.languageapi.object.ICacheable;
import de.valrovio.languageapi.object.manager.MessageManager;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Language implements ICacheable {

    private String code;
    private String name;

    protected MessageManager messageManager;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
        // The name doubles as the message table name, so the manager reads from the table this
        // language owns.
        this.messageManager = new MessageManager(this, this.name);
    }

    /**
     * Name is loaded from the languages table before the manager is built; if no row is found,
     * name stays null and the manager holds no messages.
     */
    public Language(String code) {
        this.code = code;
        this.synchronize();
        this.messageManager = new MessageManager(this, this.name);
    }

    /**
     * Only the languages row is rewritten. The message table and the manager's table name stay as
     * they were.
     */
    public void setName(String name) {
        this.name = name;
        this.update();
    }

    @Override
    public void create() {
        try {
            // The message table gets the columns that Message and MessageManager read and write.
            LanguageAPI.getInstance().getMySQL().addTable(quoteIdentifier(this.name),
                    "messageIdentifier VARCHAR(99) UNIQUE NOT NULL",
                    "message LONGTEXT NOT NULL",
                    "PRIMARY KEY (messageIdentifier)");
            // REPLACE overwrites an existing row with the same key instead of failing on a
            // duplicate.
            LanguageAPI.getInstance().getMySQL().update("REPLACE INTO languages VALUES (?, ?)", this.code, this.name);
        } catch(SQLException e) {
            e.printStackTrace();
        }
        this.messageManager.loadCachables();
    }

    @Override
    public void synchronize() {
        try {
            ResultSet rs = LanguageAPI.getInstance().getMySQL().query("SELECT * FROM languages WHERE languageCode = ?", this.code);
            // Only the first matching row is used. With no match, name keeps its current value.
            if (rs.next()) {
                this.name = rs.getString("languageName");
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update() {
        try {
            LanguageAPI.getInstance().getMySQL().update("UPDATE languages SET languageName = ? WHERE languageCode = ?", this.name, this.code);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete() {
        try {
            LanguageAPI.getInstance().getMySQL().update("DELETE FROM languages WHERE languageCode = ?", this.code);
            // The table is dropped by the current name, so that name must be the one the table was
            // created with.
            LanguageAPI.getInstance().getMySQL().update("DROP TABLE IF EXISTS " + quoteIdentifier(this.name));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public MessageManager getMessageManager() {
        return this.messageManager;
    }

    /**
     * Wraps a table name in backticks and doubles any backtick inside, so a`b becomes `a``b`.
     */
    private static String quoteIdentifier(String identifier) {
        return "`" + identifier.replace("`", "``") + "`";
    }

}
