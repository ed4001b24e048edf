/*
 * Stand-in for the ad server and the mediation server, which cannot be reached here: a small HTTP
 * server on loopback that answers from its data file, adserver/ads.properties.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths: /ad?adspace=ID&amp;type=T (the ad of that type and space, or status "0"),
 * /config?key=K (the mediation sources of K in priority order), /suizong?key=K (a Suizong ad with
 * its status), /media/NAME (a file beside the data file), and /track/... and /click/..., which
 * count their hits. "{server}" in an answer becomes the server's own address.
 */
public class AdServer {
    private final HttpServer server;
    private final Properties data = new Properties();
    private final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();

    /**
     * Starts on the given port of the loopback address; port 0 takes a free one.
     */
    public AdServer(int port) throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream("ads.properties")) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * How often a /track or /click path was asked for.
     */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        int status = 200;
        if (path.equals("/ad")) {
            body = answer("ad." + query.get("type") + "." + query.get("adspace"), "{\"status\":\"0\",\"msg\":\"unknown ad space\"}");
        } else if (path.equals("/config")) {
            body = answer("config." + query.get("key"), "{\"status\":\"0\",\"sources\":[]}");
        } else if (path.equals("/suizong")) {
            body = answer("suizong." + query.get("key"), "{\"status\":\"0\",\"msg\":\"unknown key\"}");
        } else if (path.startsWith("/track/") || path.startsWith("/click/")) {
            hits.merge(path, 1, Integer::sum);
            body = "ok".getBytes(StandardCharsets.UTF_8);
        } else {
            InputStream in = path.startsWith("/media/") ? AdServer.class.getResourceAsStream(path.substring(7)) : null;
            if (in != null) {
                body = in.readAllBytes();
                in.close();
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] answer(String key, String otherwise) {
        return data.getProperty(key, otherwise).replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Runs the server by itself: java -cp target/classes adserver.AdServer [port]
     */
    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 7171);
        System.out.println("ad server stand-in at " + server.url());
    }
}
