/*
 * Runs one replacement server process per JVM and sends the app's http and https traffic to it
 * through the standard proxy system properties. The chosen port is kept in a system property, so
 * later start() calls in the same JVM only reapply the proxy settings. offline() and record()
 * change proxy ports afterwards, and every start() puts them back, so tests call start() in their
 * setup. record() adds a relay that copies what the app sends into SENT, which sent() decodes for
 * assertions. idleUntil() drives the Robolectric main looper while a test waits for a result.
 */
package com.gallavio.lubunu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/** Starts the replacement server (stubs/server) once per run and points the JVM's proxy properties at it. */
public final class TestServer {
    /**
     * A StringBuffer, because pipe threads append to it while the test thread reads it in sent().
     * record() empties it.
     */
    private static final StringBuffer SENT = new StringBuffer();

    private TestServer() {
    }

    /**
     * Synchronized so that two callers cannot both launch a server before the port property is
     * set.
     */
    public static synchronized int start() throws Exception {
        String port = System.getProperty("lubunu.server.port");
        if (port == null) {
            // Runs the single-file server source with this JVM's own java launcher. Port argument
            // 0 lets the server pick a free port, which it reports on a line that starts with
            // "listening ".
            Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Dserver.keystore=" + System.getProperty("server.keystore", "target/server.jks"),
                    "stubs/server/ReplacementServer.java", "0").redirectErrorStream(true).start();
            // The server process is destroyed when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Reads the merged stdout and stderr until the port line. If the process ends first,
            // readLine returns null and port stays null.
            for (String line; (line = out.readLine()) != null; ) {
                if (line.startsWith("listening ")) {
                    port = line.substring("listening ".length()).trim();
                    break;
                }
            }
            if (port == null) {
                throw new IllegalStateException("replacement server did not start");
            }
            // Keeps draining the server's output after the port line, so the server does not stall
            // on a full pipe.
            new Thread(() -> {
                try {
                    while (out.readLine() != null) {
                    }
                } catch (Exception ignored) {
                }
            }).start();
            System.setProperty("lubunu.server.port", port);
        }
        // Reapplied on every call, which undoes any port change made by offline() or record().
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        // An empty list leaves no host exempt, so requests to loopback addresses also go through
        // the proxy.
        System.setProperty("http.nonProxyHosts", "");
        return Integer.parseInt(port);
    }

    /** Sends the app's requests of these schemes where nothing answers, as with the network down; the next start() undoes it. */
    public static void offline(String... schemes) throws Exception {
        // Binds a free port and closes it when the try block ends, so connections to that port are
        // expected to be refused. For example, offline("http") changes only http.proxyPort.
        try (ServerSocket none = new ServerSocket(0)) {
            for (String scheme : schemes) {
                System.setProperty(scheme + ".proxyPort", "" + none.getLocalPort());
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 200 rounds with a 50 ms sleep make the ten seconds. The condition is checked right after
        // each idle, so a condition that holds after the first idle returns without sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Until the next start(), the app's http requests reach the server through a tunnel that keeps what they sent. */
    public static void record() throws Exception {
        // start() runs first, so the tunnel forwards to the live server and not to a port that
        // offline() left.
        int port = start();
        SENT.setLength(0);
        // Each accepted connection gets its own socket to the server and a pipe in each direction.
        // Only the app-to-server direction is kept.
        ServerSocket tunnel = new ServerSocket(0);
        new Thread(() -> {
            try {
                for (;;) {
                    Socket app = tunnel.accept(), server = new Socket("127.0.0.1", port);
                    pipe(app, server, SENT);
                    pipe(server, app, new StringBuffer());
                }
            } catch (Exception ignored) {
            }
        }).start();
        // Only http is redirected. https still goes straight to the server, so sent() holds only
        // what travelled in plain http.
        System.setProperty("http.proxyPort", "" + tunnel.getLocalPort());
    }

    /**
     * Copies until end of stream or error. Each chunk is kept as ISO-8859-1, so every byte becomes
     * one char. Closing these streams closes both sockets, which also ends the pipe running the
     * other way.
     */
    private static void pipe(Socket from, Socket to, StringBuffer kept) {
        new Thread(() -> {
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    kept.append(new String(buf, 0, n, "ISO-8859-1"));
                    out.write(buf, 0, n);
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    /** What the app sent since record(), form encoding undone. */
    public static String sent() throws Exception {
        // A % not followed by two hex digits is first escaped to %25, since URLDecoder throws on
        // it. For example, 100%x becomes 100%25x and decodes back to 100%x, while %E5-style
        // sequences decode as UTF-8 and + becomes a space.
        return URLDecoder.decode(SENT.toString().replaceAll("%(?![0-9A-Fa-f]{2})", "%25"), "UTF-8");
    }
}
