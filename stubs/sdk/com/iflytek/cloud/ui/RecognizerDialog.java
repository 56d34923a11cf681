// Stand-in for iFlytek's dictation dialog (com.iflytek.cloud.ui.RecognizerDialog), whose recognizer is
// iFlytek's cloud. show() opens the dialog and listens to the stand-in microphone (stub.Microphone): when the
// pupil has finished speaking (on the main thread, after the utterance's length) it closes and hands the
// said text to the listener as iFlytek's dictation JSON ({"sn":1,"ls":true,"ws":[{"cw":[{"w"}]}]}, one
// "ws" per word, joined back they give the text), or, when nothing was said, reports error 10118.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.Microphone;

public class RecognizerDialog extends Dialog {
    public static final int ERROR_NO_SPEECH = 10118;
    /** How long the recognizer waits for speech to end after the last word. */
    private static final int END_OF_SPEECH_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerDialogListener listener;
    private Runnable pending;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        TextView prompt = new TextView(context);
        prompt.setText("请说话…");
        setContentView(prompt);
        if (initListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        final Microphone.Take take = Microphone.listen();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (!isShowing() || listener == null) {
                    return;
                }
                if (take.text().length() == 0) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
                    return;
                }
                String json;
                try {
                    json = dictation(take.text());
                } catch (JSONException e) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, e.getMessage()));
                    return;
                }
                dismiss();
                listener.onResult(new RecognizerResult(json), true);
            }
        };
        handler.postDelayed(pending, take.durationMs() + END_OF_SPEECH_MS);
    }

    @Override
    protected void onStop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        super.onStop();
    }

    private static String dictation(String text) throws JSONException {
        JSONArray ws = new JSONArray();
        Matcher m = Pattern.compile("\\S+\\s*").matcher(text);
        while (m.find()) {
            JSONObject cw = new JSONObject().put("w", m.group()).put("sc", 0);
            ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw)));
        }
        return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
    }
}
