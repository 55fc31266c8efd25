/*
 * Stand-in for the online music-search service, which cannot be had here. /search?q=&offset=&limit=
 * answers with the tracks of catalog.tsv (id, title, artist, ms, artwork, audio) whose title or
 * artist holds q; /files/ serves files/. Run: java -cp target/classes musicsearch.SearchServer [port]
 */
package musicsearch;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class SearchServer {
    private static final Path DIR = Paths.get("stubs", "musicsearch");

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8088));
    }

    /** Starts on the loopback port (0 for a free one); returns the address. */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", SearchServer::search);
        server.createContext("/files/", SearchServer::file);
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    private static void search(HttpExchange exchange) throws IOException {
        String[] query = exchange.getRequestURI().getRawQuery().split("[=&]", -1); // q, offset, limit
        String keyword = URLDecoder.decode(query[1], StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
        int offset = Integer.parseInt(query[3]);
        int limit = Integer.parseInt(query[5]);
        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        StringJoiner json = new StringJoiner(",", "[", "]");
        int found = 0;
        for (String line : Files.readAllLines(DIR.resolve("catalog.tsv"))) {
            String[] field = line.split("\t", -1);
            if ((field[1] + "\t" + field[2]).toLowerCase(Locale.ROOT).contains(keyword)
                    && found++ >= offset && found <= offset + limit) {
                json.add(String.format("{\"id\":%s,\"title\":\"%s\",\"artist\":\"%s\",\"duration\":%s,\"link\":\"%s%s\"%s}",
                        field[0], field[1], field[2], field[3], files, field[5],
                        field[4].isEmpty() ? "" : ",\"artwork\":\"" + files + field[4] + "\""));
            }
        }
        send(exchange, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange) throws IOException {
        send(exchange, Files.readAllBytes(DIR.resolve("files")
                .resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName())));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
