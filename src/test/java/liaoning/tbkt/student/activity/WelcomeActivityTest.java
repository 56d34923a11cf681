/*
 * Checks WelcomeActivity's start-up. With no session it opens LoginActivity; with one it opens
 * MainActivity2, whose first load carries the token. A server notice or an unreachable server ends
 * it with a toast and no next screen. Every setting in the server's system info is stored in
 * PreferencesManager. Each test resets the server and grants permissions first.
 */
package liaoning.tbkt.student.activity;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import java.util.Map;

import liaoning.tbkt.student.application.PreferencesManager;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
    }

    @Test
    public void withoutSessionOpensLogin() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = Phone.nextStartedActivity(10000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withSessionOpensTheHomePageWithTheToken() {
        // Signing in before setup gives the activity a session.
        String token = Phone.signIn();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = Phone.nextStartedActivity(10000);
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());

        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        XWalkView web = Phone.web(home);
        String homePage = SchoolServer.state().system().getAsJsonObject("hosts").get("vuestu").getAsString();
        // The first page is on the vuestu host, with the token as the first parameter.
        assertTrue(web.getLoadedUrls().get(0).startsWith(homePage + "/?tbkt_token=" + token + "&"));
    }

    /** The start screen opens and closes with a toast. */
    private static boolean finishesWithAToast() {
        // Returns true when, within 10 s, the activity is finishing and at least one toast has
        // shown.
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return welcome.isFinishing() && ShadowToast.shownToastCount() > 0;
            }
        }, 10000);
    }

    @Test
    public void failingSystemInfoShowsItsMessageAndFinishes() {
        String notice = "系统升级维护中，请稍后再试";
        // With a notice set, the system info request fails and its notice becomes the toast.
        SchoolServer.state().setNotice(notice);
        assertTrue(finishesWithAToast());
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        Phone.runFor(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerShowsTheNetworkMessageAndFinishes() {
        SchoolServer.state().setUnreachable(true);
        assertTrue(finishesWithAToast());
        assertEquals("网络不可用，请检查网络设置。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storesEverySettingTheServerHandsOut() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waits for the next screen, by which time the settings are stored.
        Phone.nextStartedActivity(10000);
        PreferencesManager prefs = PreferencesManager.getInstance();
        JsonObject system = SchoolServer.state().system();
        // Each host is stored under its own key, and the key serves as the failure message.
        for (Map.Entry<String, JsonElement> host : system.getAsJsonObject("hosts").entrySet()) {
            assertEquals(host.getKey(), host.getValue().getAsString(), prefs.getString(host.getKey(), null));
        }
        assertEquals(system.get("cs_phone").getAsString(), prefs.getString("cs_phone", null));
        assertEquals(system.get("upload_url").getAsString(), prefs.getString("upload_url", null));
        // The -1 defaults make a missing int fail even when the server's value is 0.
        assertEquals(system.get("file_size").getAsInt(), prefs.getInt("file_size", -1));
        assertEquals(system.get("joinclass_style").getAsInt(), prefs.getInt("joinclass_style", -1));
    }
}
