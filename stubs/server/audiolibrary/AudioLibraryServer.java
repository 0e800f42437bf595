// Stand-in (stubs/) for outside code that no registry serves; README.md, "Stand-ins", names it.
package audiolibrary;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in (stubs/) for the audio library server, which cannot be had here. It serves the track
 * file tracks/<vid>.m4a both as a download, GET /tracks/<vid>.m4a?raw=true, and as a preview
 * stream, GET /audiolibrary_download?vid=<vid>; anything else is 404. Bound to 127.0.0.1.
 * Run: java stubs/server/audiolibrary/AudioLibraryServer.java [port] [tracks folder]
 */
public class AudioLibraryServer {
    private final HttpServer server;

    public AudioLibraryServer(int port, File tracks) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tracks/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/tracks/".length());
            send(exchange, tracks, name.endsWith(".m4a") ? name.substring(0, name.length() - 4) : "");
        });
        server.createContext("/audiolibrary_download", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            send(exchange, tracks, query != null && query.startsWith("vid=") ? query.substring(4) : "");
        });
        server.start();
    }

    /**
     * The base address of the server, for example http://127.0.0.1:8000/.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, File tracks, String vid) throws IOException {
        File track = new File(tracks, vid + ".m4a");
        if (!vid.matches("[A-Za-z0-9_-]+") || !track.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/mp4");
        exchange.sendResponseHeaders(200, track.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(track.toPath(), out);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        File tracks = new File(args.length > 1 ? args[1] : "stubs/server/tracks");
        AudioLibraryServer server = new AudioLibraryServer(port, tracks);
        System.out.println("Audio library on " + server.url() + " serving " + tracks.getAbsolutePath());
    }
}
