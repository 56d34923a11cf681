/*
 * Checks MeActivity as it is opened by the home page's ys_me call. openMe builds a signed-in
 * MainActivity2, sends the call, builds MeActivity from the intent it started and waits for the
 * profile to fill the name field. The tests then read the profile fields and tap the class and
 * logout buttons.
 */
package liaoning.tbkt.student.activity;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.application.PreferencesManager;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

    private MeActivity me;

    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
        Phone.signIn();
    }

    private void openMe() {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Phone.page(home, "ys_me");
        // Waits up to 1 s for the call to start the next screen.
        Intent next = Phone.nextStartedActivity(1000);
        assertEquals(MeActivity.class.getName(), next.getComponent().getClassName());
        me = Robolectric.buildActivity(MeActivity.class, next).setup().get();
        // The profile arrives from the server after setup, so the name field stays empty until
        // then; this waits up to 10 s.
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return !Phone.text(me, R.id.tv_name).isEmpty();
            }
        }, 10000));
    }

    @Test
    public void thePagesMeCallShowsTheProfile() {
        openMe();
        assertEquals("李小明", Phone.text(me, R.id.tv_name));
        assertEquals("13800000001", Phone.text(me, R.id.tv_account));
        assertEquals("未加入班级", Phone.text(me, R.id.tv_class));
    }

    @Test
    public void opensJoinAClassAndLogsOut() {
        openMe();
        me.findViewById(R.id.tv_setclass).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(setCalssActivity.class.getName(), next.getComponent().getClassName());

        // Logging out opens the login screen, empties sessionid, sets isExist to "0" and finishes
        // the screen.
        me.findViewById(R.id.bt_checkout).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", PreferencesManager.getInstance().getString("sessionid", null));
        assertEquals("0", PreferencesManager.getInstance().getString("isExist", null));
        assertTrue(me.isFinishing());
    }
}
