// Stand-in for the app's backend server (none can be had here) and the web geocoder, on 127.0.0.1.
// Start it with: java stubs/backend/BackendStandIn.java [port]   (port 8080 if none is given)
// getREinfo.php?re_id=ID answers response_version 3 and secret1/secret2 whose XOR is the MAC made
// from the id: its characters as bytes, padded with 00 (RE42 gives 52:45:34:32:00:00). It refuses
// an id that is not 1 to 6 letters or digits with 404. It sends no restriction keys, so nothing
// restricted is unlocked: it stands in for the licence server too, and that always refuses.
// geocode?address=TEXT answers the first of PLACES whose name is in the text, and no results for
// any other text.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Random;

public class BackendStandIn {

    static final String[][] PLACES = {
            {"Marienplatz", "48.1374", "11.5755"},
            {"Brandenburger Tor", "52.5163", "13.3777"},
            {"Zugspitze", "47.4211", "10.9853"},
            {"Eiffel Tower", "48.8584", "2.2945"},
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getREinfo.php", e -> {
            String id = query(e, "re_id");
            if (!id.matches("[A-Za-z0-9]{1,6}")) {
                answer(e, 404, "unknown id");
                return;
            }
            StringBuilder secret1 = new StringBuilder(), secret2 = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 6; i++) {
                int mac = i < id.length() ? id.charAt(i) : 0, mask = random.nextInt(256);
                secret1.append(String.format("%02x", mask));
                secret2.append(String.format("%02x", mac ^ mask));
            }
            answer(e, 200, "{\"response_version\":\"3\",\"secret1\":\"" + secret1 + "\",\"secret2\":\"" + secret2 + "\"}");
        });
        server.createContext("/geocode", e -> {
            String address = query(e, "address").toLowerCase(Locale.ROOT);
            String result = "";
            for (String[] place : PLACES) {
                if (address.contains(place[0].toLowerCase(Locale.ROOT))) {
                    result = "{\"formatted_address\":\"" + place[0] + "\",\"geometry\":{\"location\":{\"lat\":"
                            + place[1] + ",\"lng\":" + place[2] + "}}}";
                    break;
                }
            }
            answer(e, 200, "{\"results\":[" + result + "],\"status\":\"" + (result.isEmpty() ? "ZERO_RESULTS" : "OK") + "\"}");
        });
        server.start();
        return server;
    }

    private static String query(HttpExchange e, String key) throws IOException {
        String query = e.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static void answer(HttpExchange e, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        e.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }
}
