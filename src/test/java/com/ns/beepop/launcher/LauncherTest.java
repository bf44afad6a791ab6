/*
 * Tests the launcher end to end against a local HTTP server that hands out files written into a
 * temporary folder. Each test writes a descriptor and, in the main test, jars into that folder,
 * then calls launch, which runs Launcher.main with the descriptor URL and a cache folder and
 * returns what it printed. The main test runs five launches in order: against an empty cache,
 * against the filled cache, with an update timestamp set, with the server stopped, and with a
 * cache folder that does not exist. Each launch's output is checked.
 */
package com.ns.beepop.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class LauncherTest {
    // the application: compiled here, so it can only come from the cache
    private static final String APP = "public class TestApp { public static void main(String[] args) {"
            + " try { System.loadLibrary(\"testlib\"); System.out.println(\"native loaded\"); }"
            + " catch (UnsatisfiedLinkError e) { System.out.println(e.getMessage()); }"
            + " System.out.println(\"args \" + String.join(\" \", args));"
            + " com.ns.beepop.launcher.LauncherContext.getCallback().setMessage(\"app ready\");"
            + " com.ns.beepop.launcher.LauncherContext.getCallback().loaded(); } }";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The request path is resolved under this folder, so "/app.jnlp" reads served/app.jnlp and
     * "/lib/app.jar" reads served/lib/app.jar.
     */
    private File served;
    private HttpServer server;

    @Before
    public void serve() throws IOException {
        served = tmp.newFolder("served");
        // Port 0 lets the system pick a free port on the loopback address, so url reads the port
        // back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] body = Files.readAllBytes(new File(served, x.getRequestURI().getPath()).toPath());
            boolean head = x.getRequestMethod().equals("HEAD");
            // Every response carries this same Last-Modified header, whatever the age of the file
            // on disk.
            x.getResponseHeaders().set("Last-Modified", "Tue, 01 Dec 2026 00:00:00 GMT");
            // With HttpServer, a length of -1 sends no body, so a HEAD request gets the headers
            // only.
            x.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                x.getResponseBody().write(body);
            }
            x.close();
        });
        server.start();
        // Clearing the timeout keeps a value set elsewhere in this JVM out of the downloads made
        // here.
        System.clearProperty("jnlp.url.timeout");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app.jnlp";
    }

    /**
     * Only System.out is captured, not System.err, and Launcher.main runs in this thread, so its
     * output is collected by the time it returns.
     */
    private String launch(String cache) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            Launcher.main(new String[] { url(), cache });
        } finally {
            System.setOut(stdout);
            // Clearing the property here makes a value set before one launch apply to that launch
            // only.
            System.clearProperty("beepop.jnlp.updatets");
        }
        return out.toString();
    }

    /**
     * The jar holds a single entry at its root, named after the file, and the parent folders are
     * created so that paths such as served/lib exist.
     */
    private static void jar(File jar, File content) throws IOException {
        jar.getParentFile().mkdirs();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry(content.getName()));
            out.write(Files.readAllBytes(content.toPath()));
        }
    }

    @Test
    public void launchesOnlineThenFromTheCache() throws Exception {
        File src = new File(tmp.newFolder("app"), "TestApp.java");
        Files.write(src.toPath(), APP.getBytes());
        // Compiling against target/classes lets TestApp resolve LauncherContext, and without -d
        // javac writes TestApp.class beside its source.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", "target/classes", src.getPath()));
        jar(new File(served, "lib/app.jar"), new File(src.getParent(), "TestApp.class"));
        File lib = new File(src.getParent(), System.mapLibraryName("testlib"));
        // Compiling /dev/null as C yields a shared library that defines nothing, which is enough
        // for System.loadLibrary to succeed; this needs gcc and a Unix-like system.
        assertEquals(0, new ProcessBuilder("gcc", "-shared", "-o", lib.getPath(), "-x", "c", "/dev/null").inheritIO().start().waitFor());
        jar(new File(served, "lib/native.jar"), lib);
        // The codebase "lib" makes the hrefs resolve to /lib/app.jar and /lib/native.jar on the
        // server, which match the jars written above.
        Files.write(new File(served, "app.jnlp").toPath(), ("<jnlp codebase=\"lib\"><resources><jar href=\"app.jar\"/>"
                + "<nativelib href=\"native.jar\"/></resources><application-desc main-class=\"TestApp\">"
                + "<argument>one</argument><argument>two</argument></application-desc></jnlp>").getBytes());
        File cache = new File(tmp.getRoot(), "cache");

        String out = launch(cache.getPath());
        assertTrue(out, out.contains("Added " + url()) && out.contains("Loading app.jar ...") && out.contains("Loading native.jar ..."));
        assertTrue(out, out.contains("native loaded") && out.contains("args one two") && out.contains("app ready"));
        // The regex assumes '/' as the path separator and counts only the two cached jars, so a
        // library unpacked beside them is not counted.
        assertEquals(2, Files.walk(cache.toPath()).filter(p -> p.toString().matches(".*/(app|native)\\.jar")).count());

        // The same cache is used again, so app.jar is expected to be downloaded over its cached
        // copy.
        out = launch(cache.getPath());
        assertTrue(out, out.contains("Updated " + url()) && out.contains("Updating app.jar ...") && out.contains("args one two"));

        System.setProperty("beepop.jnlp.updatets", "" + System.currentTimeMillis());
        out = launch(cache.getPath());
        // "Updat" matches both "Updated" and "Updating", so neither message may appear once the
        // timestamp is set.
        assertTrue(out, out.contains("args one two") && !out.contains("Updat"));

        // With the server stopped, this launch can only succeed from what the earlier launches
        // cached.
        server.stop(0);
        out = launch(cache.getPath());
        assertTrue(out, out.contains("args one two") && !out.contains("Updat"));
        // nothing cached to launch: the splash is closed, so the JVM can exit
        long shown = Arrays.stream(Window.getWindows()).filter(Window::isDisplayable).count();
        // The "empty" folder is never created, so nothing is cached for this URL.
        assertFalse(launch(new File(tmp.getRoot(), "empty").getPath()).contains("args"));
        assertEquals(shown, Arrays.stream(Window.getWindows()).filter(Window::isDisplayable).count());
    }

    @Test(expected = ParseException.class)
    public void refusesADescriptorThatIsNotJnlp() throws Exception {
        // The root element is html, not jnlp, and launch does not catch exceptions, so the
        // ParseException has to come out of Launcher.main itself.
        Files.write(new File(served, "app.jnlp").toPath(), "<html>not found</html>".getBytes());
        launch(new File(tmp.getRoot(), "cache").getPath());
    }

    @Test
    public void mapsTheRegistrarToItsStage() {
        // This expects getStage to return LOCAL when the tests are run.
        assertEquals(Inuron.Stage.LOCAL, Inuron.getStage());
    }
}
