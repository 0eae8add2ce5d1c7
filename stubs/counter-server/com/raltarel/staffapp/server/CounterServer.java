/*
 * Stand-in for the counter server the phone app talks to: a small HTTP server on 127.0.0.1 that
 * answers the app's paths from counter-data.properties beside this file. Run alone with
 * `java -cp target/test-classes com.raltarel.staffapp.server.CounterServer [port]` (default 8080).
 */
package com.raltarel.staffapp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class CounterServer implements HttpHandler {

    private static final String SERVICE_POINT_PREFIX = "/rest/servicepoint/branches/";

    private final Properties data = new Properties();
    private final Map<String, Long> delays = new HashMap<String, Long>();
    private HttpServer server;

    public CounterServer() {
        try (InputStream in = CounterServer.class.getResourceAsStream("counter-data.properties")) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("counter-data.properties unreadable", e);
        }
    }

    public static void main(String[] args) throws IOException {
        CounterServer counterServer = new CounterServer();
        counterServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Counter server on http://127.0.0.1:" + counterServer.getPort());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Answers requests for this path only after the given time, as a slow server would; 0 answers at once. */
    public void setDelay(String path, long millis) {
        synchronized (delays) {
            delays.put(path, millis);
            delays.notifyAll();
        }
    }

    /** The data the answers come from; a test may change an entry before the app asks. */
    public Properties data() {
        return data;
    }

    public void stop() {
        server.stop(0);
    }


    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        List<String> modules = Arrays.asList(data.getProperty("modules", "").split(","));
        synchronized (delays) {
            long end = System.currentTimeMillis() + delays.getOrDefault(path, 0L);
            while (delays.getOrDefault(path, 0L) > 0 && System.currentTimeMillis() < end) {
                try {
                    delays.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        if (path.equals("/")) {
            send(exchange, 200, "text/html", page("Counter server", "Modules: " + modules));
        } else if (path.equals("/rest/servicepoint/account") || path.equals("/api/servicepoint/categories")) {
            if (authorized(exchange, path.equals("/api/servicepoint/categories"))) {
                send(exchange, 200, "application/json", "{\"modules\": " + jsonArray(modules) + "}");
            }
        } else if (path.equals("/api/mobileconnect/languages")) {
            send(exchange, 200, "application/json", languages());
        } else if (path.startsWith(SERVICE_POINT_PREFIX)) {
            if (authorized(exchange, false)) {
                servicePoint(exchange, path.substring(SERVICE_POINT_PREFIX.length()).split("/"));
            }
        } else if (path.endsWith("/config.properties") && modules.contains(path.substring(1, path.lastIndexOf('/')))) {
            send(exchange, 200, "text/plain", configProperties());
        } else if (modules.contains(path.substring(1))) {
            send(exchange, 200, "text/html", page("Counter", "Module " + path.substring(1)));
        } else {
            send(exchange, 404, "text/plain", "Not found: " + path);
        }
    }

    /**
     * Basic auth against the users; on a user-mode path the password is checked against the user-mode password
     * whatever user name comes with it, as the app's user-mode requests send the stored user name.
     */
    private boolean authorized(HttpExchange exchange, boolean userModePath) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String pair = "";
        if (header != null && header.startsWith("Basic ")) {
            try {
                pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // not Base64: no credentials
            }
        }
        int colon = pair.indexOf(':');
        String password = colon >= 0 && userModePath ? data.getProperty("usermode.password")
                : colon > 0 ? data.getProperty("user." + pair.substring(0, colon)) : null;
        if (password != null && pair.substring(colon + 1).equals(password)) {
            return true;
        }
        exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"counter\"");
        send(exchange, 401, "text/plain", "Unauthorized");
        return false;
    }

    private void servicePoint(HttpExchange exchange, String[] parts) throws IOException {
        if (parts.length != 3 || !parts[1].equals("servicePoints")) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        String prefix = "servicepoint." + parts[0] + "." + parts[2] + ".";
        StringBuilder parameters = new StringBuilder();
        for (Map.Entry<String, String> entry : withPrefix(prefix).entrySet()) {
            parameters.append(parameters.length() == 0 ? "" : ", ").append(quote(entry.getKey())).append(": ");
            String value = entry.getValue();
            parameters.append(value.matches("true|false|-?\\d+") ? value : quote(value));
        }
        if (parameters.length() == 0) {
            send(exchange, 404, "text/plain", "No service point " + parts[2] + " in branch " + parts[0]);
        } else {
            send(exchange, 200, "application/json", "{\"parameters\": {" + parameters + "}}");
        }
    }

    private String languages() {
        StringBuilder json = new StringBuilder("[");
        for (String language : data.getProperty("languages", "").split(",")) {
            String[] codeAndName = language.split(":", 2);
            json.append(json.length() == 1 ? "" : ", ").append("{\"language\": ").append(quote(codeAndName[1]))
                    .append(", \"url\": ").append(quote("lang/" + codeAndName[0] + ".json")).append("}");
        }
        return json.append("]").toString();
    }

    private String configProperties() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : withPrefix("config.").entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return text.toString();
    }

    private Map<String, String> withPrefix(String prefix) {
        Map<String, String> found = new TreeMap<String, String>();
        for (String name : data.stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                found.put(name.substring(prefix.length()), data.getProperty(name));
            }
        }
        return found;
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                + text + "</p></body></html>";
    }

    private static String jsonArray(List<String> values) {
        StringBuilder json = new StringBuilder("[");
        for (String value : values) {
            json.append(json.length() == 1 ? "" : ", ").append(quote(value));
        }
        return json.append("]").toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
