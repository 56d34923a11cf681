/*
 * Draws a grey full ring and, over it, a green arc that starts at the top and sweeps clockwise in
 * proportion to progress over maxProgress; each setter triggers a redraw.
 */
package liaoning.tbkt.student.english.kewenbeisong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 课文背诵计时的圆形进度条
 */
public class MyCircleProgressBar extends View {

    private int maxProgress = 100;
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public MyCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is one fifteenth of the shorter side but at least 4 px; a 300 by 200 view
        // gives 200/15, about 13.3 px.
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 15f);
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke so the thick line stays inside the view bounds.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // 底圈
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(oval, 0, 360, false, paint);
        // 已走过的进度
        if (maxProgress > 0) {
            paint.setColor(Color.parseColor("#4ECB7E"));
            // Progress is capped at the maximum, so 30 of 120 sweeps 90 degrees and 150 of 120
            // sweeps a full circle; the arc is skipped when maxProgress is 0 or less, which avoids
            // division by zero.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, maxProgress) / maxProgress, false, paint);
        }
    }
}
