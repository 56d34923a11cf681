/*
 * Holds the single shared player for local prompt sounds. stopRaw stops it if it is playing,
 * releases it and clears the field, so later calls do nothing.
 */
package liaoning.tbkt.student.utils;

import android.media.MediaPlayer;

/**
 * 本地提示音播放
 */
public class PlayUtils {

    private static MediaPlayer rawPlayer;

    /**
     * 停止并释放正在播放的提示音
     */
    public static void stopRaw() {
        if (rawPlayer != null) {
            try {
                if (rawPlayer.isPlaying()) {
                    rawPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            rawPlayer.release();
            rawPlayer = null;
        }
    }
}
