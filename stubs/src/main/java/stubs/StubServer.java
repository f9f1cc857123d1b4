// Stand-in for the app's photo API, push registration server and light-show socket.io server; not the real servers.
// It does their work from its own data: albums are folders of image files, registrations are kept in memory,
// and light configurations POSTed to /light are relayed to the connected socket.io clients as "payload" events.
package stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class StubServer {
    private static final ObjectMapper JSON = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);

    private final Path albumsDir;
    private final int socketPort;
    private final HttpServer http;
    private final SocketIOServer socket;
    private final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();

    /** Ports: 0 picks a free one. Binds 127.0.0.1 only. */
    public StubServer(int httpPort, int socketPort, Path albumsDir) {
        this.albumsDir = albumsDir.toAbsolutePath().normalize();
        this.socketPort = socketPort == 0 ? freePort() : socketPort;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/photos/", ex -> handle(ex, "GET", this::photos));
        http.createContext("/files/", ex -> handle(ex, "GET", this::file));
        http.createContext("/push/register.php", ex -> handle(ex, "GET", this::register));
        http.createContext("/light", ex -> handle(ex, "POST", this::light));
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(this.socketPort);
        config.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(config);
    }

    public void start() {
        http.start();
        socket.start();
    }

    public void stop() {
        http.stop(0);
        socket.stop();
    }

    public String httpBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort;
    }

    /** Push registrations received so far, keyed by device_id (latest wins). */
    public Map<String, Map<String, String>> registrations() {
        return Map.copyOf(registrations);
    }

    private static void handle(HttpExchange ex, String method, HttpHandler route) throws IOException {
        try (ex) {
            if (ex.getRequestMethod().equals(method)) route.handle(ex);
            else reply(ex, 405, Map.of("error", "Use " + method));
        }
    }

    private void photos(HttpExchange ex) throws IOException {
        String album = ex.getRequestURI().getPath().substring("/photos/".length()).replaceAll("/+$", "");
        Path dir = albumsDir.resolve(album).normalize();
        if (album.isEmpty() || album.contains("/") || !dir.startsWith(albumsDir) || !Files.isDirectory(dir)) {
            reply(ex, 404, Map.of("error", "Unknown album " + album));
            return;
        }
        List<String> names;
        try (Stream<Path> files = Files.list(dir)) {
            names = files.map(p -> p.getFileName().toString()).filter(n -> imageType(n) != null).sorted().toList();
        }
        List<Map<String, Object>> results = new ArrayList<>();
        for (String name : names) {
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("id", results.size() + 1);
            photo.put("name", name);
            photo.put("file", httpBase() + "files/" + album + "/" + name);
            results.add(photo);
        }
        reply(ex, 200, Map.of("results", results));
    }

    private void file(HttpExchange ex) throws IOException {
        String rel = ex.getRequestURI().getPath().substring("/files/".length());
        Path file = albumsDir.resolve(rel).normalize();
        String type = imageType(rel);
        if (rel.contains("..") || !file.startsWith(albumsDir) || type == null || !Files.isRegularFile(file)) {
            reply(ex, 404, Map.of("error", "No such file " + rel));
            return;
        }
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private void register(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        String device = params.get("device_id"), address = params.get("address");
        if (device == null || device.isEmpty() || address == null || address.isEmpty()) {
            reply(ex, 400, Map.of("error", "device_id and address are required"));
            return;
        }
        registrations.put(device, Map.copyOf(params));
        reply(ex, 200, Map.of("success", true));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void light(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!isJsonObject(body)) {
            reply(ex, 400, Map.of("error", "Body must be a JSON object"));
            return;
        }
        // One send per client: netty-socketio's broadcast shares one binary packet, and only one client got the bytes.
        Collection<SocketIOClient> clients = socket.getAllClients();
        clients.forEach(c -> c.sendEvent("payload", (Object) body));
        reply(ex, 200, Map.of("clients", clients.size()));
    }

    private static boolean isJsonObject(byte[] body) {
        try {
            return JSON.readTree(body).isObject();
        } catch (IOException e) {
            return false;
        }
    }

    private static String imageType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return null;
    }

    private static void reply(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json", JSON.writeValueAsBytes(json));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** A port that was free a moment ago on 127.0.0.1. */
    public static int freePort() {
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Args: [httpPort [socketPort [albumsDir]]]; defaults 8080, 3000, stubs/albums (or albums when run in stubs/). */
    public static void main(String[] args) throws InterruptedException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 3000;
        Path albums = args.length > 2 ? Paths.get(args[2])
                : Files.isDirectory(Paths.get("stubs/albums")) ? Paths.get("stubs/albums") : Paths.get("albums");
        StubServer server = new StubServer(httpPort, socketPort, albums);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("HTTP (photos, push, light): " + server.httpBase());
        System.out.println("socket.io: " + server.socketUrl());
        Thread.currentThread().join();
    }
}
