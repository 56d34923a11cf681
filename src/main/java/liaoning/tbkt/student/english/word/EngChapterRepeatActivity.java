/*
 * Drives sentence-by-sentence read-along for an English lesson. The sentence list arrives in the
 * launching Intent, each sentence's reference audio plays through one shared Player, and the
 * learner's recording is streamed to the speech engine for scoring. The field playPos ties
 * everything together: the list click, the play-all button, the MediaPlayer prepared and
 * completion listeners, the recorder callbacks and the score callback all read or write the
 * sentence at playPos, and the adapter expands only that row. Scores are written into the sentence
 * bean as a mark, a letter grade and a list of low-scoring words, and then the list is redrawn on
 * the UI thread.
 */
package liaoning.tbkt.student.english.word;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;

import java.util.ArrayList;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.application.MyApplication;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.english.bean.EngChapterDataBean;
import liaoning.tbkt.student.english.bean.EngChapterDetailResult;
import liaoning.tbkt.student.english.bean.EngSentMarkBean;
import liaoning.tbkt.student.english.bean.EngSentMarkData;
import liaoning.tbkt.student.english.bean.EngSentMarkResult;
import liaoning.tbkt.student.english.utils.AIEngineUtils;
import liaoning.tbkt.student.english.utils.BeanUtils;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.utils.MyToastUtils;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.json.JSONObject;
import org.kymjs.kjframe.utils.FileUtils;

/***
 * 英语课文跟读
 *
 */
