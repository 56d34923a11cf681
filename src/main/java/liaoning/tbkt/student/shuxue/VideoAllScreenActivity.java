/*
 * Plays the video whose URI arrives in the video_url extra, full screen. When playback completes
 * it notifies the static listener, if one is set, and then closes itself.
 */
package liaoning.tbkt.student.shuxue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.VideoView;

import liaoning.tbkt.student.R;

/**
 * 全屏播放视频页面（MainActivity2 传入 "video_url"），播放完成时通知 OnVideoComListener
 */
public class VideoAllScreenActivity extends Activity {

    /**
     * Static, so the listener is shared by every instance and stays set until it is replaced, or
     * cleared by passing null.
     */
    private static OnVideoComListener onVideoComListener;

    public static void setOnVideoComListener(OnVideoComListener listener) {
        onVideoComListener = listener;
    }

    public interface OnVideoComListener {
        void onVideoCom();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_all_screen);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        // The caller must supply the video_url extra, because Uri.parse does not accept null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onVideoComListener != null) {
                    onVideoComListener.onVideoCom();
                }
                // The listener runs first and the activity finishes afterwards, so the callback
                // still sees this activity alive.
                finish();
            }
        });
        videoView.start();
    }
}
