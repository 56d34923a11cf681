/*
 * Robolectric tests that drive the English word study and homework screens end to end, from the
 * home screen to the server record. Each test builds its own MainActivity2 and hands Phone.page a
 * call string. It then follows every screen the app starts through next(), which steps the main
 * looper until an intent is queued and opens the target from a parcelled copy of that intent.
 * Pupil input is faked in three ways: the "stub.mic" system property gives spoken text,
 * ShadowMediaPlayer gets audio lengths from a media info provider, and clicks, typing and touch
 * events are dispatched on views. Assertions read screen texts, result list columns through
 * column(), and what WordApi.submitted finds in SchoolServer.state() for user 3001, a task and a
 * type.
 */
package liaoning.tbkt.student.english.word;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.utils.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.EngWordStudyActivity;
import liaoning.tbkt.student.activity.MainActivity2;
import liaoning.tbkt.student.application.MyApplication;
import liaoning.tbkt.student.bean.newBean.EngWordDataBean;
import liaoning.tbkt.student.bean.newBean.EngWordDataResult;
import server.Phone;
import server.SchoolServer;
import server.WordApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests share only what setUp installs; each test opens a fresh home screen, so no activity
 * outlives its test.
 */
@RunWith(RobolectricTestRunner.class)
public class EngWordTest {

