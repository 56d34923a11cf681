/*
 * Runs a timed word-reading test: the student reads each word aloud in turn, and each recording is
 * scored by the AIEngine speech engine before all results go to EngWordReadResultActivity. The
 * words come from the launching Intent and are copied into select_wordDataBeans. The start button
 * runs a 10 ms Timer that drives both progress bars, and each 10000-unit slice is one word's turn.
 * When a slice ends, stopRecoder stops the recorder. Its onStopped hook asks the engine for a
 * result, and callback then grades the word at pos, moves pos on and schedules the next recording.
 * The flags is_hand, isGoNext and isFirst decide whether a result is kept, whether the test ends
 * early and whether the result screen opens only once.
 */
package liaoning.tbkt.student.english.word;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import liaoning.tbkt.student.bean.newBean.EngWordDataBean;
import liaoning.tbkt.student.bean.newBean.EngWordDataResult;
import liaoning.tbkt.student.english.bean.EngSentMarkBean;
import liaoning.tbkt.student.english.bean.EngWordMarkData;
import liaoning.tbkt.student.english.bean.EngWordMarkDetail;
import liaoning.tbkt.student.english.utils.AIEngineUtils;
import liaoning.tbkt.student.english.utils.BeanUtils;
import liaoning.tbkt.student.english.widget.DonutProgress;
import liaoning.tbkt.student.english.widget.NumberProgressBar;
import liaoning.tbkt.student.english.widget.OnProgressBarListener;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.utils.MyToastUtils;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * Also listens to word_read_pb so that onProgressChange can see when the whole test's time is used
 * up.
 */
public class EngWordReadActivity_having extends BaseActivity implements OnProgressBarListener{
    private FinalBitmap fb;
    private TextView tv_bofang, top_infotxt, example_tv,
            example_trans_tv, kewai;
    private ImageView image_lesson, top_btnback;
    private NumberProgressBar word_read_pb, word_read_pb_back;

    private TextView word_read_text,trans,lesson_tv,lesson_trans_tv;//需要测评的单词
    private ImageView word_start_btn;//开始按钮
    private DonutProgress word_read_recoder_dp;//录音动画
    private View view_pet;
    private LinearLayout btn_layout,example_lay;//下一个重录按钮

    private Bundle bundle = null;
    private LayoutInflater mInflater = null;
    private EngWordDataResult engWordDataResult = new EngWordDataResult();
    /**
     * The word list exactly as it arrives in the bean. The test only reads and changes the copy in
     * select_wordDataBeans.
     */
    public List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();

    /**
     * The words this screen tests. Each item also holds its result fields (recording path, score,
     * star, bad phones, tested flag), and goNext passes the list on whole.
     */
    private List<EngWordDataBean> select_wordDataBeans = new ArrayList<EngWordDataBean>();
    private EngWordDataBean engWordDataBean = null;
    private Intent intent = null;
    private AIEngineUtils aiEngineUtils = null;
    private String userId = "";
    private TextView tv, pro_tv,no_content;
    /**
     * Index of the word now being recorded and scored. startRecoder, the engine callbacks and
     * initData all read it, and the engine callback advances it after each result.
     */
    int pos = 0;
    private String wavPath = "";
    /**
     * Total test length in progress units, 10000 per word. It becomes the max of word_read_pb.
     */
    private int playTime = 0;
    private RelativeLayout rl_root;
    Timer timer = null;
    private int sumTime = 0;

    /**
     * Taken from the Intent and handed unchanged to the result screen.
     */
    private int flag;
    /**
     * Makes sure that reaching the end of the progress bar schedules goNext only once. onResume
     * sets it back to true after a reset.
     */
    private boolean isFirst = true;
    /**
     * True only until the first onResume, so the first resume does not wipe results that cannot
     * exist yet.
     */
    private boolean is_onResume = true;
    Timer startTimer = null;
    /**
     * Cleared by the end button. The next engine result then opens the result screen instead of
     * moving to the next word.
     */
    private boolean isGoNext = true;

    private long waitStartTime;

    private long waitEndTime;
    /**
     * Static audio URLs, one per scored result, rebuilt from empty in every onCreate.
     */
    public static ArrayList<String> wordReadAudios = new ArrayList<>();

