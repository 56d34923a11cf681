/*
 * Shows the result of a word dictation exercise. The word list from the intent is graded by exact
 * string match between each word and the typed answer, a letter grade is shown, and the adapter
 * lists right and wrong answers. onCreate must run receiveBundle, initView and initData in that
 * order, since initData reads the extras and views those two fill. The inner adapter shares the
 * activity's player, font and current-word field, and tapping a word plays its audio. When the int
 * "flag" extra is 1 the tested answers are posted to the server; the back button and back key ask
 * AppManager to finish EngWordWriteActivity and then finish this screen.
 */
package liaoning.tbkt.student.english.word;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.api.ServerRequest;
import liaoning.tbkt.student.application.AppManager;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.newBean.EngWordDataBean;
import liaoning.tbkt.student.bean.newBean.EngWordDataResult;
import liaoning.tbkt.student.bean.newBean.ResultBean;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngWordWriteResultActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout header_layout;
    private ListView listView1;
    private MarqueeTextView top_infotxt;
    private TextView result_tv;
    private TextView tv_sum_mark, tv_title;
    /**
     * Holds the title shown in the header; it must be present in the extras, since initData
     * dereferences it without a check.
     */
    private EngWordDataResult engWordDataResult;
    public List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();
    /**
     * Every word of the exercise, with the typed answer in getDictate_str; initData sets each
     * item's result field on this list.
     */
    private List<EngWordDataBean> select_wordDataBeans = new ArrayList<EngWordDataBean>();
    /**
     * The items whose is_test is "true". The adapter shows this list when not every word was
     * tested, and it is the only data uploadResult sends.
     */
    private List<EngWordDataBean> test_wordDataBeans = new ArrayList<EngWordDataBean>();
    private ResultApapter resultApapter;
    /**
     * Shared by initData, the adapter's getView and uploadResult, each of which assigns it before
     * reading, so its value between calls carries no meaning.
     */
    private EngWordDataBean engWordDataBean;
    /**
     * Percentage of exact matches over all received words, from 0 to 100.
     */
    private float mark = 0;
    /**
     * From the int "flag" extra, with 2 as the default; only the value 1 triggers an upload.
     */
    private int flag;
    private Player player;
    private Typeface tf = null;
    private String is_all = "";
    private RelativeLayout lay_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcctx_result_layout);
        receiveBundle();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onEvent(this, "stu_resultWriteActivity");
    }

    /**
     * 接收参数
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean"))
                engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
            if (bundle.containsKey("list")) {
                select_wordDataBeans = (List<EngWordDataBean>) bundle.getSerializable("list");

            }
        }
        // The same "flag" key is read here as an int and in initData as a String. Bundle returns
        // the default on a type mismatch, so a String "queryResult" leaves flag at 2 and nothing
        // is uploaded, while an int 1 makes the String read null.
        flag = getIntent().getIntExtra("flag", 2);
        Log.e("fffff", flag + "");
    }

    /**
     * 初始化View
     */
    private void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
        listView1 = (ListView) findViewById(R.id.listView1);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        String queryFlag = getIntent().getStringExtra("flag");//queryResult为查看测评结果


        initPlayer();
        if ("queryResult".equals(queryFlag)) {
            // In review mode the title is shown as is; otherwise a suffix naming the dictation
            // test is appended.
            top_infotxt.setText(engWordDataResult.getTitle());
        } else {
            top_infotxt.setText(engWordDataResult.getTitle() + "单词测听写");

        }
        // sum counts the words whose typed answer equals the word exactly, with case and spacing
        // included. The result is stored as "1" for right and "2" for wrong so uploadResult can
        // send it.
        int sum = 0;
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            if (select_wordDataBeans.get(i).getWord().equals(select_wordDataBeans.get(i).getDictate_str())) {
                sum++;
                select_wordDataBeans.get(i).setResult("1");
            } else {
                select_wordDataBeans.get(i).setResult("2");

            }
        }

        // Float division keeps the fraction: 7 right out of 9 gives 77.78, which falls in the B
        // band. An empty list gives 0/0, which is NaN, and since NaN fails every comparison below,
        // no letter is set.
        mark = ((Float.valueOf(sum) / Float.valueOf(select_wordDataBeans.size())) * 100);
        LogUtil.showError(EngWordReadResultActivity.class, mark + "成绩");
        // The bands are: below 60 is D, 60 to under 70 is C, 70 to under 80 is B, and 80 and up is
        // A.
        if (mark < 60) {
            tv_sum_mark.setText("D");
        } else if (mark >= 60 && mark < 70) {
            tv_sum_mark.setText("C");
        } else if (mark >= 70 && mark < 80) {
            tv_sum_mark.setText("B");
        } else if (mark >= 80) {
            tv_sum_mark.setText("A");
        }
        int test_num = 0;
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            engWordDataBean = select_wordDataBeans.get(i);
            // Review mode counts every word as tested, so the full list and the grade are shown.
            if ("queryResult".equals(queryFlag)) {
                engWordDataBean.setIs_test("true");
            }
            if (engWordDataBean.getIs_test().equals("true")) {
                test_num++;
                test_wordDataBeans.add(engWordDataBean);
            }

        }

        // The grade is shown only when every word was tested, because mark is computed over all
        // words. Otherwise the grade is hidden and only the tested words are listed.
        if (test_num == select_wordDataBeans.size()) {
            is_all = "1";
            tv_sum_mark.setVisibility(View.VISIBLE);

            resultApapter = new ResultApapter(EngWordWriteResultActivity.this, select_wordDataBeans);
        } else {
            is_all = "0";
            tv_sum_mark.setVisibility(View.GONE);

            resultApapter = new ResultApapter(EngWordWriteResultActivity.this, test_wordDataBeans);
        }
        listView1.setAdapter(resultApapter);
        if ("queryResult".equals(queryFlag)) {
        }
        if (flag == 1) {
            // Runs only after the grading and filtering above, since uploadResult sends
            // test_wordDataBeans with the result codes set there.
            uploadResult("s/task/study_submit");
        }
        // The font is loaded after setAdapter. Rows are bound during layout, which runs after
        // onCreate returns, so getView finds it set.
        tf = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
        LogUtil.showError(EngWordReadResultActivity.class, tf + "");
    }


    /**
     * Creates the player used by the row click handlers. Playback starts once the media player
     * reports it is prepared, and the player is stopped when a clip finishes.
     */
    public void initPlayer() {
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                player.stop();
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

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
                AppManager.getAppManager().finishSpecailActivity(EngWordWriteActivity.class);
                finish();
                break;
        }
    }

    /**
     * Lists either all words or only the tested ones, as chosen in initData. Each row shows the
     * typed answer, a right or wrong mark and a tappable word.
     */
    class ResultApapter extends BaseAdapter {
        List<EngWordDataBean> wordDataBeans;
        Context context;

        public ResultApapter(Context context, List<EngWordDataBean> wordDataBeans) {
            this.context = context;
            this.wordDataBeans = wordDataBeans;
        }

        @Override
        public int getCount() {
            return select_wordDataBeans == null ? 0 : wordDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return wordDataBeans == null ? null : wordDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Writes the activity's shared engWordDataBean field, the same one initData and
            // uploadResult use.
            engWordDataBean = wordDataBeans.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.eng_word_write_item, null);
                holder = new ViewHolder();
                holder.tv_word = (TextView) convertView.findViewById(R.id.tv_word);
                holder.answer_tv = (TextView) convertView.findViewById(R.id.answer_tv);
                holder.judge_tv = (ImageView) convertView.findViewById(R.id.judge_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row position is stored on the word view so the click handler reads the item of
            // the row currently bound, even after a recycled view is reused for another position.
            holder.tv_word.setTag(position);
            holder.answer_tv.setTypeface(tf);

            holder.judge_tv.setVisibility(View.VISIBLE);
            // Right or wrong is worked out again by the same exact comparison initData used,
            // rather than read from the stored result code.
            if (engWordDataBean.getWord().equals(engWordDataBean.getDictate_str())) {
                holder.judge_tv.setBackgroundResource(R.mipmap.zhengque);
                holder.answer_tv.setTextColor(getResources().getColor(R.color.text_color));
            } else {
                holder.judge_tv.setBackgroundResource(R.mipmap.cuowu);
                holder.answer_tv.setTextColor(getResources().getColor(R.color.wrong_option));

            }

            String useranswer = engWordDataBean.getDictate_str();
            holder.answer_tv.setText(useranswer);
            holder.tv_word.setText(engWordDataBean.getWord());
            holder.tv_word.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    player.setUrl(wordDataBeans.get(pos).getAudio());
                    player.play();
                }
            });
            return convertView;
        }


        public class ViewHolder {
            private TextView tv_word;
            private TextView answer_tv;
            private ImageView judge_tv;
        }

    }

    @Override
    protected void onDestroy() {
        // Stops any clip that a word tap started.
        player.stop();
        super.onDestroy();
    }

    /**
     * app用户提交学习结果
     */
    public void uploadResult(String url) {
        // task_id and cid come from preferences with "0" as the fallback, and type_id is fixed at
        // "2". score_list holds one entry per tested word with its id, typed answer and result
        // code, and score and recording are sent empty.
        JSONObject params;
        try {
            params = new JSONObject();
            String detail_id = PreferencesManager.getInstance().getString("word_write_id", "0");
            params.put("task_id", detail_id);
            String cid = PreferencesManager.getInstance().getString("word_write_cid", "0");
            params.put("cid", cid);
            params.put("type_id", "2");
            JSONArray array = new JSONArray();

            for (int i = 0; i < test_wordDataBeans.size(); i++) {
                engWordDataBean = test_wordDataBeans.get(i);
                JSONObject objItem = new JSONObject();
                objItem.put("id", engWordDataBean.getId());
                objItem.put("answer", engWordDataBean.getDictate_str());
                objItem.put("result", engWordDataBean.getResult());
                objItem.put("score", "");
                objItem.put("recording", "");
                array.put(objItem);
            }

            params.put("score_list", array);
            LogUtil.showError(EngWordReadResultActivity.class, params.toString());
            ServerRequest.SubmitEngData(EngWordWriteResultActivity.this, url, params.toString(),
                    new ServerRequest.Callback() {
                        // Success is only logged, and only when the response field is "ok"; a
                        // failure is logged too, and the screen shows nothing either way.
                        @Override
                        public void onSuccess(Object response) {
                            if ("ok".equals(((ResultBean) response)
                                    .getResponse())) {
                                Log.e("syw", "单词测听写提交成功");
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            Log.e("syw", "单词测听写提交失败");
                        }
                    }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The back key asks AppManager to finish the dictation screen and then closes this one. The
     * method returns false for every key, so no key is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            AppManager.getAppManager().finishSpecailActivity(EngWordWriteActivity.class);

            finish();
        }

        return false;
    }

}
