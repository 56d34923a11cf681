// Stand-in for the school server's database: what the server knows (settings, provinces, accounts from
// stubs/server/data.json) and what it remembers (sessions it issued, a maintenance notice, an outage).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {

    private final JsonObject data;
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final SecureRandom random = new SecureRandom();
    private String notice;
    private boolean unreachable;
    /** Dialog homework as submitted (DialogApi): "user id/task id" -> the task's lines. */
    public final Map<String, JsonObject> dialogResults = new HashMap<String, JsonObject>();
    /** The account services' part (AccountApi). */
    final AccountApi.Book accountBook = new AccountApi.Book();
    /** English words homework kept from s/task/study_submit (WordApi), by user, task and type. */
    final Map<String, JsonObject> wordResults = new HashMap<String, JsonObject>();

    State(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text).getAsJsonObject();
    }

    /** The settings /system/info hands out (hosts, upload URL, class-joining style...). */
    public synchronized JsonObject system() {
        return data.getAsJsonObject("system");
    }

    /** The dialogs (情景对话): their roles and sentences, and the dialog homework tasks (DialogApi). */
    public synchronized JsonObject dialogs() {
        return data.getAsJsonObject("dialogs");
    }

    /** The English words: units (cid, chapter_name, words) and word homework tasks (WordApi). */
    public synchronized JsonObject words() {
        return data.getAsJsonObject("words");
    }

    public synchronized List<JsonObject> provinces() {
        return objects("provinces");
    }

    public synchronized List<JsonObject> accounts() {
        return objects("accounts");
    }

    /** The account with this user id, or null. */
    public synchronized JsonObject account(int userId) {
        for (JsonObject account : accounts()) {
            if (account.get("user_id").getAsInt() == userId) {
                return account;
            }
        }
        return null;
    }

    /** Checks a user name and password; on success opens a session and returns its token, else null. */
    public synchronized String signIn(String username, String password) {
        for (JsonObject account : accounts()) {
            if (account.get("username").getAsString().equals(username)
                    && account.get("password").getAsString().equals(password)) {
                return openSession(account.get("user_id").getAsInt());
            }
        }
        return null;
    }

    public synchronized String openSession(int userId) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        sessions.put(token.toString(), userId);
        return token.toString();
    }

    /** The user a session token belongs to, or null when the token is unknown. */
    public synchronized Integer userOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The data file's object under this top-level key, or null. */
    public synchronized JsonObject section(String key) {
        return data.getAsJsonObject(key);
    }

    /** Adds a new account (a registration). */
    public synchronized void addAccount(JsonObject account) {
        data.getAsJsonArray("accounts").add(account);
    }

    /** While a notice is set the server is "under maintenance": /system/info answers fail with it. */
    public synchronized void setNotice(String message) {
        notice = message;
    }

    public synchronized String notice() {
        return notice;
    }

    /** While unreachable every connection drops without an answer, as when the network fails on the way. */
    public synchronized void setUnreachable(boolean down) {
        unreachable = down;
    }

    public synchronized boolean unreachable() {
        return unreachable;
    }

    private List<JsonObject> objects(String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonArray array = data.getAsJsonArray(name);
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }
}
