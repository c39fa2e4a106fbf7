/*
 * Part of the server stand-ins (HubServer, SdkServer), started by the tests and the example. It
 * sends the code's https URLs for the stand-in hosts to the stand-ins on 127.0.0.1 through a URL
 * stream handler installed once per JVM, so no line of the code changes for them (plain HTTP on
 * loopback stands for TLS); and it holds the stand-ins' shared HTTP helpers.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

final class StandInHttp {
    // System properties, since the classes of each Robolectric sandbox have statics of their own
    // while the JVM has one URL stream handler factory.
    private static final String ROUTE = "stubs.route.";

    /**
     * Starts a server on 127.0.0.1 and a free port, and routes https requests for the hosts to it.
     */
    static synchronized void serve(HttpHandler handler, String... hosts) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        for (String host : hosts) {
            System.setProperty(ROUTE + host, String.valueOf(server.getAddress().getPort()));
        }
        if (System.getProperty(ROUTE + "installed") == null) {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return "https".equals(protocol) ? new LocalHandler() : null;
                }
            });
            System.setProperty(ROUTE + "installed", "true");
        }
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static final class LocalHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String port = System.getProperty(ROUTE + url.getHost());
            if (port == null) {
                throw new UnknownHostException(url.getHost() + " has no stand-in here");
            }
            URLConnection connection = new URL("http", "127.0.0.1", Integer.parseInt(port),
                    url.getFile()).openConnection();
            // As on Android, whose HttpURLConnection lets a POST write its body without
            // setDoOutput(true); the JVM's refuses it otherwise. A GET stays a GET.
            connection.setDoOutput(true);
            return connection;
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }
}
