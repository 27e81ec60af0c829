/*
 * Holds the German text for the same launcher keys, which ResourceBundle.getBundle picks when the
 * default locale's language is German, for example after SALANG yields a German language code.
 * main reads the language of that same locale to pick splash_de.png, so the splash image and these
 * messages agree. Any key not listed here is resolved through the parent base bundle.
 */
package com.welredex.serverMonitor.launcher;

import java.util.ListResourceBundle;

/**
 * The constants interface supplies the unqualified key names used in the rows.
 */
public class SAMonitorLauncherResourceBundle_de extends ListResourceBundle implements SAMonitorLauncherResourceConstants
{

     /**
      * Keeps the same keys and {0} placeholders as the base bundle, because the launcher passes
      * the same arguments whatever the language. A row without {0} would drop the path, error text
      * or port from the message. Non-ASCII letters are written as Unicode escapes, so the source
      * does not depend on the file encoding.
      */
     static final Object[][] contents = 
     { { LAUNCHER_USAGE_MSG,"SAMonitorLauncher: SQL Anywhere Monitor Launcher\n" +
             "SAMonitorLauncher: Copyright \u00a9 2019 SAP SE oder " +
             "ein SAP-Konzernunternehmen\n" +
             "Alle Rechte vorbehalten.\n\n" +
             "Syntax: SAMonitorLauncher {-d|-s} {<DB-Datei>|<Dienstname>} " +
             "[<Servername>] [<HTTP-Port>] [-t <Verschl\u00fcsselungszertifikat> <Zertifikat-Kennwort>]\n" +
             "        -d               SQL Anywhere-Monitor aus einer Developer-Installation " +
             "starten.\n" +
             "        -s               SQL Anywhere-Monitor aus einer " +
             "eigenst\u00e4ndigen Installation starten.\n\n" +
             "    Folgende Optionen werden nur verwendet, wenn -d " +
             "festgelegt ist:\n" +
             "        <DB-Datei>        Die vollqualifizierte SQL Anywhere-Monitor-Datenbankdatei.\n" +
             "        <Servername>    Name f\u00fcr den SQL Anywhere-Monitorserver.\n" +
             "        <HTTP-Port>      Portnummer f\u00fcr den zu \u00fcberwachenden\n" +
             "                         HTTP-Server (Standard: 4950).\n" +
             "        -t               SQL Anywhere-Monitor mit Transportschichtsicherheit\n" +
             "                         (HTTPS) starten, unter Verwendung des Verschl\u00fcsselungszertifikats,\n" +
             "                         angegeben von <Verschl\u00fcsselungszertifikat>, und des\n" +
             "                         Zertifikat-Kennworts, angegeben von <Zertifikat-Kennwort>.\n\n" +
             "    Die folgenden Optionen werden nur verwendet, wenn -s " + 
             "festgelegt wurde:\n" +
             "        <Dienstname>   Name des SQL Anywhere-Monitordienstes, der mit dbsvc erstellt wurde.\n"},
     { SHORT_COPYRIGHT,"Copyright \u00a9 2019 SAP SE oder ein SAP-Konzernunternehmen\n" + 
                       "Alle Rechte vorbehalten."},
     { ERROR_DB_NOT_FOUND_MSG, "SQL Anywhere-Monitor-Datenbankdatei nicht gefunden:\n\n {0}" },
     { ERROR_CERT_NOT_FOUND_MSG, "Verschl\u00fcsselungszertifikat f\u00fcr SQL Anywhere-Monitor nicht gefunden:\n\n{0}" },
     { LAUNCHER_ERR_MSG,
             "SQL Anywhere-Monitor konnte nicht gestartet werden. Grund:\n\n{0}" }, 
     { WINT_SAMONITOR,"SQL Anywhere-Monitor" }, 
     { ALERT_NO_BROWSER,"Der SQL Anywhere-Monitor konnte keinen Webbrowser \u00f6ffnen. Zum " +
                        "Navigieren in Daten \u00f6ffnen Sie einen Webbrowser und gehen Sie " +  
                        "zu http://localhost:{0}." } };
     /**
      * Returns the German rows, which ListResourceBundle indexes the first time any key is looked
      * up.
      */
     public Object[][] getContents()
     {
         return contents;
     }
 }
