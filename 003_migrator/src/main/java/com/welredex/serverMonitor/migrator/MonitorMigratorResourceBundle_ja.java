package com.welredex.serverMonitor.migrator;

import java.util.ListResourceBundle;

/******************************************************************************

Monitor migrator resource bundle for the Japanese locale.

******************************************************************************/

public class MonitorMigratorResourceBundle_ja
    extends ListResourceBundle implements MonitorMigratorResourceConstants
{

    /**************************************************************************

    Constructor.
    
    **************************************************************************/

    public MonitorMigratorResourceBundle_ja () {
        // The public no-argument constructor is how ResourceBundle.getBundle instantiates the
        // bundle by reflection. It must stay public and parameterless, and it does nothing beyond
        // the superclass setup.
        super();
    }

    /**************************************************************************

    Get the contents of the resource bundle.

    **************************************************************************/
    
    public Object[][] getContents () {
        // Returns the single static table instead of allocating a new one per call. Each row pairs
        // a key with its Japanese value. Any value holding {n} placeholders is filled by argument
        // index when formatted with MessageFormat. The word order around the placeholders can
        // differ from English, but the numbers cannot. INFO_UNLOADING_TABLE still expects the
        // table number, the table count and the percentage as {0}, {1} and {2}.
        // INFO_PARSABLE_UNLOADING_TABLE still expects the percentage first. Reordering those
        // indices here without changing every caller would print the numbers in the wrong slots
        // for this locale only.
        return contents;
    }

    /**************************************************************************

    Our data.

    **************************************************************************/

    static final Object[][] contents = {

        // Window titles.
        
        { "WINT_MONITOR_MIGRATOR", "SQL Anywhere \u30e2\u30cb\u30bf\u30de\u30a4\u30b0\u30ec\u30fc\u30bf\u30fc" },

        // Labels.

        { "LABC_STATUS", "\u30b9\u30c6\u30fc\u30bf\u30b9 :" },

        // Buttons.

        { "BTTN_CANCEL", "\u30ad\u30e3\u30f3\u30bb\u30eb" },

        // Status messages.

        { "LBLE_WORKING", "\u51e6\u7406\u4e2d..." },
        { "LBLE_CANCELING", "\u30ad\u30e3\u30f3\u30bb\u30eb\u4e2d..." },
        { "LBLE_CONNECTING", "\u63a5\u7d9a\u4e2d..." },
        { "LBLE_DISCONNECTING", "\u5207\u65ad\u4e2d..." },
        { "LBLE_CHECKING_DATABASE_VERSIONS",
          "\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u30d0\u30fc\u30b8\u30e7\u30f3\u306e\u30c1\u30a7\u30c3\u30af\u4e2d..." },
        { "LBLE_CHECKING_TABLES", "\u30c6\u30fc\u30d6\u30eb\u306e\u30c1\u30a7\u30c3\u30af\u4e2d..." },
        { "LABL_UNLOADING_TABLE", "\u30c6\u30fc\u30d6\u30eb {0}\uff0f{1} \u306e\u30a2\u30f3\u30ed\u30fc\u30c9\u4e2d" },
        { "LABL_RELOADING_TABLE", "\u30c6\u30fc\u30d6\u30eb {0}\uff0f{1} \u306e\u518d\u30ed\u30fc\u30c9\u4e2d" },
        { "LBLE_INSTALLING_MONITOR_OBJECTS",
          "\u30e2\u30cb\u30bf\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u306e\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u4e2d..." },

        // Informational messages.

        { "INFO_UNLOADING_TABLE",
          "\u30c6\u30fc\u30d6\u30eb {0}\uff0f{1} \u306e\u30a2\u30f3\u30ed\u30fc\u30c9\u4e2d : {2}% \u5b8c\u4e86" },
        { "INFO_RELOADING_TABLE",
          "\u30c6\u30fc\u30d6\u30eb {0}\uff0f{1} \u306e\u518d\u30ed\u30fc\u30c9\u4e2d : {2}% \u5b8c\u4e86" },

        { "INFO_PARSABLE_UNLOADING_TABLE",
          "{0}% \u30c6\u30fc\u30d6\u30eb {1}\uff0f{2} \u306e\u30a2\u30f3\u30ed\u30fc\u30c9\u4e2d" },
        { "INFO_PARSABLE_RELOADING_TABLE",
          "{0}% \u30c6\u30fc\u30d6\u30eb {1}\uff0f{2} \u306e\u518d\u30ed\u30fc\u30c9\u4e2d" },

        // Error messages.
        
        { "ERRM_UNKNOWN_ERROR", "\u672a\u77e5\u306e\u30a8\u30e9\u30fc\u3067\u3059\u3002" },

        { "ERRM_CANT_LOAD_DRIVER",
          "JDBC \u30c9\u30e9\u30a4\u30d0\u3092\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_CANT_CONNECT_TO_SOURCE_DATABASE",
          "\u30bd\u30fc\u30b9\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u306b\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_CANT_CONNECT_TO_DESTINATION_DATABASE",
          "\u9001\u4fe1\u5148\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u306b\u63a5\u7d9a\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_CANT_GET_SOURCE_DATABASE_VERSION",
          "\u30bd\u30fc\u30b9\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u306e\u30d0\u30fc\u30b8\u30e7\u30f3\u3092\u5224\u5225\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_UNRECOGNIZED_SOURCE_DATABASE_VERSION",
          "\u30bd\u30fc\u30b9\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u306e\u30d0\u30fc\u30b8\u30e7\u30f3\u3092\u8a8d\u8b58\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_CANT_GET_DESTINATION_DATABASE_VERSION",
          "\u9001\u4fe1\u5148\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u306e\u30d0\u30fc\u30b8\u30e7\u30f3\u3092\u5224\u5225\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_UNRECOGNIZED_DESTINATION_DATABASE_VERSION",
          "\u9001\u4fe1\u5148\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u306e\u30d0\u30fc\u30b8\u30e7\u30f3\u3092\u8a8d\u8b58\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_UNSUPPORTED_DESTINATION_DATABASE_VERSION",
          "\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u306a\u3044\u9001\u4fe1\u5148\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9 : " +
          "\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u30b9\u30ad\u30fc\u30de\u30d0\u30fc\u30b8\u30e7\u30f3\u304c {0} \u3067\u3042\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002" },
        { "ERRM_CANT_GET_SOURCE_TABLES",
          "\u30c6\u30fc\u30d6\u30eb\u306e\u30ea\u30b9\u30c8\u3092\u30bd\u30fc\u30b9\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u304b\u3089\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_CANT_CREATE_TEMPORARY_FILE",
          "\u30c6\u30f3\u30dd\u30e9\u30ea\u30d5\u30a1\u30a4\u30eb\u3092\u4f5c\u6210\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_CANT_UNLOAD_TABLE",
          "\u30c6\u30fc\u30d6\u30eb\u3092\u30a2\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_CANT_TRUNCATE_TABLE",
          "\u30c6\u30fc\u30d6\u30eb\u3092\u30c8\u30e9\u30f3\u30b1\u30fc\u30c8\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_CANT_RELOAD_TABLE",
          "\u30c6\u30fc\u30d6\u30eb\u3092\u518d\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "ERRM_CANT_INSTALL_MONITOR_OBJECTS",
          "\u30e2\u30cb\u30bf\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u3092\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3067\u304d\u307e\u305b\u3093\u3002" },

        // Usage text
        
        { "CONS_USAGE_PREFIX",
          "MonitorMigrator : SQL Anywhere \u30e2\u30cb\u30bf\u30de\u30a4\u30b0\u30ec\u30fc\u30bf" },

        { "CONS_USAGE_BODY",
          "\n" +
          "MonitorMigrator:Copyright (c) 2001-2013, Example Software Ltd.\n" +
          "Portions copyright (c) 1988-2013, Sample Data Ltd.\n" +
          "All rights reserved.\n" +
          "\n" +
          "\u4f7f\u7528\u6cd5 :MonitorMigrator [-t <tempdir>] <source> <destination>\n" +
          "        -n             GUI \u3092\u4f7f\u7528\u3057\u307e\u305b\u3093 (\u30b3\u30de\u30f3\u30c9\u30e9\u30a4\u30f3\u306e\u307f)\u3002\n" +
          "        -t <tempdir>   \u30c6\u30f3\u30dd\u30e9\u30ea\u30d5\u30a1\u30a4\u30eb\u306e\u30c7\u30a3\u30ec\u30af\u30c8\u30ea\u3002\n" +
          "        <source>       \u30c7\u30fc\u30bf\u306e\u30a2\u30f3\u30ed\u30fc\u30c9\u5143\u306e\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u30d5\u30a1\u30a4\u30eb\u3002\n" +
          "        <destination>  \u30c7\u30fc\u30bf\u306e\u518d\u30ed\u30fc\u30c9\u5148\u306e\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u30d5\u30a1\u30a4\u30eb\u3002\n"
        },
        { "CONS_UNKNOWN_OPTION",
          "MonitorMigrator : \u30aa\u30d7\u30b7\u30e7\u30f3 {0} \u3092\u8a8d\u8b58\u3067\u304d\u307e\u305b\u3093\u3002" },
        { "CONS_OPTION_ARGUMENT_MISSING",
          "MonitorMigrator : \u30aa\u30d7\u30b7\u30e7\u30f3 -{0} \u306e\u5f15\u6570\u304c\u3042\u308a\u307e\u305b\u3093\u3002" },
        { "CONS_EXTRANEOUS_ARGUMENT",
          "MonitorMigrator : \u5f15\u6570 {0} \u304c\u4e0d\u660e\u3067\u3059\u3002" },
    };
    
}
