/*
 * Opens connections to an in-memory Derby database. The database is created on the first connect,
 * and the SIMULATOR_ROWS table on the first successful open in this JVM. Callers get a new
 * connection on each call and release it with closeConnection.
 */
package com.fenbetix.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Connections to the simulator's embedded in-memory Derby database, which holds the table
 * SIMULATOR_ROWS of stored instances.
 */
public class DbUtil {
    static final String URL = "jdbc:derby:memory:simulator;create=true";
    /**
     * Set only after the table exists, under getConnection's lock; a failed creation leaves it
     * false so the next call tries again.
     */
    private static boolean initialized = false;

    private DbUtil() {
    }

    /**
     * @throws IllegalStateException when the database cannot be opened
     */
    public static synchronized Connection getConnection() {
        try {
            return open();
        } catch (SQLException e) {
            // SQL failures are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    private static Connection open() throws SQLException {
        Connection connection = DriverManager.getConnection(URL);
        if (!initialized) {
            Statement st = connection.createStatement();
            try {
                st.executeUpdate("CREATE TABLE SIMULATOR_ROWS (TABLE_ID INT NOT NULL, ROW_INDEX INT NOT NULL,"
                        + " DATA BLOB, PRIMARY KEY (TABLE_ID, ROW_INDEX))");
            } catch (SQLException e) {
                // X0Y32: the table exists already
                if (!"X0Y32".equals(e.getSQLState())) {
                    throw e;
                }
            } finally {
                st.close();
            }
            initialized = true;
        }
        return connection;
    }

    public static void closeConnection(Connection connection) {
        // A null connection is ignored and a close failure is only logged, so this can be called
        // from a finally block.
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            ErrorLog.error(e);
        }
    }
}
