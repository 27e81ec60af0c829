package com.welredex.serverMonitor.launcher;

import com.sybase.util.Fortify;
import com.sybase.util.HTMLWindow;
import com.sybase.util.Platform;
import com.sybase.util.SplashScreen;
import com.sybase.util.SybMessageFormat;
import com.sybase.util.SybMultiLineLabel;
import com.sybase.util.UIUtils;
import com.sybase.util.win32.Win32Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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

/**
 * Command-line launcher. It parses the arguments into static fields and starts the monitor server
 * through dbspawn or dbsvc, unless something already answers on the local port. Then it opens a
 * browser window on that port. All state is static and is set by parseCommandLine before anything
 * else reads it.
 */
public class SAMonitorLauncher
{

    /**
     * Every dialog and usage path reads this, so none of them may run before main assigns it.
     */
    private static ResourceBundle BUNDLE; // read once SALANG has set the locale
    /**
     * Used when -d gives no port, and always for -s. The probe, the dbspawn option and the browser
     * URL all use the resulting _httpPort.
     */
    private static final int DEFAULT_PORT = 4950;

    private static String _saLocation = null;
    private static boolean _isDeveloperLaunch = true;
    private static String _fullyQualifiedDbFile = null;
    private static String _serverName = null;
    /**
     * -1 means no port was given. parseCommandLine replaces any negative value with DEFAULT_PORT,
     * but 0 passes through unchanged.
     */
    private static int _httpPort = -1;
    private static String _serviceName = null;
    private static boolean _useTLS = false;
    private static String _pathToCertificate = null;
    private static String _certificatePwd = null;

    /**
     * Non-null only while the splash is showing. main hides and clears it once startSAMonitor
     * returns.
     */
    static SplashScreen sw = null;

    /**
     * This is the SQL Anywhere monitor launcher.
     *
     * @param args arguments as described in BUNDLE.getString("LAUNCHER_USAGE_MSG") */
    public static void main( String[] args )
    {
        // Becomes the process exit status. It is 0 when the server was already running or started
        // cleanly, and 2 on any launch failure.
        int exitCode = 0;

        // Install the look and feel
        if ( isUnixAndDisplayNotSet() == false ){
	        // Skipped on a Unix host without DISPLAY. Every UI path in this class falls back to
	        // System.out under the same test.
	        UIUtils.installLookAndFeel();
        }

        // Generate the language code so we can launch Monitor in the correct language
        UIUtils.setLocale( UIUtils.getLanguageCode( "SALANG",
                                                    "SOFTWARE\\SAP\\SQL " +
                                                        "Anywhere" +
                                                        "\\" +
                                                        Integer.toString( 17 ) +
                                                        "." +
                                                        Integer.toString( 0 ) ) );
        // getBundle resolves against the default locale at the moment of the call, so this must
        // stay after setLocale.
        BUNDLE = ResourceBundle.getBundle( SAMonitorLauncherResourceBundle.class.getName() );

        // Display a splash screen in the language that the monitor is launching in
        String lang = Locale.getDefault().getLanguage();
        String splashscreen;
        // Only fr, de, ja and zh have their own splash image; any other language uses "splash".
        if(lang.equals( "fr" ) )
            splashscreen = "splash_fr.png";
        else if( lang.equals( "de" ))
            splashscreen = "splash_de.png";
        else if( lang.equals( "ja" ))
            splashscreen = "splash_ja.png";
        else if( lang.equals( "zh" ))
            splashscreen = "splash_zh.png";
        else
            splashscreen = "splash";

        // Parse the command line
        parseCommandLine( args );
        // Probes the port and scheme taken from the command line, so this must follow
        // parseCommandLine. If something answers, nothing is spawned and exitCode stays 0, so the
        // browser is still opened.
        boolean isRunning = determineIfServerAlreadyRunning();
        if( isRunning == false )
        {
            if ( isUnixAndDisplayNotSet() == false ) {
                sw = new SplashScreen( LauncherImageLoader.getImage( splashscreen ),
                                       null, null, LauncherImageLoader.getImage( "SAMonitor16" ),
                                       BUNDLE.getString( "WINT_SAMONITOR" ), Color.black, new Color( 168, 180, 0 ) );

                final JPanel panel = new JPanel( new BorderLayout() );
                panel.setOpaque( false );
                SybMultiLineLabel mll = new SybMultiLineLabel( BUNDLE.getString( "SHORT_COPYRIGHT" ) );
                panel.add( mll, BorderLayout.SOUTH );
                sw.getLayeredPane().add( panel, JLayeredPane.POPUP_LAYER );
                panel.setBounds( 110, 65, 380, 130 );
                panel.validate();
            }

            // Use the arguments to start up the appropriate type
            // of the SAMonitor
            exitCode = startSAMonitor();

            if ( sw != null )
            {
                sw.setVisible( false );
                sw = null;
            }
        }
        // Reached both after a successful start and when the server was already running.
        if( exitCode == 0 ) {
            showUI();
        }

        // return the exit code
        System.exit( exitCode );
    }
    
