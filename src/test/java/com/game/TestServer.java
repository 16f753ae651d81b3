/*
 * Binds an HTTP server to a free loopback port and records each request's method, headers, body
 * and path for the test to inspect. Every request gets the code and body fixed at construction.
 */
package com.game;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A loopback HTTP server that answers code and body and keeps the last request. */
public class TestServer {
    public final String url;
    /**
     * Volatile because the server thread writes these while the test thread reads them; each
     * request overwrites the previous values.
     */
    public volatile String method, path, body;
    public volatile Headers headers;
    private final HttpServer server;

    public TestServer(int code, String answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            path = exchange.getRequestURI().toString();
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // An empty answer sends length 0, which this server treats as chunked; closing the
            // stream then ends the empty body.
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
