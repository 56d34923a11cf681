/*
 * Shows the result of a text-recitation exercise: the chapter's sentences with their translations
 * in a list, the length of the student's recording, and a toggle that plays or stops that
 * recording. The result object arrives as a serialized intent extra. initView must run before
 * initVariable, because initVariable fills the views that initView finds. A single Player drives
 * playback: its prepared callback only measures the length on the first preparation and starts
 * playback on later ones, while isPlaying keeps the icon and the toggle in step. When the intent's
 * flag is 1, the first recording is also submitted one second after start-up.
 */
package liaoning.tbkt.student.english.kewenbeisong;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.api.ServerRequest;
import liaoning.tbkt.student.application.AppManager;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.newBean.EngChapterDetailResult2;
import liaoning.tbkt.student.bean.newBean.ResultBean;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.view.CircleImageView;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

import pl.droidsonroids.gif.GifImageView;

/**
 * 背诵结果显示
 *
 */
public class EngChapterReciteResultActivity extends BaseActivity implements View.OnClickListener {

    private MarqueeTextView top_infotxt;
    private TextView tv_time;
    private TextView tv_reTest;
    private ListView listView1;
    private CircleImageView iv_myPhoto;
    private RelativeLayout lay_play;
    private GifImageView iv_play;
    /**
     * Static, so its value outlives this instance: initView reads whatever an earlier launch left
     * here (or -1), and initVariable then overwrites it from the intent, defaulting to 2.
     */
    public static int flag = -1;
    private TextView tv_title;
    private EngChapterDetailResult2 engChapterDetailResult;
    private KJBitmap kjBitmap = null;
    private Player player;
    private long sumTime = 0;
    /**
     * Replaced in initVariable by the result's sentence list; both the adapter and uploadResult
     * read from it.
     */
    private List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> engChapterDataBeans = new ArrayList<>();
    /**
     * Set by the adapter's getView to the row being bound, so it only ever holds the last row
     * drawn.
     */
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
    private SentenceApapter sentenceApapter;
    /**
     * True from a user-started play until its stop or completion; it decides what a tap on
     * lay_play does.
     */
    private boolean isPlaying = false;
    /**
     * Lets the first prepared callback only measure the recording, so the screen opens showing the
     * length without playing anything.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_recite_result_layout);
        initView();
        initVariable();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onEvent(this, "stu_resultReciteActivity");
    }

    public void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_reTest = (TextView) findViewById(R.id.tv_reTest);
        // Provisional visibility from the static flag; initVariable sets it again once the
        // intent's flag has been read.
        if (flag == 0) {
            tv_reTest.setVisibility(View.INVISIBLE);
        } else {
            tv_reTest.setVisibility(View.VISIBLE);
        }

        listView1 = (ListView) findViewById(R.id.listView1);
        iv_myPhoto = (CircleImageView) findViewById(R.id.iv_myPhoto);
        lay_play = (RelativeLayout) findViewById(R.id.lay_play);
        iv_play = (GifImageView) findViewById(R.id.iv_play);

        lay_play.setOnClickListener(this);
        tv_reTest.setOnClickListener(this);


    }

    public void initVariable() {
        // The listeners are attached before the first play below, so the initial preparation is
        // handled by the prepared callback.
        initPlayer();

        kjBitmap = new KJBitmap();
        // No null check follows, so a missing extra fails at the getData calls below.
        engChapterDetailResult = (EngChapterDetailResult2) getIntent().getSerializableExtra("engChapterDetailResult");
        flag = getIntent().getIntExtra("flag", 2);
        engChapterDataBeans = engChapterDetailResult.getData().getLesson().getSentences();
        top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName() + "课文背诵");
        String temp = engChapterDetailResult.getData().getLesson().getChapter().getName();
        if (temp.length() > 32) {
            temp = temp.substring(0, 32) + "...";
        }

        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
        // Starts loading the recording; while isFirst is true, the prepared callback only shows
        // its length and stops, so nothing is heard yet.
        player.setUrl(engChapterDetailResult.getMyReciteSound());
        player.play();

        // Flag 1 submits the recording and removes the retest button entirely (GONE); any other
        // value shows it. The delayed task runs on the Handler of the thread that created the
        // screen.
        if (flag == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadResult("s/task/study_submit");
                }
            }, 1000);
            tv_reTest.setVisibility(View.GONE);
        } else {
            tv_reTest.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 课文背诵提交
     */
    private void uploadResult(String url) {
        try {
            JSONObject params = new JSONObject();
            // Task and class ids come from preferences written elsewhere; "0" is sent when they
            // are absent.
            String detail_id = PreferencesManager.getInstance().getString("kwbs_id", "0");
            params.put("task_id", detail_id);
            String cid = PreferencesManager.getInstance().getString("kwbs_cid", "0");
            params.put("cid", cid);
            params.put("type_id", "6");

            JSONArray array = new JSONArray();
            // Needs at least one sentence: an empty list throws IndexOutOfBoundsException, which
            // the JSONException catch below does not handle.
            EngChapterDetailResult2.DataBean.LessonBean.SentencesBean bean = engChapterDataBeans.get(0);
            JSONObject object4 = new JSONObject();

            //用户上传语音地址
            String recoding = EngChapterReciteActivity.reciteAudios.get(0);
            object4.put("recording", recoding);

            // score_list always holds exactly one entry, which carries the first recorded audio
            // address.
            array.put(object4);
            params.put("score_list", array);

            ServerRequest.SubmitEngData(this, url, params.toString(), new ServerRequest.Callback() {

                @Override
                public void onSuccess(Object data) {
                    // Both outcomes are only logged; the screen does not change whether the
                    // submission succeeds or fails.
                    if ("ok".equals(((ResultBean) data).getResponse())) {
                        LogUtil.showError(EngChapterReciteResultActivity.class,"课文背诵提交成功");
                        Log.e("syw", "课文背诵提交成功");
                    }
                }

                @Override
                public void onFail(String data) {
                    LogUtil.showError(EngChapterReciteResultActivity.class,"课文背诵提交失败");
                    Log.e("syw", data + "课文背诵提交失败");
                }

            }, false, true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initPlayer() {
        player = new Player();
        player.mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(
                            MediaPlayer mediaPlayer) {
                        // Resets the icon and the flag, so the next tap sets the URL and plays
                        // again from the start.
                        player.mediaPlayer.stop();
                        iv_play.setImageResource(R.drawable.eng_chapter_recite_result_pause);
                        isPlaying = false;
                    }
                });
        player.mediaPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (isFirst) {
                            // Duration is in milliseconds. For 83500: 83500/60000 = 1 minute and
                            // 83500/1000%60 = 23 seconds, shown as "1:23". For 65000, the 5
                            // seconds are padded to "1:05". Minutes are never padded.
                            sumTime = player.mediaPlayer.getDuration();
                            if (sumTime / 1000 % 60 < 10) {
                                tv_time.setText(sumTime / 60000 + ":0" + sumTime / 1000 % 60);
                            } else {
                                tv_time.setText(sumTime / 60000 + ":" + sumTime / 1000 % 60);
                            }
                            isFirst = false;
                            // Stops after the initial measurement, so the recording is not heard
                            // until the user taps play.
                            player.stop();
                        } else {
                            // Later preparations follow taps on lay_play, so playback begins as
                            // soon as the source is ready.
                            player.mediaPlayer.start();
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_play:
                // Each play sets the URL again, so playback after a stop starts from the beginning
                // rather than resuming.
                if (isPlaying) {
                    player.mediaPlayer.stop();
                    iv_play.setImageResource(R.drawable.eng_chapter_recite_result_pause);
                    isPlaying = false;
                } else {
                    player.setUrl(engChapterDetailResult.getMyReciteSound());
                    player.play();
                    iv_play.setImageResource(R.drawable.eng_chapter_recite_result_run);
                    isPlaying = true;
                }

                break;
            case R.id.top_btnback:
                // Closes the preparation screen as well as this one.
                AppManager.getAppManager().finishSpecailActivity(
                        EngChapterReciteReadyActivity.class);
                finish();
                break;
            case R.id.tv_reTest:
                // Closes only this screen.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (true) after the preparation screen is also finished; every other key
        // keeps its default handling.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppManager.getAppManager().finishSpecailActivity(
                        EngChapterReciteReadyActivity.class);
                onBackPressed();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    class SentenceApapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields an empty list view instead of an exception.
            return engChapterDataBeans == null ? 0 : engChapterDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return engChapterDataBeans == null ? null : engChapterDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Also overwrites the shared engChapterDataBean field with this row.
            engChapterDataBean = engChapterDataBeans.get(position);

            ViewHolder holder = null;
            // A row is inflated only when no recycled view is given; a recycled row reuses the
            // ViewHolder kept in its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.eng_beisong_item, null);
                holder = new ViewHolder();
                holder.tv_eng = (TextView) convertView
                        .findViewById(R.id.tv_eng);
                holder.tv_ch = (TextView) convertView
                        .findViewById(R.id.tv_ch);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row text is getName_en(), then " : ", then getText(), for example "A : Hello."; the
            // translation goes in tv_ch and tv_name stays hidden.
            holder.tv_eng.setText(engChapterDataBean.getName_en() + " : " + engChapterDataBean.getText());
            holder.tv_ch.setText(engChapterDataBean.getTranslation());
            holder.tv_name.setVisibility(View.GONE);

            return convertView;
        }

        public class ViewHolder {
            private TextView tv_eng;
            private TextView tv_ch;
            private TextView tv_name;
        }

    }

    @Override
    protected void onDestroy() {
        // Stops playback and clears the reference when the screen is destroyed.
        if (player != null) {
            player.stop();
            player = null;
        }
        super.onDestroy();
    }
}
