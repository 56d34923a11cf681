// Stand-in for the SingSound (17kouyu) speech scoring engine wrapper (com.tt.SkEgnManager), whose engine is a
// native library talking to its cloud. startRecord records the stand-in microphone (stub.Microphone) into a
// real WAV file; stopRecord ends the recording, scores the words heard against the reference text (each
// scores 100 when said, else 0; overall is the rounded mean), keeps the recording's path in the app's
// preferences under "ST_wavPath" (where the screens read it) and sends the handler given to startRecord one
// message what=1, obj = {"recordId","refText","result":{"overall","words":[{"word","scores":{"overall"}}]}}.
package com.tt;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import liaoning.tbkt.student.application.PreferencesManager;
import stub.Microphone;

public class SkEgnManager {
    private static final String TAG = "SkEgnManager";
    private static SkEgnManager instance;

    private final Context context;
    private String serverType;
    private Microphone.Recording recording;
    private String recordId;
    private String coreType;
    private String refText;
    private Handler handler;

    private SkEgnManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SkEgnManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkEgnManager(context);
        }
        return instance;
    }

    public synchronized void initEngine(String serverType, Handler handler) {
        this.serverType = serverType;
        Log.d(TAG, "engine ready (" + serverType + ")");
    }

    /**
     * Starts recording the pupil for the given evaluation (e.g. "sent.eval") of refText; the result goes to
     * handler. param: further request parameters (the app gives "").
     */
    public void startRecord(String coreType, String refText, String param, Handler handler) {
        cancel();
        String id = UUID.randomUUID().toString().replace("-", "");
        File dir = context.getExternalFilesDir("skegn");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "skegn");
        }
        Microphone.Recording r = new Microphone.Recording(new File(dir, id + ".wav"), null);
        try {
            r.start();
        } catch (IOException e) {
            Log.e(TAG, "cannot record", e);
            return;
        }
        synchronized (this) {
            this.recording = r;
            this.recordId = id;
            this.coreType = coreType;
            this.refText = refText;
            this.handler = handler;
        }
    }

    public void stopRecord() {
        Microphone.Recording r;
        String id;
        String ref;
        Handler h;
        synchronized (this) {
            r = recording;
            id = recordId;
            ref = refText;
            h = handler;
            recording = null;
        }
        if (r == null) {
            return;
        }
        r.stop();
        Microphone.Score score = Microphone.Score.of(ref, r.heard());
        try {
            JSONArray words = new JSONArray();
            for (int i = 0; i < score.words.size(); i++) {
                JSONObject word = new JSONObject();
                word.put("word", score.words.get(i));
                word.put("scores", new JSONObject().put("overall", score.scores[i]));
                words.put(word);
            }
            JSONObject result = new JSONObject();
            result.put("overall", score.overall);
            result.put("words", words);
            JSONObject json = new JSONObject();
            json.put("recordId", id);
            json.put("refText", ref);
            json.put("result", result);
            PreferencesManager.getInstance().putString("ST_wavPath", r.file().getAbsolutePath());
            if (h != null) {
                h.obtainMessage(1, json.toString()).sendToTarget();
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot make the result", e);
        }
    }

    /** Ends a recording without a result. */
    private void cancel() {
        Microphone.Recording r;
        synchronized (this) {
            r = recording;
            recording = null;
        }
        if (r != null) {
            r.stop();
        }
    }

    public void recycle() {
        cancel();
    }
}
