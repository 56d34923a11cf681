/*
 * Logs at error or info level, tagged with the class's simple name. String.valueOf turns a null
 * message into "null".
 */
package liaoning.tbkt.student.util;

import android.util.Log;

/**
 * 日志工具，以调用者的类名作为TAG
 */
public class LogUtil {

    public static void showError(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void showPrint(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), String.valueOf(msg));
    }
}
