package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's servers (the main platform, the intercom clouds, the parking service): one small HTTP server
 * on loopback, with its data in memory, loaded from the seed files beside this class. Each part registers the
 * endpoints that its jobs call (see register below); the app reaches it through the proxy setting that
 * pointAppAt sets, so the URLs written in the code stay as they are.
 */
public final class Backend {

    /** Answers one request: return a bean or JsonElement (sent as JSON), a String (sent as is), or throw Refusal. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** An HTTP error status with its body. */
    public static final class Refusal extends RuntimeException {
        final int status;
        final String body;

        public Refusal(int status, String body) {
            super(body);
            this.status = status;
            this.body = body;
        }
    }

    /** One request as the handler sees it. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        /** Query and form parameters together. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;
        final HttpExchange exchange;

        Call(HttpExchange exchange, String body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.host = exchange.getRequestHeaders().getFirst("Host");
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            parse(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body parsed as a JSON object. */
        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer server;
    /**
     * Where the https proxy setting points: answers CONNECT, then ends the tunnel's TLS with the certificate of
     * standin-tls.p12 (for the https hosts that the code names) and hands the plain requests to the same endpoints.
     */
    private final ServerSocket tunnel;
    private SSLContext tls;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Every request that reached the server, "METHOD host path", for tests and the start command. */
    public final java.util.List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();

    private Backend(HttpServer server) throws IOException {
        this.server = server;
        register();
        server.createContext("/", this::serve);
        server.start();
        tunnel = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptTunnels, "standin-tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    private static final String TRUST_PASSWORD = "standin";

    /** Made on first use, with the security provider that the app's runtime has installed by then. */
    private synchronized SSLContext tlsContext() throws IOException {
        if (tls != null) {
            return tls;
        }
        try (InputStream in = Backend.class.getResourceAsStream("standin-tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TRUST_PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, TRUST_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return tls = context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Each CONNECT gets "200"; then the requests inside its TLS go to this server and the answers back. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                final Socket app = tunnel.accept();
                new Thread(() -> openTunnel(app), "standin-tunnel-conn").start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void openTunnel(Socket app) {
        try {
            InputStream in = app.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    app.close();
                    return;
                }
                head.append((char) c);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                app.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                app.close();
                return;
            }
            log.add("CONNECT " + head.substring(8, head.indexOf(" ", 8)));
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            final SSLSocket secure = (SSLSocket) tlsContext().getSocketFactory().createSocket(app, null, app.getPort(), true);
            secure.setUseClientMode(false);
            final Socket server = new Socket("127.0.0.1", port());
            Thread back = new Thread(() -> pipe(server, secure), "standin-tunnel-back");
            back.setDaemon(true);
            back.start();
            pipe(secure, server);
        } catch (IOException e) {
            try {
                app.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Each part's endpoints. */
    private void register() {
        AccountRoutes.register(this);
        IntercomRoutes.register(this);
        HomeRoutes.register(this);
        SmartHomeRoutes.register(this);
        ParkingRoutes.register(this);
        DoorRoutes.register(this);
        CameraRoutes.register(this);
    }

    /** Starts a backend on 127.0.0.1 at a free port. */
    public static Backend start() throws IOException {
        return new Backend(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The setting: every http and https URL of the app goes to this server (Java's standard proxy properties), so
     * nothing leaves this machine; https through a tunnel to the same endpoints over TLS, whose certificate (for the
     * https hosts that the code names) the trust store setting makes trusted.
     */
    public Backend pointAppAt() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        try {
            System.setProperty("javax.net.ssl.trustStore", new File(Backend.class.getResource("standin-tls.p12").toURI()).getPath());
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return this;
    }

    public void stop() {
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /** Adds an endpoint for every method on this path. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The endpoint on this path, or null (a part may wrap another part's endpoint). */
    public Route routeOf(String path) {
        return routes.get(path);
    }

    private final Map<String, JsonObject> data = new LinkedHashMap<>();

    /** The data of one seed file as this backend holds it in memory (loaded on first use; tests may change it). */
    public synchronized JsonObject data(String seedName) {
        JsonObject loaded = data.get(seedName);
        if (loaded == null) {
            loaded = seed(seedName);
            data.put(seedName, loaded);
        }
        return loaded;
    }

    /** Reads a seed file that lies beside this class. */
    public static JsonObject seed(String name) {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        String type = "application/json;charset=utf-8";
        try {
            Call call = new Call(exchange, read(exchange.getRequestBody()));
            log.add(call.method + " " + call.host + " " + call.path);
            Route route = routes.get(call.path);
            if (route == null) {
                throw new Refusal(404, "{\"msg\":\"no such endpoint: " + call.path + "\"}");
            }
            Object result = route.handle(call);
            if (result instanceof String) {
                reply = (String) result;
                type = "text/plain;charset=utf-8";
            } else {
                reply = result instanceof JsonElement ? result.toString() : GSON.toJson(result);
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            reply = refusal.body;
        } catch (Exception e) {
            status = 500;
            reply = "{\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A field of a seed row as text ("" when absent or null). */
    public static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy-free view of a table of a seed. */
    public static JsonArray table(JsonObject seed, String name) {
        return seed.getAsJsonArray(name);
    }
}
