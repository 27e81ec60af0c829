/*
 * Stand-in for SQL Anywhere's database server (dbsrv16, dbsrv17), which can't be had
 * here: only its web listener, as the monitor launcher starts it.
 *
 *   dbsrv17 -n<name> ... -xs http(port=N;...) <database file>
 *   dbsrv17 -n<name> ... -xs https(port=N;Identity=<file>;Identity_Password=<password>;...) <database file>
 *
 * It answers GET on port N with a page that names the server and its database file.
 * With https it serves TLS with the identity, which this stand-in takes as a PKCS#12 key
 * store opened with the password. It fails, with a message, where the database file
 * can't be read or the port can't be listened on.
 */
package sqlanywhere.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Dbsrv {

    private Dbsrv() {
    }

    public static void main(String[] args) {
        String name = "dbsrv";
        String listener = null;
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].startsWith("-n")) {
                name = args[i].substring(2);
            } else if (args[i].equals("-xs")) {
                listener = args[++i];
            }
        }
        if (args.length == 0 || listener == null) {
            fail("Usage: dbsrv -n<name> -xs http(port=N) <database file>");
        }
        Path database = Paths.get(args[args.length - 1]).toAbsolutePath();
        if (!Files.isReadable(database) || Files.isDirectory(database)) {
            fail("Unable to open database file \"" + database + "\"");
        }
        int open = listener.indexOf('(');
        String protocol = open < 0 ? listener : listener.substring(0, open).toLowerCase(Locale.ENGLISH);
        Map<String, String> options = new HashMap<>();
        for (String option : listener.substring(open + 1).replaceFirst("\\)$", "").split(";")) {
            int equals = option.indexOf('=');
            if (equals > 0) {
                options.put(option.substring(0, equals).toLowerCase(Locale.ENGLISH), option.substring(equals + 1));
            }
        }
        // Every request gets this fixed page, whatever its path or method; the real server answers
        // from the web services defined in the database.
        byte[] page = ("<html><head><title>SQL Anywhere Monitor</title></head><body>"
                + "<h1>SQL Anywhere Monitor</h1><p>Server: " + name + "</p><p>Database: " + database
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        try {
            // Here https also defaults to port 80, unlike the real server, whose https listener
            // defaults to port 443.
            int port = Integer.parseInt(options.getOrDefault("port", "80"));
            HttpServer server;
            if (protocol.equals("https")) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(
                        tls(options.get("identity"), options.getOrDefault("identity_password", ""))));
                server = https;
            } else if (protocol.equals("http")) {
                server = HttpServer.create(new InetSocketAddress(port), 0);
            } else {
                throw new IllegalArgumentException("Unknown protocol " + protocol);
            }
            server.createContext("/", exchange -> {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(page);
                }
            });
            server.start();
        } catch (Exception e) {
            fail("Unable to start the " + protocol + " listener of server \"" + name + "\": " + e);
        }
        // tell dbspawn that the server listens, then leave its pipe
        System.out.println(Dbspawn.READY_LINE);
        System.out.close();
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
    }

    private static SSLContext tls(String identity, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(identity)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void fail(String message) {
        System.out.println(message);
        System.exit(1);
    }
}
