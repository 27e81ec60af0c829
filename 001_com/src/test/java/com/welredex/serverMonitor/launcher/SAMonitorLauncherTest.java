/*
 * Runs the launcher's main class as a separate process through the Program helper and checks what
 * a user with a display would see: the splash, the page window (found by its title and text) and
 * the error dialogs. Every launch gets the stubs folder as its first argument. Each launch closes
 * the launcher before it. After each test the launcher is closed and Program.stopProcesses is
 * given the temporary folder's path. A test expects exit code 0 once the page window is closed,
 * and 2 once an error dialog is answered.
 */
package com.welredex.serverMonitor.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welredex.serverMonitor.testing.Program;

import java.awt.Toolkit;
import java.awt.Window;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JWindow;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher's jobs, through SAMonitorLauncher.main as the user runs it with a display,
 * on the SQL Anywhere stand-ins in stubs/. 002_launcher runs these tests on its own launcher.
 * The test tagged SALANG runs in a JVM of its own, with SALANG=de (see the root pom).
 */
class SAMonitorLauncherTest {

    /**
     * Window title with the default texts; the SALANG test looks for a different title under the
     * German texts.
     */
    static final String TITLE = "SQL Anywhere Monitor";

    @TempDir
    Path folder;

    /**
     * The current test's launcher process, or null before the first launch; launch() replaces it
     * and stop() closes it.
     */
    private Program launcher;

    @AfterEach
    void stop() throws Exception {
        if (launcher != null) {
            launcher.close();
        }
        // Called even when no launcher was started, since startServer and the service test start
        // servers of their own on databases in the folder.
        Program.stopProcesses(folder.toString());
    }

    /** Starts the launcher on the stand-ins in stubs/. */
    void launch(String... args) throws Exception {
        if (launcher != null) {
            launcher.close();
        }
        // The stubs folder always comes ahead of the test's own arguments; for example
        // launch("-d", db) runs the launcher with STUBS, -d, db.
        List<String> all = new ArrayList<>(Arrays.asList(Program.STUBS.toString()));
        all.addAll(Arrays.asList(args));
        launcher = Program.start("com.welredex.serverMonitor.launcher.SAMonitorLauncher", all.toArray(new String[0]));
    }

    /** Waits for the monitor's page from that address, closes its window, and gives its text. */
    String page(String address) throws Exception {
        // The page window is told apart from the splash and the dialogs by the text "Server:",
        // which the monitor page contains.
        Window window = Program.awaitWindow(TITLE, "Server:");
        assertEquals(address, Program.find(window, JEditorPane.class, pane -> true).getPage().toString());
        String text = Program.textOf(window);
        Program.close(window);
        // After the window is closed, the launcher must report exit code 0.
        assertEquals(0, launcher.exitCode());
        return text;
    }

    /** Waits for the launcher's message, answers it, and checks the exit code. */
    void message(String... texts) throws Exception {
        // The first text also picks out the dialog among windows of the same title; every text
        // must then appear in that dialog.
        Window dialog = Program.awaitWindow(TITLE, texts[0]);
        for (String text : texts) {
            assertTrue(Program.textOf(dialog).contains(text), text);
        }
        Program.click(dialog, "OK");
        // Every error here, usage errors included, must end with exit code 2 once OK is clicked.
        assertEquals(2, launcher.exitCode());
    }

    /**
     * Starts a server outside the launcher, named and answering HTTP on the given port, and
     * returns its database so that a launch can name the same file.
     */
    Path startServer(String name, int port) throws Exception {
        Path database = Program.sample("monitor201.db", folder);
        Process dbspawn = new ProcessBuilder(Program.STUBS.resolve("dbspawn").toString(), "-f",
                Program.STUBS.resolve("dbsrv16").toString(), "-n" + name, "-xs", "http(port=" + port + ")",
                database.toString()).inheritIO().start();
        // The launch that follows runs only after dbspawn has exited with 0.
        assertEquals(0, dbspawn.waitFor());
        return database;
    }

    @Test
    void developerLaunchShowsTheSplashWhileTheServerStartsThenThePage() throws Exception {
        Path database = Program.sample("monitor201.db", folder);
        launch("-d", database.toString());
        Program.awaitWindow(window -> window instanceof JWindow && TITLE.equals(window.getName())
                && Program.textOf(window).contains("All rights reserved."));
        // With only -d and a database, the page comes from port 4950 and the server is named
        // SAMonitor_ followed by the local host name.
        String page = page("http://localhost:4950");
        assertTrue(page.contains("Server: SAMonitor_" + InetAddress.getLocalHost().getHostName()), page);
        assertTrue(page.contains("Database: " + database), page);
    }

