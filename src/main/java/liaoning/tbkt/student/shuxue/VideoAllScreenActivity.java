package liaoning.tbkt.student.shuxue;

import android.app.Activity;

/**
 * 全屏播放视频页面（MainActivity2 传入 "video_url"），播放完成时通知 OnVideoComListener
 */
public class VideoAllScreenActivity extends Activity {

    private static OnVideoComListener onVideoComListener;

    public static void setOnVideoComListener(OnVideoComListener listener) {
        onVideoComListener = listener;
    }

    public interface OnVideoComListener {
        void onVideoCom();
    }
}
