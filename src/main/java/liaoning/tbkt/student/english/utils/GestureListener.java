/*
 * Turns horizontal flings on any view it is attached to as touch listener into calls to left() or
 * right(), whose return value is reported as whether the fling was handled.
 */
package liaoning.tbkt.student.english.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 左右滑动手势：子类重写left()/right()
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    //判定为滑动的最小水平距离
    private static final int MIN_DISTANCE = 100;

    private GestureDetector gestureDetector;

    public GestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * 向左滑
     */
    public boolean left() {
        return true;
    }

    /**
     * 向右滑
     */
    public boolean right() {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true lets the detector keep tracking the gesture; with false it would ignore
        // the rest and never report a fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Needs at least 100 px of horizontal travel and more horizontal than vertical movement:
        // dx = -150, dy = 40 calls left(), while dx = 80 is ignored.
        if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(dy)) {
            return false;
        }
        return dx < 0 ? left() : right();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
