// Stand-in for the ticker API: on 127.0.0.1, GET /v1/ticker/<id>/ answers a JSON array of that id's
// row in a CSV file (read per request; header row: keys), or 404. Run: java TickerServer.java PORT FILE
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.List;

public class TickerServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/v1/ticker/", exchange -> {
            List<String> lines = Files.readAllLines(Path.of(args[1]));
            String[] keys = lines.get(0).split(",");
            String body = "{\"error\": \"id not found\"}";
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split(",");
                if (exchange.getRequestURI().getPath().equals("/v1/ticker/" + values[0] + "/")) {
                    body = "";
                    for (int i = 0; i < keys.length; i++) {
                        body += ", \"" + keys[i] + "\": \"" + values[i] + "\"";
                    }
                    body = "[{" + body.substring(2) + "}]";
                }
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(body.startsWith("[") ? 200 : 404, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }
}
