// Stand-in for the device microphone, shared by every speech stand-in (com.chivox, com.tt, com.iflytek.cloud,
// com.czt.mp3recorder): what the pupil says is the text of the system property "stub.mic", read when a
// recording starts. The microphone turns it into real 16 kHz 16-bit mono PCM (a short silence, then one tone
// per spoken word with a gap after it), so recordings grow with the words said and are written as real WAV
// files. Audio flows as time passes (the device clock or the wall clock, whichever has gone further), and
// hear() tells which of the said words a piece of recorded audio holds. Score compares heard words with a
// reference text: each reference word scores 100 when said, else 0 (case and punctuation ignored).
package stub;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class Microphone {
    public static final String PROPERTY = "stub.mic";
    public static final int SAMPLE_RATE = 16000;
    /** 16-bit mono: bytes of audio per millisecond. */
    public static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;

    static final int LEAD_MS = 300;
    static final int WORD_MS = 280;
    static final int GAP_MS = 70;

    /** The latest takes, so that hear() can tell which one a piece of audio came from. */
    private static final LinkedList<Take> takes = new LinkedList<Take>();

    private Microphone() {
    }

    /** What the pupil says now ("" when silent). */
    public static String said() {
        String text = System.getProperty(PROPERTY);
        return text == null ? "" : text.trim();
    }

    /** The pupil starts speaking: a take of what is said now. */
    public static Take listen() {
        Take take = new Take(said());
        synchronized (takes) {
            takes.addFirst(take);
            // Only the 16 latest takes are kept, so audio from an older take can no longer be
            // matched to its words.
            while (takes.size() > 16) {
                takes.removeLast();
            }
        }
        return take;
    }

    /** The said words that the given audio (recorded from its start) holds; "" for none. */
    public static String hear(byte[] pcm, int length) {
        Take best = null;
        int bestOverlap = -1;
        synchronized (takes) {
            for (Take take : takes) {
                int overlap = Math.min(length, take.pcm.length);
                if (overlap > bestOverlap && take.matches(pcm, overlap)) {
                    best = take;
                    bestOverlap = overlap;
                }
            }
        }
        return best == null ? "" : best.heard(length);
    }

    /** The words of a text as written, without surrounding punctuation. */
    public static List<String> words(String text) {
        List<String> words = new ArrayList<String>();
        if (text == null) {
            return words;
        }
        for (String part : text.split("[^\\p{L}\\p{N}'\u2019]+")) {
            String word = part.replaceAll("^['\u2019]+|['\u2019]+$", "");
            if (normalize(word).length() > 0) {
                words.add(word);
            }
        }
        return words;
    }

    /** A word as the scorers compare it: lower case, letters and digits only. */
    public static String normalize(String word) {
        return word.replaceAll("[^\\p{L}\\p{N}]", "").toLowerCase(Locale.ROOT);
    }

    static long elapsedMs(long startUptime, long startNanos) {
        long wall = (System.nanoTime() - startNanos) / 1000000L;
        long device = wall;
        try {
            device = SystemClock.uptimeMillis() - startUptime;
        } catch (Throwable e) {
            // no device clock
        }
        return Math.max(wall, device);
    }

    static long uptime() {
        try {
            return SystemClock.uptimeMillis();
        } catch (Throwable e) {
            return 0;
        }
    }

    /** One utterance: the said text and its audio (after it, the microphone gives silence). */
    public static final class Take {
        private final String text;
        private final String[] tokens;
        private final int[] tokenEnds;
        private final byte[] pcm;

        Take(String text) {
            this.text = text;
            this.tokens = text.length() == 0 ? new String[0] : text.split("\\s+");
            this.tokenEnds = new int[tokens.length];
            int ms = LEAD_MS;
            for (int i = 0; i < tokens.length; i++) {
                ms += syllables(tokens[i]) * WORD_MS;
                tokenEnds[i] = ms * BYTES_PER_MS;
                ms += GAP_MS;
            }
            pcm = new byte[ms * BYTES_PER_MS];
            int start = LEAD_MS;
            for (int i = 0; i < tokens.length; i++) {
                int length = syllables(tokens[i]) * WORD_MS;
                tone(pcm, start * BYTES_PER_MS, length * BYTES_PER_MS, 140 + Math.abs(tokens[i].hashCode() % 160));
                start += length + GAP_MS;
            }
        }

        private static int syllables(String token) {
            int han = 0;
            for (int i = 0; i < token.length(); i++) {
                if (Character.UnicodeScript.of(token.charAt(i)) == Character.UnicodeScript.HAN) {
                    han++;
                }
            }
            return Math.max(1, han);
        }

        private static void tone(byte[] out, int offset, int length, int hz) {
            int samples = length / 2;
            int ramp = SAMPLE_RATE / 100;
            for (int n = 0; n < samples; n++) {
                double envelope = Math.min(1.0, Math.min(n, samples - 1 - n) / (double) ramp);
                short s = (short) (6000 * envelope * Math.sin(2 * Math.PI * hz * n / SAMPLE_RATE));
                out[offset + 2 * n] = (byte) s;
                out[offset + 2 * n + 1] = (byte) (s >> 8);
            }
        }

        public String text() {
            return text;
        }

        /** How long the pupil speaks, in milliseconds. */
        public int durationMs() {
            return pcm.length / BYTES_PER_MS;
        }

        /** Fills buf with the take's audio from byte offset on (silence after the utterance). */
        void read(long offset, byte[] buf, int length) {
            Arrays.fill(buf, 0, length, (byte) 0);
            if (offset < pcm.length) {
                System.arraycopy(pcm, (int) offset, buf, 0, (int) Math.min(length, pcm.length - offset));
            }
        }

        boolean matches(byte[] audio, int length) {
            for (int i = 0; i < length; i++) {
                if (audio[i] != pcm[i]) {
                    return false;
                }
            }
            return true;
        }

        /** The words said within the first bytes of the take. */
        String heard(long bytes) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tokens.length && tokenEnds[i] <= bytes; i++) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(tokens[i]);
            }
            return sb.toString();
        }
    }

    /** What a recording tells its user, on the recording's own thread. */
    public static abstract class Listener {
        public void onStarted() {
        }

        public void onData(byte[] data, int size) {
        }

        public void onStopped() {
        }
    }

    /**
     * A recording from the microphone, on its own thread: onStarted, then the audio as it comes in pieces
     * through onData (and into the WAV file, if one is given), and after stop() onStopped, once the file
     * is complete. stop() waits for it unless called on the recording's own thread.
     */
    public static final class Recording {
        private final File file;
        private final Listener listener;
        private Take take;
        private WavFile wav;
        private Thread thread;
        private long startUptime;
        private long startNanos;
        private volatile boolean running;
        private long stopBytes;
        private volatile long recorded;

        public Recording(File file, Listener listener) {
            this.file = file;
            this.listener = listener == null ? new Listener() {
            } : listener;
        }

        public synchronized void start() throws IOException {
            if (thread != null) {
                throw new IllegalStateException("recording already started");
            }
            if (file != null) {
                wav = new WavFile(file);
            }
            take = listen();
            startUptime = uptime();
            startNanos = System.nanoTime();
            running = true;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    record();
                }
            }, "stub-microphone");
            thread.start();
        }

        private void record() {
            listener.onStarted();
            byte[] buf = new byte[100 * BYTES_PER_MS];
            while (true) {
                long target;
                boolean end;
                synchronized (this) {
                    end = !running;
                    target = end ? stopBytes : elapsedMs(startUptime, startNanos) * BYTES_PER_MS;
                }
                while (recorded < target) {
                    int n = (int) Math.min(buf.length, target - recorded);
                    take.read(recorded, buf, n);
                    if (wav != null) {
                        wav.write(buf, n);
                    }
                    recorded += n;
                    listener.onData(buf, n);
                }
                if (end) {
                    break;
                }
                synchronized (this) {
                    if (running) {
                        try {
                            wait(20);
                        } catch (InterruptedException e) {
                            running = false;
                            stopBytes = recorded;
                        }
                    }
                }
            }
            if (wav != null) {
                wav.close();
            }
            listener.onStopped();
        }

        public void stop() {
            Thread t;
            synchronized (this) {
                if (!running) {
                    t = thread;
                } else {
                    running = false;
                    stopBytes = elapsedMs(startUptime, startNanos) * BYTES_PER_MS;
                    t = thread;
                    notifyAll();
                }
            }
            if (t != null && t != Thread.currentThread()) {
                boolean interrupted = false;
                while (t.isAlive()) {
                    try {
                        t.join();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        public boolean isRunning() {
            return running;
        }

        public File file() {
            return file;
        }

        /** The said words the recording holds so far. */
        public String heard() {
            return take == null ? "" : take.heard(recorded);
        }

        public long bytes() {
            return recorded;
        }
    }

    /** A WAV file (16 kHz 16-bit mono PCM) written as the audio comes; close() completes its header. */
    static final class WavFile {
        private final RandomAccessFile raf;
        private long dataBytes;
        private boolean failed;

        WavFile(File file) throws IOException {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            raf = new RandomAccessFile(file, "rw");
            raf.setLength(0);
            raf.write(header(0));
        }

        void write(byte[] data, int length) {
            if (failed) {
                return;
            }
            try {
                raf.write(data, 0, length);
                dataBytes += length;
            } catch (IOException e) {
                failed = true;
            }
        }

        void close() {
            try {
                raf.seek(0);
                raf.write(header(dataBytes));
                raf.close();
            } catch (IOException e) {
                failed = true;
            }
        }

        private static byte[] header(long dataBytes) {
            byte[] h = new byte[44];
            ascii(h, 0, "RIFF");
            int32(h, 4, 36 + dataBytes);
            ascii(h, 8, "WAVE");
            ascii(h, 12, "fmt ");
            int32(h, 16, 16);
            int16(h, 20, 1);
            int16(h, 22, 1);
            int32(h, 24, SAMPLE_RATE);
            int32(h, 28, SAMPLE_RATE * 2);
            int16(h, 32, 2);
            int16(h, 34, 16);
            ascii(h, 36, "data");
            int32(h, 40, dataBytes);
            return h;
        }

        private static void ascii(byte[] h, int at, String s) {
            for (int i = 0; i < 4; i++) {
                h[at + i] = (byte) s.charAt(i);
            }
        }

        private static void int16(byte[] h, int at, int v) {
            h[at] = (byte) v;
            h[at + 1] = (byte) (v >> 8);
        }

        private static void int32(byte[] h, int at, long v) {
            for (int i = 0; i < 4; i++) {
                h[at + i] = (byte) (v >> (8 * i));
            }
        }
    }

    /** The reference text's words, each scored 100 when heard (in order) and 0 when not; overall = rounded mean. */
    public static final class Score {
        public final List<String> words;
        public final int[] scores;
        public final int overall;

        private Score(List<String> words, int[] scores) {
            this.words = words;
            this.scores = scores;
            int sum = 0;
            for (int s : scores) {
                sum += s;
            }
            this.overall = scores.length == 0 ? 0 : (int) Math.round(sum / (double) scores.length);
        }

        public static Score of(String refText, String heard) {
            List<String> ref = words(refText);
            List<String> said = words(heard);
            int n = ref.size();
            int m = said.size();
            // longest common subsequence of the normalized words
            int[][] lcs = new int[n + 1][m + 1];
            for (int i = n - 1; i >= 0; i--) {
                for (int j = m - 1; j >= 0; j--) {
                    if (normalize(ref.get(i)).equals(normalize(said.get(j)))) {
                        lcs[i][j] = lcs[i + 1][j + 1] + 1;
                    } else {
                        lcs[i][j] = Math.max(lcs[i + 1][j], lcs[i][j + 1]);
                    }
                }
            }
            int[] scores = new int[n];
            int i = 0;
            int j = 0;
            while (i < n && j < m) {
                if (normalize(ref.get(i)).equals(normalize(said.get(j)))) {
                    scores[i] = 100;
                    i++;
                    j++;
                } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                    i++;
                } else {
                    j++;
                }
            }
            return new Score(ref, scores);
        }
    }
}
