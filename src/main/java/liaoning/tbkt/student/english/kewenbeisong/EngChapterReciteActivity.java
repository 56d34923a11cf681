/*
 * Runs a timed, from-memory recitation of a lesson: on each resume it plays a chime, starts two
 * recorders and drives a circular progress bar until the time allowed runs out. reSet passes
 * mHandler to SkEgnManager.startRecord, and mHandler treats message 1 as the JSON result: it
 * stores the recording's URL in reciteAudios and calls skipToResult to open the result screen. A
 * second engine path, through recorderCallback and callback on the shared AIEngineUtils, feeds
 * recorder audio to the engine and also adds returned audio URLs to reciteAudios.
 */
package liaoning.tbkt.student.english.kewenbeisong;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chivox.AIEngine;
import com.chivox.AIRecorder;
import com.google.gson.Gson;
import com.tt.SkEgnManager;
import com.tt.widget.audiodialog.AudioRecoderUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.application.MyApplication;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.newBean.EngChapterDetailResult2;
import liaoning.tbkt.student.bean.stBean.ReciteBean;
import liaoning.tbkt.student.english.bean.EngSentMarkData;
import liaoning.tbkt.student.english.utils.AIEngineUtils;
import liaoning.tbkt.student.english.utils.BeanUtils;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.json.JSONException;
import org.json.JSONObject;

//课文背诵页面
public class EngChapterReciteActivity extends BaseActivity implements View.OnClickListener {
	private MarqueeTextView top_infotxt;
	private ImageView iv_reStart;
	private ImageView iv_end;
	/**
	 * Progress is counted in the same milliseconds as sumTime, so the bar fills in real time.
	 */
	private MyCircleProgressBar myCircleProgressBar;
	private AudioRecoderUtils mRecoderUtils;
	Timer timer;
	TextView tv_end;
	private String wavPath = "";
	private int sumTime = 0;
	private int flag;
	/**
	 * First sentence of the lesson; recorderCallback uses its text as the reference text.
	 */
	private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
	private EngChapterDetailResult2 engChapterDetailResult;
	private MediaPlayer mp;
	
