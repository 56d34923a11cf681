/*
 * Runs a timed word-dictation session. The selected words each get a 20-second slot on a progress
 * bar that a Timer advances by 10 every 10 ms. At the start of each slot a ding sounds, the word's
 * audio plays up to three times, and the learner types the spelling. A slot ends when its time
 * runs out or the confirm button is pressed; the typed text, normalised by getWordText, is then
 * stored on the word whose slot ended and the field is cleared. The timer, the buttons and the
 * media player's completion callback all move the shared counters pos and playCount; a full bar or
 * the end button hands the word list to the result screen.
 */
package liaoning.tbkt.student.english.word;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.english.bean.EngWordDataBean;
import liaoning.tbkt.student.english.bean.EngWordReadBean;
import liaoning.tbkt.student.english.utils.KeyboardUtil;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.english.widget.NumberProgressBar;
import liaoning.tbkt.student.english.widget.OnProgressBarListener;
import liaoning.tbkt.student.util.LogUtil;

public class EngWordWriteActivity extends BaseActivity implements OnProgressBarListener {
    private Bundle bundle = null;

    private Activity act;
    private Context ctx;

    private TextView top_infotxt;
    private ImageView top_btnback;
    private LayoutInflater mInflater = null;
    private NumberProgressBar word_write_pb;
    private NumberProgressBar word_write_pb_back;
    private TextView pro_tv;
    private TextView times_tv;

    private EditText write_ed;
    private Button confirm_btn;

    private ImageView word_start_btn;
    private ImageView word_restart_btn;
    private Button end_btn;

    private LinearLayout btn_layout;
    private EngWordReadBean engWordDataResult = new EngWordReadBean();
    public List<EngWordReadBean.DataBean.WordsBean> wordDataBeans = new ArrayList<>();
    private List<EngWordReadBean.DataBean.WordsBean> select_wordDataBeans = new ArrayList<>();
    private EngWordDataBean engWordDataBean = null;
    private Intent intent = null;

    private Player player;
    private SoundPool sp;
    private int hitOkSfx;
    /**
     * Index of the word being dictated; the completion callback moves it forward after the third
     * play, so it can run one ahead of progress / 20000 before the slot ends.
     */
    int pos = 0;
    Timer timer = null;
    /**
     * Makes onProgressChange open the result screen only once per run; onResume sets it back to
     * true.
     */
    private boolean isFirst = true;

    private String wavPath = "";
    private String flag;

    String edit_str = ""; //输入内容

    private int playTime = 0;

