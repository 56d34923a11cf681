/*
 * Shows the results of a word-reading test. It takes an EngWordDataResult and a list of
 * EngWordDataBean from the intent extras and averages each word's mark into an A to D grade. It
 * then lists the words in ResultApapter rows: tapping a word plays its reference audio, and
 * tapping its mark plays the row's sound_path. onCreate runs receiveBundle, initView and initData
 * in that order, because initData needs both the extras and the views. The engWordDataBean field
 * is reused as a scratch variable by initData, getView and uploadResult. In homework mode (flag2
 * == 1) the tested words are also submitted to the server.
 */
package liaoning.tbkt.student.english.word;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class EngWordReadResultActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView1;
    private TextView result_tv;
    private TextView tv_sum_mark;
    private EngWordDataResult engWordDataResult;
    /**
     * Word list from the "list" extra. If the extra is missing it stays an empty list, which
     * initData turns into mark 0 and no rows.
     */
    private List<EngWordDataBean> select_wordDataBeans = new ArrayList<>();
    /**
     * The entries of select_wordDataBeans whose is_test is "true", filled by initData in list
     * order. uploadResult submits exactly these, in this order.
     */
    private List<EngWordDataBean> test_wordDataBeans = new ArrayList<EngWordDataBean>();
    private EngWordDataBean engWordDataBean;
    private int mark = 0; //总成绩 0-100
    /**
     * This field is static, so it outlives the activity. receiveBundle only overwrites it when the
     * extras hold a "flag" key; otherwise the value from an earlier launch carries over. The value
     * 1 hides the retest button and triggers the upload.
     */
    public static int flag2 = -1; //是否是作业标记默认不是作业 1是作业
    private MarqueeTextView top_infotxt;
    private TextView tv_title;
    private TextView tv_reTest;
    private ResultApapter resultApapter;
    private String flag;
    private LinearLayout header_layout;

    private Typeface tf = null;
    private String is_all = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout_new);
        receiveBundle();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onEvent(this, "stu_resultReadActivity");
    }

    private Player player;

    /**
     * "bean" and "list" are only replaced when present. initData dereferences engWordDataResult
     * without a null check, so the "bean" extra has to be supplied.
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
            }
            if (bundle.containsKey("list")) {

                select_wordDataBeans = (List<EngWordDataBean>) bundle.getSerializable("list");
            }
            if (bundle.containsKey("flag")) {
                flag2 = getIntent().getIntExtra("flag", 2);
                Log.e("fff", "作业标记是" + flag2);
            }
        }
        //queryResult为进入查看测评结果页面的标识
        flag = getIntent().getStringExtra("flag");
    }

    private void initView() {

        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
        listView1 = (ListView) findViewById(R.id.listView1);
        tv_reTest = (TextView) findViewById(R.id.tv_reTest);

        // Homework runs hide the retest button; INVISIBLE keeps its space in the layout.
        if (flag2 == 1) {
            tv_reTest.setVisibility(View.INVISIBLE);
        } else {
            tv_reTest.setVisibility(View.VISIBLE);
        }

    }

    public void initData() {
        initPlayer();
        // Outside result-viewing mode, the title gets a suffix naming the test type.
        if (!"queryResult".equals(flag)) {
            top_infotxt.setText(engWordDataResult.getTitle() + "单词测认读");
        } else {
            top_infotxt.setText(engWordDataResult.getTitle());
        }


        //自己计算总成绩
        int mark1 = 0;
        // Empty marks add nothing but still count in the divisor. For example, marks "90", "65"
        // and "" give 155 / 3 = 51, because integer division truncates, so the grade is D.
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            if (!select_wordDataBeans.get(i).getWordMark().equals("")) {
                mark1 += Integer.parseInt(select_wordDataBeans.get(i).getWordMark());
            }
        }
        // The isEmpty check avoids dividing by zero when no words were passed.
        mark = select_wordDataBeans.isEmpty() ? 0 : mark1 / select_wordDataBeans.size();
        LogUtil.showError(EngWordReadResultActivity.class, mark + "成绩");
        // The bands are: below 60 D, 60–69 C, 70–79 B, and 80 or above A. For example, a mark of
        // 75 shows B.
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
        for (int m = 0; m < select_wordDataBeans.size(); m++) {
            engWordDataBean = select_wordDataBeans.get(m);
            // When viewing saved results, every word is marked tested. test_num then ends equal to
            // the list size, so the full list is shown together with the grade.
            if ("queryResult".equals(flag)) {
                engWordDataBean.setIs_test("true");
            }

            if (engWordDataBean.getIs_test().equals("true")) {
                test_num++;
                test_wordDataBeans.add(engWordDataBean);
            }
        }


        // The overall grade and the full list are shown only when every word was tested. Otherwise
        // the grade is hidden and only tested words are listed; for example, 8 tested words out of
        // 10 give 8 rows and no grade.
        if (test_num == select_wordDataBeans.size()) {

            is_all = "1";
            tv_sum_mark.setVisibility(View.VISIBLE);
            resultApapter = new ResultApapter(this, select_wordDataBeans);
        } else {
            is_all = "0";
            tv_sum_mark.setVisibility(View.GONE);
            resultApapter = new ResultApapter(this, test_wordDataBeans);
        }


        listView1.setAdapter(resultApapter);

        if ("queryResult".equals(flag)) {

        } else {

        }
        // The homework submission runs once, during onCreate, and sends the test_wordDataBeans
        // built above.
        if (flag2 == 1) {
            uploadResult("s/task/study_submit");
        }


        // Phonetic font read by getView for each row. It is assigned after the adapter is
        // attached.
        tf = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
        LogUtil.showError(EngWordReadResultActivity.class, "" + tf);

    }

    /**
     * Creates the single player shared by all row clicks. Playback begins from the prepared
     * listener, and the player is stopped when a clip completes.
     */
    public void initPlayer() {
        player = new Player();

        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                player.stop();
            }
        });
        //音频播放相关
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player.mediaPlayer.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back also closes EngWordReadActivity through AppManager, as well as this screen.
            case R.id.top_btnback:
                AppManager.getAppManager().finishSpecailActivity(EngWordReadActivity.class);
                finish();
                break;
            // Retest only finishes this screen and leaves EngWordReadActivity open.
            case R.id.tv_reTest:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Stops any clip still playing. player is created in initData, so this relies on onCreate
        // having run to the end.
        player.stop();
        super.onDestroy();
    }

    /**
     * Adapter over whichever list initData chose. Each row shows the word, its phonetic with
     * misread parts coloured, the translation and the star mark.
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
            return wordDataBeans == null ? 0 : wordDataBeans.size();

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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // The bound item is stored in the activity field engWordDataBean, which initData and
            // uploadResult also overwrite.
            engWordDataBean = wordDataBeans.get(position);
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.eng_word_read_result_item, null);
                holder = new ViewHolder();
                holder.tv_eng = (TextView) view.findViewById(R.id.tv_eng);
                holder.tv_mark = (TextView) view.findViewById(R.id.tv_mark);
                holder.phonetic_tv = (TextView) view.findViewById(R.id.phonetic_tv);
                holder.trans_tv = (TextView) view.findViewById(R.id.trans_tv);
                holder.phone_item_lay = (LinearLayout) view.findViewById(R.id.phone_item_lay);

                view.setTag(holder);
            }
            // The position is kept as a tag on the clickable views, so the listeners read the row
            // that a recycled view currently shows.
            holder.tv_eng.setTag(position);
            holder.tv_mark.setTag(position);
            holder.phonetic_tv.setTypeface(tf);//设置音标字体
            holder.trans_tv.setVisibility(View.VISIBLE);
            // Rows without a phonetic hide its block but keep its space.
            if (engWordDataBean.getPhonetic().equals("")) {
                holder.phone_item_lay.setVisibility(View.INVISIBLE);
            } else {
                holder.phone_item_lay.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(String.valueOf(engWordDataBean.getBadList().size()))) {//如果没有发红音标
                holder.phonetic_tv.setText(engWordDataBean.getPhonetic());
                holder.phonetic_tv.setTextColor(Color.parseColor("#F2572A"));
            } else {//否则发红对应的音标
                // Each bad-list entry colours its first case-insensitive match in the phonetic,
                // and entries not found are skipped. For example, phonetic "kat" with bad part
                // "AT" colours characters 1 to 2.
                ArrayList<String> list = engWordDataBean.getBadList();
                String s1 = engWordDataBean.getPhonetic();
                SpannableString s = new SpannableString(engWordDataBean.getPhonetic());
                for (int i = 0; i < list.size(); i++) {
                    int j = s1.toUpperCase().indexOf(list.get(i).toUpperCase());
                    if (j != -1) {
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), j, j + list.get(i).length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                }
                holder.phonetic_tv.setText(s);
            }


            if (engWordDataBean.getStar().equals("")) {
                //以防有些题目为选择判断等客观题 不返回评分结果.
                holder.tv_mark.setText("D");
            } else {
                holder.tv_mark.setText(engWordDataBean.getStar());
            }


            holder.trans_tv.setText(engWordDataBean.getTranslation());
            // Tapping the mark plays the row's sound_path and tapping the word plays its audio.
            // Both look up the item through the position tag, not the captured bean.
            holder.tv_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    player.setUrl(wordDataBeans.get(pos).getSound_path());
                    player.play();
                }
            });
            holder.tv_eng.setText(engWordDataBean.getWord());
            holder.tv_eng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    player.setUrl(wordDataBeans.get(pos).getAudio());
                    player.play();
                }
            });
            return view;
        }

        public class ViewHolder {
            private TextView tv_eng;
            private TextView tv_mark;
            private TextView phonetic_tv;
            private TextView trans_tv;
            private LinearLayout phone_item_lay;
        }
    }

    /**
     * Builds the submission JSON and posts it. task_id and cid come from preferences with default
     * "0", and type_id is "1". Each tested word adds one score_list item with its id, result "1",
     * score, tagged answer and recording. Callback failures do nothing, and a JSONException only
     * prints a stack trace.
     */
    public void uploadResult(String url) {
        try {
            JSONObject params = new JSONObject();
            String detail_id = PreferencesManager.getInstance().getString("word_read_id", "0");
            params.put("task_id", detail_id);//提交任务id        作业
            String cid = PreferencesManager.getInstance().getString("word_read_cid", "0");
            params.put("cid", cid);
            params.put("type_id", "1");//任务类型        单词朗读 1
            JSONArray array = new JSONArray();
            for (int i = 0; i < test_wordDataBeans.size(); i++) {
                engWordDataBean = test_wordDataBeans.get(i);
                Log.e("engWordDataBean", engWordDataBean.toString());
                JSONObject object4 = new JSONObject();
                object4.put("id", engWordDataBean.getId());
                object4.put("result", "1");
                object4.put("score", engWordDataBean.getWordMark());


                // Wraps each misread part's first case-insensitive occurrence in <em> tags. For
                // example, word "apple" with bad part "pp" becomes "a<em>pp</em>le". Later parts
                // search the already-tagged string.
                String answer = engWordDataBean.getWord();
                ArrayList<String> temp = engWordDataBean.getBadList();
                for (int j = 0; j < temp.size(); j++) {
                    String temp1 = temp.get(j);
                    int k = answer.toUpperCase().indexOf(temp1.toUpperCase());
                    if (k != -1) {
                        answer = answer.substring(0, k) +
                                "<em>" + answer.substring(k, temp1.length() + k) + "</em>" +
                                answer.substring(temp1.length() + k, answer.length());
                    }
                }
                object4.put("answer", answer);//用<em>标出读错的部分

                // The recording is picked by the same index i as the tested word, so the two lists
                // are paired by position.
                object4.put("recording", EngWordReadActivity_having.wordReadAudios.get(i));//录音地址
                for (int a = 0; a < EngWordReadActivity.wordReadAudios.size(); a++) {
                    Log.e("aaa", EngWordReadActivity.wordReadAudios.get(a));
                }

                array.put(object4);
            }
            params.put("score_list", array);
            PreferencesManager.getInstance().getString("ys_zydccrd_detail_id", "");
            Log.e("syw", params.toString() + "");
            LogUtil.showError(EngWordReadResultActivity.class, params.toString());

            ServerRequest.SubmitEngData(this, url, params.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object resultBean) {
                    ResultBean resultBean1 = (ResultBean) resultBean;
                    // Only an "ok" response is logged; any other response is ignored.
                    if ("ok".equals(resultBean1.getResponse())) {
                        LogUtil.showError(EngWordReadResultActivity.class, "提交成功");
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                }
            }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the reading screen as well as this one. Returning false leaves the event
        // unconsumed, so the default key handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishSpecailActivity(EngWordReadActivity.class);
            finish();
        }
        return false;
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return super.getLastCustomNonConfigurationInstance();
    }
}
