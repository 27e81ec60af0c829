/*
 * Default message table for the launcher. ResourceBundle uses it when the locale has no matching
 * suffix class, and it is also the parent that suffixed classes fall back to for any key they
 * lack. Each row pairs a key read through BUNDLE.getString with its text. {0} marks where
 * SybMessageFormat inserts a path, error text or port.
 */
package com.welredex.serverMonitor.launcher;

import java.util.ListResourceBundle;

/**
 * This class name is the base name main passes to getBundle; locale classes are found by adding a
 * suffix such as _de, so renaming it breaks the lookup for all of them.
 */
public class SAMonitorLauncherResourceBundle extends ListResourceBundle
        implements
            SAMonitorLauncherResourceConstants {

    /**
     * Holds all seven keys the launcher reads. If a key is removed here and is also missing from
     * the locale class, getString throws MissingResourceException. The usage text gives 4950 as
     * the default port and must match DEFAULT_PORT.
     */
    static final Object[][] contents = {
            {
                    "LAUNCHER_USAGE_MSG",
                    "SAMonitorLauncher: SQL Anywhere Monitor Launcher\n"
                            + "SAMonitorLauncher: Copyright © 2013 Example Software Inc. or an affiliate company\n"
                            + "All rights reserved.\n"+
                            "\n"+
                            "Usage: SAMonitorLauncher {-d|-s} {<DB File>|<Service Name>} [<Server Name>] [<HTTP Port>] [-t <Encryption Certificate> <Certificate Password>]\n"+
                            "        -d               Launch the SQL Anywhere Monitor from a developer install."+"\n"+
                            "        -s               Launch the SQL Anywhere Monitor from a standalone install."+"\n"+
                            "\n"+
                            "    The following options are used only if -d is specified:\n"+
                            "        <DB File>        The fully-qualified SQL Anywhere Monitor database file."+"\n"+
                            "        <Server Name>    Name for the SQL Anywhere Monitor server."+"\n"+
                            "        <HTTP Port>      Port number for the HTTP server to listen"+"\n"+
                            "                         on (default: 4950)."+"\n"+
                            "        -t               Launch the SQL Anywhere Monitor using transport layer"+"\n"+
                            "                         security (HTTPS) using the encryption certificate"+"\n"+
                            "                         specified by <Encryption Certificate> and the"+"\n"+
                            "                         certificate password specified by <Certificate Password>."+"\n"+
                            "\n"+
                            "    The following options are used only if -s is specified:\n"+
                            "        <Service Name>   Name of the SQL Anywhere Monitor service created with dbsvc."+"\n"                            
            }, {"SHORT_COPYRIGHT", "Copyright © 2013 Example Software Inc. or an affiliate company\n"
                    + "All rights reserved."},{"ERROR_DB_NOT_FOUND_MSG",
                    "Could not find the SQL Anywhere Monitor database file:\n\n {0}"},{"ERROR_CERT_NOT_FOUND_MSG",
                    "Could not find the SQL Anywhere Monitor encryption certificate:\n\n{0}"},{"LAUNCHER_ERR_MSG","Could not start the SQL Anywhere Monitor, reason:\n\n{0}"},{"WINT_SAMONITOR","SQL Anywhere Monitor"},{"ALERT_NO_BROWSER",
                    "The SQL Anywhere Monitor was unable to open a web browser. To browse data, open a web browser and navigate to http://localhost:{0}."}};

    /**
     * ListResourceBundle calls this when it first needs a key and builds its lookup from the rows;
     * every instance shares the same static array.
     */
    public Object[][] getContents() {
        return contents;
    }
}
