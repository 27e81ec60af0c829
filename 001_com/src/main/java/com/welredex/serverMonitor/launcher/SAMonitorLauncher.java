/*
 * Starts the monitor's database server or Windows-style service and then opens its local web page.
 * main sets the locale and loads BUNDLE before anything else, because parseCommandLine and every
 * error dialog read their text from it. parseCommandLine fills the static launch fields, and
 * determineIfServerAlreadyRunning probes the port they name. Only when nothing answers does
 * startSAMonitor run a dbspawn or dbsvc command behind a splash screen. Exit code 2 marks a
 * failure, and 0 leads on to showUI.
 */
package com.welredex.serverMonitor.launcher;

import com.sybase.util.Fortify;
import com.sybase.util.SybMessageFormat;
import com.sybase.util.SybMultiLineLabel;
import com.sybase.util.UIUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import welredex.util.ASAVersion;

/**
 * All launch settings are static fields that parseCommandLine writes, so one JVM run handles a
 * single launch.
 */
public class SAMonitorLauncher {

    // read once SALANG has set the locale
    private static ResourceBundle BUNDLE;

    /**
     * Used for the developer launch when no port is given, and always used for the standalone
     * launch; the usage text in each bundle repeats this number.
     */
    private static final int DEFAULT_PORT = 4950;

    // SQL Anywhere install location
    private static String _saLocation = null;

    // Type of launch: developer or standalone
    private static boolean _isDeveloperLaunch = true;

    // Launch information for developer launch
    private static String _fullyQualifiedDbFile = null;
    /**
     * Only -d sets this; a missing or empty value is replaced by createDefaultServerName.
     */
    private static String _serverName = null;

    // Common information for all launch types
    private static int _httpPort = -1;

    // Launch information for standalone service
    private static String _serviceName = null;

    // For working with TLS
    private static boolean _useTLS = false;
    /**
     * Set only by -t, together with _certificatePwd; both go into the https listener option of the
     * developer command.
     */
    private static String _pathToCertificate = null;
    private static String _certificatePwd = null;

    /**
     * Exists only while a new server is being started; main hides it and clears it to null once
     * startSAMonitor returns.
     */
    static com.sybase.util.SplashScreen sw = null;

    public static void main(String[] args) {
	// Stays 0 when a server is already running, so main goes straight to showUI.
	int exitCode = 0;
	// ensure that a local look-and-feel that is compatible with the
	// platform of
	// the user is used.
	UIUtils.installLookAndFeel();

	// The language code comes from SALANG and a key path built from the major and minor version;
	// with major 12 and minor 0, for example, the path ends in "12.0".
	UIUtils.setLocale(UIUtils.getLanguageCode("SALANG",
		"SOFTWARE\\Sybase\\SQL Anywhere\\"
			+ Integer.toString(ASAVersion.ASA_MAJOR)
			+ "."
			+ Integer.toString(ASAVersion.ASA_MINOR)));
	// Loaded after setLocale so that getBundle picks the suffix class for the new default locale,
	// such as the _de class for German.
	BUNDLE = ResourceBundle.getBundle(SAMonitorLauncherResourceBundle.class.getName());

	// Only the language part of the locale is checked, so fr_FR and fr_CA both get the French
	// image; every other language gets the default name.
	String lang = Locale.getDefault().getLanguage();
	String splashscreen;
	if (lang.equals("fr")) {
	    splashscreen = "splash_fr.png";
	} // French
	else if (lang.equals("de")) {
	    splashscreen = "splash_de.png";
	} // German

	else if (lang.equals("ja")) {
	    splashscreen = "splash_ja.png";
	} // Japanese
	else if (lang.equals("zh")) {
	    splashscreen = "splash_zh.png";
	} // Chinese
	else {
	    splashscreen = "splash";
	} // English as default

	// Must run after BUNDLE is loaded, because showUsage and the file-not-found dialogs read it
	// and then exit the JVM.
	parseCommandLine(args);
	// If a server already answers on the port, there is no splash and no launch; exitCode stays 0
	// and the UI opens against the running server.
	boolean isRunning = determineIfServerAlreadyRunning();
	if (!isRunning) {

	    // create splash screen
	    sw = new com.sybase.util.SplashScreen(
		    LauncherImageLoader.getImage(splashscreen), null, null,
		    LauncherImageLoader.getImage("SAMonitor16"),
		    BUNDLE.getString("WINT_SAMONITOR"), Color.black, new Color(
			    168, 180, 0));
	    JPanel panel = new JPanel(new BorderLayout());
	    panel.setOpaque(false);
	    SybMultiLineLabel mll = new SybMultiLineLabel(BUNDLE.getString("SHORT_COPYRIGHT"));
	    panel.add(mll, BorderLayout.SOUTH);
	    sw.getLayeredPane().add(panel, JLayeredPane.POPUP_LAYER);
	    panel.setBounds(110, 65, 380, 130);
	    panel.validate();
	    // Blocks until dbspawn or dbsvc exits, and the splash stays visible until then.
	    exitCode = startSAMonitor();
	    if (sw != null) {
		sw.setVisible(false);
		sw = null;
	    }
	}
	// Only a successful start or an already running server leads to the browser window.
	if (exitCode == 0) {
	    showUI();
	}
	// Ends the JVM with 0 on success or 2 when the launch failed.
	System.exit(exitCode);
    }

