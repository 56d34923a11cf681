/*
 * Runs a word-by-word pronunciation study screen. Each word can show its phonetic, translation,
 * lesson and example text and image, play its reference audio, and record the learner, whose
 * speech is sent to the Chivox engine and graded A to D. A horizontal RecyclerView strip and
 * left/right swipes on the word area both change the shared index pos, and initData redraws the
 * page for it. recordPos pins the word being graded, so the asynchronous result is stored on that
 * word even if pos moves. Every progress Timer is kept in timers so that initProgress and
 * onDestroy can cancel them all.
 */
package liaoning.tbkt.student.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.application.MyApplication;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.newBean.EngWordDataBean;
import liaoning.tbkt.student.bean.newBean.EngWordDataResult;
import liaoning.tbkt.student.english.bean.EngSentMarkData;
import liaoning.tbkt.student.english.bean.EngSentMarkResult;
import liaoning.tbkt.student.english.utils.AIEngineUtils;
import liaoning.tbkt.student.english.utils.BeanUtils;
import liaoning.tbkt.student.english.utils.GestureListener;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.english.widget.DonutProgress;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.utils.MyToastUtils;
import liaoning.tbkt.student.view.CircleImageView;

import net.tsz.afinal.FinalBitmap;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * 描述：发音单词学习
 */
public class EngWordStudyActivity extends BaseActivity {
    /**
     * Not read anywhere in this class; receiveBundle uses its own local variable of the same name.
     */
    private Bundle bundle = null;
    private LayoutInflater mInflater = null;
    /**
     * Starts as an empty instance so that initView can call getTitle even when no "bean" extra was
     * passed; it is replaced by the deserialized extra when one exists.
     */
    private EngWordDataResult engWordDataResult = new EngWordDataResult();//数据集合对象
    /**
     * Starts empty and is swapped for the list inside engWordDataResult on the first initData
     * call, so the adapter and the callbacks all share that same list afterwards.
     */
    public List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();//单词集合对象
    /**
     * The word now on screen; after initData it is the same object as wordDataBeans.get(pos).
     */
    private EngWordDataBean engWordDataBean = null;
    /**
     * Index of the word on screen; changed by adapter clicks and by swipes, always followed by
     * initData(pos).
     */
    int pos = 0;
    /**
     * Copied from pos when recording starts, so the scoring callback writes its grade and URL onto
     * the recorded word rather than onto whatever word is shown when the result arrives.
     */
    int recordPos = 0;//正在录音评分的单词位置


    private ImageView top_btnback, word_play_btn, word_record_btn;
    private TextView top_infotxt, word_text, phonetic_tv, word_trans_tv, lesson_tv, lesson_trans_tv, score_tv, kewai;
    private TextView example_tv, example_trans_tv, no_content;
    private CircleImageView word_playback_btn;
    private FinalBitmap fb;
    private KJBitmap kjBitmap;
    private ImageView image_lesson;
    private LinearLayout word_layout;
    private LinearLayout word_bg;
    private DonutProgress word_study_play_dp, word_study_recoder_dp, word_study_score_dp;
    private RelativeLayout score_layout, recoder_layout;
    private LinearLayout phone_layout;
    private LinearLayout example_lay;
    private Runnable run;
    int itemWidth;

    private RecyclerView id_recyclerview_horizontal = null;


    /**
     * Every Timer created here is added to this list and never removed; Timer.cancel may be called
     * more than once, so cancelling the whole list again is harmless.
     */
    private ArrayList<Timer> timers = new ArrayList<Timer>();
    /**
     * playTimer drives the reference-audio ring, recordTimer the recording ring, and photoTimer
     * the ring shown while the learner's own recording plays back.
     */
    private Timer playTimer, recordTimer, photoTimer;
    private Handler handler;

    /**
     * isplay marks reference playback started from the play button; play_my_audio marks that the
     * player is loading the learner's recording, so onPrepared does not overwrite the word's
     * reference duration with it.
     */
    private boolean isplay = false, play_my_audio = false;
    private Player player;

    /**
     * Path of the newest WAV recording; it is built from the current time in milliseconds, so each
     * take gets a new file.
     */
    private String wavPath = "";
    private AIEngineUtils aiEngineUtils = null;
    private String userId = "";

