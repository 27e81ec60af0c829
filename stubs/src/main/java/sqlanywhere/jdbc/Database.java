/*
 * Part of the stand-in for SQL Anywhere's JDBC driver (see Driver).
 *
 * A database file is a plain SQL script. The first connection to it loads it into an
 * in-memory H2 database (identifiers case-insensitive, as on SQL Anywhere); the last
 * connection to close writes the database back to the file.
 */
package sqlanywhere.jdbc;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

final class Database {

    private static final Map<Path, Database> OPEN = new HashMap<>();

    private static final String OWNER = "SQLANY_STANDIN";

    final Path file;
    final String engineName;
    private final String url;
    private final String ownerPassword = UUID.randomUUID().toString();
    private final Connection owner;
    private int users;

    /** The Java location that ALTER EXTERNAL ENVIRONMENT JAVA set. */
    volatile String javaLocation;

    private Database(Path file, String engineName) throws SQLException {
        this.file = file;
        this.engineName = engineName;
        this.url = "jdbc:h2:mem:" + UUID.randomUUID()
                + ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE";
        if (!Files.isRegularFile(file) || !Files.isReadable(file)) {
            throw new SQLException("Specified database file not found: " + file, "08001");
        }
        owner = h2(OWNER, ownerPassword);
        try (Statement statement = owner.createStatement()) {
            statement.execute("RUNSCRIPT FROM '" + quote(file.toString()) + "' CHARSET 'UTF-8'");
        } catch (SQLException e) {
            owner.close();
            throw new SQLException("Specified database is invalid: " + file + ": " + e.getMessage(), "08001", e);
        }
    }

    static synchronized Database open(Path file, String engineName) throws SQLException {
        Path key = file.toAbsolutePath().normalize();
        Database database = OPEN.get(key);
        if (database == null) {
            database = new Database(key, engineName);
            OPEN.put(key, database);
        }
        database.users++;
        return database;
    }

    /** A connection as that user, which must be a user of this database. */
    Connection connect(String user, String password) throws SQLException {
        Connection connection = h2(user, password);
        try (Statement statement = connection.createStatement()) {
            statement.execute("SET SCHEMA \"" + user.replace("\"", "\"\"") + '"');
        } catch (SQLException e) {
            // the user has no schema of its own
        }
        return connection;
    }

    /** Ends one connection's use; the last one writes the database back to its file. */
    void release() throws SQLException {
        synchronized (Database.class) {
            if (--users > 0) {
                return;
            }
            OPEN.remove(file);
        }
        try (Statement statement = owner.createStatement()) {
            statement.execute("SCRIPT TO '" + quote(file.toString()) + "' CHARSET 'UTF-8'");
        } finally {
            owner.close();
        }
    }

    private Connection h2(String user, String password) throws SQLException {
        Properties properties = new Properties();
        properties.setProperty("user", user);
        properties.setProperty("password", password);
        return new org.h2.Driver().connect(url, properties);
    }

    static String quote(String text) {
        return text.replace("'", "''");
    }
}