    /**
     * Takes the install location from args[0] and scans options from index 1. Each option consumes
     * its own values by advancing i, so the loop never reads them as options. showUsage always
     * exits, so the code after each call runs only for accepted input.
     */
    private static void parseCommandLine(final String[] args) {
	// Typical argument structure:
	// <sa-location> {-d <db-file-path> [<server-name> [<http-port>]] |
	// -s <service-name>}
	if (args.length < 3 || args.length > 8) {
	    // Three arguments is the shortest form (location, -s, service); eight is the longest
	    // (location, -d, file, server name, port, -t, certificate, password).
	    showUsage();
	}

	_saLocation = args[0];

	boolean launchModeFound = false;
	for (int i = 1; i < args.length; i++) {
	    // Only the second character is examined, so "-d" and "-dev" both select the developer
	    // launch.
	    if (args[i].charAt(0) != '-') {
		showUsage();
	    }
	    switch (args[i].charAt(1)) {
	    case 'd':
	    case 'D':
		// A second -d or -s is rejected, which keeps at most one launch mode.
		if (launchModeFound) {
		    showUsage();
		}
		launchModeFound = true;
		_isDeveloperLaunch = true;
		++i;
		// found the developer option
		_fullyQualifiedDbFile = com.sybase.util.Fortify.cleanse(args[i]);
		File f = new File(_fullyQualifiedDbFile);
		if (!f.exists()) {
		    JOptionPane
			    .showMessageDialog(
				    null,
				    SybMessageFormat.format(
					    BUNDLE.getString("ERROR_DB_NOT_FOUND_MSG"),
					    new Object[] { _fullyQualifiedDbFile }),
				    BUNDLE.getString("WINT_SAMONITOR"),
				    JOptionPane.ERROR_MESSAGE);
		    System.exit(2);
		}

		// An optional value is any next argument that does not start with '-'; the first is the
		// server name and the second the port. For example, "loc -d m.db srv 5000" gives server
		// srv and port 5000, while "loc -d m.db -t c p" leaves both unset.
		if (i + 1 < args.length && args[i + 1].charAt(0) != '-') {
		    // Optional server name parameter
		    ++i;
		    _serverName = args[i];
		}
		if (i + 1 < args.length && args[i + 1].charAt(0) != '-') {
		    // Optional port parameter
		    try {
			++i;
			_httpPort = Integer.parseInt(args[i]);
		    } catch (NumberFormatException nfe) {
			// A non-numeric port ends the launcher through showUsage.
			showUsage();
		    }
		}
		// -1 is the initial value and means no port was given, so 4950 is used.
		if (_httpPort < 0) {
		    _httpPort = DEFAULT_PORT;
		}

		if (_serverName == null || "".equals(_serverName)) {
		    _serverName = createDefaultServerName();
		}
		break;

	    case 's':
	    case 'S':
		if (launchModeFound) {
		    showUsage();
		}
		launchModeFound = true;
		_isDeveloperLaunch = false;
		// The next argument is taken as the service name without any check; this mode has no port
		// option, so the port is fixed at 4950.
		_serviceName = args[i + 1];
		i++;
		_httpPort = DEFAULT_PORT;
		break;
	    case 't':
	    case 'T':
		_useTLS = true;
		// -t needs two more arguments, the certificate path and its password; with -t at index i,
		// index i + 2 must still exist.
		if (i + 2 >= args.length) {
		    showUsage();
		} // must have more args.
		i++;
		// Like the database file, the certificate must exist on disk, or the launcher exits with
		// 2.
		_pathToCertificate = Fortify.cleanse(args[i]);
		File f2 = new File(_pathToCertificate);
		if (!f2.exists()) {
		    JOptionPane
			    .showMessageDialog(
				    null,
				    SybMessageFormat.format(
					    BUNDLE.getString("ERROR_CERT_NOT_FOUND_MSG"),
					    new Object[] { _pathToCertificate }),
				    BUNDLE.getString("WINT_SAMONITOR"),
				    JOptionPane.ERROR_MESSAGE);
		    System.exit(2);
		}
		i++;
		_certificatePwd = args[i];
		break;
	    default:
		showUsage();
		break;
	    }
	}

    }

