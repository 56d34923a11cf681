package liaoning.tbkt.student.activity;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import liaoning.tbkt.student.application.PreferencesManager;
import renvavel.XXTEntryActivity;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** renvavel.XXTEntryActivity started by the XXT app with its sign-in answer. */
@RunWith(RobolectricTestRunner.class)
public class XXTSignInTest {

    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
    }

    private void startFromXXT(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XXTEntryActivity.class);
        intent.putExtra("responseString", "{\"uid\":\"" + uid + "\"}");
        Robolectric.buildActivity(XXTEntryActivity.class, intent).setup();
    }

    @Test
    public void signsInAndGoesOnThroughWelcomeToHome() {
        startFromXXT("xxt-3001");
        Intent next = Phone.nextStartedActivity(10000);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        String session = PreferencesManager.getInstance().getString("sessionid", "");
        assertEquals(3001, (int) SchoolServer.state().userOf(session));

        Robolectric.buildActivity(WelcomeActivity.class, next).setup();
        next = Phone.nextStartedActivity(10000);
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anErrorAnswerShowsItsToast() {
        startFromXXT("xxt-unknown");
        assertTrue(Phone.toastShown("该校讯通用户未开通同步课堂", 10000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", PreferencesManager.getInstance().getString("sessionid", ""));
    }
}