    /**
     * Number of finished plays of the current word, reset to 0 when a new word starts or the third
     * play ends.
     */
    int playCount = 0;
    /**
     * When true, the completion callback skips the next replay and clears the flag.
     */
    private boolean stop = false;
    int i = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake during the timed session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.eng_word_write_layout);

        receiveBundle();
        initView();
        initPlayer();
        resetData(0);
    }

    @SuppressWarnings("unchecked")
    private void receiveBundle() {
        //接收递过来的值
        Bundle bundle = getIntent().getExtras();
        // Without a "bean" extra the field keeps the bean created at its declaration.
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordReadBean) bundle.getSerializable("bean");
            }
        }
        flag=getIntent().getStringExtra("flag");
    }

    public void initView() {
        act = this;
        ctx = this;

        intent = new Intent();
        mInflater = LayoutInflater.from(this);
        // 显示上一个界面传过来的标题
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_btnback.setVisibility(View.VISIBLE);
        top_infotxt.setText(engWordDataResult.data.title);
        String temp = engWordDataResult.data.title;
        // Titles longer than 20 characters are cut to their first 20 plus "..." before the
        // dictation suffix is added.
        if (temp.length() > 20) {
            temp = temp.substring(0, 20) + "...";
        }
        top_infotxt.setText(temp + "单词测听写");
        word_write_pb = (NumberProgressBar) findViewById(R.id.word_write_pb);

        word_write_pb.setOnProgressBarListener(this);

        word_write_pb_back = (NumberProgressBar) findViewById(R.id.word_write_pb_back);

        pro_tv = (TextView) findViewById(R.id.pro_tv);
        times_tv = (TextView) findViewById(R.id.times_tv);
        write_ed = (EditText) findViewById(R.id.write_ed);
        confirm_btn = (Button) findViewById(R.id.write_confirm_btn);
        confirm_btn.setEnabled(false);

        word_start_btn = (ImageView) findViewById(R.id.word_start_btn);
        word_restart_btn = (ImageView) findViewById(R.id.word_restart_btn);
        end_btn = (Button) findViewById(R.id.end_btn);
        btn_layout = (LinearLayout) findViewById(R.id.btn_layout);

        write_ed.setEnabled(false);
        write_ed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // TYPE_NULL is set only while the KeyboardUtil keyboard is shown, so the system
                // soft keyboard stays closed; the saved type is then restored. Returning false
                // lets the EditText still handle the touch itself.
                int inputback = write_ed.getInputType();
                write_ed.setInputType(InputType.TYPE_NULL);  // 关闭软键盘
                KeyboardUtil keyboardUtil = new KeyboardUtil(act, ctx, write_ed);
                keyboardUtil.showKeyboard();
                // 还原EditText 的InputType
                write_ed.setInputType(inputback);
                return false;
            }
        });

        wordDataBeans = engWordDataResult.data.words;
        //遍历选择的单词
        for (int i = 0; i < wordDataBeans.size(); i++) {
            // With flag "queryResult" every word is marked selected, so the whole list is
            // dictated; otherwise only words already marked isSelect are kept, in list order.
            if ("queryResult".equals(flag)){
                wordDataBeans.get(i).isSelect=true;
            }
            if (wordDataBeans.get(i).isSelect == true) {
                select_wordDataBeans.add(wordDataBeans.get(i));

            }
        }

        // Each word gets 20000 progress units, which at 10 units per 10 ms is 20 seconds; for 3
        // words the max is 60000.
        playTime = select_wordDataBeans.size() * 20000;

        word_write_pb.setMax(playTime);

        initSoundpool();
    }

    //显示进度
    public void resetData(int pos) {
        // Shows the 1-based number of the word in progress, or 0 before start, over the selected
        // count.
        pro_tv.setText(pos + "/" + select_wordDataBeans.size());
    }

    // 初始化音效池
    private void initSoundpool() {
        //	声明音效池，最多5个声音流
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // 加载音频资源，得到加载的音频ID
        hitOkSfx = sp.load(this, R.raw.ding, 1);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end_btn:
                if (timer != null) {
                    timer.cancel();
                }
                if (player.mediaPlayer.isPlaying()) {
                    player.stop();
                }
                // 当前单词的三遍未播完时pos尚未后移
                if (pos == word_write_pb.getProgress() / 20000 && pos != select_wordDataBeans.size()) {
                    pos += 1;
                }
                edit_str = getWordText(write_ed.getText().toString());

                // pos is still 0 only when no slot has advanced it, so the input goes to word 0.
                if (pos == 0) {
                    select_wordDataBeans.get(pos).setDictate_str(edit_str);
                } else {
                    select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
                }

                goNext();
                break;
            case R.id.top_btnback:
                if (player.mediaPlayer.isPlaying()) {
                    player.stop();
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (sp != null) {
                    sp.release();
                }
                this.finish();
                break;
            case R.id.word_restart_btn:
                // Returns to the waiting state and clears result, dictated text and test mark on
                // every selected word so a new run starts empty.
                write_ed.setEnabled(false);
                write_ed.setText("");
                if (timer != null) {
                    timer.cancel();
                }
                if (player != null) {
                    player.stop();
                }
                confirm_btn.setEnabled(false);
                word_write_pb.setVisibility(View.GONE);
                word_write_pb_back.setVisibility(View.VISIBLE);
                word_start_btn.setVisibility(View.VISIBLE);
                btn_layout.setVisibility(View.GONE);
                times_tv.setVisibility(View.GONE);
                pos = 0;
                resetData(pos);
                pro_tv.setText(pos + "/" + select_wordDataBeans.size());

                for (int i = 0; i < select_wordDataBeans.size(); i++) {
                    select_wordDataBeans.get(i).setResult("");
                    select_wordDataBeans.get(i).setDictate_str("");
                    select_wordDataBeans.get(i).setIs_test("");
                }
                break;
            case R.id.word_start_btn:
                write_ed.setEnabled(true);
                stop = false;
                playCount = 0;
                pos = 0;
                resetData(pos + 1);
                word_write_pb_back.setVisibility(View.GONE);
                word_start_btn.setVisibility(View.GONE);
                btn_layout.setVisibility(View.VISIBLE);

                timer = new Timer();
                word_write_pb.setProgress(0);
                word_write_pb.setVisibility(View.VISIBLE);

                // The Timer runs on its own thread, so each 10 ms tick posts the progress update
                // to the UI thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 每个单词20秒，到点切换下一个单词
                                word_write_pb.incrementProgressBy(10);
                                // A slot begins at progress 10 (the first tick) or at each
                                // multiple of 20000; e.g. at 40000 pos becomes 2, the ding sounds,
                                // word 2 is marked tested and its audio starts.
                                if (word_write_pb.getProgress() == 10 || word_write_pb.getProgress() % 20000 == 0) {
                                    // 三遍未在20秒内播完时pos尚未后移
                                    pos = word_write_pb.getProgress() / 20000;
                                    playCount = 0;
                                    // When pos equals the word count the bar is full, so no sound
                                    // or audio starts and onProgressChange ends the run.
                                    if (pos != select_wordDataBeans.size()) {
                                        sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                                        select_wordDataBeans.get(pos).setIs_test("true");
                                    }
                                    if (player != null) {
                                        player.stop();
                                    }

                                    times_tv.setVisibility(View.VISIBLE);
                                    times_tv.setText("第1遍/共3遍");

                                    //判断是否结束
                                    if (pos != select_wordDataBeans.size()) {

                                        player.setUrl(select_wordDataBeans.get(pos).audio);
                                        player.play();
                                        // Except in the first slot, the text typed during the slot
                                        // that just ended is stored on word pos - 1 before the
                                        // field is cleared.
                                        if (word_write_pb.getProgress() != 10) {
                                            edit_str = getWordText(write_ed.getText().toString());

                                            select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
                                            String str1 = select_wordDataBeans.get(pos - 1).getDictate_str();
                                            LogUtil.showError(EngWordWriteActivity.class, str1 + (pos - 1) + "保存结果");
                                        }
                                        write_ed.setText("");
                                        resetData(pos + 1);

                                    }
                                }

                            }
                        });
                    }
                }, 0, 10);

                confirm_btn.setEnabled(true);
                break;
            case R.id.write_confirm_btn:
                // 当前单词的三遍未播完（播放中或加载中）时pos尚未后移
                if (pos == word_write_pb.getProgress() / 20000 && pos != select_wordDataBeans.size()) {
                    // Keeps the completion callback from replaying the word being skipped.
                    stop = true;
                    playCount = 0;
                    pos += 1;
                }
                LogUtil.showError(EngWordWriteActivity.class, pos + "位置");
                if (pos != select_wordDataBeans.size()) {
                    sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                    select_wordDataBeans.get(pos).setIs_test("true");
                }
                if (player != null) {
                    player.stop();
                }
                // Jumps the bar to the start of the next slot. The next tick lands on pos * 20000
                // + 10, e.g. 20010, which is not a multiple of 20000, so the timer does not start
                // the same word again.
                word_write_pb.setProgress(pos * 20000);

                times_tv.setVisibility(View.VISIBLE);
                times_tv.setText("第1遍/共3遍");
                //判断是否结束
                if (pos != select_wordDataBeans.size()) {
                    // Cleared before the next word plays so that word's replays are not
                    // suppressed.
                    stop = false;
                    player.setUrl(select_wordDataBeans.get(pos).audio);
                    player.play();

                    edit_str = getWordText(write_ed.getText().toString());
                    if (pos == 0) {
                        select_wordDataBeans.get(pos).setDictate_str(edit_str);
                    } else {
                        select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
                    }
                    write_ed.setText("");
                    pro_tv.setText((pos + 1) + "/" + select_wordDataBeans.size());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the word without leading or trailing whitespace; the loops keep cutting while either
     * end still starts or ends with a space.
     */
    public String getWordTrim(String word) {
        String trim_word = word.trim();
        while (trim_word.startsWith(" ")) {
            trim_word = trim_word.substring(1, trim_word.length()).trim();
        }
        while (trim_word.endsWith(" ")) {
            trim_word = trim_word.substring(0, trim_word.length() - 1).trim();
        }
        return trim_word;
    }

    /**
     * 与当前单词比较，如果各部分都一致，去掉输入中多余的空格
     */
    public String getWordText(String word) {
        int right_num = 0;
        word = getWordTrim(word);
        // 输入中含有空白字符时
        if (checkBlank(word)) {
            // The target is word pos - 1, or word 0 when pos is 0, which is the word whose slot
            // just ended. Both strings are split on single spaces, and every equal pair of a
            // target part and an input part adds one to right_num, so a repeated part counts more
            // than once. When the count equals the number of target parts, the input is rebuilt
            // from its non-empty parts joined by single spaces. E.g. target "ice cream" and input
            // "ice   cream" give right_num 2 and the result "ice cream".
            String[] word_spi = select_wordDataBeans.get(pos == 0 ? 0 : pos - 1).word.split(" ");
            String[] user_spi = word.split(" ");
            for (int i = 0; i < word_spi.length; i++) {
                for (int j = 0; j < user_spi.length; j++) {
                    if (!TextUtils.isEmpty(user_spi[j])) {
                        if (user_spi[j].equals(word_spi[i])) {
                            right_num += 1;
                        }
                    }
                }
            }
            if (right_num == word_spi.length) {
                word = "";
                for (int j = 0; j < user_spi.length; j++) {
                    if (!TextUtils.isEmpty(user_spi[j])) {
                        word += user_spi[j] + " ";
                    }
                }
            }
        }
        LogUtil.showError(EngWordWriteActivity.class, "数量" + right_num + "，结果" + word);
        return getWordTrim(word);
    }

    /**
     * 判断字符串是否含有空格或者换行符等空白字符
     */
    private boolean checkBlank(String str) {
        // Any run of whitespace, including tabs and line breaks, makes the result true; once one
        // run is found the answer cannot change.
        Pattern p = Pattern.compile("[\\s]+");
        Matcher m = p.matcher(str);
        boolean flag = false;
        while (m.find()) {
            flag = true;
        }
        return flag;
    }

    /**
     * Passes the selected words, with their dictated text and test marks, and the original bean to
     * the result screen. This activity is not finished, so returning to it goes through onResume.
     */
    public void goNext() {
        intent.setClass(this, EngWordWriteResultActivity.class);
        intent.putExtra("list", (Serializable) select_wordDataBeans);
        intent.putExtra("bean", engWordDataResult);
        startActivity(intent);
    }

    @Override
    public void onProgressChange(int current, int max) {
        // Registered on word_write_pb in initView. When the bar reaches its max, playback and the
        // timer stop, the sound pool is released, and the last input is saved on word size - 1.
        if (current == max) {
            pos = select_wordDataBeans.size();
            timer.cancel();
            player.stop();
            sp.release();
            edit_str = getWordText(write_ed.getText().toString());
            select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
            write_ed.setText("");
            LogUtil.showError(EngWordWriteActivity.class,select_wordDataBeans.get(pos - 1).getDictate_str() + pos + "保存结果");
            if (isFirst) {
                goNext();
            }
            isFirst = false;
        }
    }

    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // After the third finished play the word is done, and pos moves on so confirm and
                // end save to the right word. The next slot's audio waits for the timer.
                playCount = playCount + 1;
                if (playCount == 3) {
                    playCount = 0;
                    player.stop();
                    pos += 1;
                    return;
                }
                if (!stop) {
                    // The label shows the number of the play about to start, so after the first
                    // play finishes it reads the second.
                    if (playCount == 2) {
                        times_tv.setText("第3遍/共3遍");
                    }
                    if (playCount == 1) {
                        times_tv.setText("第2遍/共3遍");
                    }
                    player.setUrl(select_wordDataBeans.get(pos).audio);
                    player.play();
                } else {
                    stop = false;
                }
            }
        });

        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback begins only once the media player reports that it is prepared.
                player.mediaPlayer.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (player.mediaPlayer.isPlaying()) {
            player.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (sp != null) {
            sp.release();
        }
        LogUtil.showError(EngWordWriteActivity.class, playCount + "播放第几遍");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Each return to the foreground, including from the result screen, restores the pre-start
        // state. The sound pool is created again because onPause released it.
        if (timer != null) {
            timer.cancel();
        }
        if (player.mediaPlayer.isPlaying()) {
            player.stop();
        }
        if (sp != null) {
            sp.release();
        }
        write_ed.setEnabled(false);
        write_ed.setText("");
        confirm_btn.setEnabled(false);
        word_write_pb.setVisibility(View.GONE);
        word_write_pb_back.setVisibility(View.VISIBLE);
        word_start_btn.setVisibility(View.VISIBLE);
        btn_layout.setVisibility(View.GONE);
        times_tv.setVisibility(View.GONE);
        pos = 0;
        resetData(pos);
        pro_tv.setText(pos + "/" + select_wordDataBeans.size());
        // Re-arms the one-time jump to the result screen for the next run.
        isFirst = true;

        initSoundpool();
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            select_wordDataBeans.get(i).setResult("");
            select_wordDataBeans.get(i).setDictate_str("");
            select_wordDataBeans.get(i).setIs_test("");
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer and audio when the screen leaves the foreground, so the session does not
        // keep running behind another screen.
        if (timer != null) {
            timer.cancel();
        }
        if (player.mediaPlayer.isPlaying()) {
            player.stop();
        }
        if (sp != null) {
            sp.release();
        }
    }
}
