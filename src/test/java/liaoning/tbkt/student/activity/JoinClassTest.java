/*
 * Robolectric tests for joining a class against a test SchoolServer, with a pupil already signed
 * in. One path finds the teacher by phone number and picks a class in setClassListActivity. The
 * other picks area, school and class through successive list dialogs in SchoolActivity. Each test
 * checks both what the screens show and the class_id the server stored on the pupil's account.
 */
package liaoning.tbkt.student.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.application.PreferencesManager;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinClassTest {

    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
        Phone.signIn();
    }

    /**
     * The first account in the server state, read after each step to see what the app changed.
     */
    private static JsonObject pupil() {
        return SchoolServer.state().accounts().get(0);
    }

    /**
     * Types the phone into the lookup field and presses confirm. Any toast or started activity
     * follows from that click.
     */
    private static setCalssActivity byPhone(String phone) {
        setCalssActivity screen = Robolectric.buildActivity(setCalssActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_setclass)).setText(phone);
        screen.findViewById(R.id.bt_confirm1).performClick();
        return screen;
    }

    /**
     * The last dialog already handled, so pick waits for a newer dialog instead of reusing this
     * one.
     */
    private AlertDialog picked;

    /** Waits for the next list dialog and picks the item; returns the items offered. */
    private CharSequence[] pick(int item) {
        // Waits up to 10000 for a dialog different from the previous pick, because the next list
        // appears only after its request returns.
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != picked;
            }
        }, 10000));
        picked = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(picked).getItems();
        // The items are read before the click, because the click may dismiss this dialog and open
        // the next level.
        shadowOf(picked).clickOnItem(item);
        return items;
    }

    /**
     * Opens the chooser behind a row and picks from the dialog it shows.
     */
    private CharSequence[] choose(View row, int item) {
        row.performClick();
        return pick(item);
    }

    @Test
    public void joinsAClassOfTheTeacherWithThisPhone() {
        byPhone("13900000001");
        Intent next = Phone.nextStartedActivity(10000);
        assertEquals(setClassListActivity.class.getName(), next.getComponent().getClassName());
        setClassListActivity list = Robolectric.buildActivity(setClassListActivity.class, next).setup().get();
        ListView classes = (ListView) list.findViewById(R.id.lv_class);
        // The list has two rows; the click below selects row 1, the second class.
        assertEquals(2, classes.getCount());
        assertEquals("三年级2班", classes.getItemAtPosition(1));

        shadowOf(classes).performItemClick(1);
        next = Phone.nextStartedActivity(10000);
        assertEquals(MeActivity.class.getName(), next.getComponent().getClassName());
        // Choosing the row stores the class on the server before MeActivity opens.
        assertEquals(702, pupil().get("class_id").getAsInt());
        final MeActivity me = Robolectric.buildActivity(MeActivity.class, next).setup().get();
        // MeActivity loads its profile asynchronously, so the test waits for the class name before
        // reading the school.
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return "三年级2班".equals(Phone.text(me, R.id.tv_class));
            }
        }, 10000));
        assertEquals("和平区第一小学", Phone.text(me, R.id.tv_school));
    }

    @Test
    public void refusesABadPhoneAndShowsTheServersMessageForAnUnknownOne() {
        // The empty and short numbers are refused with a toast at once, without waiting. The
        // unknown number gets the server's message, so that toast is awaited.
        byPhone("");
        assertEquals("老师手机号不能为空", ShadowToast.getTextOfLatestToast());
        byPhone("1390000");
        assertEquals("未找到该教师", ShadowToast.getTextOfLatestToast());
        byPhone("13911112222");
        assertTrue("没有找到该手机号的老师", Phone.toastShown("没有找到该手机号的老师", 10000));
        // None of the three attempts may open the class list.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void findsTheClassByAreaSchoolAndClassWhenThePhoneIsNotKnown() {
        // Style 1 hides the no-phone row. Style 2 shows it, and clicking it leads to
        // SchoolActivity.
        PreferencesManager.getInstance().putInt("joinclass_style", 1);
        setCalssActivity phoneScreen = Robolectric.buildActivity(setCalssActivity.class).setup().get();
        assertEquals(View.GONE, phoneScreen.findViewById(R.id.no_Phone).getVisibility());
        PreferencesManager.getInstance().putInt("joinclass_style", 2);
        phoneScreen = Robolectric.buildActivity(setCalssActivity.class).setup().get();
        phoneScreen.findViewById(R.id.no_Phone).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SchoolActivity.class.getName(), next.getComponent().getClassName());

        SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class, next).setup().get();
        // Before an area is chosen, each later step refuses with a toast naming the step still
        // missing.
        school.findViewById(R.id.ll_school).performClick();
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());
        school.findViewById(R.id.ll_class).performClick();
        assertEquals("请先选择学校", ShadowToast.getTextOfLatestToast());
        school.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请先选择班级", ShadowToast.getTextOfLatestToast());

        // The area chooser is three dialogs in a row: province, then city, then a district list of
        // two. The chosen city and district are joined in tv_area.
        assertEquals("辽宁省", choose(school.findViewById(R.id.ll_area), 0)[0].toString());
        assertEquals("沈阳市", pick(0)[0].toString());
        assertEquals(2, pick(1).length);
        assertEquals("沈阳市沈河区", Phone.text(school, R.id.tv_area));
        assertEquals("沈河区实验小学", choose(school.findViewById(R.id.ll_school), 0)[0].toString());
        assertEquals("四年级1班", choose(school.findViewById(R.id.ll_class), 0)[0].toString());
        // Picking a class only selects it; nothing is stored until confirm is pressed.
        assertFalse(pupil().has("class_id"));
        school.findViewById(R.id.bt_confirm).performClick();
        next = Phone.nextStartedActivity(10000);
        assertEquals(MeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(703, pupil().get("class_id").getAsInt());
    }
}
