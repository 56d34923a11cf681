/*
 * Keeps a static stack of live activities, which BaseActivity adds to on create and removes from
 * on destroy. finishSpecailActivity finishes every instance of one exact class. AppExit finishes
 * all that remain and empties the stack.
 */
package liaoning.tbkt.student.application;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public synchronized void addActivity(Activity activity) {
        // Created lazily on the first add. The other methods return early while it is null.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 从栈中移除Activity
     */
    public synchronized void removeActivity(Activity activity) {
        if (activityStack != null && activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public synchronized void finishSpecailActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        // Matches are gathered first and removed in a second loop, because removing while
        // iterating would throw ConcurrentModificationException. getClass().equals matches the
        // exact class only, so subclasses are kept.
        Stack<Activity> finished = new Stack<Activity>();
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finished.add(activity);
            }
        }
        for (Activity activity : finished) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用程序：结束栈中所有Activity
     */
    public synchronized void AppExit() {
        if (activityStack == null) {
            return;
        }
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop for the same reason. The later onDestroy removals then find
        // nothing left to remove.
        activityStack.clear();
    }
}
