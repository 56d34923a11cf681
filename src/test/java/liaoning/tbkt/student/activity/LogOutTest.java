/*
 * Checks that an invalid session sends the pupil back to LoginActivity with the stored session
 * cleared. The page can report this through the ys_nouser bridge call, or an API answer can say
 * there is no user.
 */
package liaoning.tbkt.student.activity;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import liaoning.tbkt.student.api.ConnectionServer;
import liaoning.tbkt.student.application.PreferencesManager;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
    }

    /**
     * Reads with a null default, so a removed key fails the comparison. Signing out must leave
     * exactly these placeholder values.
     */
    private void assertSignedOut(Intent next) {
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        PreferencesManager prefs = PreferencesManager.getInstance();
        assertEquals("", prefs.getString("sessionid", null));
        assertEquals("0", prefs.getString("user_id", null));
        assertEquals("0", prefs.getString("isExist", null));
    }

    @Test
    public void thePagesNoUserCallSignsOut() {
        Phone.signIn();
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Phone.page(home, "ys_nouser");
        assertSignedOut(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNoUserAnswerSignsOut() throws Exception {
        Phone.signIn();
        // Resetting the server after signIn leaves the app holding a session the server no longer
        // knows.
        SchoolServer.reset(); // the server forgets the session
        MeActivity screen = Robolectric.buildActivity(MeActivity.class).create().get();
        // A direct request with no callback, progress or toast, so the sign-out can come only from
        // how the answer is handled.
        ConnectionServer.getRequest(screen, "account/profile", null, null, false, false);
        Intent next = Phone.nextStartedActivity(10000);
        assertSignedOut(next);
    }
}
