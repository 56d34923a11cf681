/*
 * Collects the answers to one permission request and reports a single verdict. registerPermissions
 * fills the pending set and each onResult removes one entry. The first denial, or the set becoming
 * empty, ends the request. The verdict is posted to the main thread, so onGranted or onDenied runs
 * on the UI thread after onResult has returned. mFinished turns every later result into a no-op,
 * so each instance reports at most once.
 */
package liaoning.tbkt.student.grant;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 一次权限申请的结果回调：全部授予时onGranted()，任一被拒时onDenied(permission)
 */
public abstract class PermissionsResultAction {

    /**
     * Permissions still waiting for an answer. Registering the same permission twice keeps one
     * entry.
     */
    private final Set<String> mPermissions = new HashSet<String>(1);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mFinished = false;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] perms) {
        Collections.addAll(mPermissions, perms);
    }

    /**
     * 系统返回的结果
     *
     * @return 这次申请是否已经有了结论
     */
    synchronized final boolean onResult(String permission, int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            return onResult(permission, Permissions.GRANTED);
        }
        return onResult(permission, Permissions.DENIED);
    }

    synchronized final boolean onResult(final String permission, Permissions result) {
        if (mFinished) {
            return true;
        }
        // Removing a permission that was never registered does nothing; if the set is then empty,
        // the request is still reported as granted.
        mPermissions.remove(permission);
        //未在清单中声明的权限(NOT_FOUND)按已授予处理
        if (result == Permissions.GRANTED || result == Permissions.NOT_FOUND) {
            if (mPermissions.isEmpty()) {
                mFinished = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onGranted();
                    }
                });
                return true;
            }
            return false;
        }
        mFinished = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onDenied(permission);
            }
        });
        return true;
    }
}
