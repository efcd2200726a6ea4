/*
 * Stand-in for the tracking server that Rest sends to (Service.socketDomain), which can't be had
 * here: a small HTTP server on a loopback port. The SDK reaches it unchanged when the JVM's
 * http.proxyHost and http.proxyPort point at it. GET /status answers the application status XML
 * from this server's settings. Every other path carries the xa parameter: it is decoded with the
 * protocol's own encoding (URL, Base64, AES with the key Crypto uses), split into its parameters,
 * recorded with its function and answered 200.
 *
 * Started by itself it prints one line per request:
 *   java -cp target/classes tracker.TrackingServer PORT [browserStatus notOpenBrowserVersion packetStatus]
 */
package tracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TrackingServer {

    /** The key that jp.melviria.tracking.android.utils.Crypto encrypts with. */
    private static final String AES_KEY = "placeholder_key!";

    /** One request: the function (the path without "/") and its decoded parameters. */
    public static final class Request {
        public final String function;
        public final Map<String, String> parameters;

        Request(String function, Map<String, String> parameters) {
            this.function = function;
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return function + " " + parameters;
        }
    }

    private final HttpServer server;
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<Request>();
    private final byte[] status;

    public TrackingServer(int port, String browserStatus, String notOpenBrowserVersion, String packetStatus)
            throws IOException {
        status = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><application>"
                + "<browserStatus>" + browserStatus + "</browserStatus>"
                + "<notOpenBrowserVersion>" + notOpenBrowserVersion + "</notOpenBrowserVersion>"
                + "<packetStatus>" + packetStatus + "</packetStatus>"
                + "</application>").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The next recorded request, or null when none comes within the given time. */
    public Request next(long millis) throws InterruptedException {
        return requests.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String function = exchange.getRequestURI().getPath().substring(1);
        byte[] body = new byte[0];
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        if ("status".equals(function)) {
            body = status;
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            parameters = parameters(query.substring(query.indexOf("xa=") + 3).split("&")[0]);
        }
        requests.add(new Request(function, parameters));
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parameters inside an xa value, as it stands in the URL. */
    public static Map<String, String> parameters(String xa) {
        String query;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = Base64.getDecoder().decode(URLDecoder.decode(xa, "UTF-8"));
            query = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("xa is not the protocol's encoding", e);
        }
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        for (String pair : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            parameters.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        return parameters;
    }

    public static void main(String[] args) throws Exception {
        TrackingServer server = new TrackingServer(Integer.parseInt(args[0]),
                args.length > 1 ? args[1] : "active",
                args.length > 2 ? args[2] : "",
                args.length > 3 ? args[3] : "active");
        System.out.println("tracking server on 127.0.0.1:" + server.getPort());
        while (true) {
            Request request = server.next(Long.MAX_VALUE);
            System.out.println(request);
        }
    }
}
