/*
 * Wraps a MediaPlayer on the music stream: setUrl stores a source, then play resets the player,
 * sets that URL and prepares it synchronously, only printing any failure.
 */
package liaoning.tbkt.student.english.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class Player {
    public MediaPlayer mediaPlayer;
    private String videoUrl;

    private boolean pause;

    public Player() {
        try{
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch(Exception e){
            Log.e("mediaPlayer", "error", e);
        }

    }

    public void setUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void play() {
        playNet(0);
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    private void playNet(int playPosition) {
        try {
            // reset puts the player back to idle, which setDataSource needs when the player has
            // been used before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
