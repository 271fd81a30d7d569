// Stand-in for the host's SQL API: a connection to an external database, over plain JDBC.
package com.e1c.g5rt.appliedobjects.sql.runtime;

import com.e1c.g5rt.appliedobjects.sql.api.SqlException;

import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SqlConnection implements AutoCloseable {

    private final Connection connection;

    /** Connects at once; connectionString is a JDBC URL. The key store (client certificates) is not used. */
    public SqlConnection(String connectionString, KeyStore keyStore, ISqlConnectionPermissionProvider permissions) {
        if (!permissions.isAllowed(connectionString)) {
            throw new SqlException("Connection not allowed: " + connectionString);
        }
        try {
            this.connection = DriverManager.getConnection(connectionString);
        } catch (SQLException e) {
            throw new SqlException(e.getMessage(), e);
        }
    }

    /** Runs a statement with positional parameters and returns its update count. */
    public int execute(String sql, Object... parameters) {
        try (PreparedStatement statement = prepare(sql, parameters)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new SqlException(e.getMessage(), e);
        }
    }

    /** Runs a query with positional parameters; each row maps column labels to values, in column order. */
    public List<Map<String, Object>> query(String sql, Object... parameters) {
        try (PreparedStatement statement = prepare(sql, parameters); ResultSet rows = statement.executeQuery()) {
            ResultSetMetaData meta = rows.getMetaData();
            List<Map<String, Object>> result = new ArrayList<>();
            while (rows.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i), rows.getObject(i));
                }
                result.add(row);
            }
            return result;
        } catch (SQLException e) {
            throw new SqlException(e.getMessage(), e);
        }
    }

    @Override
    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new SqlException(e.getMessage(), e);
        }
    }

    private PreparedStatement prepare(String sql, Object... parameters) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        try {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            return statement;
        } catch (SQLException e) {
            statement.close();
            throw e;
        }
    }
}
