/*
 * Runs a local Python HTTP server as a child process for the tests and points the wm.base.url
 * system property at it, which ApiManager checks on every getApiInstance call. The first start
 * picks a free port and a temporary upload log, and later starts reuse both. stop kills the
 * process, uploads reads the lines the server appended to the log, and reset nulls a static field
 * by reflection.
 */
package com.ixtetec;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/* Runs the WMService stand-in of stubs/ on this machine for the tests, with wm.base.url pointing at it. */
public final class StandIn {

    private static Process server;
    private static int port;
    private static File uploadLog;

    /* Starts the stand-in where it is not running, and points wm.base.url at it. */
    public static synchronized void start() throws Exception {
        // A stopped server is restarted on the same port and log, so earlier uploads stay readable
        // and a test can meet a new server at an unchanged URL.
        if (server == null || !server.isAlive()) {
            if (uploadLog == null) {
                uploadLog = File.createTempFile("uploads", ".log");
                port = freePort();
            }
            server = run(port, false);
        }
        System.setProperty("wm.base.url", url(port));
    }

    public static synchronized void stop() throws InterruptedException {
        // Waiting for the exit means the port has stopped answering before the caller goes on.
        server.destroy();
        server.waitFor();
    }

    public static List<String> uploads() throws IOException {
        return Files.readAllLines(uploadLog.toPath());
    }

    public static String url(int port) {
        return "http://127.0.0.1:" + port + "/WMService/api/v1/";
    }

    public static int freePort() throws IOException {
        // Port 0 lets the system pick an unused port; the socket closes on return so the server
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static Process run(int port, boolean maintenance) throws Exception {
        List<String> command = new ArrayList<>(List.of("python3", "stubs/wmservice.py", "stubs/sample-data.json",
                String.valueOf(port), uploadLog.getPath()));
        if (maintenance) {
            command.add("--maintenance");
        }
        Process process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Kills the server if the JVM exits without stop being called.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls up to 100 times, 100 ms apart, about 10 s in all, and returns once a connection
        // succeeds.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return process;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the WMService stand-in did not start");
    }

    /* The app's and the SDK's singletons hold the last test's application: each test starts without them. */
    public static void reset(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
