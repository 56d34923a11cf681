/*
 * Robolectric tests for the English text screens: study, read-after practice and homework, recite
 * practice and homework, and a single-sentence repeat screen. Most tests first sign in against
 * SchoolServer and open MainActivity2 in setUp. They then send page commands such as "ys_kwgd,501"
 * through Phone.page and build the screen from the intent that comes back. Phone.sound registers
 * how long each audio source plays, and the "stub.mic" system property sets the words the
 * microphone hears; tearDown clears it. Helpers read the drawn rows: orange text marks the row
 * being played, and ForegroundColorSpans mark the words shown in red.
 */
package liaoning.tbkt.student.english;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.MainActivity2;
import liaoning.tbkt.student.bean.newBean.EngChapterDetailResult2;
import liaoning.tbkt.student.english.bean.EngChapterDataBean;
import liaoning.tbkt.student.english.bean.EngChapterDatasBean;
import liaoning.tbkt.student.english.bean.EngChapterDetailResult;
import liaoning.tbkt.student.english.bean.EngReciteResultBean;
import liaoning.tbkt.student.english.bean.EngRepeatResultBean;
import liaoning.tbkt.student.english.kewenbeisong.EngChapterReciteActivity;
import liaoning.tbkt.student.english.kewenbeisong.EngChapterReciteReadyActivity;
import liaoning.tbkt.student.english.kewenbeisong.EngChapterReciteResultActivity;
import liaoning.tbkt.student.english.kewenbeisong.EngChapterReciteResultActivity2;
import liaoning.tbkt.student.english.kewengendu.EngChapterRepeatResultActivity;
import liaoning.tbkt.student.english.kewengendu.EngChapterRepeatResultActivity2;
import liaoning.tbkt.student.english.kewengendu.EngChapterRepeatsActivity;
import liaoning.tbkt.student.english.kewengendu.EngChapterStudyActivity;
import liaoning.tbkt.student.english.word.EngChapterRepeatActivity;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnglishTextTest {

    /**
     * Home screen whose page receives the commands sent by page(...); rebuilt in each setUp.
     */
    private MainActivity2 home;

    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
        Phone.signIn();
        // A resource URI is not a file, so sound registers it at the 1000 ms default.
        sound("android.resource://liaoning.tbkt.student/" + R.raw.ding);
        // Built after signing in and registering the sound, so both are in place when the screen
        // starts.
        home = Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this, words set by one test would still be heard by the microphone in the next.
        System.clearProperty("stub.mic");
    }

    /** The device plays an audio file for as long as it lasts (a WAV's length; 1 s for anything else). */
    private static void sound(String source) {
        // The path is read as a WAV: a 44-byte header and then 32 bytes per millisecond. A
        // 64044-byte file gives (64044 - 44) / 32 = 2000 ms.
        File file = new File(source);
        Phone.sound(source, file.isFile() ? (int) ((file.length() - 44) / 32) : 1000);
    }

    /** The page calls appobject.Interactive(str); returns the screen the app opens. */
    private Intent page(String str) {
        return page(str, 10000);
    }

    private Intent page(String str, long ms) {
        // Sends the command to the home page, then waits up to ms for a started screen;
        // errorAnswersOpenNothing relies on getting null when none comes.
        Phone.page(home, str);
        return Phone.nextStartedActivity(ms);
    }

    private static EngChapterDetailResult2 lesson(Intent intent, String extra) {
        // Reads the lesson from the given extra and checks every sentence's audio was downloaded
        // as more than a bare header. Each audio is registered with its real length, so waits on
        // playback match the files.
        EngChapterDetailResult2 lesson = (EngChapterDetailResult2) intent.getSerializableExtra(extra);
        for (EngChapterDetailResult2.DataBean.LessonBean.SentencesBean s : lesson.getData().getLesson().getSentences()) {
            assertTrue(new File(s.getAudio()).length() > 44); // downloaded
            sound(s.getAudio());
        }
        return lesson;
    }

    /** The read-after practice screen once its first sentence has been played to the pupil. */
    private EngChapterRepeatsActivity readAfterFirstSentencePlayed() {
        Intent intent = page("ys_kwgd,501");
        assertEquals(EngChapterRepeatsActivity.class.getName(), intent.getComponent().getClassName());
        lesson(intent, "chapterBean");
        // Final so the anonymous Condition below can read it.
        final EngChapterRepeatsActivity repeats = Robolectric.buildActivity(EngChapterRepeatsActivity.class, intent).setup().get();
        ListView list = (ListView) repeats.findViewById(R.id.listView1);
        // row lays the list out first, so the clicked view is the real child at position 0.
        list.performItemClick(row(list, 0), 0, 0);
        // Waits up to 5000 ms for the first sentence's pause flag, the point at which the helper
        // hands the screen back.
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return repeats.engChapterDataBeans.get(0).isPause();
            }
        }, 5000));
        return repeats;
    }

    private static View row(ListView list, int i) {
        // measure(0, 0) measures unconstrained, and the layout to 1080 x 5000 makes the ListView
        // create its child rows. Unlaid, getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // The list is never scrolled and the layout is tall enough for these lessons, so child
        // index i is adapter position i.
        return list.getChildAt(i);
    }

    @Test
    public void studyShowsTheSentencesAndPlaysThem() {
        Intent intent = page("ys_kwxx,501");
        assertEquals(EngChapterStudyActivity.class.getName(), intent.getComponent().getClassName());
        lesson(intent, "chapterBean");
        Activity study = Robolectric.buildActivity(EngChapterStudyActivity.class, intent).setup().get();
        ListView list = (ListView) study.findViewById(R.id.listView1);
        // Lesson 501 has three sentences.
        assertEquals(3, list.getCount());
        View first = row(list, 0);
        assertEquals("Amy : Good morning, Miss Li.", Phone.text(first, R.id.tv_eng));
        assertEquals("早上好，李老师。", Phone.text(first, R.id.tv_ch));
        // Translations start hidden; tv_close turns them on.
        assertEquals(View.GONE, first.findViewById(R.id.tv_ch).getVisibility());
        study.findViewById(R.id.tv_close).performClick();
        // The row is fetched again after the click, as the list redraws it.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_ch).getVisibility());

        // Tapping row 1 plays only that row: it turns orange, then no row is orange.
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(waitFor(list, 1));
        assertTrue(waitFor(list, -1));
        // Play-all goes through rows 0, 1 and 2 in order and then stops.
        study.findViewById(R.id.iv_allPlay).performClick();
        assertTrue(waitFor(list, 0));
        assertTrue(waitFor(list, 1));
        assertTrue(waitFor(list, 2));
        assertTrue(waitFor(list, -1));
    }

    @Test
    public void readAfterPracticeMarksEachSentenceThenTheWholeText() {
        EngChapterRepeatsActivity repeats = readAfterFirstSentencePlayed();
        final List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> sentences = repeats.engChapterDataBeans;
        ListView list = (ListView) repeats.findViewById(R.id.listView1);
        // Two of the four words of "Good morning, Miss Li." are heard, giving 50; the unsaid
        // "Miss" and "Li" turn red.
        System.setProperty("stub.mic", "Good morning");
        row(list, 0).findViewById(R.id.iv_eng_record).performClick();
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return !sentences.get(0).getTextMark().isEmpty();
            }
        }, 20000));
        // Waits up to 20000 ms for scoring; 2 of 4 words gives "50", shown as grade D.
        assertEquals("50", sentences.get(0).getTextMark());
        View row = row(list, 0);
        assertEquals("D", Phone.text(row, R.id.tv_mark));
        assertEquals(Arrays.asList("Miss", "Li"), red(row));
        // The pupil's own recording is a WAV file; it is registered with its length so that
        // playing it back can finish.
        String recording = sentences.get(0).getMySound();
        assertTrue(new File(recording).length() > 44);
        sound(recording);
        // The photo icon makes dp_photo visible once 100 ms have run.
        row.findViewById(R.id.iv_eng_photo).performClick();
        Phone.runFor(100);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dp_photo).getVisibility());

        // the whole text: each sentence played, then recorded; 3 of 4 words, 4 of 6, 4 of 5
        repeats.findViewById(R.id.bt_confirm).performClick();
        // Each word list is set as the microphone text once its sentence starts playing: 3 of 4
        // gives 75, 4 of 6 gives 67 and 4 of 5 gives 80.
        Intent result = readAll(sentences, "Good morning Miss", "Good morning Amy how", "I am fine thank");
        assertEquals(EngChapterRepeatResultActivity.class.getName(), result.getComponent().getClassName());
        Activity marks = Robolectric.buildActivity(EngChapterRepeatResultActivity.class, result).setup().get();
        ListView rows = (ListView) marks.findViewById(R.id.listView1);
        // 75 shows B, 67 shows C and 80 shows A.
        assertEquals("B", Phone.text(row(rows, 0), R.id.tv_mark));
        assertEquals("C", Phone.text(row(rows, 1), R.id.tv_mark));
        assertEquals("A", Phone.text(row(rows, 2), R.id.tv_mark));
        // In row 1 "how" was said, so only "are" and "you" are red.
        assertEquals(Arrays.asList("are", "you"), red(row(rows, 1)));
        // the mean: (75 + 67 + 80) / 3 = 74
        assertEquals("B", Phone.text(marks, R.id.tv_sum_mark));

        // Retest closes the result screen with result code 1 rather than opening anything.
        marks.findViewById(R.id.tv_reTest).performClick();
        assertTrue(marks.isFinishing());
        assertEquals(1, shadowOf(marks).getResultCode());
    }

    @Test
    public void readAfterHomeworkIsSubmittedAndItsStoredResultShown() {
        // The homework command carries task 701, lesson 501 and type 3, then "|" and a done status
        // of 0.
        Intent intent = page("ys_zykwgd,701*501*3|0");
        assertEquals(EngChapterRepeatsActivity.class.getName(), intent.getComponent().getClassName());
        // The homework command starts the read-after screen with flag 1.
        assertEquals(1, intent.getIntExtra("flag", 0));
        lesson(intent, "chapterBean");
        EngChapterRepeatsActivity repeats = Robolectric.buildActivity(EngChapterRepeatsActivity.class, intent).setup().get();
        repeats.findViewById(R.id.bt_confirm).performClick();
        // Sentences 0 and 2 are said in full; sentence 1 gets 3 of its 6 words, so 50.
        Intent result = readAll(repeats.engChapterDataBeans, "Good morning Miss Li", "Good morning Amy", "I am fine thank you");
        Robolectric.buildActivity(EngChapterRepeatResultActivity.class, result).setup();
        // Gives the submission 2000 ms to reach the server before the stored result is asked for.
        Phone.runFor(2000);

        for (String status : new String[]{"1", "0"}) {
            // the stored result; also when the page still offers the task as not done
            Intent stored = page("ys_zykwgd,701*501*3|" + status);
            assertEquals(EngChapterRepeatResultActivity2.class.getName(), stored.getComponent().getClassName());
            EngRepeatResultBean.DataBean data = ((EngRepeatResultBean) stored.getSerializableExtra("bean")).data;
            assertEquals("A", data.grade); // (100 + 50 + 100) / 3
            assertEquals("D", data.sentences.get(1).mgrade);
            // The server keeps each sentence with its missed words wrapped in <em>.
            assertEquals("Good morning, Amy. <em>How</em> <em>are</em> <em>you</em>?", data.sentences.get(1).text);
            // The pupil's recording is kept as an .mp3 URL on the recordings host.
            assertTrue(data.sentences.get(1).user_audio.matches("https://records\\.17kouyu\\.com/\\w+\\.mp3"));
        }
        // A third request with status 1, this time built into the screen to check what it draws.
        Activity stored = Robolectric.buildActivity(EngChapterRepeatResultActivity2.class,
                page("ys_zykwgd,701*501*3|1")).setup().get();
        ListView rows = (ListView) stored.findViewById(R.id.listView1);
        // The <em> tags are stripped from the shown text, and at 316 the words they wrapped are
        // shown in red.
        assertEquals("Good morning, Amy. How are you?", Phone.text(row(rows, 1), R.id.tv_eng));
        assertEquals(Arrays.asList("How", "are", "you"), red(row(rows, 1)));
        assertEquals("A", Phone.text(stored, R.id.tv_sum_mark));
    }

    @Test
    public void recitePracticeRecordsTheWholeTextAgainstTheTimer() {
        Intent intent = page("ys_kwbs,501");
        assertEquals(EngChapterReciteReadyActivity.class.getName(), intent.getComponent().getClassName());
        lesson(intent, "chapterBean");
        Activity ready = Robolectric.buildActivity(EngChapterReciteReadyActivity.class, intent).setup().get();
        // Lets the ready screen run for 200 ms before skipping to the recite screen.
        Phone.runFor(200);
        ready.findViewById(R.id.tv_skip).performClick();
        Intent recite = Phone.nextStartedActivity(1000);
        // The recite screen is given 9600 ms, twice the sum of the three sentence lengths.
        assertEquals(2 * (1300 + 1900 + 1600), recite.getIntExtra("sumTime", 0));
        // The whole text is said, so the recording covers every sentence.
        System.setProperty("stub.mic", "Good morning Miss Li Good morning Amy How are you I am fine thank you");
        Robolectric.buildActivity(EngChapterReciteActivity.class, recite).setup();
        // No tap ends this recital, so the screen must move on by itself when its timer runs out;
        // it is given up to 30000 ms.
        Intent result = Phone.nextStartedActivity(30000);
        assertEquals(EngChapterReciteResultActivity.class.getName(), result.getComponent().getClassName());
        String recording = ((EngChapterDetailResult2) result.getSerializableExtra("engChapterDetailResult")).getMyReciteSound();
        sound(recording);
        Activity mine = Robolectric.buildActivity(EngChapterReciteResultActivity.class, result).setup().get();
        Phone.runFor(100);
        // tv_time shows the recording's whole seconds as m:ss: its WAV bytes over 32000 per
        // second, truncated. A 320044-byte file gives 10 s, shown as "0:10".
        assertEquals(length((new File(recording).length() - 44) / 32000), Phone.text(mine, R.id.tv_time));
    }

    @Test
    public void reciteHomeworkIsSubmittedAndItsStoredResultShown() {
        // Recite homework: task 702, lesson 501, type 6, not yet done.
        Intent intent = page("ys_zykwbs,702*501*6|0");
        assertEquals(EngChapterReciteReadyActivity.class.getName(), intent.getComponent().getClassName());
        lesson(intent, "chapterBean");
        Activity ready = Robolectric.buildActivity(EngChapterReciteReadyActivity.class, intent).setup().get();
        Phone.runFor(200);
        ready.findViewById(R.id.tv_skip).performClick();
        System.setProperty("stub.mic", "Good morning Miss Li Good morning Amy How are you I am fine thank you");
        Activity recite = Robolectric.buildActivity(EngChapterReciteActivity.class, Phone.nextStartedActivity(1000)).setup().get();
        // After 500 ms of recording, the end button stops the recital early and opens the result.
        Phone.runFor(500);
        recite.findViewById(R.id.iv_end).performClick();
        Intent result = Phone.nextStartedActivity(5000);
        String recording = ((EngChapterDetailResult2) result.getSerializableExtra("engChapterDetailResult")).getMyReciteSound();
        sound(recording);
        Robolectric.buildActivity(EngChapterReciteResultActivity.class, result).setup();
        // Gives the submission 2000 ms to reach the server.
        Phone.runFor(2000);

        Intent stored = page("ys_zykwbs,702*501*6|1");
        assertEquals(EngChapterReciteResultActivity2.class.getName(), stored.getComponent().getClassName());
        EngReciteResultBean.DataBean data = ((EngReciteResultBean) stored.getSerializableExtra("bean")).data;
        // The stored URL is the WAV's file name with ".wav" removed and ".mp3" added.
        String name = new File(recording).getName().replace(".wav", "");
        assertEquals("https://records.17kouyu.com/" + name + ".mp3", data.user_audio);
        sound(data.user_audio);
        Activity mine = Robolectric.buildActivity(EngChapterReciteResultActivity2.class, stored).setup().get();
        Phone.runFor(100);
        // Rounded to the nearest second here, where the practice test truncates.
        long seconds = Math.round((new File(recording).length() - 44) / 32000.0);
        assertEquals(length(seconds), Phone.text(mine, R.id.tv_time));
        // The stored result's rows put the speaker's name before each sentence.
        assertEquals("Miss Li : Good morning, Amy. How are you?",
                Phone.text(row((ListView) mine.findViewById(R.id.listView1), 1), R.id.tv_eng));
    }

    @Test
    public void errorAnswersOpenNothing() {
        // Each bad command opens no screen within 3000 ms and shows the server's message as a
        // toast.
        assertNull(page("ys_kwxx,999", 3000));
        assertEquals("没有这篇课文", ShadowToast.getTextOfLatestToast());
        // SchoolServer was reset in setUp, so this homework has no stored result when status 1 is
        // asked for.
        assertNull(page("ys_zykwgd,701*501*3|1", 3000));
        assertEquals("还没有完成这项作业", ShadowToast.getTextOfLatestToast());
        assertNull(page("ys_zykwbs,702*999*6|0", 3000));
        assertEquals("没有这项作业", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studyStopsARowsTimerWhenTheRowIsDrawnAgain() {
        Intent intent = page("ys_kwxx,501");
        lesson(intent, "chapterBean");
        Activity study = Robolectric.buildActivity(EngChapterStudyActivity.class, intent).setup().get();
        ListView list = (ListView) study.findViewById(R.id.listView1);
        // Laying the list out before counting puts any threads started by the first drawing into
        // the baseline.
        row(list, 0);
        // Timer threads alive now; the row's playback timer must be gone within 3000 ms of the
        // redraw.
        int before = timerThreads();
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(waitFor(list, 1));
        study.findViewById(R.id.tv_close).performClick(); // the translations shown while the sentence plays
        assertTrue(waitFor(list, -1));
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return timerThreads() <= before;
            }
        }, 3000));
    }

    @Test
    public void readAfterRecordingStopsWhenAnotherSentenceIsTapped() {
        EngChapterRepeatsActivity repeats = readAfterFirstSentencePlayed();
        final List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> sentences = repeats.engChapterDataBeans;
        ListView list = (ListView) repeats.findViewById(R.id.listView1);
        System.setProperty("stub.mic", "Good morning");
        // Snapshot of the scorer's files, so the recording started below can be told apart from
        // earlier ones.
        final List<String> before = names(skegn());
        row(list, 0).findViewById(R.id.iv_eng_record).performClick();
        // Waits until a new recording file appears, meaning the microphone has started.
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return added(skegn(), before) != null;
            }
        }, 5000));
        // Tapping another row while recording must stop the recording.
        list.performItemClick(row(list, 1), 1, 1);
        File wav = added(skegn(), before);
        long length = wav.length();
        Phone.runFor(500);
        assertEquals(length, wav.length()); // the microphone is off
        // The tapped sentence gets no mark from the cut-off recording.
        assertEquals("", sentences.get(1).getTextMark());
    }

    @Test
    public void wholeTextReadAfterStartsOneRecordingForASentence() {
        Intent intent = page("ys_kwgd,501");
        lesson(intent, "chapterBean");
        EngChapterRepeatsActivity repeats = Robolectric.buildActivity(EngChapterRepeatsActivity.class, intent).setup().get();
        final List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> sentences = repeats.engChapterDataBeans;
        repeats.findViewById(R.id.bt_confirm).performClick();
        // File count before the whole-text run begins.
        int before = names(skegn()).size();
        // Waits for sentence 0 to start playing and then to stop, which is when it is recorded.
        for (final boolean playing : new boolean[]{true, false}) {
            assertTrue(Phone.runUntil(new Phone.Condition() {
                @Override
                public boolean holds() {
                    return sentences.get(0).isPlaying() == playing;
                }
            }, 10000));
        }
        ListView list = (ListView) repeats.findViewById(R.id.listView1);
        // Three redraws of row 0 while it is being recorded.
        for (int i = 0; i < 3; i++) {
            row(list, 0); // the list drawn again while the pupil reads the sentence
        }
        Phone.runFor(1000);
        // Exactly one new file, so the redraws started no more recordings.
        assertEquals(before + 1, names(skegn()).size());
    }

    @Test
    public void reciteShowsAtOnceAndStopsTheMicrophoneWhenLeft() {
        Intent intent = page("ys_kwbs,501");
        lesson(intent, "chapterBean");
        Activity ready = Robolectric.buildActivity(EngChapterReciteReadyActivity.class, intent).setup().get();
        Phone.runFor(200);
        ready.findViewById(R.id.tv_skip).performClick();
        System.setProperty("stub.mic", "Good morning Miss Li");
        // The recite screen keeps its recordings under external storage in "record".
        File record = new File(Environment.getExternalStorageDirectory(), "record");
        List<String> before = names(record);
        Intent reciting = Phone.nextStartedActivity(1000);
        // The time is read on SystemClock.uptimeMillis, and setup must finish within 3000 ms of
        // it.
        long opened = SystemClock.uptimeMillis();
        ActivityController<EngChapterReciteActivity> recite =
                Robolectric.buildActivity(EngChapterReciteActivity.class, reciting).setup();
        assertTrue(SystemClock.uptimeMillis() - opened < 3000);
        Phone.runFor(300);
        // Leaving the screen: the file found below stops growing, and within 500 ms no screen
        // opens.
        recite.pause();
        File wav = added(record, before);
        long length = wav.length();
        assertNull(Phone.nextStartedActivity(500));
        assertEquals(length, wav.length()); // the microphone is off
        // After coming back, recording goes on, and the end button still reaches the result.
        recite.resume();
        Phone.runFor(300);
        recite.get().findViewById(R.id.iv_end).performClick();
        assertEquals(EngChapterReciteResultActivity.class.getName(),
                Phone.nextStartedActivity(5000).getComponent().getClassName());
    }

    @Test
    public void sentenceRepeatScoresAQuotedSentenceAndShowsTheLatestBadWords() {
        // A chapter built by hand around one sentence with quote marks; its audio path is not a
        // file, so it plays for 1000 ms.
        EngChapterDataBean said = new EngChapterDataBean();
        said.setAudio_text("He says \"Hi\" to Li.");
        said.setAudio("/lesson/hi.mp3");
        sound(said.getAudio());
        EngChapterDatasBean data = new EngChapterDatasBean();
        data.setTitle("Lesson 1");
        data.setSentences(new ArrayList<EngChapterDataBean>(Arrays.asList(said)));
        EngChapterDetailResult chapter = new EngChapterDetailResult();
        chapter.setData(data);
        chapter.setLists(data.getSentences());
        chapter.setStatus("1");
        // handed to the screen in a parcel, as between screens on a device
        Parcel parcel = Parcel.obtain();
        chapter.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        chapter = EngChapterDetailResult.CREATOR.createFromParcel(parcel);
        // Both the status and the quoted text must survive the round trip.
        assertEquals("1", chapter.getStatus());
        assertEquals(said.getAudio_text(), chapter.getLists().get(0).getAudio_text());

        final EngChapterDataBean sentence = chapter.getData().getSentences().get(0);
        // The cast selects the Parcelable overload of putExtra.
        Activity repeat = Robolectric.buildActivity(EngChapterRepeatActivity.class,
                new Intent().putExtra("chapterBean", (Parcelable) chapter)).setup().get();
        ListView list = (ListView) repeat.findViewById(R.id.listView1);
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return sentence.isPlayed();
            }
        }, 5000));
        // Each attempt holds the microphone text, the mark expected and the red words expected.
        // "He says" is 2 of the 5 words He, says, Hi, to, Li, so 40 with "Hi to Li" red. The full
        // sentence gives 100 and no red, so only the latest attempt's bad words are shown.
        for (final String[] attempt : new String[][]{{"He says", "40", "Hi to Li"}, {"He says Hi to Li", "100", ""}}) {
            System.setProperty("stub.mic", attempt[0]);
            row(list, 0).findViewById(R.id.iv_eng_record).performClick();
            assertTrue(Phone.runUntil(new Phone.Condition() {
                @Override
                public boolean holds() {
                    return attempt[1].equals(sentence.getTextMark());
                }
            }, 20000));
            // The red words are joined with single spaces, so no red word gives "".
            assertEquals(attempt[2], String.join(" ", red(row(list, 0))));
        }
    }

    /** Where the speech scorer keeps its recordings. */
    private static File skegn() {
        // The scorer's recording directory in the app's external files.
        return RuntimeEnvironment.getApplication().getExternalFilesDir("skegn");
    }

    private static List<String> names(File dir) {
        // list() returns null when the directory is missing, and an empty list stands in for it
        // then; a snapshot can be taken before any recording exists.
        String[] names = dir.list();
        return names == null ? new ArrayList<String>() : Arrays.asList(names);
    }

    /** The file in dir that was not there before. */
    private static File added(File dir, List<String> before) {
        // Returns the first name, in listing order, that was not in the snapshot, or null when
        // nothing was added.
        for (String name : names(dir)) {
            if (!before.contains(name)) {
                return new File(dir, name);
            }
        }
        return null;
    }

    /** The timer threads running now. */
    private static int timerThreads() {
        int n = 0;
        // Counts live threads whose names start with "Timer-", the default names of
        // java.util.Timer threads.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                n++;
            }
        }
        return n;
    }

    private static String length(long seconds) {
        // Formats seconds as m:ss: 75 gives "1:15" and 5 gives "0:05".
        return seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60;
    }

    /** Lets the whole-text read-after run, the pupil saying said[i] after sentence i; returns the next screen. */
    private Intent readAll(final List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> sentences, String... said) {
        // Sentence i's words are set only once it starts playing, so the recording after its
        // playback hears said[i]. Each sentence gets up to 30000 ms.
        for (int i = 0; i < said.length; i++) {
            final int n = i;
            assertTrue(Phone.runUntil(new Phone.Condition() {
                @Override
                public boolean holds() {
                    return sentences.get(n).isPlaying();
                }
            }, 30000));
            System.setProperty("stub.mic", said[i]);
        }
        // Once the last sentence has been set, waits up to 30000 ms for the result screen.
        return Phone.nextStartedActivity(30000);
    }

    /** The words of a row's sentence shown in red. */
    private static List<String> red(View row) {
        // Plain text without spans yields an empty list; otherwise one entry for each colour span,
        // in the order getSpans returns them.
        CharSequence text = ((TextView) row.findViewById(R.id.tv_eng)).getText();
        List<String> words = new ArrayList<String>();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (ForegroundColorSpan span : spanned.getSpans(0, text.length(), ForegroundColorSpan.class)) {
                words.add(text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
            }
        }
        return words;
    }

    /** The row being played (its text in orange), or -1. */
    private static int playing(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            // 0xFFFF7E45 is an opaque ARGB colour; the first row drawn in it is taken as the one
            // playing.
            if (((TextView) row(list, i).findViewById(R.id.tv_eng)).getCurrentTextColor() == 0xFFFF7E45) {
                return i;
            }
        }
        return -1;
    }

    private static boolean waitFor(final ListView list, final int row) {
        // Polls the playing row for up to 5000 ms; -1 waits until no row is orange.
        return Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return playing(list) == row;
            }
        }, 5000);
    }
}
