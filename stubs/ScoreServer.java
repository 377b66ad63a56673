/*
 * Stand-in for the game's highscore web service (ihandler_snake3highscore.php on the score hosts
 * that HighscoreSync posts to) and, optionally, for the ad SDK's content server that the WebService
 * stand-in fetches lists and images from. Local use only: it listens on the loopback address.
 *
 *   java stubs/ScoreServer.java PORT LISTFILE [ADDIR]
 *
 * The game reaches it as an HTTP proxy: start the game's JVM with -Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=PORT, and its requests for http://www.score-hostN.example/... (and for the ad
 * SDK stand-in's default base http://www.ad-host.example) come here with the full URL; the server
 * answers by the URL's path. PORT 0 takes a free port.
 *
 * Highscores, POST form field requestkind; the reply is a code line (above 0 success) then the
 * result text, as ResponseParser reads it:
 *   requestkind=upload    "1\n"
 *   requestkind=download  "1\n" and the content of LISTFILE, read anew for each request
 *   otherwise, or LISTFILE unreadable: "0\n" and the reason
 * Ad SDK content, only with ADDIR (GET, files in ADDIR, 404 when missing):
 *   /adsdk/list?...&oi=ORDER&...        the file list<ORDER>.txt (e.g. list-1.txt, list0.txt)
 *   /adsdk/item?...&ii=ID (or ai=, in=)  the file named ID
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ScoreServer {

    static final String HIGHSCORE_PATH = "/webservices/vcn/ihandler_snake3highscore.php";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : null);
        System.out.println("ScoreServer listening on port " + server.getAddress().getPort());
    }

    public static HttpServer start(int port, String listFile) throws IOException {
        return start(port, listFile, null);
    }

    /** Starts the server; adDir may be null (no ad content). Stop it with stop(0). */
    public static HttpServer start(int port, String listFile, String adDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(HIGHSCORE_PATH, exchange -> highscores(exchange, listFile));
        if (adDir != null) {
            server.createContext("/adsdk/list", exchange -> {
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                sendFile(exchange, inDir(adDir, "list" + query.get("oi") + ".txt"));
            });
            server.createContext("/adsdk/item", exchange -> {
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                String id = query.containsKey("ii") ? query.get("ii") : query.containsKey("ai") ? query.get("ai") : query.get("in");
                sendFile(exchange, inDir(adDir, "" + id));
            });
        }
        server.start();
        return server;
    }

    private static void highscores(HttpExchange exchange, String listFile) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        String kind = form(body).get("requestkind");
        byte[] reply;
        if ("upload".equals(kind)) {
            reply = "1\n".getBytes(StandardCharsets.US_ASCII);
        } else if ("download".equals(kind)) {
            try {
                byte[] list = Files.readAllBytes(new File(listFile).toPath());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write("1\n".getBytes(StandardCharsets.US_ASCII));
                out.write(list);
                reply = out.toByteArray();
            } catch (IOException e) {
                reply = ("0\nlist unreadable: " + e).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            reply = ("0\nunknown requestkind: " + kind).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        send(exchange, 200, reply);
    }

    /** The file of that name in dir; a name with a directory part keeps only its last part. */
    private static File inDir(String dir, String name) {
        return new File(dir, new File(name).getName());
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + file);
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, ("no file " + file.getName()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Splits a form body or query string into its decoded key=value pairs. */
    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (text == null) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
