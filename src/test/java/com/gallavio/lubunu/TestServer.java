package com.gallavio.lubunu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/** Starts the replacement server (stubs/server) once per run and points the JVM's proxy properties at it. */
public final class TestServer {
    private TestServer() {
    }

    public static synchronized int start() throws Exception {
        String port = System.getProperty("lubunu.server.port");
        if (port == null) {
            Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Dserver.keystore=" + System.getProperty("server.keystore", "target/server.jks"),
                    "stubs/server/ReplacementServer.java", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = out.readLine()) != null; ) {
                if (line.startsWith("listening ")) {
                    port = line.substring("listening ".length()).trim();
                    break;
                }
            }
            if (port == null) {
                throw new IllegalStateException("replacement server did not start");
            }
            new Thread(() -> {
                try {
                    while (out.readLine() != null) {
                    }
                } catch (Exception ignored) {
                }
            }).start();
            System.setProperty("lubunu.server.port", port);
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.setProperty("http.nonProxyHosts", "");
        return Integer.parseInt(port);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
