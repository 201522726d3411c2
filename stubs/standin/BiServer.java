// Stand-in for the company's BI endpoint (/bi_point/bi_point_ok.html), which can't be had here: a
// small working replacement on loopback that answers "ok" and records each event it receives.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes the query of each request on one path into an insertion-ordered map, where a key without
 * '=' gets an empty value and a repeated key keeps its last value; other paths get 404 and bad
 * percent-encoding gets 400, and neither is recorded. The event list is guarded by its own
 * monitor, and awaitEvent waits on it until handle appends a match and calls notifyAll.
 */
public class BiServer {
    private static final String PATH = "/bi_point/bi_point_ok.html";

    private final HttpServer server;
    private final List<Map<String, String>> events = new ArrayList<>();

    private BiServer(HttpServer server) {
        this.server = server;
    }

    public static BiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BiServer bi = new BiServer(http);
        http.createContext("/", bi::handle);
        http.start();
        return bi;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Map<String, String>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Returns the first event with this logName, waiting for it if need be; null on timeout. */
    public Map<String, String> awaitEvent(String logName, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (events) {
            while (true) {
                for (Map<String, String> event : events) {
                    if (logName.equals(event.get("logName"))) {
                        return event;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                events.wait(left);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!PATH.equals(exchange.getRequestURI().getPath())) {
            reply(exchange, 404, "not found");
            return;
        }
        Map<String, String> event = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                event.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            reply(exchange, 400, "bad query");
            return;
        }
        // Answered before it is recorded, so a waiter that stops the server doesn't cut the reply.
        reply(exchange, 200, "ok");
        System.out.println("BI event " + event);
        synchronized (events) {
            events.add(Collections.unmodifiableMap(event));
            events.notifyAll();
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BiServer bi = start(args.length > 0 ? Integer.parseInt(args[0]) : 9010);
        // The server's own thread keeps the JVM running.
        System.out.println("BI stand-in on http://127.0.0.1:" + bi.port() + PATH);
    }
}
