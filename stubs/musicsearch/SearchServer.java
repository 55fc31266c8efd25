/*
 * Stand-in for the online music-search service, which cannot be had here: a small HTTP server on
 * this machine. /search?q=&offset=&limit= answers with the tracks of catalog.tsv beside this file
 * (id, title, artist, duration in ms, artwork file, audio file) whose title or artist holds q, as
 * JSON; /files/NAME serves the artwork and audio in files/.
 * Run from the project folder: java -cp target/classes musicsearch.SearchServer [port]
 */
package musicsearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

public class SearchServer {
    private static final Path DIR = Paths.get("stubs", "musicsearch");

    public static void main(String[] args) throws IOException {
        System.out.println("Search server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8088));
    }

    /** Starts the server on the loopback port (0 for a free one) and returns its address. */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", SearchServer::search);
        server.createContext("/files/", SearchServer::file);
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8).toLowerCase(Locale.ROOT));
        }
        int offset = Integer.parseInt(query.get("offset"));
        int limit = Integer.parseInt(query.get("limit"));
        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        StringJoiner json = new StringJoiner(",", "[", "]");
        int found = 0;
        for (String line : Files.readAllLines(DIR.resolve("catalog.tsv"))) {
            String[] field = line.split("\t", -1);
            if ((field[1] + "\t" + field[2]).toLowerCase(Locale.ROOT).contains(query.get("q"))
                    && found++ >= offset && found <= offset + limit) {
                json.add(String.format("{\"id\":%s,\"title\":\"%s\",\"artist\":\"%s\",\"duration\":%s,\"link\":\"%s%s\"%s}",
                        field[0], field[1], field[2], field[3], files, field[5],
                        field[4].isEmpty() ? "" : ",\"artwork\":\"" + files + field[4] + "\""));
            }
        }
        send(exchange, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange) throws IOException {
        Path path = DIR.resolve("files").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        send(exchange, Files.isRegularFile(path) ? Files.readAllBytes(path) : null);
    }

    /** Sends the body, or 404 for none. */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
