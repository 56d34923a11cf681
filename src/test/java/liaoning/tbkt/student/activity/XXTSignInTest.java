/*
 * Robolectric tests for the screen that receives a sign-in answer as a JSON "responseString" extra
 * carrying a uid. Each test resets SchoolServer and grants permissions, then starts the screen
 * through startFromXXT. It then checks which screen is started next, which toast appears and what
 * "sessionid" PreferencesManager holds. A good uid leads to WelcomeActivity and then
 * MainActivity2. An unknown uid or an unreachable server opens nothing. An answer from a local
 * HttpServer with neither error nor data still reaches WelcomeActivity but stores no session.
 */
package liaoning.tbkt.student.activity;

import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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
        // Reset before every test so that sessions and the unreachable flag set by one test do not
        // carry into the next.
        SchoolServer.reset();
        Phone.grantPermissions();
    }

    private void startFromXXT(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XXTEntryActivity.class);
        // The uid is spliced into the JSON unescaped, so it must hold no quote or backslash;
        // "xxt-3001" gives {"uid":"xxt-3001"}.
        intent.putExtra("responseString", "{\"uid\":\"" + uid + "\"}");
        // setup() takes the screen through create, start and resume; what it opens is read
        // afterwards from Phone.
        Robolectric.buildActivity(XXTEntryActivity.class, intent).setup();
    }

    @Test
    public void signsInAndGoesOnThroughWelcomeToHome() {
        startFromXXT("xxt-3001");
        // Allows up to 10000 ms for the next screen, which comes only after the server has
        // answered.
        Intent next = Phone.nextStartedActivity(10000);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        String session = PreferencesManager.getInstance().getString("sessionid", "");
        // The stored session must map back on the server to user 3001, the number carried in the
        // uid that was sent.
        assertEquals(3001, (int) SchoolServer.state().userOf(session));

        // Starts WelcomeActivity with the very intent the entry screen built, so it sees the same
        // extras.
        Robolectric.buildActivity(WelcomeActivity.class, next).setup();
        next = Phone.nextStartedActivity(10000);
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anErrorAnswerShowsItsToast() {
        startFromXXT("xxt-unknown");
        assertTrue(Phone.toastShown("该校讯通用户未开通同步课堂", 10000));
        // No screen may have been started, and at 65 the session stays at the empty default.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", PreferencesManager.getInstance().getString("sessionid", ""));
    }

    @Test
    public void anUnreachableServerShowsTheNetworkMessage() {
        // Set before the screen starts, so its sign-in request fails for want of a network.
        SchoolServer.state().setUnreachable(true);
        startFromXXT("xxt-3001");
        assertTrue(Phone.toastShown("网络不可用，请检查网络设置。", 10000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anAnswerWithoutErrorOrDataGoesOnToWelcomeWithoutASession() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the URL is built.
        HttpServer platform = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        platform.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The body has a "response" field but neither an error nor a data member, which is
                // the case this test covers.
                byte[] body = "{\"response\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        platform.start();
        try {
            // Pointing other_login_url at the local server makes the screen's sign-in request get
            // this handler's answer.
            PreferencesManager.getInstance().putString("other_login_url",
                    "http://127.0.0.1:" + platform.getAddress().getPort() + "/third/ln/getUserinfo");
            startFromXXT("xxt-3001");
            Intent next = Phone.nextStartedActivity(10000);
            assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Stopped in finally with no delay, so the port is freed even when an assertion fails.
            platform.stop(0);
        }
        // Checked after the server has stopped: reaching WelcomeActivity did not store any
        // session.
        assertEquals("", PreferencesManager.getInstance().getString("sessionid", ""));
    }
}
