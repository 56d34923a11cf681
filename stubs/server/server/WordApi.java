// The school server's English words service (stand-in): a unit's words for study (zy/get_words), word homework
// (s/task/do_word_task), its submission (s/task/study_submit, type 1 = read aloud, 2 = spelling) and the kept
// result (s/task/word_result), and each word's audio (/yy/words/<id>.wav, a short WAV made on the fly). Units and
// tasks come from data.json's "words"; what a pupil submitted is kept in State.wordResults and the result is
// computed from it: read aloud, each word's mark from its score and the unit's mark from the mean score (words
// not read count 0); spelling, a word is right when the answer is the word as written, the mark from the share
// right. Marks: A from 80, B from 70, C from 60, else D.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class WordApi {

    private static final String WORDS = "/yy/words/";

    private WordApi() {
    }

    /** Whether the request is for this service (a study_submit only when its type is a words' one). */
    static boolean handles(HttpExchange exchange, String path) throws IOException {
        if ("/zy/get_words".equals(path) || "/s/task/do_word_task".equals(path)
                || "/s/task/word_result".equals(path) || path.startsWith(WORDS)) {
            return true;
        }
        if ("/s/task/study_submit".equals(path)) {
            // the body is put back, so that other services can read it when the type is theirs
            JsonObject params = SchoolServer.json(exchange, null);
            String type = params == null ? null : text(params, "type_id");
            return "1".equals(type) || "2".equals(type);
        }
        return false;
    }

    /** The answer to the request; null when the reply (an audio file) has been sent. */
    static JsonObject answer(State s, HttpExchange exchange, String path, String token) throws IOException {
        if (path.startsWith(WORDS)) {
            audio(s, exchange, path.substring(WORDS.length()));
            return null;
        }
        JsonObject params = SchoolServer.json(exchange, null);
        Integer user = s.userOf(token);
        if (user == null) {
            return SchoolServer.fail("no_user", "请先登录");
        }
        if (params == null) {
            return SchoolServer.fail("param_error", "参数错误");
        }
        if ("/zy/get_words".equals(path)) {
            JsonObject unit = unit(s, text(params, "cid"));
            return unit == null ? SchoolServer.fail("no_words", "该单元没有单词") : SchoolServer.ok(words(unit));
        }
        JsonObject task = task(s, text(params, "task_id"), text(params, "cid"), text(params, "type_id"));
        JsonObject unit = task == null ? null : unit(s, text(task, "cid"));
        if (unit == null) {
            return SchoolServer.fail("no_task", "没有这项作业");
        }
        String key = user + "/" + text(task, "task_id") + "/" + text(task, "type_id");
        if ("/s/task/do_word_task".equals(path)) {
            JsonObject data = words(unit);
            data.addProperty("detail_id", text(task, "task_id"));
            synchronized (s) {
                data.addProperty("status", s.wordResults.containsKey(key) ? "1" : "0");
            }
            return SchoolServer.ok(data);
        }
        if ("/s/task/study_submit".equals(path)) {
            JsonObject result = result(unit, "1".equals(text(task, "type_id")), params.get("score_list"));
            if (result == null) {
                return SchoolServer.fail("param_error", "参数错误");
            }
            synchronized (s) {
                s.wordResults.put(key, result);
            }
            return SchoolServer.ok(new JsonObject());
        }
        synchronized (s) {
            JsonObject result = s.wordResults.get(key);
            return result == null ? SchoolServer.fail("no_result", "还没有完成这项作业") : SchoolServer.ok(result.deepCopy());
        }
    }

    /** What the server kept from a pupil's submission of a words task of a type (1 read, 2 spelling), or null. */
    public static JsonObject submitted(State s, int user, int taskId, int typeId) {
        synchronized (s) {
            JsonObject result = s.wordResults.get(user + "/" + taskId + "/" + typeId);
            return result == null ? null : result.deepCopy();
        }
    }

    /** The kept result: per word what was submitted and its mark, and the unit's mark; null for a bad list. */
    private static JsonObject result(JsonObject unit, boolean read, JsonElement list) {
        if (list == null || !list.isJsonArray()) {
            return null;
        }
        JsonArray words = new JsonArray();
        int sum = 0;
        for (JsonElement element : list.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject item = element.getAsJsonObject();
            JsonObject word = word(unit, text(item, "id"));
            if (word == null) {
                return null;
            }
            String answer = text(item, "answer");
            JsonObject kept = new JsonObject();
            kept.addProperty("text", text(word, "word"));
            kept.addProperty("audio", text(word, "audio"));
            kept.addProperty("phonetic", text(word, "phonetic"));
            kept.addProperty("translation", text(word, "translation"));
            kept.addProperty("user_answer", answer == null ? "" : answer);
            kept.addProperty("user_audio", text(item, "recording") == null ? "" : text(item, "recording"));
            if (read) {
                int score;
                try {
                    score = Integer.parseInt(text(item, "score"));
                } catch (RuntimeException e) {
                    return null;
                }
                if (score < 0 || score > 100) {
                    return null;
                }
                sum += score;
                kept.addProperty("score", score);
                kept.addProperty("mgrade", SchoolServer.grade(score));
                kept.addProperty("result", 1);
            } else {
                boolean right = text(word, "word").equals(answer);
                sum += right ? 100 : 0;
                kept.addProperty("result", right ? 1 : 2);
            }
            words.add(kept);
        }
        JsonObject result = new JsonObject();
        result.addProperty("name", text(unit, "chapter_name"));
        result.addProperty("grade", SchoolServer.grade(sum / unit.getAsJsonArray("words").size()));
        result.add("words", words);
        return result;
    }

    private static JsonObject words(JsonObject unit) {
        JsonObject data = new JsonObject();
        data.addProperty("cid", text(unit, "cid"));
        data.addProperty("chapter_name", text(unit, "chapter_name"));
        data.add("words", unit.getAsJsonArray("words").deepCopy());
        return data;
    }

    private static JsonObject unit(State s, String cid) {
        return SchoolServer.find(s.words().getAsJsonArray("units"), "cid", cid);
    }

    private static JsonObject task(State s, String taskId, String cid, String typeId) {
        for (JsonElement element : s.words().getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (text(task, "task_id").equals(taskId) && text(task, "cid").equals(cid)
                    && text(task, "type_id").equals(typeId)) {
                return task;
            }
        }
        return null;
    }

    private static JsonObject word(JsonObject unit, String id) {
        return SchoolServer.find(unit.getAsJsonArray("words"), "id", id);
    }

    /** A word's audio: a tone as long as the word (16 kHz 16-bit mono WAV). */
    private static void audio(State s, HttpExchange exchange, String name) throws IOException {
        JsonObject word = null;
        if (name.endsWith(".wav")) {
            for (JsonElement unit : s.words().getAsJsonArray("units")) {
                word = word == null ? word(unit.getAsJsonObject(), name.substring(0, name.length() - 4)) : word;
            }
        }
        if (word == null) {
            SchoolServer.reply(exchange, 404, "application/json", SchoolServer.fail("not_found", "没有这个文件").toString());
            return;
        }
        int ms = 300 + 60 * text(word, "word").length();
        SchoolServer.send(exchange, 200, "audio/wav", SchoolServer.wav(16000, 16, 4000, 440, 0, 1, ms, 0));
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }
}
