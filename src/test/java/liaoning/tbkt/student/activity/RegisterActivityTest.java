/*
 * Walks RegisterActivity through its form against the test server. choose() taps a row and picks
 * from the list dialog it opens, type() fills a field, askCode() requests the SMS code, and
 * submitExpecting() taps submit and waits for a toast. The server's account list and the SMS code
 * it issued for PHONE are read back to check what was created. The server starts with one account,
 * so the new account is at index 1.
 */
package liaoning.tbkt.student.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.application.PreferencesManager;
import server.AccountApi;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Number used for the new account; its SMS code is read from the server state.
     */
    private static final String PHONE = "13800000009";
    private RegisterActivity register;

    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /** Taps the row, waits for the list dialog it opens and picks the item. */
    private void choose(int row, int item) {
        // The dialog showing before the tap, compared by identity to detect the new one.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        register.findViewById(row).performClick();
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != before;
            }
        }, 10000));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    private void submitExpecting(String message) {
        register.findViewById(R.id.putInfoBtn).performClick();
        // The message doubles as the assertion's failure text.
        assertTrue(message, Phone.toastShown(message, 10000));
    }

    /** Asks for the SMS code and waits for the answer, the device's clock standing still. */
    private void askCode() throws InterruptedException {
        register.findViewById(R.id.reGetPassBtn).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Stops as soon as the button is disabled, which happens once the code request is
        // answered, or after 10 s. Idling the looper runs the posted tasks without moving the
        // clock.
        while (register.findViewById(R.id.reGetPassBtn).isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void registersAndTheNewAccountLogsIn() throws InterruptedException {
        choose(R.id.ll_province, 0);
        assertEquals("辽宁省", Phone.text(register, R.id.tv_province));
        // Choosing the first province stores platform id 8.
        assertEquals(8, PreferencesManager.getInstance().getInt("platformId", 0));
        choose(R.id.ll_grade, 0);
        type(R.id.tv_name, "王小红");
        type(R.id.add_count, PHONE);
        askCode();
        // The code the server issued for PHONE, so the check passes.
        type(R.id.add_pass, AccountApi.smsCode(SchoolServer.state(), PHONE));
        register.findViewById(R.id.putInfoBtn).performClick();

        Intent next = Phone.nextStartedActivity(10000);
        assertEquals(RegisteSuccessActivity.class.getName(), next.getComponent().getClassName());
        // Index 1 is the account created after the single one the server starts with.
        JsonObject account = SchoolServer.state().accounts().get(1);
        assertEquals("王小红", account.get("real_name").getAsString());
        RegisteSuccessActivity success = Robolectric.buildActivity(RegisteSuccessActivity.class, next).setup().get();
        assertEquals(PHONE, Phone.text(success, R.id.tv_account));
        String password = Phone.text(success, R.id.tv_password);
        // The password shown on the success screen is the one the server stored.
        assertEquals(account.get("password").getAsString(), password);

        success.findViewById(R.id.bt_login).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The shown password signs in on the server.
        assertNotNull(SchoolServer.state().signIn(PHONE, password));
    }

    @Test
    public void refusesEachMissingOrWrongField() throws InterruptedException {
        // Each submit lacks one more field, in the order the activity checks them. A one-character
        // name fails the 2 to 5 length rule.
        submitExpecting("请选择你的省份");
        choose(R.id.ll_province, 0);
        submitExpecting("请选择你的学段");
        choose(R.id.ll_grade, 1);
        submitExpecting("姓名不能为空");
        type(R.id.tv_name, "王");
        submitExpecting("姓名长度为2-5个汉字");
        type(R.id.tv_name, "王小红");
        submitExpecting("手机号不能为空");
        type(R.id.add_count, PHONE);
        submitExpecting("验证码不能为空");
        askCode();
        String code = AccountApi.smsCode(SchoolServer.state(), PHONE);
        // Picks any code other than the issued one: 111111 when the issued code is 000000,
        // otherwise 000000.
        type(R.id.add_pass, code.equals("000000") ? "111111" : "000000");
        submitExpecting("验证码错误");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Nothing was created: no screen started, and the server still has one account.
        assertEquals(1, SchoolServer.state().accounts().size());
    }

    @Test
    public void smsCodeNeedsAPhoneAndCountsDownSixtySeconds() throws InterruptedException {
        register.findViewById(R.id.reGetPassBtn).performClick();
        // Without a number no request is made, and the toast asks for one.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        type(R.id.add_count, PHONE);
        askCode();
        Button button = (Button) register.findViewById(R.id.reGetPassBtn);
        // Right after the answer the button reads 59 s and the number field is locked.
        assertEquals("59秒后重新获取", button.getText().toString());
        assertFalse(register.findViewById(R.id.add_count).isEnabled());
        // After 57 s the countdown is still running. After 3 s more, 60 s in all, the button is
        // enabled and its label is restored.
        ShadowLooper.idleMainLooper(57, TimeUnit.SECONDS);
        assertFalse(button.isEnabled());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
