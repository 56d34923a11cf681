// The school server's English dialogs (情景对话): a dialog's roles and sentences for practice and as homework,
// the homework submitted (type 4) and its stored result, and the files the dialogs point at (each sentence's
// audio as a WAV made from its words, each role's picture as a small PNG). Dialogs and tasks come from the
// "dialogs" part of data.json; what pupils submitted is kept in State.dialogResults.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class DialogApi {

    /** The homework type of a dialog (s/task/study_submit, s/task/text_result). */
    static final int TYPE = 4;

    /**
     * The digits are a sentence id, looked up across every dialog; for example
     * "/qjdh/audio/12.wav" asks for sentence "12". forApp() builds URLs of exactly this shape, so
     * the two must change together.
     */
    private static final Pattern AUDIO = Pattern.compile("/qjdh/audio/(\\d+)\\.wav");
    /**
     * A role id followed by 1 or 2, matching the gif_1 and gif_2 URLs that forApp() gives each
     * role; 2 selects the lighter picture.
     */
    private static final Pattern PICTURE = Pattern.compile("/qjdh/role/(\\d+)_([12])\\.png");
    private static final int RATE = 8000;
    /**
     * wav() splits each word's time into WORD_MS - 60 and 60 when it calls SchoolServer.wav.
     */
    private static final int WORD_MS = 300;

    private DialogApi() {
    }

    /** Answers the request when the path is one of the dialogs'; false when it is not. */
    static boolean serve(State s, HttpExchange exchange, String path) throws IOException {
        Matcher audio = AUDIO.matcher(path);
        Matcher picture = PICTURE.matcher(path);
        JsonObject answer;
        // File requests return true even when they end in a 404, so no later handler gets to
        // answer them.
        if (audio.matches()) {
            JsonObject sentence = sentence(s, audio.group(1));
            if (sentence == null) {
                SchoolServer.reply(exchange, 404, "text/plain", "no such audio");
            } else {
                SchoolServer.send(exchange, 200, "audio/wav", wav(sentence.get("audio_text").getAsString()));
            }
            return true;
        } else if (picture.matches()) {
            // Every dialog is scanned, with |= keeping any earlier hit. A role counts as known
            // only when roleName() gives a non-empty name_en, so a role whose name_en is "" also
            // gets a 404.
            boolean known = false;
            for (JsonElement talk : s.dialogs().getAsJsonArray("talks")) {
                known |= !roleName(talk.getAsJsonObject(), picture.group(1)).isEmpty();
            }
            if (!known) {
                SchoolServer.reply(exchange, 404, "text/plain", "no such picture");
            } else {
                byte[] png = png(Integer.parseInt(picture.group(1)), picture.group(2).equals("2"));
                SchoolServer.send(exchange, 200, "image/png", png);
            }
            return true;
        } else if ("/zy/get_talk_detail".equals(path)) {
            answer = talkDetail(s, exchange);
        } else if ("/s/task/do_dialog_task".equals(path)) {
            answer = doTask(s, exchange);
        } else if ("/s/task/study_submit".equals(path) || "/s/task/text_result".equals(path)) {
            // homework of other types (3: reading a text aloud...) is left to the handlers after this one
            JsonObject body = SchoolServer.json(exchange, new JsonObject());
            // The type_id is compared as text. A JSON number 4 or the string "4" matches, but "04"
            // falls through to the handlers after this one.
            if (!String.valueOf(TYPE).equals(text(body, "type_id"))) {
                return false;
            }
            answer = path.endsWith("study_submit") ? submit(s, exchange, body) : result(s, exchange, body);
        } else {
            return false;
        }
        // Answers built with SchoolServer.fail() are also sent with status 200; the failure is
        // carried only in the JSON.
        SchoolServer.reply(exchange, 200, "application/json", answer.toString());
        return true;
    }

    /** Practice: the dialog of a lesson (cid). */
    private static JsonObject talkDetail(State s, HttpExchange exchange) throws IOException {
        JsonObject body = SchoolServer.json(exchange, new JsonObject());
        if (user(s, exchange) == null) {
            return SchoolServer.fail("no_login", "请先登录");
        }
        JsonObject talk = talk(s, text(body, "cid"));
        if (talk == null) {
            return SchoolServer.fail("no_talk", "本课没有情景对话");
        }
        return SchoolServer.ok(forApp(s, talk));
    }

    /** Homework: the task's dialog, with status "1" when the pupil has already submitted it. */
    private static JsonObject doTask(State s, HttpExchange exchange) throws IOException {
        JsonObject body = SchoolServer.json(exchange, new JsonObject());
        Integer user = user(s, exchange);
        JsonObject task = task(s, body);
        if (user == null || task == null) {
            // When neither the user nor the task is found, the sign-in failure is the one
            // reported.
            return refusal(user);
        }
        // task() has already required the task's cid to equal the request's cid, so this is the
        // lesson the pupil asked about.
        JsonObject data = forApp(s, talk(s, task.get("cid").getAsString()));
        data.addProperty("detail_id", task.get("task_id").getAsString());
        synchronized (s) {
            // The key does not depend on cid, so a stored result counts for any request naming the
            // same user and task_id.
            data.addProperty("status", s.dialogResults.containsKey(key(user, task)) ? "1" : "0");
        }
        return SchoolServer.ok(data);
    }

    /** Homework submitted: each of the pupil's lines with its score, answer (bad words in <em>) and recording. */
    private static JsonObject submit(State s, HttpExchange exchange, JsonObject body) {
        Integer user = user(s, exchange);
        JsonObject task = task(s, body);
        if (user == null || task == null) {
            return refusal(user);
        }
        JsonObject talk = talk(s, task.get("cid").getAsString());
        // The pupil's lines are keyed by sentence id. If the same id is submitted twice, the later
        // line replaces the earlier one.
        JsonObject lines = new JsonObject();
        JsonElement list = body.get("score_list");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return SchoolServer.fail("param_error", "没有提交内容");
        }
        for (JsonElement element : list.getAsJsonArray()) {
            JsonObject line = element.getAsJsonObject();
            String id = text(line, "id");
            int score;
            try {
                // A missing or non-numeric score becomes -1, so the range check below rejects it
                // too.
                score = Integer.parseInt(text(line, "score"));
            } catch (NumberFormatException e) {
                score = -1;
            }
            // The first bad line refuses the whole submission. Nothing is stored until every line
            // has passed, so a partial submission is never kept.
            if (sentenceOf(talk, id) == null || score < 0 || score > 100) {
                return SchoolServer.fail("param_error", "提交内容有误");
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("score", score);
            kept.addProperty("answer", text(line, "answer"));
            kept.addProperty("recording", text(line, "recording"));
            lines.add(id, kept);
        }
        synchronized (s) {
            // This replaces any earlier submission for the same user and task, and doTask() then
            // reports status "1".
            s.dialogResults.put(key(user, task), lines);
        }
        return SchoolServer.ok(new JsonObject());
    }

    /** The stored result of a dialog homework: every sentence, the pupil's with score letter and recording. */
    private static JsonObject result(State s, HttpExchange exchange, JsonObject body) {
        Integer user = user(s, exchange);
        JsonObject task = task(s, body);
        if (user == null || task == null) {
            return refusal(user);
        }
        JsonObject lines;
        synchronized (s) {
            // Only the map lookup needs the lock, because submit() puts in a new object and never
            // changes one already stored.
            lines = s.dialogResults.get(key(user, task));
        }
        if (lines == null) {
            return SchoolServer.fail("no_result", "还没有完成这个作业");
        }
        JsonObject talk = talk(s, task.get("cid").getAsString());
        JsonObject app = forApp(s, talk);
        JsonArray sentences = new JsonArray();
        int sum = 0;
        // Every sentence of the dialog is listed, including the other role's. A sentence with no
        // submitted line gets empty text, user_audio and mgrade, and adds nothing to the sum.
        for (JsonElement element : app.getAsJsonArray("sentences")) {
            JsonObject sentence = element.getAsJsonObject();
            JsonObject line = lines.getAsJsonObject(sentence.get("id").getAsString());
            JsonObject out = new JsonObject();
            out.addProperty("id", sentence.get("id").getAsString());
            out.addProperty("audio", sentence.get("audio").getAsString());
            out.addProperty("audio_text", sentence.get("audio_text").getAsString());
            out.addProperty("name_en", roleName(talk, sentence.get("role_id").getAsString()));
            out.addProperty("text", line == null ? "" : line.get("answer").getAsString());
            out.addProperty("user_audio", line == null ? "" : line.get("recording").getAsString());
            out.addProperty("mgrade", line == null ? "" : SchoolServer.grade(line.get("score").getAsInt()));
            if (line != null) {
                sum += line.get("score").getAsInt();
            }
            sentences.add(out);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", talk.get("title").getAsString());
        data.addProperty("is_talk", true);
        // This is the integer mean over the submitted lines, so 85, 90 and 78 give 253 / 3 = 84.
        // submit() refuses an empty list, so lines.size() is at least 1 here.
        data.addProperty("grade", SchoolServer.grade(sum / lines.size()));
        data.add("sentences", sentences);
        return SchoolServer.ok(data);
    }

    /** A dialog as the app reads it: title, cid, roles with their pictures, sentences with their audio. */
    private static JsonObject forApp(State s, JsonObject talk) {
        // The "files" base from data.json is put in front of every audio and picture URL, so the
        // app fetches them back from the routes that serve() matches.
        String files = s.dialogs().get("files").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("title", talk.get("title").getAsString());
        data.addProperty("cid", talk.get("cid").getAsString());
        JsonArray roles = new JsonArray();
        for (JsonElement element : talk.getAsJsonArray("roles")) {
            // The deep copy keeps the added gif_1 and gif_2 out of the role held in data.json.
            // Re-adding id turns a numeric id into a string.
            JsonObject role = element.getAsJsonObject().deepCopy();
            String id = role.get("id").getAsString();
            role.addProperty("id", id);
            role.addProperty("gif_1", files + "/qjdh/role/" + id + "_1.png");
            role.addProperty("gif_2", files + "/qjdh/role/" + id + "_2.png");
            roles.add(role);
        }
        data.add("roles", roles);
        JsonArray sentences = new JsonArray();
        // Only id, role_id and audio_text are taken from the stored sentence; the audio URL is
        // built from the id.
        for (JsonElement element : talk.getAsJsonArray("sentences")) {
            JsonObject sentence = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("id", sentence.get("id").getAsString());
            out.addProperty("role_id", sentence.get("role_id").getAsString());
            out.addProperty("audio_text", sentence.get("audio_text").getAsString());
            out.addProperty("audio", files + "/qjdh/audio/" + sentence.get("id").getAsString() + ".wav");
            sentences.add(out);
        }
        data.add("sentences", sentences);
        return data;
    }

    /** Why a homework request is refused: not signed in, else no such task. */
    private static JsonObject refusal(Integer user) {
        return user == null ? SchoolServer.fail("no_login", "请先登录")
                : SchoolServer.fail("no_task", "作业不存在");
    }

    private static JsonObject talk(State s, String cid) {
        return SchoolServer.find(s.dialogs().getAsJsonArray("talks"), "cid", cid);
    }

    /** The dialog task named by the request's task_id, if its cid and type_id are the task's. */
    private static JsonObject task(State s, JsonObject body) {
        for (JsonElement element : s.dialogs().getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            // task_id, cid and type_id must all equal the stored task's values as strings. A
            // request missing any of them reads as "" through text() and matches no real task.
            if (task.get("task_id").getAsString().equals(text(body, "task_id"))
                    && task.get("cid").getAsString().equals(text(body, "cid"))
                    && task.get("type_id").getAsString().equals(text(body, "type_id"))) {
                return task;
            }
        }
        return null;
    }

    /**
     * The first dialog holding the id wins, so a sentence id used in two dialogs always gets the
     * first one's audio.
     */
    private static JsonObject sentence(State s, String id) {
        for (JsonElement element : s.dialogs().getAsJsonArray("talks")) {
            JsonObject sentence = sentenceOf(element.getAsJsonObject(), id);
            if (sentence != null) {
                return sentence;
            }
        }
        return null;
    }

    private static JsonObject sentenceOf(JsonObject talk, String id) {
        return SchoolServer.find(talk.getAsJsonArray("sentences"), "id", id);
    }

    private static String roleName(JsonObject talk, String roleId) {
        JsonObject role = SchoolServer.find(talk.getAsJsonArray("roles"), "id", roleId);
        return role == null ? "" : role.get("name_en").getAsString();
    }

    /**
     * For example, user 7 and task_id "31" give the key "7/31".
     */
    private static String key(int user, JsonObject task) {
        return user + "/" + task.get("task_id").getAsString();
    }

    private static Integer user(State s, HttpExchange exchange) {
        // The session comes from the tbkt_token cookie; without a known session this is null,
        // which the handlers report as no_login.
        return s.userOf(SchoolServer.cookie(exchange, "tbkt_token"));
    }

    /**
     * A missing member and a JSON null both give "", and a number gives its digits as text.
     */
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int words(String text) {
        // Counts runs of non-space characters: "How are you?" gives 3, and a blank text gives 0,
        // which makes a WAV with no word tones.
        return text.trim().isEmpty() ? 0 : text.trim().split("\\s+").length;
    }

    /** A sentence read out: 8 kHz 8-bit mono, a lead of silence and a tone per word. */
    private static byte[] wav(String text) {
        return SchoolServer.wav(RATE, 8, 40, 220, 100, words(text), WORD_MS - 60, 60);
    }

    /** A role's picture: a small square in a colour of its own (the second picture a lighter one). */
    private static byte[] png(int role, boolean second) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        // The role id times a fixed multiplier is kept to 24 bits, so each role gets its own
        // colour; role 1 gives 0x3f71a5.
        int rgb = (role * 0x3f71a5) & 0xffffff;
        if (second) {
            // Setting the top bit of each channel lightens the colour, turning 0x3f71a5 into
            // 0xbff1a5.
            rgb = rgb | 0x808080;
        }
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PNG is encoded in memory and sent as the whole reply body.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
