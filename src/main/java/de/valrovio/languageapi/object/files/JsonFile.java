/*
 * Keeps a JSON object file as an ordered in-memory map that subclasses fill and persist. The
 * constructor resolves the path, creates the parent folder and an empty file when missing, then
 * loads the content. Subclasses then add defaults with appendDefault, save the whole map
 * pretty-printed with write, and load again. Getters cast the raw values, so the requested type
 * must match what Gson produced.
 */
package de.valrovio.languageapi.object.files;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;

public abstract class JsonFile {

    /**
     * This instance field is initialised before the constructor body runs, so it is already set
     * when the '?' replacement uses it.
     */
    protected final String SEPARATOR = System.getProperty("file.separator");

    private Gson GSON;
    private File file;
    private LinkedHashMap<String, Object> map = new LinkedHashMap<>();

    public JsonFile(String filename) {
        // '?' in the given path stands for the platform file separator
        filename = filename.replace("?", SEPARATOR);

        this.file = new File(filename);
        // Creates only the file's direct parent folder; the result of mkdir is ignored when the
        // folder already exists.
        File path = new File(file.getParent());
        path.mkdir();
        this.GSON = new GsonBuilder().serializeNulls().setPrettyPrinting().create();

        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        this.load();
    }

    protected void load() {
        try (FileReader reader = new FileReader(this.file)) {
            // An empty file, as freshly created above, parses to null, which becomes an empty map.
            // Gson reads JSON numbers into this raw map as Double.
            LinkedHashMap<String, Object> fromJson = GSON.fromJson(reader, LinkedHashMap.class);
            this.map = (fromJson != null) ? fromJson : new LinkedHashMap<>();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object get(String key) {
        return map.get(key);
    }

    public String getString(String key) {
        return (String) get(key);
    }

    public int getInt(String key) {
        // Goes through the string form, so it also accepts a number stored as text, for example
        // "3306".
        return Integer.parseInt(get(key) + "");
    }

    public boolean getBoolean(String key) {
        return (boolean) get(key);
    }

    public double getDouble(String key) {
        return (double) get(key);
    }

    public void remove(String key) {
        if(map.containsKey(key)) {
            map.remove(key);
        }
    }

    public void append(String key, Object value) {
        this.map.put(key, value);
    }

    public void clear() {
        this.map.clear();
    }

    /**
     * An existing key keeps its value, so once load has run, values on disk win over defaults.
     */
    public void appendDefault(String key, Object value) {
        if(!this.map.containsKey(key)) {
            this.append(key, value);
        }
    }

    public void write() {
        try(FileWriter writer = new FileWriter(this.file)) {
            writer.write(GSON.toJson(this.map));
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

}