	private AIEngineUtils aiEngineUtils = null;
	/**
	 * Set when the engine is stopped and when its JSON result arrives, measuring the wait between
	 * the two.
	 */
	private long waitStartTime;
	private long waitEndTime;
	private String userId = "";
	/**
	 * Static, so the result screen can read it without extras; cleared in onCreate so it holds
	 * only this session's URLs.
	 */
	public static ArrayList<String> reciteAudios = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the student recites with no touch input.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.eng_chapter_recite_layout);
		MyApplication myApplication = (MyApplication) getApplication();
		aiEngineUtils = myApplication.aiEngineUtils;
		reciteAudios.clear();
		mRecoderUtils = new AudioRecoderUtils();
		initView();
		initVariable();
	}

	public void initView() {
		top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
		iv_reStart = (ImageView) findViewById(R.id.iv_reStart);
		iv_end = (ImageView) findViewById(R.id.iv_end);
		tv_end = (TextView) findViewById(R.id.tv_end);
		myCircleProgressBar = (MyCircleProgressBar) findViewById(R.id.myCircleProgressBar);
		iv_reStart.setOnClickListener(this);
		iv_end.setOnClickListener(this);
	}
	private void startDing(){

		// Created once and reused, so each resume replays the same chime without making a new
		// player.
		if(mp==null){
			mp = MediaPlayer.create(this, R.raw.ding);
		}
		mp.setVolume(1.0f, 1.0f);
		mp.start();
	}

	public void initVariable() {
		userId = PreferencesManager.getInstance().getString("user_id", "");
		// Total duration in milliseconds from the ready screen; with the default of 0 the first
		// timer tick ends recording at once.
		sumTime = getIntent().getIntExtra("sumTime", 0);
		flag = getIntent().getIntExtra("flag", 2);
		allText = getIntent().getStringExtra("allText");
		Log.e("syw", "allText:"+allText);
		if (flag == 1) {
			iv_end.setVisibility(View.VISIBLE);
			tv_end.setVisibility(View.VISIBLE);
		} else {
			iv_end.setVisibility(View.VISIBLE);
			tv_end.setVisibility(View.VISIBLE);
		}

		engChapterDetailResult = (EngChapterDetailResult2) getIntent().getSerializableExtra("engChapterDetailResult");

		// Assumes the lesson has at least one sentence; index 0 is read without a check.
		engChapterDataBean = engChapterDetailResult.getData().getLesson().getSentences().get(0);
		
		top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName()+"课文背诵");
		String temp = engChapterDetailResult.getData().getLesson().getChapter().getName();

		if (temp.length() > 32) {
			temp = temp.substring(0, 32) + "...";
		}
	}

	@Override
	protected void onResume() {
		// Playing the chime and restarting in onResume means returning from the background starts
		// a fresh attempt, since onPause discards the previous one.
		startDing();
		reSet();
		super.onResume();
	}

	/**
	 * Starts one attempt; the restart button calls it too, so any earlier timer is cancelled
	 * first.
	 */
	public void reSet() {
		// 记得让前面的计时取消掉
		if (timer != null) {
			timer.cancel();
			timer = null;
			System.gc();
		}
		timer = new Timer();
		// 设置进度条最大值
		myCircleProgressBar.setMaxProgress(sumTime);
		myCircleProgressBar.setProgress(0);
		// Results come back through mHandler as message 1; mCoreType selects the evaluation type
		// and allText is the reference text.
		SkEgnManager.getInstance(EngChapterReciteActivity.this).startRecord(mCoreType, allText,"",mHandler);
		mRecoderUtils.startRecord();

		// Fires every 10 ms and adds 10 to the progress. Example: sumTime 25000 needs 2500 ticks,
		// about 25 seconds.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A gap under 10 is treated as done so an uneven sumTime still ends: with
						// sumTime 25 the progress goes 0, 10, 20, then |25−20| = 5 snaps it to 25
						// and stops both recorders.
						if (Math.abs(sumTime - myCircleProgressBar.getProgress()) < 10) {
							myCircleProgressBar.setProgress(sumTime);
							timer.cancel();
							SkEgnManager.getInstance(EngChapterReciteActivity.this).stopRecord();
							mRecoderUtils.stopRecord();
						} else {
							myCircleProgressBar.setProgress(myCircleProgressBar.getProgress() + 10);
						}

					}
				});

			}
		}, 0, 10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.iv_reStart:
			reSet();
			break;

		case R.id.iv_end:
			// Ends early by stopping both recorders; moving on to the result is left to mHandler.
			SkEgnManager.getInstance(EngChapterReciteActivity.this).stopRecord();
			mRecoderUtils.stopRecord();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch (keyCode) {
		// HOME and MENU return true with no action, which consumes them.
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		aiEngineUtils.recorder.stop();
		SkEgnManager.getInstance(EngChapterReciteActivity.this).stopRecord();
		mRecoderUtils.stopRecord();
		// Dropping a queued result keeps a paused attempt from opening the result screen.
		mHandler.removeMessages(1);// 这次录音作废，onResume 时重新开始
		timer.cancel();
		super.onPause();
	}
	AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {

		@Override
		public void onStarted() {
			// begin recognize
			byte[] id = new byte[64];
			// Builds the engine's JSON request by hand for 16 kHz mono 16-bit wav audio; double
			// quotes in the sentence become single quotes so the reference text can't end the JSON
			// string early.
			String param = "{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \"" + userId + "\"}, "
					+ "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, "
					+ "\"request\": {\"coreType\": \"en.sent.score\", \"attachAudioUrl\": 1," + "\"refText\":\""
					+ engChapterDataBean.getText().replace("\"", "'") + "\"" + ", \"rank\": 100}}";

			int ret = AIEngine.aiengine_start(aiEngineUtils.engine, param, id, callback,
					EngChapterReciteActivity.this);
			Log.e("syw", "engine start: " + ret);
		}

		@Override
		public void onStopped() {
			// stop recognize
			Log.e("syw", "engine param: " + "onStopped");
			AIEngine.aiengine_stop(aiEngineUtils.engine);
			// Starts the wait timing that the result callback ends.
			waitStartTime = System.currentTimeMillis();
		}

		@Override
		public void onData(byte[] data, int size) {
			// recording data
			Log.e("syw", "engine param: " + "onData");
			AIEngine.aiengine_feed(aiEngineUtils.engine, data, size);
		}
	};

	String allText;

	private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
		/**
		 * Handles engine results; only JSON-type results are processed.
		 *
		 * @param type
		 *            {@code AIENGINE_MESSAGE_TYPE_JSON} or
		 *            {@code AIENGINE_MESSAGE_TYPE_RAW}
		 */

		public int run(byte[] id, int type, byte[] data, int size) {
			if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
				// do sth. with JSON result
				String result = new String(data, 0, size).trim();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Builds a playable mp3 URL from the returned audio id; a missing field gives
					// an empty id.
					String audio = jsonObject.optString("audioUrl");
					String audioUrl = "http://" + audio + ".mp3";
					reciteAudios.add(audioUrl);
					Log.e("syw", "audioUrl:" + audioUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Stops the recorder if the result arrives while it is still recording.
				if (aiEngineUtils.recorder.isRunning()) {
					aiEngineUtils.recorder.stop();
					waitEndTime = System.currentTimeMillis();
				}
				EngSentMarkData engSentMarkData = BeanUtils.getEngSentMarkData(result);
				engSentMarkData.getResult();
				Log.e("syw", "engSentMarkData.getAudioUrl():" + engSentMarkData.getAudioUrl());
			}
			return 0;
		}
	};

	/**
	 * Runs on the thread that created the activity, so skipToResult can touch views and start
	 * activities.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					try {
						// Any JSONException is only printed, so a bad result leaves the user on
						// this screen.
						String result = (String) msg.obj;
						JSONObject json = new JSONObject(result);
						Log.e("syw", "返回json===>"+json.toString());
						Gson gson = new Gson();
						ReciteBean reciteBean= gson.fromJson(json.toString(), ReciteBean.class);
						// The recording's path is read from preferences under "ST_wavPath", and is
						// not taken from the message.
						String wavPath = PreferencesManager.getInstance().getString("ST_wavPath", "");
						reciteAudios.add("https://records.17kouyu.com/"+reciteBean.getRecordId()+".mp3");
						Log.e("syw", "课文背诵_wavPath:"+wavPath);
						engChapterDetailResult.setMyReciteSound(wavPath);
						skipToResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 评测类型
	 */
	private String mCoreType = "sent.eval";
	/**
	 * Forwards the detail object, now carrying the recite sound path, plus flag; finish() keeps
	 * Back from returning to the recording screen.
	 */
	public void skipToResult() {
		timer.cancel();
		if (aiEngineUtils.recorder != null && aiEngineUtils.recorder.isRunning()) {
			aiEngineUtils.recorder.stop();
		}
		Intent intent = new Intent(EngChapterReciteActivity.this, EngChapterReciteResultActivity.class);
		intent.putExtra("engChapterDetailResult", engChapterDetailResult);
		intent.putExtra("flag", flag);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops timer ticks that would otherwise keep posting progress updates after destruction.
		timer.cancel();
		super.onDestroy();
	}
}
