// Server replacement: stands in for the app's three servers, which can't be had here. Run by
// stubs/server.sh as a one-file program: java CaptionServer.java STUBS_DIR
//   https :443  /android_o/submitshayari.php      keeps each multipart submission (run/submissions.txt)
//   http  :80   /android/caption/updateviews.php  counts views per table and sno, answers the count
//   http  :80   /img/captions/NAME                 serves STUBS_DIR/images/NAME, 404 for any other
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CaptionServer {
    static final String[] FIELDS = {"name", "email", "msg", "appname", "udetails", "applink"};
    static final Map<String, Integer> views = new HashMap<>();
    static Path dir;

    public static void main(String[] args) throws Exception {
        dir = Paths.get(args[0]);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/android/caption/updateviews.php", CaptionServer::updateViews);
        http.createContext("/img/captions/", CaptionServer::image);
        http.start();

        char[] password = "stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(dir.resolve("run/server.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/android_o/submitshayari.php", CaptionServer::submit);
        https.start();
        System.out.println("server replacement listening on 127.0.0.1:80 and :443");
    }

    static void updateViews(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String table = query.get("table"), sno = query.get("sno");
        if (table == null || sno == null || table.isEmpty() || sno.isEmpty()) {
            reply(ex, 400, "text/plain", "table and sno are needed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int count;
        synchronized (views) {
            count = views.merge(table + "/" + sno, 1, Integer::sum);
        }
        reply(ex, 200, "text/plain", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
    }

    static void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/captions/".length());
        Path file = dir.resolve("images").resolve(name);
        if (!name.matches("[A-Za-z0-9_.-]+") || name.startsWith(".") || !Files.isRegularFile(file)) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(ex, 200, "image/png", Files.readAllBytes(file));
    }

    static void submit(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(ex.getRequestMethod()) || type == null || !type.contains("boundary=")) {
            reply(ex, 400, "text/plain", "a multipart form is needed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> parts = new LinkedHashMap<>();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            parts.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        StringBuilder kept = new StringBuilder();
        for (String field : FIELDS) {
            kept.append(field).append('=')
                .append(parts.getOrDefault(field, "").replace("\\", "\\\\").replace("\n", "\\n"))
                .append('\n');
        }
        kept.append('\n');
        synchronized (views) {
            Files.writeString(dir.resolve("run/submissions.txt"), kept, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        reply(ex, 200, "text/plain", kept.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
