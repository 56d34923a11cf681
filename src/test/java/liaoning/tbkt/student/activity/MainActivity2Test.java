/*
 * Drives MainActivity2 under Robolectric against the test school server. Each test resets the
 * server, grants permissions, mounts the sdcard and signs in; start() then builds the home screen
 * and page() plays a call as the web page would. Results are read back from the XWalkView's loaded
 * URLs, navigation history and JavaScript calls, and from PreferencesManager, toasts, dialogs and
 * started intents. The fields token, controller, home and web are shared by the helpers and tests.
 * Only start() sets home and web, so each test calls it before touching them, and calling it again
 * replaces both with a fresh activity.
 */
package liaoning.tbkt.student.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.api.ConnectionServer;
import liaoning.tbkt.student.application.PreferencesManager;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity2 as the app starts it, the page's part played by calling its appobject. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    /**
     * Session token from Phone.signIn(). The tests expect it as tbkt_token in the URLs the home
     * screen builds.
     */
    private String token;
    private ActivityController<MainActivity2> controller;
    private MainActivity2 home;
    private XWalkView web;

    @Before
    public void setUp() {
        // Resetting first keeps the hosts, versions or words one test changes from carrying into
        // the next test.
        SchoolServer.reset();
        Phone.grantPermissions();
        Phone.useSdcard();
        token = Phone.signIn();
    }

    @After
    public void tearDown() {
        // The scan tests set this property to the text the next scan returns. Clearing it keeps
        // one test's code from reaching the next.
        System.clearProperty("stub.camera");
    }

    /**
     * Builds and starts a new MainActivity2 and caches its activity and web view, so assertions on
     * home or web refer to the latest call.
     */
    private void start() {
        controller = Phone.start();
        home = controller.get();
        web = Phone.web(home);
    }

    /**
     * Sends call as the page's call, then runs 50 ms so the work it posts can finish before the
     * assertions.
     */
    private void page(String call) {
        Phone.page(home, call);
        Phone.runFor(50);
    }

    /**
     * Reads the host the server currently hands out under name, so expected URLs follow any host a
     * test has replaced.
     */
    private String host(String name) {
        return SchoolServer.state().system().getAsJsonObject("hosts").get(name).getAsString();
    }

    /**
     * A full key press needs both the down and the up event.
     */
    private void back() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pushPayloadOpensTheMessagePageOnce() {
        // Set before start() so the activity finds the pushed payload on launch. Type 3 leads to
        // the message list, and the key is emptied afterwards so the page opens only once.
        PreferencesManager.getInstance().putString("getui", "{\"type\":\"3\"}");
        start();
        assertTrue(Phone.lastLoaded(home).startsWith(host("vuestu") + "/msg/infolist?type=3&t="));
        assertTrue(Phone.lastLoaded(home).endsWith("&tbkt_token=" + token));
        assertEquals("", PreferencesManager.getInstance().getString("getui", null));

        // a payload that is not a TuiBean: the home page
        PreferencesManager.getInstance().putString("getui", "[1,2]");
        // The second start shows that a payload that does not parse still clears the key and falls
        // back to the home page.
        start();
        assertTrue(Phone.lastLoaded(home).startsWith(host("vuestu") + "/?tbkt_token=" + token + "&platform=4"));
        assertEquals("", PreferencesManager.getInstance().getString("getui", null));
    }

    @Test
    public void loadErrorShowsFailLayoutAndReloadLoadsAgain() {
        // the school site cannot be reached (a name the phone cannot resolve)
        SchoolServer.state().system().getAsJsonObject("hosts").addProperty("vuestu", "http://offline.app.example");
        start();
        final View failLayout = home.findViewById(R.id.fail_layout);
        // Waits up to 10 s for the failed load to bring up the fail layout.
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return failLayout.getVisibility() == View.VISIBLE;
            }
        }, 10000));
        home.findViewById(R.id.reload_btn).performClick();
        // Two loads: the failed first one and the one the reload button starts, to the same
        // unreachable host.
        assertEquals(2, web.getLoadedUrls().size());
        assertTrue(Phone.lastLoaded(home).startsWith("http://offline.app.example/?tbkt_token=" + token));
    }

    @Test
    public void backCleanHistoryAndSetToken() {
        start();
        // ys_back loads the home page with version=1.0, leaving two entries in the history.
        page("ys_back");
        assertEquals(host("vuestu") + "/?tbkt_token=" + token + "&platform=4&version=1.0", Phone.lastLoaded(home));
        XWalkNavigationHistory history = web.getNavigationHistory();
        assertEquals(2, history.size());

        // Clearing keeps only the current page: size 1, index 0.
        page("ys_cleanhistory");
        assertEquals(1, history.size());
        assertEquals(0, history.getCurrentIndex());

        // The value after the comma is stored as the session id.
        page("ys_settoken,t0k3n");
        assertEquals("t0k3n", PreferencesManager.getInstance().getString("sessionid", null));
    }

    @Test
    public void homeButtonThenBackKeyLoadsHomeWithHistoryCleared() {
        start();
        page("ys_back");
        page("ys_home");
        back();
        Phone.runFor(50);
        // Three loads: the first page, the ys_back page, and the home page loaded by the back key
        // after ys_home.
        assertEquals(3, web.getLoadedUrls().size());
        assertTrue(Phone.lastLoaded(home).startsWith(host("vuestu") + "/?tbkt_token=" + token + "&t="));
        // Three pages were loaded but only two remain in the history, so it was cleared before the
        // back key's load.
        assertEquals(1, web.getNavigationHistory().getCurrentIndex());
        assertEquals(2, web.getNavigationHistory().size());
        assertFalse(home.isHome);
    }

    @Test
    public void backKeyGoesBackAPageThenTwiceAtTheFirstPageClosesTheApp() throws Exception {
        start();
        String first = web.getUrl();
        // the page opens a second page of the school site: the back key shows the first page again
        web.load(host("vuestu") + "/msg/infolist", null);
        // Waits 500 ms, longer than page() does, so the second page is in the history before the
        // back key is pressed.
        Phone.runFor(500);
        assertEquals(1, web.getNavigationHistory().getCurrentIndex());
        back();
        Phone.runFor(50);
        assertEquals(first, web.getUrl());
        assertEquals(0, web.getNavigationHistory().getCurrentIndex());
        // Going back a page shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first press at the first page only prompts.
        assertFalse(home.isFinishing());

        // the second press comes after the interval: only the prompt again
        Thread.sleep(2300);
        back();
        // A press after the wait prompts again (toast count 2) instead of exiting.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());

        // A second press right after a prompt finishes the activity without another toast.
        back();
        assertTrue(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void gameStatusIsToldOnPauseWhileTheGameRuns() {
        start();
        page("ys_begin");
        // Pausing while the game runs sends receive('1') to the page; resuming only completes the
        // cycle.
        controller.pause().resume();
        assertEquals("receive('1');", web.getJavascriptCalls().get(0));

        page("ys_end");
        controller.pause().resume();
        // After ys_end a pause sends nothing, so the count stays at one.
        assertEquals(1, web.getJavascriptCalls().size());
    }

    @Test
    public void linkOpensInTheBrowser() {
        start();
        // The text after the comma is the link handed to an ACTION_VIEW intent.
        page("ys_hd,http://stu.app.example/activity/12?x=1");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://stu.app.example/activity/12?x=1"), view.getData());
    }

    @Test
    public void shareReportsBackToThePage() {
        start();
        // The call carries the link and the title, separated by '|'.
        page("ys_share,http://stu.app.example/share/5|我的成绩");
        assertTrue(Phone.toastShown("WEIXIN 分享成功啦", 10000));
        assertTrue(ShareAction.getSharedLinks().contains("http://stu.app.example/share/5"));
        // Only a successful share calls shareover() on the page.
        assertEquals("shareover();", web.getJavascriptCalls().get(0));

        // nothing to share: the share fails and the page is not told
        page("ys_share,|空");
        assertTrue(Phone.toastShown("WEIXIN 分享失败了", 10000));
        assertEquals(1, web.getJavascriptCalls().size());
    }

    /** Runs the scanner the app started and hands its result back to the home screen. */
    private void scan() {
        // The scanner is started for a result. Its class is checked, it is built from the same
        // intent, and its result code and intent are fed back to home.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        shadowOf(home).receiveResult(started.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
    }

    @Test
    public void scannedPaperCodeLoadsWithTheToken() {
        start();
        // Without a '?' in the URL the token is joined with '?', as in
        // .../p/77?tbkt_token=…&platfrom_id=8.
        System.setProperty("stub.camera", "http://qr.app.example/p/77");
        page("ys_scan");
        scan();
        assertEquals("http://qr.app.example/p/77?tbkt_token=" + token + "&platfrom_id=8", Phone.lastLoaded(home));

        // With a query already present the token is joined with '&', as in
        // p?id=78&tbkt_token=…&platfrom_id=8.
        System.setProperty("stub.camera", "http://qr.app.example/p?id=78");
        page("ys_scan");
        scan();
        assertEquals("http://qr.app.example/p?id=78&tbkt_token=" + token + "&platfrom_id=8", Phone.lastLoaded(home));
    }

    @Test
    public void scannedXcpAndInvalidCodes() {
        start();
        page("ys_scan");
        // An empty result with xcp_String "xcp" makes the home screen load the vuestuxcps host
        // instead of a scanned URL.
        Intent xcp = new Intent().putExtra("result", "").putExtra("xcp_String", "xcp");
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, MainActivity2.RESULT_OK, xcp);
        assertTrue(Phone.lastLoaded(home).startsWith(host("vuestuxcps") + "/?tbkt_token=" + token + "&t="));
        assertTrue(Phone.lastLoaded(home).endsWith("&platfrom_id=8"));

        // Counts the loads so far, so a refused code can be shown to load nothing.
        int loads = web.getLoadedUrls().size();
        // A host other than the school's paper host is refused with a toast.
        System.setProperty("stub.camera", "http://elsewhere.example/p/77");
        page("ys_scan");
        scan();
        assertTrue(Phone.toastShown("无效的二维码,请扫描试卷上的二维码", 10000));
        assertEquals(loads, web.getLoadedUrls().size());
    }

    @Test
    public void newerVersionOnTheServerIsAnnounced() {
        // The server reports version 1.2, newer than the build, so an alert announces it on start.
        SchoolServer.state().system().getAsJsonObject("version").addProperty("version", "1.2");
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("发现新版本1.2"));
    }

    @Test
    public void sameVersionIsNotAnnounced() {
        start();
        // Runs 1 s so that an answer to a version check would have time to show its dialog.
        Phone.runFor(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * The permission the home screen asks for before it starts the speech engine.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE};

    /**
     * True when the SkEgnManager log tag holds the cloud engine's ready message.
     */
    private boolean engineReady() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SkEgnManager")) {
            if (item.msg.equals("engine ready (cloud)")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void grantedPermissionsStartTheSpeechEngine() {
        start();
        assertTrue(engineReady());
    }

    @Test
    public void speechEngineWaitsForTheAskedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission denied, the activity requests it and the engine stays off.
        shadowOf(app).denyPermissions(ASKED);
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);
        assertFalse(engineReady());

        // Answering with a denial leaves the engine off.
        home.onRequestPermissionsResult(request.requestCode, ASKED, new int[]{PackageManager.PERMISSION_DENIED});
        Phone.runFor(50);
        assertFalse(engineReady());

        // A new activity asks again. Granting the permission both in the shadow and in the answer
        // starts the engine.
        start();
        request = shadowOf(home).getLastRequestedPermission();
        shadowOf(app).grantPermissions(ASKED);
        home.onRequestPermissionsResult(request.requestCode, ASKED, new int[]{PackageManager.PERMISSION_GRANTED});
        Phone.runFor(50);
        assertTrue(engineReady());
    }

    @Test
    public void scannedCodeOfAnotherSiteNamingTheSchoolSiteIsRefused() {
        start();
        int loads = web.getLoadedUrls().size();
        // The school's paper host appears only in the query, so the code is still refused.
        System.setProperty("stub.camera", "http://elsewhere.example/p/77?from=qr.app.example");
        page("ys_scan");
        scan();
        assertTrue(Phone.toastShown("无效的二维码,请扫描试卷上的二维码", 10000));
        assertEquals(loads, web.getLoadedUrls().size());
    }

    @Test
    public void releaseBuildLeavesRemoteDebuggingOff() {
        start();
        // Remote debugging stays off after start.
        assertFalse(XWalkPreferences.getValue(XWalkPreferences.REMOTE_DEBUGGING));
    }

    @Test
    public void backKeyOnAHomeStartedWithoutNetworkAsksToPressAgain() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the fail layout shows at once and the back key prompts instead
        // of navigating.
        shadowOf(network).setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.fail_layout).getVisibility());
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterRequestsStillCarryTheSession() throws Exception {
        start();
        // A POST that fails with the server's message, made before the two GETs.
        page("ys_qjdh,9999");
        assertTrue(Phone.toastShown("本课没有情景对话", 10000));
        // nothing asks by GET today: two in a row, as a screen would, after the POST above
        final int[] ok = {0};
        for (int n = 1; n <= 2; n++) {
            // Each GET must reach its callback. The loop waits for the count to reach n before
            // sending the next request.
            ConnectionServer.getRequest(home, "getui/bind_device/", new ConnectionServer.SuccessCallback() {
                @Override
                public void onResult(String jsonData) {
                    ok[0]++;
                }
            }, null, false, false);
            // Copied to a final local so the anonymous class can read it.
            final int asked = n;
            assertTrue(Phone.runUntil(new Phone.Condition() {
                @Override
                public boolean holds() {
                    return ok[0] == asked;
                }
            }, 5000));
        }
    }

    /**
     * True once, within 5 s, no shown dialog is still showing.
     */
    private boolean loadingCloses() {
        return Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        }, 5000);
    }

    @Test
    public void failedRequestsCloseTheirLoadingDialogs() {
        start();
        page("ys_kwxx,999");
        assertTrue(Phone.toastShown("没有这篇课文", 10000));
        assertTrue(loadingCloses());
        // two dialogs asked for at once, each request with its own progress dialog
        Phone.page(home, "ys_qjdh,9999");
        Phone.page(home, "ys_qjdh,9999");
        final int toasts = ShadowToast.shownToastCount();
        // Waits for both failure toasts before the dialogs are checked.
        Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.shownToastCount() == toasts + 2;
            }
        }, 10000);
        assertTrue(loadingCloses());
    }

    @Test
    public void audioThatCannotBeDownloadedClosesTheLoadingDialog() {
        // a word's audio and the dialogs' files are on a host the phone cannot resolve
        JsonObject unit = SchoolServer.state().words().getAsJsonArray("units").get(0).getAsJsonObject();
        // Pointing the first word's audio and the dialogs' files at an unresolvable host makes
        // both downloads fail.
        unit.getAsJsonArray("words").get(0).getAsJsonObject().addProperty("audio", "http://offline.app.example/gone.wav");
        SchoolServer.state().dialogs().addProperty("files", "http://offline.app.example");
        start();
        page("ys_dcxx,401");
        assertTrue(loadingCloses());
        page("ys_qjdh,9001");
        assertTrue(loadingCloses());
        // A failed download starts no other screen.
        assertNull(Phone.nextStartedActivity(500));
    }
}
