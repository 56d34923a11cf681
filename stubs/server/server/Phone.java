// The phone's part for the tests and the start (Robolectric is the device): the user granting the app's
// permissions, a session kept in the app's preferences, and time passing (the main looper's clock and real
// time for the app's network threads), and what the tests do with it and read from it: the page's calls on the
// home screen, toasts, texts on the screen and the media the device plays.
package server;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.MainActivity2;
import liaoning.tbkt.student.activity.WelcomeActivity;
import liaoning.tbkt.student.application.PreferencesManager;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {

    public interface Condition {
        boolean holds();
    }

    private Phone() {
    }

    /** Grants every permission the manifest asks for, as the user does when the app first asks. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] permissions = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's external storage is its /sdcard, as on a phone (the app reads /sdcard/... by name and writes
     * under Environment.getExternalStorageDirectory()).
     */
    public static void useSdcard() {
        File sdcard = new File("/sdcard");
        if (!sdcard.isDirectory() && !sdcard.mkdirs()) {
            throw new IllegalStateException("cannot make " + sdcard);
        }
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
    }

    /**
     * Signs the server's first account in and keeps the session in the app's preferences the way the app
     * does when it gets one (WelcomeActivity.switchToken3): sessionid, user_id, isExist. Returns the token.
     */
    public static String signIn() {
        JsonObject account = SchoolServer.state().accounts().get(0);
        String token = SchoolServer.state().signIn(account.get("username").getAsString(),
                account.get("password").getAsString());
        PreferencesManager.getInstance().putString("sessionid", token);
        PreferencesManager.getInstance().putString("user_id", account.get("user_id").getAsString());
        PreferencesManager.getInstance().putString("isExist", "1");
        return token;
    }

    /** Lets time pass until the condition holds (true) or ms of real time are over (false). */
    public static boolean runUntil(Condition condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            // the device's clock runs faster than the real one: a 2 s delay passes in 0.2 s
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets ms of real time pass. */
    public static void runFor(long ms) {
        runUntil(new Condition() {
            @Override
            public boolean holds() {
                return false;
            }
        }, ms);
    }

    /** Lets time pass until the app starts an activity; returns its intent, or null after ms. */
    public static Intent nextStartedActivity(long ms) {
        final Application app = RuntimeEnvironment.getApplication();
        runUntil(new Condition() {
            @Override
            public boolean holds() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        }, ms);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Lets time pass until the latest toast says text (true) or ms of real time are over (false). */
    public static boolean toastShown(final String text, long ms) {
        return runUntil(new Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, ms);
    }

    /** The app as it starts: WelcomeActivity reads the settings and opens MainActivity2, returned 100 ms later. */
    public static ActivityController<MainActivity2> start() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = nextStartedActivity(10000);
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class, next).setup();
        runFor(100);
        return home;
    }

    /** The home screen's web view, where the page runs. */
    public static XWalkView web(MainActivity2 home) {
        return (XWalkView) home.findViewById(R.id.webview);
    }

    /** The page calls appobject.Interactive(call) on the home screen. */
    public static void page(MainActivity2 home, String call) {
        web(home).callJavascriptInterface("appobject", "Interactive", call);
    }

    /** The URL the home screen's web view loaded last. */
    public static String lastLoaded(MainActivity2 home) {
        List<String> urls = web(home).getLoadedUrls();
        return urls.get(urls.size() - 1);
    }

    /** The text of the TextView id on the screen. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the TextView id in view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The device plays source for ms. */
    public static void sound(String source, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }
}
