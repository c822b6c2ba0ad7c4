// Replacement for the Facebook Graph API server, which cannot be reached here. Run it with
//   java stubs/graph/src/graphserver/GraphServer.java PORT stubs/graph/data
// and point the app at it with the system property facebook.graph.url=http://127.0.0.1:PORT.
// GET /<path> answers with the JSON array held in <folder>/<path>.json, a page at a time
// ("limit", default 25; "after", the cursor it handed out); any other file of the folder is
// served as it is. "{server}" in a JSON file stands for this server's own address.
package graphserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class GraphServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Graph replacement server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts serving the folder on the loopback address; port 0 takes a free port. */
    public static HttpServer start(int port, Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, root);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Path json = root.resolve(path.substring(1) + ".json").normalize();
        Path file = root.resolve(path.substring(1)).normalize();
        if (json.startsWith(root) && Files.isRegularFile(json)) {
            List<String> items = elements(new String(Files.readAllBytes(json), StandardCharsets.UTF_8));
            String page = page(items, path, exchange.getRequestURI().getRawQuery(), server);
            send(exchange, 200, "application/json", page.replace("{server}", server).getBytes(StandardCharsets.UTF_8));
        } else if (file.startsWith(root) && Files.isRegularFile(file)) {
            send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
        } else {
            // The error object carries only a message, unlike the Graph API, whose errors also
            // carry type and code fields.
            send(exchange, 404, "application/json",
                    "{\"error\":{\"message\":\"Unknown path\"}}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One page of the items; a non-empty page names its cursor, and the next page's URL if one follows. */
    private static String page(List<String> items, String path, String rawQuery, String server) {
        int limit = 25;
        int offset = 0;
        StringBuilder nextQuery = new StringBuilder();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                if (kv[0].equals("after")) {
                    // A malformed after or limit value throws out of the handler, so the exchange
                    // is closed with no response at all, where the Graph API answers with an
                    // error.
                    offset = Integer.parseInt(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8));
                    continue;
                }
                if (kv[0].equals("limit")) {
                    limit = Integer.parseInt(value);
                }
                nextQuery.append(pair).append('&');
            }
        }
        int end = Math.min(items.size(), offset + limit);
        if (offset >= end) {
            return "{\"data\":[]}";
        }
        String after = Base64.getEncoder().encodeToString(String.valueOf(end).getBytes(StandardCharsets.UTF_8));
        // Only an after cursor and a next link are produced; Graph API paging also gives a before
        // cursor and a previous link.
        String next = end == items.size() ? "" : ",\"next\":\"" + server + path + "?" + nextQuery + "after=" + after + "\"";
        return "{\"data\":[" + String.join(",", items.subList(offset, end)) + "],\"paging\":{\"cursors\":{\"after\":\""
                + after + "\"}" + next + "}}";
    }

    /** Splits a JSON array into the text of its top-level elements. */
    private static List<String> elements(String array) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        int start = 0;
        boolean inString = false;
        for (int i = 0; i < array.length(); i++) {
            char c = array.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                if (depth++ == 0) {
                    start = i + 1;
                }
            } else if (c == ']' || c == '}') {
                if (--depth == 0) {
                    add(items, array.substring(start, i));
                }
            } else if (c == ',' && depth == 1) {
                add(items, array.substring(start, i));
                start = i + 1;
            }
        }
        return items;
    }

    private static void add(List<String> items, String element) {
        if (!element.trim().isEmpty()) {
            items.add(element.trim());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
