/*
 * Plays a lesson's sentence recordings in a list, one at a time or in sequence, and can show or
 * hide each sentence's translation. The chapter arrives in the Intent under "chapterBean"; each
 * row shows the speaker and English text, and a translation line that the tv_close button toggles.
 * A single Player is shared: a tap or the all-play button sets playPos and a URL, onPrepared
 * starts the audio, marks the sentence as playing and refreshes the list, and onCompletion either
 * moves to the next sentence in all-play mode or resets playPos to -1. The playing row's
 * DonutProgress is updated from a Timer every 200 ms, and every Timer is kept so onDestroy can
 * cancel them.
 */
package liaoning.tbkt.student.english.kewengendu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.bean.newBean.EngChapterDetailResult2;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.english.widget.DonutProgress;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.kymjs.kjframe.utils.DensityUtils;

public class EngChapterStudyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MarqueeTextView top_infotxt;
    private ImageView iv_allPlay;
    private ListView listView1;
    private EngChapterDetailResult2 engChapterDetailResult;
    private boolean isOpen = false;
    private boolean isAllPlay = false;
    /**
     * Index of the sentence being played, or -1 when nothing is playing; every lookup by playPos
     * depends on that rule.
     */
    private int playPos = -1;
    private List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> engChapterDataBeans = new ArrayList<>();
    /**
     * Scratch reference that getView overwrites with each row's sentence; it is valid only during
     * the current getView call.
     */
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
    private SentenceApapter sentenceApapter;
    private Player player;
    /**
     * Length of the current clip in milliseconds, taken from MediaPlayer.getDuration in onPrepared
     * and used as the progress maximum.
     */
    private int playTime = 0;
    private boolean isShow = false;
    /**
     * Gets one new Timer for every getView call and is only emptied by cancelling, not by
     * clearing, so it grows as the list is scrolled.
     */
    private ArrayList<Timer> timers = new ArrayList<>();
    RelativeLayout rll;
    /**
     * Set in onDestroy so late player callbacks do no UI work once the activity is gone.
     */
    private boolean activityDestory = false;
    private ImageView tv_close;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置屏幕长亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_chapter_study_layout);
        initView();
        initVariable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String temp = engChapterDetailResult.getData().getLesson().getChapter().getName();
        int screen = DensityUtils.getScreenW(this);
        int len = 0;
        if (screen >= 1080) {
            len = 20;
        } else if (screen >= 480) {
            len = 12;
        }
        if (temp.length() > len) {
            temp = temp.substring(0, len) + "...";
        }
        // onPause stopped the player, so on return the interrupted sentence is played again from
        // the start.
        if (playPos != -1) {
            player.setUrl(engChapterDataBeans.get(playPos).getAudio());
            player.play();
        }
    }

    @Override
    protected void onPause() {
        player.stop();
        super.onPause();
    }

    public void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_close = (ImageView) findViewById(R.id.tv_close);
        iv_allPlay = (ImageView) findViewById(R.id.iv_allPlay);
        listView1 = (ListView) findViewById(R.id.listView1);
        iv_allPlay.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    public void initVariable() {
        initPlayer();
        engChapterDetailResult = (EngChapterDetailResult2) this.getIntent().getSerializableExtra(
                "chapterBean");
        engChapterDataBeans = engChapterDetailResult.getData().getLesson().getSentences();
        top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName() + "课文学习");
        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);

        listView1.setOnItemClickListener(this);
    }

    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion can arrive after onDestroy; the flag keeps it from touching the list
                // or restarting playback.
                if (!activityDestory) {
                    if (playPos != -1) {
                        engChapterDataBeans.get(playPos).setIsPlaying(false);
                    }

                    // Moves on only in all-play mode and only before the last item: with 3
                    // sentences and playPos 2, playPos + 1 equals 3, so playback stops and playPos
                    // becomes -1.
                    if (isAllPlay && (playPos + 1) != engChapterDataBeans.size()) {
                        playPos++;
                        player.setUrl(engChapterDataBeans.get(playPos).getAudio());
                        Log.e("syw", "engChapterDataBeans.get(playPos).getAudio():" + engChapterDataBeans.get(playPos).getAudio());
                        player.play();
                    } else {
                        player.stop();
                        playPos = -1;
                        sentenceApapter.notifyDataSetChanged();
                    }
                }

            }
        });

        //准备就绪
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (!activityDestory) {
                    player.mediaPlayer.start();
                    // playPos was set before play(), so this marks the sentence that was asked
                    // for; the refresh then starts that row's progress timer.
                    engChapterDataBeans.get(playPos).setIsPlaying(true);

                    //得到播放的总时间
                    playTime = player.mediaPlayer.getDuration();
                    Log.e("syw", "playTime" + playTime);
                    sentenceApapter.notifyDataSetChanged();
                    // Scrolls the list so the sentence being played is on screen during sequential
                    // play.
                    listView1.setSelection(playPos);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.iv_allPlay:

                // Clears the playing flag on the current sentence, if any, before playback stops
                // or restarts.
                if (player.mediaPlayer.isPlaying()) {
                    engChapterDataBeans.get(playPos).setIsPlaying(false);
                    sentenceApapter.notifyDataSetChanged();
                }
                // Pressing during all-play stops it; in every other case playback restarts from
                // sentence 0 in all-play mode.
                if (player.mediaPlayer.isPlaying() && isAllPlay) {
                    player.stop();
                    playPos = -1;
                } else {
                    isAllPlay = true;
                    playPos = 0;
                    player.setUrl(engChapterDataBeans.get(0).getAudio());
                    player.play();
                }
                break;
            case R.id.tv_close:
                // Flips translation visibility; the refresh makes getView show or hide tv_ch on
                // every row.
                isShow = !isShow;
                if (isShow) {
                    tv_close.setBackgroundResource(R.mipmap.yiwenshouqi);
                } else {
                    tv_close.setBackgroundResource(R.mipmap.yiwenzhankai);
                }
                sentenceApapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (player.mediaPlayer.isPlaying()) {
            engChapterDataBeans.get(playPos).setIsPlaying(false);
            sentenceApapter.notifyDataSetChanged();
        }
        // Tapping the sentence that is playing stops it, but playPos is then set to i again, so
        // that sentence restarts from the beginning.
        if (i == playPos) {
            player.stop();
            playPos = -1;
        }
        // A tapped sentence plays alone; onCompletion will not move on to the next one.
        isAllPlay = false;
        playPos = i;
        Log.e("click_playPos", playPos + "");
        player.setUrl(engChapterDataBeans.get(playPos).getAudio());
        player.play();
    }

    class SentenceApapter extends BaseAdapter {

        @Override
        public int getCount() {
            return engChapterDataBeans == null ? 0 : engChapterDataBeans
                    .size();
        }

        @Override
        public Object getItem(int i) {
            return engChapterDataBeans == null ? null : engChapterDataBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;

            engChapterDataBean = engChapterDataBeans.get(position);
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.eng_chapter_study_item, null);
                holder = new ViewHolder();
                holder.tv_eng = (TextView) view.findViewById(R.id.tv_eng);
                holder.tv_ch = (TextView) view.findViewById(R.id.tv_ch);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.rll = (LinearLayout) view.findViewById(R.id.rll);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Log.e("playPos", playPos + "");
            Log.e("position", position + "");
            // Only the playing row gets the selected shape; others get a transparent background so
            // recycled views lose an old highlight.
            if (position == playPos) {
                holder.rll.setVisibility(View.VISIBLE);
                holder.rll.setBackgroundResource(R.drawable.shape_select);
            } else {
                holder.rll.setBackgroundColor(Color.parseColor("#00000000"));
            }
            final DonutProgress dp_play = (DonutProgress) view
                    .findViewById(R.id.dp_play);

            final ImageView iv_laba = (ImageView) view.findViewById(R.id.iv_laba);
            // The tag records which position this view shows now, so a timer left on a recycled
            // view can tell it no longer matches playPos.
            dp_play.setTag("" + position);
            final Timer timer = new Timer();
            timers.add(timer);
            // A recycled view may still have a timer from its earlier position; cancelling it
            // keeps two timers from driving the same progress ring.
            if (holder.timer != null) {
                holder.timer.cancel();//这一行先前的计时不再需要
            }
            holder.timer = timer;
            //当前正在播放时
            if (engChapterDataBean.isPlaying()) {
                dp_play.setProgress(0);
                dp_play.setMax(playTime);
                holder.tv_eng.setTextColor(Color.parseColor("#FF7E45"));
                // Timer runs its task on a background thread, so the view work is posted to the UI
                // thread via runOnUiThread.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (dp_play.getTag().equals("" + playPos)) {
                                    // Close to the end the ring is filled to the maximum: with
                                    // playTime 3000 and position 2800 the gap is 200, under 300,
                                    // so progress is set to 3000.
                                    if (playTime - player.mediaPlayer.getCurrentPosition() < 300) {
                                        dp_play.setProgress(playTime);
                                        iv_laba.setBackgroundResource(R.drawable.laba2);
                                    } else {
                                        dp_play.setProgress(player.mediaPlayer.getCurrentPosition());
                                        iv_laba.setBackgroundResource(R.drawable.laba2);
                                    }
                                } else {
                                    dp_play.setProgress(0);
                                }
                            }
                        });
                    }
                }, 0, 200);
            } else {
                // A row that is not playing needs no updates, so its new timer is cancelled at
                // once and the ring and icon go back to idle.
                timer.cancel();
                dp_play.setProgress(0);
                dp_play.setVisibility(View.VISIBLE);
                holder.tv_eng.setTextColor(Color.parseColor("#74BAD8"));
                iv_laba.setBackgroundResource(R.drawable.laba);
            }
            holder.tv_eng.setText(engChapterDataBean.getName_en() + " : "
                    + engChapterDataBean.getText());
            holder.tv_ch.setText(engChapterDataBean.getTranslation());
            holder.tv_name.setVisibility(View.GONE);
            if (isShow) {
                holder.tv_ch.setVisibility(View.VISIBLE);
            } else {
                holder.tv_ch.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Caches the row's views, and also the Timer updating that row, so it can be cancelled
         * when the view is reused.
         */
        public class ViewHolder {
            private TextView tv_eng, tv_ch, tv_name;
            private LinearLayout rll;
            private Timer timer;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the cancelling loop so player callbacks that are still queued see the
        // activity as destroyed.
        activityDestory = true;
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
    }
}
