/*
 * Starts WelcomeActivity the way another app does, with a uid and the platform "liaoning" as
 * extras, and checks the sign-in it makes with the test server. A known uid opens MainActivity2
 * with the session and user stored. An unknown uid ends on the server's toast, and an unauthorized
 * one ends after retries with no screen started.
 */
package liaoning.tbkt.student.activity;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import liaoning.tbkt.student.application.PreferencesManager;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WelcomeActivity started by another app with a uid and its platform. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
    }

    private WelcomeActivity start(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("platform", "liaoning");
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    @Test
    public void exchangesTheUidForASessionAndOpensHome() {
        start("go-3001");
        // the platform grants the access token a second after the code is asked for: one retry 2 s later
        Intent next = Phone.nextStartedActivity(10000);
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        PreferencesManager prefs = PreferencesManager.getInstance();
        // The stored session id belongs to user 3001 on the server.
        assertEquals(3001, (int) SchoolServer.state().userOf(prefs.getString("sessionid", "")));
        assertEquals("3001", prefs.getString("user_id", ""));
        assertEquals("1", prefs.getString("isExist", ""));
        // The platform extra is stored as platform id 8.
        assertEquals("8", prefs.getString("platform_fromHe", ""));
    }

    @Test
    public void anUnknownUidEndsInTheServersError() {
        start("nobody");
        assertTrue(Phone.toastShown("用户不存在", 10000));
        // Runs 500 ms more to show that no screen is started late.
        Phone.runFor(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void retriesTheAccessTokenEveryTwoSecondsAndGivesUpAfterFive() {
        long begin = System.currentTimeMillis();
        final WelcomeActivity welcome = start("go-3001-unauthorized");
        assertTrue(Phone.toastShown("用户未授权", 20000));
        // Five 2 s waits before giving up put the toast at least 10000 ms after the start.
        assertTrue(System.currentTimeMillis() - begin >= 5 * 2000);
        // the count goes up on the network thread after the toast is posted
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return welcome.token2Num == 6;
            }
        }, 2000));
        // The count is still 6 after 3 s, more than one 2 s interval, so no retry follows the
        // toast.
        Phone.runFor(3000);
        assertEquals(6, welcome.token2Num);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
