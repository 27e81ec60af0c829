/*
 * Runs the launcher as a process with DISPLAY mapped to null and checks only its exit code and
 * printed output. Apart from the usage case, each launch gets the stubs folder first. The page of
 * a started server is read over HTTP by the test itself. After each test, Program.stopProcesses is
 * given the temporary folder's path.
 */
package com.welredex.serverMonitor.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welredex.serverMonitor.testing.Program;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SQL Anywhere 17's launcher with DISPLAY unset, through SAMonitorLauncher.main in a JVM of
 * its own: it prints its messages and opens no window. (With a display, it runs
 * 001_com's SAMonitorLauncherTest.)
 */
class SAMonitorLauncherConsoleTest {

    @TempDir
    Path folder;

    @AfterEach
    void stop() {
        Program.stopProcesses(folder.toString());
    }

    private static Program launch(String... args) throws Exception {
        // DISPLAY is mapped to null, so the launcher runs with no display.
        return Program.exec(Collections.singletonMap("DISPLAY", null),
                "com.welredex.serverMonitor.launcher.SAMonitorLauncher", args);
    }

    /** Launches on the stand-ins in stubs/, and checks the exit code. */
    private static String launchOnStubs(int exitCode, String... args) throws Exception {
        List<String> all = new ArrayList<>(Arrays.asList(Program.STUBS.toString()));
        all.addAll(Arrays.asList(args));
        Program launcher = launch(all.toArray(new String[0]));
        // The printed output is the assertion message, so a wrong exit code shows what the
        // launcher said.
        assertEquals(exitCode, launcher.exitCode(), launcher.out());
        return launcher.out();
    }

    @Test
    void withNoArgumentsTheUsageIsPrinted() throws Exception {
        // No arguments at all, not even the stubs folder, gives the usage and exit code 2.
        Program launcher = launch();
        assertEquals(2, launcher.exitCode());
        assertTrue(launcher.out().contains("Usage: SAMonitorLauncher"), launcher.out());
    }

    @Test
    void developerLaunchStartsTheServerAndOpensNoWindow() throws Exception {
        launchOnStubs(0, "-d", Program.sample("monitor201.db", folder).toString(), "monitor_console", "4966");
        // With no window to look at, the test fetches the page from the chosen port itself.
        try (InputStream page = new URL("http://localhost:4966").openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Server: monitor_console"));
        }
    }

    @Test
    void errorsArePrintedAndExitTwo() throws Exception {
        Path missing = folder.resolve("missing.db");
        assertTrue(launchOnStubs(2, "-d", missing.toString())
                .contains("Could not find the SQL Anywhere Monitor database file:\n\n " + missing));
        assertTrue(launchOnStubs(2, "-d", Program.sample("monitor201.db", folder).toString(), "monitor_console",
                "4966", "-t", missing + ".p12", "identity_pw")
                .contains("Could not find the SQL Anywhere Monitor encryption certificate:\n\n" + missing + ".p12"));
        // A folder as the database passes the file check and fails only when the server starts.
        assertTrue(launchOnStubs(2, "-d", folder.toString(), "monitor_console", "4966")
                .contains("Could not start the SQL Anywhere Monitor, reason:\n\nUnable to open database file"));
    }
}
