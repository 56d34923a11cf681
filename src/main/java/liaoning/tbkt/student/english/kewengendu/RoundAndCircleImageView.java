/*
 * Clips the normal ImageView drawing to a circle centred in the view, with a radius of half the
 * shorter side, so a non-square image shows as a circle.
 */
package liaoning.tbkt.student.english.kewengendu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的图片（逐句跟读里的"我的录音"按钮）
 */
public class RoundAndCircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public RoundAndCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore keep the clip from affecting anything drawn after this view's content.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
