/*
 * Drives a sentence-by-sentence listen-and-repeat list built from the activity's sentence beans.
 * Tapping a row selects it and plays its reference audio. After that audio finishes the row offers
 * recording, and once a score arrives it offers playback of the learner's own take. Selection,
 * playback mode and recording state live in shared fields (playPos, engChapterDataBean,
 * playMySound, isRecord, meStop) that the player listeners, click handlers and score callbacks
 * read and write. Each change ends in notifyDataSetChanged, so getView redraws every row from that
 * state. Each user action first cancels the progress timers and pending delayed runnables and
 * stops the recorders; scores then set the bean's mark, letter grade and weak words.
 */
package liaoning.tbkt.student.english.kewengendu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import liaoning.tbkt.student.bean.stBean.RepeatBean;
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

public class EngSentenceRepeatFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private  View v;
    private ListView listView1;
    private KJBitmap kjBitmap;
    private SentenceApapter sentenceApapter;
    /**
     * Taken from the static EngChapterRepeatsActivity.aty in initVariable; its engChapterDataBeans
     * list is the adapter's data, and playPos indexes into it.
     */
    private EngChapterRepeatsActivity aty = null;
    private Player player;
    /**
     * Index of the selected row; -1 means nothing is selected yet, so the first tap on any row
     * counts as a new selection.
     */
    private int playPos = -1;
    private AudioRecoderUtils mRecoderUtils;
    private MediaPlayer mp;
    private AIEngineUtils aiEngineUtils = null;
    private String userId = "";
    /**
     * Bean whose reference audio was last started; the player listeners and both score callbacks
     * write into it, so it must be set before player.play() is called.
     */
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
    /**
     * True while the player is playing the learner's own recording rather than the reference
     * audio; the completion listener and getView branch on it.
     */
    private boolean playMySound = false;
    private String wavPath = "";
    /**
     * Every progress timer started by getView is added here so any action can cancel them all;
     * cancelling an already finished Timer has no effect.
     */
    private ArrayList<Timer> timers = new ArrayList<>();
    /**
     * Set to true by every stop path; while it is true, results from the chivox engine callback
     * are dropped.
     */
    private boolean meStop = false;
    /**
     * True from the moment recording actually starts until it is stopped or scored; getView shows
     * the recording ring while it is set.
     */
    private boolean isRecord = false;
    /**
     * Time of the last record-button tap, used for the two-second tap guard.
     */
    private long currentTime = 0;
    /**
     * Pending delayed runnables keyed by the Handler that posted them, so removeCallbacks can
     * target each one; a fresh Handler is created per post, so entries are added rather than
     * replaced.
     */
    private Map<Handler,Runnable> runnableMap = new HashMap<>();
    /**
     * Inflates the layout before initView and initVariable run, because both look up views in v.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.eng_sentence_repeat_layout, container, false);
        mRecoderUtils = new AudioRecoderUtils();
        initView();
        initVariable();
        return v;
    }

    public void initView() {
        listView1 = (ListView) v.findViewById(R.id.listView1);
    }
    /**
     * Must run after initView, since it attaches the adapter to listView1; it also takes the
     * shared AIEngineUtils held by the application.
     */
    public void initVariable() {
        kjBitmap = new KJBitmap();
        aty = EngChapterRepeatsActivity.aty;
        initPlayer();
        MyApplication application = (MyApplication) getActivity().getApplication();
        aiEngineUtils = application.aiEngineUtils;
        userId = PreferencesManager.getInstance().getString("user_id","");
        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
        listView1.setOnItemClickListener(this);
    }
    /**
     * Both listeners dereference engChapterDataBean and the adapter, which onItemClick and the
     * play button set before they call play().
     */
    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When the reference audio ends, the bean is marked paused, which makes getView
                // show the record button. When the learner's own take ends, only the playback mode
                // is reset.
                if(engChapterDataBean!=null) {
                   if(!playMySound)engChapterDataBean.setPause(true);
                   else playMySound = false;
                    engChapterDataBean.setIsPlaying(false);
                    player.stop();
                    sentenceApapter.notifyDataSetChanged();
                }
             }
        });player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Only the reference clip's duration is stored as playTime. Playing the learner's
                // own take leaves it alone, because playTime sizes the record and replay rings.
                engChapterDataBean.setIsPlaying(true);
                player.mediaPlayer.start();
                if(!playMySound)engChapterDataBean.setPlayTime(player.mediaPlayer.getDuration());
                sentenceApapter.notifyDataSetChanged();
             }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping the row that is already selected does nothing; any other row stops all timers,
        // pending runnables, playback and recorders before switching.
        if (playPos!=i){
            for (int j = 0; j < timers.size(); j++) {
                timers.get(j).cancel();
            }for(Map.Entry<Handler,Runnable> entry : runnableMap.entrySet()) {
                entry.getKey().removeCallbacks(entry.getValue());
            }
            player.stop();
            meStop = true;
            aiEngineUtils.recorder.stop();
            SkEgnManager.getInstance(getActivity()).stopRecord();
            mRecoderUtils.stopRecord();
            isRecord = false;
            playMySound = false;
            playPos = i;
            // engChapterDataBean is assigned before play() so onPrepared updates the newly
            // selected bean.
            engChapterDataBean = aty.engChapterDataBeans.get(playPos);
            player.setUrl(engChapterDataBean.getAudio());
            player.play();
        }
    }
    /**
     * Inflates a fresh row on every call and rebuilds its whole state from the bean and the
     * fragment fields; it also starts new progress timers for any ring that is active.
     */
    class SentenceApapter extends BaseAdapter{
        @Override
        public int getCount() {
            return aty.engChapterDataBeans ==null ? 0: aty.engChapterDataBeans.size();
        }
        @Override
        public Object getItem(int position) {
            return aty.engChapterDataBeans ==null ? null: aty.engChapterDataBeans.get(position);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final  EngChapterDetailResult2.DataBean.LessonBean.SentencesBean chapterDataBean = aty.engChapterDataBeans.get(position);
            view = getActivity().getLayoutInflater().inflate(R.layout.eng_sentence_repeat_item, null);
            TextView tv_eng = (TextView) view.findViewById(R.id.tv_eng);
            TextView tv_ch = (TextView) view.findViewById(R.id.tv_ch);
            TextView tv_mark = (TextView) view.findViewById(R.id.tv_mark);
            final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            final LinearLayout lay_all =  (LinearLayout) view.findViewById(R.id.lay_all);
            LinearLayout lay_bottom =  (LinearLayout) view.findViewById(R.id.lay_bottom);
            final RelativeLayout layout =  (RelativeLayout) view.findViewById(R.id.lay_play);
            final RelativeLayout lay_photo =  (RelativeLayout) view.findViewById(R.id.lay_photo);
            final RelativeLayout lay_record =  (RelativeLayout) view.findViewById(R.id.lay_record);
            final DonutProgress dp_play =  (DonutProgress) view.findViewById(R.id.dp_play);
            final DonutProgress dp_record =  (DonutProgress) view.findViewById(R.id.dp_record);
            final DonutProgress dp_photo =  (DonutProgress) view.findViewById(R.id.dp_photo);
            final ImageView iv_eng_play =  (ImageView) view.findViewById(R.id.iv_eng_play);
            final ImageView iv_eng_record =  (ImageView) view.findViewById(R.id.iv_eng_record);
            final RoundAndCircleImageView iv_eng_photo = (RoundAndCircleImageView) view.findViewById(R.id.iv_eng_photo);
            // Default state: the record and replay areas are hidden, and the three rings below
            // switch them on as needed.
            lay_record.setVisibility(View.GONE);dp_record.setVisibility(View.INVISIBLE);lay_photo.setVisibility(View.GONE);dp_photo.setVisibility(View.INVISIBLE);
            tv_mark.setVisibility(View.GONE);
            if (position==playPos){
                lay_bottom.setVisibility(View.VISIBLE);
                lay_all.setBackgroundResource(R.drawable.shape_select);
            }else{
                lay_bottom.setVisibility(View.GONE);
                lay_all.setBackgroundColor(Color.parseColor("#00000000"));
            }
            // The record button appears only once the reference audio has finished, since the
            // completion listener sets isPause. The replay area is set INVISIBLE so it keeps its
            // space.
            if (chapterDataBean.isPause()){
                lay_record.setVisibility(View.VISIBLE);
                lay_photo.setVisibility(View.INVISIBLE);
            }
            // getTextMark must not be null here. The grade badge and replay button appear only on
            // the selected row once a mark exists.
            if (!chapterDataBean.getTextMark().equals("")&&position==playPos){
                lay_photo.setVisibility(View.VISIBLE);
                tv_mark.setVisibility(View.VISIBLE);
                if (chapterDataBean.getStar().equals("A")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_a_bg);
                }else if (chapterDataBean.getStar().equals("B")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_b_bg);
                }else if (chapterDataBean.getStar().equals("C")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_c_bg);
                }else if (chapterDataBean.getStar().equals("D")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_d_bg);
                }
                tv_mark.setText(chapterDataBean.getStar());
            }
           // All three timers are created for every row, but only those scheduled below are added
           // to timers.
           final Timer playTimer = new Timer();
            final Timer recordTimer = new Timer();
            final Timer photoTimer = new Timer();
            // Play ring: its maximum is the reference duration in milliseconds, and it starts at
            // the player's current position. Each 10 ms tick adds 10, so the ring tracks playback
            // time. Once it comes within 10 of the maximum, it snaps to full and its timer stops.
            if (chapterDataBean.isPlaying()&&!playMySound){
                iv_eng_play.setImageResource(R.drawable.gd_play2);
                dp_play.setVisibility(View.VISIBLE);
                 timers.add(playTimer);
                 dp_play.setMax(aty.engChapterDataBeans.get(playPos).getPlayTime());
                 dp_play.setProgress(player.mediaPlayer.getCurrentPosition());
                 playTimer.scheduleAtFixedRate(new TimerTask() {
                     @Override
                     public void run() {
                         // TimerTask runs on the timer's own thread, so the ring is updated
                         // through runOnUiThread.
                         getActivity().runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 if (Math.abs(dp_play.getProgress()-dp_play.getMax())<10){
                                     dp_play.setProgress(dp_play.getMax());
                                     playTimer.cancel();
                                 }else{
                                     dp_play.setProgress(dp_play.getProgress()+10);}
                                }
                         });
                     }
                 },0,10);

             }else {
                iv_eng_play.setImageResource(R.drawable.gd_play);
                dp_play.setVisibility(View.INVISIBLE);
            }

            // Acts as a toggle for the reference audio. Any own-recording playback is stopped
            // first, and playMySound is cleared. If the reference is then still playing, it is
            // stopped and its ring reset. Otherwise the selected sentence is played again from the
            // start.
            iv_eng_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    isRecord = false;
                    for (int j = 0; j < timers.size(); j++) {
                        timers.get(j).cancel();
                    }for(Map.Entry<Handler,Runnable> entry : runnableMap.entrySet()) {
                        entry.getKey().removeCallbacks(entry.getValue());
                    }
                    if (playMySound) {
                        player.stop();
                        aty.engChapterDataBeans.get(playPos).setIsPlaying(false);
                        playMySound = !playMySound;
                    }
                    meStop = true;
                    aiEngineUtils.recorder.stop();
                    SkEgnManager.getInstance(getActivity()).stopRecord();
                    mRecoderUtils.stopRecord();
                    if (player.mediaPlayer.isPlaying()&&!playMySound){
                        iv_eng_play.setImageResource(R.drawable.eng_chapter_play);
                        playTimer.cancel();
                        dp_play.setProgress(0);
                        player.stop();
                    }else{
                        dp_photo.setProgress(0);
                        dp_record.setProgress(0);
                        engChapterDataBean = aty.engChapterDataBeans.get(playPos);
                        player.setUrl(engChapterDataBean.getAudio());
                        player.play();
                    }
                }
            });
            // A tap within 2000 ms of the previous one only refreshes currentTime, so rapid
            // repeated taps keep being ignored until two seconds pass without one.
            iv_eng_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    if((System.currentTimeMillis() - currentTime) < 2000){
                        currentTime = System.currentTimeMillis();
                    } else{
                        startDing();
                        currentTime = System.currentTimeMillis();
                        for (int j = 0; j < timers.size(); j++) {
                            timers.get(j).cancel();
                        }for(Map.Entry<Handler,Runnable> entry : runnableMap.entrySet()) {
                            entry.getKey().removeCallbacks(entry.getValue());
                        }
                        meStop = true;
                        aiEngineUtils.recorder.stop();
                        player.stop();
                        // Timestamped file path for this take; the chivox callback stores it as
                        // the bean's own recording.
                        wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis()+".wav";
                        // Old weak words are cleared so the coloured highlights come only from the
                        // new score.
                        aty.engChapterDataBeans.get(playPos).getBadList().clear();
                        Handler handlerOne = new Handler();
                        // Recording begins 200 ms after the ding is started. Setting isRecord and
                        // refreshing makes getView start the recording ring, and the SkEgnManager
                        // result comes back through mHandler.
                        Runnable runOne = new Runnable() {
                            @Override
                            public void run() {
                                isRecord = true;
                                dp_photo.setProgress(0);
                                dp_play.setProgress(0);
                                aty.engChapterDataBeans.get(playPos).setIsPlaying(false);
                                SkEgnManager.getInstance(getActivity()).startRecord(mCoreType,aty.engChapterDataBeans.get(playPos).getText(),"",mHandler);
                                mRecoderUtils.startRecord();
                                sentenceApapter.notifyDataSetChanged();
                            }
                        };
                        handlerOne.postDelayed(runOne, 200);
                        runnableMap.put(handlerOne,runOne);
                        Handler handler = new Handler();
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                meStop = false;
                                aiEngineUtils.recorder.stop();
                            }
                        };
                        // Fires at playTime + 5200 ms from the tap, which is 200 ms delay plus the
                        // playTime + 5000 ring length. For a 3000 ms clip that is 8200 ms. It
                        // clears meStop and stops the chivox recorder.
                        handler.postDelayed(run, aty.engChapterDataBeans.get(playPos).getPlayTime()+5200);
                        runnableMap.put(handler,run);
                    }
                }
            });
            // Recording ring: it starts at 40 with a maximum of playTime + 5000. For a 3000 ms
            // clip, 796 ticks of 10 take it from 40 to 8000, about 8 seconds. When it fills, it
            // stops both recorders.
            if (isRecord){
                timers.add(recordTimer);
                dp_record.setVisibility(View.VISIBLE);
                dp_record.setMax(aty.engChapterDataBeans.get(playPos).getPlayTime()+5000);
                dp_record.setProgress(40);
                recordTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Math.abs(dp_record.getProgress()-dp_record.getMax())<10){
                                    dp_record.setProgress(dp_record.getMax());
                                    recordTimer.cancel();
                                    SkEgnManager.getInstance(getActivity()).stopRecord();
                                    mRecoderUtils.stopRecord();
                                }else{
                                dp_record.setProgress(dp_record.getProgress()+10);
                                }
                            }
                        });
                    }
                },0,10);
            }
            // Replay ring for the learner's own take uses the same maximum as the recording ring
            // but starts at 600. For a 3000 ms clip it fills after 740 ticks, about 7.4 seconds.
            if (chapterDataBean.isPlaying()&&playMySound){
                timers.add(photoTimer);
                dp_photo.setVisibility(View.VISIBLE);
                dp_photo.setMax(aty.engChapterDataBeans.get(playPos).getPlayTime()+5000);
                dp_photo.setProgress(600);
                photoTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Math.abs(dp_photo.getProgress()-dp_photo.getMax())<10){
                                    dp_photo.setProgress(dp_photo.getMax());
                                    photoTimer.cancel();
                                }else{
                                dp_photo.setProgress(dp_photo.getProgress()+10);
                                }
                            }
                        });
                    }
                },0,10);

             }
            // Stops any recording and all timers and runnables, then plays the bean's stored
            // recording path. Setting playMySound first keeps onPrepared from overwriting
            // playTime.
            iv_eng_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    isRecord = false;
                    meStop = true;
                    aiEngineUtils.recorder.stop();
                    SkEgnManager.getInstance(getActivity()).stopRecord();
                    mRecoderUtils.stopRecord();
                    for (int j = 0; j < timers.size(); j++) {
                        timers.get(j).cancel();
                    }for(Map.Entry<Handler,Runnable> entry : runnableMap.entrySet()) {
                        entry.getKey().removeCallbacks(entry.getValue());
                    }
                    dp_photo.setProgress(0);
                    dp_play.setProgress(0);
                    dp_record.setProgress(0);
                    playMySound = true;
                    player.setUrl(aty.engChapterDataBeans.get(playPos).getMySound());
                    player.play();
                }
            });
            // Each weak word is found case-insensitively by upper-casing both strings. Only its
            // first occurrence is coloured, so a repeated word colours the same span twice, and a
            // word not found in the text is skipped.
            ArrayList<String> list =chapterDataBean.getBadList();
            String s1 =chapterDataBean.getText();
            SpannableString s = new SpannableString(chapterDataBean.getText());
            for (int i = 0; i < list.size(); i++) {
                int j = s1.toUpperCase().indexOf(list.get(i).toUpperCase());
                if (j != -1) {
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), j, list.get(i).length() + j, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } }
            // The name label is shown only when isOneRule is false; its text is not set here.
            if (aty.engChapterDetailResult.isOneRule()){
                tv_eng.setText(s);
                tv_ch.setText(chapterDataBean.getTranslation());
                tv_name.setVisibility(View.GONE);
                tv_name.setText("");
            }else{
                tv_eng.setText(s);
                tv_ch.setText(chapterDataBean.getTranslation());
                tv_name.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }private void startDing() {
        // The ding player is created once and reused by later taps; onDestroy releases it.
        if (mp == null) {
            mp = MediaPlayer.create(getActivity(), R.raw.ding);
        }
        mp.setVolume(1, 1);
        mp.start();
    }
    /**
     * Chivox recorder callback: on start it opens an engine session, and audio chunks are fed to
     * the engine as they arrive.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback(){
        @Override
        public void onStarted() {
            byte[] id = new byte[64];
            // Request for a cloud sentence score of 16 kHz mono 16-bit WAV against the sentence
            // text. Double quotes in the text become single quotes so the refText string does not
            // break the JSON.
            String param = "{\"coreProvideType\": \"cloud\", " +
                    "\"app\": {\"userId\": \"" + userId + "\"}, " +
                    "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, " +
                    "\"request\": {\"coreType\": \"en.sent.score\", \"attachAudioUrl\": 1," +
                    "\"refText\":" + "\"" + engChapterDataBean.getText().replace("\"","'")+"\", " +
                    "\"rank\": 100}}";
            // The engine fills the 64-byte id buffer and delivers results to callback below; the
            // return code is only logged.
            final int rv = AIEngine.aiengine_start(aiEngineUtils.engine, param, id, callback, getActivity());
            LogUtil.showError(getActivity().getClass(), "engine start: " + rv);
            LogUtil.showError(getActivity().getClass(), "engine param: " + param);
        }

        @Override
        public void onStopped() {
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            waitStartTime = System.currentTimeMillis();
            LogUtil.showError(getActivity().getClass(), "engine stopped");
        }

        @Override
        public void onData(byte[] data, int size) {
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
        }
    };
    /**
     * Engine result handler. Any message clears isRecord, and while meStop is true it returns at
     * once, leaving the bean untouched.
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            isRecord = false;
            if (meStop)return 0;
            else if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                // For JSON results, the recorder is stopped if still running, then the mark,
                // letter grade, audio URL and weak words (score below 60) are written to
                // engChapterDataBean.
                final String result = new String(data, 0, size).trim();
                if(aiEngineUtils.recorder.isRunning()){
                    aiEngineUtils.recorder.stop();
                    waitEndTime=System.currentTimeMillis();
                }
                LogUtil.showError(getActivity().getClass(), result);
                EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);

                EngSentMarkResult engSentMarkResult = engSentMarkData.getResult();

                ArrayList<EngSentMarkBean> engSentMarkDatas = engSentMarkResult.getDetails();
                engChapterDataBean.setChivoxUrl(engSentMarkData.getAudioUrl());
                engChapterDataBean.setTextMark(engSentMarkResult.getOverall());
                // Grade bands: below 60 is D, 60–69 is C, 70–79 is B and 80–100 is A; for example
                // 72 gives B. A mark above 100 leaves the previous star unchanged.
                int mark = Integer.parseInt(engSentMarkResult.getOverall());
                if (mark<60){
                    engChapterDataBean.setStar("D");
                }        else if (mark>=60&&mark<70){
                    engChapterDataBean.setStar("C");
                }        else if (mark>=70&&mark<80){
                    engChapterDataBean.setStar("B");
                }        else if (mark>=80&&mark<=100){
                    engChapterDataBean.setStar("A");
                }
                for(int i=0 ;i<engSentMarkDatas.size();i++){
                    EngSentMarkBean bean = engSentMarkDatas.get(i);
                    if (Integer.parseInt(bean.getScore())<60){
                        engChapterDataBean.getBadList().add(bean.getCharS());
                    }
                }
                }
            // This runs for any message that was not dropped by meStop, JSON or not. The refresh
            // is posted to the UI thread because the callback updates list views.
            aty.engChapterDataBeans.get(playPos).setMySound(wavPath);
           getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sentenceApapter.notifyDataSetChanged();
                }
            });
            return 0;
        }};
    private long waitStartTime;
    private long waitEndTime;
    /**
     * Core type passed to SkEgnManager.startRecord.
     */
    private String mCoreType = "sent.eval";
    /**
     * Receives SkEgnManager scores as what == 1 with the JSON string in obj. It maps them onto the
     * bean the same way as the chivox callback.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!isRecord) {//录音已被停掉，结果不属于当前句子
                        break;
                    }
                    try {
                        String result = (String) msg.obj;
                        JSONObject json = new JSONObject(result);
                        Log.e("syw", "返回json===>" + json.toString());
                        // Cleared before parsing, so a second message for the same take is ignored
                        // by the check above.
                        isRecord = false;
                        Gson gson = new Gson();
                        RepeatBean repeatBean = gson.fromJson(json.toString(), RepeatBean.class);
                        engChapterDataBean.setTextMark(repeatBean.getResult().getOverall()+"");
                        // Same bands as the chivox path: below 60 is D, 60–69 is C, 70–79 is B and
                        // 80–100 is A.
                        int mark = repeatBean.getResult().getOverall();
                        if (mark<60){
                            engChapterDataBean.setStar("D");
                        }        else if (mark>=60&&mark<70){
                            engChapterDataBean.setStar("C");
                        }        else if (mark>=70&&mark<80){
                            engChapterDataBean.setStar("B");
                        }        else if (mark>=80&&mark<=100){
                            engChapterDataBean.setStar("A");
                        }
                        List<RepeatBean.ResultBean.WordsBean> words;
                        words = repeatBean.getResult().getWords();
                        // Each word whose overall score is below 60 is added to the bad list that
                        // getView colours. For example, a word scoring 45 is highlighted.
                        for (int i = 0; i < words.size(); i++) {
                            RepeatBean.ResultBean.WordsBean wordsBean = words.get(i);
                            EngSentMarkBean bean = new EngSentMarkBean();
                            bean.setCharS(wordsBean.getWord());
                            bean.setScore(wordsBean.getScores().getOverall() + "");
                            if (Integer.parseInt(bean.getScore()) < 60) {
                                engChapterDataBean.getBadList().add(bean.getCharS());
                            }
                        }
                        // This local shadows the wavPath field; the recording path is read from
                        // the ST_wavPath preference instead.
                        String wavPath = PreferencesManager.getInstance().getString("ST_wavPath", "");
                        Log.e("syw", "逐句跟读_wavPath:" + wavPath);
                        aty.engChapterDataBeans.get(playPos).setMySound(wavPath);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sentenceApapter.notifyDataSetChanged();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Leaving the screen stops playback and both recorders, clears every bean's playing flag, and
     * cancels all timers and runnables, so the rings are gone when the list is redrawn.
     */
    @Override
    public void onPause() {
        player.stop();
        meStop = true;
        // Only here is the recorder null-checked before stop().
        if (aiEngineUtils.recorder!=null)aiEngineUtils.recorder.stop();
        SkEgnManager.getInstance(getActivity()).stopRecord();
        mRecoderUtils.stopRecord();
        isRecord = false;
        for (int i = 0; i < aty.engChapterDataBeans.size(); i++) {
            aty.engChapterDataBeans.get(i).setIsPlaying(false);
        }
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }for(Map.Entry<Handler,Runnable> entry : runnableMap.entrySet()) {
            entry.getKey().removeCallbacks(entry.getValue());
        }
        sentenceApapter.notifyDataSetChanged();
        super.onPause();
    }

    /**
     * aiEngineUtils is the instance held by the application, so destroy() acts on that shared
     * object. The player's MediaPlayer is released after stop(), and the ding player is released
     * and cleared.
     */
    @Override
    public void onDestroy() {
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancel();
        }for(Map.Entry<Handler,Runnable> entry : runnableMap.entrySet()) {
            entry.getKey().removeCallbacks(entry.getValue());
        }
        aiEngineUtils.destroy();
        player.stop();
        player.mediaPlayer.release();
        if (mp!=null){mp.release();mp = null;}
        super.onDestroy();
    }
}
