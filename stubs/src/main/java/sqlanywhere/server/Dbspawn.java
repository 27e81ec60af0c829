/*
 * Stand-in for SQL Anywhere's dbspawn, which can't be had here.
 *
 *   dbspawn -f <server command...>
 *
 * Starts the server command in the background and waits until it listens (it says
 * READY_LINE and closes its output) or fails. Once it listens, dbspawn exits 0 and the
 * server goes on running; when it fails, dbspawn prints what the server said and exits
 * non-zero.
 */
package sqlanywhere.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public final class Dbspawn {

    /** The line that a server stand-in prints once it listens. */
    static final String READY_LINE = "Now accepting requests";

    private Dbspawn() {
    }

    public static void main(String[] args) {
        int first = args.length > 0 && args[0].equals("-f") ? 1 : 0;
        if (first >= args.length) {
            System.err.println("Usage: dbspawn [-f] <server command...>");
            System.exit(1);
        }
        System.exit(spawn(Arrays.asList(args).subList(first, args.length)));
    }

    /** Starts the server command and waits until it listens (0) or fails (its exit code, or 1). */
    static int spawn(List<String> command) {
        StringBuilder said = new StringBuilder();
        try {
            Process server = new ProcessBuilder(command).redirectErrorStream(true).start();
            server.getOutputStream().close();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                for (String line; (line = out.readLine()) != null;) {
                    if (line.equals(READY_LINE)) {
                        return 0;
                    }
                    said.append(line).append('\n');
                }
            }
            int status = server.waitFor();
            System.out.print(said);
            return status == 0 ? 1 : status;
        } catch (IOException e) {
            System.out.println(said.toString() + e.getMessage());
            return 1;
        } catch (InterruptedException e) {
            return 1;
        }
    }
}
