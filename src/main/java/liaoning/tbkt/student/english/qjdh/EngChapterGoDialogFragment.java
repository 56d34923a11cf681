/*
 * Runs a timed role-play dialogue. A count-in ring fills first, then the sentence list is walked
 * in order with playPos as the shared cursor. Partner lines are played aloud. For the student's
 * lines a ding sounds, the line's audio is prepared only to be stopped, and recording with a
 * scoring request starts instead. Whichever scoring result arrives (the AIEngine callback or
 * mHandler) grades the sentence, collects weak words and calls startPlay again, so playback,
 * recording and scoring chain through startPlay. Pausing steps playPos back one so the interrupted
 * sentence replays, and after the last sentence the result screen opens with the whole rules
 * result.
 */
package liaoning.tbkt.student.english.qjdh;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.google.gson.Gson;
import com.tt.SkEgnManager;
import com.tt.widget.audiodialog.AudioRecoderUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.application.AppManager;
import liaoning.tbkt.student.application.MyApplication;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.stBean.ChapterDialogBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogDataBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogRulesResult;
import liaoning.tbkt.student.english.bean.EngSentMarkBean;
import liaoning.tbkt.student.english.bean.EngSentMarkData;
import liaoning.tbkt.student.english.bean.EngSentMarkResult;
import liaoning.tbkt.student.english.utils.AIEngineUtils;
import liaoning.tbkt.student.english.utils.BeanUtils;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.english.widget.DonutProgress;
import liaoning.tbkt.student.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.FileUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * Reads its sentence list from the static EngChapterDialogActivity.aty, so that activity must
 * already hold its rules result when this view is created.
 */