    /**
     * Keeps every Timer ever stored in startTimer. That field is overwritten each time, so only
     * this list lets the cleanup code cancel all pending delayed starts.
     */
    List<Timer> timers = new ArrayList<Timer>();
    private MediaPlayer mp = null;
    /* 提示音id */
    private int hitOkSfx;
    private SoundPool sp;
    /**
     * When true, engine results are ignored. It is set before stops that should not be scored
     * (restart, pause, resume) and cleared before stops whose recording must be graded.
     */
    private boolean is_hand = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_word_read_layout);
        // The list is static and would otherwise keep URLs from an earlier run of this screen.
        wordReadAudios.clear();
        receiveBundle();
        initView();
        // Shows the first word at once, so the screen is filled before the start button is
        // pressed.
        initData(0);
    }

    /**
     * Reads the word data bean and flag. If either key is missing, the field keeps its default: an
     * empty EngWordDataResult, or 0.
     */
    private void receiveBundle() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult) bundle
                        .getSerializable("bean");
            }
            if (bundle.containsKey("flag")) {
                flag = bundle.getInt("flag");
            }
        }
    }

    public void initView() {
        fb = FinalBitmap.create(this);
        intent = new Intent();
        mInflater = LayoutInflater.from(this);
        tv_bofang = (TextView) findViewById(R.id.tv_bofang);
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        image_lesson = (ImageView) findViewById(R.id.image_lesson);
        example_tv = (TextView) findViewById(R.id.example_tv);
        kewai = (TextView) findViewById(R.id.kewai);
        example_trans_tv = (TextView) findViewById(R.id.example_trans_tv);

        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_btnback.setVisibility(View.VISIBLE);
        word_read_pb = (NumberProgressBar) findViewById(R.id.word_read_pb);
        word_read_pb.setOnProgressBarListener(this);
        word_read_pb_back = (NumberProgressBar) findViewById(R.id.word_read_pb_back);
        word_read_text = (TextView) findViewById(R.id.word_read_text);
        trans = (TextView) findViewById(R.id.trans);
        lesson_tv= (TextView) findViewById(R.id.lesson_tv);
        lesson_trans_tv= (TextView) findViewById(R.id.lesson_trans_tv);
        word_start_btn = (ImageView) findViewById(R.id.word_start_btn);
        btn_layout= (LinearLayout) findViewById(R.id.btn_layout);
        tv= (TextView) findViewById(R.id.tv);
        pro_tv= (TextView) findViewById(R.id.pro_tv);
        word_read_recoder_dp= (DonutProgress) findViewById(R.id.word_read_recoder_dp);
        word_read_recoder_dp.setVisibility(View.GONE);
        example_lay= (LinearLayout) findViewById(R.id.example_lay);
        no_content= (TextView) findViewById(R.id.no_content);
        rl_root= (RelativeLayout) findViewById(R.id.rl_root);
        view_pet=findViewById(R.id.view_pet);
        // Runs before select_wordDataBeans is filled, so it shows "0/0". setImageWidth takes the
        // current==0 branch, which avoids dividing by a zero total.
        pro_tv.setText("0/" + select_wordDataBeans.size());
        setImageWidth("0/" + select_wordDataBeans.size());
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/fi.ttf");
        word_read_text.setTypeface(tf);
        wordDataBeans = engWordDataResult.getWordDataBeans();
        for(int i=0;i<wordDataBeans.size();i++){
            select_wordDataBeans.add(wordDataBeans.get(i));
        }
        // Ten seconds per word, counted in the 10 ms timer's units. For example, 3 words give
        // 30000, which 3000 ticks of +10 reach.
        playTime = select_wordDataBeans.size() * 1000 * 10;
        word_read_pb.setMax(playTime);
        mInflater = LayoutInflater.from(this);
        MyApplication application = (MyApplication) getApplication();
        // The recorder and engine are shared through the application object. This screen destroys
        // them when it leaves.
        aiEngineUtils = application.aiEngineUtils;
        userId = PreferencesManager.getInstance().getString("user_id", "");
        initSoundpool();
    }
    /*创建声音池*/
    private void initSoundpool() {
        if (sp != null) {
            sp.release();
        }
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0); // 低版本SDK创建方法
        hitOkSfx = sp.load(this, R.raw.ding, 1);
    }

    /**
     * Fills the word card for index pos. Optional parts, the extra example and the lesson
     * sentence, are hidden or replaced by a placeholder when their text is empty.
     */
    public void initData(int pos) {
        engWordDataBean=select_wordDataBeans.get(pos);
        if(!TextUtils.isEmpty(engWordDataBean.getExample())){
            kewai.setVisibility(View.VISIBLE);
            example_tv.setVisibility(View.VISIBLE);
            example_trans_tv.setVisibility(View.VISIBLE);
            example_tv.setText(engWordDataBean.getExample());
            example_trans_tv.setText(engWordDataBean.getExample_trans());
            Log.e("example_tv",engWordDataBean.getExample());
        }else{
            kewai.setVisibility(View.GONE);
            example_tv.setVisibility(View.GONE);
            example_trans_tv.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(engWordDataBean.getImage())){
            fb.display(image_lesson, engWordDataBean.getImage());
        }else{
            image_lesson.setBackgroundResource(R.drawable.eng_no_bg);
        }
        word_read_text.setText(engWordDataBean.getWord());
        tv.setText("["+engWordDataBean.getPhonetic()+"]");
        trans.setText("释义："+engWordDataBean.getTranslation());

        // An empty lesson sentence shows the no_content view in place of the lesson block.
        if(engWordDataBean.getLesson().equals("")){
            example_lay.setVisibility(View.GONE);
            no_content.setVisibility(View.VISIBLE);
        }else{
            example_lay.setVisibility(View.VISIBLE);
            no_content.setVisibility(View.GONE);
        }
        lesson_tv.setText(engWordDataBean.getLesson());
        lesson_trans_tv.setText(engWordDataBean.getLesson_trans());
    }

    /**
     * Takes a "current/total" string and sizes view_pet in proportion to rl_root. For example,
     * "2/5" with a 500 px root gives 200 px. Zero gives a fixed 50. The work is posted to rl_root
     * so it runs after layout, when getWidth is known.
     */
    public void setImageWidth(String per){
        String[] split = per.split("/");
        final int current = Integer.parseInt(split[0]);
        final int total = Integer.parseInt(split[1]);
        rl_root.post(new Runnable() {
            @Override
            public void run() {
                /* 当前的布局参数 */
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_pet.getLayoutParams();
                if(current==0) {
                    layoutParams.width = 50;
                } else {
                    /* 设置当前布局宽度 */
                    layoutParams.width = rl_root.getWidth() * current / total;
                }
            /* 重新设置布局参数 */
                view_pet.setLayoutParams(layoutParams);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Ends the test early. With isGoNext false and is_hand false, the result of this stop
            // is graded, and the callback then opens the result screen.
            case R.id.end_btn://结束按钮
                isGoNext = false;
                is_hand=false;
                stopRecoder();
                break;
            // Leaving by the top back button does the same teardown as onDestroy and the back key:
            // stop the sounds, all timers and the shared engine, then finish.
            case R.id.top_btnback:
                sp.release();
                if (timer != null) {
                    timer.cancel();
                }
                if(startTimer!=null){
                    startTimer.cancel();
                }
                aiEngineUtils.destroy();
                for (int i = 0; i < timers.size(); i++) {
                    timers.get(i).cancel();
                }
                finish();
                break;

            // Starts over. is_hand is set first so the stop's result is thrown away. Every word's
            // results are cleared, and the screen goes back to its before-start state with
            // progress "0/n".
            case R.id.word_restart_btn:
                is_hand=true;
                stopRecoder();
                for(int i=0;i<select_wordDataBeans.size();i++){
                    select_wordDataBeans.get(i).setChivoxUrl("");
                    select_wordDataBeans.get(i).setStar("");
                    select_wordDataBeans.get(i).setWordMark("");
                    select_wordDataBeans.get(i).setBadList(new ArrayList<String>());
                    select_wordDataBeans.get(i).setSound_path("");
                    select_wordDataBeans.get(i).setIs_test("");
                }
                if (timer != null) {
                    timer.cancel();
                }
                if(startTimer!=null){
                    startTimer.cancel();
                }
                word_read_recoder_dp.setProgress(0);
                word_read_recoder_dp.setVisibility(View.VISIBLE);
                word_read_pb.setVisibility(View.VISIBLE);
                word_start_btn.setVisibility(View.VISIBLE);
                tv_bofang.setVisibility(View.VISIBLE);
                btn_layout.setVisibility(View.GONE);
                pos = 0;
                initData(pos);
                pro_tv.setText(pos+"/"+select_wordDataBeans.size());
                setImageWidth(pos+"/"+select_wordDataBeans.size());
                LogUtil.showError(EngWordReadActivity.class,"onResume"+pos);
                initSoundpool();
                break;

            // Begins the test from word 0, with progress shown as "1/n". Any recording still
            // running is stopped before the tick timer starts.
            case R.id.word_start_btn:
                word_read_pb.setVisibility(View.VISIBLE);
                word_read_pb.setProgress(0);
                word_read_recoder_dp.setProgress(0);
                word_read_recoder_dp.setMax(10000);
                word_read_recoder_dp.setVisibility(View.VISIBLE);
                pos=0;
                initData(pos);
                pro_tv.setText(pos+1+"/"+select_wordDataBeans.size());
                setImageWidth(pos+1+"/"+select_wordDataBeans.size());
                LogUtil.showError(EngWordReadActivity.class,"单词+开始按钮"+pos);
                if (aiEngineUtils.recorder != null) {
                    if (aiEngineUtils.recorder.isRunning()) {
                        aiEngineUtils.recorder.stop();
                    }
                }
                word_start_btn.setVisibility(View.GONE);
                tv_bofang.setVisibility(View.GONE);
                btn_layout.setVisibility(View.VISIBLE);
                // Every 10 ms tick adds 10 to both bars. A turn is 10000 units, so about 1000
                // ticks per word.
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        EngWordReadActivity_having.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The increment can make word_read_pb call onProgressChange, which
                                // ends the whole test at max.
                                word_read_pb.incrementProgressBy(10);
                                word_read_recoder_dp.setProgress(word_read_recoder_dp.getProgress() + 10);
                                // Every 10000 units the ring restarts for the next word's turn.
                                if(word_read_pb.getProgress()%10000==0){
                                    word_read_recoder_dp.setMax(10000);
                                    word_read_recoder_dp.setProgress(0);
                                }
                                // True only on the first tick, because progress starts at 0. It
                                // plays the ding and starts the first recording 900 ms later.
                                // Later words are started from the engine callback.
                                if(word_read_pb.getProgress()==10){
                                    /*开始录音*/
                                    sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                                    startTimer = new Timer();
                                    timers.add(startTimer);
                                    startTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            EngWordReadActivity_having.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startRecoder();
                                                    MyToastUtils.toastText(EngWordReadActivity_having.this,"开始录音");
                                                }
                                            });
                                        }
                                    }, 900);

                                }

                                // The end of each word's slice stops recording with is_hand false,
                                // so the engine's result is graded and moves pos on.
                                if(word_read_pb.getProgress()%10000==0){
                                    is_hand=false;
                                    stopRecoder();
                                }

                                }

                        });

                    }
                }, 0, 10);// 每10毫秒刷新一次
                break;

            default:
                break;
        }
    }

    /**
     * Hands the graded word list, the original bean and flag to the result screen, then closes
     * this one.
     */
    public void goNext(){
        intent.setClass(this, EngWordReadResultActivity.class);
        intent.putExtra("list", (Serializable) select_wordDataBeans);
        intent.putExtra("bean", engWordDataResult);
        intent.putExtra("flag",flag);
        Log.e("syw","wordReadAudios:"+wordReadAudios.size());
        startActivity(intent);
        finish();
        isGoNext = true;
    }

    @Override
    public void onProgressChange(int current, int max) {
        if(current==max){
            is_hand=false;
            stopRecoder();
            timer.cancel();
            LogUtil.showError(EngWordReadActivity.class,isFirst+"isFirst");
            if(isFirst){
                startTimer = new Timer();
                timers.add(startTimer);
                startTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        EngWordReadActivity_having.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goNext();
                            }
                        });
                    }
                }, 800);
            }
            isFirst = false;

        }
    }

    /*结束录音*/
    public void stopRecoder() {
        Log.e("syw","结束录音时间:"+System.currentTimeMillis());
        Log.e("syw","结束录音");
        if (aiEngineUtils.recorder.isRunning()) {
            aiEngineUtils.recorder.stop();
        }
    }

    /**
     * Records the word at pos into a new WAV file named by the current time. The path is stored on
     * the word before recording starts, so the result screen can find it. Nothing happens once pos
     * is past the last word.
     */
    public void startRecoder() {
        Log.e("syw","开始录音时间:"+System.currentTimeMillis());
        Log.e("syw","开始录音");
        if (pos < select_wordDataBeans.size()) {
            wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
            select_wordDataBeans.get(pos).setSound_path(wavPath);
            if (aiEngineUtils.recorder != null) {
                aiEngineUtils.recorder.start(wavPath, recorderCallback);
                LogUtil.showPrint(EngWordReadActivity.class,"录音文件"+wavPath+pos);
            }

        }

    }

    @Override
    protected void onDestroy() {
        sp.release();
        if (timer != null) {
            timer.cancel();
        }
        if(startTimer!=null){
            startTimer.cancel();
        }

        aiEngineUtils.destroy();
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (is_onResume) {
            is_onResume = false;
        } else {
            is_hand=true;
            stopRecoder();
            for(int i=0;i<select_wordDataBeans.size();i++){
                select_wordDataBeans.get(i).setChivoxUrl("");
                select_wordDataBeans.get(i).setStar("");
                select_wordDataBeans.get(i).setWordMark("");
                select_wordDataBeans.get(i).setBadList(new ArrayList<String>());
                select_wordDataBeans.get(i).setSound_path("");
                select_wordDataBeans.get(i).setIs_test("");
            }
            isFirst = true;
        }
        if (timer != null) {
            timer.cancel();
        }
        if(startTimer!=null){
            startTimer.cancel();
        }
        word_read_recoder_dp.setProgress(0);
        word_read_recoder_dp.setVisibility(View.VISIBLE);
        word_read_pb.setVisibility(View.VISIBLE);
        word_start_btn.setVisibility(View.VISIBLE);
        tv_bofang.setVisibility(View.VISIBLE);
        btn_layout.setVisibility(View.GONE);
        pos = 0;
        initData(pos);
        pro_tv.setText(pos+"/"+select_wordDataBeans.size());
        setImageWidth(pos+"/"+select_wordDataBeans.size());
        LogUtil.showError(EngWordReadActivity.class,"onResume"+pos);
        initSoundpool();
        super.onResume();

    }

    @Override
    protected void onPause() {
        is_hand=true;
        if (timer != null) {
            timer.cancel();
        }
        if(startTimer!=null){
            startTimer.cancel();
        }
        if(aiEngineUtils.recorder!=null){
            stopRecoder();
        }

        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        super.onPause();
    }

    Handler h = null;
    /**
     * 单词评测结果回调
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            if(!is_hand){
                if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                    String result = new String(data, 0, size).trim();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // audioUrl has no scheme, so it is wrapped with a scheme and a ".mp3"
                        // suffix before it is stored in wordReadAudios.
                        String audio=jsonObject.optString("audioUrl");
                        String audioUrl="http://"+audio+".mp3";
                        wordReadAudios.add(audioUrl);
                        Log.e("syw","返回result时间:"+System.currentTimeMillis());
                        Log.e("syw","返回result:"+result);
                        Log.e("syw","audioUrl:"+audioUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogUtil.showError(EngChapterRepeatActivity.class, result);

                    // A missing result object counts as no details, so the word scores 0.
                    EngWordMarkData engWordMarkData = BeanUtils.getEngWordMarkData(result);
                    ArrayList<EngWordMarkDetail> engWordMarkDetails = engWordMarkData.getResult() == null
                            ? new ArrayList<EngWordMarkDetail>() : engWordMarkData.getResult().getDetails();
                    EngWordMarkDetail engWrodMardDetail;
                    int allScore = 0;
                    for (int j = 0; j < engWordMarkDetails.size(); j++) {
                        engWrodMardDetail = engWordMarkDetails.get(j);
                        allScore += Integer.parseInt(engWrodMardDetail.getScore());
                        for (int k = 0; k < engWrodMardDetail.getPhones().size(); k++) {
                            EngSentMarkBean engSentMarkBean = engWrodMardDetail.getPhones()
                                    .get(k);
                            int scode = Integer.parseInt(engSentMarkBean.getScore());
                            // Any phone scoring under 60 is added to the current word's bad list
                            // for the result screen.
                            if (scode < 60) {// 错误词语
                                LogUtil.showError(EngWordReadActivity.class,
                                        engSentMarkBean.getCharS());
                                select_wordDataBeans.get(pos)
                                        .getBadList()
                                        .add(engSentMarkBean
                                                .getCharS());
                            }
                        }

                    }
                    // Integer average over the detail scores, 0 when there are none. For example,
                    // scores 85 and 72 give 157 / 2 = 78, which is grade "B".
                    int avarageScore = engWordMarkDetails.isEmpty() ? 0 : allScore / engWordMarkDetails.size();
                    select_wordDataBeans.get(pos).setChivoxUrl(engWordMarkData.getAudioUrl());
                    select_wordDataBeans.get(pos).setWordMark(avarageScore+"");
                    // Grade bands: under 60 is "D", 60 to 69 is "C", 70 to 79 is "B", and 80 or
                    // more is "A".
                    if (avarageScore < 60) {// 星星
                        select_wordDataBeans.get(pos).setStar("D");// 星星
                    } else if (avarageScore >= 60 && avarageScore < 70) {// 星星
                        select_wordDataBeans.get(pos).setStar("C");// 星星
                    } else if (avarageScore >= 70 && avarageScore < 80) {// 星星
                        select_wordDataBeans.get(pos)
                                .setStar("B");// 星星
                    } else if (avarageScore >= 80) {// 星星
                        select_wordDataBeans.get(pos)
                                .setStar("A");// 星星
                    }
                    select_wordDataBeans.get(pos).setIs_test("true");
                    LogUtil.showError(EngWordReadActivity.class,"叮"+pos);
                    // For every word but the last, the ding plays and the next recording starts
                    // 800 ms later. By then pos has been advanced below, so startRecoder records
                    // the next word.
                    if (pos != select_wordDataBeans.size() - 1) {
                        sp.play(hitOkSfx, 1, 1, 0, 0, 1);

                        startTimer = new Timer();
                        timers.add(startTimer);
                        startTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                EngWordReadActivity_having.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startRecoder();
                                    }
                                });
                            }
                        }, 800);
                    }

                    Log.e("syw","isGoNext:"+isGoNext);
                    // After the end button, the screen stops all timers and opens the results as
                    // soon as this result is stored.
                    if (!isGoNext) {

                        EngWordReadActivity_having.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                    sp.release();
                                if (timer != null) {
                                    timer.cancel();
                                }
                                if(startTimer!=null){
                                    startTimer.cancel();
                                }
                                stopRecoder();
                                goNext();
                            }
                        });

                    } else {
                        // pos moves on here, before the posted UI update runs, so that update
                        // shows the new word and "pos+1/n". On the last word pos stays put.
                        if(pos!=select_wordDataBeans.size()-1){
                            pos++;
                            LogUtil.showError(EngWordReadActivity.class,"位置"+pos);
                            EngWordReadActivity_having.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    initData(pos);
                                    pro_tv.setText(pos+1+"/"+select_wordDataBeans.size());
                                    setImageWidth(pos+1+"/"+select_wordDataBeans.size());
                                    LogUtil.showError(EngWordReadActivity.class,"单词+下一个"+pos);
                                }
                            });
                        }

                    }

                }

            }
            return 0;
        }


    };
    /**
     * Connects the recorder to the engine: onStarted starts a scoring session, onData feeds each
     * audio chunk, and onStopped ends the session so the engine sends its reply to callback.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {

        @Override
        public void onStarted() {
            byte[] id = new byte[64];
            // Requests cloud word scoring of the word at pos, with its text as the reference and a
            // score range of 100. The audio is 16 kHz, 16-bit mono WAV, matching what the recorder
            // writes. attachAudioUrl asks the engine to include the audioUrl that callback reads.
            String param = "{\"coreProvideType\": \"cloud\", "
                    + "\"app\": {\"userId\": \"" + userId + "\"}, "
                    + "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, "
                    + "\"request\": {\"coreType\": \"en.word.score\", \"attachAudioUrl\": 1,"
                    + "\"refText\":\"" + select_wordDataBeans.get(pos).getWord()
                    + "\", \"rank\": 100}}";
            AIEngine.aiengine_start(aiEngineUtils.engine, param, id, callback,
                    EngWordReadActivity_having.this);
        }

        @Override
        public void onStopped() {
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            // Marks the time when the wait for the engine's reply begins.
            waitStartTime = System.currentTimeMillis();
        }

        @Override
        public void onData(byte[] data, int size) {
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                sp.release();
                if (timer != null) {
                    timer.cancel();
                }
                if(startTimer!=null){
                    startTimer.cancel();
                }

                aiEngineUtils.destroy();
                for (int i = 0; i < timers.size(); i++) {
                    timers.get(i).cancel();
                }
                finish();
            }
        return false;
    }

}
