/*
 * Stand-in for the maker's com.sybase.util.Fortify, which can't be had here:
 * only the members that the launchers and migrators call.
 */
package com.sybase.util;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class Fortify {

    private Fortify() {
    }

    /** Gives the string back as it is. */
    public static String cleanse(String value) {
        return value;
    }

    /** Starts the process that the command line names. */
    public static Process checkedExec(String[] command) throws IOException {
        return Runtime.getRuntime().exec(command);
    }

    public static ResultSet checkedExecuteQuery(Statement statement, String sql) throws SQLException {
        return statement.executeQuery(sql);
    }

    public static int checkedExecuteUpdate(Statement statement, String sql) throws SQLException {
        return statement.executeUpdate(sql);
    }
}
