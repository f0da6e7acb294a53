package co.pridevia.cooking;

import android.os.Looper;

import co.pridevia.cooking.data.ApiClient;
import co.pridevia.cooking.stub.StubServer;

import com.sun.net.httpserver.HttpServer;

import io.paperdb.Paper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gives the app fresh storage, starts the stand-in server on a free port, points ApiClient at
 * it, and waits for the app's background work while the main looper runs on (its clock 50 ms a
 * step).
 */
public final class StandIn {
    private StandIn() {
    }

    public static StubServer start() throws Exception {
        freshStorage();
        StubServer server = StubServer.start(0);
        System.setProperty(ApiClient.SERVER_PROPERTY, server.getBaseUrl());
        return server;
    }

    /**
     * Paper keeps its books, with their folders, in a static map across tests: forget them so
     * that each test starts on the fresh storage of its own app.
     */
    public static void freshStorage() throws Exception {
        Field books = Paper.class.getDeclaredField("mBookMap");
        books.setAccessible(true);
        ((Map<?, ?>) books.get(null)).clear();
    }

    /**
     * Points the app at a server that hands GET requests for the given paths on to the stand-in
     * and answers every other request with HTTP 500.
     */
    public static HttpServer failingBut(StubServer server, String... paths) throws IOException {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        proxy.createContext("/", ex -> {
            int code = 500;
            byte[] out = new byte[0];
            for (String path : paths) {
                if (ex.getRequestURI().getPath().startsWith(path)) {
                    HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + ex.getRequestURI().toString().substring(1)).openConnection();
                    code = c.getResponseCode();
                    out = c.getInputStream().readAllBytes();
                }
            }
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        proxy.start();
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://localhost:" + proxy.getAddress().getPort() + "/");
        return proxy;
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
