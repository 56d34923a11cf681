/*
 * Reads the app's versionName from the package manager, and returns an empty string if the package
 * cannot be found.
 */
package liaoning.tbkt.student.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tools {

    /**
     * 当前应用的版本名
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
