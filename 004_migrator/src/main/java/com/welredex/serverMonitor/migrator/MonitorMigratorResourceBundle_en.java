/*
 * Supplies the English text for the migrator's window title, status labels, progress lines, error
 * messages and command-line usage, as key/text pairs served through java.util.ResourceBundle.
 * ResourceBundle.getBundle picks this class by the _en suffix on its name when resolving an
 * English locale, so the class name must keep the base name that callers look up. Strings
 * containing {0}-style placeholders are MessageFormat patterns whose values are supplied when the
 * text is formatted.
 */
package com.welredex.serverMonitor.migrator;

import java.util.ListResourceBundle;

/**
 * English locale's resource bundle for the SA Monitor Migrator utility
 *
 */
public class MonitorMigratorResourceBundle_en extends ListResourceBundle implements MonitorMigratorResourceConstants
{

    /**
     * Each row is a {key, text} pair; ListResourceBundle indexes rows by the String key, so row
     * order has no effect. For INFO_UNLOADING_TABLE, the arguments 3, 10 and 45 give "Unloading
     * table 3 of 10: 45% completed". The INFO_PARSABLE variants take the percentage as {0}, so the
     * same values must be passed in the order 45, 3, 10 to give "45% Unloading table 3 of 10". The
     * usage body is joined at compile time, and its leading newline puts a blank line between it
     * and the prefix text.
     */
    static final Object[][] contents = { { "WINT_MONITOR_MIGRATOR", "SQL Anywhere Monitor Migrator" },

    { "LABC_STATUS", "Status:" },

    { "BTTN_CANCEL", "Cancel" },

    { "LBLE_WORKING", "Working..." },
    { "LBLE_CANCELING", "Canceling..." },

    { "LBLE_CONNECTING", "Connecting..." },
    { "LBLE_DISCONNECTING", "Disconnecting..." },
    { "LBLE_CHECKING_DATABASE_VERSIONS", "Checking database versions..." },
    { "LBLE_CHECKING_TABLES", "Checking tables..." },
    { "LABL_UNLOADING_TABLE", "Unloading table {0} of {1}" },
    { "LABL_RELOADING_TABLE", "Reloading table {0} of {1}" },
    { "LBLE_INSTALLING_MONITOR_OBJECTS", "Installing monitor objects..." },

    { "INFO_UNLOADING_TABLE", "Unloading table {0} of {1}: {2}% completed" },
    { "INFO_RELOADING_TABLE", "Reloading table {0} of {1}: {2}% completed" },
    { "INFO_PARSABLE_UNLOADING_TABLE", "{0}% Unloading table {1} of {2}" },
    { "INFO_PARSABLE_RELOADING_TABLE", "{0}% Reloading table {1} of {2}" },

    { "ERRM_UNKNOWN_ERROR", "Unknown error." },
    { "ERRM_CANT_LOAD_DRIVER", "Can't load JDBC driver." },
    { "ERRM_CANT_CONNECT_TO_SOURCE_DATABASE", "Can't connect to source database." },
    { "ERRM_CANT_CONNECT_TO_DESTINATION_DATABASE", "Can't connect to destination database." },
    { "ERRM_CANT_GET_SOURCE_DATABASE_VERSION", "Can't determine source database version." },
    { "ERRM_UNRECOGNIZED_SOURCE_DATABASE_VERSION", "Unrecognized source database version." },
    { "ERRM_CANT_GET_DESTINATION_DATABASE_VERSION", "Can't determine destination database version." },
    { "ERRM_UNRECOGNIZED_DESTINATION_DATABASE_VERSION", "Unrecognized destination database version." },
    { "ERRM_UNSUPPORTED_DESTINATION_DATABASE_VERSION",
            "Unsupported destination database: The database schema version must be equal to {0}." },
    { "ERRM_CANT_GET_SOURCE_TABLES", "Can't obtain the list of tables from the source database." },
    { "ERRM_CANT_CREATE_TEMPORARY_FILE", "Can't create temporary file." },
    { "ERRM_CANT_UNLOAD_TABLE", "Can't unload table." },
    { "ERRM_CANT_TRUNCATE_TABLE", "Can't truncate table." },
    { "ERRM_CANT_RELOAD_TABLE", "Can't reload table." },
    { "ERRM_CANT_INSTALL_MONITOR_OBJECTS", "Can't install monitor objects." },

    { "CONS_USAGE_PREFIX", "MonitorMigrator: Example Corp SQL Anywhere Monitor Migrator" },
    { "CONS_USAGE_BODY", "\nMonitorMigrator: Copyright (c) 2015 Example Corp or an Example Corp affiliate company.\n"
            + "All rights reserved.\n\nUsage: MonitorMigrator [-t <tempdir>] <source> <destination>\n"
            + "        -n             No GUI (command-line only).\n"
            + "        -t <tempdir>   Directory for temporary files.\n"
            + "        <source>       The database file from which the data is unloaded.\n"
            + "        <destination>  The database file to which the data is reloaded.\n" },
    { "CONS_UNKNOWN_OPTION", "MonitorMigrator: Unknown option {0}" },
    { "CONS_OPTION_ARGUMENT_MISSING", "MonitorMigrator: Option -{0} argument missing" },
    { "CONS_EXTRANEOUS_ARGUMENT", "MonitorMigrator: Extraneous argument {0}" },

    };

    /* (non-Javadoc)
     * @see java.util.ListResourceBundle#getContents()
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself, not a copy; ListResourceBundle reads it to build
        // its key lookup. A key missing here is looked up in the parent bundle chosen by
        // ResourceBundle.getBundle.
        return contents;
    }
}
