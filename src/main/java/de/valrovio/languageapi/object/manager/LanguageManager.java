/*
 * Caches every language from the languages table and gives lookups over that list. Construction
 * loads the rows and then ensures each language has its message table. Lookup by code compares
 * exactly ("DE" does not match "de"), while lookup by name ignores case ("german" matches
 * "German"). addLanguage writes to the database, while dropLanguage only changes the cached list.
 */
package de.valrovio.languageapi.object.manager;

import de.valrovio.languageapi.LanguageAPI;
import de.valrovio.languageapi.object.language.Language;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class LanguageManager {

    /**
     * A live list: getLanguages hands out this same instance.
     */
    protected LinkedList<Language> languages;

    public LanguageManager() {
        this.languages = new LinkedList<>();

        // Loading must come first, because the tables are created from the names of the loaded
        // languages.
        this.loadCacheables();
        this.provideLanguageTables();
    }

    protected void loadCacheables() {
        try {
            // DISTINCT removes fully identical rows only; two rows that share a code but differ in
            // name both become entries.
            ResultSet rs = LanguageAPI.getInstance().getMySQL().query("SELECT DISTINCT * FROM languages");
            while (rs.next()) {
                this.languages.add(new Language(rs.getString("languageCode"), rs.getString("languageName")));
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    protected void provideLanguageTables() {
        for(Language language : this.languages) {
            try {
                // Uses the same column layout as Language.create, so tables made here and there
                // match what MessageManager reads.
                LanguageAPI.getInstance().getMySQL().addTable(quoteIdentifier(language.getName()),
                        "messageIdentifier VARCHAR(99) UNIQUE NOT NULL",
                        "message LONGTEXT NOT NULL",
                        "PRIMARY KEY (messageIdentifier)");
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Insertion order follows the list. A code that appears twice keeps the name of its later
     * entry.
     */
    public LinkedHashMap<String, String> getLanguagesAsMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (Language language : this.languages) {
            map.put(language.getCode(), language.getName());
        }
        return map;
    }

    public List<String> getLanguageCodes() {
        LinkedList<String> list = new LinkedList<>();
        for (Language language : this.languages) {
            list.add(language.getCode());
        }
        return list;

    }

    public List<String> getLanguageNames() {
        LinkedList<String> list = new LinkedList<>();
        for (Language language : this.languages) {
            list.add(language.getName());
        }
        return list;
    }

    /**
     * Removes only the cached entry; the row and table are deleted by Language.delete, which this
     * method does not call.
     */
    public void dropLanguage(String code) {
        for (Language lang : this.languages) {
            if (lang.getCode().equals(code)) {
                // Breaking right after remove leaves the loop before the iterator could detect the
                // modification.
                this.languages.remove(lang);
                break;
            }
        }
    }

    /**
     * Case-insensitive, unlike existsLanguage, which compares the code exactly.
     */
    public boolean existsLanguageByName(String name) {
        for (Language lang : this.languages) {
            if (lang.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean existsLanguage(String code) {
        for (Language lang : this.languages) {
            if (lang.getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The row and table are created before the language joins the cache, so a cached language
     * always had create called on it.
     */
    public void addLanguage(String code, String name) {
        Language lang = new Language(code, name);
        lang.create();
        this.languages.add(lang);
    }

    public Language getByName(String name) {
        for (Language lang : this.languages) {
            if (lang.getName().equalsIgnoreCase(name)) {
                return lang;
            }
        }
        // Callers get null when no name matches, so they check existsLanguageByName first or test
        // the result.
        return null;
    }

    public Language getByCode(String code) {
        for (Language lang : this.languages) {
            if (lang.getCode().equals(code)) {
                return lang;
            }
        }
        return null;
    }

    public LinkedList<Language> getLanguages() {
        return this.languages;
    }

    private static String quoteIdentifier(String identifier) {
        return "`" + identifier.replace("`", "``") + "`";
    }

}
