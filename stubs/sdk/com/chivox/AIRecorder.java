// Stand-in for Chivox's recorder (com.chivox.AIRecorder), which records the device microphone: here the
// stand-in microphone (stub.Microphone). start() writes the recording to a real WAV file (16 kHz 16-bit
// mono) at the path given and, on the recording's thread, calls onStarted, then onData with each piece of
// audio, and after stop() onStopped once the file is complete.
package com.chivox;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import stub.Microphone;

public class AIRecorder {
    private volatile Microphone.Recording recording;

    public interface Callback {
        void onStarted();

        void onStopped();

        void onData(byte[] data, int size);
    }

    public int start(String wavPath, final Callback callback) {
        stop();
        Microphone.Recording r = new Microphone.Recording(new File(wavPath), new Microphone.Listener() {
            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onData(byte[] data, int size) {
                callback.onData(data, size);
            }

            @Override
            public void onStopped() {
                callback.onStopped();
            }
        });
        try {
            r.start();
        } catch (IOException e) {
            Log.e("AIRecorder", "cannot record to " + wavPath, e);
            return -1;
        }
        recording = r;
        return 0;
    }

    public boolean isRunning() {
        Microphone.Recording r = recording;
        return r != null && r.isRunning();
    }

    public void stop() {
        Microphone.Recording r = recording;
        if (r != null) {
            r.stop();
        }
    }
}
