package de.valrovio.languageapi.object.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One JDBC connection to a MySQL or MariaDB database; values are always bound as parameters.
 */
public class MySQL {

    private final Connection connection;

    public MySQL(String host, int port, String database, String username, String password) throws SQLException {
        // There is no pool: every call shares this one connection, and nothing here reopens it.
        this.connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
    }

    /**
     * The statement closes itself once the returned result set is closed.
     */
    public ResultSet query(String sql, Object... params) throws SQLException {
        PreparedStatement statement = prepare(sql, params);
        // The caller must close the ResultSet, or the statement stays open with it.
        statement.closeOnCompletion();
        return statement.executeQuery();
    }

    public void update(String sql, Object... params) throws SQLException {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.executeUpdate();
        }
    }

    /**
     * The name and column definitions go into the statement as given, so callers quote them.
     */
    public void addTable(String name, String... columns) throws SQLException {
        // An existing table is left as it is, even if its columns differ from these.
        update("CREATE TABLE IF NOT EXISTS " + name + " (" + String.join(", ", columns) + ")");
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = this.connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // JDBC counts parameters from 1, so params[0] binds the first '?'.
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

}
