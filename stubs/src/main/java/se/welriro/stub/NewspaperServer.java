// Stand-in for the app maker's newspaper server, which is not available: a small HTTP server on
// the JDK's com.sun.net.httpserver, answering from its own data file newspapers.json (on the
// class path) at the address of the server_url string (http://localhost:8089/).
//   GET /newspapers?country=XX  the JSON array of that country's newspapers ([] for none)
//   GET /parameters             the JSON object of the ad parameters
// It parses no JSON: the file holds one top-level key per country code plus "parameters", and
// the value of the asked key is cut out by bracket matching.
package se.welriro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewspaperServer {

    private static HttpServer sServer;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Newspaper server stand-in on http://localhost:" + port + "/");
    }

    public static synchronized void start(int port) throws IOException {
        final String data = readData();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/newspapers", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String country = "";
                String query = exchange.getRequestURI().getQuery();
                if (query != null) {
                    for (String param : query.split("&")) {
                        if (param.startsWith("country=")) {
                            country = param.substring("country=".length());
                        }
                    }
                }
                String newspapers = value(data, country);
                send(exchange, newspapers == null || !newspapers.startsWith("[") ? "[]" : newspapers);
            }
        });
        server.createContext("/parameters", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, value(data, "parameters"));
            }
        });
        server.start();
        sServer = server;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static String readData() throws IOException {
        InputStream in = NewspaperServer.class.getResourceAsStream("/newspapers.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * The array or object that key names in data, or null. Only keys whose value is an array or
     * an object can match, so the newspapers' own fields never do.
     */
    private static String value(String data, String key) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*[\\[{]").matcher(data);
        if (!matcher.find()) {
            return null;
        }
        int start = matcher.end() - 1;
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < data.length(); i++) {
            char c = data.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if ((c == ']' || c == '}') && --depth == 0) {
                return data.substring(start, i + 1);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
