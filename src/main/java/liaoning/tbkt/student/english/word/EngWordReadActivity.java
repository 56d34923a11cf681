/*
 * Runs a timed word-reading test. Each selected word gets a ten-second slot in which the student's
 * voice is recorded and sent to a speech-scoring engine, and the graded words are then handed to a
 * results screen. A Timer ticks every 10 ms to advance the overall bar and the per-word donut. The
 * first tick plays a chime and starts recording, and each 10000-unit boundary stops the recording.
 * Stopping leads to the engine callback, which grades the word at pos, schedules the next
 * recording and advances pos, so pos, is_hand, isGoNext and isFirst are shared by UI, timer and
 * callback code. The lifecycle methods cancel timers and reset this state.
 */
package liaoning.tbkt.student.english.word;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.application.MyApplication;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.english.bean.EngSentMarkBean;
import liaoning.tbkt.student.english.bean.EngWordMarkData;
import liaoning.tbkt.student.english.bean.EngWordMarkDetail;
import liaoning.tbkt.student.english.bean.EngWordReadBean;
import liaoning.tbkt.student.english.utils.AIEngineUtils;
import liaoning.tbkt.student.english.utils.BeanUtils;
import liaoning.tbkt.student.english.widget.DonutProgress;
import liaoning.tbkt.student.english.widget.NumberProgressBar;
import liaoning.tbkt.student.english.widget.OnProgressBarListener;
import liaoning.tbkt.student.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.FileUtils;

public class EngWordReadActivity extends BaseActivity implements OnProgressBarListener,View.OnClickListener{
    private Bundle bundle = null;
    private LayoutInflater mInflater = null;
    private TextView top_infotxt;              //头标题
    private ImageView top_btnback;              //返回按钮
    private EngWordReadBean engWordDataResult = new EngWordReadBean();
    /**
     * Playable URLs of the scored recordings, appended by the engine callback and cleared in
     * onCreate; being public static, it is reachable from other classes without an instance of
     * this activity.
     */
    public static ArrayList<String> wordReadAudios = new ArrayList<>();
    public List<EngWordReadBean.DataBean.WordsBean> wordDataBeans = new ArrayList<>();
    /**
     * Words flagged isSelect, kept in their original order; pos indexes this list, and every
     * per-word result (grade, score, weak phonemes, wav path) is written onto its entries.
     */
    private List<EngWordReadBean.DataBean.WordsBean> select_wordDataBeans = new ArrayList<>();

