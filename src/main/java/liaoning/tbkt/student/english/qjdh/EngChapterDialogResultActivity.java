/*
 * Shows the result of a scenario dialogue. It takes the sentences from the intent's rules result,
 * keeps those with a non-empty mark, and averages their marks into a letter grade. Each kept
 * sentence is listed with its badly read words highlighted. Tapping a sentence plays its reference
 * audio, and tapping its grade plays the user's recording, both through one shared Player. When
 * the intent flag is 1, the retest button is hidden and the kept sentences are posted to the
 * server. Each posted sentence is paired with the recording at the same index in
 * EngChapterGoDialogFragment.audios.
 */
package liaoning.tbkt.student.english.qjdh;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.api.ServerRequest;
import liaoning.tbkt.student.application.AppManager;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.newBean.ResultBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogDataBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogRulesResult;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngChapterDialogResultActivity extends BaseActivity implements View.OnClickListener {


	private ListView listView1;//句子列表
	
	private MarqueeTextView top_infotxt;
	//总分
	private TextView tv_sum_mark,tv_reTest;
	//接收到的数据
	private EngChapterDialogRulesResult engChapterDialogRulesResult;
	//数据集合
	private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans=new ArrayList<EngChapterDialogDataBean>();
	//有分数的句子
	private ArrayList<EngChapterDialogDataBean> myEngChapterDialogDataBeans=new ArrayList<EngChapterDialogDataBean>();
	
	//记录每个位置的EngChapterDialogDataBean
	private EngChapterDialogDataBean engChapterDialogDataBean;
	
	//用于播放音频
	private Player player;
	//总分
	private int mark=0;
	
	/**
	 * Static. Set in initView from the intent (default 2) and read later in initVariable to decide
	 * whether to upload.
	 */
	public static int flag = -1;
	
	private SentenceApapter sentenceApapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eng_chapter_repeat_result_layout_new);

		// initView runs first so that flag is already set when initVariable checks it.
		initView();
		initVariable();
	}



	@Override
	protected void onStart() {
		super.onStart();
		// Sends a Umeng analytics event each time the screen starts.
		MobclickAgent.onEvent(this,"stu_resultDialogActivity");
	}
	private void initView() {
		top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
		tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
		listView1=(ListView)findViewById(R.id.listView1);
		tv_reTest=(TextView) findViewById(R.id.tv_reTest);
		tv_reTest.setText("再测一次");
		tv_reTest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retest just closes this screen and returns to whatever activity is underneath.
				finish();
			}
		});
		flag = getIntent().getIntExtra("flag", 2);
		Log.e("555", ""+flag);
		// Any value other than 1, including the default 2, keeps the retest button visible.
		if(flag == 1){
			tv_reTest.setVisibility(View.INVISIBLE);
		}else{
			tv_reTest.setVisibility(View.VISIBLE);
		}

	}
	public void initVariable() {
		//初始化Player
		initPlayer();
		//接收试题数据
		engChapterDialogRulesResult=(EngChapterDialogRulesResult)getIntent().getSerializableExtra("engChapterDialogRulesResult");
		//获取到句子的数据
		engChapterDialogDataBeans=engChapterDialogRulesResult.getData().getSentences();
		top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle()+"情景对话");

		String temp=engChapterDialogRulesResult.getData().getTitle();
		if(temp.length()>40)
		{
			String s=temp.substring(0,40)+"...";

		}
		int sum =0;
		for (int i = 0; i < engChapterDialogDataBeans.size(); i++) {
			//排除没有分数的句子
			if(!engChapterDialogDataBeans.get(i).getMark().equals(""))
			{
				// A mark that is not an integer string makes parseInt throw NumberFormatException.
				sum+=Integer.parseInt(engChapterDialogDataBeans.get(i).getMark());
				Log.e("syw", "总分单项求和:"+engChapterDialogDataBeans.get(i).getMark());
				myEngChapterDialogDataBeans.add(engChapterDialogDataBeans.get(i));
			}
		}
		// Truncated integer average over scored sentences only. For example, marks 90, 75 and 80
		// give 245/3 = 81. With no scored sentence the result is 0, which avoids dividing by zero.
		mark=myEngChapterDialogDataBeans.isEmpty() ? 0 : sum/myEngChapterDialogDataBeans.size();
		//设置总分=sum/Sentence.length
		if(mark<60)
		{
			// Worked cases: 81 falls in 80..100 and shows A, 65 shows C, and 59 shows D. A mark
			// above 100 matches no branch and leaves tv_sum_mark unchanged.
			tv_sum_mark.setText("D");
		}
		else if(mark>=60&&mark<70)
		{
			tv_sum_mark.setText("C");
		}else if( mark>=70&&mark<80)
		{
			tv_sum_mark.setText("B");
		}else if(mark>=80&&mark<=100)
		{
			tv_sum_mark.setText("A");
		}

		sentenceApapter = new SentenceApapter();
		listView1.setAdapter(sentenceApapter);
		if(flag==1)
		{
			// Upload runs only when flag is 1.
			uploadResult("s/task/study_submit");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	/**
	 * Builds the submission JSON. task_id and cid come from the preference keys qjdh_id and
	 * qjdh_cid (default "0"), and type_id is fixed at "4". score_list has one entry per scored
	 * sentence, and its result field is always "1". Success is only logged when the response is
	 * "ok". Failures and JSON errors are only logged.
	 */
	public void uploadResult(String url) {
		try {
			JSONObject params = new JSONObject();
			String detail_id = PreferencesManager.getInstance().getString(
					"qjdh_id", "0");
			params.put("task_id", detail_id);
			String cid = PreferencesManager.getInstance().getString(
					"qjdh_cid", "0");
			params.put("cid", cid);
			params.put("type_id", "4");
			JSONArray array = new JSONArray();
			for (int i = 0; i < myEngChapterDialogDataBeans.size(); i++) {
				EngChapterDialogDataBean engChapterDialogDataBean=myEngChapterDialogDataBeans.get(i);
				JSONObject object4 = new JSONObject();
				object4.put("id", engChapterDialogDataBean.getId());
				object4.put("result", "1");
				object4.put("score", engChapterDialogDataBean.getMark());
				// 用<em>标记错误单词
				String answer=engChapterDialogDataBean.getAudio_text();
				ArrayList<String> temp=engChapterDialogDataBean.getBadList();
				for (int j = 0; j < temp.size(); j++) {
					String temp1 = temp.get(j);
					// Case-insensitive search that finds only the first occurrence of each bad
					// word. It searches the current answer, which may already contain <em> tags
					// from earlier words.
					int k=answer.toUpperCase().indexOf(temp1.toUpperCase());
					if(k!=-1)
					{
						answer=answer.substring(0, k)+"<em>"+answer.substring(k,temp1.length()+k)+"</em>"+answer.substring(temp1.length()+k,answer.length());
					}
				}
				object4.put("answer",answer);
				Log.e("syw", "answer:"+answer);
				// Requires EngChapterGoDialogFragment.audios to hold at least as many entries as
				// there are scored sentences, matched by position. Otherwise get throws
				// IndexOutOfBoundsException.
				object4.put("recording", EngChapterGoDialogFragment.audios.get(i));
				array.put(object4);
			}
			params.put("score_list", array);
			Log.e("syw", params.toString());
			ServerRequest.SubmitEngData(EngChapterDialogResultActivity.this,
					url, params.toString(), new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {
							ResultBean result = (ResultBean) object;
							if ("ok".equals(result.getResponse())) {
								LogUtil.showError(
										EngChapterDialogResultActivity.class,
										"情景对话提交成功");
								Log.e("syw", "情景对话提交成功");
							}
						}

						@Override
						public void onFail(String result) {
							Log.e("syw", "情景对话提交失败");
						}
					}, false, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化player
	 */
	public void initPlayer()
	{
		player=new Player();
		// Playback starts in onPrepared once the media is ready, not directly inside play(). On
		// completion, player.stop() is called.
		player.mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						player.stop();
					}
				});
		player.mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						player.mediaPlayer.start();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_btnback:
			// Also closes EngchapterChoiceRuleActivity through AppManager before finishing.
			AppManager.getAppManager().finishSpecailActivity(EngchapterChoiceRuleActivity.class);
			finish();

			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// HOME and MENU are consumed. BACK also closes EngchapterChoiceRuleActivity before normal
		// back handling.
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK: {
			AppManager.getAppManager().finishSpecailActivity(EngchapterChoiceRuleActivity.class);
			this.onBackPressed();
			break;
		}

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	@Override
	protected void onDestroy() {
		// Stops any audio still playing before the activity is destroyed.
		player.stop();

		super.onDestroy();
	}

	/**
	 * Adapter over the scored sentences. Rows are reused through ViewHolder tags, and each bind
	 * stores the position on both text views so the click handlers can look up that row's bean.
	 */
	class SentenceApapter extends BaseAdapter{

		@Override
		public int getCount() {
			return myEngChapterDialogDataBeans == null ? 0
					: myEngChapterDialogDataBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return myEngChapterDialogDataBeans == null ? null
					: myEngChapterDialogDataBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Assigns the outer field, so after binding it holds the most recently bound row's
			// bean.
			engChapterDialogDataBean=myEngChapterDialogDataBeans.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.eng_chapter_dialog_result_item, null);
				holder = new ViewHolder();
				holder.tv_eng = (TextView) convertView.findViewById(R.id.tv_eng);
				holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ArrayList<String> list = engChapterDialogDataBean.getBadList();
			String s1=engChapterDialogDataBean.getAudio_text();
			SpannableString s=new SpannableString(engChapterDialogDataBean.getAudio_text());
			for (int i = 0; i < list.size(); i++) {

				// Highlights only the first case-insensitive match of each bad word. Indices from
				// s1 are valid in s because both come from the same audio text. For example, "Good
				// morning" with bad word "MORNING" colours characters 5..12.
				int j = s1.toUpperCase().indexOf(list.get(i).toUpperCase());
				if (j != -1) {
					s.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")),j, list.get(i).length()+j,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}

			}

			// Re-tagged on every bind because recycled views keep the tags from their previous
			// row.
			holder.tv_eng.setTag(position);
			holder.tv_mark.setTag(position);
			holder.tv_eng.setText(s);

			// An empty star shows D. Otherwise the star string is shown unchanged.
			if(engChapterDialogDataBean.getStar().equals(""))
			{
				holder.tv_mark.setText("D");
			}else
			{
				holder.tv_mark.setText(engChapterDialogDataBean.getStar());
			}

			//点击播放标准音
			holder.tv_eng.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the position stored at bind time, so a recycled view plays the
					// sentence it currently shows.
					int pos = (Integer) v.getTag();
					//播放标准音
					player.setUrl(myEngChapterDialogDataBeans.get(pos).getAudio());
					player.play();

				}
			});
			
			holder.tv_mark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					//播放自己的录音
					Log.e("syw", "myEngChapterDialogDataBeans.get(pos).getMySound():"+myEngChapterDialogDataBeans.get(pos).getMySound());
					player.setUrl(myEngChapterDialogDataBeans.get(pos).getMySound());
					player.play();

				}
			});
			return convertView;
		}
		
		public class ViewHolder {
			private TextView tv_eng;
			
			private TextView tv_mark;


		}
		
		
	}	

}
