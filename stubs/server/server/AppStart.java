// The start: runs the app the way a phone does, with Robolectric as the device and SchoolServer as the school's
// servers: grants the permissions, opens the manifest's LAUNCHER activity, lets time pass and follows every
// activity the app starts, printing each screen reached (its class, its visible texts, the web page it shows).
//   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false                      (no session)
//   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.session=1    (signed in)
// Not named *Test*: the build's test run leaves it out.
package server;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final long WAIT_MS = Long.getLong("start.wait", 10000L);

    @Test
    public void start() throws Exception {
        SchoolServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Phone.grantPermissions();
        Phone.useSdcard();
        if ("1".equals(System.getProperty("start.session")) || Boolean.getBoolean("start.session")) {
            System.out.println("[start] signed in, session " + Phone.signIn());
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = null;
        while (intent != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("[start] the app asked the phone for " + intent + ": nothing here handles it");
                    break;
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            if (controller != null) {
                Activity previous = controller.get();
                controller.pause().stop();
                if (previous.isFinishing()) {
                    controller.destroy();
                }
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            show(controller.get());
            intent = nextStartedActivity();
        }
        Activity last = controller.get();
        System.out.println("[start] nothing more started; last screen: " + last.getClass().getName()
                + (last.isFinishing() ? " (finished)" : ""));
    }

    /** Lets the screen's first network answers arrive, the device's clock standing still. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int toastsShown;

    /** Lets time pass until the app starts an activity, printing the toasts it shows meanwhile. */
    private Intent nextStartedActivity() {
        final Application app = RuntimeEnvironment.getApplication();
        Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                if (ShadowToast.shownToastCount() > toastsShown) {
                    toastsShown = ShadowToast.shownToastCount();
                    System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
                }
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        }, WAIT_MS);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void show(Activity activity) {
        System.out.println("[start] screen " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        walk(activity.getWindow().getDecorView());
    }

    private static void walk(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof XWalkView) {
            XWalkView web = (XWalkView) view;
            for (String url : web.getLoadedUrls()) {
                System.out.println("    web page loaded: " + url);
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString().trim();
            if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
                shown = "(" + text.getHint() + ")";
            }
            if (!shown.isEmpty()) {
                System.out.println("    " + view.getClass().getSimpleName() + ": " + shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i));
            }
        }
    }
}
