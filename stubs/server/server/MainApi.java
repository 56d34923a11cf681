// The school server's part for the main screen (MainActivity2): the photo homework (the picture posted to the
// system's upload_url + "portrait", then handed in at apixcps /xcp/stu/post/test/photo with the pupil's
// session) and the recording's chunked upload (/Chinese/UploadFileS/UploadBlockFile: the slices are put back
// together once all of them are in). The files it holds are served back at the URLs it handed out.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MainApi {

    static final String PHOTO_PATH = "/xcp/stu/post/test/photo";
    static final String BLOCK_PATH = "/Chinese/UploadFileS/UploadBlockFile";
    static final String RECORDS_PATH = "/Chinese/UploadFileS/files/";

    /** One per server state: SchoolServer.reset() starts afresh. */
    private static final Map<State, MainApi> STORES = new WeakHashMap<State, MainApi>();

    /** The files it holds, by the URL it handed out. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<JsonObject> photos = new ArrayList<JsonObject>();
    /** The recording being uploaded: its slices by index (1..total). */
    private final Map<Integer, byte[]> slices = new TreeMap<Integer, byte[]>();
    private int total;

    private MainApi() {
    }

    public static MainApi of(State state) {
        synchronized (STORES) {
            MainApi api = STORES.get(state);
            if (api == null) {
                api = new MainApi();
                STORES.put(state, api);
            }
            return api;
        }
    }

    /** The file the server handed out this URL for, or null. */
    public synchronized byte[] file(String url) {
        return files.get(url);
    }

    /** The photo homework handed in: {user_id, paper_id, photo}, in order. */
    public synchronized List<JsonObject> photos() {
        return new ArrayList<JsonObject>(photos);
    }

    /** Answers the main screen's requests; false when the path is none of them. */
    static boolean serve(State s, HttpExchange exchange, String path) throws IOException {
        MainApi api = of(s);
        String upload = URI.create(s.system().get("upload_url").getAsString()).getPath() + "portrait";
        String base = (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host");
        JsonObject answer;
        if (upload.equals(path) && "POST".equals(exchange.getRequestMethod())) {
            answer = api.portrait(base + path.substring(0, path.length() - "portrait".length()) + "files/",
                    SchoolServer.readAll(exchange.getRequestBody()));
        } else if (PHOTO_PATH.equals(path)) {
            Map<String, String> form = SchoolServer.form(exchange);
            answer = api.handIn(s.userOf(SchoolServer.cookie(exchange, "tbkt_token")), form.get("paper_id"),
                    form.get("photo"));
        } else if (BLOCK_PATH.equals(path)) {
            answer = api.block(base + RECORDS_PATH, multipart(exchange));
        } else {
            byte[] file = api.file(base + path);
            if (file == null || !"GET".equals(exchange.getRequestMethod())) {
                return false;
            }
            SchoolServer.send(exchange, 200, "application/octet-stream", file);
            return true;
        }
        SchoolServer.reply(exchange, 200, "application/json", answer.toString());
        return true;
    }

    private synchronized JsonObject portrait(String folder, byte[] body) {
        if (body.length == 0) {
            return SchoolServer.fail("no_file", "没有收到文件");
        }
        String name = (files.size() + 1) + ".jpg";
        files.put(folder + name, body);
        JsonObject data = new JsonObject();
        data.addProperty("file_url", folder + name);
        data.addProperty("file_name", name);
        data.addProperty("file_size", String.valueOf(body.length));
        return SchoolServer.ok(data);
    }

    private synchronized JsonObject handIn(Integer user, String paperId, String photo) {
        if (user == null) {
            return SchoolServer.fail("no_login", "请先登录");
        }
        if (paperId == null || paperId.isEmpty()) {
            return SchoolServer.fail("param_error", "参数错误");
        }
        if (photo == null || !files.containsKey(photo)) {
            return SchoolServer.fail("no_photo", "照片不存在，请重新拍照上传");
        }
        JsonObject record = new JsonObject();
        record.addProperty("user_id", user);
        record.addProperty("paper_id", paperId);
        record.addProperty("photo", photo);
        photos.add(record);
        return SchoolServer.ok(record.deepCopy());
    }

    /** One slice of a recording; with the last one in, the recording is put together and kept. */
    private synchronized JsonObject block(String folder, Map<String, byte[]> parts) {
        int index = number(parts.get("index"));
        int count = number(parts.get("total"));
        byte[] data = parts.get("data");
        if (data == null || count < 1 || index < 1 || index > count) {
            return blockAnswer(false, "参数错误");
        }
        if (index == 1 || count != total) {
            slices.clear();
            total = count;
        }
        slices.put(index, data);
        if (slices.size() < total) {
            return blockAnswer(false, "已收到第" + index + "/" + total + "块");
        }
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (byte[] slice : slices.values()) {
            whole.write(slice, 0, slice.length);
        }
        slices.clear();
        total = 0;
        String url = folder + (files.size() + 1) + ".mp3";
        files.put(url, whole.toByteArray());
        return blockAnswer(true, url);
    }

    private static JsonObject blockAnswer(boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("strMessage", message);
        return answer;
    }

    private static int number(byte[] text) {
        try {
            return text == null ? -1 : Integer.parseInt(new String(text, StandardCharsets.UTF_8).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = SchoolServer.readAll(exchange.getRequestBody());
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            Matcher m = name.matcher(new String(body, start, headersEnd - start, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headersEnd + blank.length, next - 2));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int k = 0; k < pattern.length; k++) {
                if (data[i + k] != pattern[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
