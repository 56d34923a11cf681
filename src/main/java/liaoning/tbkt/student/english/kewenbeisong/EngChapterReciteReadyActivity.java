/*
 * Prepares a recitation by listing the lesson's sentences with translations and stepping through
 * each sentence's audio to add up its length. initVariable joins all sentence texts into allText,
 * fills the list and loads the first clip; the prepared listener adds each clip's duration to
 * sumTime and loads the next until playPos reaches the end. Tapping skip opens
 * EngChapterReciteActivity with the lesson, flag, allText and twice the summed duration as the
 * time allowed.
 */
package liaoning.tbkt.student.english.kewenbeisong;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.bean.newBean.EngChapterDetailResult2;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.kymjs.kjframe.utils.DensityUtils;

// 课文背诵前的准备页面
public class EngChapterReciteReadyActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView1;// listView
	private SentenceApapter sentenceApapter;
	private Player player;
	/**
	 * Index of the next clip to load; it is incremented as each clip is set.
	 */
	private int playPos = 0;
	private int flag;
	private MarqueeTextView top_infotxt;
	private TextView tv_skip;
	private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
	private List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> engChapterDataBeans = new ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean>();
	private EngChapterDetailResult2 engChapterDetailResult;
	private int sumTime = 0;
	/**
	 * Sentence texts are joined with no separator and sent as the reference text for evaluation.
	 */
	String allText = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eng_chapter_recite_ready_layout);
		initView();
		initVariable();
	}

	public void initView() {
		top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
		tv_skip = (TextView) findViewById(R.id.tv_skip);
		listView1 = (ListView) findViewById(R.id.listView1);
		tv_skip.setOnClickListener(this);
	}

	public void initVariable() {
		initPlayer();
		engChapterDetailResult = (EngChapterDetailResult2) getIntent().getSerializableExtra("chapterBean");
		flag = getIntent().getIntExtra("flag", 2);
		// Must hold at least one sentence, since the first clip is read at index 0 without a
		// check.
		engChapterDataBeans = engChapterDetailResult.getData().getLesson().getSentences();

		for (int i = 0; i < engChapterDataBeans.size(); i++) {
			allText = allText + engChapterDataBeans.get(i).getText();
		}
		top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName()+"课文背诵");
		String temp = engChapterDetailResult.getData().getLesson().getChapter().getName();

		int screenW = DensityUtils.getScreenW(EngChapterReciteReadyActivity.this);
		int len = 0;
		// Below 480 px len stays 0, so any non-empty name would be cut to just "...".
		if (screenW >= 1080) {
			len = 20;
		} else if (screenW >= 480) {
			len = 12;
		}
		if (temp.length() > len) {
			temp = temp.substring(0, len) + "...";
		}

		sentenceApapter = new SentenceApapter();
		listView1.setAdapter(sentenceApapter);
		player.setUrl(engChapterDataBeans.get(playPos++).getAudio());
		player.play();
	}

	public void initPlayer() {
		player = new Player();
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
			}
		});
		player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// 累加每段音频的时长，再加载下一段
				sumTime += player.mediaPlayer.getDuration();
				// Each clip loads the next as soon as it is prepared, so durations add up without
				// waiting for playback to finish. Example: three clips of 4000, 5000 and 6000 ms
				// give sumTime 15000.
				if (playPos != engChapterDataBeans.size()) {
					player.setUrl(engChapterDataBeans.get(playPos++).getAudio());
					player.play();
				} else {
					player.stop();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		case R.id.tv_skip:
			Intent intent = new Intent(EngChapterReciteReadyActivity.this, EngChapterReciteActivity.class);
			intent.putExtra("engChapterDetailResult", engChapterDetailResult);
			// Doubling gives the student twice the audio length, so 15000 ms becomes a 30-second
			// limit. If tapped before every clip is prepared, only the clips prepared so far are
			// counted.
			intent.putExtra("sumTime", sumTime * 2);
			intent.putExtra("flag", flag);
			intent.putExtra("allText", allText);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.stop();
		}
		super.onDestroy();
	}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// The shared field is overwritten for each row drawn, so after scrolling it holds the
			// last row rendered.
			engChapterDataBean = engChapterDataBeans.get(position);
			if (convertView == null) {

				// Rows are inflated only when no recycled view exists; the ViewHolder tag saves
				// repeated findViewById calls.
				convertView = getLayoutInflater().inflate(R.layout.eng_beisong_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_eng = (TextView) convertView.findViewById(R.id.tv_eng);
				viewHolder.tv_ch = (TextView) convertView.findViewById(R.id.tv_ch);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_eng.setText(engChapterDataBean.getName_en() + " : " + engChapterDataBean.getText());
			viewHolder.tv_ch.setText(engChapterDataBean.getTranslation());
			viewHolder.tv_name.setVisibility(View.GONE);
			return convertView;
		}

		public class ViewHolder {
			private TextView tv_eng;
			private TextView tv_ch;
			private TextView tv_name;
		}
	}

}
