/*
 * Shows one short toast at a time by cancelling the previous toast before the new one appears.
 */
package liaoning.tbkt.student.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToastUtils {

    private static Toast toast;

    /**
     * 显示提示，新的提示替换旧的
     */
    public static void toastText(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context so the static toast does not keep an activity reachable.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
