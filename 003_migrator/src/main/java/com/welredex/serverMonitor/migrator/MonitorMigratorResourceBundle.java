package com.welredex.serverMonitor.migrator;

/******************************************************************************

Monitor migrator resource bundle for the default locale: the English texts of
the migrator that loads it.

******************************************************************************/

public class MonitorMigratorResourceBundle
    extends MonitorMigratorResourceBundle_en
{
}
