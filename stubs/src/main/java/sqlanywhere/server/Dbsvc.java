/*
 * Stand-in for SQL Anywhere's dbsvc, which can't be had here.
 *
 *   dbsvc -w <service> <server command...>   defines the service
 *   dbsvc -u <service>                       starts it, as dbspawn does
 *
 * The definitions are kept in the folder that DBSVC_DIR names, else in ~/.dbsvc.
 */
package sqlanywhere.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

public final class Dbsvc {

    private Dbsvc() {
    }

    public static void main(String[] args) throws IOException {
        String folder = System.getenv("DBSVC_DIR");
        Path services = folder != null ? Paths.get(folder) : Paths.get(System.getProperty("user.home"), ".dbsvc");
        if (args.length >= 3 && args[0].equals("-w")) {
            Files.createDirectories(services);
            // This stub only writes the command to a file, unlike the real dbsvc, which registers
            // an operating-system service.
            Files.write(services.resolve(args[1]), Arrays.asList(args).subList(2, args.length));
            System.out.println("Service \"" + args[1] + "\" was created.");
        } else if (args.length == 2 && args[0].equals("-u")) {
            try {
                System.exit(Dbspawn.spawn(Files.readAllLines(services.resolve(args[1]))));
            } catch (NoSuchFileException e) {
                System.out.println("Service \"" + args[1] + "\" not found.");
                System.exit(1);
            }
        } else {
            System.out.println("Usage: dbsvc {-w <service> <server command...> | -u <service>}");
            System.exit(1);
        }
    }
}
