/*
 * Test helper shared by the four parts: runs a program's main as its user runs it, either
 * in this JVM (in a fresh class loader, so that its static fields start anew, with
 * System.exit caught) or in a JVM of its own, and finds the windows that it shows.
 */
package com.welredex.serverMonitor.testing;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public final class Program implements AutoCloseable {

    /** The stubs folder: SQL Anywhere's stand-in programs, and the sample databases in samples/. */
    public static final Path STUBS = Paths.get("..", "stubs").toAbsolutePath().normalize();

    private static final long TIMEOUT_SECONDS = 60;

    private static final String[] OWN_PACKAGES = {
        "com.welredex.serverMonitor.launcher.", "com.welredex.serverMonitor.migrator.", "welredex." };

    private final CompletableFuture<Integer> exit = new CompletableFuture<>();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream savedOut;
    private PrintStream savedErr;

    private Program() {
    }

    /**
     * Starts the class's main in this JVM, on a thread of its own. System.exit ends that
     * thread where it is called, and gives the exit code.
     */
    public static Program start(String mainClass, String... args) throws Exception {
        Program program = new Program();
        Method main = new FreshLoader(program).loadClass(mainClass).getMethod("main", String[].class);
        program.savedOut = System.out;
        program.savedErr = System.err;
        System.setOut(new PrintStream(program.out, true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(program.err, true, StandardCharsets.UTF_8));
        if (!(System.getSecurityManager() instanceof ExitTrap)) {
            System.setSecurityManager(new ExitTrap());
        }
        Thread thread = new Thread(() -> {
            try {
                main.invoke(null, (Object) args);
            } catch (InvocationTargetException e) {
                program.exit.completeExceptionally(e.getCause());
            } catch (ReflectiveOperationException e) {
                program.exit.completeExceptionally(e);
            }
        }, "main");
        thread.setDaemon(true);
        thread.start();
        return program;
    }

    /** Runs the class's main in a JVM of its own, with these changes to the environment (null removes). */
    public static Program exec(Map<String, String> environment, String mainClass, String... args)
            throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath(), mainClass));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command);
        environment.forEach((name, value) -> {
            if (value == null) {
                builder.environment().remove(name);
            } else {
                builder.environment().put(name, value);
            }
        });
        Process process = builder.start();
        Program program = new Program();
        CompletableFuture<Void> outRead = CompletableFuture.runAsync(() -> copy(process.getInputStream(), program.out));
        CompletableFuture<Void> errRead = CompletableFuture.runAsync(() -> copy(process.getErrorStream(), program.err));
        process.onExit().thenRun(() -> {
            outRead.join();
            errRead.join();
            program.exit.complete(process.exitValue());
        });
        return program;
    }

    /** Waits for the program to exit, and gives its exit code. */
    public int exitCode() throws Exception {
        return exit.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public String out() {
        return out.toString(StandardCharsets.UTF_8);
    }

    public String err() {
        return err.toString(StandardCharsets.UTF_8);
    }

    /** Puts back the output streams that start() took, and closes the windows that the program left. */
    @Override
    public void close() throws Exception {
        if (savedOut != null) {
            System.setOut(savedOut);
            System.setErr(savedErr);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            });
        }
    }

    /** Waits for a showing window of that title (a JWindow's title is its name) and with that text. */
    public static Window awaitWindow(String title, String text) throws Exception {
        return awaitWindow(window -> title.equals(titleOf(window)) && textOf(window).contains(text));
    }

    public static Window awaitWindow(Predicate<Window> wanted) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
        while (System.nanoTime() < end) {
            Window[] found = new Window[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && wanted.test(window)) {
                        found[0] = window;
                    }
                }
            });
            if (found[0] != null) {
                return found[0];
            }
            Thread.sleep(20);
        }
        return fail("no such window");
    }

    /** All the text that the component and those inside it show. */
    public static String textOf(Component component) {
        StringBuilder text = new StringBuilder();
        if (component instanceof JLabel) {
            text.append(((JLabel) component).getText()).append('\n');
        } else if (component instanceof AbstractButton) {
            text.append(((AbstractButton) component).getText()).append('\n');
        } else if (component instanceof JTextComponent) {
            text.append(((JTextComponent) component).getText()).append('\n');
        }
        if (component instanceof Container) {
            for (Component inside : ((Container) component).getComponents()) {
                text.append(textOf(inside));
            }
        }
        return text.toString();
    }

    /** The first component of that type in the container that is wanted, or null. */
    public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> wanted) {
        for (Component inside : container.getComponents()) {
            if (type.isInstance(inside) && wanted.test(type.cast(inside))) {
                return type.cast(inside);
            }
            T found = inside instanceof Container ? find((Container) inside, type, wanted) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the window's button of that text, as the user does. */
    public static void click(Window window, String buttonText) throws Exception {
        SwingUtilities.invokeAndWait(
                () -> find(window, AbstractButton.class, button -> buttonText.equals(button.getText())).doClick());
    }

    /** Closes the window as the user does from its title bar. */
    public static void close(Window window) throws Exception {
        SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
    }

    /** Stops the processes whose command line holds the text, such as the servers started on a test's files. */
    public static void stopProcesses(String text) {
        ProcessHandle.allProcesses()
                .filter(process -> process.info().commandLine().orElse("").contains(text))
                .forEach(process -> {
                    process.destroy();
                    process.onExit().join();
                });
    }

    /** Copies the sample database file to the folder, with the SQL statements appended. */
    public static Path sample(String name, Path folder, String... statements) throws IOException {
        Path copy = folder.resolve(name);
        Files.copy(STUBS.resolve("samples").resolve(name), copy);
        Files.write(copy, Arrays.asList(statements), java.nio.file.StandardOpenOption.APPEND);
        return copy;
    }

    /** The rows of a query on a monitor database file, each as its values joined by '|'. */
    public static List<String> query(Path database, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(
                "jdbc:sqlanywhere:UID=mdba;PWD=PASSWORD_PLACEHOLDER;DBF=" + database);
                Statement statement = connection.createStatement();
                ResultSet result = statement.executeQuery(sql)) {
            while (result.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? "|" : "").append(result.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private static String titleOf(Window window) {
        if (window instanceof Frame) {
            return ((Frame) window).getTitle();
        }
        return window instanceof Dialog ? ((Dialog) window).getTitle() : window.getName();
    }

    private static String classPath() {
        return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    }

    private static void copy(InputStream from, ByteArrayOutputStream to) {
        try (InputStream in = from) {
            in.transferTo(to);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads the programs' own classes anew; all else comes from the test's class loader. */
    private static final class FreshLoader extends URLClassLoader {

        private final Program program;

        FreshLoader(Program program) throws MalformedURLException {
            super(urls(), Program.class.getClassLoader());
            this.program = program;
        }

        private static URL[] urls() throws MalformedURLException {
            List<URL> urls = new ArrayList<>();
            for (String entry : classPath().split(File.pathSeparator)) {
                urls.add(new File(entry).toURI().toURL());
            }
            return urls.toArray(new URL[0]);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (Arrays.stream(OWN_PACKAGES).noneMatch(name::startsWith)) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }
        }
    }

    /**
     * Catches the System.exit of a program that start() ran: gives its code, and stops the
     * calling thread there for good. Other calls, such as the test JVM's own, go through.
     */
    private static final class ExitTrap extends SecurityManager {

        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                    .map(frame -> frame.getDeclaringClass().getClassLoader())
                    .filter(FreshLoader.class::isInstance)
                    .findFirst())
                    .ifPresent(loader -> {
                        ((FreshLoader) loader).program.exit.complete(status);
                        while (true) {
                            LockSupport.park();
                        }
                    });
        }
    }
}