    /**
     * True only off Windows, and only when DISPLAY is unset or empty. On Windows it is always
     * false.
     */
    private static boolean isUnixAndDisplayNotSet()
    {
    	String display = null;
    	if ( Platform.isWindows() == false ) {
   	        display = System.getenv("DISPLAY");
    		if( display == null || display.isEmpty() )
    			return true;
    	}
    	return false;
    }

    /**
     * Parses the command line options.
     * @param args command line arguments
     */
    private static void parseCommandLine( String[] args )
    {
        // The shortest valid form is directory, mode flag and its value (3 arguments). The longest
        // is directory, -d with file, server and port, plus -t with two values (8). showUsage
        // exits, so other counts never reach the parsing below.
        if( args.length < 3 || args.length > 8)
        {
            showUsage();
        }

        // The first argument is always the directory holding dbspawn, dbsrv17 and dbsvc.
        _saLocation = args[0];
        boolean launchModeFound = false;
        for( int i = 1; i < args.length; i++ ) {
            // Each option must start with '-'. Option values are consumed by the case that owns
            // them, which advances i.
            if( args[i].charAt( 0 ) != '-' )
            {
                showUsage();
            }

            // Only the second character is examined, so "-dev" acts as -d.
            switch( args[i].charAt( 1 ) ) {
            case 'd':
            case 'D':
                {
                    // -d and -s are mutually exclusive. A second mode flag ends the run with the
                    // usage text.
                    if( launchModeFound )
                    {
                        showUsage();
                    }
                    launchModeFound = true;

                    _isDeveloperLaunch = true;

                    // Check to see if the DB exists
                    _fullyQualifiedDbFile = Fortify.cleanse(args[++i]);

		            // The database file must exist before anything is spawned; a missing file
		            // exits with status 2.
		            File dbFile = new File(_fullyQualifiedDbFile);
		            if (!dbFile.exists()) {
			            if (!isUnixAndDisplayNotSet()) {
				            JOptionPane.showMessageDialog(null, SybMessageFormat.format(BUNDLE.getString("ERROR_DB_NOT_FOUND_MSG"), new Object[]{_fullyQualifiedDbFile}), BUNDLE.getString("WINT_SAMONITOR"), JOptionPane.ERROR_MESSAGE);
			            } else {
				            System.out.println(SybMessageFormat.format(BUNDLE.getString("ERROR_DB_NOT_FOUND_MSG"), new Object[]{_fullyQualifiedDbFile}));
			            }
			            System.exit(2);
		            }


                    // Server name and port are positional and optional. Each is taken only if the
                    // next argument does not start with '-'. So a port needs a server name before
                    // it: "-d x.db 5000" makes "5000" the server name.
                    if( i + 1 < args.length && args[i + 1].charAt( 0 ) != '-' )
                    {
                        // Server name provided
                        _serverName = args[++i];
                    }
                    if( i + 1 < args.length && args[i + 1].charAt( 0 ) != '-' )
                    {
                        // Port number provided
                        try
                        {
                            // A non-numeric port exits through showUsage.
                            _httpPort = Integer.parseInt( args[++i] );
                        }
                        catch( NumberFormatException nfe )
                        {
                            showUsage();
                        }
                    }

                    // Check for port number
                    if( _httpPort < 0 )
                    {
                        _httpPort = DEFAULT_PORT;
                    }

                    // Ensure we have a server name
                    if( _serverName == null || "".equals( _serverName ) )
                    {
                        // Also covers an explicit empty server name.
                        _serverName = createDefaultServerName();
                    }

                    break;
                }

            case 's':
            case 'S':
                if( launchModeFound )
                {
                    showUsage();
                }
                launchModeFound = true;

                _isDeveloperLaunch = false;

                // The next argument is taken as the service name whatever it looks like. No port
                // is parsed for -s.
                _serviceName = args[i + 1];
                _httpPort = DEFAULT_PORT;
                i++;
                break;

            case 't':
            case 'T':
                // -t may come before or after the mode flag. It only sets fields that are read
                // later.
                _useTLS = true;

                // Both the certificate path and the password must follow. With 5 arguments and -t
                // at index 3 only one value follows, so the usage text is shown.
                if( i + 2 >= args.length )
                {
                    showUsage();
                }

                // Check if specified certificate exists
                _pathToCertificate = Fortify.cleanse(args[++i]);
				File certFile = new File(_pathToCertificate);
                if (!certFile.exists()) {
                    if (!isUnixAndDisplayNotSet()) {
                        JOptionPane.showMessageDialog(null, SybMessageFormat.format(BUNDLE.getString("ERROR_CERT_NOT_FOUND_MSG"), new Object[]{_pathToCertificate}), BUNDLE.getString("WINT_SAMONITOR"), JOptionPane.ERROR_MESSAGE);
                    } else {
                        System.out.println(SybMessageFormat.format(BUNDLE.getString("ERROR_CERT_NOT_FOUND_MSG"), new Object[]{_pathToCertificate}));
                    }
                    System.exit(2);
				}

                // Access certificate password
                _certificatePwd = args[++i];
                break;

            // Any other option letter ends the run with the usage text.
            default:
                showUsage();
                break;
            }
        }
    }

