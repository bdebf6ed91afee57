// Stand-in for the SDK's event log server, which can't be had here. It answers
// POST /userEvent/upload.shtml: a JSON array of events is kept, printed and answered with code 1000;
// any other body or path gets code 1001 and the reason.
// Start it with main (port 8765, where efunLogPreferredUrl points) or with start(port).
package com.talnora.ads.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EventLogServer {
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final List<JsonObject> events = new ArrayList<>();

    private EventLogServer(HttpServer server) {
        this.server = server;
    }

    public static EventLogServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        EventLogServer logServer = new EventLogServer(http);
        http.createContext("/", logServer::handle);
        http.start();
        return logServer;
    }

    public static void main(String[] args) throws IOException {
        EventLogServer logServer = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("event log server on " + logServer.getUrl());
    }

    /** The base URL the app is given: the upload path is added to it. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<JsonObject> getEvents() {
        return new ArrayList<>(events);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reason;
        if (!"POST".equals(exchange.getRequestMethod()) || !"/userEvent/upload.shtml".equals(exchange.getRequestURI().getPath())) {
            reason = "only POST userEvent/upload.shtml is served";
        } else {
            reason = receive(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", reason == null ? 1000 : 1001);
        answer.addProperty("message", reason == null ? "ok" : reason);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps the events of a valid body and returns null, or returns why the body was refused. */
    private synchronized String receive(String body) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return "body is not JSON";
        }
        if (!parsed.isJsonArray()) {
            return "body is not a JSON array of events";
        }
        for (JsonElement element : parsed.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                return "an event is not a JSON object";
            }
        }
        for (JsonElement element : parsed.getAsJsonArray()) {
            events.add(element.getAsJsonObject());
            System.out.println("event log server received " + element);
        }
        return null;
    }
}
