/*
 * Serves the files under stubs/server over HTTP on localhost:8765 with the JDK's built-in server.
 * Tests can override a path's status and body, hold answers back and read which paths were
 * requested. The first start creates the server and keeps it for the rest of the JVM, and later
 * calls only reset the overrides, the log and the delay. The wait helpers idle Robolectric's main
 * looper while polling, so callbacks from the server's answers get delivered.
 */
package com.nortanor.one.vpnone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The stand-in backend for tests and the launcher: stubs/server/ served on localhost:8765, the
 * base URL that ClientAPI uses by default, with answers that a test puts in place of a file.
 */
public final class LocalBackend {
    private static final Path ROOT = Paths.get("stubs/server").toAbsolutePath();
    /**
     * Overrides keyed by request path. Tests write them and server threads read them, hence the
     * concurrent maps.
     */
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    /**
     * Every requested path in order of arrival. Copy-on-write lets tests read the list while
     * handlers append to it.
     */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /** How long each answer is held back, so that a test can act before it arrives. */
    public static volatile long delayMillis;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        answers.clear();
        statuses.clear();
        requests.clear();
        delayMillis = 0;
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            try {
                // The path is logged before this delay, so a test can see the request before its
                // answer is sent.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The leading slash is dropped so the path resolves under ROOT. A normalized path
            // outside ROOT, or one that is not a regular file, gives no body.
            Path file = ROOT.resolve(path.substring(1)).normalize();
            byte[] body = answers.containsKey(path) ? answers.get(path).getBytes(StandardCharsets.UTF_8)
                    : file.startsWith(ROOT) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // With no override status, a missing body gives 404. An override status is sent even
            // with an empty body, as with 500 and "".
            int status = statuses.getOrDefault(path, body == null ? 404 : 200);
            exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    /** Answers requests for path with this status and body instead of the file. */
    public static void answer(String path, int status, String body) {
        statuses.put(path, status);
        answers.put(path, body);
    }

    /** Waits until the app's refresh at start has stored the server list. */
    public static void awaitServerList() throws InterruptedException {
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("servers"));
    }

    /** Waits until path was asked for, then long enough for its answer to be handled. */
    public static void awaitAnswer(String path) throws InterruptedException {
        waitFor(() -> requests.contains(path));
        // The request is logged before the delay and the reply, so this sleep covers the delay
        // plus half a second for the reply to be read before the looper runs the callback.
        Thread.sleep(500 + delayMillis);
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 passes of 20 ms sleep make up the ten seconds. Time spent idling the looper comes on
        // top.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