    @Test
    void developerLaunchTakesTheServerNameAndPort() throws Exception {
        // The two arguments after the database give the server name and then the port, here
        // monitor_test on 4961.
        launch("-d", Program.sample("monitor201.db", folder).toString(), "monitor_test", "4961");
        assertTrue(page("http://localhost:4961").contains("Server: monitor_test"));
    }

    @Test
    void serviceLaunchStartsTheServiceThenShowsThePage() throws Exception {
        // The process id makes the service name unique to this test run.
        String service = "SAMonitor_test_" + ProcessHandle.current().pid();
        Process dbsvc = new ProcessBuilder(Program.STUBS.resolve("dbsvc").toString(), "-w", service,
                Program.STUBS.resolve("dbsrv16").toString(), "-nmonitor_service", "-xs", "http(port=4950)",
                Program.sample("monitor201.db", folder).toString()).inheritIO().start();
        assertEquals(0, dbsvc.waitFor());
        // -s takes only the service name; the page still comes from port 4950, the port the
        // service was created with.
        launch("-s", service);
        assertTrue(page("http://localhost:4950").contains("Server: monitor_service"));
    }

    @Test
    void tlsLaunchServesThePageOverHttps() throws Exception {
        Path identity = folder.resolve("identity.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "monitor", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", identity.toString(),
                "-storepass", "identity_pw").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // Set in this JVM, so that HTTPS connections made from it accept the self-signed
        // certificate just generated.
        System.setProperty("javax.net.ssl.trustStore", identity.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "identity_pw");
        Path database = Program.sample("monitor201.db", folder);
        // -t takes the certificate file and its password; no port is given, so the page is
        // expected on 4950.
        launch("-d", database.toString(), "monitor_tls", "-t", identity.toString(), "identity_pw");
        assertTrue(page("https://localhost:4950").contains("Server: monitor_tls"));
        // -d given last, with the monitor already answering over HTTPS: that monitor is shown
        launch("-t", identity.toString(), "identity_pw", "-d", database.toString(), "monitor_again");
        // The options parse the same whichever of -t and -d comes first.
        assertTrue(page("https://localhost:4950").contains("Server: monitor_tls"));
    }

    @Test
    void aMonitorAlreadyAnsweringIsShownWithoutStartingAnother() throws Exception {
        // The first server holds port 4963 before the launcher runs; the launch names a second
        // server on that same port.
        Path database = startServer("monitor_first", 4963);
        launch("-d", database.toString(), "monitor_second", "4963");
        // The page names monitor_first, so the launcher showed the running server instead of
        // starting monitor_second.
        assertTrue(page("http://localhost:4963").contains("Server: monitor_first"));
    }

    @Test
    void errorsAreShownInADialogAndExitTwo() throws Exception {
        Path missing = folder.resolve("missing.db");
        launch("-d", missing.toString());
        // The dialog gives the missing path after its message.
        message("Could not find the SQL Anywhere Monitor database file:", missing.toString());

        Path database = Program.sample("monitor201.db", folder);
        // With a database that exists, the certificate is checked next; its file name is the
        // missing database's path plus .p12.
        launch("-d", database.toString(), "monitor_test", "4964", "-t", missing + ".p12", "identity_pw");
        message("Could not find the SQL Anywhere Monitor encryption certificate:", missing + ".p12");

        // Each case is a usage error: -d without a database, a port that is not a number, -d
        // together with -s, and -t without a password.
        for (String[] wrong : new String[][] { { "-d" }, { "-d", database.toString(), "monitor_test", "port" },
                { "-d", database.toString(), "-s", "SAMonitor" }, { "-d", database.toString(), "-t", "identity" } }) {
            launch(wrong);
            message("Usage: SAMonitorLauncher");
        }

        // A folder given as the database exists, so the file check passes and the failure comes
        // from starting the server, whose reason the dialog shows.
        launch("-d", folder.toString(), "monitor_test", "4964");
        message("Could not start the SQL Anywhere Monitor, reason:", "Unable to open database file");
    }

    @Test
    @Tag("SALANG")
    void salangChoosesTheTextsAndTheSplash() throws Exception {
        launch("-d", Program.sample("monitor201.db", folder).toString(), "monitor_de", "4965");
        // Under SALANG=de the splash is found by the German title.
        Window splash = Program.awaitWindow(window -> window instanceof JWindow
                && "SQL Anywhere-Monitor".equals(window.getName()));
        // The toolkit caches images by URL, so assertSame holds only if the splash shows the image
        // loaded from splash_de.png.
        assertSame(Toolkit.getDefaultToolkit().getImage(LauncherImageLoader.class.getResource("splash_de.png")),
                ((ImageIcon) Program.find(splash, JLabel.class, label -> true).getIcon()).getImage());
        Program.close(Program.awaitWindow("SQL Anywhere-Monitor", "Server: monitor_de"));
        assertEquals(0, launcher.exitCode());
    }
}
