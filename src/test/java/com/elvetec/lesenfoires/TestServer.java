package com.elvetec.lesenfoires;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;

/**
 * The stub server of stubs/, started once on the ports of the URLs that surefire hands the app, with a copy of
 * stubs/albums that tests may change.
 */
final class TestServer {

    static final String ALBUM = "43fa3b5b40e3cc4e783fdf396f696004";
    static Path albums;
    private static StubServer server;

    static synchronized StubServer get() throws IOException {
        if (server == null) {
            albums = Files.createTempDirectory("albums");
            Path source = Paths.get(System.getProperty("stubs.albums"), ALBUM);
            Files.createDirectory(albums.resolve(ALBUM));
            try (var files = Files.list(source)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, albums.resolve(ALBUM).resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            server = new StubServer(URI.create(System.getProperty("lesenfoires.serverURL")).getPort(),
                    URI.create(System.getProperty("lesenfoires.socketURL")).getPort(), albums);
            server.start();
        }
        return server;
    }

    /** Posts a light configuration to the stub, which relays it to the app's socket. */
    static void postLight(String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(get().httpBase() + "light").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) throw new IOException("light: " + connection.getResponseCode());
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
    }
}
