// The school server's English texts (课文): a lesson's sentences for study, read-after and recitation
// (zy/get_text_study, s/task/do_text_task), their audio as WAV files made from the sentence's words, the
// homework results submitted (s/task/study_submit, type 3 read-after, type 6 recitation) and the stored
// results (s/task/text_result type 3, s/task/text_recite_result type 6). Lessons and homework tasks are
// under "texts" in stubs/server/data.json; what was submitted is kept per State (reset with it).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class TextApi {

    static final String AUDIO = "/texts/audio/";
    private static final int RATE = 16000;
    private static final Map<State, TextApi> ALL = new WeakHashMap<State, TextApi>();

    private final JsonObject texts;
    /** user id + "/" + task id -> the submission (type_id, cid, score_list). */
    private final Map<String, JsonObject> submitted = new HashMap<String, JsonObject>();

    private TextApi(JsonObject texts) {
        this.texts = texts;
    }

    static synchronized TextApi of(State s) {
        TextApi api = ALL.get(s);
        if (api == null) {
            api = new TextApi(s.section("texts"));
            ALL.put(s, api);
        }
        return api;
    }

    /**
     * Replies to a texts request and returns true; false when the request is not one (its body is then left
     * for the other endpoints).
     */
    static boolean serve(State s, HttpExchange exchange, String path, String token) throws IOException {
        if (path.startsWith(AUDIO)) {
            audio(s, exchange, path.substring(AUDIO.length()));
            return true;
        }
        JsonObject answer = answer(s, exchange, path, token);
        if (answer != null) {
            SchoolServer.reply(exchange, 200, "application/json", answer.toString());
        }
        return answer != null;
    }

    private static JsonObject answer(State s, HttpExchange exchange, String path, String token) throws IOException {
        boolean study = "/zy/get_text_study".equals(path);
        boolean task = "/s/task/do_text_task".equals(path);
        boolean submit = "/s/task/study_submit".equals(path);
        boolean result = "/s/task/text_result".equals(path);
        boolean recite = "/s/task/text_recite_result".equals(path);
        if (!study && !task && !submit && !result && !recite) {
            return null;
        }
        JsonObject in = SchoolServer.json(exchange, new JsonObject());
        String type = in.has("type_id") ? in.get("type_id").getAsString() : "";
        if ((submit || result) && !"3".equals(type) && !(submit && "6".equals(type))) {
            // another area's homework (words, dialogs): leave the request (its body put back) to its endpoint
            return null;
        }
        Integer user = s.userOf(token);
        if (user == null) {
            return SchoolServer.fail("no_login", "请先登录");
        }
        TextApi api = of(s);
        synchronized (api) {
            if (study) {
                JsonObject lesson = api.lesson(string(in, "cid"));
                return lesson == null ? SchoolServer.fail("no_text", "没有这篇课文") : SchoolServer.ok(api.data(lesson));
            }
            JsonObject homework = api.task(string(in, "task_id"));
            if (homework == null || !homework.get("cid").getAsString().equals(string(in, "cid"))) {
                return SchoolServer.fail("no_task", "没有这项作业");
            }
            JsonObject lesson = api.lesson(homework.get("cid").getAsString());
            JsonObject done = api.submitted.get(user + "/" + string(in, "task_id"));
            if (task) {
                JsonObject data = api.data(lesson);
                data.addProperty("status", done == null ? "0" : "1");
                data.addProperty("cid", homework.get("cid").getAsString());
                data.addProperty("detail_id", homework.get("task_id").getAsString());
                return SchoolServer.ok(data);
            }
            if (!homework.get("type_id").getAsString().equals(type)) {
                return SchoolServer.fail("param_error", "参数错误");
            }
            if (submit) {
                if (!in.has("score_list") || !in.get("score_list").isJsonArray()) {
                    return SchoolServer.fail("param_error", "参数错误");
                }
                api.submitted.put(user + "/" + string(in, "task_id"), in);
                return SchoolServer.ok(new JsonObject());
            }
            if (done == null) {
                return SchoolServer.fail("no_result", "还没有完成这项作业");
            }
            return SchoolServer.ok(result ? api.repeatResult(lesson, done) : api.reciteResult(lesson, done));
        }
    }

    private JsonObject lesson(String cid) {
        return SchoolServer.find(texts.getAsJsonArray("lessons"), "cid", cid);
    }

    private JsonObject task(String taskId) {
        return SchoolServer.find(texts.getAsJsonArray("tasks"), "task_id", taskId);
    }

    private static JsonObject sentence(JsonObject lesson, String id) {
        return SchoolServer.find(lesson.getAsJsonArray("sentences"), "id", id);
    }

    /** The lesson as zy/get_text_study gives it: {lesson:{id,chapter:{id,name},sentences:[...+audio]}}. */
    private JsonObject data(JsonObject lesson) {
        JsonObject chapter = new JsonObject();
        chapter.add("id", lesson.get("cid"));
        chapter.add("name", lesson.get("name"));
        JsonArray sentences = new JsonArray();
        for (JsonElement e : lesson.getAsJsonArray("sentences")) {
            JsonObject sentence = e.getAsJsonObject().deepCopy();
            sentence.addProperty("audio", audioUrl(sentence));
            sentences.add(sentence);
        }
        JsonObject l = new JsonObject();
        l.add("id", lesson.get("cid"));
        l.add("chapter", chapter);
        l.addProperty("has_translation", true);
        l.add("sentences", sentences);
        JsonObject data = new JsonObject();
        data.add("lesson", l);
        return data;
    }

    private static String audioUrl(JsonObject sentence) {
        return "https://files.app.example" + AUDIO + sentence.get("id").getAsString() + ".wav";
    }

    /** s/task/text_result type 3: each sentence's star, text with the bad words in <em>, recording; the mean's star. */
    private JsonObject repeatResult(JsonObject lesson, JsonObject done) {
        JsonArray sentences = new JsonArray();
        int sum = 0;
        JsonArray list = done.getAsJsonArray("score_list");
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            JsonObject sentence = sentence(lesson, string(item, "id"));
            int score = Integer.parseInt(string(item, "score"));
            sum += score;
            JsonObject out = new JsonObject();
            out.addProperty("id", string(item, "id"));
            out.addProperty("text", string(item, "answer"));
            out.addProperty("user_audio", string(item, "recording"));
            out.addProperty("mgrade", SchoolServer.grade(score));
            if (sentence != null) {
                out.add("audio_text", sentence.get("text"));
                out.addProperty("audio", audioUrl(sentence));
                out.add("translation", sentence.get("translation"));
                out.add("name_en", sentence.get("name_en"));
            }
            sentences.add(out);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", lesson.get("name").getAsString());
        data.addProperty("grade", SchoolServer.grade(list.size() == 0 ? 0 : sum / list.size()));
        data.addProperty("is_talk", false);
        data.add("sentences", sentences);
        return data;
    }

    /** s/task/text_recite_result type 6: the lesson's sentences, the recording and its length in seconds. */
    private JsonObject reciteResult(JsonObject lesson, JsonObject done) {
        JsonArray sentences = new JsonArray();
        for (JsonElement e : lesson.getAsJsonArray("sentences")) {
            JsonObject sentence = e.getAsJsonObject().deepCopy();
            sentence.addProperty("audio", audioUrl(sentence));
            sentence.add("audio_text", sentence.get("text"));
            sentences.add(sentence);
        }
        JsonArray list = done.getAsJsonArray("score_list");
        String recording = list.size() == 0 ? "" : string(list.get(0).getAsJsonObject(), "recording");
        JsonObject data = new JsonObject();
        data.addProperty("title", lesson.get("name").getAsString());
        data.addProperty("user_audio", recording);
        data.addProperty("user_audiotime", recordingSeconds(recording));
        data.addProperty("is_talk", false);
        data.add("sentences", sentences);
        return data;
    }

    /**
     * The length of a recording kept by the SingSound cloud (records.17kouyu.com/<recordId>.mp3): the cloud's
     * stand-in is com.tt.SkEgnManager, which keeps each recording as <recordId>.wav in the device's "skegn" files.
     */
    private static long recordingSeconds(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("\\.mp3$", "");
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("skegn"), name + ".wav");
        if (name.isEmpty() || !file.isFile()) {
            return 0;
        }
        return Math.round((file.length() - 44) / (RATE * 2.0));
    }

    /**
     * GET /texts/audio/<sentence id>.wav: a tone for each word of the sentence, 16 kHz 16-bit mono: 100 ms of
     * silence, then 250 ms of tone and 50 ms of silence a word.
     */
    private static void audio(State s, HttpExchange exchange, String name) throws IOException {
        JsonObject sentence = null;
        for (JsonElement e : of(s).texts.getAsJsonArray("lessons")) {
            JsonObject found = sentence(e.getAsJsonObject(), name.replaceAll("\\.wav$", ""));
            sentence = found != null ? found : sentence;
        }
        if (sentence == null) {
            SchoolServer.reply(exchange, 404, "application/json", SchoolServer.fail("not_found", name).toString());
            return;
        }
        int words = sentence.get("text").getAsString().split("\\s+").length;
        SchoolServer.send(exchange, 200, "audio/wav", SchoolServer.wav(RATE, 16, 4000, 220, 100, words, 250, 50));
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
