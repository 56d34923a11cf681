// Stand-in for the school's servers (appconfig, api, user, files... hosts), which cannot be reached here:
// one in-process JDK HTTP server on 127.0.0.1, HTTPS on port 443 (certificate stubs/server/server.jks for
// every name in stubs/server/hosts) and HTTP on port 80. The app's fixed host names reach it through
// -Djdk.net.hosts.file=stubs/server/hosts; the certificate is trusted through -Djavax.net.ssl.trustStore.
// Every answer is computed from the server's State (stubs/server/data.json plus what happened since).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SchoolServer {

    /** stubs/server, where the key store and the data file are (Maven runs the tests from the project root). */
    static final File DIR = new File(System.getProperty("school.server.dir", "stubs/server"));
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static HttpsServer https;
    private static HttpServer http;
    private static State state;

    private SchoolServer() {
    }

    /** Starts serving (once; later calls do nothing). */
    public static synchronized void start() {
        if (https != null) {
            return;
        }
        try {
            state = new State(new File(DIR, "data.json"));
            ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "school-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            HttpHandler handler = new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        serve(exchange);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        reply(exchange, 500, "application/json", fail("server_error", String.valueOf(e)).toString());
                    }
                }
            };
            // The address the hosts file gives the school's names (127.0.0.1).
            InetAddress address = InetAddress.getByName("appconfig.school-app.example");
            https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", handler);
            https.setExecutor(executor);
            http = HttpServer.create(new InetSocketAddress(address, 80), 50);
            http.createContext("/", handler);
            http.setExecutor(executor);
            https.start();
            http.start();
        } catch (Exception e) {
            https = null;
            http = null;
            throw new IllegalStateException("school server could not start", e);
        }
    }

    /** The server's state (started if needed). */
    public static synchronized State state() {
        start();
        return state;
    }

    /** Forgets everything that happened: the state is read again from the data file. */
    public static synchronized void reset() {
        start();
        try {
            state = new State(new File(DIR, "data.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(new File(DIR, "server.jks"));
        try {
            keyStore.load(in, PASSWORD);
        } finally {
            in.close();
        }
        // TLS from the first provider: under Robolectric that is Conscrypt (the JDK's own TLS then fails to
        // start, its EC parameters being asked of Conscrypt).
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        int status = 200;
        State s = state();
        String token = cookie(exchange, "tbkt_token");
        if (s.unreachable()) {
            exchange.close();
            return;
        }
        if ("/".equals(path)) {
            // the pupils' web site's home page (the app shows it in its browser view)
            Integer user = s.userOf(query.get("tbkt_token"));
            if (user == null) {
                reply(exchange, 401, "text/html", "<html><body>请先登录</body></html>");
            } else {
                reply(exchange, 200, "text/html", "<html><head><title>同步课堂</title></head><body>"
                        + s.account(user).get("real_name").getAsString() + "</body></html>");
            }
            return;
        } else if ("/system/info".equals(path) || "/system/info/".equals(path)) {
            answer = systemInfo(s, query);
        } else if ("/system/version".equals(path)) {
            answer = ok(s.system().getAsJsonObject("version").deepCopy());
        } else if ("/getui/bind_device/".equals(path)) {
            answer = s.userOf(token) == null ? fail("no_login", "请先登录") : ok(new JsonObject());
        } else if (MainApi.serve(s, exchange, path)) {
            return;
        } else if (DialogApi.serve(s, exchange, path)) {
            return;
        } else if ((answer = AccountApi.serve(s, exchange, path, query, token)) != null) {
        } else if (TextApi.serve(s, exchange, path, token)) {
            return;
        } else if (WordApi.handles(exchange, path)) {
            answer = WordApi.answer(s, exchange, path, token);
            if (answer == null) {
                return; // WordApi sent a word's audio
            }
        } else {
            status = 404;
            answer = fail("not_found", "没有这个接口: " + path);
        }
        reply(exchange, status, "application/json", answer.toString());
    }

    static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body as the answer, with its content type (a file, audio, or reply's text). */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        String scheme = exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
        System.out.println("[school-server] " + exchange.getRequestMethod() + " " + scheme + "://"
                + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI() + " -> " + status
                + " (" + body.length + " bytes)");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The system settings: where each of the school's services is, the upload URL, class-joining style. */
    static JsonObject systemInfo(State s, Map<String, String> query) {
        if (s.notice() != null) {
            return fail("system_closed", s.notice());
        }
        if (!query.containsKey("code") || !query.containsKey("platform")) {
            return fail("param_error", "参数错误");
        }
        JsonObject data = s.system().deepCopy();
        data.remove("version");
        StringBuilder dict = new StringBuilder();
        for (JsonObject province : s.provinces()) {
            if (dict.length() > 0) {
                dict.append(',');
            }
            dict.append(province.get("platform").getAsString()).append(':').append(province.get("id").getAsInt());
        }
        data.addProperty("platform_dict", dict.toString());
        return ok(data);
    }

    /** The fields of a POSTed form (application/x-www-form-urlencoded), with the query's. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        fields.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        return fields;
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The request's JSON body (the app posts application/json), or otherwise when it is not a JSON object;
     * the body is put back, so that a later handler can read it too.
     */
    static JsonObject json(HttpExchange exchange, JsonObject otherwise) throws IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        exchange.setStreams(new ByteArrayInputStream(bytes), null);
        try {
            JsonElement json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : otherwise;
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The first of the objects whose field is this value, or null. */
    static JsonObject find(Iterable<? extends JsonElement> objects, String field, String value) {
        for (JsonElement element : objects) {
            JsonObject object = element.getAsJsonObject();
            if (value != null && object.has(field) && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** The letter of a score, as the app gives it: A from 80, B from 70, C from 60, else D. */
    static String grade(int score) {
        return score >= 80 ? "A" : score >= 70 ? "B" : score >= 60 ? "C" : "D";
    }

    /**
     * A WAV made on the fly (mono, 8 or 16 bits a sample): leadMs of silence, then for each of the tones
     * toneMs of a sine at hz, volume its peak off the silence's level, and gapMs of silence.
     */
    static byte[] wav(int rate, int bits, int volume, int hz, int leadMs, int tones, int toneMs, int gapMs) {
        int size = bits / 8;
        int lead = rate * leadMs / 1000;
        int period = rate * (toneMs + gapMs) / 1000;
        int tone = rate * toneMs / 1000;
        int samples = lead + tones * period;
        byte[] b = new byte[44 + samples * size];
        String[] tags = {"RIFF", "WAVE", "fmt ", "data"};
        int[] at = {0, 8, 12, 36};
        for (int t = 0; t < tags.length; t++) {
            System.arraycopy(tags[t].getBytes(StandardCharsets.US_ASCII), 0, b, at[t], 4);
        }
        int[][] fields = {{4, 36 + samples * size, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, rate, 4},
                {28, rate * size, 4}, {32, size, 2}, {34, bits, 2}, {40, samples * size, 4}};
        for (int[] f : fields) {
            for (int i = 0; i < f[2]; i++) {
                b[f[0] + i] = (byte) (f[1] >> (8 * i));
            }
        }
        for (int n = 0; n < samples; n++) {
            boolean sounding = n >= lead && (n - lead) % period < tone;
            double sine = Math.sin(2 * Math.PI * hz * n / rate);
            if (bits == 8) {
                b[44 + n] = (byte) (128 + (sounding ? (int) (volume * sine) : 0));
            } else if (sounding) {
                short v = (short) (volume * sine);
                b[44 + 2 * n] = (byte) v;
                b[45 + 2 * n] = (byte) (v >> 8);
            }
        }
        return b;
    }

    static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("response", "ok");
        answer.addProperty("error", "");
        answer.addProperty("message", "");
        answer.add("data", data);
        return answer;
    }

    static JsonObject fail(String error, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("response", "fail");
        answer.addProperty("error", error);
        answer.addProperty("message", message);
        return answer;
    }

    static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }
}
