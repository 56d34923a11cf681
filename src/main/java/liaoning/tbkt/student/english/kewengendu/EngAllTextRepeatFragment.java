/*
 * Runs a whole-lesson read-after-me drill. Each sentence's audio plays in turn, then a chime
 * sounds, then the student's voice is recorded for the audio length plus five seconds. Each
 * scoring result moves on to the next sentence until the list runs out and the result screen
 * opens. The sentence list, the lesson result and the practice/homework mode come from
 * EngChapterRepeatsActivity's static fields, and marks, grades, weak words and recording paths are
 * written back onto those sentence beans. Progress is driven by redraws: player listeners set
 * flags on the current bean, notifyDataSetChanged rebuilds the rows, and getView reads those flags
 * to start timers and schedule recording.
 */
package liaoning.tbkt.student.english.kewengendu;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.google.gson.Gson;
import com.tt.SkEgnManager;
import com.tt.widget.audiodialog.AudioRecoderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.application.MyApplication;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.newBean.EngChapterDetailResult2;
import liaoning.tbkt.student.bean.stBean.RepeatAllBean;
import liaoning.tbkt.student.english.bean.EngSentMarkBean;
import liaoning.tbkt.student.english.bean.EngSentMarkData;
import liaoning.tbkt.student.english.bean.EngSentMarkResult;
import liaoning.tbkt.student.english.qjdh.BaseFragment;
import liaoning.tbkt.student.english.utils.AIEngineUtils;
import liaoning.tbkt.student.english.utils.BeanUtils;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.english.widget.DonutProgress;
import liaoning.tbkt.student.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * Handles clicks only for the restart, pause and end buttons; list rows have no click handling
 * here.
 */
