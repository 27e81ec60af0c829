/*
 * Runs the migrator's main class as a separate process on sample databases copied into a temporary
 * folder, some of them changed first by SQL. It checks exit codes, printed progress and the
 * destination rows queried afterwards. The destination sample comes from a system property so that
 * another module can rerun these tests. Graphical runs await the progress dialog by its title. -n
 * runs print console progress and -i runs print lines for an installer. Expected exit codes are 0
 * on success, 1 on database errors, 2 on argument errors and 130 after Cancel.
 */
package com.welredex.serverMonitor.migrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welredex.serverMonitor.testing.Program;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The migrator's jobs, through MonitorMigrator.main as the user runs it, on copies of the
 * sample monitor databases in stubs/samples. 004_migrator runs these tests on its own
 * migrator, with its own destination sample (the property migrator.destination).
 */
class MonitorMigratorTest {

    static final String MIGRATOR = "com.welredex.serverMonitor.migrator.MonitorMigrator";
    /**
     * Every test migrates into a copy of this sample, so naming a different destination sample
     * reruns the same checks against its schema.
     */
    static final String DESTINATION = System.getProperty("migrator.destination", "empty201.db");
    static final String TITLE = "SQL Anywhere Monitor Migrator";
    /**
     * Enough extra operator rows that migrating them outlasts the delay before the progress dialog
     * shows.
     */
    static final int LARGE_ROWS = 300000;

    @TempDir
    Path folder;

    /**
     * The current migrator process; migrate() and the AfterEach both close it.
     */
    private Program migrator;

    @AfterEach
    void close() throws Exception {
        if (migrator != null) {
            migrator.close();
        }
    }

    /** Runs the migrator, and gives its exit code. */
    int migrate(String... args) throws Exception {
        // Closes the earlier run first, since several tests migrate more than once.
        close();
        migrator = Program.start(MIGRATOR, args);
        return migrator.exitCode();
    }

    /** A source whose monitor_operators is large enough for the dialog to show before the end. */
    Path largeSource() throws Exception {
        // SYSTEM_RANGE yields X from 1 to LARGE_ROWS, and each X is inserted into both columns,
        // giving rows (1,1) through (300000,300000).
        return Program.sample("monitor201.db", folder,
                "INSERT INTO mdba.monitor_operators SELECT X, X FROM SYSTEM_RANGE(1, " + LARGE_ROWS + ");");
    }

    @Test
    void progressDialogShowsWhileTheRowsAreMigrated() throws Exception {
        Path destination = Program.sample(DESTINATION, folder);
        migrator = Program.start(MIGRATOR, largeSource().toString(), destination.toString());
        // The dialog is found by status text containing " table ", so the test waits until a table
        // is being processed.
        Window dialog = Program.awaitWindow(TITLE, " table ");
        assertTrue(Program.textOf(dialog).contains("Status:"));
        assertTrue(Program.textOf(dialog).contains("Cancel"));
        JProgressBar progress = Program.find(dialog, JProgressBar.class, bar -> true);
        // This dialog is made with the percentage shown, so the bar paints a string ending in %.
        assertTrue(progress.isStringPainted() && progress.getString().endsWith("%"));
        assertEquals(0, migrator.exitCode());
        // The 300000 inserted rows plus the sample's three give 300003.
        assertEquals(List.of(String.valueOf(LARGE_ROWS + 3)),
                Program.query(destination, "SELECT COUNT(*) FROM monitor_operators"));
    }

    @Test
    void cancelInTheDialogStopsTheMigration() throws Exception {
        migrator = Program.start(MIGRATOR, largeSource().toString(), Program.sample(DESTINATION, folder).toString());
        // Cancel is clicked while a table is still being processed, and the run must end with exit
        // code 130.
        Program.click(Program.awaitWindow(TITLE, " table "), "Cancel");
        assertEquals(130, migrator.exitCode());
    }

