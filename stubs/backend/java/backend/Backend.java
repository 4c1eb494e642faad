// Stand-in for the app's backend server: serves the endpoints of common/api (articles, comments,
// counts, login) and the media files, from memory, on loopback, with the JDK HttpServer and fastjson.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    public static final int DEFAULT_PORT = 8089;

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String TEXT_TYPE = "text/plain; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Media media;

    private Backend(HttpServer server, ExecutorService executor, Media media, Store store) {
        this.server = server;
        this.executor = executor;
        this.media = media;
        this.store = store;
    }

    /** Starts a server with fresh state on the loopback address; port 0 picks a free port. */
    public static Backend start(int port) {
        System.setProperty("java.awt.headless", "true");
        Media media = new Media();
        Store store = new Store(media);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind port " + port, e);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        Backend backend = new Backend(server, executor, media, store);
        server.createContext("/", backend::handle);
        server.setExecutor(executor);
        server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Backend backend = start(port);
        System.out.println("backend listening on http://localhost:" + backend.port() + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, JSON_TYPE, JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, TEXT_TYPE, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Store.Failure e) {
            reply = Reply.text(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.text(500, "internal server error");
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            ex.close();
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + reply.status);
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String[] p = ex.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        String base = "http://" + host(ex) + "/";
        String config = ex.getRequestHeaders().getFirst("config");

        if (p.length == 5 && p[0].equals("article") && p[1].equals("find")) {
            requireMethod(method, "GET");
            return Reply.json(store.findArticles(p[2], number(p[3], 0), number(p[4], 1), base));
        }
        if (p.length == 5 && p[0].equals("comment") && p[1].equals("find")) {
            requireMethod(method, "GET");
            return Reply.json(store.findComments(p[2], number(p[3], 0), number(p[4], 1), base));
        }
        if (p.length == 5 && p[0].equals("comment") && p[1].equals("findChild")) {
            requireMethod(method, "GET");
            return Reply.json(store.findChildren(p[2], number(p[3], 0), number(p[4], 1), base));
        }
        if (p.length == 2 && p[0].equals("comment") && p[1].equals("commit")) {
            requireMethod(method, "POST");
            return Reply.json(store.commitComment(body(ex), config, base));
        }
        if (p.length == 2 && p[0].equals("count") && p[1].equals("commit")) {
            requireMethod(method, "POST");
            store.commitCount(body(ex), config);
            return Reply.text(200, "ok");
        }
        if (p.length == 2 && p[0].equals("user") && p[1].equals("login")) {
            requireMethod(method, "POST");
            return Reply.json(store.login(body(ex), config, base));
        }
        if (p.length == 2 && p[0].equals("media")) {
            requireMethod(method, "GET");
            byte[] file = media.get(p[1]);
            if (file == null) {
                throw new Store.Failure(404, "no such file: " + p[1]);
            }
            return new Reply(200, Media.contentType(p[1]), file);
        }
        throw new Store.Failure(404, "not found: " + ex.getRequestURI().getPath());
    }

    /** The Host header the client used, so media URLs point back to this server as the client sees it. */
    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? "localhost:" + port() : host;
    }

    private static void requireMethod(String actual, String expected) {
        if (!expected.equals(actual)) {
            throw new Store.Failure(405, "method not allowed: " + actual);
        }
    }

    private static int number(String text, int min) {
        try {
            int n = Integer.parseInt(text);
            if (n >= min) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Store.Failure(400, "bad number: " + text);
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        try {
            JSONObject body = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            if (body == null) {
                throw new Store.Failure(400, "empty request body");
            }
            return body;
        } catch (JSONException | ClassCastException e) {
            throw new Store.Failure(400, "request body is not a JSON object");
        }
    }
}