public class EngAllTextRepeatFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initView finds every control inside it, so it must be
     * set first.
     */
    private View v;
    private ListView listView1;
    private ImageView iv_all_text_restart,iv_all_text_pause,iv_all_text_end;
    private TextView tv_wancheng;
    /**
     * The sentence currently being played, recorded and scored. It is switched together with
     * playPos, and every result handler writes its mark, grade and weak words onto it.
     */
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
    /**
     * Plays the short chime loaded into hitOkSfx when a sentence's audio finishes, marking the
     * start of the student's turn.
     */
    private SoundPool sp;
    private int hitOkSfx;
    private KJBitmap kjBitmap;
    /**
     * Copied from the static EngChapterRepeatsActivity.aty in initVariable; supplies
     * engChapterDataBeans and engChapterDetailResult.
     */
    private EngChapterRepeatsActivity aty = null;
    private SentenceApapter sentenceApapter;
    private Player player;
    /**
     * Index into aty.engChapterDataBeans of the current sentence. It is -1 once the run has
     * finished or been ended, so onResume and onPause skip their per-sentence work.
     */
    private int playPos = -1;
    /**
     * Static, so it outlives this fragment; one recording URL is appended per scored sentence, in
     * order, and it is cleared on create and on restart.
     */
    public static ArrayList<String> repeatAudios = new ArrayList<>();
    private AIEngineUtils aiEngineUtils=null;
    private String userId = "";
    private String wavPath = "";//录音文件路径
    /**
     * Row timers created by getView; they are cancelled here on pause, restart and destroy.
     */
    private ArrayList<Timer> timers=new ArrayList<>();
    /**
     * Copied from EngChapterRepeatsActivity.workFlag in initView; only the value 2 lets the end
     * button appear while sentences remain.
     */
    private int workFlag;//1练习2作业
    /**
     * When true, results from either scoring engine are discarded. It is set on pause, restart,
     * end and destroy, and cleared only when a sentence's audio completes.
     */
    private boolean noUse=false;
    /**
     * True from the end of playback until a result arrives or recording is stopped; getView uses
     * it to pick the recording countdown ring.
     */
    private boolean isRecording=false;
    /**
     * Delayed recording start and stop jobs, keyed by the Handler that posted them, so they can be
     * removed on pause and restart.
     */
    private Map<Handler,Runnable> runnableMap=new HashMap<>();
    /**
     * Time of the last pause tap, used to ignore taps that come too quickly.
     */
    private  long currentTime=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.eng_all_text_repeat_layout, container,false);
        // Created before initView and initVariable, because onPause and the click handlers stop it
        // unconditionally.
        mRecoderUtils = new AudioRecoderUtils();
        // Drops URLs left from an earlier run, since the list is static.
        repeatAudios.clear();
        initView();
        initVariable();
         return  v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(playPos!=-1){
            engChapterDataBean=aty.engChapterDataBeans.get(playPos);
            engChapterDataBean.setPause(false);
            player.setUrl(engChapterDataBean.getAudio());
            player.play();
        }
    }

    @Override
    public void onPause() {
        // Stops playback, both recorders and every pending timer or callback so nothing keeps
        // running while the fragment is hidden.
        player.stop();
        // Set before stopping the recorders so that a result produced by the stop is not applied.
        noUse=true;
        aiEngineUtils.recorder.stop();
        SkEgnManager.getInstance(getActivity()).stopRecord();
        mRecoderUtils.stopRecord();
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        for (Map.Entry<Handler,Runnable> entry : runnableMap.entrySet()) {
            entry.getKey().removeCallbacks(entry.getValue());
        }
        // Clears the current row's flags so the redraw neither shows a progress ring nor schedules
        // a new recording; onResume then replays that sentence.
        if(playPos!=-1){
            aty.engChapterDataBeans.get(playPos).setAllPlayed(false);
            aty.engChapterDataBeans.get(playPos).setIsPlaying(false);
            sentenceApapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    //控件初始化
    public  void initView(){
        listView1= (ListView) v.findViewById(R.id.listView1);
        iv_all_text_restart= (ImageView) v.findViewById(R.id.iv_all_text_restart);
        iv_all_text_pause= (ImageView) v.findViewById(R.id.iv_all_text_pause);
        iv_all_text_end= (ImageView) v.findViewById(R.id.iv_all_text_end);
        tv_wancheng= (TextView) v.findViewById(R.id.tv_wancheng);

        iv_all_text_restart.setOnClickListener(this);
        iv_all_text_pause.setOnClickListener(this);
        iv_all_text_end.setOnClickListener(this);

        workFlag  = EngChapterRepeatsActivity.workFlag;
        // Practice mode hides the end button and its label; any other value shows them at start.
        if(workFlag==1){ //非布置作业
            iv_all_text_end.setVisibility(View.GONE);
            tv_wancheng.setVisibility(View.GONE);
        }else{ //布置的作业
            iv_all_text_end.setVisibility(View.VISIBLE);
            tv_wancheng.setVisibility(View.VISIBLE);
        }
    }

    //变量初始化
    public void initVariable(){
        kjBitmap=new KJBitmap();
        aty= EngChapterRepeatsActivity.aty;
        initPlayer();
        initSoundpool();
        MyApplication application = (MyApplication) getActivity().getApplication();
        aiEngineUtils  =  application.aiEngineUtils;
        userId =  PreferencesManager.getInstance().getString("user_id", "");
        sentenceApapter=new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
        // The first sentence is selected here, and onResume begins playing it.
        playPos = 0; //进来显示第一条
    }

    private void initSoundpool(){
        // Up to 5 simultaneous streams on the music stream; only the chime is loaded.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        hitOkSfx = sp.load(getActivity(), R.raw.ding, 1);
    }

    public void initPlayer(){
        player = new Player();
        // Playback completion hands control to recording: it marks the bean as fully played and
        // sets isRecording, then redraws. getView then shows the countdown ring for playPos and
        // schedules recording 300 ms later.
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Re-enables result handling that pause or restart had switched off, since a fresh
                // recording is about to begin.
                noUse=false;
                player.stop();
                engChapterDataBean.setAllPlayed(true);
                engChapterDataBean.setIsPlaying(false);
                isRecording=true;
                sp.play(hitOkSfx, 1, 1, 0, 0, 1);
                sentenceApapter.notifyDataSetChanged();
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player.mediaPlayer.start();
                for(int i=0;i<aty.engChapterDataBeans.size();i++){
                    aty.engChapterDataBeans.get(i).setIsPlaying(false);
                }
                engChapterDataBean.setIsPlaying(true);
                engChapterDataBean.setAllPlayed(false);
                engChapterDataBean.setPlayTime(player.mediaPlayer.getDuration());
                sentenceApapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Resets every sentence's flags and mark, stops all timers and recorders, and replays
            // from sentence 0. noUse stays true until that sentence's audio completes.
            case R.id.iv_all_text_restart://整体录音部分重新开始整段
                iv_all_text_pause.setImageResource(R.drawable.zanting);
                    for (int i = 0; i < aty.engChapterDataBeans.size(); i++) {
                        aty.engChapterDataBeans.get(i).setAllPlayed(false);
                        aty.engChapterDataBeans.get(i).setIsPlaying(false);
                        aty.engChapterDataBeans.get(i).setPause(false);
                        aty.engChapterDataBeans.get(i).setFullTextMark("");
                    }
                    for (int i = 0; i < timers.size(); i++) {
                        timers.get(i).cancel();
                    }
                    for (Map.Entry<Handler,Runnable> entry : runnableMap.entrySet()) {
                        entry.getKey().removeCallbacks(entry.getValue());
                    }
                    //重新开始如果在prepare动画中停止
                    noUse=true;
                    aiEngineUtils.recorder.stop();
                    SkEgnManager.getInstance(getActivity()).stopRecord();
                    mRecoderUtils.stopRecord();
                    // Earlier recording URLs are discarded because the whole passage is redone.
                    repeatAudios.clear();

                    playPos=0; //重新开始设置为第一条
                    // The end button is hidden until a result with sentences remaining shows it
                    // again.
                    iv_all_text_end.setVisibility(View.GONE);
                    tv_wancheng.setVisibility(View.GONE);

                    engChapterDataBean=aty.engChapterDataBeans.get(playPos);
                    player.setUrl(engChapterDataBean.getAudio());
                    engChapterDataBean.setPause(false);
                    player.play();
                break;
            case R.id.iv_all_text_pause://整体录音部分暂停
                // Taps within 800 ms of the previous one are ignored, and each ignored tap also
                // refreshes the timestamp. For example, taps at 0, 500 and 1000 ms only act on the
                // first, because the gap is 500 each time.
                if((System.currentTimeMillis()-currentTime)<800)
                {
                    currentTime=System.currentTimeMillis();
                    return;
                }
                currentTime=System.currentTimeMillis();
                noUse=true;
                for (int i = 0; i < timers.size(); i++) {
                    timers.get(i).cancel();
                }
                for (Map.Entry<Handler,Runnable> entry : runnableMap.entrySet()) {
                    entry.getKey().removeCallbacks(entry.getValue());
                }

                // Resumes only when nothing is playing, no recording is pending and the current
                // sentence was paused; the sentence restarts from its beginning. Any other state
                // counts as a pause.
                if (!player.mediaPlayer.isPlaying()&&!isRecording&&engChapterDataBean.isPause()) {
                    engChapterDataBean.setPause(false);
                    iv_all_text_pause.setImageResource(R.drawable.zanting);
                    player.setUrl(engChapterDataBean.getAudio());
                    player.play();
                } else {
                    // Pausing stops both recorders and the player and clears the row's flags, so
                    // the redraw schedules no recording.
                    engChapterDataBean.setPause(true);
                    aiEngineUtils.recorder.stop();
                    SkEgnManager.getInstance(getActivity()).stopRecord();
                    mRecoderUtils.stopRecord();
                    isRecording=false;
                    engChapterDataBean.setIsPlaying(false);
                    engChapterDataBean.setAllPlayed(false);
                    iv_all_text_pause.setImageResource(R.drawable.zanting2);
                    player.stop();
                }
                sentenceApapter.notifyDataSetChanged();
                break;
            case R.id.iv_all_text_end://套题跟读结束
                // Acts only when the button is visible, which happens in homework mode while
                // sentences remain.
                if(iv_all_text_end.getVisibility()!= View.GONE){
                    noUse=true;
                    aiEngineUtils.recorder.stop();
                    SkEgnManager.getInstance(getActivity()).stopRecord();
                    mRecoderUtils.stopRecord();
                    player.stop();
                    // Set to -1 so onResume does not replay a sentence after returning from the
                    // result screen. This path adds no "flag" extra, unlike the automatic finish.
                    playPos=-1;
                    Intent intent = new Intent(getActivity(), EngChapterRepeatResultActivity.class);
                    intent.putExtra("EngChapterDetailResult", aty.engChapterDetailResult);
                    aty.startActivityForResult(intent, 1);
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }
        for (Map.Entry<Handler,Runnable> entry : runnableMap.entrySet()) {
            entry.getKey().removeCallbacks(entry.getValue());
        }
        noUse=true;
        aiEngineUtils.destroy();
        player.stop();
        player.mediaPlayer.release();
        sp.release();
        super.onDestroy();
    }

    /**
     * Rows mirror aty.engChapterDataBeans. Each redraw also starts or cancels the per-row progress
     * timer and, for the current row, schedules the recording.
     */
    class SentenceApapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A missing list shows an empty list rather than failing.
            return aty.engChapterDataBeans == null ? 0 : aty.engChapterDataBeans.size();
        }
        @Override
        public Object getItem(int position) {
            return aty.engChapterDataBeans == null ? null : aty.engChapterDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final EngChapterDetailResult2.DataBean.LessonBean.SentencesBean chapterDataBean = aty.engChapterDataBeans.get(position);
            // Inflates a new row on every call and ignores convertView, so each redraw creates
            // fresh views and a fresh Timer.
            View view = getActivity().getLayoutInflater().inflate(R.layout.eng_all_text_repeat_item, null);
             RelativeLayout rl_lay = (RelativeLayout) view.findViewById(R.id.rl_lay);
             ImageView iv_laba = (ImageView) view.findViewById(R.id.iv_laba);
             TextView tv_eng = (TextView) view.findViewById(R.id.tv_eng);
             TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
             ImageView huatong= (ImageView) view.findViewById(R.id.huatong);
             DonutProgress dp_play= (DonutProgress) view.findViewById(R.id.dp_play);
             ImageView iv_record= (ImageView) view.findViewById(R.id.iv_record);
             // Row tags hold the position, as a string for dp_play, so timer ticks can tell
             // whether their row is still the current one.
             iv_record.setTag(position);
             dp_play.setTag(position+"");
            final Timer timer=new Timer();
            // Every row's timer is recorded so pause, restart and destroy can cancel it, including
            // ones cancelled immediately below.
            timers.add(timer);
            if (chapterDataBean.isPlaying()) {
                // Only one playing row needs a live timer. All earlier timers are cancelled and
                // removed, leaving just this one in the list.
                for (int i = 0; i < timers.size() - 1; i++) {
                    timers.get(i).cancel();//重绘时先前的计时不再需要
                }
                timers.subList(0, timers.size() - 1).clear();
                dp_play.setProgress(0);
                dp_play.setMax(chapterDataBean.getPlayTime());
                tv_eng.setTextColor(Color.parseColor("#ff7e45"));
                // Every 200 ms, copies the player position onto the ring on the UI thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        aty.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(dp_play.getTag().equals(playPos+"")){
                                    // Within 200 ms of the end, the ring is filled to the maximum.
                                    // For example, with a playTime of 3000 and a position of 2850,
                                    // the ring jumps to 3000, because the next tick may come after
                                    // the player has stopped.
                                    if((chapterDataBean.getPlayTime()-player.mediaPlayer.getCurrentPosition())<200){
                                        dp_play.setProgress(chapterDataBean.getPlayTime());
                                        iv_laba.setBackgroundResource(R.drawable.laba2);
                                    }else{
                                        iv_laba.setBackgroundResource(R.drawable.laba2);
                                        dp_play.setProgress(player.mediaPlayer.getCurrentPosition());
                                    }

                                }else{
                                    // A row that is no longer playPos drops back to zero.
                                    dp_play.setProgress(0);
                                }
                            }
                        });
                    }
                },0,200);
            } else if(isRecording&&position == playPos){
                dp_play.setVisibility(View.VISIBLE);
                // The window is playTime plus 5000 ms, advanced by 10 every 10 ms. For example, a
                // playTime of 3000 gives a maximum of 8000, reached after about 800 ticks.
                dp_play.setMax(aty.engChapterDataBeans.get(playPos).getPlayTime()+5000);
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(dp_play.getTag().equals(playPos+"")){
                                    // Within 10 of the maximum, the ring is filled, its timer is
                                    // cancelled and the local recorders are stopped. Stopping the
                                    // engine is what makes it deliver its score to mHandler.
                                    if(Math.abs(dp_play.getProgress()-dp_play.getMax())<10){//accuracy
                                        dp_play.setProgress(dp_play.getMax());
                                        iv_laba.setVisibility(View.INVISIBLE);
                                         huatong.setVisibility(View.VISIBLE);
                                         timer.cancel();//停止录音

                                        SkEgnManager.getInstance(getActivity()).stopRecord();
                                        mRecoderUtils.stopRecord();
                                    }else{
                                        dp_play.setProgress(dp_play.getProgress()+10);
                                        iv_laba.setVisibility(View.INVISIBLE);
                                        huatong.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    dp_play.setProgress(0);
                                }
                            }
                        });

                    }
                },0,10);
            }else{
                // Rows that are neither playing nor recording need no timer, so it is cancelled at
                // once.
                timer.cancel();
                dp_play.setProgress(0);
            }
            // Both branches show the full text; only the visibility of tv_name depends on
            // isOneRule.
            if(aty.engChapterDetailResult.isOneRule()){ //显示全部
                tv_eng.setText(chapterDataBean.getText());
                tv_name.setVisibility(View.GONE);
                tv_name.setText("");
            }else { //显示不全
                tv_eng.setText(chapterDataBean.getText());
                tv_name.setVisibility(View.VISIBLE);
            }
             if (!chapterDataBean.isPlaying()) {
                 // Recording starts only for the current row after its audio has completed. This
                 // is the branch that onCompletion's redraw reaches.
                 if(position == playPos&&chapterDataBean.isAllPlayed()){//当前position等于普通点读播放位置及播放结束
                    // Clearing the flag first means later redraws of this row do not schedule a
                    // second recording.
                    chapterDataBean.setAllPlayed(false);//这一句只开始一次录音
                    // Recording begins 300 ms after the redraw, slightly after the chime.
                    Handler handler=new Handler();//录音
                    Runnable runnable=new Runnable() {
                        @Override
                        public void run() {
                            // Each recording gets a new timestamp-named wav path under downTemp on
                            // external storage.
                            wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
                            engChapterDataBean.setAllTextMySound(wavPath);
                            // Weak words from any previous attempt are cleared before the new
                            // attempt fills the list again.
                            engChapterDataBean.getAllTextBadList().clear();
                            // The SkEgnManager result is delivered to mHandler; the local recorder
                            // runs in parallel.
                            SkEgnManager.getInstance(getActivity()).startRecord(mCoreType,engChapterDataBean.getText(), "", mHandler);
                            mRecoderUtils.startRecord();
                            isRecording=true;
                            Handler handler=new Handler();
                            Runnable run=new Runnable() {
                                @Override
                                public void run() {
                                    aiEngineUtils.recorder.stop();
                                    isRecording=false;
                                }
                            };
                            // Stops the Chivox recorder after the same playTime plus 5000 ms
                            // window that the ring counts down.
                            handler.postDelayed(run,engChapterDataBean.getPlayTime()+5000);
                            runnableMap.put(handler,run);
                        }
                    };
                    // Both delayed jobs are stored under their own Handler so pause and restart
                    // can remove them.
                    handler.postDelayed(runnable,300);
                    runnableMap.put(handler,runnable);
                }else{
                    // Both branches clear the row background; only an unpaused row also resets its
                    // speaker icon and text colour.
                    if(chapterDataBean.isPause()){
                        rl_lay.setBackgroundColor(Color.parseColor("#00000000"));
                     }else{
                        rl_lay.setBackgroundColor(Color.parseColor("#00000000"));
                        iv_laba.setBackgroundResource(R.drawable.laba);
                        tv_eng.setTextColor(Color.parseColor("#74bad8"));
                    }
                }
            }
            return view;
        }
    }
    /**
     * Recorder callback that streams audio into the Chivox engine: it starts a cloud
     * sentence-scoring session, feeds each buffer, and stops the session when recording stops.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback(){
        @Override
        public void onStarted() {
            byte[] id = new byte[64];

            // The request JSON is built by hand, so double quotes in the sentence are swapped for
            // single quotes to keep refText a valid string. The audio is 16 kHz, mono, 2 bytes per
            // sample, with rank 100.
            String param = "{\"coreProvideType\": \"cloud\", " +
                    "\"app\": {\"userId\": \""+userId+"\"}, " +
                    "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, " +
                    "\"request\": {\"coreType\": \"en.sent.score\"," +
                    " \"attachAudioUrl\": 1," +
                    "\"refText\":\""+engChapterDataBean.getText().replace("\"","'")+"\"," +
                    " \"rank\": 100}}";


            // id is a 64-byte buffer passed to aiengine_start; results arrive through callback.
            int rv = AIEngine.aiengine_start(aiEngineUtils.engine, param, id, callback, getActivity());
            LogUtil.showError(getActivity().getClass(), "engine start: " + rv);
            LogUtil.showError(getActivity().getClass(), "engine param: " + param);
        }

        @Override
        public void onStopped() {
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            // Marks when the engine was stopped; waitEndTime is set when the result comes back.
            waitStartTime = System.currentTimeMillis();
            LogUtil.showError(getActivity().getClass(), "engine stopped");
        }

        @Override
        public void onData(byte[] data, int size) {
            // Passes each recorded buffer straight to the engine.
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
        }
    };
    private long waitStartTime;
    private long waitEndTime;
    /**
     * Chivox result handler. It mirrors mHandler: it scores the current sentence, collects weak
     * words, advances playPos, and plays the next sentence or opens the result screen.
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            // Cleared for every message type, before the noUse and type checks.
            isRecording=false;
            if(!noUse) {
                if (type == com.chivox.AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                    // Only JSON messages are handled; other message types are ignored.
                    String result = new String(data, 0, size).trim();
                    //录音返回的地址
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        String audio = jsonObject.optString("audioUrl");
                        // The recording URL is built from the returned audioUrl value by adding a
                        // scheme and an mp3 suffix. A missing key still adds a URL, since
                        // optString returns an empty string.
                        String audioUrl = "http://" + audio + ".mp3";
                        repeatAudios.add(audioUrl);
                        Log.e("syw", "audioUrl:" + audioUrl);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    //全文语音评测结果处理
                    if(aiEngineUtils.recorder.isRunning()){
                        aiEngineUtils.recorder.stop();
                        waitEndTime=System.currentTimeMillis();
                    }
                    LogUtil.showError(getActivity().getClass(), result);
                    EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);
                    final EngSentMarkResult engSentMarkResult = engSentMarkData.getResult();
                    ArrayList<EngSentMarkBean> engSentMarkDatas = engSentMarkResult.getDetails();//录音分析数据
                    engChapterDataBean.setAllTextChivoxUrl(engSentMarkData.getAudioUrl());
                    //语音评测分数
                    engChapterDataBean.setFullTextMark(engSentMarkResult.getOverall());
                    // The overall score must be an integer string. Grades are D below 60, C for
                    // 60–69, B for 70–79 and A for 80–100; for example, 75 gives B. A score above
                    // 100 leaves the previous grade in place.
                    int mark = Integer.parseInt(engSentMarkResult.getOverall());
                     if (mark < 60) {//技能评级
                         engChapterDataBean.setAllTextStar("D");
                    } else if (mark >= 60 && mark < 70) {
                        engChapterDataBean.setAllTextStar("C");
                    } else if (mark >=70&& mark < 80) {
                        engChapterDataBean.setAllTextStar("B");
                     } else if (mark >= 80 && mark<=100) {
                        engChapterDataBean.setAllTextStar("A");
                    }
                    //提取错误的单词
                    for (int i = 0; i < engSentMarkDatas.size(); i++) {
                        EngSentMarkBean bean = engSentMarkDatas.get(i);
                        int scode = Integer.parseInt(bean.getScore());
                        if (scode < 60) {
                            Log.e("syw","bean.getCharS():"+bean.getCharS());
                            engChapterDataBean.getAllTextBadList().add(bean.getCharS());
                        }
                    }

                    //下一条
                    playPos++;
                    if (playPos != aty.engChapterDataBeans.size()-1&& playPos != aty.engChapterDataBeans.size()) { //未测评到最后
                         getActivity().runOnUiThread(new Runnable() { //完成显示
                            @Override
                            public void run() {
                                if(workFlag==1){ //非布置作业
                                    iv_all_text_end.setVisibility(View.GONE);
                                    tv_wancheng.setVisibility(View.GONE);
                                }else if(workFlag==2){ //布置的作业
                                    iv_all_text_end.setVisibility(View.VISIBLE);
                                    tv_wancheng.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    } else { //已经测试完毕
                        // The end button is hidden once the next sentence is the last one or none
                        // remains.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_all_text_end.setVisibility(View.GONE);
                                tv_wancheng.setVisibility(View.GONE);
                            }
                        });
                    }

                    // While sentences remain, the next one becomes current and plays; its
                    // completion starts the next recording.
                    if(playPos!=aty.engChapterDataBeans.size()){
                        engChapterDataBean= aty.engChapterDataBeans.get(playPos);
                        engChapterDataBean.setPause(false);
                        player.setUrl(engChapterDataBean.getAudio());
                        player.play();
                    }else{
                        LogUtil.showError(getActivity().getClass(),"位置"+playPos);
                        // After the last sentence, playPos becomes -1 and the result screen opens
                        // with the lesson result and the workFlag mode.
                        playPos=-1;
                        Intent intent = new Intent(getActivity(), EngChapterRepeatResultActivity.class);
                        intent.putExtra("EngChapterDetailResult", aty.engChapterDetailResult);
                        intent.putExtra("flag",workFlag);
                        aty.startActivityForResult(intent, 1);
                    }

                }
            }

            return 0;

        }
    };

    /**
     * Core type passed to SkEgnManager.startRecord for sentence scoring.
     */
    private String mCoreType = "sent.eval";
    /**
     * Receives SkEgnManager results on the looper of the thread that created the fragment. It
     * applies the same scoring, grading and advance steps as callback.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A what value of 1 carries the scoring JSON string in obj; other values are
                // ignored.
                case 1:
                    if (noUse) {//录音已被停掉，结果作废
                        break;
                    }
                    try {
                        String result = (String) msg.obj;
                        JSONObject json = new JSONObject(result);
                        Log.e("syw", "返回json===>1" + json.toString());
                        Gson gson = new Gson();
                        // Parses the result into RepeatAllBean; the JSONObject step only checks
                        // that it is valid JSON.
                        RepeatAllBean repeatAllBean = gson.fromJson(json.toString(), RepeatAllBean.class);

                        isRecording=false;
                        // The recording URL is formed from the returned recordId.
                        repeatAudios.add("https://records.17kouyu.com/" + repeatAllBean.getRecordId() + ".mp3");
                          // This local variable shadows the field. The stored sound path comes
                          // from the ST_wavPath preference and replaces the path set when
                          // recording started.
                          String wavPath = PreferencesManager.getInstance().getString("ST_wavPath", "");
                        engChapterDataBean.setAllTextMySound(wavPath);


                        //语音评测分数
                        engChapterDataBean.setFullTextMark(repeatAllBean.getResult().getOverall() + "");

                        // Same grading as callback: D below 60, C 60–69, B 70–79, A 80–100; for
                        // example, 60 gives C.
                        int mark = repeatAllBean.getResult().getOverall();
                        if (mark < 60) {//技能评级
                            engChapterDataBean.setAllTextStar("D");
                        } else if (mark >= 60 && mark < 70) {
                            engChapterDataBean.setAllTextStar("C");
                        } else if (mark >= 70 && mark < 80) {
                            engChapterDataBean.setAllTextStar("B");
                        } else if (mark >= 80 && mark <= 100) {
                            engChapterDataBean.setAllTextStar("A");
                        }

                        //提取错误的单词
                        List<RepeatAllBean.ResultBean.WordsBean> words = repeatAllBean.getResult().getWords();
                        for (int i = 0; i < words.size(); i++) {
                            RepeatAllBean.ResultBean.WordsBean wordsBean = words.get(i);
                            EngSentMarkBean bean = new EngSentMarkBean();
                            bean.setCharS(wordsBean.getWord());
                            bean.setScore(wordsBean.getScores().getOverall() + "");
                            int scode = Integer.parseInt(bean.getScore());
                            if (scode < 60) {
                                engChapterDataBean.getAllTextBadList().add(bean.getCharS());
                            }
                        }

                        //下一条
                        playPos++;
                        if (playPos != aty.engChapterDataBeans.size()-1&& playPos != aty.engChapterDataBeans.size()) { //未测评到最后
                            getActivity().runOnUiThread(new Runnable() { //完成显示
                                @Override
                                public void run() {
                                    if(workFlag==1){ //非布置作业
                                        iv_all_text_end.setVisibility(View.GONE);
                                        tv_wancheng.setVisibility(View.GONE);
                                    }else if(workFlag==2){ //布置的作业
                                        iv_all_text_end.setVisibility(View.VISIBLE);
                                        tv_wancheng.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                        } else { //已经测试完毕
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iv_all_text_end.setVisibility(View.GONE);
                                    tv_wancheng.setVisibility(View.GONE);
                                }
                            });
                        }

                        // Plays the next sentence, or, after the last one, resets playPos to -1
                        // and opens the result screen with the workFlag mode.
                        if(playPos!=aty.engChapterDataBeans.size()){
                            engChapterDataBean= aty.engChapterDataBeans.get(playPos);
                            engChapterDataBean.setPause(false);
                            player.setUrl(engChapterDataBean.getAudio());
                            player.play();
                        }else{
                            LogUtil.showError(getActivity().getClass(),"位置"+playPos);
                            playPos=-1;
                            Intent intent = new Intent(getActivity(), EngChapterRepeatResultActivity.class);
                            intent.putExtra("EngChapterDetailResult", aty.engChapterDetailResult);
                            intent.putExtra("flag",workFlag);
                            aty.startActivityForResult(intent, 1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Local recorder started and stopped alongside SkEgnManager; it is created in onCreateView.
     */
    private AudioRecoderUtils mRecoderUtils;
}
