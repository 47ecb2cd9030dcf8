// Stands in for the co-op's web service (the app's service base {S}, which also answers the co-op
// directory calls): a small router on the JDK's HTTP server, serving from the in-memory State.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** System property set on start to the base address, e.g. http://127.0.0.1:8765 */
    public static final String URL_PROPERTY = "stubserver.url";
    static final Gson GSON = new Gson();

    interface Handler { Object handle(Call call) throws Exception; }

    /** A reply sent as is, not as JSON. */
    record Text(String contentType, String body) { }

    /** A binary reply (images). */
    record Bytes(String contentType, byte[] body) { }

    /** Ends a call with the given status and message text. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private record Route(String method, Pattern pattern, List<String> names, Handler handler) { }

    private static final List<Route> routes = new ArrayList<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static State state;

    static {
        AuthCalls.register();
        CoopCalls.register();
        UserCalls.register();
        BillingCalls.register();
        ProfileCalls.register();
        TwoFactorCalls.register();
        PaymentCalls.register();
        EnrolmentCalls.register();
        ContactCalls.register();
        TicketCalls.register();
        DocumentCalls.register();
        MessagingCalls.register();
        WifiCalls.register();
        UsageCalls.register();
        SupportCalls.register();
        AnalyticsCalls.register();
    }

    private StubServer() { }

    /** Adds a route; {name} in the template matches one path segment, read with call.path(name). */
    static void on(String method, String template, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(trim(template));
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(trim(template).substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(trim(template).substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the default seed; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        return start(port, null);
    }

    /** As start(port), seeded from the given file (null = default seed). */
    public static synchronized int start(int port, Path seed) throws IOException {
        stop();
        try (Reader reader = openSeed(seed)) {
            state = new State(JsonParser.parseReader(reader).getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", StubServer::dispatch);
        server.start();
        System.setProperty(URL_PROPERTY, baseUrl());
        System.setProperty(AnalyticsCalls.URL_PROPERTY, baseUrl() + "/mp/collect");
        System.setProperty(SupportCalls.TOKEN_URL_PROPERTY, baseUrl() + "/authserver/oauth/token");
        System.setProperty(SupportCalls.AUTHORIZE_URL_PROPERTY, baseUrl() + "/authserver/oauth/authorize");
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            System.clearProperty(URL_PROPERTY);
            System.clearProperty(AnalyticsCalls.URL_PROPERTY);
            System.clearProperty(SupportCalls.TOKEN_URL_PROPERTY);
            System.clearProperty(SupportCalls.AUTHORIZE_URL_PROPERTY);
        }
    }

    public static synchronized String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The live data, for tests that check what the server holds. */
    public static synchronized State state() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("Stub server listening on http://127.0.0.1:" + port);
    }

    // Seed: system property stubserver.seed, else stubs/server/seed.json under the working
    // directory, else stubserver/seed.json on the class path.
    private static Reader openSeed(Path seed) throws IOException {
        if (seed == null && System.getProperty("stubserver.seed") != null) seed = Path.of(System.getProperty("stubserver.seed"));
        if (seed == null && Files.exists(Path.of("stubs/server/seed.json"))) seed = Path.of("stubs/server/seed.json");
        if (seed != null) return Files.newBufferedReader(seed);
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IOException("seed.json not found");
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** The string member of a JSON object, or null when absent. */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** GenericStatus {status: SUCCESS|ERROR, message}. */
    static JsonObject status(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok ? "SUCCESS" : "ERROR");
        o.addProperty("message", message);
        return o;
    }

    /** A one-page PDF with these lines of text (ASCII). */
    static Text pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 720 Td");
        for (String line : lines) text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") Tj 0 -24 Td");
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return new Text("application/pdf", pdf.toString().replaceAll("[^\\x00-\\x7f]", "?"));
    }

    private static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static void dispatch(HttpExchange ex) {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Call call = new Call(ex, state);
            Object result;
            synchronized (call.state) {
                result = route(call).handle(call);
            }
            if (result == null) {
                status = 204;
                out = new byte[0];
            } else if (result instanceof Bytes bytes) {
                type = bytes.contentType();
                out = bytes.body();
            } else if (result instanceof Text text) {
                type = text.contentType();
                out = text.body().getBytes(StandardCharsets.UTF_8);
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(f.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, status == 204 ? -1 : out.length);
            if (status != 204) ex.getResponseBody().write(out);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    // Finds the route and checks the caller for paths under /secured, /exposed/secured and /api.
    private static Handler route(Call call) {
        boolean pathFound = false;
        for (Route r : routes) {
            Matcher m = r.pattern().matcher(call.path);
            if (!m.matches()) continue;
            pathFound = true;
            if (!r.method().equals(call.method)) continue;
            for (int i = 0; i < r.names().size(); i++) {
                call.pathParams.put(r.names().get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            }
            if (call.path.contains("/secured/") || call.path.startsWith("/api/")) {
                call.user = SupportCalls.actingFor(call);
                if (call.user == null) call.user = call.state.authenticate(call.header("Authorization"));
            }
            return r.handler();
        }
        throw new Fail(pathFound ? 405 : 404, "No such call: " + call.method + " " + call.path);
    }

    /** One request: method, path, query and path parameters, headers, body, and the signed-in user. */
    static final class Call {
        final String method;
        final String path;
        final State state;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> pathParams = new HashMap<>();
        final String body;
        final HttpExchange exchange;
        /** The signed-in user's record on secured paths. */
        JsonObject user;

        Call(HttpExchange ex, State state) throws IOException {
            this.exchange = ex;
            this.state = state;
            this.method = ex.getRequestMethod();
            this.path = trim(ex.getRequestURI().getRawPath());
            parseForm(ex.getRequestURI().getRawQuery(), query);
            this.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        String header(String name) { return exchange.getRequestHeaders().getFirst(name); }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String required(String name) {
            String value = param(name);
            if (value == null || value.isBlank()) throw new Fail(400, "Missing parameter " + name);
            return value;
        }

        long requiredLong(String name) {
            try {
                return Long.parseLong(required(name).trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "Parameter " + name + " is not a number");
            }
        }

        String path(String name) { return pathParams.get(name); }

        /** The address this server was reached at, e.g. http://127.0.0.1:8765 */
        String baseUrl() { return "http://" + header("Host"); }

        /** The body as a JSON object: JSON, a JSON string holding JSON, or a url-encoded form. */
        JsonObject json() {
            String type = String.valueOf(header("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                Map<String, List<String>> form = new LinkedHashMap<>();
                parseForm(body, form);
                JsonObject o = new JsonObject();
                form.forEach((k, v) -> o.addProperty(k, v.get(0)));
                return o;
            }
            if (body.isBlank()) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) e = JsonParser.parseString(e.getAsString());
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // falls through to the 400 below
            }
            throw new Fail(400, "Body is not a JSON object");
        }

        /** The body as any JSON value (double-encoded JSON unwrapped); JsonNull when empty. */
        JsonElement jsonBody() {
            if (body.isBlank()) return com.google.gson.JsonNull.INSTANCE;
            try {
                JsonElement e = JsonParser.parseString(body);
                String inner = e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString().trim() : "";
                return inner.startsWith("[") || inner.startsWith("{") ? JsonParser.parseString(inner) : e;
            } catch (RuntimeException e) {
                throw new Fail(400, "Body is not JSON");
            }
        }

        /** The body as text, a JSON string's quotes taken off. */
        String text() {
            String t = body.trim();
            return t.length() > 1 && t.startsWith("\"") && t.endsWith("\"") ? t.substring(1, t.length() - 1) : t;
        }

        private static void parseForm(String raw, Map<String, List<String>> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
    }
}
