// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif), whose native GIF decoder cannot
// load on a JVM: a plain ImageView (a GIF shows as its first frame).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
