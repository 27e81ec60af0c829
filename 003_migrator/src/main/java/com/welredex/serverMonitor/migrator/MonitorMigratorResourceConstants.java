package com.welredex.serverMonitor.migrator;

/******************************************************************************

Implemented by the monitor migrator resource bundles.

******************************************************************************/

public interface MonitorMigratorResourceConstants
{
}
