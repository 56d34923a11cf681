/*
 * Coordinates runtime permission requests across screens with one shared instance. Each call
 * reports undeclared and already-granted permissions to its callback at once. It then asks the
 * system, in one batch, for the remaining permissions that are not already awaiting an answer.
 * Callbacks stay in a pending list until their onResult returns true. Results fed back through
 * notifyPermissionsChange go to every pending callback and clear each permission from the awaiting
 * set.
 */
package liaoning.tbkt.student.grant;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限申请：已授予的直接回调，其余向系统申请，结果由Activity的onRequestPermissionsResult转给notifyPermissionsChange
 */
public class PermissionsManager {

    private static final String TAG = "PermissionsManager";
    //不能与页面自己使用的请求码0相同
    private static final int REQUEST_CODE = 1;

    private static PermissionsManager mInstance = null;

    /**
     * Permissions sent to the system whose result has not yet arrived; used so that a second call
     * does not ask again.
     */
    private final Set<String> mPendingRequests = new HashSet<String>(1);
    /**
     * Callbacks still waiting for results, kept across calls.
     */
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<PermissionsResultAction>(1);

    public static PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    private PermissionsManager() {
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        if (action != null) {
            action.registerPermissions(permissions);
            // Added before any result is reported, so an immediate result that completes the
            // callback can remove it again below.
            mPendingActions.add(action);
        }
        Set<String> declared = getDeclaredPermissions(activity);
        List<String> permList = new ArrayList<String>(permissions.length);
        for (String perm : permissions) {
            if (!declared.contains(perm)) {
                // A permission missing from the manifest cannot be granted, so it is reported as
                // NOT_FOUND instead of being requested.
                Log.e(TAG, "Permission not declared in manifest: " + perm);
                if (action != null && action.onResult(perm, Permissions.NOT_FOUND)) {
                    mPendingActions.remove(action);
                }
            } else if (ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED) {
                if (action != null && action.onResult(perm, Permissions.GRANTED)) {
                    mPendingActions.remove(action);
                }
            } else if (!mPendingRequests.contains(perm)) {
                permList.add(perm);
            }
        }
        if (!permList.isEmpty()) {
            String[] permsToRequest = permList.toArray(new String[permList.size()]);
            mPendingRequests.addAll(permList);
            ActivityCompat.requestPermissions(activity, permsToRequest, REQUEST_CODE);
        }
    }

    /**
     * 在Activity的onRequestPermissionsResult中调用
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Only index pairs present in both arrays are processed.
        int size = Math.min(permissions.length, results.length);
        for (int n = 0; n < size; n++) {
            Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
            while (iterator.hasNext()) {
                PermissionsResultAction action = iterator.next();
                // Every pending callback sees each result; a null entry, or one that reports
                // completion, is dropped.
                if (action == null || action.onResult(permissions[n], results[n])) {
                    iterator.remove();
                }
            }
            mPendingRequests.remove(permissions[n]);
        }
    }

    private Set<String> getDeclaredPermissions(Activity activity) {
        Set<String> declared = new HashSet<String>();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none; a lookup failure also
            // leaves the set empty, which makes every permission count as undeclared.
            if (packageInfo.requestedPermissions != null) {
                declared.addAll(Arrays.asList(packageInfo.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return declared;
    }
}
