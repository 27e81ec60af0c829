/*
 * Migrates a schema 300 source that holds two custom metrics into an empty schema 300 destination.
 * It then checks that each metric's row is copied, and that a table named after the metric is
 * created with a value column whose type follows the metric's type.
 */
package com.welredex.serverMonitor.migrator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welredex.serverMonitor.testing.Program;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Schema 300's custom metrics, through MonitorMigrator.main as the user runs it. */
class MonitorMigratorCustomMetricsTest {

    @TempDir
    Path folder;

    @Test
    void eachCustomMetricGetsItsTableOfItsType() throws Exception {
        // The second metric is a float and its name holds double quotes, so the table's naming and
        // quoting are tested along with the type mapping.
        Path source = Program.sample("empty300.db", Files.createDirectory(folder.resolve("source")),
                "INSERT INTO mdba.custom_metrics VALUES"
                        + " (1, 1, 'integer', 'SELECT COUNT(*) FROM orders', 60, 'orders', 0, 100, TRUE, 'admin',"
                        + " TIMESTAMP '2026-01-02 03:04:05', 'open_orders'),"
                        + " (2, 1, 'float', 'SELECT AVG(load) FROM status', 30, '%', 0.5, 0.9, FALSE, 'admin',"
                        + " NULL, 'load \"avg\"');");
        Path destination = Program.sample("empty300.db", folder);
        try (Program migrator = Program.start("com.welredex.serverMonitor.migrator.MonitorMigrator", "-n",
                source.toString(), destination.toString())) {
            // Standard error becomes the message if the exit code is not 0.
            assertEquals(0, migrator.exitCode(), migrator.err());
        }
        assertEquals(Arrays.asList("1|open_orders", "2|load \"avg\""),
                Program.query(destination, "SELECT metric_id, metric_name FROM custom_metrics ORDER BY 1"));
        // 'integer' maps to INTEGER and 'float' to DOUBLE PRECISION; each column is looked up by
        // the metric's name as its table name.
        assertEquals(List.of("INTEGER"), Program.query(destination, "SELECT DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_NAME = 'open_orders' AND COLUMN_NAME = 'value'"));
        assertEquals(List.of("DOUBLE PRECISION"), Program.query(destination, "SELECT DATA_TYPE"
                + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'load \"avg\"' AND COLUMN_NAME = 'value'"));
    }
}
