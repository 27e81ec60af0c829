/*
 * Part of the stand-in for SQL Anywhere's JDBC driver (see Driver).
 *
 * Carries out the SQL Anywhere statements that the monitor migrator sends, on H2:
 * SET TEMPORARY OPTION, IF PROPERTY(...) THEN ... ELSE ... END IF, ALTER EXTERNAL
 * ENVIRONMENT JAVA LOCATION, START JAVA, the SYS.SYSTAB table list, UNLOAD and LOAD
 * TABLE (comma-delimited, quoted UTF-8 text, encrypted with ENCRYPTED KEY), and hands
 * the rest to H2 with SQL Anywhere's spellings translated.
 */
package sqlanywhere.jdbc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.h2.tools.SimpleResultSet;

/**
 * Runs the SQL Anywhere statements listed above by matching patterns, and hands everything else to
 * H2 after rewriting only PROPERTY(), IF ... ENDIF and DEFAULT AUTOINCREMENT; any other SQL
 * Anywhere syntax reaches H2 as written, unlike a SQL Anywhere server, which parses its whole
 * dialect.
 */
final class Session {

    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final Pattern SET_OPTION = Pattern.compile("\\s*SET\\s+TEMPORARY\\s+OPTION\\s+(\\w+)\\s*=\\s*'(.*)'\\s*", FLAGS);
    private static final Pattern IF_STATEMENT = Pattern.compile(
            "\\s*IF\\s+(.+?)\\s+THEN\\s+(.*?);\\s*ELSE\\s+(.*?);\\s*END\\s+IF\\s*;?\\s*", FLAGS);
    private static final Pattern JAVA_LOCATION = Pattern.compile(
            "\\s*ALTER\\s+EXTERNAL\\s+ENVIRONMENT\\s+JAVA\\s+LOCATION\\s+'(.*)'\\s*", FLAGS);
    private static final Pattern START_JAVA = Pattern.compile("\\s*START\\s+JAVA\\s*", FLAGS);
    private static final Pattern TABLE_LIST = Pattern.compile(".*\\bFROM\\s+SYS\\.SYSTAB\\b.*", FLAGS);
    private static final Pattern TABLE_OWNER = Pattern.compile("\\buser_name\\s*=\\s*'([^']*)'", FLAGS);
    private static final Pattern UNLOAD = Pattern.compile("\\s*UNLOAD\\s+(.+?)\\s+TO\\s+'((?:[^']|'')*)'(.*)", FLAGS);
    private static final Pattern LOAD = Pattern.compile("\\s*LOAD\\s+TABLE\\s+(.+?)\\s+FROM\\s+'((?:[^']|'')*)'(.*)", FLAGS);
    private static final Pattern ENCRYPTED_KEY = Pattern.compile("\\bENCRYPTED\\s+KEY\\s+'((?:[^']|'')*)'", FLAGS);
    private static final Pattern PROPERTY = Pattern.compile("\\bPROPERTY\\s*\\(\\s*'(\\w+)'\\s*\\)", FLAGS);
    private static final Pattern IF_EXPRESSION = Pattern.compile("\\bIF\\s+(.+?)\\s+THEN\\s+(.+?)\\s+ELSE\\s+(.+?)\\s+ENDIF\\b", FLAGS);
    private static final Pattern AUTOINCREMENT = Pattern.compile(
            "(\\s+PRIMARY\\s+KEY)?\\s+DEFAULT\\s+AUTOINCREMENT\\b", FLAGS);

    /** Rows of a monitor table that a 4 KB page holds, for the page counts. */
    private static final int ROWS_PER_PAGE = 16;

    final Database database;
    private final Connection connection;
    private final Map<String, String> options = new HashMap<>();
    private volatile boolean cancelled;

    Session(Database database, Connection connection) {
        this.database = database;
        this.connection = connection;
    }

    /** Makes the UNLOAD or LOAD under way stop. */
    void cancel() {
        cancelled = true;
    }

    /** Runs the statement; the result is what the execute method called gives back. */
    Object execute(Statement statement, String sql, Class<?> resultType) throws SQLException {
        cancelled = false;
        Object result = run(statement, sql);
        if (resultType == ResultSet.class) {
            if (!(result instanceof ResultSet)) {
                throw new SQLException("The statement gives no result set: " + sql, "07000");
            }
            return result;
        }
        if (resultType == boolean.class) {
            return result instanceof ResultSet;
        }
        return result instanceof Integer ? result : Integer.valueOf(0);
    }