    @Test
    void consoleMigrationCopiesEveryTableKeepingItsValues() throws Exception {
        Path destination = Program.sample(DESTINATION, folder);
        assertEquals(0, migrate("-n", Program.sample("monitor201.db", folder).toString(), destination.toString()));
        // Console progress ends each update with a carriage return, so each one overwrites the
        // last; five tables are unloaded and reloaded, and the last reload is reported at 90%.
        assertTrue(migrator.out().contains("Unloading table 1 of 5: 0% completed\r"), migrator.out());
        assertTrue(migrator.out().contains("Reloading table 5 of 5: 90% completed\r"), migrator.out());
        // Nulls, empty strings, non-ASCII letters and quotes must come through unchanged; the
        // query prints null for SQL NULL and an empty field for an empty string.
        assertEquals(Arrays.asList("1|admin|null|TRUE", "2|operator||FALSE", "3|Zoë O'Brien|zoe@example.com|FALSE"),
                Program.query(destination, "SELECT * FROM users ORDER BY userID"));
        assertEquals(Arrays.asList("2|2", "3|2", "3|3"),
                Program.query(destination, "SELECT * FROM monitor_operators ORDER BY 1, 2"));
        assertEquals(List.of("mail.example.com|25|monitor@example.com|s3cret, 'quoted'"),
                Program.query(destination, "SELECT * FROM email_config"));
        assertEquals(Arrays.asList("2|LINKS=tcpip(host=sales1);CPOOL=NO|85", "3|LINKS=tcpip(host=stock)|80"),
                Program.query(destination,
                        "SELECT MonitorID, connection_string, disk_percent_threshold FROM SA_monitors ORDER BY 1"));
        // monitor_install must hold exactly one row; its third field only has to match samon
        // followed by word characters, so the test does not fix its exact value.
        List<String> install = Program.query(destination, "SELECT * FROM monitor_install");
        assertEquals(1, install.size());
        assertTrue(install.get(0).matches("mdba\\|localhost\\|samon\\w+\\|samon_dest\\|4950"), install.get(0));
    }

    @Test
    void installerGetsParsableLinesAndItsErrorMarkers() throws Exception {
        Path source = Program.sample("monitor201.db", folder);
        assertEquals(0, migrate("-i", source.toString(), Program.sample(DESTINATION, folder).toString()));
        // Installer output is split at carriage returns, dropping any whitespace before them, into
        // one line per message.
        List<String> lines = Arrays.asList(migrator.out().split("\\s*\r"));
        // The first progress line comes right after "Checking tables...", with the percentage put
        // before the text.
        assertEquals("0% Unloading table 1 of 5", lines.get(lines.indexOf("Checking tables...") + 1));
        assertTrue(lines.contains("90% Reloading table 5 of 5"), lines.toString());

        Path outdated = Files.createDirectory(folder.resolve("outdated"));
        // A destination at schema 200 is refused with exit code 1.
        assertEquals(1, migrate("-i", source.toString(),
                Program.sample(DESTINATION, outdated, "UPDATE mdba.version SET schema_version = 200;").toString()));
        // The fatal message gets a line of its own starting with UI_FATL, and the run still ends
        // with UI_DONE and a line separator.
        assertTrue(migrator.out().contains("\nUI_FATL Unsupported destination database: "
                + "The database schema version must be equal to "), migrator.out());
        assertTrue(migrator.out().endsWith("UI_DONE" + System.lineSeparator()), migrator.out());
    }

