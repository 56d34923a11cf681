// Stand-in for com.tt.widget.audiodialog.AudioRecoderUtils, a recorder of the device microphone: here the
// stand-in microphone (stub.Microphone). startRecord records into a new WAV file under the external storage's
// "record" directory; stopRecord ends it.
package com.tt.widget.audiodialog;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import stub.Microphone;

public class AudioRecoderUtils {
    private final String folderPath;
    private Microphone.Recording recording;

    public AudioRecoderUtils() {
        folderPath = Environment.getExternalStorageDirectory() + "/record/";
    }

    public void startRecord() {
        stopRecord();
        File file = new File(folderPath, System.currentTimeMillis() + ".wav");
        Microphone.Recording r = new Microphone.Recording(file, null);
        try {
            r.start();
            recording = r;
        } catch (IOException e) {
            Log.e("AudioRecoderUtils", "cannot record to " + file, e);
        }
    }

    public void stopRecord() {
        if (recording != null) {
            recording.stop();
            recording = null;
        }
    }
}