    private Object run(Statement statement, String sql) throws SQLException {
        Matcher m;
        if ((m = SET_OPTION.matcher(sql)).matches()) {
            // The option is only kept in this session's map for PROPERTY() to read back; SQL
            // Anywhere would apply it to the connection.
            options.put(m.group(1).toLowerCase(Locale.ENGLISH), unquote(m.group(2)));
            return 0;
        }
        if ((m = IF_STATEMENT.matcher(sql)).matches()) {
            try (ResultSet condition = statement.executeQuery("SELECT CASE WHEN " + translate(m.group(1))
                    + " THEN TRUE ELSE FALSE END")) {
                condition.next();
                return run(statement, condition.getBoolean(1) ? m.group(2) : m.group(3));
            }
        }
        if ((m = JAVA_LOCATION.matcher(sql)).matches()) {
            database.javaLocation = unquote(m.group(1));
            return 0;
        }
        // START JAVA does nothing here, whereas SQL Anywhere starts the database's Java VM.
        if (START_JAVA.matcher(sql).matches()) {
            return 0;
        }
        if (TABLE_LIST.matcher(sql).matches()) {
            m = TABLE_OWNER.matcher(sql);
            return tables(m.find() ? m.group(1) : null);
        }
        if ((m = UNLOAD.matcher(sql)).matches()) {
            String what = m.group(1).trim();
            String query = what.regionMatches(true, 0, "TABLE ", 0, 6) ? "SELECT * FROM " + what.substring(6) : what;
            // Of the clauses after the file name, only ENCRYPTED KEY is read; delimiters, quoting
            // and the other UNLOAD options are ignored, whereas SQL Anywhere honours them.
            unload(statement, translate(query), unquote(m.group(2)), key(m.group(3)));
            return 0;
        }
        if ((m = LOAD.matcher(sql)).matches()) {
            // As with UNLOAD, LOAD TABLE options other than ENCRYPTED KEY are ignored.
            return load(m.group(1).trim(), unquote(m.group(2)), key(m.group(3)));
        }
        String h2 = translate(sql);
        if (statement.execute(h2)) {
            return statement.getResultSet();
        }
        return statement.getUpdateCount();
    }