public class EngChapterRepeatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MarqueeTextView top_infotxt;
    private TextView tv_title, tv_close;
    private ListView listView1;


    private SentenceApapter sentenceApapter;
    private Player player;
    /**
     * When true, the completion listener moves on to the next sentence automatically; the play-all
     * button sets it and a single row click clears it.
     */
    private boolean isAllPlay = false;
    /**
     * Index of the sentence selected for playback, recording and scoring; -1 means none is
     * selected. Every listener and callback indexes engChapterDataBeans with it.
     */
    private int playPos = -1;
    /**
     * Set by getView to the row being drawn, so it only holds the last row the adapter built.
     */
    private EngChapterDataBean engChapterDataBean;
    private ArrayList<EngChapterDataBean> engChapterDataBeans = new ArrayList<EngChapterDataBean>();

    private EngChapterDetailResult engChapterDetailResult;
    /**
     * waitStartTime is stamped in onStopped, and waitEndTime is stamped when a JSON result arrives
     * while the recorder is still running.
     */
    private long waitStartTime;
    private long waitEndTime;
    private boolean isNeedSwitchLay = true;

    /**
     * The engine and recorder are owned by the application object and shared with other screens;
     * onDestroy calls destroy on it.
     */
    private AIEngineUtils aiEngineUtils = null;
    private String userId = "";
    /**
     * Path of the latest recording; each take gets a new name built from the current time in
     * milliseconds.
     */
    private String wavPath = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_layout);
        initView();
        initVariable();
    }

    public void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_close = (TextView) findViewById(R.id.tv_close);
        listView1 = (ListView) findViewById(R.id.listView1);


        tv_close.setOnClickListener(this);
    }

    /**
     * Must run after initView, because it writes to the title views and sets the adapter on
     * listView1. The Intent must carry a parcelable under "chapterBean", and the sentence list
     * taken from it is the one every later index refers to.
     */
    public void initVariable() {
        initPlayer();
        //初始化引擎
        MyApplication application = (MyApplication) getApplication();
        aiEngineUtils = application.aiEngineUtils;
        userId = PreferencesManager.getInstance().getString("user_id", "");

        //数据初始化
        engChapterDetailResult = (EngChapterDetailResult) getIntent().getParcelableExtra("chapterBean");//获取课程详情页
        engChapterDataBeans = engChapterDetailResult.getData().getSentences();

        top_infotxt.setText(engChapterDetailResult.getData().getTitle() + "课文跟读");
        String temp = engChapterDetailResult.getData().getTitle();
        // Titles longer than 20 characters are cut to 20 and followed by "...", so a 25-character
        // title shows its first 20 characters; the marquee bar above still gets the full title.
        if (temp.length() > 20) {
            temp = temp.substring(0, 20) + "...";
        }
        tv_title.setText(temp);

        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
        listView1.setOnItemClickListener(this);
    }

    /**
     * Installs listeners on the single MediaPlayer inside Player; both assume playPos points at a
     * valid sentence when they fire.
     */
    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Marking the sentence as played is what makes getView show its record button.
                engChapterDataBeans.get(playPos).setIsPlaying(false);
                engChapterDataBeans.get(playPos).setIsPlayed(true);
                // In play-all mode the next sentence loads until the last index; with 5 sentences,
                // finishing index 4 makes playPos + 1 equal 5, so playback stops instead.
                if (isAllPlay && playPos + 1 != engChapterDataBeans.size()) {
                    playPos++;
                    player.setUrl(engChapterDataBeans.get(playPos).getAudio());
                    player.play();
                } else {
                    player.stop();
                    sentenceApapter.notifyDataSetChanged();
                }

            }
        });

        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player.mediaPlayer.start();
                engChapterDataBeans.get(playPos).setIsPlaying(true);
                // The duration is stored only on the first playback, and it later sets the
                // recording time limit.
                if (engChapterDataBeans.get(playPos).getPlayTime() == 0) {//原音频的时长，不取自己录音的
                    engChapterDataBeans.get(playPos).setPlayTime(player.mediaPlayer.getDuration());
                }

                sentenceApapter.notifyDataSetChanged();
                // Scrolls the list so the playing row is visible.
                listView1.setSelection(playPos);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_btnback:
                player.stop();
                finish();
                break;
            case R.id.tv_close:
                //依次播放全部课文,全部播放中再次点击则停止
                if (aiEngineUtils.recorder != null && aiEngineUtils.recorder.isRunning()) {
                    aiEngineUtils.recorder.stop();//录音的成绩先记在它那一句
                }

                // Clears the playing flag of the current row before the player is stopped or
                // switched, so its icons redraw.
                if (player.mediaPlayer.isPlaying()) {
                    engChapterDataBeans.get(playPos).setIsPlaying(false);
                    sentenceApapter.notifyDataSetChanged();
                }

                // Pressing while play-all is sounding stops everything and clears the selection;
                // in any other state, including a single sentence playing, it restarts play-all
                // from the first sentence.
                if (player.mediaPlayer.isPlaying() && isAllPlay) {
                    player.stop();
                    playPos = -1;
                } else {
                    isAllPlay = true;
                    playPos = 0;
                    player.setUrl(engChapterDataBeans.get(0).getAudio());
                    player.play();
                }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (aiEngineUtils.recorder != null && aiEngineUtils.recorder.isRunning()) {
            aiEngineUtils.recorder.stop();//录音的成绩先记在它那一句
        }

        if (player.mediaPlayer.isPlaying()) {
            engChapterDataBeans.get(playPos).setIsPlaying(false);
            sentenceApapter.notifyDataSetChanged();
        }

        // Tapping the selected row again stops it and collapses it; tapping another row selects
        // it, leaves play-all mode and plays only that sentence.
        if (position == playPos) {
            player.stop();
            playPos = -1;

        } else {
            isAllPlay = false;
            playPos = position;
            player.setUrl(engChapterDataBeans.get(playPos).getAudio());
            player.play();
        }
    }

    /**
     * Destroys the shared engine helper and frees the MediaPlayer; player must not be used after
     * this.
     */
    @Override
    protected void onDestroy() {
        aiEngineUtils.destroy();
        player.mediaPlayer.release();
        super.onDestroy();
    }

    //调用引擎的回调
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {

        @Override
        public void onStarted() {

            // Opens an engine session asking for cloud sentence scoring of 16 kHz mono 16-bit WAV
            // audio against the selected sentence's text, with an audio URL attached to the
            // result. JSONObject.quote escapes the reference text so quotes inside a sentence keep
            // the JSON valid; the 64-byte array receives the session id.
            byte[] id = new byte[64];
            String param = "{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \"" + userId
                    + "\"}, \"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, \"request\": {\"coreType\": \"en.sent.score\", \"attachAudioUrl\": 1,\"refText\":"
                    + JSONObject.quote(engChapterDataBeans.get(playPos).getAudio_text())
                    + ", \"rank\": 100}}";
            int rv = AIEngine.aiengine_start(aiEngineUtils.engine, param, id, callback, EngChapterRepeatActivity.this);
            LogUtil.showError(EngChapterRepeatActivity.class, "engine start: " + rv);
            LogUtil.showError(EngChapterRepeatActivity.class, "engine param: " + param);
        }

        @Override
        public void onStopped() {
            // Ends the engine session so it produces the final result, and marks when waiting for
            // the score begins.
            AIEngine.aiengine_stop(aiEngineUtils.engine);
            waitStartTime = System.currentTimeMillis();
            LogUtil.showError(EngChapterRepeatActivity.class, "engine stopped");

        }

        @Override
        public void onData(byte[] data, int size) {
            // Each recorded chunk is streamed to the engine as it arrives.
            AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
        }
    };

    //调用引擎的回调
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            // Only JSON messages are parsed, but every message type still triggers the list
            // refresh below, which is posted through runOnUiThread so the adapter is touched on
            // the UI thread.
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                //返回数据
                String result = new String(data, 0, size).trim();

                // A result that arrives while the recorder is still running stops it first.
                if (aiEngineUtils.recorder.isRunning()) {
                    aiEngineUtils.recorder.stop();
                    waitEndTime = System.currentTimeMillis();
                }
                LogUtil.showError(EngChapterRepeatActivity.class, result);
                EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);

                EngSentMarkResult engSentMarkResult = engSentMarkData.getResult();
                ArrayList<EngSentMarkBean> engSentMarkDatas = engSentMarkResult.getDetails();

                // The result is stored on whichever sentence playPos points at when it arrives.
                engChapterDataBeans.get(playPos).setChivoxUrl(engSentMarkData.getAudioUrl());

                //赋值给课文信息类
                engChapterDataBeans.get(playPos).setTextMark(engSentMarkResult.getOverall());

                // Overall score to grade: up to 25 is D, 26 to 50 is C, 51 to 75 is B and 76 to
                // 100 is A; a score of 68 gives B.
                int mark = Integer.parseInt(engSentMarkResult.getOverall());
                if (mark <= 25) {
                    //D
                    engChapterDataBeans.get(playPos).setStar("D");
                } else if (mark > 25 && mark <= 50) {
                    //C
                    engChapterDataBeans.get(playPos).setStar("C");
                } else if (mark > 50 && mark <= 75) {
                    //B
                    engChapterDataBeans.get(playPos).setStar("B");
                } else if (mark > 75 && mark <= 100) {
                    //A
                    engChapterDataBeans.get(playPos).setStar("A");
                }

                //低于60分的字母存放
                engChapterDataBeans.get(playPos).getBadList().clear();
                // Words scoring under 60 replace the previous attempt's bad list, and getView
                // colours them; with word scores 80, 55 and 90 only the second word is kept.
                for (int i = 0; i < engSentMarkDatas.size(); i++) {
                    EngSentMarkBean bean = engSentMarkDatas.get(i);
                    if (Integer.parseInt(bean.getScore()) < 60) {
                        engChapterDataBeans.get(playPos).getBadList().add(bean.getCharS());
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sentenceApapter.notifyDataSetChanged();
                }
            });

            return 0;
        }
    };

    @Override
    public void onBackPressed() {
        // Stops playback before leaving the screen.
        player.stop();
        super.onBackPressed();
    }

    /**
     * Inflates every row fresh on each call, so no view is recycled; a row's look depends on
     * playPos, the bean's played flag and mark, and the shared player's state.
     */
    class SentenceApapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            View view1 = getLayoutInflater().inflate(R.layout.eng_chapter_repeat_item, null);
            TextView tv_eng = (TextView) view1.findViewById(R.id.tv_eng);
            TextView tv_ch = (TextView) view1.findViewById(R.id.tv_ch);
            TextView tv_mark = (TextView) view1.findViewById(R.id.tv_mark);


            LinearLayout lay_all = (LinearLayout) view1.findViewById(R.id.lay_all);
            LinearLayout lay_bottom = (LinearLayout) view1.findViewById(R.id.lay_bottom);

            final ImageView iv_eng_play = (ImageView) view1.findViewById(R.id.iv_eng_play);
            final ImageView iv_eng_record = (ImageView) view1.findViewById(R.id.iv_eng_record);
            ImageView iv_eng_photo = (ImageView) view1.findViewById(R.id.iv_eng_photo);

            engChapterDataBean = engChapterDataBeans.get(position);


            iv_eng_record.setVisibility(View.GONE);
            iv_eng_photo.setVisibility(View.GONE);
            tv_mark.setVisibility(View.GONE);

            // Only the selected row shows its bottom controls on a white background; the others
            // are collapsed on grey.
            if (position == playPos) {
                lay_bottom.setVisibility(View.VISIBLE);
                lay_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                lay_bottom.setVisibility(View.GONE);
                lay_all.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }
            //播放过以句子显示数据
            if (engChapterDataBean.isPlayed()) {
                //显示录音,显示音频
                iv_eng_record.setVisibility(View.VISIBLE);
                // Once a sentence has been heard its record button appears; the replay image keeps
                // its space but stays hidden until a score exists.
                iv_eng_photo.setVisibility(View.INVISIBLE);
            }

            // The grade badge and the replay button show only on the selected row that already has
            // a mark, and the badge background follows the letter.
            if (!engChapterDataBean.getTextMark().equals("") && position == playPos) {
                //跟读过,或者跟读后
                //显示音频,评分等级
                iv_eng_photo.setVisibility(View.VISIBLE);
                tv_mark.setVisibility(View.VISIBLE);

                if (engChapterDataBean.getStar().equals("A")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_a_bg);
                } else if (engChapterDataBean.getStar().equals("B")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_b_bg);
                } else if (engChapterDataBean.getStar().equals("C")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_c_bg);
                } else if (engChapterDataBean.getStar().equals("D")) {
                    tv_mark.setBackgroundResource(R.drawable.eng_mark_d_bg);
                }

                tv_mark.setText(engChapterDataBean.getStar());

            }

            //判断当前点击播放状态,来设置图标
            if (player.mediaPlayer.isPlaying()) {
                //亮
                iv_eng_play.setImageResource(R.drawable.eng_chapter_stop);
            } else {
                //暗
                iv_eng_play.setImageResource(R.drawable.eng_chapter_play);
            }

            //点击播放停顿
            iv_eng_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon reflects whether the shared player is sounding at all, not which
                    // row it plays. A tap stops any playback, or otherwise replays the reference
                    // audio of the selected sentence.
                    if (player.mediaPlayer.isPlaying()) {
                        iv_eng_play.setImageResource(R.drawable.eng_chapter_play);
                        player.stop();
                    } else {
                        player.setUrl(engChapterDataBeans.get(playPos).getAudio());
                        player.play();
                    }

                }
            });

            //点击录音
            iv_eng_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each take goes to a new WAV file under downTemp on the SD card path, and the
                    // bean keeps that path for replay.
                    wavPath = FileUtils.getSDCardPath() + "/downTemp/" + System.currentTimeMillis() + ".wav";
                    engChapterDataBeans.get(playPos).setMySound(wavPath);
                    // If the shared recorder does not exist yet, the user is asked to wait
                    // instead.
                    if (aiEngineUtils.recorder != null) {
                        aiEngineUtils.recorder.start(wavPath, recorderCallback);
                        //录音时长为原音频时长再加5秒
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The timer stops recording after the reference length plus 5000
                                // ms, so a 3200 ms sentence is recorded for at most 8200 ms; a
                                // result or a list tap can stop it sooner.
                                aiEngineUtils.recorder.stop();
                            }
                        }, engChapterDataBeans.get(playPos).getPlayTime() + 5000);
                    } else {
                        MyToastUtils.toastText(EngChapterRepeatActivity.this, "网络缓慢，稍等2秒....");
                    }

                }
            });

            //点击音频播放
            iv_eng_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replays the learner's last recording for the selected sentence through the
                    // same player.
                    player.setUrl(engChapterDataBeans.get(playPos).getMySound());
                    player.play();
                }
            });

            ArrayList<String> list = engChapterDataBean.getBadList();
            String s1 = engChapterDataBean.getAudio_text();
            SpannableString s;
            s = new SpannableString(engChapterDataBean.getAudio_text());
            for (int i = 0; i < list.size(); i++) {
                int j = s1.toUpperCase().indexOf(list.get(i).toUpperCase());
                if (j != -1) {
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")),
                            j, j + list.get(i).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            tv_eng.setText(s);
            tv_ch.setText(engChapterDataBean.getTranslation());

            return view1;
        }
    }
}