    /**
     * The screen is kept on while studying, since recording and playback run on timers with no
     * touches. receiveBundle must run before initView, because initView reads the title and the
     * first word from engWordDataResult. initData(0) runs last because it writes into the views
     * found by initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_word_study_layout);
        MyApplication application = (MyApplication) getApplication();
        aiEngineUtils = application.aiEngineUtils;
        receiveBundle();
        initView();
        initData(0);
    }

    /**
     * 接收上个页面传递过来的bundle数据集合对象
     */
    private void receiveBundle() {
        // If there are no extras or no "bean" key, engWordDataResult keeps its empty default.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
            }
        }
    }


    /**
     * Requires the word list to hold at least one entry, since get(0) is read before any check.
     * Only the play ring, record ring and score ring start hidden; initData later sets the other
     * layouts.
     */
    public void initView() {
        fb = FinalBitmap.create(this);
        kjBitmap = new KJBitmap();
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_btnback.setVisibility(View.VISIBLE);
        top_infotxt.setText(engWordDataResult.getTitle() + "单词学习");
        Log.e("syw", "engWordDataResult.getTitle()" + engWordDataResult.getTitle());
        engWordDataBean = engWordDataResult.getWordDataBeans().get(0);
        word_text = (TextView) findViewById(R.id.word_text);
        kewai = (TextView) findViewById(R.id.kewai);
        kewai.setVisibility(View.VISIBLE);
        phonetic_tv = (TextView) findViewById(R.id.phonetic_tv);
        word_trans_tv = (TextView) findViewById(R.id.word_trans_tv);
        lesson_tv = (TextView) findViewById(R.id.lesson_tv);
        lesson_trans_tv = (TextView) findViewById(R.id.lesson_trans_tv);
        example_tv = (TextView) findViewById(R.id.example_tv);
        example_tv.setVisibility(View.VISIBLE);
        example_trans_tv = (TextView) findViewById(R.id.example_trans_tv);
        example_trans_tv.setVisibility(View.VISIBLE);
        image_lesson = (ImageView) findViewById(R.id.image_lesson);
        word_play_btn = (ImageView) findViewById(R.id.word_play_btn);
        word_record_btn = (ImageView) findViewById(R.id.word_record_btn);
        word_playback_btn = (CircleImageView) findViewById(R.id.word_playback_btn);
        score_tv = (TextView) findViewById(R.id.score_tv);
        score_layout = (RelativeLayout) findViewById(R.id.score_layout);
        recoder_layout = (RelativeLayout) findViewById(R.id.recoder_layout);
        word_study_play_dp = (DonutProgress) findViewById(R.id.word_study_play_dp);
        word_study_play_dp.setVisibility(View.GONE);
        word_study_recoder_dp = (DonutProgress) findViewById(R.id.word_study_recoder_dp);
        word_study_recoder_dp.setVisibility(View.GONE);
        word_study_score_dp = (DonutProgress) findViewById(R.id.word_study_score_dp);
        word_study_score_dp.setVisibility(View.GONE);
        phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
        example_lay = (LinearLayout) findViewById(R.id.example_lay);
        no_content = (TextView) findViewById(R.id.no_content);
        id_recyclerview_horizontal =
                (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        id_recyclerview_horizontal.setLayoutManager(linearLayoutManager);
        // The adapter reads wordDataBeans, which is still the empty initial list here; the items
        // appear once initData swaps in the real list and the adapter is notified or replaced.
        GalleryAdapter mAdapter = new GalleryAdapter();
        id_recyclerview_horizontal.setAdapter(mAdapter);

        AssetManager mgr = getAssets();//得到AssetManager
        // Each font is loaded from the APK assets at startup; a missing asset makes
        // createFromAsset fail.
        Typeface tf = Typeface.createFromAsset(mgr, "fonts/fi.ttf");
        word_text.setTypeface(tf);//设置字体
        word_text.setText(engWordDataBean.getWord());
        Typeface ptf = Typeface.createFromAsset(mgr, "fonts/segoeui.ttf");
        phonetic_tv.setTypeface(ptf);//设置字体
        word_trans_tv.setText(engWordDataBean.getTranslation());
        lesson_tv.setText(engWordDataBean.getLesson());
        lesson_trans_tv.setText(engWordDataBean.getLesson_trans());
        example_tv.setText(engWordDataBean.getExample());
        example_trans_tv.setText(engWordDataBean.getExample_trans());
        word_bg = (LinearLayout) findViewById(R.id.word_bg);
        word_layout = (LinearLayout) findViewById(R.id.word_layout);
        word_layout.setLongClickable(true);
        // Swipes on this layout change the current word through MyGestureListener's left and right
        // methods.
        word_layout.setOnTouchListener(new MyGestureListener(this));
        handler = new Handler();
        mInflater = LayoutInflater.from(this);
        initPlayer();
        userId = PreferencesManager.getInstance()
                .getString("user_id", "");
    }

    /**
     * A single Player is shared by reference audio and recorded playback; its two listeners are
     * set once here and read pos, isplay and play_my_audio when they fire.
     */
    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Marks the word at pos as played when any clip ends, including the learner's own
                // recording.
                wordDataBeans.get(pos).setIsPlayed("true");
                player.stop();
                isplay = false;
                if (play_my_audio) {
                    play_my_audio = false;
                }
                word_study_play_dp.setVisibility(View.INVISIBLE);
                word_play_btn.setImageResource(R.mipmap.bofang_new);
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback starts as soon as preparation finishes, so a caller only sets the URL
                // and calls play.
                player.mediaPlayer.start();

                if (!play_my_audio) {
                    // Records the reference clip's length in milliseconds as playTime. The record
                    // window and both countdown rings later use playTime + 2000, so the record
                    // window follows this measured length.
                    wordDataBeans.get(pos).setPlayTime(player.mediaPlayer.getDuration());
                }

                // The ring is drawn only for playback started by the play button; playing back a
                // recording sets play_my_audio but leaves isplay alone.
                if (isplay) {
                    word_study_play_dp.setVisibility(View.VISIBLE);
                    playTimer = new Timer(true);
                    timers.add(playTimer);
                    word_study_play_dp.setMax(wordDataBeans.get(pos).getPlayTime());
                    LogUtil.showError(EngWordStudyActivity.class, wordDataBeans.get(pos).getPlayTime() + "播放时间");
                    word_study_play_dp.setProgress(0);
                    // Ticks every 10 ms and adds 10 each time, so the progress value roughly
                    // follows elapsed milliseconds. It stops once it comes within 10 of playTime:
                    // for a 1234 ms clip, the tick that reaches 1230 leaves a gap of 4 and cancels
                    // the timer.
                    playTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer tasks run on the timer's own thread, so the view update is
                            // posted to the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    word_study_play_dp.setProgress(word_study_play_dp.getProgress() + 10);
                                    if (Math.abs(word_study_play_dp.getProgress() - engWordDataBean.getPlayTime()) < 10) {
                                        playTimer.cancel();
                                    }
                                }
                            });
                        }
                    }, 0, 10);
                } else {
                    word_study_play_dp.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Clears the is_now flag on the previous list, then adopts the result's list and flags the
     * chosen word, so exactly one item is highlighted in the strip. On the first call the list is
     * still empty and the loop does nothing. Then it sets which sections are visible and fills the
     * text and image for that word.
     */
    public void initData(int pos) {

        for (int i = 0; i < wordDataBeans.size(); i++) {
            wordDataBeans.get(i).setIs_now("false");
        }
        wordDataBeans = engWordDataResult.getWordDataBeans();
        engWordDataBean = wordDataBeans.get(pos);

        LogUtil.showError(EngWordStudyActivity.class, engWordDataBean.getWord() + "单词");

        LogUtil.showError(EngWordStudyActivity.class, pos + "点击位置");

        engWordDataBean.setIs_now("true");
        // A word that has been scored (is_test "true") shows its score area; for an unscored word
        // it is hidden.
        if (engWordDataBean.getIs_test().equals("true")) {
            recoder_layout.setVisibility(View.VISIBLE);
            score_layout.setVisibility(View.VISIBLE);
        } else {
            score_layout.setVisibility(View.GONE);
        }
        // This check runs after the is_test branch and alone decides whether the recording area
        // shows: visible only when the word has a stored recording path.
        if (!engWordDataBean.getSound_path().equals("")) {
            recoder_layout.setVisibility(View.VISIBLE);
        } else {
            recoder_layout.setVisibility(View.GONE);
        }
        if (engWordDataBean.getPhonetic().equals("")) {
            phone_layout.setVisibility(View.GONE);
        } else {
            phone_layout.setVisibility(View.VISIBLE);
        }
        word_text.setText(engWordDataBean.getWord());
        phonetic_tv.setText(engWordDataBean.getPhonetic());
        word_trans_tv.setText(engWordDataBean.getTranslation());
        // An empty lesson hides the whole example block and shows the empty-content text in its
        // place.
        if (engWordDataBean.getLesson().equals("")) {
            example_lay.setVisibility(View.GONE);
            no_content.setVisibility(View.VISIBLE);
        } else {
            example_lay.setVisibility(View.VISIBLE);
            no_content.setVisibility(View.GONE);
        }
        lesson_tv.setText(engWordDataBean.getLesson());
        lesson_trans_tv.setText(engWordDataBean.getLesson_trans());
        example_tv.setText(engWordDataBean.getExample());
        example_trans_tv.setText(engWordDataBean.getExample_trans());
        // A word without an image falls back to a fixed drawable; otherwise the image is loaded
        // from the word's image path.
        if (!TextUtils.isEmpty(engWordDataBean.getImage())) {
            fb.display(image_lesson, engWordDataBean.getImage());
        } else {
            image_lesson.setBackgroundResource(R.drawable.eng_no_bg);
        }

    }

    /**
     * Handles the back, play, playback and record buttons by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.word_play_btn:
                // Any running playback ring for a recording is stopped first so that two rings are
                // never shown at once.
                if (photoTimer != null) {
                    photoTimer.cancel();
                    word_study_score_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                }
                // The play button toggles: a second press while audio plays stops it and resets
                // the ring and the icon.
                if (player.mediaPlayer.isPlaying()) {
                    player.stop();
                    if (playTimer != null) {
                        playTimer.cancel();
                    }
                    word_study_play_dp.setProgress(0);
                    word_study_play_dp.setVisibility(View.GONE);
                    isplay = false;
                    word_play_btn.setImageResource(R.mipmap.bofang_new);
                } else {
                    player.setUrl(engWordDataBean.getAudio());
                    player.play();
                    isplay = true;
                    engWordDataBean.setIsPlayed("true");
                    word_play_btn.setImageResource(R.mipmap.xxinzanting);
                }

                // Makes the recording area visible after any play press, even for a word with no
                // stored recording yet.
                recoder_layout.setVisibility(View.VISIBLE);
                word_study_recoder_dp.setVisibility(View.GONE);
                break;
            // Plays the learner's recording for the current word. Both branches then start the
            // score ring, which runs for playTime + 2000 ms, the same length as the recording
            // window.
            case R.id.word_playback_btn:
                if (photoTimer != null) {
                    photoTimer.cancel();
                }
                if (playTimer != null) {
                    playTimer.cancel();
                }
                if (player.mediaPlayer.isPlaying()) {
                    player.stop();
                    word_study_score_dp.setProgress(0);
                    word_study_play_dp.setProgress(0);
                    word_study_recoder_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                    word_study_play_dp.setVisibility(View.GONE);
                    word_study_recoder_dp.setVisibility(View.GONE);
                    isplay = false;
                } else {
                    word_study_score_dp.setVisibility(View.VISIBLE);
                    // Set before play so that onPrepared keeps the reference duration instead of
                    // storing this recording's length.
                    play_my_audio = true;
                    player.setUrl(wordDataBeans.get(pos).getSound_path());
                    LogUtil.showPrint(EngWordStudyActivity.class, wordDataBeans.get(pos).getSound_path() + "播放录音文件路径");
                    player.play();
                }
                // A new Timer is created each time; the previous one was cancelled above and stays
                // in timers.
                photoTimer = new Timer();
                timers.add(photoTimer);
                word_study_score_dp.setVisibility(View.VISIBLE);
                word_study_score_dp.setProgress(0);
                word_study_score_dp.setMax(engWordDataBean.getPlayTime() + 2000);
                // Same 10 ms / +10 scheme as the play ring. With playTime 1500 the target is 3500,
                // reached after about 350 ticks, when the ring hides itself.
                photoTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                word_study_score_dp.setProgress(word_study_score_dp.getProgress() + 10);
                                if (Math.abs(word_study_score_dp.getProgress() - (engWordDataBean.getPlayTime() + 2000)) < 10) {
                                    photoTimer.cancel();
                                    word_study_score_dp.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }, 0, 10);
                break;
            // Plays a ding, stops all other audio and rings, and disables the controls until the
            // score arrives. It records to a new WAV file and stops the recorder after playTime +
            // 2000 ms; stopping leads to onStopped and then to the JSON result in callback.
            case R.id.word_record_btn:
                startDing();
                score_tv.setText("正在打分...");
                if (recordTimer != null) {
                    recordTimer.cancel();
                }
                if (player.mediaPlayer.isPlaying()) {
                    player.stop();
                }
                if (photoTimer != null) {
                    photoTimer.cancel();
                    word_study_score_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                }
                if (playTimer != null) {
                    playTimer.cancel();
                    word_study_play_dp.setProgress(0);
                    word_study_play_dp.setVisibility(View.GONE);
                }
                setEnable(false);
                score_tv.setVisibility(View.VISIBLE);
                // The file goes under the SD card's downTemp folder and is named by the current
                // time in milliseconds.
                wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
                // The path is saved on the word before recording starts, so the playback button
                // will play this take.
                engWordDataBean.setSound_path(wavPath);
                recordPos = pos;
                if (aiEngineUtils.recorder != null) {
                    // Starting the recorder calls recorderCallback.onStarted, which opens a
                    // scoring session for the word at recordPos.
                    aiEngineUtils.recorder.start(wavPath, recorderCallback);
                    run = new Runnable() {
                        @Override
                        public void run() {
                            aiEngineUtils.recorder.stop();
                            score_layout.setVisibility(View.VISIBLE);
                            score_tv.setVisibility(View.VISIBLE);
                        }
                    };
                    // The recorder is stopped after the same window the ring shows; onDestroy
                    // removes this Runnable if the screen closes first.
                    handler.postDelayed(run, engWordDataBean.getPlayTime() + 2000);
                    recordTimer = new Timer(true);
                    timers.add(recordTimer);
                    word_study_recoder_dp.setVisibility(View.VISIBLE);
                    word_study_recoder_dp.setMax(engWordDataBean.getPlayTime() + 2000);
                    word_study_recoder_dp.setProgress(0);
                    recordTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    word_study_recoder_dp.setProgress(word_study_recoder_dp.getProgress() + 10);
                                    if (Math.abs(word_study_recoder_dp.getProgress() - (engWordDataBean.getPlayTime() + 2000)) < 10) {
                                        recordTimer.cancel();
                                        word_study_recoder_dp.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }, 0, 10);
                } else {
                    // The recorder is still null here, so the controls disabled above are enabled
                    // again and the learner is asked to wait.
                    MyToastUtils.toastText(EngWordStudyActivity.this, "网络缓慢，稍等2秒....");
                    setEnable(true);
                }
                break;
        }
    }


    /**
     * Fills the horizontal word strip from the shared wordDataBeans list; tapping an item jumps
     * straight to that word.
     */
    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        @Override
        public int getItemCount() {
            return wordDataBeans.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.eng_word_study_topview, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mTxt = (TextView) view.findViewById(R.id.top_word_text);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            // The highlight follows each word's is_now flag, which initData keeps true for the
            // current word only.
            if (wordDataBeans.get(i).getIs_now().equals("true")) {
                viewHolder.mTxt.setBackgroundResource(R.drawable.eng_word_select);
            } else {
                viewHolder.mTxt.setBackgroundResource(R.drawable.eng_word_bg);
            }
            viewHolder.mTxt.setText(wordDataBeans.get(i).getWord());
            // Runs on every bind and always shows the grade of the word at pos, not of the item
            // being bound.
            score_tv.setText("本次得分：" + wordDataBeans.get(pos).getStar());
            viewHolder.mTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an item makes it the current word, and notifyDataSetChanged redraws
                    // the highlight. Playback is stopped and the rings reset, but unlike a swipe,
                    // a running recording and its timers are left alone.
                    pos = i;
                    initData(pos);
                    id_recyclerview_horizontal.scrollToPosition(i);
                    notifyDataSetChanged();
                    player.stop();
                    word_study_score_dp.setProgress(0);
                    word_study_play_dp.setProgress(0);
                    word_study_recoder_dp.setProgress(0);
                    word_study_score_dp.setVisibility(View.GONE);
                    word_study_play_dp.setVisibility(View.GONE);
                    word_study_recoder_dp.setVisibility(View.GONE);
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTxt;

            public ViewHolder(View arg0) {
                super(arg0);
            }
        }

    }


    /**
     * Stops a running recording, cancels every timer ever created, stops playback and hides the
     * three rings, so a swipe starts the new word from a quiet state. The rings are made INVISIBLE
     * here, so they keep their layout space.
     */
    public void initProgress() {
        if (aiEngineUtils.recorder.isRunning()) {
            aiEngineUtils.recorder.stop();
        }
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        if (player.mediaPlayer.isPlaying()) {
            player.stop();
        }
        word_study_score_dp.setVisibility(View.INVISIBLE);
        word_study_play_dp.setVisibility(View.INVISIBLE);
        word_study_recoder_dp.setVisibility(View.INVISIBLE);
    }

    private MediaPlayer mp = null;

    /**
     * The ding player is created on first use and reused; onDestroy releases it.
     */
    private void startDing() {
        if (mp == null) {
            mp = MediaPlayer.create(this, R.raw.ding);
        }
        mp.setVolume(1, 1);
        mp.start();
    }

    /**
     * Turns the play, playback, swipe area and record controls on or off together; recording turns
     * them off and the scoring callback turns them back on.
     */
    public void setEnable(Boolean bool) {
        word_playback_btn.setEnabled(bool);
        word_play_btn.setEnabled(bool);
        word_layout.setEnabled(bool);
        word_record_btn.setEnabled(bool);
    }


    /**
     * Connects the recorder to the scoring engine: start opens a session, each audio chunk is fed
     * to it, and stop closes the input so the engine can return a result through callback.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {

        @Override
        public void onStarted() {
            Log.e("syw", "onStarted");
            // A 64-byte buffer passed to aiengine_start along with the request.
            byte[] id = new byte[64];
            // The request asks for cloud word scoring of 16 kHz mono 16-bit WAV audio, attaches
            // the audio URL to the result, and uses the word at recordPos as the reference text,
            // with a rank of 100.
            String param = "{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \"" + userId +
                    "\"}, \"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, " +
                    "\"request\": {\"coreType\": \"en.word.score\", \"attachAudioUrl\": 1,"
                    + "\"refText\":\"" + wordDataBeans.get(recordPos).getWord() + "\", \"rank\": 100}}";

            AIEngine.aiengine_start(aiEngineUtils.engine, param, id, callback, EngWordStudyActivity.this);
        }

        @Override
        public void onStopped() {
            Log.e("syw", "onStopped");
            AIEngine.aiengine_stop(aiEngineUtils.engine);

            // Stores when the audio input ended; waitEndTime is set when a result arrives while
            // the recorder still runs.
            waitStartTime = System.currentTimeMillis();
        }

        @Override
        public void onData(byte[] data, int size) {
            Log.e("syw", "onData");

            AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
        }
    };


    private long waitStartTime;
    private long waitEndTime;


    /**
     * Receives the scoring engine's messages. Only JSON messages are handled; every call returns
     * 0.
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {

        @Override
        public int run(byte[] id, int type, byte[] data, int size) {

            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                // The payload is decoded from the first size bytes and trimmed before it is
                // parsed.
                String result = new String(data, 0, size).trim();
                // A result that arrives while the recorder still runs stops it, so no more audio
                // is fed for this session.
                if (aiEngineUtils.recorder.isRunning()) {
                    aiEngineUtils.recorder.stop();
                    waitEndTime = System.currentTimeMillis();
                }
                EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);
                EngSentMarkResult engSentMarkResult = engSentMarkData.getResult();

                wordDataBeans.get(recordPos).setChivoxUrl(engSentMarkData.getAudioUrl());

                // A missing result object counts as 0, which gives grade D. Otherwise the overall
                // value is parsed as an integer and mapped: below 60 D, 60 to 69 C, 70 to 79 B, 80
                // and above A. For example, 72 becomes B.
                wordDataBeans.get(recordPos).setWordMark(engSentMarkResult == null ? "0" : engSentMarkResult.getOverall());
                int mark = Integer.parseInt(wordDataBeans.get(recordPos).getWordMark());
                if (mark < 60) {
                    wordDataBeans.get(recordPos).setStar("D");
                } else if (mark >= 60 && mark < 70) {
                    wordDataBeans.get(recordPos).setStar("C");
                } else if (mark >= 70 && mark < 80) {
                    wordDataBeans.get(recordPos).setStar("B");
                } else if (mark >= 80) {
                    wordDataBeans.get(recordPos).setStar("A");
                }
                // Marks the word as scored, so the next initData for it shows the score area.
                wordDataBeans.get(recordPos).setIs_test("true");
                // View changes are posted to the main thread whatever thread the engine calls back
                // on. The text shows the grade of the word at pos, which is the recorded word
                // unless the learner moved away meanwhile.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        score_tv.setText("本次得分：" + wordDataBeans.get(pos).getStar());
                        setEnable(true);
                    }
                });
            }
            return 0;
        }
    };

    /**
     * Cancels all timers, releases the ding player, destroys the shared engine helper, removes the
     * pending recorder-stop Runnable and stops the player before the activity ends.
     */
    @Override
    protected void onDestroy() {
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        aiEngineUtils.destroy();
        handler.removeCallbacks(run);
        player.stop();
        super.onDestroy();
    }


    /**
     * Turns swipes on the word area into navigation: left goes to the next word and right to the
     * previous one. Both do nothing but show a wait message while the recorder is not ready.
     */
    private class MyGestureListener extends GestureListener {

        public MyGestureListener(Context context) {
            super(context);
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        @Override
        public boolean left() {
            if (aiEngineUtils.recorder == null) {
                MyToastUtils.toastText(EngWordStudyActivity.this, "正在初始化，请稍等....");
            } else {
                // Every swipe first silences recording, playback and timers, even when the index
                // is already at an end and does not change.
                initProgress();
                LogUtil.showPrint(EngWordStudyActivity.class, "向左滑");
                // At the last word the index stays put and only a message is shown.
                if (pos == wordDataBeans.size() - 1) {
                    showToastCenter("已经是最后一个单词");
                } else {
                    pos += 1;
                    initData(pos);
                    // A fresh adapter is set instead of notifying the old one, which rebinds every
                    // item with the new highlight and grade text.
                    GalleryAdapter mAdapter = new GalleryAdapter();
                    id_recyclerview_horizontal.setAdapter(mAdapter);
                    id_recyclerview_horizontal.scrollToPosition(pos);
                }
                return super.left();
            }

            // While the recorder is not ready the swipe is reported as handled without calling the
            // base class.
            return true;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean right() {
            if (aiEngineUtils.recorder == null) {
                MyToastUtils.toastText(EngWordStudyActivity.this, "正在初始化，请稍等....");
            } else {
                initProgress();
                LogUtil.showPrint(EngWordStudyActivity.class, itemWidth + "向右滑");
                // At index 0 there is no earlier word, so only a message is shown.
                if (pos == 0) {
                    showToastCenter("已经是第一个单词");
                } else {
                    pos -= 1;
                    initData(pos);
                    GalleryAdapter mAdapter = new GalleryAdapter();
                    id_recyclerview_horizontal.setAdapter(mAdapter);
                    id_recyclerview_horizontal.scrollToPosition(pos);
                }
                return super.right();
            }
            return true;
        }
    }


    /**
     * Stops any audio before the normal back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        player.stop();
        super.onBackPressed();
    }

}