    private NumberProgressBar word_read_pb, word_read_pb_back;
    private TextView word_read_text, trans,lesson_tv,lesson_trans_tv,pro_tv,no_content;
    private TextView word_text;
    private ImageView word_start_btn,word_restart_btn;
    private LinearLayout btn_layout;
    private DonutProgress word_read_recoder_dp;
    private MediaPlayer mp;
    private EngWordReadBean.DataBean.WordsBean engWordDataBean = null;
    private Intent intent = null;
    private AIEngineUtils aiEngineUtils = null;
    private String userId = "";
    /**
     * Index of the word currently being read; the engine callback advances it, while timer, UI and
     * recorder code read it.
     */
    int pos = 0;
    private String wavPath = "";
    /**
     * Total bar length at 10000 units per selected word, so 4 words give 40000.
     */
    private int playTime = 0;
    Timer timer = null;
    private int sumTime = 0;
    /**
     * Lets onProgressChange open the results screen only once per run; onResume sets it back to
     * true.
     */
    private boolean isFirst=true;
    /**
     * True only until the first onResume, which directly follows onCreate, so that first resume
     * does not wipe results.
     */
    private boolean is_onResume = true;
    Timer startTimer = null;
    /**
     * Cleared by the end button, so the next scoring result jumps straight to the results screen
     * instead of moving to the next word.
     */
    private boolean isGoNext=true;
    private LinearLayout example_lay=null;
    /**
     * Every delayed startTimer is also kept here, because the startTimer field holds only the
     * latest one and teardown must cancel all pending starts.
     */
    List<Timer> timers = new ArrayList<>();//存放所有Timer的列表
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole timed test so the device does not sleep
        // mid-recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_word_read_layout);
        // The static list outlives earlier instances, so it is emptied to keep URLs from a
        // previous run out of this one.
        wordReadAudios.clear();
        // Order matters: initView reads the bean fetched here, and initData(0) needs the selected
        // list that initView builds, so at least one word must be selected.
        receiveBundle();
        initView();
        initData(0);
    }

    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        // The default empty bean is replaced only when the sender supplied the "bean" extra.
        if (bundle != null && bundle.containsKey("bean")) {
            engWordDataResult = (EngWordReadBean) bundle.getSerializable("bean");
        }
    }

    public void initView() {
        intent = new Intent();
        mInflater = LayoutInflater.from(this);
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        word_restart_btn = (ImageView) findViewById(R.id.word_restart_btn);
        word_restart_btn.setOnClickListener(this);
        top_btnback.setVisibility(View.VISIBLE);
        // Needs engWordDataResult.data to be set, since its title is read here.
        top_infotxt.setText(engWordDataResult.data.title+"单词测认读");

        word_read_pb = (NumberProgressBar) findViewById(R.id.word_read_pb);
        word_read_pb.setOnProgressBarListener(this);
        word_read_pb_back= (NumberProgressBar) findViewById(R.id.word_read_pb_back);
        word_read_text = (TextView) findViewById(R.id.word_read_text);
        trans = (TextView) findViewById(R.id.trans);
        lesson_tv = (TextView) findViewById(R.id.lesson_tv);
        lesson_trans_tv = (TextView) findViewById(R.id.lesson_trans_tv);

        word_start_btn = (ImageView) findViewById(R.id.word_start_btn);
        btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
        pro_tv = (TextView) findViewById(R.id.pro_tv);
        word_read_recoder_dp = (DonutProgress) findViewById(R.id.word_read_recoder_dp);
        word_read_recoder_dp.setVisibility(View.GONE);
        example_lay = (LinearLayout) findViewById(R.id.example_lay);
        no_content = (TextView) findViewById(R.id.no_content);
        // The selected list is still empty at this point; onResume, which always runs after
        // onCreate, rewrites this counter with the real count.
        pro_tv.setText("0/"+select_wordDataBeans.size());
        Typeface tf =Typeface.createFromAsset(getAssets(), "fonts/fi.ttf");
        word_read_text.setTypeface(tf);
        wordDataBeans = engWordDataResult.data.words;
        for (int i=0;i<wordDataBeans.size();i++){
            if (wordDataBeans.get(i).isSelect){
                select_wordDataBeans.add(wordDataBeans.get(i));
            }
        }
        // Ten seconds per word, expressed in the same units the tick adds, e.g. 3 words give a max
        // of 30000.
        playTime = select_wordDataBeans.size()*10000;
        word_read_pb.setMax(playTime);
        mInflater = LayoutInflater.from(this);
        MyApplication application = (MyApplication) getApplication();
        // The scoring engine handle and recorder come from the application object and are shared
        // rather than created here.
        aiEngineUtils = application.aiEngineUtils;
        userId = PreferencesManager.getInstance().getString("user_id", "");
        initSoundpool();

    }

    // 添加配置soundPool
    private SoundPool sp;
    private int hitOkSfx;
    /**
     * Any earlier pool is released before a new one is built, because onResume and the restart
     * button call this repeatedly.
     */
    private void initSoundpool() {
        if (sp != null) {
            sp.release();
        }
        // 第一个参数为同时播放数据的最大个数，第二数据流类型，第三为声音的质量
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // 第二个参数为资源Id，第三个参数为优先级
        hitOkSfx = sp.load(this, R.raw.ding, 1);
    }
    /**
     * Shows the word at the given index with its translation and example sentence; the index must
     * be within select_wordDataBeans. An empty lesson hides the example layout and shows the
     * no-content placeholder instead.
     */
    public void initData(int pos) {
        engWordDataBean = select_wordDataBeans.get(pos);
        word_read_text.setText(engWordDataBean.word);
        trans.setText("释义："+engWordDataBean.translation);
        if (engWordDataBean.lesson.equals("")){
            example_lay.setVisibility(View.GONE);
            no_content.setVisibility(View.VISIBLE);
        }else{
            example_lay.setVisibility(View.VISIBLE);
            no_content.setVisibility(View.GONE);
        }
        lesson_tv.setText(engWordDataBean.lesson);
        lesson_trans_tv.setText(engWordDataBean.lesson_translation);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button teardown: releases the sound pool, cancels the tick and every delayed
            // start, destroys the engine and finishes, as onKeyDown and onDestroy also do.
            case R.id.top_btnback:
                sp.release();
                if (timer!=null){
                    timer.cancel();
                }
                if (startTimer!=null){
                    startTimer.cancel();
                }
                aiEngineUtils.destroy();
                for (int i=0;i<timers.size();i++){
                    timers.get(i).cancel();
                }
                this.finish();
                break;
            case R.id.word_start_btn:
                // Starts a run: both bars go back to zero and the donut gets a 10000-unit max, one
                // word's slot.
                word_read_pb.setVisibility(View.VISIBLE);
                word_read_pb.setProgress(0);
                word_read_recoder_dp.setProgress(0);
                word_read_recoder_dp.setMax(10000);
                word_read_recoder_dp.setVisibility(View.VISIBLE);
                pos=0;
                initData(pos);
                pro_tv.setText(pos+1+"/"+select_wordDataBeans.size());
                LogUtil.showError(EngWordReadActivity.class,"单词+开始按钮"+pos);
                // Any recording left over from an earlier run is stopped before the new one
                // begins.
                if (aiEngineUtils.recorder != null) {
                    if (aiEngineUtils.recorder.isRunning()) {
                        aiEngineUtils.recorder.stop();
                    }
                }

                word_start_btn.setVisibility(View.GONE);
                btn_layout.setVisibility(View.VISIBLE);
                // Ticks every 10 ms on the Timer's own thread; all view changes are posted to the
                // UI thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each tick adds 10, so one word's 10000 units take about 1000
                                // ticks, roughly ten seconds.
                                word_read_pb.incrementProgressBy(10);
                                word_read_pb_back.setVisibility(View.GONE);
                                word_read_recoder_dp.setProgress(word_read_recoder_dp.getProgress() + 10);
                                // At each multiple of 10000 the donut restarts for the next word;
                                // for example, progress 20000 marks the end of the second word's
                                // slot.
                                if (word_read_pb.getProgress()%10000==0){
                                    word_read_recoder_dp.setMax(10000);
                                    word_read_recoder_dp.setProgress(0);
                                }

                                // Progress equals 10 only on the first tick, so this chime and
                                // first recording happen once per run; later recordings are
                                // started by the scoring callback.
                                if (word_read_pb.getProgress()==10){
                                    sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                                    startTimer = new Timer();
                                    timers.add(startTimer);
                                    // The 800 ms delay lets the chime play before the microphone
                                    // opens.
                                    startTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startRecoder();
                                                }
                                            });
                                        }
                                    }, 800);
                                }
                                // is_hand is cleared so the callback keeps and grades the result
                                // this stop produces.
                                if (word_read_pb.getProgress()%10000==0){
                                    is_hand=false;
                                    stopRecoder();
                                }
                            }
                        });
                    }
                }, 0, 10);
                break;
            case  R.id.end_btn:
                // With isGoNext false, the callback opens the results screen after grading the
                // current word instead of advancing.
                isGoNext = false;
                is_hand = false;
                stopRecoder();
                break;
            case R.id.word_restart_btn:
                // is_hand is set first so the result produced by this stop is ignored rather than
                // written into the list being cleared.
                is_hand=true;
                stopRecoder();
                for (int i=0;i<select_wordDataBeans.size();i++){
                    select_wordDataBeans.get(i).setChivoxUrl("");
                    select_wordDataBeans.get(i).setStar("");
                    select_wordDataBeans.get(i).setWordMark("");
                    select_wordDataBeans.get(i).setBadList(new ArrayList<String>());
                    select_wordDataBeans.get(i).setSound_path("");
                    select_wordDataBeans.get(i).setIs_test("");
                }
                if (timer!=null){
                    timer.cancel();
                }
                if (startTimer!=null){
                    startTimer.cancel();
                }
                word_read_recoder_dp.setProgress(0);
                word_read_recoder_dp.setVisibility(View.VISIBLE);
                word_read_pb.setVisibility(View.GONE);
                word_start_btn.setVisibility(View.VISIBLE);
                btn_layout.setVisibility(View.GONE);
                pos=0;
                initData(pos);
                // While idle the counter reads 0/N; during a run it shows pos+1.
                pro_tv.setText(pos+"/"+select_wordDataBeans.size());
                LogUtil.showError(EngWordReadActivity.class,"onResume"+pos);
                initSoundpool();
                break;
        }
    }

    //实现界面跳转逻辑
    public void goNext() {
        // Reuses the intent built in initView and passes the graded selected list plus the
        // original bean; isGoNext is reset so a later run advances normally.
        intent.setClass(EngWordReadActivity.this, EngWordReadResultActivity.class);
        intent.putExtra("list", (Serializable) select_wordDataBeans);
        intent.putExtra("bean", engWordDataResult);
        startActivity(intent);
        isGoNext=true;

    }

    //自定义progressBar的回调事件
    @Override
    public void onProgressChange(int current, int max) {
        // Acts only when the bar is full, i.e. after the last word's slot; with 3 words that is
        // 30000.
        if (current == max) {
            is_hand=false;
            stopRecoder();
            timer.cancel();
            LogUtil.showError(EngWordReadActivity.class,isFirst+"isFirst");
            // Only the first full-bar report in a run schedules goNext, 800 ms later; isFirst then
            // blocks repeats until onResume resets it.
            if (isFirst){
                startTimer = new Timer();
                timers.add(startTimer);
                startTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goNext();
                            }
                        });
                    }
                }, 800);
            }
            isFirst=false;
        }

    }


    /**
     * 手动停止录音时忽略评测结果
     */
    private boolean is_hand = false;
    /**
     * Bridges the recorder to the engine: start opens a scoring request, each data chunk is fed
     * in, and stop closes the request so the engine delivers its result to callback.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            // Buffer the engine fills with the id of the request it opens.
            byte[] id = new byte[64];
            // Requests cloud word scoring of mono 16-bit 16 kHz wav audio, with attachAudioUrl set
            // to 1 and rank 100; refText is the word at pos when recording starts, so pos must
            // already point at the word being read.
            String param = "{\"coreProvideType\": \"cloud\", "
                    + "\"app\": {\"userId\": \"" + userId + "\"}, "
                    + "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, "
                    + "\"request\": {\"coreType\": \"en.word.score\", \"attachAudioUrl\": 1,\"refText\":\"" + select_wordDataBeans.get(pos).word + "\", \"rank\": 100}}";


            AIEngine.aiengine_start(aiEngineUtils.engine, param, id, callback, EngWordReadActivity.this);
        }

        @Override
        public void onStopped() {
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            waitStartTime = System.currentTimeMillis();
        }

        @Override
        public void onData(byte[] data, int size) {
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
        }
    };

    Handler h = null;
    private long waitStartTime;
    private long waitEndTime;

    // 评测结果的返回处理
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            // Results from manual stops (restart, pause, resume) are dropped here so they never
            // touch the word list.
            if (is_hand) {
                return 0;
            }
            // Only JSON messages are graded; any other message type just returns 0.
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                String result = new String(data, 0, size).trim();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String audio = jsonObject.optString("audioUrl");
                    String audioUrl="http://"+audio+".mp3";
                    wordReadAudios.add(audioUrl);
                    Log.e("syw","audioUrl:"+audioUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.showError(EngChapterRepeatActivity.class, result);
                EngWordMarkData engWordMarkData = BeanUtils.getEngWordMarkData(result);
                // A result without a result part yields an empty detail list, which makes the
                // average 0 and the grade D.
                ArrayList<EngWordMarkDetail> engWordMarkDetails = engWordMarkData.getResult() == null ? new ArrayList<EngWordMarkDetail>() : engWordMarkData.getResult().getDetails();
                EngWordMarkDetail engWrodMardDetail;
                int allScore = 0;
                for (int j = 0; j < engWordMarkDetails.size(); j++) {
                    engWrodMardDetail = engWordMarkDetails.get(j);
                    // Scores arrive as strings and are parsed as integers, so they must be
                    // numeric.
                    allScore = allScore+Integer.parseInt(engWrodMardDetail.getScore());
                    for (int k = 0; k < engWrodMardDetail.getPhones().size(); k++) {
                        EngSentMarkBean engSentMarkBean = engWrodMardDetail.getPhones().get(k);
                        int scode = Integer.parseInt(engSentMarkBean.getScore());
                        // Every phoneme scoring under 60 is appended to the current word's bad
                        // list for the results screen.
                        if (scode < 60) {
                            LogUtil.showError(EngWordReadActivity.class,engSentMarkBean.getCharS());
                            select_wordDataBeans.get(pos).getBadList().add(engSentMarkBean.getCharS());
                        }
                    }
                }
                // Integer average of the detail scores; details scoring 85 and 72 give 157 / 2 =
                // 78, which grades B below.
                int avarageScore = engWordMarkDetails.isEmpty() ? 0 : allScore / engWordMarkDetails.size();
                select_wordDataBeans.get(pos).setChivoxUrl(engWordMarkData.getAudioUrl());
                select_wordDataBeans.get(pos).setWordMark(avarageScore + "");
                // Grade bands: below 60 D, 60 to 69 C, 70 to 79 B, 80 and above A.
                if (avarageScore < 60) {
                    select_wordDataBeans.get(pos).setStar("D");
                } else if (avarageScore >= 60 && avarageScore < 70) {
                    select_wordDataBeans.get(pos).setStar("C");
                } else if (avarageScore >= 70 && avarageScore < 80) {
                    select_wordDataBeans.get(pos).setStar("B");
                } else if (avarageScore >= 80) {
                    select_wordDataBeans.get(pos).setStar("A");
                }
                select_wordDataBeans.get(pos).setIs_test("true");
                LogUtil.showError(EngWordReadActivity.class,"\u53ee"+pos);
                // Unless this is the last word, the chime plays and the next recording starts 800
                // ms later; pos is incremented further down before that delayed start runs, so the
                // new request uses the next word.
                if (pos!=select_wordDataBeans.size()-1){
                    sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                    startTimer = new Timer();
                    timers.add(startTimer);
                    startTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startRecoder();
                                }
                            });
                        }
                    }, 800);
                }
                // After the end button, teardown and navigation run on the UI thread, once the
                // current word has been graded.
                if (!isGoNext){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sp.release();
                            if (timer!=null){
                                timer.cancel();
                            }
                            if (startTimer!=null){
                                startTimer.cancel();
                            }
                            stopRecoder();
                            goNext();
                            LogUtil.showError(EngWordReadActivity.class,"跳转2");
                        }
                    });
                } else {
                    // pos is advanced here, and the posted UI update reads it when it runs; on the
                    // last word pos stays put and the full bar triggers navigation instead.
                    if (pos!=select_wordDataBeans.size()-1){
                        pos++;
                        LogUtil.showError(EngWordReadActivity.class,"位置"+pos);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initData(pos);
                                pro_tv.setText(pos+1+"/"+select_wordDataBeans.size());
                                LogUtil.showError(EngWordReadActivity.class,"单词+下一个"+pos);
                            }
                        });
                    }
                }

            }

            return 0;
        }
    };

    /**
     * Stops only a running recorder, so the boundary tick and onProgressChange can both call this
     * when the bar fills. It uses the recorder directly, so the recorder must exist.
     */
    public void stopRecoder(){
        if (aiEngineUtils.recorder.isRunning()) {
            aiEngineUtils.recorder.stop();
        }
    }

    /**
     * Each recording goes to a new timestamp-named wav file under downTemp on the SD card path,
     * and that path is stored on the word before recording starts; nothing starts when pos is past
     * the list.
     */
    public void startRecoder(){
        if (pos<select_wordDataBeans.size()) {
            wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
            select_wordDataBeans.get(pos).setSound_path(wavPath);
            if (aiEngineUtils.recorder != null) {
                aiEngineUtils.recorder.start(wavPath, recorderCallback);
                LogUtil.showPrint(EngWordReadActivity.class, "录音文件" + wavPath+pos);
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Same teardown as the back button and back key, so the engine and timers are released
        // however the activity ends.
        sp.release();
        if (timer!=null){
            timer.cancel();
        }
        if (startTimer!=null){
            startTimer.cancel();
        }
        aiEngineUtils.destroy();
        for (int i=0;i<timers.size();i++){
            timers.get(i).cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The first resume follows onCreate and keeps state. Later resumes, for example after
        // returning from the results screen, ignore any pending result and clear every word's
        // grade so the next run starts fresh.
        if (is_onResume){
            is_onResume=false;
        }else{
            is_hand=true;
            stopRecoder();
            for (int i=0;i<select_wordDataBeans.size();i++){
                select_wordDataBeans.get(i).setChivoxUrl("");
                select_wordDataBeans.get(i).setStar("");
                select_wordDataBeans.get(i).setWordMark("");
                select_wordDataBeans.get(i).setBadList(new ArrayList<String>());
                select_wordDataBeans.get(i).setSound_path("");
                select_wordDataBeans.get(i).setIs_test("");
            }
            isFirst=true;
        }
        // Runs after both branches: timers are cancelled and the screen returns to its pre-start
        // state at word 0 with a new sound pool.
        if (timer!=null){
            timer.cancel();
        }
        if (startTimer!=null){
            startTimer.cancel();
        }
        word_read_recoder_dp.setProgress(0);
        word_read_recoder_dp.setVisibility(View.VISIBLE);
        word_read_pb.setVisibility(View.GONE);
        word_start_btn.setVisibility(View.VISIBLE);
        btn_layout.setVisibility(View.GONE);
        pos=0;
        initData(pos);
        pro_tv.setText(pos+"/"+select_wordDataBeans.size());
        LogUtil.showError(EngWordReadActivity.class,"onResume"+pos);
        initSoundpool();
        super.onResume();
    }
    @Override
    protected void onPause() {
        // Setting is_hand first makes the callback ignore whatever the stopped recording returns;
        // every timer is then cancelled so no delayed start fires in the background.
        is_hand=true;
        if (timer!=null){
            timer.cancel();
        }
        if (startTimer!=null){
            startTimer.cancel();
        }
        if (aiEngineUtils.recorder != null) {
            stopRecoder();
        }
        for (int i=0;i<timers.size();i++){
            timers.get(i).cancel();
        }
        super.onPause();
    }

    //重写onKeyDown回调,捕获返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same teardown as the on-screen back button; the method returns
        // false for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sp.release();
            if (timer!=null){
                timer.cancel();
            }
            if (startTimer!=null){
                startTimer.cancel();
            }
            aiEngineUtils.destroy();
            for (int i=0;i<timers.size();i++){
                timers.get(i).cancel();
            }
            this.finish();
        }
        return false;
    }
}
