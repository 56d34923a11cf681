/*
 * Draws a ring split into a finished arc starting at the top and an unfinished arc covering the
 * rest, with progress kept within 0..max and max always positive.
 */
package liaoning.tbkt.student.english.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 环形进度：灰色圆环上按 progress/max 画出已完成的弧
 */
public class DonutProgress extends View {

    private static final int FINISHED_COLOR = 0xFF4FC3F7;
    private static final int UNFINISHED_COLOR = 0xFFCCCCCC;

    private int progress = 0;
    private int max = 100;

    private Paint finishedPaint;
    private Paint unfinishedPaint;
    private float strokeWidth;
    private final RectF rect = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        // The paints are made after strokeWidth is computed, because newPaint copies the width
        // into each paint.
        finishedPaint = newPaint(FINISHED_COLOR);
        unfinishedPaint = newPaint(UNFINISHED_COLOR);
    }

    private Paint newPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 设置进度，超出[0, max]时取边界值
     */
    public void setProgress(int progress) {
        // With max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * Non-positive values are ignored, which keeps the division in onDraw safe; lowering max pulls
     * progress down to it.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // 25 of 100 gives 90 degrees: the finished arc runs from -90 to 0, and the unfinished one
        // starts at 0 and covers the remaining 270.
        float sweep = 360f * progress / max;
        // Both arcs sweep clockwise from their start angles and meet without overlap.
        canvas.drawArc(rect, -90 + sweep, 360 - sweep, false, unfinishedPaint);
        canvas.drawArc(rect, -90, sweep, false, finishedPaint);
    }
}
