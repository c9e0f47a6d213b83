package de.valrovio.languageapi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The database that database.json's defaults name, as .ci/mariadb makes it; the tests empty it.
 */
public final class Database {

    /**
     * Kept across resets: the DROP removes the schema, not the connection, so every test reuses
     * it.
     */
    private static Connection connection;

    /** Empties the database and makes dir, with its plugins folder, the host's working directory. */
    public static void reset(Path dir) throws Exception {
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/languageapi_db", "root", "password123");
        }
        try (Statement statement = connection.createStatement()) {
            statement.execute("DROP DATABASE IF EXISTS languageapi_db");
            statement.execute("CREATE DATABASE languageapi_db");
            // Needed because dropping the current database leaves the connection with none
            // selected, and value() uses unqualified table names.
            statement.execute("USE languageapi_db");
        }
        Files.createDirectories(dir.resolve("plugins"));
        System.setProperty("user.dir", dir.toString());
    }

    /** The first column of the first row, or null when there is no row. */
    public static String value(String sql, Object... params) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            // The result set closes together with the statement.
            ResultSet rs = statement.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

}
