/*
 * Runs a timed word dictation in which each word in the received list gets a 20-second slot on a
 * progress bar. A 10 ms timer drives the bar, the word's audio plays up to three times in its
 * slot, and the student types the spelling. The shared index pos ties the timer, the media
 * completion listener and the confirm and end buttons together: each of them can move it, and the
 * typed text is saved into the word before pos when a slot ends. When the bar fills, or the end
 * button is pressed, the list with the typed answers goes to the result screen. Pausing stops the
 * timer and audio, and resuming resets every word and the screen to the start state.
 */
package liaoning.tbkt.student.english.word;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import liaoning.tbkt.student.bean.newBean.EngWordDataBean;
import liaoning.tbkt.student.bean.newBean.EngWordDataResult;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.english.widget.NumberProgressBar;
import liaoning.tbkt.student.english.widget.OnProgressBarListener;
import liaoning.tbkt.student.util.LogUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * 单词听写
 */
public class EngWordWriteActivity_having extends BaseActivity implements OnProgressBarListener {

    private ImageView top_btnback;
    private TextView tv_play_word;
    private NumberProgressBar word_write_pb,word_write_pb_back;
    private RelativeLayout rl_root;
    private View view_pet;
    private TextView top_infotxt,pro_tv,times_tv;
    private Button confirm_btn;
    private Button end_btn;
    private EditText write_ed;
    private GifImageView write_tape;
    private ImageView word_restart_btn;
    private ImageView word_start_btn;
    private LinearLayout btn_layout;
    private Bundle bundle = null;
    private LayoutInflater mInflater = null;
    // 接收的数据
    private EngWordDataResult engWordDataResult = new EngWordDataResult();
    public List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();
    /**
     * Working list that everything indexes by pos; its beans carry is_test, dictate_str and
     * result, which are cleared on restart and resume and then passed to the result screen.
     */
    private List<EngWordDataBean> select_wordDataBeans = new ArrayList<EngWordDataBean>();
    private liaoning.tbkt.student.english.bean.EngWordDataBean engWordDataBean = null;
    private Intent intent = null;
    // 音效
    private SoundPool sp;
    private int hitOkSfx;
    /**
     * Index of the word being dictated, from 0 to the list size; size means every slot is done. At
     * each slot start the timer recomputes it as progress / 20000.
     */
    int pos = 0;
    private Player player;
    Timer timer = null;
    /**
     * Guards goNext in onProgressChange so a full bar opens the results only once; onResume sets
     * it again.
     */
    private boolean isFirst = true;//第一次
    private Activity act;
    private Context ctx;
    private String wavPath = "";
    String edit_str = "";
    /**
     * Read from the intent with a default of 2 and only passed on to the result screen.
     */
    private int flag;
    private int playTime = 0;
    /**
     * Completed plays of the current word's audio; the third completion resets it and moves pos
     * on.
     */
    int playCount = 0;
    /**
     * When true, the next audio completion skips the replay and clears the flag.
     */
    private boolean stop = false;
    int i = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置不休眠
        setContentView(R.layout.eng_word_write_layout);
        // receiveBundle must come first because initView reads engWordDataResult for the title and
        // the word list, and resetData needs the views found in initView.
        receiveBundle();
        initView();
        initPlayer();
        resetData(0);
    }

    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("bean")) {
            // Only replaced when the "bean" extra exists; otherwise the default instance created
            // with the field stays.
            engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
        }
        flag = getIntent().getIntExtra("flag",2);
        Log.e("开始4FF",flag+"");
    }

    public void initView() {
        act = this;
        ctx = this;
        intent = new Intent();
        mInflater = LayoutInflater.from(this);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        tv_play_word = (TextView) findViewById(R.id.tv_play_word);
        String temp = engWordDataResult.getTitle();
        if (temp.length() > 20) {
            temp = temp.substring(0, 20) + "...";
        }

        word_write_pb = (NumberProgressBar) findViewById(R.id.word_write_pb);
        word_write_pb.setOnProgressBarListener(this);
        word_write_pb_back = (NumberProgressBar) findViewById(R.id.word_write_pb_back);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        view_pet = findViewById(R.id.view_pet);
        pro_tv = (TextView) findViewById(R.id.pro_tv);
        times_tv = (TextView) findViewById(R.id.times_tv);
        write_ed = (EditText) findViewById(R.id.write_ed);
        confirm_btn = (Button) findViewById(R.id.write_confirm_btn);
        confirm_btn.setEnabled(false);
        word_start_btn = (ImageView) findViewById(R.id.word_start_btn);
        word_restart_btn = (ImageView) findViewById(R.id.word_restart_btn);
        end_btn = (Button) findViewById(R.id.end_btn);
        btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
        wordDataBeans = engWordDataResult.getWordDataBeans();
        for (int i = 0; i < wordDataBeans.size(); i++) {
            select_wordDataBeans.add(wordDataBeans.get(i));
        }
        // Example: 5 words give a maximum of 100000, which the timer fills in about 100 s at 10
        // per 10 ms tick.
        playTime = select_wordDataBeans.size()*20000;//每个单词20000毫秒
        word_write_pb.setMax(playTime);
        initSoundpool();
    }

    /**
     * Sets the label and the bar width from the same "current/total" string; callers pass pos + 1
     * to show the current word counting from one.
     */
    public void resetData(int pos) {
        pro_tv.setText(pos + "/" + select_wordDataBeans.size());
        setImageWidth(pos + "/" + select_wordDataBeans.size());
    }

    public void setImageWidth(String per) {
        String[] split = per.split("/");
        int current = Integer.parseInt(split[0]);
        int total = Integer.parseInt(split[1]);

        // Posting defers the width change to the UI message queue, so it runs after the current
        // call rather than inside it.
        rl_root.post(new Runnable() {
            @Override
            public void run() {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_pet.getLayoutParams();
                // A count of 0 gets a fixed 50 px width, which also avoids dividing when the list
                // is empty.
                if (current == 0) {
                    layoutParams.width = 50;
                } else {
                    // Example: a 1000 px wide root and "2/5" give 1000 * 2 / 5 = 400 px.
                    layoutParams.width = rl_root.getWidth() * current / total;
                }
                Log.e("syw", "layoutParams.width:" + layoutParams.width);
                view_pet.setLayoutParams(layoutParams);
            }
        });

    }

    /**
     * 初始化音效池
     */
    private void initSoundpool() {
        // Up to 5 sounds can play at once; the loaded "ding" id is played at every word switch.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        hitOkSfx = sp.load(this, R.raw.ding, 1);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                // Audio, timer and sound pool are all stopped before finishing so nothing keeps
                // running after the screen closes.
                if (player.mediaPlayer.isPlaying()){
                    player.stop();
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (sp!=null){
                    sp.release();
                }
                finish();
                break;
            // Returns to the start state without recreating the screen, like onResume, but leaves
            // isFirst and the sound pool as they are.
            case R.id.word_restart_btn:
                write_ed.setText("");
               if (timer != null) {
                    timer.cancel();
                }
                if(player!=null){
                    player.stop();
                }
                confirm_btn.setEnabled(false);
                word_write_pb.setVisibility(View.GONE);
                word_write_pb_back.setVisibility(View.VISIBLE);
                word_start_btn.setVisibility(View.VISIBLE);
                btn_layout.setVisibility(View.GONE);
                tv_play_word.setText("播放");
                times_tv.setVisibility(View.GONE);
                pos = 0;
                resetData(pos);
                pro_tv.setText(pos + "/" + select_wordDataBeans.size());
                //重新开始后初始化状态
                for (int k = 0; k < select_wordDataBeans.size(); k++) {
                    select_wordDataBeans.get(k).setResult("");
                    select_wordDataBeans.get(k).setDictate_str("");
                    select_wordDataBeans.get(k).setIs_test("");
                }
                break;
            case R.id.word_start_btn:
                stop = false;
                playCount = 0;
                pos = 0;
                // pos starts at 0 but the label shows "1/size", the first word.
                resetData(pos + 1);
                word_write_pb_back.setVisibility(View.GONE);
                word_start_btn.setVisibility(View.GONE);
                btn_layout.setVisibility(View.VISIBLE);
                tv_play_word.setText("重来");
                // A new Timer is made on each start because a cancelled one cannot schedule again.
                timer = new Timer();
                word_write_pb.setProgress(0);
                word_write_pb.setVisibility(View.VISIBLE);

                // 倒计时开始测试
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 每10毫秒进度条增加10，一个单词走完需要 20000
                                word_write_pb.incrementProgressBy(10);
                                // True on the first tick (progress 10, start of slot 0) and at
                                // each exact multiple of 20000, the start of a slot. Example:
                                // progress 40000 gives pos 2, so word 2 plays and the typed text
                                // is saved into word 1.
                                if(word_write_pb.getProgress()==10||word_write_pb.getProgress() % 20000 == 0){
                                    // 三遍未在20秒内播完时pos尚未后移
                                    pos = word_write_pb.getProgress() / 20000;
                                    playCount = 0;

                                    // When pos equals the size the bar is full: nothing plays
                                    // here, and onProgressChange saves the last answer.
                                    if (pos != select_wordDataBeans.size()) {
                                        sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                                        // 播放过的单词置为true
                                        select_wordDataBeans.get(pos).setIs_test("true");
                                    }
                                    if (player != null) {
                                        player.stop();
                                    }
                                    times_tv.setVisibility(View.VISIBLE);
                                    times_tv.setText("第1遍/共3遍");
                                    if (pos != select_wordDataBeans.size()) {
                                        // 切换单词，播放音频
                                        player.setUrl(select_wordDataBeans.get(pos).getAudio());
                                        player.play();
                                        // The first tick saves nothing because no earlier word
                                        // exists.
                                        if(word_write_pb.getProgress()!=10){
                                            edit_str = getWordText(write_ed.getText().toString());
                                            select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
                                            String dictate_str = select_wordDataBeans.get(pos - 1).getDictate_str();
                                            LogUtil.showError(EngWordWriteActivity_having.class,dictate_str+(pos-1)+"保存结果");
                                        }
                                        write_ed.setText("");
                                        resetData(pos + 1);
                                    }
                                }
                            }
                        });
                    }
                }, 0, 10);
                // Confirming is possible only after a dictation has started.
                confirm_btn.setEnabled(true);
                break;
            case R.id.write_confirm_btn:
                // 当前单词的三遍未播完（播放中或加载中）时pos尚未后移
                if (pos == word_write_pb.getProgress() / 20000 && pos != select_wordDataBeans.size()){
                    // Stays true only when the last word was confirmed, since it is cleared below
                    // before the next word plays.
                    stop = true;
                    playCount = 0;
                    pos++;
                }
                LogUtil.showError(EngWordWriteActivity_having.class,pos+"位置");
                if (pos != select_wordDataBeans.size()) {
                    //音乐进行播放

                    sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                    // 播放过的单词置为true
                    select_wordDataBeans.get(pos).setIs_test("true");
                }
                if (player != null) {
                    player.stop();
                }
                // Jumping to the start of slot pos gives the next word a full 20 s. Because the
                // next tick adds 10, the timer never sees this exact boundary and does not switch
                // a second time.
                word_write_pb.setProgress(pos*20000);
                times_tv.setVisibility(View.VISIBLE);
                times_tv.setText("第1遍/共3遍");
                if (pos != select_wordDataBeans.size()) {
                    // 切换单词，播放音频
                    stop = false;
                    player.setUrl(select_wordDataBeans.get(pos).getAudio());
                    player.play();
                    //保存
                    edit_str = getWordText(write_ed.getText().toString());
                    if(pos==0){
                        select_wordDataBeans.get(pos).setDictate_str(edit_str);
                    }else{
                        select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
                    }

                    write_ed.setText("");
                    pro_tv.setText(pos + 1 + "/" + select_wordDataBeans.size());
                    setImageWidth(pos + 1 + "/" + select_wordDataBeans.size());
                }
                break;
            // Applies the same advance rule as confirm so pos - 1 names the word being answered,
            // then saves it and opens the results without waiting for the bar.
            case R.id.end_btn:
                if (timer != null) {
                    timer.cancel();
                }
                if (player.mediaPlayer.isPlaying()){
                    player.stop();
                }
                // 当前单词的三遍未播完时pos尚未后移
                if (pos == word_write_pb.getProgress() / 20000 && pos != select_wordDataBeans.size()){
                    pos++;
                }
                edit_str = getWordText(write_ed.getText().toString());
                if (pos==0){
                    select_wordDataBeans.get(pos).setDictate_str(edit_str);
                }else{
                    select_wordDataBeans.get(pos - 1).setDictate_str(edit_str);
                }

                goNext();
                break;
        }
    }

    /**
     * Returns the text without leading or trailing whitespace; the loops strip any spaces trim
     * left.
     */
    public String getWordTrim(String text){
        String trim = text.trim();
        //去掉首尾空格
        while (trim.startsWith(" ")){
            trim = trim.substring(1,trim.length()).trim();
        }
        while (trim.endsWith(" ")){
            trim = trim.substring(0,trim.length()-1).trim();
        }
        return trim;
    }

    /**
     * Normalises a multi-word answer against the expected word at pos - 1, so callers must have
     * moved pos past the word being saved. An answer without inner whitespace is only trimmed.
     * Example: expected "good morning" and typed "good   morning" split into
     * ["good","","","morning"]; two matches equal two expected tokens, so the result is "good
     * morning".
     */
    public String getWordText(String word) {
        int right_num = 0;
        word = getWordTrim(word);
        if(checkBlank(word)){
            String[] word_spi = select_wordDataBeans.get(pos-1).getWord().split(" ");
            String[] user_spi = word.split(" ");
            // Counts every (expected, typed) pair that is equal, skipping the empty tokens that
            // repeated spaces produce.
            for (int k = 0;k<word_spi.length;k++){
                for (int l = 0;l<user_spi.length;l++){
                    // 除去空字符
                    if(!TextUtils.isEmpty(user_spi[l])){
                        if (user_spi[l].equals(word_spi[k])){
                            right_num++;
                        }
                    }
                }
            }
            //长度一样才修改
            if (right_num == word_spi.length){
                //按空格分割
                String result = "";
                for (int k = 0;k<user_spi.length;k++){
                    // 除去空字符
                    if (!TextUtils.isEmpty(user_spi[k])){
                        result = result + user_spi[k]+" ";
                    }
                }
                word = result;
            }

        }
        LogUtil.showError(EngWordWriteActivity_having.class,"数量"+right_num+"，结果"+word);
        return getWordTrim(word);
    }

    // 判断字符串是否包含空格
    private boolean checkBlank(String str) {
        // True as soon as the text contains any whitespace character; on trimmed input this means
        // whitespace between words.
        String regEx = "[\\s]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        boolean result = false;
        while (m.find()) {
            result = true;
        }
        return result;
    }

    /**
     * Reuses the intent made in initView and sends the working list, the received result and flag;
     * finishing keeps back navigation from returning to a half-done dictation.
     */
    public void goNext() {
        intent.setClass(EngWordWriteActivity_having.this, EngWordWriteResultActivity.class);
        intent.putExtra("list", (Serializable) select_wordDataBeans);
        intent.putExtra("bean", engWordDataResult);
        intent.putExtra("flag", flag);
        startActivity(intent);
        finish();
    }

    /**
     * Called for the listener set on word_write_pb in initView. When the bar is full it marks
     * every slot done, stops the timer, audio and sound pool, and saves the last input into the
     * last word.
     */
    @Override
    public void onProgressChange(int current, int max) {
        if (current == max) {
            pos = select_wordDataBeans.size();
            timer.cancel();
            player.stop();
            sp.release();
            edit_str = getWordText(write_ed.getText().toString());
            select_wordDataBeans.get(pos-1).setDictate_str(edit_str);
            write_ed.setText("");
            LogUtil.showError(EngWordWriteActivity_having.class,select_wordDataBeans.get(pos-1).getDictate_str()+(pos)+"保存结果");
            // The check stops repeated full-bar callbacks from opening the result screen more than
            // once.
            if (isFirst) {
                goNext();
            }
            isFirst = false;
        }
    }

    public void initPlayer() {
        player = new Player();

        // Counts plays of the current word. The third completion stops the audio and moves pos on,
        // so confirm and end treat the word as finished. Before that it replays the same word
        // unless stop is set, and the label reads second after one completion and third after two.
        player.mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playCount++;
                        if (playCount == 3){
                            //播放三遍后
                            playCount = 0;
                            player.stop();
                            pos++;
                            return;
                        }
                        if (!stop){
                            if (playCount == 2){
                                times_tv.setText("第3遍/共3遍");
                            }
                            if (playCount == 1){
                                times_tv.setText("第2遍/共3遍");
                            }
                            player.setUrl(select_wordDataBeans.get(pos).getAudio());
                            player.play();
                        }else{
                            stop = false;
                        }
                    }
                });
        // Playback starts as soon as the media is prepared.
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.mediaPlayer.start();
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Releases audio, timer and sound pool when the screen is destroyed.
        if (player.mediaPlayer.isPlaying()){
            player.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (sp != null) {
            sp.release();
        }
        LogUtil.showError(EngWordWriteActivity_having.class,playCount+"播放第几遍");
        super.onDestroy();
    }

    /**
     * Also runs right after onCreate, so on first launch it releases the pool loaded in initView
     * and loads a new one. After a pause it rebuilds the pool released there and resets every word
     * and the screen, so a dictation always restarts from zero.
     */
    @Override
    protected void onResume() {
          /*再次进入，取消之前的timer*/
        if (timer != null) {
            timer.cancel();
        }
        if (player.mediaPlayer.isPlaying()){
            player.stop();
        }
        if (sp!=null){
            sp.release();
        }
        write_ed.setText("");
        confirm_btn.setEnabled(false);
        word_write_pb.setVisibility(View.GONE);
        word_write_pb_back.setVisibility(View.VISIBLE);
        word_start_btn.setVisibility(View.VISIBLE);
        btn_layout.setVisibility(View.GONE);
        tv_play_word.setText("播放");
        times_tv.setVisibility(View.GONE);
        pos = 0;
        resetData(pos);
        pro_tv.setText(pos + "/" + select_wordDataBeans.size());
        isFirst = true;
        initSoundpool();
        //重新开始后初始化状态
        for (int k = 0; k < select_wordDataBeans.size(); k++) {
            select_wordDataBeans.get(k).setResult("");
            select_wordDataBeans.get(k).setDictate_str("");
            select_wordDataBeans.get(k).setIs_test("");
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (timer != null) {
            timer.cancel();
        }
        if (player.mediaPlayer.isPlaying()){
            player.stop();
        }
        if (sp!=null){
            sp.release();
        }
    }


}