    /**
     * This method pops up a message dialog to describe how to
     * use this launcher application.
     */
    private static void showUsage()
    {

	    if ( isUnixAndDisplayNotSet() == false ) {
            JOptionPane.showMessageDialog( null,
                    BUNDLE.getString( "LAUNCHER_USAGE_MSG" ), BUNDLE.getString( "WINT_SAMONITOR" ),
                    JOptionPane.INFORMATION_MESSAGE );
        } else {
            System.out.println(BUNDLE.getString( "LAUNCHER_USAGE_MSG"));
        }
        System.exit( 2 );



    }

    /**
     * This method creates a server name that should be unique for this machine.
     *
     * @return A server name that should be unique for this machine.
     */
    private static String createDefaultServerName()
    {
        // If the host name cannot be resolved, the result is "SAMonitor_localhost".
        String computerName = "localhost"; //NOI18N
        try
        {
            computerName = InetAddress.getLocalHost().getHostName();
        }
        catch( UnknownHostException u )
        {
        }

        return "SAMonitor_" + computerName; // NOI18N
    }

    /**
     * General routine to check if started or not.
     *
     *
     * @return <code>true</code> if the server is already running;
     *         <code>false</code> otherwise
     */
    private static boolean determineIfServerAlreadyRunning()
    {
        // To exclusively check for the local service name, turn off all proxies
        System.setProperty( "java.net.useSystemProxies", "false" ); //NOI18N

        URL webServer;
        try
        {
            // Uses the same scheme and port as the URL opened in showUI.
            webServer = new URL( ( _useTLS ? "https" : "http" ) + "://localhost:" + _httpPort ); //NOI18N
            // Just get the input stream only (since we cannot scan through the
            // error stream)
            URLConnection wsConnection = webServer.openConnection();
            wsConnection.setReadTimeout( 5000 );
            wsConnection.setDoInput( true );
            wsConnection.setDoOutput( true );
            wsConnection.setUseCaches( false );
            // For HTTP, getInputStream throws on an error status, so only a successful response
            // returns true.
            InputStream in = wsConnection.getInputStream();
            in.available();
            in.close();
            return true;
        }
        catch( IOException exc )
        {

        }
        return false;
    }