    @Test
    void verboseSqlAndTemporaryFolderOptions() throws Exception {
        Path temporary = Files.createDirectory(folder.resolve("temporary"));
        // exec gives standard error on its own, where -v prints the schema versions and -s prints
        // the SQL, e.g. the UNLOAD statement that writes into the -t folder.
        Program run = Program.exec(Collections.emptyMap(), MIGRATOR, "-n", "-v", "-s", "-t", temporary.toString(),
                Program.sample("monitor201.db", folder).toString(), Program.sample(DESTINATION, folder).toString());
        assertEquals(0, run.exitCode(), run.err());
        assertTrue(run.err().contains("Migrating data from schema version 201 to "), run.err());
        assertTrue(run.err().contains("UNLOAD TABLE \"mdba\".\"users\" TO '" + temporary), run.err());
        // The temporary folder must be empty afterwards, so the unloaded files may not be left
        // behind.
        assertEquals(0, temporary.toFile().list().length);
    }

    @Test
    void sourceBeforeSchema100IsConverted() throws Exception {
        Path destination = Program.sample(DESTINATION, folder);
        // A source marked as schema 1, with monitor 1 typed mon, is converted: mon becomes sm, and
        // the other monitors get a null disk threshold.
        assertEquals(0, migrate("-n", Program.sample("monitor201.db", folder,
                "UPDATE mdba.version SET schema_version = 1;",
                "UPDATE mdba.monitors SET monitor_type = 'mon' WHERE MonitorID = 1;").toString(), destination.toString()));
        assertEquals(Arrays.asList("1|sm|SQL Anywhere Monitor", "2|sa|Sales database", "3|sa|Inventory database"),
                Program.query(destination, "SELECT * FROM monitors ORDER BY 1"));
        assertEquals(Arrays.asList("2|null", "3|null"),
                Program.query(destination, "SELECT MonitorID, disk_percent_threshold FROM SA_monitors ORDER BY 1"));
    }

    @Test
    void databaseErrorsAreReportedAndExitOne() throws Exception {
        Path source = Program.sample("monitor201.db", folder);
        Path destination = Program.sample(DESTINATION, folder);
        // A source at version 150 must be rejected as unrecognized.
        Path unknown = Program.sample("monitor201.db", Files.createDirectory(folder.resolve("unknown")),
                "UPDATE mdba.version SET schema_version = 150;");
        assertEquals(1, migrate("-n", unknown.toString(), destination.toString()));
        assertTrue(migrator.err().contains("Unrecognized source database version."), migrator.err());

        Path outdated = Program.sample(DESTINATION, Files.createDirectory(folder.resolve("outdated")),
                "UPDATE mdba.version SET schema_version = 200;");
        assertEquals(1, migrate("-n", source.toString(), outdated.toString()));
        assertTrue(migrator.err().contains("Unsupported destination database"), migrator.err());

        // A missing file, whether given as the source or as the destination, is reported as a
        // failed connection to that database.
        assertEquals(1, migrate("-n", folder.resolve("missing.db").toString(), destination.toString()));
        assertTrue(migrator.err().contains("Can't connect to source database."), migrator.err());

        assertEquals(1, migrate("-n", source.toString(), folder.resolve("missing.db").toString()));
        assertTrue(migrator.err().contains("Can't connect to destination database."), migrator.err());
    }

    @Test
    void argumentErrorsShowTheUsageAndExitTwo() throws Exception {
        // Each argument error is printed to standard error and exits with 2; all but the bare
        // usage start with "MonitorMigrator:".
        assertEquals(2, migrate());
        assertTrue(migrator.err().contains("Usage: MonitorMigrator"), migrator.err());
        assertEquals(2, migrate("-x", "source.db", "destination.db"));
        assertTrue(migrator.err().startsWith("MonitorMigrator: Unknown option -x"), migrator.err());
        // -t given last has no folder after it.
        assertEquals(2, migrate("source.db", "-t"));
        assertTrue(migrator.err().startsWith("MonitorMigrator: Option -t argument missing"), migrator.err());
        // Only two positional arguments are accepted.
        assertEquals(2, migrate("source.db", "destination.db", "third.db"));
        assertTrue(migrator.err().startsWith("MonitorMigrator: Extraneous argument third.db"), migrator.err());
    }
}
