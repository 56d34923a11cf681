/*
 * Robolectric tests for the dialog screens: role choice, ready, acting with its listen and dialog
 * fragments, result, and stored result. setUp resets SchoolServer, signs in, makes every
 * MediaPlayer source last 1000 ms and builds MainActivity2. Its page receives "ys_qjdh" practice
 * and "ys_zyqjdh" homework commands. Tests follow the chain of screens by taking each started
 * intent through open or next, and set the microphone's words through "stub.mic". They check
 * marks, red words, the pause popup, live "stub-microphone" threads and the results SchoolServer
 * keeps under "3001/701".
 */
package liaoning.tbkt.student.english.qjdh;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.MainActivity2;
import liaoning.tbkt.student.api.ServerRequest;
import liaoning.tbkt.student.english.bean.EngChapterDialogDataBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogRules;
import liaoning.tbkt.student.english.bean.EngChapterDialogRulesResult;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EngDialogTest {

    /**
     * Home screen whose page takes the commands; rebuilt in each setUp.
     */
    private MainActivity2 home;

    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
        Phone.signIn();
        // the device plays every sound it is given for a second
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        home = Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.mic");
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        // Waits up to 20000 ms for the next screen; the message names the screen expected when
        // none comes.
        Intent intent = Phone.nextStartedActivity(20000);
        assertNotNull("no screen: " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The controller is returned so tests can pause, resume and destroy the screen.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static <T extends Activity> T next(Class<T> cls) {
        return open(cls).get();
    }

    /**
     * The dialog's lines as carried in the screen's "engChapterDialogRulesResult" extra.
     */
    private static ArrayList<EngChapterDialogDataBean> lines(Activity screen) {
        return ((EngChapterDialogRulesResult) screen.getIntent().getSerializableExtra("engChapterDialogRulesResult"))
                .getData().getSentences();
    }

    private static void waitFor(Phone.Condition condition) {
        assertTrue(Phone.runUntil(condition, 30000));
    }

    /** The pupil says each text while the next of their lines is recorded. */
    private static void say(ArrayList<EngChapterDialogDataBean> lines, String... texts) {
        // k walks texts only over the pupil's own lines, so texts needs at least one entry for
        // each of them.
        int k = 0;
        for (final EngChapterDialogDataBean line : lines) {
            if (line.isMe()) {
                // The words are set before waiting, so the recording of this line hears them; the
                // wait ends once the line has a mark.
                System.setProperty("stub.mic", texts[k++]);
                waitFor(new Phone.Condition() {
                    @Override
                    public boolean holds() {
                        return !line.getMark().isEmpty();
                    }
                });
            }
        }
    }

    /** A result row: its mark and the words shown in red. */
    private static String row(ListView list, int position) {
        // The row is built from the adapter with no recycled view, so the list need not be laid
        // out.
        View row = list.getAdapter().getView(position, null, list);
        TextView eng = (TextView) row.findViewById(R.id.tv_eng);
        // Yields the mark and then each red word after a space, for example "A you".
        StringBuilder out = new StringBuilder(((TextView) row.findViewById(R.id.tv_mark)).getText());
        // The cast needs tv_eng to hold Spanned text.
        Spanned text = (Spanned) eng.getText();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            out.append(' ').append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
        }
        return out.toString();
    }

    private static boolean stored() {
        synchronized (SchoolServer.state()) {
            // The key joins 3001 with task 701, the task in the homework commands.
            return SchoolServer.state().dialogResults.containsKey("3001/701");
        }
    }

    @Test
    public void practiceChoosesARoleListensActsItOutAndShowsTheResult() {
        Phone.page(home, "ys_qjdh,9001");
        final EngchapterChoiceRuleActivity choice = next(EngchapterChoiceRuleActivity.class);
        ArrayList<EngChapterDialogDataBean> lines = lines(choice);
        for (EngChapterDialogDataBean line : lines) {
            // Every line's audio must have been downloaded as more than a 44-byte header; the
            // failure message is the path.
            assertTrue(line.getAudio(), new File(line.getAudio()).length() > 44);
        }
        assertEquals("Amy", Phone.text(choice, R.id.tv_name2));
        // Waits for the second role's photo to be loaded.
        waitFor(new Phone.Condition() {
            @Override
            public boolean holds() {
                return ((ImageView) choice.findViewById(R.id.iv_photo2)).getDrawable() != null;
            }
        });

        // lay_2 picks the second role, Amy, named in tv_name2.
        choice.findViewById(R.id.lay_2).performClick();
        choice.findViewById(R.id.tv_goShow).performClick();
        // goListen opens the acting screen on the listen fragment; after the pupil's lines it
        // switches to the dialog fragment.
        next(EngChapterDialogReadyActivity.class).findViewById(R.id.tv_goListen).performClick();
        final EngChapterDialogActivity acting = next(EngChapterDialogActivity.class);
        assertTrue(acting.getSupportFragmentManager().findFragmentById(R.id.fragment_dialog)
                instanceof EngChapterGoListenerFragment);
        // One text for each of Amy's two lines.
        say(lines, "good morning Tom how are", "very well");
        assertTrue(acting.getSupportFragmentManager().findFragmentById(R.id.fragment_dialog)
                instanceof EngChapterGoDialogFragment);

        EngChapterDialogResultActivity result = next(EngChapterDialogResultActivity.class);
        assertEquals("B", Phone.text(result, R.id.tv_sum_mark));
        ListView list = (ListView) result.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 gets A with "you" red, and row 1 gets C with "thanks" red.
        assertEquals("A you", row(list, 0));
        assertEquals("C thanks", row(list, 1));

        // Retest closes both the result and the acting screens but keeps the choice screen for
        // another try.
        result.findViewById(R.id.tv_reTest).performClick();
        assertTrue(result.isFinishing());
        assertTrue(acting.isFinishing());
        assertFalse(choice.isFinishing());
    }

    @Test
    public void pauseOffersToContinueOrToGoBackToTheStart() {
        Phone.page(home, "ys_qjdh,9001");
        EngchapterChoiceRuleActivity choice = next(EngchapterChoiceRuleActivity.class);
        choice.findViewById(R.id.lay_2).performClick();
        choice.findViewById(R.id.tv_goShow).performClick();
        // goDialog goes straight to acting, with no listening first.
        next(EngChapterDialogReadyActivity.class).findViewById(R.id.tv_goDialog).performClick();
        final EngChapterDialogActivity acting = next(EngChapterDialogActivity.class);
        // Waits for the bottom controls to show before pausing.
        waitFor(new Phone.Condition() {
            @Override
            public boolean holds() {
                return acting.findViewById(R.id.lay_bottom).getVisibility() == View.VISIBLE;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // The pause popup is read from the application's latest PopupWindow; tv_action2 continues
        // and closes it.
        acting.findViewById(R.id.iv_pause).performClick();
        PopupWindow pause = shadowOf(app).getLatestPopupWindow();
        assertTrue(pause.isShowing());
        pause.getContentView().findViewById(R.id.tv_action2).performClick();
        assertFalse(pause.isShowing());
        // Tom's line goes on, then Amy's is recorded
        waitFor(new Phone.Condition() {
            @Override
            public boolean holds() {
                return acting.findViewById(R.id.lay_record).getVisibility() == View.VISIBLE;
            }
        });

        // tv_action3 leaves the acting screen; the choice screen stays, and after 500 ms nothing
        // else has opened.
        acting.findViewById(R.id.iv_pause).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_action3).performClick();
        assertTrue(acting.isFinishing());
        assertFalse(choice.isFinishing());
        Phone.runFor(500);
        assertNull(Phone.nextStartedActivity(0));
    }

    /** The stand-in microphone's recordings going on now, less those in others. */
    private static Set<Thread> microphones(Set<Thread> others) {
        // Live threads named "stub-microphone", leaving out those in others.
        Set<Thread> mics = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // others is a snapshot taken at the start of a test, so threads left over from earlier
            // tests are not counted.
            if (t.getName().equals("stub-microphone") && t.isAlive() && !others.contains(t)) {
                mics.add(t);
            }
        }
        return mics;
    }

    /** Acting Amy's part, up to her first line being recorded. */
    private ActivityController<EngChapterDialogActivity> actAmy() {
        Phone.page(home, "ys_qjdh,9001");
        EngchapterChoiceRuleActivity choice = next(EngchapterChoiceRuleActivity.class);
        choice.findViewById(R.id.lay_2).performClick();
        choice.findViewById(R.id.tv_goShow).performClick();
        next(EngChapterDialogReadyActivity.class).findViewById(R.id.tv_goDialog).performClick();
        final ActivityController<EngChapterDialogActivity> acting = open(EngChapterDialogActivity.class);
        waitFor(new Phone.Condition() {
            @Override
            public boolean holds() {
                return acting.get().findViewById(R.id.lay_record).getVisibility() == View.VISIBLE;
            }
        });
        return acting;
    }

    private static void answerPause(int action) {
        PopupWindow pause = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pause.isShowing());
        pause.getContentView().findViewById(action).performClick();
    }

    @Test
    public void pausingOrLeavingWhileThePupilIsRecordedStopsTheMicrophoneTillTheLineIsSaidAgain() {
        Set<Thread> others = microphones(new HashSet<Thread>());
        ActivityController<EngChapterDialogActivity> acting = actAmy();
        // Two microphone threads run while Amy's line is recorded.
        assertEquals(2, microphones(others).size());

        // Opening the pause popup stops both within 100 ms, and continuing starts two again.
        acting.get().findViewById(R.id.iv_pause).performClick();
        Phone.runFor(100);
        assertEquals(0, microphones(others).size());
        answerPause(R.id.tv_action2);
        Phone.runFor(100);
        assertEquals(2, microphones(others).size());

        // Leaving the screen stops them at once; coming back starts two again after 100 ms.
        acting.pause();
        assertEquals(0, microphones(others).size());
        Phone.runFor(100);
        acting.resume();
        Phone.runFor(100);
        assertEquals(2, microphones(others).size());
        acting.pause().stop().destroy();// its timers and recorders run on into the next test otherwise
    }

    @Test
    public void thePausePopupOutlastsATripAwayFromTheApp() {
        Set<Thread> others = microphones(new HashSet<Thread>());
        ActivityController<EngChapterDialogActivity> acting = actAmy();
        // The popup is open when the app is left and when it comes back.
        acting.get().findViewById(R.id.iv_pause).performClick();
        Phone.runFor(100);
        acting.pause();
        Phone.runFor(100);
        acting.resume();
        Phone.runFor(2000);
        // nothing plays on under the popup: Tom's line is not heard again, nor is Amy's recorded
        assertEquals(0, microphones(others).size());
        answerPause(R.id.tv_action2);
        // After continuing, the record panel is still shown and two microphones start again within
        // 100 ms.
        assertEquals(View.VISIBLE, acting.get().findViewById(R.id.lay_record).getVisibility());
        Phone.runFor(100);
        assertEquals(2, microphones(others).size());
        acting.pause().stop().destroy();
    }

    @Test
    public void aRoleMustBeChosenAndIsActedByThePupil() {
        Phone.page(home, "ys_qjdh,9001");
        ActivityController<EngchapterChoiceRuleActivity> controller = open(EngchapterChoiceRuleActivity.class);
        EngchapterChoiceRuleActivity choice = controller.get();
        // With no role chosen, goShow shows a toast and opens nothing.
        choice.findViewById(R.id.tv_goShow).performClick();
        assertEquals("请选择你的角色", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.nextStartedActivity(0));

        // Choosing lay_2 and then lay_1 leaves only the first role ticked.
        choice.findViewById(R.id.lay_2).performClick();
        choice.findViewById(R.id.lay_1).performClick();
        assertEquals(View.VISIBLE, choice.findViewById(R.id.iv_select1).getVisibility());
        assertEquals(View.GONE, choice.findViewById(R.id.iv_select2).getVisibility());
        choice.findViewById(R.id.tv_goShow).performClick();
        EngChapterDialogReadyActivity ready = next(EngChapterDialogReadyActivity.class);
        List<Boolean> me = new ArrayList<Boolean>();
        for (EngChapterDialogDataBean line : lines(ready)) {
            me.add(line.isMe());
        }
        assertEquals("[true, false, true, false]", me.toString());

        // back on the screen, the role is to be chosen again
        controller.pause().resume();
        assertEquals(View.GONE, choice.findViewById(R.id.iv_select1).getVisibility());
        choice.findViewById(R.id.tv_goShow).performClick();
        assertNull(Phone.nextStartedActivity(0));
    }

    @Test
    public void homeworkIsSubmittedAndOnceDoneOpensTheStoredResult() {
        // Homework for task 701, dialog 9002, type 4, status 0.
        Phone.page(home, "ys_zyqjdh,701*9002*4|0");
        EngchapterChoiceRuleActivity choice = next(EngchapterChoiceRuleActivity.class);
        ArrayList<EngChapterDialogDataBean> lines = lines(choice);
        choice.findViewById(R.id.lay_1).performClick();
        choice.findViewById(R.id.tv_goShow).performClick();
        next(EngChapterDialogReadyActivity.class).findViewById(R.id.tv_goDialog).performClick();
        next(EngChapterDialogActivity.class);
        say(lines, "what is in your bag", "can see");

        EngChapterDialogResultActivity result = next(EngChapterDialogResultActivity.class);
        // Homework hides the retest button.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.tv_reTest).getVisibility());
        // The mean of 100 and 40 is 70, which shows B.
        assertEquals("B", Phone.text(result, R.id.tv_sum_mark));
        // Waits until the server has kept the submission.
        waitFor(new Phone.Condition() {
            @Override
            public boolean holds() {
                return stored();
            }
        });
        // The server keeps one entry for each of the pupil's two lines, keyed by line id, with
        // score, answer and recording.
        JsonObject kept = SchoolServer.state().dialogResults.get("3001/701");
        assertEquals(2, kept.size());
        assertEquals(100, kept.getAsJsonObject("900201").get("score").getAsInt());
        JsonObject second = kept.getAsJsonObject("900203");
        assertEquals(40, second.get("score").getAsInt());
        // The answer wraps the missed words in <em>.
        assertEquals("Can <em>I</em> see <em>your</em> <em>pencil</em>?", second.get("answer").getAsString());
        assertTrue(second.get("recording").getAsString().matches("https://records\\.17kouyu\\.com/\\w+\\.mp3"));

        // The same command with status 0 now opens the stored result, since the server holds one.
        Phone.page(home, "ys_zyqjdh,701*9002*4|0");
        EngChapterDialogResultActivity2 done = next(EngChapterDialogResultActivity2.class);
        assertEquals("B", Phone.text(done, R.id.tv_sum_mark));
        ListView list = (ListView) done.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("A", row(list, 0));
        // The stored row shows D with the words that were in <em> in red.
        assertEquals("D I your pencil", row(list, 1));
    }

    @Test
    public void storedResultShowsWhatTheServerKept() throws Exception {
        // Two lines are submitted straight through SubmitEngData with marks 75 and 50; their mean
        // of 62.5 shows C.
        JSONArray scores = new JSONArray()
                .put(new JSONObject().put("id", "900202").put("result", "1").put("score", "75")
                        .put("answer", "A pencil and <em>two</em> books.")
                        .put("recording", "https://records.17kouyu.com/r1.mp3"))
                .put(new JSONObject().put("id", "900204").put("result", "1").put("score", "50")
                        .put("answer", "<em>Sure</em>. Here <em>you</em> are.")
                        .put("recording", "https://records.17kouyu.com/r2.mp3"));
        JSONObject submitted = new JSONObject().put("task_id", "701").put("cid", "9002").put("type_id", "4")
                .put("score_list", scores);
        // Sent with the context of the page inside home.
        ServerRequest.SubmitEngData(Phone.web(home).getContext(), "s/task/study_submit", submitted.toString(), null,
                false, false);
        waitFor(new Phone.Condition() {
            @Override
            public boolean holds() {
                return stored();
            }
        });

        Phone.page(home, "ys_zyqjdh,701*9002*4|1");
        EngChapterDialogResultActivity2 result = next(EngChapterDialogResultActivity2.class);
        // The title is the dialog's name followed by a fixed suffix.
        assertEquals("Unit 2 My school bag情景对话", Phone.text(result, R.id.top_infotxt));
        // The stored rows show B with "two" red, and D with "Sure you" red.
        assertEquals("C", Phone.text(result, R.id.tv_sum_mark));
        ListView list = (ListView) result.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("B two", row(list, 0));
        assertEquals("D Sure you", row(list, 1));
    }

    @Test
    public void theMeanGetsItsStarBand() {
        // Case by case the means are 59.5, 60, 69.5, 70, 79.5, 80 and 100. A mean half a point
        // under 60, 70 or 80 stays in the lower band.
        int[][] marks = {{59, 60}, {60}, {69, 70}, {70}, {79, 80}, {80}, {100}};
        String[] bands = {"D", "C", "C", "B", "B", "A", "A"};
        for (int i = 0; i < marks.length; i++) {
            ArrayList<EngChapterDialogDataBean> lines = new ArrayList<EngChapterDialogDataBean>();
            for (int mark : marks[i]) {
                EngChapterDialogDataBean line = new EngChapterDialogDataBean();
                line.setAudio_text("Hello");
                line.setMark(String.valueOf(mark));
                lines.add(line);
            }
            // An unmarked line is added to every case. The expected bands hold only if it is left
            // out of the mean: counted as 0, {100} would average 50.
            lines.add(new EngChapterDialogDataBean());
            EngChapterDialogRules dialog = new EngChapterDialogRules();
            dialog.setTitle("Unit 1");
            dialog.setSentences(lines);
            EngChapterDialogRulesResult rules = new EngChapterDialogRulesResult();
            rules.setData(dialog);
            // The cast picks the Serializable overload of putExtra; flag 2 is passed with the
            // dialog.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EngChapterDialogResultActivity.class)
                    .putExtra("engChapterDialogRulesResult", (java.io.Serializable) rules).putExtra("flag", 2);
            Activity result = Robolectric.buildActivity(EngChapterDialogResultActivity.class, intent).setup().get();
            assertEquals(bands[i], Phone.text(result, R.id.tv_sum_mark));
        }
    }

    @Test
    public void errorAnswersAreShownAndOpenNothing() {
        Phone.page(home, "ys_qjdh,9999");
        // Waits for the first toast, then checks its text; runUntil's result is not asserted.
        Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.shownToastCount() > 0;
            }
        }, 10000);
        assertEquals("本课没有情景对话", ShadowToast.getTextOfLatestToast());

        // The toast count keeps growing during the test, so this waits for a second toast.
        Phone.page(home, "ys_zyqjdh,701*9002*4|1");
        Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.shownToastCount() > 1;
            }
        }, 10000);
        assertEquals("还没有完成这个作业", ShadowToast.getTextOfLatestToast());
        // Neither error answer opens a screen within 500 ms.
        assertNull(Phone.nextStartedActivity(500));
    }
}