    /**
     * Start the appropriate type of SQL Anywhere monitor process.
     *
     * @return the exit code of the dbspawn or dbsvc call used
     * to start the monitor
     */
    private static int startSAMonitor()
    {
        String[] params = null;
        Process p = null;

        BufferedReader stderr = null;
        BufferedReader stdout = null;
        int exitCode = 0;

        // Get the appropriate command path for this type of SQL Anywhere monitor we are starting
        if( _isDeveloperLaunch )
        {
            params = getDeveloperLaunchCommand();
        }
        else
        {
            params = getStandaloneLaunchCommand();
        }

        try
        {
            p = Fortify.checkedExec(params);
        }
        catch( IOException ioe )
        {
            if (!isUnixAndDisplayNotSet()){
                JOptionPane.showMessageDialog(
                        null,
                        SybMessageFormat
                        .format(
                                BUNDLE
                                .getString( "LAUNCHER_ERR_MSG" ),
                                new Object[] { ioe
                                .getLocalizedMessage() } ),
                                BUNDLE.getString( "WINT_SAMONITOR" ),
                                JOptionPane.ERROR_MESSAGE );
            } else {
                System.out.println(SybMessageFormat
                    .format(
                            BUNDLE
                            .getString( "LAUNCHER_ERR_MSG" ),
                            new Object[] { ioe
                            .getLocalizedMessage() } ));
            }
            return 2;
        }

        // Determine the encoding so we output the stdout and stderr
        // in the correct encoding
        if( Platform.isWindows() && Win32Util.isInstalled() )
        {
            // The child writes in the console code page. For example, page 1252 gives "Cp1252",
            // while 936 and 932 use the MS names.
            int consoleCodePage = Win32Util.getConsoleCodePage();
            int ansiCodePage = Win32Util.getANSICodePage();

            String fileEncoding = System.getProperty( "file.encoding" );
            String encoding = "";

            if( consoleCodePage == 936 ) // for simplified Chinese
            {
                encoding = "MS936";
            }
            else if( consoleCodePage == 932 ) // for Japanese
            {
                encoding = "MS932";
            }
            else
            // for all others
            {
                encoding = "Cp" + consoleCodePage;
            }

            // Named readers are built only when that encoding differs from file.encoding or the
            // console and ANSI pages differ.
            if( encoding.equals( fileEncoding ) == false
                    || ansiCodePage != consoleCodePage )
            {
                try
                {
                    stdout = new BufferedReader( new InputStreamReader( p
                            .getInputStream(), encoding ) );
                    stderr = new BufferedReader( new InputStreamReader(
                            p.getErrorStream(), encoding ) );
                }
                catch( UnsupportedEncodingException uee )
                {

                    // Since this encoding could not be found, set this to null
                    // so the generic streams below will be created
                    stdout = null;
                    stderr = null;
                }
            }
        }

        // Create the stream readers for the stderr and stdout streams
        if( stdout == null && stderr == null )
        {
            // Reached off Windows, when the encodings agree, or when the named encoding is
            // unsupported. These readers use the platform default charset.
            stdout = new BufferedReader( new InputStreamReader( p
                    .getInputStream() ) );
            stderr = new BufferedReader( new InputStreamReader( p
                    .getErrorStream() ) );
        }

        StringBuilder msgBuilder = new StringBuilder();
        boolean exited = false;

        // Polls every 100 ms. After exitValue first succeeds, one more pass drains output written
        // just before exit, then the loop breaks.
        do
        {
            // At first, the process might have some output/error...
            try
            {
                String output;
                // ready() keeps readLine from blocking while the child is still running.
                while( stdout.ready() && ( output = stdout.readLine() ) !=
                        null )
                {
                    msgBuilder.append( output );
                    msgBuilder.append( '\n' );
                }

                while( stderr.ready() && ( output = stderr.readLine() ) !=
                        null )
                {
                    msgBuilder.append( output );
                    msgBuilder.append( '\n' );
                }
            }
            catch( IOException e )
            {

            }

            // Check for exitValue()
            try
            {
                // Throws IllegalThreadStateException until the process has ended.
                exitCode = p.exitValue();
                // read once more what it wrote before it exited
                if( exited )
                {
                    break;
                }
                exited = true;
            }
            catch( IllegalThreadStateException itse )
            {
                // Not terminated...
                try
                {
                    Thread.sleep( 100 );
                }
                catch( InterruptedException ie )
                {

                }
            }
        }
        while( true );

        try
        {
            stdout.close();
            stderr.close();
        }
        catch( IOException e )
        {
            // Ignore this for now
        }

        // Any non-zero status from dbspawn or dbsvc is reported with the collected output and
        // mapped to 2.
        if( exitCode != 0 ) {

            if( !isUnixAndDisplayNotSet() ) {
                JOptionPane.showMessageDialog(
                        null,
                        SybMessageFormat.format(
                                BUNDLE.getString("LAUNCHER_ERR_MSG"),
                                new Object[]{msgBuilder.toString()}),
                        BUNDLE.getString("WINT_SAMONITOR"),
                        JOptionPane.ERROR_MESSAGE);
            } else {
                System.out.println(SybMessageFormat.format(
                        BUNDLE.getString("LAUNCHER_ERR_MSG"),
                        new Object[]{msgBuilder.toString()}));
            }

            return 2;
        }

        return exitCode;
    }

