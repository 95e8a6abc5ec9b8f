/*
 * Stand-in for the maker's web server, which the app's Webservice talks to: a small HTTP server
 * (the JDK's com.sun.net.httpserver) keeping its data in memory. Each path is one route, set up in
 * start(); a new endpoint is one more route(path, handler) line and its handler class.
 */
package at.dradatro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class StandInServer {

    /** One endpoint: answers a request to its path (and the paths below it). */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** A request: method, path, bearer token (or null) and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String token;
        public final byte[] body;

        Request(String method, String path, String token, byte[] body) {
            this.method = method;
            this.path = path;
            this.token = token;
            this.body = body;
        }

        public JSONObject json() throws Exception {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, JSONObject json) {
            return new Reply(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply error(int status, String message) throws Exception {
            return json(status, new JSONObject().put("message", message));
        }
    }

    private final HttpServer http;
    public final Users users = new Users();
    public final PromoCodes promoCodes = new PromoCodes();
    public final VoicePackages voicePackages;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        voicePackages = new VoicePackages("en_male", "en_female", "de_male");
    }

    /**
     * Starts the server on the port (0: a free one).
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.route("/users", server.users::register);
        server.route("/login", server.users::login);
        server.route("/avatar", server.users::avatar);
        server.route("/promocode", server.promoCodes);
        server.route("/voice", server.voicePackages);
        server.http.start();
        return server;
    }

    public void route(String path, Route route) {
        http.createContext(path, exchange -> answer(exchange, route));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static void answer(HttpExchange exchange, Route route) throws IOException {
        Reply reply;
        try {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization != null && authorization.startsWith("Bearer ")
                    ? authorization.substring(7) : null;
            reply = route.handle(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), token,
                    read(exchange.getRequestBody())));
        } catch (Exception e) {
            reply = new Reply(400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
    }
}
