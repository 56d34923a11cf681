// Stand-in for AndroidMP3Recorder (com.czt.mp3recorder.MP3Recorder), which records the device microphone and
// encodes it with the native LAME library: here it records the stand-in microphone (stub.Microphone). With no
// MP3 encoder at hand, the file holds what the microphone gives as a WAV (16 kHz 16-bit mono PCM). start()
// begins a new recording into the file (written as the audio comes); stop() ends it and completes the file.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;

import stub.Microphone;

public class MP3Recorder {
    private final File recordFile;
    private Microphone.Recording recording;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public void start() throws IOException {
        if (recording != null && recording.isRunning()) {
            return;
        }
        Microphone.Recording r = new Microphone.Recording(recordFile, null);
        r.start();
        recording = r;
    }

    public void stop() {
        if (recording != null) {
            recording.stop();
        }
    }
}
