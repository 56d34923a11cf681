/*
 * Draws a thin horizontal bar with the percentage text riding at the end of the filled part: first
 * the filled segment, then the text, then the unfilled segment up to the right edge. The setters
 * keep 0 <= progress <= max with max > 0, and each accepted change calls postInvalidate so onDraw
 * repaints from these values. incrementProgressBy also reports the current values to the listener.
 */
package liaoning.tbkt.student.english.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比数字的水平进度条；incrementProgressBy时通知OnProgressBarListener
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = 0xFF3498DB;
    private static final int UNREACHED_COLOR = 0xFFCCCCCC;

    private int progress = 0;
    private int max = 100;

    private Paint reachedPaint;
    private Paint unreachedPaint;
    private Paint textPaint;
    private float barHeight;
    private float textOffset;

    private OnProgressBarListener mListener;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(2);
        textOffset = dp(3);
        reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedPaint.setColor(REACHED_COLOR);
        unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedPaint.setColor(UNREACHED_COLOR);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(REACHED_COLOR);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    /**
     * Converts density-independent pixels to pixels for this screen; for example, 2dp is 4px at
     * density 2.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Out-of-range values are ignored rather than clamped, so setProgress(150) with max 100 leaves
     * progress unchanged.
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * Zero or negative max is ignored, which keeps max usable as a divisor in onDraw. Lowering max
     * pulls progress down to the new max.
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

    /**
     * 进度增加by（不超过max），并通知监听
     */
    public void incrementProgressBy(int by) {
        // A non-positive step changes nothing, but the listener is still told the current
        // progress.
        if (by > 0) {
            setProgress(Math.min(progress + by, max));
        }
        if (mListener != null) {
            mListener.onProgressChange(progress, max);
        }
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        mListener = listener;
    }

    /**
     * wrap_content时高度为进度条与百分比文字中较高者，加上下内边距
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text height is descent minus ascent, because ascent is negative. Rounding up keeps the
        // glyphs from being clipped.
        int height = (int) Math.ceil(Math.max(barHeight, textPaint.descent() - textPaint.ascent()))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Multiplying as a long keeps progress * 100 from overflowing. Integer division truncates,
        // so 37 of 200 shows 18%.
        String text = (int) (progress * 100L / max) + "%";
        float textWidth = textPaint.measureText(text);
        float centerY = getHeight() / 2f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // The text and its two gaps take space from the track, so at full progress the text ends
        // at the right edge. For example, with width 300, text 20 and gaps of 3 each, 50 of 100
        // ends the fill at 137.
        float reachedEnd = left + (right - left - textWidth - textOffset * 2) * progress / max;

        // At zero progress the fill is skipped and the text starts at the left padding.
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textOffset;
        // Shifting the baseline by half of descent plus ascent centres the glyphs vertically on
        // the bar.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // Near full progress the text reaches the right edge, leaving no room for the unfilled
        // segment.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