    /** SQL Anywhere's spellings in H2's. */
    private String translate(String sql) {
        Matcher m = PROPERTY.matcher(sql);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement('\'' + Database.quote(property(m.group(1))) + '\''));
        }
        m.appendTail(out);
        String h2 = IF_EXPRESSION.matcher(out).replaceAll("CASE WHEN $1 THEN $2 ELSE $3 END");
        return AUTOINCREMENT.matcher(h2).replaceAll(" GENERATED BY DEFAULT AS IDENTITY$1");
    }

    private String property(String name) {
        switch (name.toLowerCase(Locale.ENGLISH)) {
        case "servername":
            return database.engineName;
        case "processorarchitecture":
            String arch = System.getProperty("os.arch");
            return arch.equals("amd64") || arch.equals("x86_64") ? "X86_64"
                    : arch.equals("aarch64") ? "ARM64" : arch.toUpperCase(Locale.ENGLISH);
        default:
            return options.getOrDefault(name.toLowerCase(Locale.ENGLISH), "");
        }
    }

    /** The SYS.SYSTAB list: owner, name and a page count derived from each table's size. */
    private ResultSet tables(String owner) throws SQLException {
        SimpleResultSet result = new SimpleResultSet();
        result.addColumn("user_name", Types.VARCHAR, 128, 0);
        result.addColumn("table_name", Types.VARCHAR, 128, 0);
        result.addColumn("pages", Types.INTEGER, 10, 0);
        List<String[]> names = new ArrayList<>();
        try (ResultSet tables = connection.getMetaData().getTables(null, owner, null, new String[] { "BASE TABLE" })) {
            while (tables.next()) {
                if (!tables.getString("TABLE_SCHEM").equalsIgnoreCase("INFORMATION_SCHEMA")) {
                    names.add(new String[] { tables.getString("TABLE_SCHEM"), tables.getString("TABLE_NAME") });
                }
            }
        }
        names.sort((a, b) -> (a[0] + '.' + a[1]).compareToIgnoreCase(b[0] + '.' + b[1]));
        try (Statement statement = connection.createStatement()) {
            for (String[] name : names) {
                try (ResultSet size = statement.executeQuery("SELECT COUNT(*) FROM " + identifier(name[0]) + '.'
                        + identifier(name[1]))) {
                    size.next();
                    // The page count is an estimate of one page plus one per 16 rows, not the page
                    // count that SQL Anywhere's SYS.SYSTAB holds; for example, 40 rows give 1 + 40
                    // / 16 = 3.
                    result.addRow(name[0], name[1], 1 + (int) (size.getLong(1) / ROWS_PER_PAGE));
                }
            }
        }
        return result;
    }

    private void unload(Statement statement, String query, String file, String key) throws SQLException {
        StringBuilder text = new StringBuilder();
        try (ResultSet rows = statement.executeQuery(query)) {
            int columns = rows.getMetaData().getColumnCount();
            while (rows.next()) {
                checkCancelled();
                for (int i = 1; i <= columns; i++) {
                    String value = rows.getString(i);
                    if (i > 1) {
                        text.append(',');
                    }
                    if (value != null) {
                        text.append('\'').append(value.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r")).append('\'');
                    }
                }
                text.append('\n');
            }
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        try {
            Files.write(Paths.get(file), key == null ? bytes : crypt(Cipher.ENCRYPT_MODE, key, bytes));
        } catch (IOException e) {
            throw new SQLException("Unable to write file " + file + ": " + e.getMessage(), "HY000", e);
        }
    }

    private int load(String table, String file, String key) throws SQLException {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            throw new SQLException("Unable to read file " + file + ": " + e.getMessage(), "HY000", e);
        }
        String text = new String(key == null ? bytes : crypt(Cipher.DECRYPT_MODE, key, bytes), StandardCharsets.UTF_8);
        List<String> columns = new ArrayList<>();
        try (Statement statement = connection.createStatement();
                ResultSet empty = statement.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
            ResultSetMetaData meta = empty.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                columns.add(identifier(meta.getColumnName(i)));
            }
        }
        int count = 0;
        Map<Integer, PreparedStatement> inserts = new HashMap<>();
        try {
            for (List<String> row : parse(text)) {
                checkCancelled();
                int n = row.size();
                if (n > columns.size()) {
                    throw new SQLException("Too many columns in row " + (count + 1) + " of " + file, "22000");
                }
                PreparedStatement insert = inserts.get(n);
                if (insert == null) {
                    insert = connection.prepareStatement("INSERT INTO " + table + " (" + String.join(", ", columns.subList(0, n))
                            + ") VALUES (" + String.join(", ", Collections.nCopies(n, "?")) + ')');
                    inserts.put(n, insert);
                }
                for (int i = 0; i < n; i++) {
                    insert.setString(i + 1, row.get(i));
                }
                insert.executeUpdate();
                count++;
            }
        } finally {
            for (PreparedStatement insert : inserts.values()) {
                insert.close();
            }
        }
        return count;
    }

    /** The rows of an unloaded file: an empty field is NULL, a quoted one is text. */
    private static List<List<String>> parse(String text) throws SQLException {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        int i = 0;
        int length = text.length();
        while (i < length) {
            char c = text.charAt(i);
            if (c == '\'') {
                StringBuilder value = new StringBuilder();
                for (i++; i < length && text.charAt(i) != '\''; i++) {
                    char d = text.charAt(i);
                    if (d == '\\' && i + 1 < length) {
                        d = text.charAt(++i);
                        d = d == 'n' ? '\n' : d == 'r' ? '\r' : d;
                    }
                    value.append(d);
                }
                if (i >= length) {
                    throw new SQLException("Unterminated string in the data file", "22000");
                }
                row.add(value.toString());
                c = ++i < length ? text.charAt(i) : '\n';
            } else if (c == ',' || c == '\n') {
                row.add(null);
            } else {
                throw new SQLException("Unexpected character '" + c + "' in the data file", "22000");
            }
            if (c == '\n') {
                rows.add(row);
                row = new ArrayList<>();
            } else if (c != ',') {
                throw new SQLException("Unexpected character '" + c + "' in the data file", "22000");
            }
            i++;
        }
        return rows;
    }

    /** AES-GCM with a key made from the text key: only that key reads the file. */
    private static byte[] crypt(int mode, String key, byte[] data) throws SQLException {
        try {
            // The key is the SHA-256 of the text key, and the file is a 12-byte nonce followed by
            // the AES-GCM output; this layout belongs to this stub only, so files it writes and
            // SQL Anywhere's encrypted unload files can't be read by the other.
            SecretKeySpec secret = new SecretKeySpec(
                    MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[12];
                new SecureRandom().nextBytes(iv);
                cipher.init(mode, secret, new GCMParameterSpec(128, iv));
                byte[] sealed = cipher.doFinal(data);
                byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
                System.arraycopy(sealed, 0, out, iv.length, sealed.length);
                return out;
            }
            if (data.length < 12) {
                throw new GeneralSecurityException("the file is not encrypted");
            }
            cipher.init(mode, secret, new GCMParameterSpec(128, data, 0, 12));
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (GeneralSecurityException e) {
            throw new SQLException("Unable to decrypt the file with the key given (" + e + ")", "28000", e);
        }
    }

    /** The key of an ENCRYPTED KEY clause, or null. */
    private static String key(String clauses) {
        Matcher m = ENCRYPTED_KEY.matcher(clauses);
        return m.find() ? unquote(m.group(1)) : null;
    }

    /** The text of a quoted SQL string, its doubled quotes made single. */
    private static String unquote(String text) {
        return text.replace("''", "'");
    }

    private void checkCancelled() throws SQLException {
        if (cancelled) {
            throw new SQLException("Statement interrupted by user", "57014");
        }
    }

    private static String identifier(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }
}