    /**
     * This method determines the monitor-specific arguments and returns the appropriate
     * process call to start a SAMonitor.
     *
     * @return the string array of command and arguments
     */
    private static String[] getDeveloperLaunchCommand()
    {

        // Builds, for example: "<dir>/dbspawn", "-f", "<dir>/dbsrv17", "-nSAMonitor_host", ...,
        // "http(port=4950;MaxRequestSize=4m)", "<db file>". The database file is always the last
        // element.
        String fileSep = System.getProperty( "file.separator" );
        StringBuilder cmd = new StringBuilder( 128 );
        ArrayList<String> params = new ArrayList<String>();

        // SQL Anywhere server component name
        cmd.append( _saLocation );
        cmd.append( fileSep );
        cmd.append( "dbspawn" );
        params.add( cmd.toString() );

        params.add( "-f" );

        // SQL Anywhere component name
        cmd.setLength( 0 );
        cmd.append( _saLocation );
        cmd.append( fileSep );
        cmd.append( "dbsrv" );
        // This 17 matches the version in the registry key used for the language lookup in main.
        cmd.append( 17 );
        params.add( cmd.toString() );

        // Server name
        cmd.setLength( 0 );
        cmd.append( "-n" );
        cmd.append( _serverName );
        params.add( cmd.toString() );

        params.add( "-sb0" );
        params.add( "-ch25p" );

        params.add( "-xd" );

        // Quiet mode
        params.add( "-qi" );

        params.add( "-xs" );

        // Web overall configurations
        cmd.setLength( 0 );
        if(_useTLS){
            cmd.append( "https(port=" );
        }
        else {
            cmd.append( "http(port=" );
        }
        cmd.append( _httpPort );

        // Add TLS configurations if -t option provided
        if(_useTLS){
            // Added inside the same parenthesised option; the MaxRequestSize part below closes it.
            cmd.append(";Identity=" );
            cmd.append(_pathToCertificate);
            cmd.append(";Identity_Password=");
            cmd.append(_certificatePwd);
        }
        // Raise the maximum request size
        cmd.append( ";MaxRequestSize=4m)" );
        params.add( cmd.toString() );

        // Database file
        cmd.setLength( 0 );
        cmd.append( _fullyQualifiedDbFile );
        params.add( cmd.toString() );

        return params.toArray( new String[params.size()] );
    }

    /**
     * This method determines the monitor-specific arguments and returns the appropriate
     * process call to start a SAMonitor.
     *
     * @return the string array of command and arguments
     */
    private static String[] getStandaloneLaunchCommand()
    {

        String fileSep = System.getProperty( "file.separator" );
        StringBuilder cmd = new StringBuilder( 128 );
        ArrayList<String> params = new ArrayList<String>();

        // SQL Anywhere server component name
        cmd.append( _saLocation );
        cmd.append( fileSep );
        cmd.append( "dbsvc" );
        params.add( cmd.toString() );

        // Service name
        params.add( "-u" );
        params.add( _serviceName );

        return params.toArray( new String[params.size()] );
    }

    //This is called after dbspawn or dbsvc is successfully called
    private static void showUI(){

        // Does nothing in headless Unix mode. Only the port is substituted into ALERT_NO_BROWSER.
        if ( isUnixAndDisplayNotSet() == false ) {
            String prefix = "http";
            if(_useTLS){
                prefix = "https";
            }
            if( !HTMLWindow.openAndWait( prefix + "://localhost:" + _httpPort,
                    BUNDLE.getString( "WINT_SAMONITOR" ), null, 1024, 768 ) )
            {
                // We could not find the browser, so tell the user
                JOptionPane
                        .showMessageDialog( null, SybMessageFormat.format( BUNDLE
                                .getString( "ALERT_NO_BROWSER" ), new Object[] { _httpPort } ), BUNDLE
                                .getString( "WINT_SAMONITOR" ), JOptionPane.INFORMATION_MESSAGE );
            }
        }


    }

} // end of main class SAMonitorLauncher
