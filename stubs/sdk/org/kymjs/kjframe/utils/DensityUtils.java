// Stand-in for KJFrameForAndroid's screen helpers (org.kymjs.kjframe.utils.DensityUtils).
package org.kymjs.kjframe.utils;

import android.content.Context;

public class DensityUtils {
    /** The screen's width in pixels. */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
