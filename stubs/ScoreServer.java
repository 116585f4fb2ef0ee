// Stand-in for the game's score server, for runs and tests on this machine: JDK only, the scores
// kept in memory while it runs. Start it with `java stubs/ScoreServer.java PORT`; it listens on
// 127.0.0.1. POST /inquisitor/postScore.ashx?...&name=&location=&date=&score= stores a score;
// GET /inquisitor/highScores.ashx?limit=N answers the stored scores as XML, highest first.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private static final List<Map<String, String>> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/inquisitor/postScore.ashx", ScoreServer::post);
        server.createContext("/inquisitor/highScores.ashx", ScoreServer::highScores);
        server.start();
        System.out.println("Score server listening on 127.0.0.1:" + args[0]);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> fields = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static void post(HttpExchange exchange) throws IOException {
        Map<String, String> fields = query(exchange);
        try {
            Long.parseLong(fields.get("score"));
        } catch (NumberFormatException e) {
            answer(exchange, 400, "score must be a whole number");
            return;
        }
        synchronized (scores) {
            scores.add(fields);
        }
        answer(exchange, 200, "OK");
    }

    private static void highScores(HttpExchange exchange) throws IOException {
        String limit = query(exchange).get("limit");
        List<Map<String, String>> sorted;
        synchronized (scores) {
            sorted = new ArrayList<>(scores);
        }
        sorted.sort(Comparator.comparingLong((Map<String, String> s) -> Long.parseLong(s.get("score"))).reversed());
        if (limit != null && Integer.parseInt(limit) < sorted.size()) sorted = sorted.subList(0, Integer.parseInt(limit));

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><highScores>");
        for (int i = 0; i < sorted.size(); i++) {
            Map<String, String> s = sorted.get(i);
            xml.append("<highScore><rank>").append(i + 1).append("</rank>")
                    .append("<score>").append(escape(s.get("score"))).append("</score>")
                    .append("<name>").append(escape(s.get("name"))).append("</name>")
                    .append("<location>").append(escape(s.get("location"))).append("</location>")
                    .append("<date>").append(escape(s.get("date"))).append("</date></highScore>");
        }
        answer(exchange, 200, xml.append("</highScores>").toString());
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
