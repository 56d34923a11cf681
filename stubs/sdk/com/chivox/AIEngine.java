// Stand-in for Chivox's speech scoring engine (com.chivox.AIEngine, a native library talking to Chivox's
// cloud), which cannot run here. It keeps its engines in this process: aiengine_start takes the request
// (coreType, refText, attachAudioUrl), aiengine_feed collects the audio, and aiengine_stop listens to that
// audio through the stand-in microphone (stub.Microphone.hear) and gives the callback, before it returns, the
// JSON result {"tokenId","audioUrl","result":{"overall","details":[{"char","score"[,"phone"]}]}}: each
// reference word scores 100 when said, else 0, overall is the rounded mean; en.word.score details carry the
// word as their one "phone". audioUrl (host/path, no scheme) names the cloud host of the engine's config.
package com.chivox;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stub.Microphone;

public class AIEngine {
    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;

    private static final String TAG = "AIEngine";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<Long, Engine> engines = new HashMap<Long, Engine>();
    private static long nextHandle = 0x10000;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static class Engine {
        String audioHost;
        String tokenId;
        String coreType;
        String refText;
        boolean attachAudioUrl;
        byte[] id;
        aiengine_callback callback;
        ByteArrayOutputStream audio;
    }

    public static int aiengine_get_device_id(byte[] buf, Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId != null ? androidId : context.getPackageName();
        String deviceId = UUID.nameUUIDFromBytes(seed.getBytes(UTF8)).toString().replace("-", "");
        byte[] bytes = deviceId.getBytes(UTF8);
        System.arraycopy(bytes, 0, buf, 0, Math.min(bytes.length, buf.length));
        return 0;
    }

    public static long aiengine_new(String cfg, Context context) {
        try {
            JSONObject json = new JSONObject(cfg);
            String provision = json.optString("provision");
            if (provision.length() == 0 || !new File(provision).isFile()) {
                Log.w(TAG, "no provision file: " + provision);
            }
            Engine engine = new Engine();
            JSONObject cloud = json.optJSONObject("cloud");
            if (cloud != null && cloud.optString("server").length() > 0) {
                engine.audioHost = new URI(cloud.optString("server")).getHost();
            }
            synchronized (engines) {
                long handle = nextHandle++;
                engines.put(handle, engine);
                return handle;
            }
        } catch (Exception e) {
            Log.e(TAG, "bad config: " + cfg, e);
            return 0;
        }
    }

    private static Engine engine(long handle) {
        synchronized (engines) {
            return engines.get(handle);
        }
    }

    public static int aiengine_start(long handle, String param, byte[] id, aiengine_callback callback, Context context) {
        Engine engine = engine(handle);
        if (engine == null) {
            return -1;
        }
        try {
            JSONObject request = new JSONObject(param).getJSONObject("request");
            synchronized (engine) {
                engine.coreType = request.getString("coreType");
                engine.refText = request.getString("refText");
                engine.attachAudioUrl = request.optInt("attachAudioUrl", 0) == 1;
                engine.tokenId = UUID.randomUUID().toString().replace("-", "");
                engine.callback = callback;
                engine.audio = new ByteArrayOutputStream();
                byte[] token = engine.tokenId.getBytes(UTF8);
                System.arraycopy(token, 0, id, 0, Math.min(token.length, id.length));
                engine.id = id;
            }
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "bad request: " + param, e);
            return -1;
        }
    }

    public static int aiengine_feed(long handle, byte[] data, int size) {
        Engine engine = engine(handle);
        if (engine == null) {
            return -1;
        }
        synchronized (engine) {
            if (engine.audio == null) {
                return -1;
            }
            engine.audio.write(data, 0, size);
        }
        return 0;
    }

    public static int aiengine_stop(long handle) {
        Engine engine = engine(handle);
        if (engine == null) {
            return -1;
        }
        byte[] id;
        aiengine_callback callback;
        byte[] result;
        synchronized (engine) {
            if (engine.audio == null) {
                return -1;
            }
            byte[] audio = engine.audio.toByteArray();
            engine.audio = null;
            String heard = Microphone.hear(audio, audio.length);
            try {
                result = result(engine, Microphone.Score.of(engine.refText, heard)).toString().getBytes(UTF8);
            } catch (Exception e) {
                Log.e(TAG, "cannot make the result", e);
                return -1;
            }
            id = engine.id;
            callback = engine.callback;
        }
        callback.run(id, AIENGINE_MESSAGE_TYPE_JSON, result, result.length);
        return 0;
    }

    private static JSONObject result(Engine engine, Microphone.Score score) throws Exception {
        JSONArray details = new JSONArray();
        for (int i = 0; i < score.words.size(); i++) {
            JSONObject detail = new JSONObject();
            detail.put("char", score.words.get(i));
            detail.put("score", score.scores[i]);
            if ("en.word.score".equals(engine.coreType)) {
                JSONObject phone = new JSONObject();
                phone.put("char", score.words.get(i));
                phone.put("score", score.scores[i]);
                detail.put("phone", new JSONArray().put(phone));
            }
            details.put(detail);
        }
        JSONObject result = new JSONObject();
        result.put("overall", score.overall);
        result.put("details", details);
        JSONObject json = new JSONObject();
        json.put("tokenId", engine.tokenId);
        if (engine.attachAudioUrl && engine.audioHost != null) {
            json.put("audioUrl", engine.audioHost + "/" + engine.tokenId);
        }
        json.put("refText", engine.refText);
        json.put("result", result);
        return json;
    }
}
