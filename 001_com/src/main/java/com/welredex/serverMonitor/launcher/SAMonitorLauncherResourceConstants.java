package com.welredex.serverMonitor.launcher;

/**
 * Keys of the launcher's texts, implemented by every launcher resource bundle.
 * Each key's value is its own name, the string that the launchers look it up by.
 */
public interface SAMonitorLauncherResourceConstants {

    /**
     * Every bundle keys its text on these strings, so changing a value breaks the lookup of that
     * text in all of them.
     */
    String LAUNCHER_USAGE_MSG = "LAUNCHER_USAGE_MSG";
    String SHORT_COPYRIGHT = "SHORT_COPYRIGHT";
    String ERROR_DB_NOT_FOUND_MSG = "ERROR_DB_NOT_FOUND_MSG";
    String ERROR_CERT_NOT_FOUND_MSG = "ERROR_CERT_NOT_FOUND_MSG";
    String LAUNCHER_ERR_MSG = "LAUNCHER_ERR_MSG";
    String WINT_SAMONITOR = "WINT_SAMONITOR";
    String ALERT_NO_BROWSER = "ALERT_NO_BROWSER";
}
