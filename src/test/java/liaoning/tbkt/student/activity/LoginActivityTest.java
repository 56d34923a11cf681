package liaoning.tbkt.student.activity;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.application.PreferencesManager;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    /**
     * A fresh login screen with no session stored.
     */
    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void logsInStoresTheSessionAndOpensHome() {
        JsonObject account = SchoolServer.state().accounts().get(0);
        logIn(account.get("username").getAsString(), account.get("password").getAsString());

        Intent next = Phone.nextStartedActivity(10000);
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        PreferencesManager prefs = PreferencesManager.getInstance();
        // The stored sessionid must belong to this account on the server, not just be non-empty.
        assertEquals(account.get("user_id").getAsInt(), (int) SchoolServer.state().userOf(prefs.getString("sessionid", "")));
        assertEquals(account.get("user_id").getAsString(), prefs.getString("user_id", ""));
        // "1" in isExist marks the app as signed in.
        assertEquals("1", prefs.getString("isExist", ""));
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() {
        // Empty fields are refused before any request, so the toast is already there.
        logIn("", "111111");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        logIn("13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // A wrong password is refused by the server, hence the wait. Nothing opens and isExist
        // stays "0".
        logIn("13800000001", "222222");
        assertTrue(Phone.toastShown("账户或密码错误", 10000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("0", PreferencesManager.getInstance().getString("isExist", "0"));
    }

    @Test
    public void opensRegister() {
        login.findViewById(R.id.tv_register).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
