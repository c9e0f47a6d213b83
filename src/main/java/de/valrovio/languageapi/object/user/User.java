/*
 * Maps a player's UUID, name and chosen Language onto two tables joined on uuid: users holds the
 * name and users_language holds the language code. The three-argument constructor inserts both
 * rows at once through create. The UUID-only constructor loads name and language through
 * synchronize. Each setter rewrites both tables through update. SQL errors are printed and
 * swallowed, so callers get no signal of failure.
 */
package de.valrovio.languageapi.object.user;

import de.valrovio.languageapi.LanguageAPI;
import de.valrovio.languageapi.object.ICacheable;
import de.valrovio.languageapi.object.language.Language;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class User implements ICacheable {

    private UUID uuid;
    private String playername;
    private Language language;

    public User(UUID uuid, String playername, Language language){
        this.uuid = uuid;
        this.playername = playername;
        this.language = language;
        // Writes to the database during construction, so building this object registers the
        // player.
        create();
    }

    public User(UUID uuid){
        this.uuid = uuid;
        synchronize();
    }

    public void setPlayername(String playername){
        this.playername = playername;
        update();
    }

    public void setLanguage(Language language){
        this.language = language;
        update();
    }

    @Override
    public void create() {
        System.out.println("New User ["+ playername +" / "+ uuid.toString() +"] registered in the database");
        try {
            LanguageAPI.getInstance().getMySQL().update("REPLACE INTO users VALUES (?, ?)", uuid.toString(), playername);
            // Foreign key checks are switched off only around the users_language insert and turned
            // back on in the finally block, even when an insert throws.
            LanguageAPI.getInstance().getMySQL().update("SET FOREIGN_KEY_CHECKS=0");
            LanguageAPI.getInstance().getMySQL().update("REPLACE INTO users_language VALUES (?, ?)", uuid.toString(), language.getCode());
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            try {
                LanguageAPI.getInstance().getMySQL().update("SET FOREIGN_KEY_CHECKS=1");
            } catch (SQLException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void synchronize() {
        try {
            ResultSet rs = LanguageAPI.getInstance().getMySQL().query("SELECT playername, languageCode FROM users INNER JOIN users_language ON users.uuid = users_language.uuid WHERE users.uuid = ?", uuid.toString());
            // If no joined row exists, both fields keep their values, which for the UUID-only
            // constructor means null.
            if(rs.next()){
                this.playername = rs.getString("playername");
                // The stored code is turned back into a Language object through the language
                // manager.
                this.language = LanguageAPI.getInstance().getLanguageManager().getByCode(rs.getString("languageCode"));
            }
            rs.close();
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public void update() {
        try {
            LanguageAPI.getInstance().getMySQL().update("UPDATE users SET playername = ? WHERE uuid = ?", playername, uuid.toString());
            // Both setters reach this line, so language must be non-null even when only the name
            // changes.
            LanguageAPI.getInstance().getMySQL().update("UPDATE users_language SET languageCode = ? WHERE uuid = ?", language.getCode(), uuid.toString());
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public void delete() {
        try {
            LanguageAPI.getInstance().getMySQL().update("DELETE FROM users WHERE uuid = ?", uuid.toString());
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    public UUID getUuid(){
        return uuid;
    }

    public String getPlayername(){
        return playername;
    }

    public Language getLanguage(){
        return language;
    }

}