    private static void showUsage() {

	JOptionPane.showMessageDialog(null,
		BUNDLE.getString("LAUNCHER_USAGE_MSG"),
		BUNDLE.getString("WINT_SAMONITOR"),
		JOptionPane.INFORMATION_MESSAGE);
	System.exit(2);
    }

    /**
     * Builds SAMonitor_ plus the host name, for example SAMonitor_build01; if the local host
     * cannot be resolved, the result is SAMonitor_localhost.
     */
    private static String createDefaultServerName() {
	String computerName = "localhost";
	try {
	    computerName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException uhe) {
	    // just default the hostname
	}

	return "SAMonitor_" + computerName;
    }

    /**
     * Treats any completed read from the local port as a running server. Any IOException counts as
     * no server, including a refused connection, the 5-second read timeout, or an HTTP error
     * status thrown from getInputStream. The scheme is https only when -t was given.
     */
    private static boolean determineIfServerAlreadyRunning() {
	// Turns off system proxy lookup for the whole JVM, so the localhost probe goes directly to the
	// port and not through a configured proxy.
	System.setProperty("java.net.useSystemProxies", "false");
	try {
	    URL webServer = new URL((_useTLS ? "https" : "http") + "://localhost:" + _httpPort);
	    URLConnection wsConnection = webServer.openConnection();
	    wsConnection.setReadTimeout(5000);
	    wsConnection.setDoInput(true);
	    wsConnection.setDoOutput(true);
	    wsConnection.setUseCaches(false);

	    // Need to invoke an actual read to get the read timeout to work
	    InputStream in = wsConnection.getInputStream();
	    in.available();
	    in.close();
	} catch (IOException e) {
	    // No server is answering on the port
	    return false;
	}
	return true;
    }

    /**
     * Runs the chosen command and collects every line it prints on both streams, polling every 100
     * ms until it exits. Returns the exit code 0 on success. If the command cannot be started or
     * exits non-zero, it shows a dialog and returns 2; in the non-zero case the dialog holds the
     * collected output.
     */
    private static int startSAMonitor() {
	String[] params = null;
	Process p = null;
	int exitCode = 0;
	if (_isDeveloperLaunch) {
	    params = getDeveloperLaunchCommand();
	} else {
	    params = getStandaloneLaunchCommand();
	}

	try {
	    p = Fortify.checkedExec(params);
	} catch (IOException ioe) {
	    JOptionPane.showMessageDialog(null, SybMessageFormat.format(
		    BUNDLE.getString("LAUNCHER_ERR_MSG"),
		    new Object[] { ioe.getLocalizedMessage() }), BUNDLE
		    .getString("WINT_SAMONITOR"), JOptionPane.ERROR_MESSAGE);
	    return 2;
	}

	BufferedReader stdout = new BufferedReader(new InputStreamReader(
		p.getInputStream()));
	BufferedReader stderr = new BufferedReader(new InputStreamReader(
		p.getErrorStream()));
	StringBuilder msgBuilder = new StringBuilder();
	boolean exited = false;

	while (true) {
	    try {
		// ready() gates each read, so each pass takes only what is already available before going
		// on to the exit check; stdout and stderr are both drained on every pass.
		while (stdout.ready()) {
		    String output = stdout.readLine();
		    if (output == null) {
			break;
		    }
		    msgBuilder.append(output);
		    msgBuilder.append('\n');
		}
		while (stderr.ready()) {
		    String output = stderr.readLine();
		    if (output == null) {
			break;
		    }
		    msgBuilder.append(output);
		    msgBuilder.append('\n');
		}
	    } catch (IOException ioe) {
		// No real way to handle this, just ignore it and check the
		// dbspawn return code
	    }

	    try {
		// exitValue throws IllegalThreadStateException while the process is still running; that
		// path sleeps 100 ms and starts the pass again.
		exitCode = p.exitValue();
	    } catch (IllegalThreadStateException itse) {
		// Process is still running; wait and poll again
		try {
		    Thread.sleep(100);
		} catch (InterruptedException ie) {
		}
		continue;
	    }
	    if (!exited) {
		// read once more what it wrote before it exited
		exited = true;
		continue;
	    }

	    try {
		stdout.close();
		stderr.close();
	    } catch (IOException ioe) {
	    }

	    // A non-zero exit from dbspawn or dbsvc is reported with everything it printed and mapped
	    // to 2.
	    if (exitCode != 0) {
		JOptionPane.showMessageDialog(null, SybMessageFormat.format(
			BUNDLE.getString("LAUNCHER_ERR_MSG"),
			new Object[] { msgBuilder.toString() }), BUNDLE
			.getString("WINT_SAMONITOR"),
			JOptionPane.ERROR_MESSAGE);
		return 2;
	    }

	    return exitCode;
	}

    }

