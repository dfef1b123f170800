/*
 * Stand-in for the app's backend: an HTTPS server on localhost (port 2645 unless told otherwise)
 * whose certificate is signed by the CA that the app bundles as res/raw/server.
 *   GET  /shellData     the package list of stubs/server/shellData.json, a bare JSON array
 *   POST /logAnalytics  decodes the form body, keeps the report, prints it and answers "ok"
 * Run by hand with its main (README), or started and stopped in-process by the tests.
 */
package in.privivik.litestar.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final String DATA = "stubs/server/";
    private static final char[] PASSWORD = "litestar".toCharArray();

    private final HttpsServer server;
    /** The reports received on /logAnalytics, in order */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    /** How many times /shellData was asked for */
    public final AtomicInteger shellDataRequests = new AtomicInteger();

    private StubServer(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DATA + "keystore.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/shellData", exchange -> {
            shellDataRequests.incrementAndGet();
            reply(exchange, "application/json", Files.readAllBytes(Paths.get(DATA + "shellData.json")));
        });
        server.createContext("/logAnalytics", exchange -> {
            Map<String, String> report = new LinkedHashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] field = pair.split("=", 2);
                if (!field[0].isEmpty()) {
                    report.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                            field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
                }
            }
            reports.add(report);
            System.out.println("logAnalytics " + report);
            reply(exchange, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2645;
        start(port);
        System.out.println("LiteStar server stand-in on https://localhost:" + port);
    }
}
