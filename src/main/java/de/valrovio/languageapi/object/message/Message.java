/*
 * Holds one translated message, an identifier plus its text, and keeps it in step with a database
 * table named after a Language. One constructor wraps given values in memory; the other loads the
 * text for an identifier. Setters change a field and write it to the database at once. Every
 * method takes the Language per call, so one object can address whichever table the caller passes.
 * SQL errors are printed and swallowed.
 */
package de.valrovio.languageapi.object.message;

import de.valrovio.languageapi.LanguageAPI;
import de.valrovio.languageapi.object.language.Language;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Message {

    private String identifier, message;

    public Message(String identifier, String message){
        this.identifier = identifier;
        this.message = message;
    }

    /**
     * Loads the text from the language's table; if no row matches, message stays null.
     */
    public Message(Language language, String identifier){
        this.identifier = identifier;
        synchronize(language);
    }

    public void setMessage(Language language, String message){
        this.message = message;
        update(language);
    }

    /**
     * The old identifier is kept so the UPDATE can find the row by its previous key while renaming
     * it.
     */
    public void setIdentifier(Language language, String identifier){
        String oldIdentifier = this.identifier;
        this.identifier = identifier;
        update(language, oldIdentifier);
    }

    public void create(Language language){
        try {
            System.out.println("New Message ["+ identifier +"] created");
            // REPLACE writes the row even if one with this key exists. The two values must follow
            // the table's column order, identifier then message.
            LanguageAPI.getInstance().getMySQL().update("REPLACE INTO "+ tableName(language) +" VALUES (?, ?)", identifier, message);
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void synchronize(Language language){
        try {
            ResultSet rs = LanguageAPI.getInstance().getMySQL().query("SELECT * FROM "+ tableName(language) +" WHERE messageIdentifier = ?", identifier);
            // Only the first matching row is read; with none, the current message is left as it
            // was.
            if(rs.next()){
                this.message = rs.getString("message");
            }
            rs.close();
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void update(Language language, String oldIdentifier){
        try {
            // Rewrites both columns. For example, renaming greet to welcome updates the row whose
            // messageIdentifier is still greet.
            LanguageAPI.getInstance().getMySQL().update("UPDATE "+ tableName(language) +" SET message = ?, messageIdentifier = ? WHERE messageIdentifier = ?", message, identifier, oldIdentifier);
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void update(Language language){
        try {
            LanguageAPI.getInstance().getMySQL().update("UPDATE "+ tableName(language) +" SET message = ? WHERE messageIdentifier = ?", message, identifier);
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void delete(Language language){
        try {
            LanguageAPI.getInstance().getMySQL().update("DELETE FROM "+ tableName(language) +" WHERE messageIdentifier = ?", identifier);
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    private static String tableName(Language language){
        // Table names cannot be bound as parameters, so the language name is quoted as an
        // identifier and any backtick inside it is doubled, so a name like a`b becomes `a``b`.
        return "`" + language.getName().replace("`", "``") + "`";
    }

    public String getIdentifier(){
        return identifier;
    }

    public String getMessage(){
        return message;
    }

}
