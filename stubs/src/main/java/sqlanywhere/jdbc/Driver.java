/*
 * Stand-in for SQL Anywhere's JDBC driver, which can't be had here. It takes
 * jdbc:sqlanywhere: URLs and hands the database work on to an H2 database in this
 * process (see Database and Session).
 *
 *   jdbc:sqlanywhere:DBF=<database file>;UID=<user>;PWD=<password>[;ENG=<name>][;START=...][;ASTART=...]
 *
 * DBF names the database file; UID and PWD must be a user of that database and its
 * password. START, ENG, DBN and ASTART are taken as given; ENG is the server's name.
 */
package sqlanywhere.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Hands jdbc:sqlanywhere: connections to an in-memory H2 database in this process, whereas SQL
 * Anywhere's driver talks to a database server; only execute calls with a single SQL string, on
 * statements from createStatement(), go through the SQL Anywhere handling, so prepared and
 * callable statements reach H2 with their SQL unchanged.
 */
public final class Driver implements java.sql.Driver {

    private static final String URL_PREFIX = "jdbc:sqlanywhere:";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Map<String, String> parameters = new HashMap<>();
        for (String parameter : url.substring(URL_PREFIX.length()).split(";")) {
            int equals = parameter.indexOf('=');
            if (equals > 0) {
                parameters.put(parameter.substring(0, equals).trim().toUpperCase(Locale.ENGLISH),
                        parameter.substring(equals + 1));
            }
        }
        String file = parameters.get("DBF");
        if (file == null) {
            throw new SQLException("No database file given (DBF)", "08001");
        }
        Database database = Database.open(Paths.get(file), parameters.getOrDefault("ENG", "dbsrv"));
        Connection connection;
        try {
            connection = database.connect(parameters.getOrDefault("UID", ""), parameters.getOrDefault("PWD", ""));
        } catch (SQLException e) {
            database.release();
            throw e;
        }
        return (Connection) wrap(Connection.class, connection, new Session(database, connection));
    }

    /** A proxy for the H2 connection or statement, whose SQL goes through the session. */
    private static Object wrap(Class<?> type, Object target, Session session) {
        InvocationHandler handler = new InvocationHandler() {
            private boolean closed;

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (type == Connection.class && name.equals("createStatement") && method.getParameterCount() == 0) {
                    return wrap(Statement.class, ((Connection) target).createStatement(), session);
                }
                if (type == Connection.class && name.equals("close")) {
                    synchronized (this) {
                        if (!closed) {
                            closed = true;
                            try {
                                ((Connection) target).close();
                            } finally {
                                session.database.release();
                            }
                        }
                    }
                    return null;
                }
                if (type == Statement.class && name.startsWith("execute") && args != null
                        && args.length == 1 && args[0] instanceof String) {
                    return session.execute((Statement) target, (String) args[0], method.getReturnType());
                }
                if (type == Statement.class && name.equals("cancel")) {
                    session.cancel();
                }
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
        return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] { type }, handler);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        // Always 17 in this stub, whereas SQL Anywhere's driver reports the release it belongs to.
        return 17;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
