/*
 * Static helpers: a network check that delegates to NetworkStatueUtil, and short toasts taken from
 * a string resource id or from plain text.
 */
package liaoning.tbkt.student.util;

import android.content.Context;
import android.widget.Toast;

import liaoning.tbkt.student.utils.NetworkStatueUtil;

public class GlobalTools {

    /**
     * 判断网络是否可用
     */
    public static boolean isConnectInternet(Context context) {
        return NetworkStatueUtil.isConnectInternet(context);
    }

    public static void showToast(Context context, int rId) {
        // A null context skips the toast silently instead of throwing.
        if (context != null) {
            Toast.makeText(context, rId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