    /**
     * Builds the dbspawn argument vector with the dbsrv command line following it. With location
     * /sa/bin, port 4950, no TLS, server SAMonitor_h and file /d/m.db, it gives: /sa/bin/dbspawn
     * -f /sa/bin/dbsrvN -nSAMonitor_h -sb0 -ch25p -xd -qi -xs http(port=4950;MaxRequestSize=4m)
     * /d/m.db, where N is ASA_MAJOR.
     */
    private static String[] getDeveloperLaunchCommand() {
	String fileSep = System.getProperty("file.separator");
	StringBuilder cmd = new StringBuilder(128);

	final String quietMode = "-f";

	ArrayList<String> params = new ArrayList<String>();

	// build dbspawn command
	cmd.append(_saLocation);
	cmd.append(fileSep);
	cmd.append("dbspawn");
	params.add(cmd.toString());
	params.add(quietMode);

	// build dbsrv command
	cmd.setLength(0);
	cmd.append(_saLocation);
	cmd.append(fileSep);
	cmd.append("dbsrv");
	cmd.append(ASAVersion.ASA_MAJOR);
	params.add(cmd.toString());
	cmd.setLength(0);
	// The -n switch and the name form one argument, with no space between them.
	cmd.append("-n");
	cmd.append(_serverName);
	params.add(cmd.toString());

	// standard server options
	params.add("-sb0");
	params.add("-ch25p");
	params.add("-xd");
	params.add("-qi");
	params.add("-xs");

	cmd.setLength(0);
	if (_useTLS) {
	    cmd.append("https(port=");
	} else {
	    cmd.append("http(port=");
	}
	cmd.append(_httpPort);

	// With TLS the option becomes
	// https(port=4950;Identity=<cert>;Identity_Password=<pwd>;MaxRequestSize=4m), still as a
	// single argument.
	if (_useTLS) {
	    cmd.append(";Identity=");
	    cmd.append(_pathToCertificate);
	    cmd.append(";Identity_Password=");
	    cmd.append(_certificatePwd);
	}

	cmd.append(";MaxRequestSize=4m)");
	params.add(cmd.toString());

	// add db file name last (always on a dbsrv command line)
	cmd.setLength(0);
	cmd.append(_fullyQualifiedDbFile);
	params.add(cmd.toString());

	return params.toArray(new String[params.size()]);
    }

    /**
     * Gives <location>/dbsvc -u <service>; the port and TLS values are not passed to this command.
     */
    private static String[] getStandaloneLaunchCommand() {
	String fileSep = System.getProperty("file.separator");
	StringBuilder cmd = new StringBuilder(128);
	ArrayList<String> params = new ArrayList<String>();

	// utility location
	cmd.append(_saLocation);
	cmd.append(fileSep);
	cmd.append("dbsvc");
	params.add(cmd.toString());

	// start service
	params.add("-u");
	params.add(_serviceName);

	return params.toArray(new String[params.size()]);
    }

    private static void showUI() {
	// use https when TLS is enabled
	String prefix = "http"; // by default
	if (_useTLS) {
	    prefix = "https";
	}
	if (com.sybase.util.HTMLWindow.isBrowserSupported()) {
	    com.sybase.util.HTMLWindow.open(prefix + "://localhost:"
		    + _httpPort, BUNDLE.getString("WINT_SAMONITOR"), null,
		    1024, 768);
	} else {

	    // The port is boxed as an Integer and fills {0} in the message.
	    JOptionPane.showMessageDialog(null, SybMessageFormat.format(
		    BUNDLE.getString("ALERT_NO_BROWSER"),
		    new Object[] { Integer.valueOf(_httpPort) }), BUNDLE
		    .getString("WINT_SAMONITOR"),
		    JOptionPane.INFORMATION_MESSAGE);
	}

    }
}
