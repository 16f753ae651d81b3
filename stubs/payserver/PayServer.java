// Plain stand-in for the pay server (billing is not rebuilt here): a JDK HttpServer on 127.0.0.1
// whose orderQuery answers every order unpaid.
package payserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PayServer {

    /** Starts on a free port and gives the pay host, e.g. http://127.0.0.1:40123. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ly/client/payment/orderQuery", exchange -> {
            byte[] body = "{\"code\":200,\"data\":{\"payCode\":\"FAIL\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