    /**
     * Runs before each test, so every test starts with a reset server, granted permissions, a
     * signed-in pupil and no spoken text.
     */
    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
        Phone.signIn();
        // System properties live for the whole JVM, so text a former test left in "stub.mic" would
        // otherwise be heard by the next recording.
        System.clearProperty("stub.mic");
        // the device's part: it plays the WAV files the app has on storage and its own raw sound for as long as they last
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // The application context gives the package name for the raw resource URI and the
                // resources to open it.
                Context app = RuntimeEnvironment.getApplication();
                try {
                    // listFiles returns null when downTemp does not exist, which the next line
                    // turns into an empty loop.
                    File[] files = new File(FileUtils.getSDCardPath(), "downTemp").listFiles();
                    for (File file : files == null ? new File[0] : files) {
                        // Each downloaded file is compared with the requested source through
                        // DataSource, so only the exact path matches; its length comes from its
                        // WAV header, and it gets a zero preparation delay.
                        if (source.equals(DataSource.toDataSource(file.getPath()))) {
                            return new ShadowMediaPlayer.MediaInfo(wavMs(new FileInputStream(file)), 0);
                        }
                    }
                    // The ding sound is requested as an android.resource URI built from the
                    // package name and the resource id, so it is matched the same way.
                    if (source.equals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.ding))) {
                        return new ShadowMediaPlayer.MediaInfo(wavMs(app.getResources().openRawResource(R.raw.ding)), 0);
                    }
                } catch (IOException e) {
                    // A header that cannot be read fails the test at once instead of giving the
                    // player a made-up length.
                    throw new IllegalStateException(e);
                }
                // Any other source gets no media info from this provider.
                return null;
            }
        });
    }

    /**
     * Study unit 401: checks the first word's fields, plays its audio, scores two recordings on
     * two words, then returns to the first word to see that its score was kept.
     */
    @Test
    public void studyWords() {
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        Phone.page(home.get(), "ys_dcxx,401");
        final EngWordStudyActivity study = next(home, EngWordStudyActivity.class).get();
        assertEquals("Unit 1 Hello单词学习", Phone.text(study, R.id.top_infotxt));
        assertEquals("hello", Phone.text(study, R.id.word_text));
        assertEquals("həˈləʊ", Phone.text(study, R.id.phonetic_tv));
        assertEquals("你好", Phone.text(study, R.id.word_trans_tv));
        assertEquals("Hello, I'm Li Ming.", Phone.text(study, R.id.lesson_tv));
        assertEquals("Hello, Miss Wang.", Phone.text(study, R.id.example_tv));

        final ImageView play = (ImageView) study.findViewById(R.id.word_play_btn);
        play.performClick();
        // Right after the click the button shows the pause icon; the wait below passes only once
        // playback has ended and the play icon is back, within 5000 ms.
        assertEquals(R.mipmap.xxinzanting, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(play.getDrawable()).getCreatedFromResId() == R.mipmap.bofang_new;
            }
        }, 5000));

        record(study, "hello", "本次得分：A");
        // A negative dx drags the finger from x 500 to 100, which moves on to the next word.
        swipe(study, -400);
        assertEquals("goodbye", Phone.text(study, R.id.word_text));
        record(study, "good night", "本次得分：D");
        RecyclerView list = (RecyclerView) study.findViewById(R.id.id_recyclerview_horizontal);
        // The top word list holds one chip per word; tapping chip 0 goes back to "hello".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_word_text).performClick();
        Phone.runFor(100);
        assertEquals("hello", Phone.text(study, R.id.word_text));
        // The score shown is the A recorded for "hello" earlier, not the D of the word just left.
        assertEquals("本次得分：A", Phone.text(study, R.id.score_tv));
    }

    /**
     * Read-aloud homework 801: the pupil says "hello", "goodbye" and "evening" for hello, goodbye
     * and morning, giving marks A, A, D and the overall mark C.
     */
    @Test
    public void homeworkReadAloud() {
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        ActivityController<EngWordReadResultActivity> result = readAloud(home, "hello", "goodbye", "evening");
        assertEquals("Unit 1 Hello单词测认读", Phone.text(result.get(), R.id.top_infotxt));
        assertEquals("A A D", column(result.get(), R.id.tv_mark));
        assertEquals("C", Phone.text(result.get(), R.id.tv_sum_mark));

        // Task 801 and type 1 are the numbers in the read-aloud call string and in readAloud's
        // submitted call.
        JsonObject kept = WordApi.submitted(SchoolServer.state(), 3001, 801, 1);
        JsonArray words = kept.getAsJsonArray("words");
        // The missed word is stored as "<em>morning</em>" with score 0, while each correct word
        // keeps its plain text and 100.
        String[] answers = {"hello", "goodbye", "<em>morning</em>"};
        int[] scores = {100, 100, 0};
        for (int i = 0; i < 3; i++) {
            JsonObject word = words.get(i).getAsJsonObject();
            assertEquals(answers[i], word.get("user_answer").getAsString());
            assertEquals(scores[i], word.get("score").getAsInt());
            // Every word carries a recording URL of this pattern: an mp3 named by word characters.
            assertTrue(word.get("user_audio").getAsString().matches("http://cloud\\.chivox\\.com/\\w+\\.mp3"));
        }
        assertEquals("C", kept.get("grade").getAsString());

        // done: the task opens the stored result
        back(result, home);
        // The same call with "|0" now leads straight to the stored result screen,
        // EngWordReadResultActivity2, instead of the word selection screen.
        Phone.page(home.get(), "ys_zydccrd,801*401*1|0");
        next(home, EngWordReadResultActivity2.class);
    }

    /**
     * Spelling homework 802: "goodby" for goodbye is stored with result 2, correct words with
     * result 1, and the overall mark is C.
     */
    @Test
    public void homeworkSpelling() {
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        ActivityController<EngWordWriteResultActivity> result = spell(home, "ys_zydcctx,802*401*2|0", "hello", "goodby", "morning");
        assertEquals("Unit 1 Hello单词测听写", Phone.text(result.get(), R.id.top_infotxt));
        assertEquals("hello goodby morning", column(result.get(), R.id.answer_tv));
        assertEquals("C", Phone.text(result.get(), R.id.tv_sum_mark));
        JsonArray words = WordApi.submitted(SchoolServer.state(), 3001, 802, 2).getAsJsonArray("words");
        assertEquals("goodby", words.get(1).getAsJsonObject().get("user_answer").getAsString());
        assertEquals(2, words.get(1).getAsJsonObject().get("result").getAsInt());
        assertEquals(1, words.get(2).getAsJsonObject().get("result").getAsInt());
    }

    /**
     * After each homework is done, calling it with "|1" opens the stored result screens; their
     * titles carry only the unit name.
     */
    @Test
    public void storedResults() {
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        back(readAloud(home, "hello", "goodbye", "evening"), home);
        Phone.page(home.get(), "ys_zydccrd,801*401*1|1");
        ActivityController<EngWordReadResultActivity2> read = next(home, EngWordReadResultActivity2.class);
        assertEquals("Unit 1 Hello", Phone.text(read.get(), R.id.top_infotxt));
        assertEquals("hello goodbye morning", column(read.get(), R.id.tv_eng));
        assertEquals("A A D", column(read.get(), R.id.tv_mark));
        assertEquals("C", Phone.text(read.get(), R.id.tv_sum_mark));

        back(read, home);
        back(spell(home, "ys_zydcctx,802*401*2|0", "hello", "goodby", "morning"), home);
        Phone.page(home.get(), "ys_zydcctx,802*401*2|1");
        EngWordWriteResultActivity2 write = next(home, EngWordWriteResultActivity2.class).get();
        assertEquals("Unit 1 Hello", Phone.text(write, R.id.top_infotxt));
        assertEquals("hello goodby morning", column(write, R.id.answer_tv));
        // The judge column is read from each row's background icon, so right and wrong are the
        // names column() gives those icons.
        assertEquals("right wrong right", column(write, R.id.judge_tv));
        assertEquals("C", Phone.text(write, R.id.tv_sum_mark));
    }

    /**
     * Unit 402 with multi-word phrases: the expected marks pair 3 of 4 words with B, 2 of 4 with
     * D, 4 of 5 with A and 3 of 5 with C.
     */
    @Test
    public void starsByScoreBands() {
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        Phone.page(home.get(), "ys_dcxx,402");
        EngWordStudyActivity study = next(home, EngWordStudyActivity.class).get();
        // Each word is recorded twice and only the latest score is shown; a swipe moves to the
        // second phrase.
        assertEquals("thank you very much", Phone.text(study, R.id.word_text));
        record(study, "thank you very", "本次得分：B");
        record(study, "thank you", "本次得分：D");
        swipe(study, -400);
        assertEquals("nice to meet you too", Phone.text(study, R.id.word_text));
        record(study, "nice to meet you", "本次得分：A");
        record(study, "nice to meet", "本次得分：C");
    }

    /**
     * Extra spaces around and inside an answer are shown collapsed and still count as right;
     * "Nice" with a capital N counts as wrong and is stored with result 2.
     */
    @Test
    public void spellingIsRightOnlyAsWritten() {
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        EngWordWriteResultActivity result = spell(home, "ys_zydcctx,803*402*2|0",
                " thank you  very much ", "Nice to meet you too", "see you later").get();
        assertEquals("thank you very much Nice to meet you too see you later", column(result, R.id.answer_tv));
        assertEquals("right wrong right", column(result, R.id.judge_tv));
        assertEquals("C", Phone.text(result, R.id.tv_sum_mark));
        JsonArray words = WordApi.submitted(SchoolServer.state(), 3001, 803, 2).getAsJsonArray("words");
        assertEquals(2, words.get(1).getAsJsonObject().get("result").getAsInt());
    }

    /**
     * Unit 499 makes the app show a toast that the unit has no words; after a further 500 ms of
     * app time no screen has been started.
     */
    @Test
    public void serverErrorIsShownAndNothingOpens() {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Phone.page(home, "ys_dcxx,499");
        assertTrue(Phone.toastShown("该单元没有单词", 10000));
        Phone.runFor(500);
        // getNextStartedActivity takes the queued intent if there is one, so null here means
        // nothing was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * A tap on the next word while "hello" is still being scored must not move the score onto
     * "goodbye".
     */
    @Test
    public void scoreStaysOnTheWordRecorded() {
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        Phone.page(home.get(), "ys_dcxx,401");
        final EngWordStudyActivity study = next(home, EngWordStudyActivity.class).get();
        Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                // Recording is pressed only once the app's recorder exists, as in record().
                return ((MyApplication) study.getApplication()).aiEngineUtils.recorder != null;
            }
        }, 5000);
        System.setProperty("stub.mic", "hello");
        study.findViewById(R.id.word_record_btn).performClick();
        // while "hello" is being scored the pupil taps the next word
        RecyclerView list = (RecyclerView) study.findViewById(R.id.id_recyclerview_horizontal);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.top_word_text).performClick();
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                // The record button is enabled again once scoring has finished.
                return study.findViewById(R.id.word_record_btn).isEnabled();
            }
        }, 10000));
        assertEquals("goodbye", Phone.text(study, R.id.word_text));
        // The label with no mark after it means "goodbye" has no score of its own.
        assertEquals("本次得分：", Phone.text(study, R.id.score_tv));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_word_text).performClick();
        Phone.runFor(100);
        assertEquals("本次得分：A", Phone.text(study, R.id.score_tv));
    }

    /**
     * Back on the loading screen finishes it, and no screen follows within 4000 ms of real
     * waiting.
     */
    @Test
    public void backKeyStopsTheCountdown() {
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        Phone.page(home.get(), "ys_zydccrd,801*401*1|0");
        ActivityController<EngWordSeclectActivity_having> select = next(home, EngWordSeclectActivity_having.class);
        select.get().findViewById(R.id.complete_btn).performClick();
        ActivityController<EngLoadingActivity_having_new> loading = next(select, EngLoadingActivity_having_new.class);
        loading.get().onBackPressed();
        assertTrue(loading.get().isFinishing());
        assertEquals(null, started(4000));
    }

    /**
     * Every source is given a length of 600000 ms, so each word's time ends before its plays do;
     * text left in the field when time runs out must be kept as that word's answer.
     */
    @Test
    public void spellingAnswersStayWithTheirWordsWhenTheAudioOutlastsItsTime() {
        // the device's part: each word's audio is long (or slow to load), its three plays outlast the word's 20 s
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(600000, 0);
            }
        });
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        ActivityController<EngWordWriteActivity_having> screen = dictation(home, "ys_zydcctx,802*401*2|0");
        EngWordWriteActivity_having write = screen.get();
        ((EditText) write.findViewById(R.id.write_ed)).setText("hello");
        // the first word's time ends: the second word
        assertTrue(Phone.runUntil(shows(write, R.id.pro_tv, "2/3"), 25000));
        confirm(write, "goodbye");
        ((EditText) write.findViewById(R.id.write_ed)).setText("morning");
        // the last word's time ends: the result
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                // peekNextStartedActivity leaves the intent queued, so next() below can still take
                // it.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        }, 25000));
        EngWordWriteResultActivity result = next(screen, EngWordWriteResultActivity.class).get();
        // Waits until the result for task 802, type 2 reaches the server before reading the result
        // screen.
        submitted(802, 2);
        assertEquals("hello goodbye morning", column(result, R.id.answer_tv));
        // All three answers match their words, so the overall mark is A.
        assertEquals("A", Phone.text(result, R.id.tv_sum_mark));
    }

    @Test
    public void spellingAnswersStayWithTheirWordsWhenConfirmedOrEndedEarly() {
        // Words confirmed early, or ended by the pupil during the last word's second play, keep
        // their typed answers in word order.
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        ActivityController<EngWordWriteActivity_having> screen = dictation(home, "ys_zydcctx,802*401*2|0");
        final EngWordWriteActivity_having write = screen.get();
        confirm(write, "hello");
        // the second word confirmed while its audio is still loading
        confirm(write, "goodbye");
        // the pupil ends while the last word still plays
        assertTrue(Phone.runUntil(shows(write, R.id.times_tv, "第2遍/共3遍"), 10000));
        ((EditText) write.findViewById(R.id.write_ed)).setText("morning");
        // The end button ends the dictation with the third word's text still in the field.
        write.findViewById(R.id.end_btn).performClick();
        EngWordWriteResultActivity result = next(screen, EngWordWriteResultActivity.class).get();
        submitted(802, 2);
        assertEquals("hello goodbye morning", column(result, R.id.answer_tv));
    }

    /**
     * Ending during the first word submits only that word; its doubled space is shown collapsed
     * and is still right.
     */
    @Test
    public void spellingEndedOnTheFirstWord() {
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        ActivityController<EngWordWriteActivity_having> screen = dictation(home, "ys_zydcctx,803*402*2|0");
        ((EditText) screen.get().findViewById(R.id.write_ed)).setText("thank you  very much");
        screen.get().findViewById(R.id.end_btn).performClick();
        EngWordWriteResultActivity result = next(screen, EngWordWriteResultActivity.class).get();
        submitted(803, 2);
        assertEquals("thank you very much", column(result, R.id.answer_tv));
        assertEquals("right", column(result, R.id.judge_tv));
    }

    /**
     * Both result screen classes are opened straight from an intent built by spelt(), without
     * going through the homework.
     */
    @Test
    public void spellingResultScreens() {
        // a kept result opened on either result screen: its title alone, every word and the mark
        for (Class<? extends Activity> type : Arrays.asList(EngWordWriteResultActivity_having.class, EngWordWriteResultActivity.class)) {
            // The flag is the string "queryResult" here, so the screens show a kept result; setup
            // runs create, start and resume.
            Activity screen = Robolectric.buildActivity(type, spelt(type, "queryResult")).setup().get();
            assertEquals("Unit 1 Hello", Phone.text(screen, R.id.top_infotxt));
            // Both words were written as "hello", so the first is right and the second wrong,
            // giving D.
            assertEquals("right wrong", column(screen, R.id.judge_tv));
            assertEquals("D", Phone.text(screen, R.id.tv_sum_mark));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_sum_mark).getVisibility());
        }
        // homework just done (flag 1): the screen opens and hands the result in
        Activity done = Robolectric.buildActivity(EngWordWriteResultActivity_having.class,
                spelt(EngWordWriteResultActivity_having.class, 1)).setup().get();
        // With the Integer flag 1 the title gets the dictation suffix, as after a homework just
        // done.
        assertEquals("Unit 1 Hello单词测听写", Phone.text(done, R.id.top_infotxt));
    }

    /** Opens a spelling homework's dictation and starts it: the first word plays. */
    private ActivityController<EngWordWriteActivity_having> dictation(ActivityController<MainActivity2> home, String call) {
        // Goes from the call through the selection screen and the loading screen to the dictation
        // screen, then presses start.
        Phone.page(home.get(), call);
        ActivityController<EngWordSeclectActivity_having> select = next(home, EngWordSeclectActivity_having.class);
        select.get().findViewById(R.id.complete_btn).performClick();
        ActivityController<EngWordWriteActivity_having> screen = next(next(select, EngLoadingActivity_having_new.class),
                EngWordWriteActivity_having.class);
        screen.get().findViewById(R.id.word_start_btn).performClick();
        // "第1遍/共3遍" is the first of three plays of the first word; the dictation is returned once
        // it shows.
        assertTrue(Phone.runUntil(shows(screen.get(), R.id.times_tv, "第1遍/共3遍"), 10000));
        return screen;
    }

    /** Each view is shown whole inside the screen. */
    private static void onScreen(Activity screen, int... ids) {
        // One buffer is reused for each view's window position.
        int[] at = new int[2];
        for (int id : ids) {
            View view = screen.findViewById(id);
            view.getLocationInWindow(at);
            // A view must have a height and its bottom edge must lie within the decor view; a
            // collapsed view or one pushed below the window fails.
            assertTrue(view.getHeight() > 0 && at[1] + view.getHeight() <= screen.getWindow().getDecorView().getHeight());
        }
    }

    private static void confirm(Activity write, String typed) {
        ((EditText) write.findViewById(R.id.write_ed)).setText(typed);
        // The confirm button takes whatever text is in the field at that moment.
        write.findViewById(R.id.write_confirm_btn).performClick();
    }

    private static Phone.Condition shows(final Activity screen, final int id, final String text) {
        // The condition is checked again on each poll, so it sees the text whenever the screen
        // changes it.
        return new Phone.Condition() {
            @Override
            public boolean holds() {
                return text.equals(Phone.text(screen, id));
            }
        };
    }

    /** A spelling result screen's intent: unit 1, "hello" written for hello and goodbye, and the flag. */
    private static Intent spelt(Class<?> type, Serializable flag) {
        // Both words are written as "hello", so a screen that judges them shows right for hello
        // and wrong for goodbye.
        EngWordDataResult unit = new EngWordDataResult();
        unit.setTitle("Unit 1 Hello");
        ArrayList<EngWordDataBean> words = new ArrayList<EngWordDataBean>();
        for (String text : new String[]{"hello", "goodbye"}) {
            EngWordDataBean word = new EngWordDataBean();
            word.setWord(text);
            word.setDictate_str("hello");
            words.add(word);
        }
        // The flag's type decides the screen's mode in these tests: the String "queryResult" for a
        // kept result and the Integer 1 for homework just done.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("bean", unit).putExtra("list", words)
                .putExtra("flag", flag);
    }

    private ActivityController<EngWordReadResultActivity> readAloud(ActivityController<MainActivity2> home, String... said) {
        // Read-aloud always uses task 801; said needs at least three entries, one per word.
        Phone.page(home.get(), "ys_zydccrd,801*401*1|0");
        ActivityController<EngWordSeclectActivity_having> select = next(home, EngWordSeclectActivity_having.class);
        select.get().findViewById(R.id.complete_btn).performClick();
        ActivityController<EngLoadingActivity_having_new> loading = next(select, EngLoadingActivity_having_new.class);
        final ActivityController<EngWordReadActivity_having> read = next(loading, EngWordReadActivity_having.class);
        // The word text and the start button must be fully inside the window before the test
        // presses them.
        onScreen(read.get(), R.id.word_read_text, R.id.word_start_btn);
        final String[] words = {"hello", "goodbye", "morning"};
        // The first spoken text is set before start, since the first recording begins right after
        // it.
        System.setProperty("stub.mic", said[0]);
        read.get().findViewById(R.id.word_start_btn).performClick();
        for (int i = 0; i < words.length; i++) {
            final String word = words[i];
            // word i shown and its recording started: what the pupil says next is for the next word
            assertTrue(Phone.runUntil(new Phone.Condition() {
                @Override
                public boolean holds() {
                    return word.equals(Phone.text(read.get(), R.id.word_read_text))
                            && ((MyApplication) read.get().getApplication()).aiEngineUtils.recorder.isRunning();
                }
            }, 15000));
            // Guards the last word, which has no following text to set.
            if (i + 1 < words.length) {
                System.setProperty("stub.mic", said[i + 1]);
            }
        }
        // the last word said, the pupil ends
        Phone.runFor(300);
        read.get().findViewById(R.id.end_btn).performClick();
        ActivityController<EngWordReadResultActivity> result = next(read, EngWordReadResultActivity.class);
        // The result screen submits the answers; the helper returns only once task 801, type 1 is
        // on the server.
        submitted(801, 1);
        return result;
    }

    /**
     * typed needs one entry per word; each is typed and confirmed once the expected play count
     * shows.
     */
    private ActivityController<EngWordWriteResultActivity> spell(ActivityController<MainActivity2> home, String call, String... typed) {
        Phone.page(home.get(), call);
        ActivityController<EngWordSeclectActivity_having> select = next(home, EngWordSeclectActivity_having.class);
        select.get().findViewById(R.id.complete_btn).performClick();
        ActivityController<EngLoadingActivity_having_new> loading = next(select, EngLoadingActivity_having_new.class);
        ActivityController<EngWordWriteActivity_having> screen = next(loading, EngWordWriteActivity_having.class);
        final EngWordWriteActivity_having write = screen.get();
        onScreen(write, R.id.write_ed, R.id.write_confirm_btn, R.id.word_start_btn);
        write.findViewById(R.id.word_start_btn).performClick();
        for (int i = 0; i < typed.length; i++) {
            // The first word is confirmed on its third play and every later word on its second.
            final String times = i == 0 ? "第3遍/共3遍" : "第2遍/共3遍";
            assertTrue(Phone.runUntil(new Phone.Condition() {
                @Override
                public boolean holds() {
                    return times.equals(Phone.text(write, R.id.times_tv));
                }
            }, 10000));
            ((EditText) write.findViewById(R.id.write_ed)).setText(typed[i]);
            write.findViewById(R.id.write_confirm_btn).performClick();
        }
        ActivityController<EngWordWriteResultActivity> result = next(screen, EngWordWriteResultActivity.class);
        // The task id is the text between the comma and the first '*', e.g.
        // "ys_zydcctx,802*401*2|0" gives 802; the type is always 2 here.
        submitted(Integer.parseInt(call.substring(call.indexOf(',') + 1, call.indexOf('*'))), 2);
        return result;
    }

    /** Waits for the result screen's submission to reach the server. */
    private static void submitted(final int task, final int type) {
        // Polls the server state for user 3001 for up to 10000 ms; a result that never arrives
        // fails the test.
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return WordApi.submitted(SchoolServer.state(), 3001, task, type) != null;
            }
        }, 10000));
    }

    /** The texts of a view in each row of a result screen's list. */
    private static String column(Activity screen, int id) {
        // Every result screen read here keeps its rows in listView1.
        ListView list = (ListView) screen.findViewById(R.id.listView1);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index, so rows
            // outside the visible area are read too.
            View row = list.getAdapter().getView(i, null, list);
            View view = row.findViewById(id);
            // A TextView gives its text; any other view is named by its background icon, zhengque
            // as "right" and any other icon as "wrong". Rows are joined by single spaces, e.g.
            // three marks give "A A D".
            texts.append(i == 0 ? "" : " ").append(view instanceof TextView ? ((TextView) view).getText()
                    : shadowOf(view.getBackground()).getCreatedFromResId() == R.mipmap.zhengque ? "right" : "wrong");
        }
        return texts.toString();
    }

    private static void back(ActivityController<?> screen, ActivityController<?> home) {
        // The child screen is closed for good and the home screen comes back to the front, as
        // after a finished screen.
        screen.pause().stop().destroy();
        home.restart().resume();
    }

    private void record(final Activity screen, String said, final String score) {
        Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                // Waits up to 5000 ms for the recorder; the wait's result is not checked, so the
                // press below happens either way.
                return ((MyApplication) screen.getApplication()).aiEngineUtils.recorder != null;
            }
        }, 5000);
        // The spoken text is set before the press, so the recording started by the click hears it.
        System.setProperty("stub.mic", said);
        screen.findViewById(R.id.word_record_btn).performClick();
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                // The score label must show the expected mark within 10000 ms.
                return score.equals(Phone.text(screen, R.id.score_tv));
            }
        }, 10000));
    }

    private static void swipe(Activity screen, int dx) {
        View view = screen.findViewById(R.id.word_layout);
        // All three events share one down time t, with move and up following 10 and 20 ms later.
        long t = SystemClock.uptimeMillis();
        // DOWN at (500, 300), MOVE to halfway, UP at 500 + dx; for dx -400 the finger passes x 300
        // and lifts at 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500 + dx / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500 + dx, 300, 0));
        // Lets the swipe's effects run for 100 ms of app time.
        Phone.runFor(100);
    }

    /** The screen the app starts next, opened as the phone does (the one before paused, and closed if finishing). */
    private static <T extends Activity> ActivityController<T> next(ActivityController<?> before, Class<T> type) {
        // Up to 15000 ms of real waiting; with no intent the assert compares the expected class
        // name with null and fails.
        Intent intent = started(15000);
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        // The screen that started the next one is paused and stopped, and destroyed only if it
        // called finish.
        before.pause().stop();
        if (before.get().isFinishing()) {
            before.destroy();
        }
        // The new screen gets the copied intent and runs through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Lets time pass, one task of the main thread at a time, until the app starts a screen; the intent is taken
     * at once as the new screen gets it: a copy, as on a device (where it crosses to the system).
     */
    private static Intent started(long ms) {
        // The application shadow queues started intents, and the main looper shadow runs the app's
        // posted tasks.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The limit is in real time, not app time.
        long end = System.currentTimeMillis() + ms;
        // When tasks are pending one runs; when the looper is idle the test sleeps 10 ms and moves
        // the app clock on 100 ms so delayed tasks come due. A 15000 ms limit therefore allows at
        // most about 1500 idle steps, or about 150 s of app time.
        while (app.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            if (!main.isIdle()) {
                ShadowLooper.runMainLooperOneTask();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            }
        }
        // Taking the intent removes it from the queue, so a later call waits for the next start.
        Intent intent = app.getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Writing and reading the intent through a Parcel builds new extras, so the new screen
        // cannot share objects with the screen that sent them.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is returned to the pool once the copy is made.
        parcel.recycle();
        return delivered;
    }

    /** A WAV file's length in milliseconds (from its 44-byte header). */
    private static int wavMs(InputStream in) throws IOException {
        // A single read must fill the whole header; a shorter read throws, and the stream is
        // closed either way.
        byte[] h = new byte[44];
        try {
            if (in.read(h) != 44) {
                throw new IOException("not a WAV file");
            }
        } finally {
            in.close();
        }
        // Byte rate, little-endian at offsets 28 to 31; the top byte is widened to long so a high
        // bit cannot make the value negative.
        long byteRate = (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (long) (h[31] & 0xff) << 24;
        // Data size at offsets 40 to 43, which holds only when the data chunk directly follows a
        // 16-byte fmt chunk.
        long bytes = (h[40] & 0xff) | (h[41] & 0xff) << 8 | (h[42] & 0xff) << 16 | (long) (h[43] & 0xff) << 24;
        // Length is bytes × 1000 / byte rate, e.g. 88200 bytes at 44100 bytes per second gives
        // 2000 ms; a zero byte rate throws ArithmeticException.
        return (int) (bytes * 1000 / byteRate);
    }
}
