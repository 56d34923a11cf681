/*
 * Robolectric tests that drive MainActivity2's web-page bridge. Each test sends a page call such
 * as ys_playaudio or ys_photo and lets simulated time run. It then checks the player, the started
 * activities, files on the sdcard, the test server's records and the JavaScript the app sends back
 * to the XWalkView. A stub microphone is fed through the stub.mic system property, and tearDown
 * clears it. pageGets and scripts read back the scripts the page received.
 */
package liaoning.tbkt.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.VideoView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.Crame.TakePhoteActivity;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.shuxue.VideoAllScreenActivity;
import server.MainApi;
import server.Phone;
import server.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity2's audio, video, recording, speech and photo jobs, the page's part played through appobject. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2MediaTest {

    /**
     * Session token from signIn; the photo tests expect it in the URL the page loads after a
     * hand-in.
     */
    private String token;
    private MainActivity2 home;
    private XWalkView web;

    @Before
    public void setUp() {
        SchoolServer.reset();
        Phone.grantPermissions();
        Phone.useSdcard();
        token = Phone.signIn();
    }

    @After
    public void tearDown() {
        // Cleared after each test so a stubbed microphone does not carry into the next one.
        System.clearProperty("stub.mic");
    }

    private void start() {
        home = Phone.start().get();
        web = Phone.web(home);
    }

    /**
     * Sends a bridge call, then runs 50 of simulated time so its immediate effects are in place
     * before the assertions.
     */
    private void page(String call) {
        Phone.page(home, call);
        Phone.runFor(50);
    }

    /** Lets time pass until the page is given a script starting with prefix; returns it. */
    private String pageGets(final String prefix) {
        // Waits up to 15000 for a matching script. The wait's result is not asserted; a miss is
        // reported by the throw below, with the scripts that did arrive.
        Phone.runUntil(new Phone.Condition() {
            @Override
            public boolean holds() {
                return scripts(prefix) > 0;
            }
        }, 15000);
        // Returns the first matching script, in the order the page received them.
        for (String script : web.getJavascriptCalls()) {
            if (script.startsWith(prefix)) {
                return script;
            }
        }
        throw new AssertionError("the page got no " + prefix + " but " + web.getJavascriptCalls());
    }

    private int scripts(String prefix) {
        int n = 0;
        for (String script : web.getJavascriptCalls()) {
            if (script.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void audioPlaysPausesGoesOnAndTellsThePageWhenItEnds() {
        start();
        String song = "http://files.app.example/audio/song.mp3";
        // Registers a 3000-long sound so the shadow player can play it to completion.
        Phone.sound(song, 3000);
        page("ys_playaudio," + song);
        MediaPlayer player = home.musicPlayer;
        assertEquals(DataSource.toDataSource(song), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        page("ys_playaudiopause");
        assertFalse(player.isPlaying());
        page("ys_playaudiogoon");
        assertTrue(player.isPlaying());
        // When playback ends, the page gets playfinish and the player reference is dropped.
        assertEquals("playfinish();", pageGets("playfinish"));
        assertNull(home.musicPlayer);
    }

    @Test
    public void stoppedAudioDoesNotFinish() {
        start();
        String song = "http://files.app.example/audio/song2.mp3";
        Phone.sound(song, 1000);
        page("ys_playaudio," + song);
        MediaPlayer player = home.musicPlayer;
        // Stopping releases the player, leaving it in state END, and clears the field. No
        // playfinish follows in the next 300.
        page("ys_playaudiostop");
        assertNull(home.musicPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        Phone.runFor(300);
        assertEquals(0, scripts("playfinish"));
    }

    @Test
    public void videoPlaysFullScreenAndThePageIsToldWhenItCompletes() {
        start();
        String video = "http://files.app.example/video/lesson1.mp4";
        page("ys_video," + video);
        Intent intent = Phone.nextStartedActivity(5000);
        assertEquals(VideoAllScreenActivity.class.getName(), intent.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(VideoAllScreenActivity.class, intent).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(video, videoView.getVideoURIString());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());

        // Simulating completion finishes the player screen and tells the page through
        // ys_video_submit.
        videoView.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        assertEquals("ys_video_submit();", pageGets("ys_video_submit"));
    }

    @Test
    public void recordingIsSlicedUploadedAndPutBackTogether() throws Exception {
        // With a 40000 slice size and a recording over 80000, the upload is split into at least
        // three pieces.
        SchoolServer.state().system().addProperty("file_size", 40000);
        System.setProperty("stub.mic", "the quick brown fox jumps over the lazy dog");
        start();
        page("ys_startrecord");
        Phone.runFor(400);
        page("ys_pauserecord");
        page("ys_stoprecord");
        String script = pageGets("reciveUpload(");
        // Strips the reciveUpload(' prefix and the '); suffix, leaving the address the server gave
        // for the joined file.
        String url = script.substring("reciveUpload('".length(), script.length() - "');".length());

        byte[] recording = Files.readAllBytes(new File("/sdcard/recorder.mp3").toPath());
        assertTrue(recording.length > 2 * 40000);
        // The server's stored file must equal the local recording byte for byte, which shows the
        // slices were joined in order.
        assertArrayEquals(recording, MainApi.of(SchoolServer.state()).file(url));
        // Slice files are deleted after the upload.
        assertFalse(new File("/sdcard/1.mp3").exists());
        assertFalse(new File("/sdcard/2.mp3").exists());
    }

    @Test
    public void failedUploadTellsThePageError() {
        // the upload host cannot be reached (a name the phone cannot resolve)
        PreferencesManager.getInstance().putString("apiyw", "https://offline.app.example");
        // A short stub recording whose upload fails. The page gets reciveUpload('error'), and the
        // slice file is still deleted.
        System.setProperty("stub.mic", "hello");
        start();
        page("ys_startrecord");
        Phone.runFor(100);
        page("ys_stoprecord");
        assertEquals("reciveUpload('error');", pageGets("reciveUpload("));
        assertFalse(new File("/sdcard/1.mp3").exists());
    }

    @Test
    public void speechIsTurnedIntoText() {
        // Recognition hears the stub microphone's text and returns it through reciveWord.
        System.setProperty("stub.mic", "今天 天气 很好");
        start();
        page("ys_convert");
        assertEquals("reciveWord('今天 天气 很好');", pageGets("reciveWord("));
    }

    @Test
    public void speechRecognitionErrorTellsThePageError() {
        start();
        // With no stub.mic set, recognition fails and the page gets the error word.
        page("ys_convert");
        assertEquals("reciveWord('error');", pageGets("reciveWord("));
    }

    /**
     * Plays the camera for the photo screen the app started (the picture, or null when the pupil cancels) and
     * hands the photo screen's result back to the home screen.
     */
    private void takePhoto(byte[] picture) throws Exception {
        // The app must have started TakePhoteActivity for a result; that screen in turn starts the
        // system camera for a result.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TakePhoteActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<TakePhoteActivity> take = Robolectric.buildActivity(TakePhoteActivity.class,
                started.intent).setup();
        ShadowActivity.IntentForResult camera = shadowOf(take.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        if (picture != null) {
            // the camera writes where the app's FileProvider (res/xml/file_paths.xml) puts the URI it was given
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals(home.getPackageName() + ".fileprovider", output.getAuthority());
            // The test acts as the camera: it treats the FileProvider URI path after /external/ as
            // relative to external storage and writes the picture there.
            Files.write(new File(Environment.getExternalStorageDirectory(),
                    output.getPath().substring("/external/".length())).toPath(), picture);
        }
        // A null picture is replayed as a cancel.
        shadowOf(take.get()).receiveResult(camera.intent, picture != null ? Activity.RESULT_OK
                : Activity.RESULT_CANCELED, null);
        assertTrue(take.get().isFinishing());
        // Forwards the photo screen's result code and data to home, as the system would.
        shadowOf(home).receiveResult(started.intent, shadowOf(take.get()).getResultCode(),
                shadowOf(take.get()).getResultIntent());
    }

    @Test
    public void photoHomeworkIsUploadedAndHandedIn() throws Exception {
        start();
        // The argument carries 1 and the paper id p501. The server records that id, and the next
        // page URL contains it.
        page("ys_photo,1|p501");
        byte[] picture = "JPEG picture of page 1".getBytes("UTF-8");
        takePhoto(picture);
        assertTrue(Phone.toastShown("上传成功", 10000));
        Phone.runFor(100);
        String xcp = SchoolServer.state().system().getAsJsonObject("hosts").get("vuestuxcps").getAsString();
        // After the upload, the home screen loads the task page on the vuestuxcps host with the
        // paper id and the session token.
        assertEquals(xcp + "/task/parent/p501?tbkt_token=" + token, Phone.lastLoaded(home));

        List<JsonObject> handedIn = MainApi.of(SchoolServer.state()).photos();
        assertEquals(1, handedIn.size());
        assertEquals("p501", handedIn.get(0).get("paper_id").getAsString());
        // The hand-in records the signed-in pupil's user id and the uploaded photo's file, whose
        // bytes must match the picture.
        assertEquals(3001, handedIn.get(0).get("user_id").getAsInt());
        assertArrayEquals(picture, MainApi.of(SchoolServer.state()).file(handedIn.get(0).get("photo").getAsString()));
    }

    @Test
    public void photoHandInShowsTheServersRefusalAndCancelSendsNothing() throws Exception {
        start();
        page("ys_photo,1|p502");
        // Cancelling the camera sends no upload, so no toast appears.
        takePhoto(null);
        Phone.runFor(300);
        assertNull(ShadowToast.getTextOfLatestToast());

        // With an unknown token the server refuses the hand-in: its message is toasted, nothing is
        // recorded, and the page still opens with that token.
        page("ys_settoken,expired");
        page("ys_photo,1|p502");
        takePhoto("picture".getBytes("UTF-8"));
        assertTrue(Phone.toastShown("请先登录", 10000));
        assertTrue(MainApi.of(SchoolServer.state()).photos().isEmpty());
        Phone.runFor(100);
        assertTrue(Phone.lastLoaded(home).endsWith("/task/parent/p502?tbkt_token=expired"));
    }
}