public class EngChapterGoDialogFragment extends BaseFragment implements View.OnClickListener {
    private ListView listview_dialog;
    private View v;
    private EngChapterDialogRulesResult engChapterDialogRulesResult;
    private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans;
    private DialogApapter dialogApapter;
    private MediaPlayer mp;
    private Player player;
    private int playPos;//已经播放的条数
    private EngChapterDialogActivity aty;
    private RelativeLayout lay_bottom, lay_count_down, lay_record;
    private DonutProgress myCircleProgressBar,donut_progress;
    private ImageView iv_record,iv_pause;
    ;
    public int flag;
    private String detail_id;
    private KJBitmap kjBitmap;
    private AudioRecoderUtils mRecoderUtils;
    private AIEngineUtils aiEngineUtils = null;
    private long waitStartTime;
    private long waitEndTime;
    private Handler handler;
    private Runnable run;
    private String userId = "";
    private String wavPath = "";
    Timer timer = new Timer();
    Timer timerTwo;
    private boolean isShowAction = false;//是否显示了动作
    /**
     * Collects the count-in timer and every recording timer so onDestroy can cancel them all,
     * including earlier recording timers that timerTwo no longer points to.
     */
    private ArrayList<Timer> timers = new ArrayList<>();
    /**
     * Set in onDestroy; the prepared listener checks it so audio that finishes loading after the
     * fragment is gone is not started.
     */
    private boolean hasDestory = false;
    private PopupWindow popupWindow;//暂停弹框

/**
 * playPos starts at -1 so the first startPlay call moves it to 0, the first sentence.
 */
public   EngChapterGoDialogFragment(){
    playPos = -1;
    aiEngineUtils = null;
}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static audios list is cleared here so each run collects only its own recording URLs.
        v = inflater.inflate(R.layout.eng_chapter_go_dialog_layout, container, false);
        mRecoderUtils = new AudioRecoderUtils();
        audios.clear();
        initView();
        initVariable();
        return v;
    }

    private void initView() {
        listview_dialog = (ListView) v.findViewById(R.id.listview_dialog);
        lay_bottom = (RelativeLayout) v.findViewById(R.id.lay_bottom);
        lay_record = (RelativeLayout) v.findViewById(R.id.lay_record);
        lay_count_down = (RelativeLayout) v.findViewById(R.id.lay_count_down);
        donut_progress = (DonutProgress) v.findViewById(R.id.donut_progress);
        iv_record = (ImageView) v.findViewById(R.id.iv_record);
        iv_pause = (ImageView) v.findViewById(R.id.iv_pause);
        myCircleProgressBar = (DonutProgress) v.findViewById(R.id.myCircleProgressBar);
        iv_pause.setOnClickListener(this);
        iv_record.setOnClickListener(this);
    }

    /**
     * 倒计时
     */
    public void countDown() {
        // Ticks every 100 ms from the start and adds 4 each time, so a ring starting at 0 reaches
        // 100 after 25 ticks, about 2.5 seconds. It then hides the count-in, shows the bottom bar
        // and starts the first sentence.
        timers.add(timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        donut_progress.setProgress(donut_progress.getProgress() + 4);
                        // The equality test relies on the steps of 4 landing exactly on 100. The
                        // timer is cancelled here, so startPlay runs once.
                        if (donut_progress.getProgress() == 100) {
                            timer.cancel();
                            lay_count_down.setVisibility(View.GONE);
                            lay_bottom.setVisibility(View.VISIBLE);
                            startPlay();
                        }
                    }
                });
            }
        }, 0, 100);

    }

    @Override
    public void onResume() {
        // Resumes only when playback was halted and no pause popup is showing; while the popup is
        // up its continue button restarts playback instead.
        if(isShowAction && (popupWindow == null || !popupWindow.isShowing())){//暂停弹框还在时由继续闯关接着播放
            isShowAction = false;
            startPlay();
        }
        super.onResume();
    }

    /**
     * 显示动作按钮
     */
    public void showAction(){
        // The flag tells onResume, onPause and both scoring results that this sentence was
        // interrupted, so its score is ignored and it is not stepped back twice.
        isShowAction = true;
        //按照正常流程播放声音，播放结束后不跳数据了
        playPos--;
        player.stop();
        if (timerTwo != null) {
            timerTwo.cancel();
        }
        // Stops every recorder path, the 10-second progress timer and the delayed stop, and resets
        // the ring so the replayed sentence starts clean.
        aiEngineUtils.recorder.stop();
        SkEgnManager.getInstance(getActivity()).stopRecord();
        mRecoderUtils.stopRecord();
        handler.removeCallbacks(run);
        myCircleProgressBar.setProgress(0);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view =  layoutInflater.inflate(R.layout.eng_chapter_dialog_pop_window,null);
        // The popup is modal and as tall as this fragment's measured view.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, v.getMeasuredHeight(), true);
        ImageView tv_action2 = (ImageView) view.findViewById(R.id.tv_action2);
        ImageView tv_action3 = (ImageView) view.findViewById(R.id.tv_action3);
        //继续闯关
        tv_action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowAction = false;
                // Clears the flag before replaying, so the result of the new recording is scored.
                startPlay();
                popupWindow.dismiss();
            }
        });
        //回到驿站初始页
        tv_action3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowAction = false;
                popupWindow.dismiss();
                // Leaving closes the ready screen as well as this activity, so the student returns
                // to the screen before it.
                AppManager.getAppManager().finishSpecailActivity(EngChapterDialogReadyActivity.class);
                getActivity().finish();
            }
        });
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 声音提示
     */
    private void startDing() {
        // The ding player is created once and reused for every student line, and released in
        // onDestroy.
        if (mp == null) {
            mp = MediaPlayer.create(getActivity(), R.raw.ding);
        }
        mp.setVolume(1, 1);
        mp.start();
    }


    private void initVariable() {
        // The count-in starts before the player and sentence list are set up; this works because
        // its first tick is posted to the UI thread and runs after this method returns.
        countDown();
        kjBitmap = new KJBitmap();
        aty = EngChapterDialogActivity.aty;
        handler = new Handler();
        initPlayer();
        MyApplication application = (MyApplication) getActivity().getApplication();
        aiEngineUtils = application.aiEngineUtils;
        userId = PreferencesManager.getInstance().getString("user_id", "");

        engChapterDialogRulesResult = aty.engChapterDialogRulesResult;
        flag = aty.flag;
        detail_id = aty.detail_id;
        //试题列表
        engChapterDialogDataBeans = engChapterDialogRulesResult.getData().getSentences();
        String temp = engChapterDialogRulesResult.getData().getTitle();
        // Titles over 32 characters are cut to 32 plus "...", so a 40-character title becomes 35
        // characters.
        if (temp.length()>32){
            temp = temp.substring(0,32)+"...";
        }
        dialogApapter = new DialogApapter();
        listview_dialog.setAdapter(dialogApapter);
    }

    /**
     * 初始化声音播放器
     */
    public void initPlayer() {
        player = new Player();
        // When a partner line finishes, playback moves straight on to the next sentence. Student
        // lines are stopped in onPrepared, so their next step comes from a scoring result instead.
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                startPlay();
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // engChapterDialogDataBean is the sentence startPlay chose just before calling
                // play.
                if (engChapterDialogDataBean.isMe()) {
                    player.stop();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("lll", player.mediaPlayer.getDuration() + "");
                                // The prepared audio's duration plus 5 seconds is passed in, but
                                // recording length is set by the 10-second timer below.
                                startRecode(player.mediaPlayer.getDuration() + 5000);
                            }
                        });
                    }
                } else {
                    // Partner audio starts only if the fragment still exists. The list is
                    // refreshed so the play icon moves to the current row.
                    if (!hasDestory) {//没有推出当前界面,继续播放
                        player.mediaPlayer.start();
                        dialogApapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void startRecode(int playTime) {
        // Refreshing first shows the current row at full opacity before recording begins.
        dialogApapter.notifyDataSetChanged();
        // Each take gets a new timestamped wav path, and earlier weak words are cleared so a
        // retake starts empty.
        wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
        engChapterDialogDataBean.setMySound(wavPath);//地址
        engChapterDialogDataBean.getBadList().clear();
        // The scoring engine reports its result to mHandler as message 1, which scores the
        // sentence and advances playback.
        SkEgnManager.getInstance(getActivity()).startRecord(mCoreType, engChapterDialogDataBean.getAudio_text(), "", mHandler);
        mRecoderUtils.startRecord();
        myCircleProgressBar.setMax(10000);
        myCircleProgressBar.setProgress(0);
        run = new Runnable() {
            @Override
            public void run() {
                aiEngineUtils.recorder.stop();
            }
        };

        // A second guard stops the AIEngine recorder after 10 seconds even if the progress timer
        // has not reached its end.
        handler.postDelayed(run, 10000);
        //计时10秒
        timerTwo = new Timer();
        timers.add(timerTwo);
        // Adds 10 every 10 ms toward a max of 10000, so the ring fills in 1000 ticks, about 10
        // seconds, and then the engine and audio recorders stop.
        timerTwo.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (myCircleProgressBar.getProgress() == 10000) {
                            timerTwo.cancel();
                            SkEgnManager.getInstance(getActivity()).stopRecord();
                            mRecoderUtils.stopRecord();
                        } else {
                            myCircleProgressBar.setProgress(myCircleProgressBar.getProgress() + 10);
                        }
                    }
                });
            }
        }, 0, 10);
    }

    private void startPlay() {
        playPos++;
        // Reaching the list size means every sentence has been played or scored, so the result
        // screen gets the rules result, with its scored sentences, plus flag and detail_id.
        if (playPos == engChapterDialogDataBeans.size()) {//说完了
            final Intent intent = new Intent(getActivity(), EngChapterDialogResultActivity.class);
            intent.putExtra("engChapterDialogRulesResult", (Serializable) engChapterDialogRulesResult);
            intent.putExtra("flag",flag);
            intent.putExtra("detail_id",detail_id);
            getActivity().startActivity(intent);
            AppManager.getAppManager().finishSpecailActivity(EngChapterDialogReadyActivity.class);
            getActivity().finish();
        } else {//没说完
            // Scrolling is skipped until the list has laid out rows.
            if (listview_dialog.getChildCount() != 0) {//listview已经刷新过了
                // When the visible rows end within one row of the current sentence, the list
                // scrolls by one. For example, first visible 0 with 4 rows and playPos 2 gives 4
                // <= 4, so row 1 moves to the top.
                if (listview_dialog.getFirstVisiblePosition() + listview_dialog.getChildCount() <= playPos + 2) {//判断当前的显示是否超出最后一个显示的
                    listview_dialog.setSelection(listview_dialog.getFirstVisiblePosition() + 1);
                }
            }
            // Keeps get away from -1, which playPos can be if startPlay is entered after a step
            // back from 0.
            if (playPos != -1 && playPos <= engChapterDialogDataBeans.size()) {
                engChapterDialogDataBean = engChapterDialogDataBeans.get(playPos);
                // Student lines show the record panel and ding before the reference audio loads;
                // onPrepared then swaps playback for recording.
                if (engChapterDialogDataBean.isMe()) {//自己说
                    lay_record.setVisibility(View.VISIBLE);
                    player.setUrl(engChapterDialogDataBean.getAudio());
                    startDing();
                    player.play();
                } else {
                    lay_record.setVisibility(View.INVISIBLE);
                    player.setUrl(engChapterDialogDataBean.getAudio());
                    player.play();
                }
            }
        }
    }

    /**
     * 当前播放的句子
     */
    private EngChapterDialogDataBean engChapterDialogDataBean;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_pause://暂停
                showAction();
                break;
        }
    }

    class DialogApapter extends BaseAdapter {
        @Override
        public int getCount() {
            return engChapterDialogDataBeans == null ? 0 : engChapterDialogDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return engChapterDialogDataBeans == null ? null : engChapterDialogDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            EngChapterDialogDataBean engChapterDialogDataBean = engChapterDialogDataBeans.get(position);
            View view;
            // Student and partner rows use different layouts, and a new row is inflated on every
            // call.
            if (engChapterDialogDataBean.isMe()) {
                view = getActivity().getLayoutInflater().inflate(R.layout.eng_chapter_go_dialog_r_item, null);
            } else {
                view = getActivity().getLayoutInflater().inflate(R.layout.eng_chapter_go_dialog_l_item, null);
            }
            // Rows before the cursor are dimmed to 0.4, and the current row fades in from 0 to 1
            // over 600 ms. Later rows keep their layout's default opacity.
            if (playPos > position) {//半透明之前已读内容
                view.setAlpha(((float) 0.4));
            } else if (playPos == position) {//当前读
                ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                oa.setDuration(600);
                oa.start();
            }
            ImageView iv_myPhoto = (ImageView) view.findViewById(R.id.iv_myPhoto);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            GifImageView iv_play = (GifImageView) view.findViewById(R.id.iv_play);
            Glide.with(getActivity()).load(engChapterDialogDataBean.getGif_2()).into(new GlideDrawableImageViewTarget(iv_myPhoto,1));
            tv_content.setText(engChapterDialogDataBean.getAudio_text());
            // The play animation shows only on the current row when it is a partner line, since
            // student lines are recorded rather than played.
            if(position==playPos&&!engChapterDialogDataBean.isMe()){
                iv_play.setVisibility(View.VISIBLE);
            }else {
                iv_play.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }


    @Override
    public void onPause() {
        // If showAction already stepped back, the flag is set and playPos is left alone, so
        // leaving and returning still replays the same sentence once.
        if (!isShowAction) {//暂停时已经退回了一条
            isShowAction = true;
            playPos--;
        }
        // The same stop sequence as showAction, except run is null-checked because no recording
        // may have started yet.
        player.stop();
        if (timerTwo != null) {
            timerTwo.cancel();
        }
        aiEngineUtils.recorder.stop();
        SkEgnManager.getInstance(getActivity()).stopRecord();
        mRecoderUtils.stopRecord();
        if (run != null) {
            handler.removeCallbacks(run);
        }
        myCircleProgressBar.setProgress(0);
        super.onPause();
    }


    @Override
    public void onDestroy() {
        hasDestory = true;
        //页面关闭
        for (int i = 0; i < timers.size(); i++) {
            if (timers.get(i) != null) {
                timers.get(i).cancel();
            }
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        player.stop();
        // Destroys the shared engine held by the application object, not only this fragment's use
        // of it.
        aiEngineUtils.destroy();
        if (run != null) {
            handler.removeCallbacks(run);
        }
        super.onDestroy();
    }





    /**
     * Static, so it outlives this fragment. It gains one recording URL per scored sentence from
     * either scoring path.
     */
    public static ArrayList<String> audios = new ArrayList<>();

    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            int rv;
            byte id[] = new byte[64];
            // The request is built by hand as JSON, so double quotes in the reference text become
            // single quotes to keep the string valid. Audio is declared as 16 kHz mono 16-bit wav.
            String param = "{\"coreProvideType\": \"cloud\", " +
                    "\"app\": {\"userId\": \"" + userId + "\"}, " +
                    "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, " +
                    "\"request\": {\"coreType\": \"en.sent.score\", \"attachAudioUrl\": " + 1 + "," +//获取url
                    "\"refText\":\"" + engChapterDialogDataBean.getAudio_text().replace("\"", "'") + "\", " +
                    "\"rank\": 100}" +
                    "}";
            rv = AIEngine.aiengine_start(aiEngineUtils.engine, param, id, callback, getActivity());
            LogUtil.showError(getActivity().getClass(), "engine start: " + rv);
            Log.e("syw", "情景对话+engine param: " + param);
            LogUtil.showError(getActivity().getClass(), "engine param: " + param);
        }

        @Override
        public void onStopped() {
            Log.e("syw", "onStopped");
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            // Marks when the wait for the score begins; waitEndTime is set when a result arrives
            // while the recorder is still running.
            waitStartTime = System.currentTimeMillis();
            LogUtil.showError(getActivity().getClass(), "engine stopped");
        }

        @Override
        public void onData(byte[] data, int size) {
            Log.e("syw", "onData");
            // Each recorded buffer is forwarded to the engine as it arrives.
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
        }
    };

    /**
     * 语音返回回调
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            // Only JSON results count, and none while paused, so an interrupted take does not
            // score the sentence or advance playback.
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON && !isShowAction) {
                String result = new String(data, 0, size).trim();
                try {
                    JSONObject json = new JSONObject(result);
                    String audio = json.optString("audioUrl");
                    // The returned audioUrl is wrapped into an http mp3 address, with a trailing
                    // space, before being added to audios.
                    String audioUrl = "http://" + audio + ".mp3 ";
                    audios.add(audioUrl);
                    Log.e("syw", "audioUrl:" + audioUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the result arrives before the 10-second limit, the recorder is stopped here
                // and the time is noted.
                if (aiEngineUtils.recorder.isRunning()) {
                    aiEngineUtils.recorder.stop();
                    waitEndTime = System.currentTimeMillis();
                }
                LogUtil.showError(getActivity().getClass(), result);

                EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);
                EngSentMarkResult engSentMarkResult = engSentMarkData.getResult();
                ArrayList<EngSentMarkBean> engSentMarkDatas = engSentMarkResult.getDetails();
                engChapterDialogDataBean.setChivoxUrl(engSentMarkData.getAudioUrl());
                engChapterDialogDataBean.setMark(engSentMarkResult.getOverall());
                // The overall score arrives as text and must parse as an integer. Grades run D
                // below 60, C for 60 to 69, B for 70 to 79 and A for 80 to 100, so 72 gives B; a
                // score above 100 leaves the star unchanged.
                int mark = Integer.parseInt(engSentMarkResult.getOverall());
                if (mark < 60) {
                    engChapterDialogDataBean.setStar("D");
                } else if (mark >= 60 && mark < 70) {
                    engChapterDialogDataBean.setStar("C");
                } else if (mark >= 70 && mark < 80) {
                    engChapterDialogDataBean.setStar("B");
                } else if (mark >= 80 && mark <= 100) {
                    engChapterDialogDataBean.setStar("A");
                }

                // Every word scoring below 60 is added to the sentence's bad list, which
                // startRecode cleared before the take.
                for (int i = 0; i < engSentMarkDatas.size(); i++) {
                    EngSentMarkBean bean = engSentMarkDatas.get(i);
                    if (Integer.parseInt(bean.getScore()) < 60) {
                        engChapterDialogDataBean.getBadList().add(bean.getCharS());
                    }
                }
                // startPlay changes views, so it is posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startPlay();
                    }
                });

            }
            return 0;
        }
    };


    /**
     * The core type passed to SkEgnManager.startRecord for each student sentence.
     */
    private String mCoreType = "sent.eval";
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // A take stopped by pausing is ignored, and the replay after resuming is
                    // scored instead.
                    if (isShowAction) {//暂停时停下的录音不算分
                        break;
                    }
                    try {
                        String result = (String) msg.obj;
                        JSONObject json = new JSONObject(result);
                        Log.e("syw", "返回json===>" + json.toString());


                        Gson gson = new Gson();
                        ChapterDialogBean chapterDialogBean = gson.fromJson(json.toString(), ChapterDialogBean.class);
                        // Uses the same grade bands as the AIEngine callback, with overall already
                        // an integer here.
                        engChapterDialogDataBean.setMark(chapterDialogBean.getResult().getOverall() + "");
                        int mark = chapterDialogBean.getResult().getOverall();
                        if (mark < 60) {
                            engChapterDialogDataBean.setStar("D");
                        } else if (mark >= 60 && mark < 70) {
                            engChapterDialogDataBean.setStar("C");
                        } else if (mark >= 70 && mark < 80) {
                            engChapterDialogDataBean.setStar("B");
                        } else if (mark >= 80 && mark <= 100) {
                            engChapterDialogDataBean.setStar("A");
                        }

                        List<ChapterDialogBean.ResultBean.WordsBean> words = chapterDialogBean.getResult().getWords();

                        // Each word becomes an EngSentMarkBean only to reuse the same below-60
                        // test for the bad list.
                        for (int i = 0; i < words.size(); i++) {
                            ChapterDialogBean.ResultBean.WordsBean wordsBean = words.get(i);
                            EngSentMarkBean bean = new EngSentMarkBean();
                            bean.setCharS(wordsBean.getWord());
                            bean.setScore(wordsBean.getScores().getOverall() + "");
                            if (Integer.parseInt(bean.getScore()) < 60) {
                                engChapterDialogDataBean.getBadList().add(bean.getCharS());
                            }
                        }

                        // The saved recording path comes from the stored preference and replaces
                        // the timestamped path set in startRecode.
                        String wavPath = PreferencesManager.getInstance().getString("ST_wavPath", "");
                        // A recording URL is built from the result's recordId and added to audios.
                        audios.add("https://records.17kouyu.com/" + chapterDialogBean.getRecordId() + ".mp3");
                        Log.e("syw", "情景对话_wavPath:" + wavPath);
                        engChapterDialogDataBean.setMySound(wavPath);
                        // Advancing happens only when parsing succeeds; on a JSONException
                        // playback stays on this sentence.
                        startPlay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

}
