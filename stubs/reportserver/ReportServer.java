/*
 * Replacement, in stubs/, for the print-log server that LoadServerUtils posts to
 * (http://printer.example/index.php?a=printer_log_set), which can't be had here. stubs/hosts points
 * printer.example at 127.0.0.1 for the JVM (-Djdk.net.hosts.file), where this server listens.
 *
 * It takes the posted form (server id = flagPrint) and answers {"data": ids whose flag is 1,
 * "data2": the other ids}, each a JSON array, or "0" when empty. Each form it received is printed
 * and kept for whoever started it.
 */
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ReportServer {
    private final HttpServer server;
    private final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();

    private ReportServer(HttpServer server) {
        this.server = server;
    }

    public static ReportServer start(String host, int port) throws IOException {
        ReportServer reportServer = new ReportServer(HttpServer.create(new InetSocketAddress(host, port), 0));
        reportServer.server.createContext("/index.php", reportServer::handle);
        reportServer.server.start();
        return reportServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The next form received, or null when none came within the timeout. */
    public Map<String, String> nextReport(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        List<String> printed = new ArrayList<>();
        List<String> others = new ArrayList<>();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            ("1".equals(entry.getValue()) ? printed : others).add(entry.getKey());
        }
        String answer = "{\"data\":" + idList(printed) + ",\"data2\":" + idList(others) + "}";
        System.out.println("ReportServer received " + exchange.getRequestURI() + " " + form + ", answered " + answer);
        received.add(form);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String idList(List<String> ids) {
        return ids.isEmpty() ? "\"0\"" : "[" + String.join(",", ids) + "]";
    }
}
