/*
 * Adds only the two-argument constructor, so the view can be declared in a layout; all behaviour
 * comes from XWalkView.
 */
package liaoning.tbkt.student.utils;

import android.content.Context;
import android.util.AttributeSet;

import org.xwalk.core.XWalkView;

/**
 * 主页使用的浏览器控件（在布局中声明）
 */
public class MyXwalkview extends XWalkView {

    public MyXwalkview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
