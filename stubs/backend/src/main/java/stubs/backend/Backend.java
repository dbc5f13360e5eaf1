// Backend stand-in: the app's server can't be had, so this small HTTP server on loopback answers the
// paths of the app's API interfaces from its own records (stubs/backend/data/*.json).
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * {@code Backend b = Backend.start(); System.setProperty(Backend.URL_PROPERTY, b.baseUrl()); ... b.stop();}
 * <p>
 * Runs on 127.0.0.1 (port 0: a free port). Reads every data file at start; what requests store
 * stays in memory. The data folder is the system property zhidao.backend.data, or else
 * stubs/backend/data found from the working directory up.
 */
public class Backend {

    /** The system property that points the app's base URLs at the stand-in. */
    public static final String URL_PROPERTY = "zhidao.backend.url";
    public static final String DATA_PROPERTY = "zhidao.backend.data";
    /** Files of data/files are served under this path. */
    public static final String FILES = "/files/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Store store;
    private final Auth auth;
    private final Routes routes = new Routes();

    private Backend(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        this.store = Store.load(dataDir);
        this.auth = new Auth(store);
        Registry.registerAll(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts on a free port with the data of the repository's data folder. */
    public static Backend start() {
        return start(0);
    }

    public static Backend start(int port) {
        try {
            return new Backend(dataDir(), port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start: " + e.getMessage(), e);
        }
    }

    /** The stand-in that the app of this class loader was pointed at. */
    private static Backend forApp;

    /**
     * Starts and sets the system property {@value #URL_PROPERTY} to its base URL, once: the app's
     * clients keep the first base URL they read, so later callers get the same stand-in.
     */
    public static synchronized Backend startForApp() {
        if (forApp == null) {
            forApp = start();
            System.setProperty(URL_PROPERTY, forApp.baseUrl());
        }
        return forApp;
    }

    static Path dataDir() {
        String p = System.getProperty(DATA_PROPERTY);
        if (p != null && !p.isEmpty()) {
            return Paths.get(p);
        }
        Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            Path data = d.resolve("stubs/backend/data");
            if (Files.isDirectory(data)) {
                return data;
            }
        }
        return dir.resolve("stubs/backend/data");
    }

    /** e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public Auth auth() {
        return auth;
    }

    public Routes routes() {
        return routes;
    }

    /** Stops this stand-in; the app's one (startForApp) stays up for the later callers. */
    public void stop() {
        if (this == forApp) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** Writes the records as they are now (with what requests stored) to a file, e.g. under target/. */
    public void writeCopy(Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        Files.write(file, Json.GSON.toJson(store.snapshot()).getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Request req = new Request(this, method, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
            Map<String, String> vars = new HashMap<>();
            Route route = routes.match(method, path, vars);
            Reply reply;
            if (route == null && "GET".equals(method) && path.startsWith(FILES)) {
                reply = file(path.substring(FILES.length()));
            } else if (route == null) {
                System.err.println("[backend] no handler for " + method + " " + path);
                reply = error(new ApiError(routes.knows(path) ? 405 : 404, 404, "no handler for " + method + " " + path));
            } else {
                req.setVars(vars);
                reply = answer(route, req);
            }
            byte[] out = reply.body == null ? new byte[0] : reply.body;
            if (reply.contentType != null) {
                ex.getResponseHeaders().set("Content-Type", reply.contentType);
            }
            boolean empty = out.length == 0 || "HEAD".equals(method);
            ex.sendResponseHeaders(reply.status, reply.status == 204 || empty ? -1 : out.length);
            if (!empty && reply.status != 204) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply answer(Route route, Request req) {
        try {
            Object value;
            synchronized (store) {
                value = route.handle(req);
            }
            if (value == null) {
                return new Reply(204, null, null);
            }
            if (value instanceof Reply) {
                return (Reply) value;
            }
            String json = Json.GSON.toJson(Json.tree(value)).replace("${backend}", baseUrl());
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (ApiError e) {
            return error(e);
        } catch (NumberFormatException e) {
            return error(ApiError.bad(400, "bad number: " + e.getMessage()));
        } catch (Exception e) {
            System.err.println("[backend] " + req.method() + " " + req.path() + " failed: " + e);
            e.printStackTrace();
            return error(new ApiError(500, 500, String.valueOf(e)));
        }
    }

    /** A file of data/files (pictures, documents that records link to as ${backend}/files/...). */
    private Reply file(String name) throws IOException {
        Path dir = dataDir.resolve("files").normalize();
        Path f = dir.resolve(name).normalize();
        if (!f.startsWith(dir) || !Files.isRegularFile(f)) {
            return error(ApiError.notFound("no file " + name));
        }
        String type = Files.probeContentType(f);
        return Reply.bytes(type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }

    private static Reply error(ApiError e) {
        return Reply.json(e.status, Json.obj("code", e.code, "message", e.getMessage()));
    }

    /** Runs the stand-in by itself: {@code java ... stubs.backend.Backend [port]}. */
    public static void main(String[] args) throws InterruptedException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + b.baseUrl());
        for (String r : b.routes().list()) {
            System.out.println("  " + r);
        }
        Thread.currentThread().join();
    }
}
