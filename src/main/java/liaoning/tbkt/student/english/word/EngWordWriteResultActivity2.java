/*
 * Shows a dictation result that was graded earlier. The serialized EngWriteResultBean from the
 * "bean" extra supplies the header name, the letter grade and the word list, and nothing is
 * computed or uploaded here. onCreate must call receiveBundle, initView and initData in that
 * order. Each row marks the answer right or wrong by exact comparison of the word text with the
 * user's answer, and tapping the word plays its audio through the activity's player. The back
 * button and back key finish EngWordWriteActivity through AppManager as well as this screen.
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

import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.application.AppManager;
import liaoning.tbkt.student.bean.newBean.EngWordDataBean;
import liaoning.tbkt.student.english.bean.EngWordReadBean;
import liaoning.tbkt.student.english.bean.EngWriteResultBean;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.view.MarqueeTextView;

public class EngWordWriteResultActivity2 extends BaseActivity implements View.OnClickListener {

    private LinearLayout header_layout;
    private ListView listView1;
    private MarqueeTextView top_infotxt;
    private TextView result_tv;
    private TextView tv_sum_mark, tv_title;
    /**
     * Must arrive in the "bean" extra, because initData reads its data field with no null check.
     */
    private EngWriteResultBean engWordDataResult;
    public List<EngWordDataBean> wordDataBeans = new ArrayList<EngWordDataBean>();
    private List<EngWordReadBean.DataBean.WordsBean> test_wordDataBeans = new ArrayList<EngWordReadBean.DataBean.WordsBean>();
    private ResultApapter resultApapter;
    /**
     * Written by getView for each row it binds.
     */
    private EngWriteResultBean.DataBean.WordsBean engWordDataBean;
    private float mark = 0;
    /**
     * The String "flag" extra, which is only compared against "queryResult" in initData.
     */
    private String flag;
    private Player player;
    private Typeface tf = null;
    private String is_all = "";
    private RelativeLayout lay_title;
    /**
     * From the "title" extra; it is shown in tv_title outside review mode.
     */
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcctx_look_result_layout);
        receiveBundle();
        initView();
        initData();
    }

    /**
     * 接收参数
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean"))
                engWordDataResult = (EngWriteResultBean) bundle.getSerializable("bean");
        }
        title = getIntent().getStringExtra("title");
        flag = getIntent().getStringExtra("flag");
    }

    /**
     * 初始化View
     */
    private void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
        listView1 = (ListView) findViewById(R.id.listView1);
    }

    /**
     * 初始化数据
     */
    public void initData() {


        initPlayer();
        // Appending "" turns a missing flag into "null", so the comparison simply fails. Both
        // branches set the header to title, and only the non-review branch also fills tv_title.
        if ("queryResult".equals(flag + "")) {
            top_infotxt.setText(title);
        } else {
            top_infotxt.setText(title);
            tv_title.setText(title);
        }

        // Overwrites the header set just above with the name from the result data, so title stays
        // visible only in tv_title.
        top_infotxt.setText(engWordDataResult.data.getName());
        // The letter grade is shown as received in the result data; no grading is done here.
        tv_sum_mark.setText(engWordDataResult.data.grade);
        List<EngWriteResultBean.DataBean.WordsBean> wordsBeans = engWordDataResult.data.words;
        resultApapter = new ResultApapter(EngWordWriteResultActivity2.this, wordsBeans);
        listView1.setAdapter(resultApapter);
        // The font is loaded after setAdapter. Rows are bound during layout, after onCreate
        // returns, so getView finds it set.
        tf = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
        LogUtil.showError(EngWordReadResultActivity.class, tf + "");
    }


    /**
     * Playback starts once the media player reports it is prepared, and the player is stopped when
     * a clip finishes.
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

    class ResultApapter extends BaseAdapter {
        List<EngWriteResultBean.DataBean.WordsBean> wordDataBeans;
        Context context;

        /**
         * The list is used as given; a null list shows no rows.
         */
        public ResultApapter(Context context, List<EngWriteResultBean.DataBean.WordsBean> wordDataBeans) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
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

            // The position tag lets the click handler pick the item of the row currently bound,
            // even when a recycled view is reused for another position.
            holder.tv_word.setTag(position);
            holder.answer_tv.setTypeface(tf);

            holder.judge_tv.setVisibility(View.VISIBLE);

            Log.e("syw", "engWordDataBean.text:" + engWordDataBean.text);
            Log.e("syw", "engWordDataBean.user_answer:" + engWordDataBean.user_answer);
            // An exact match between text and user_answer, case included, chooses the icon and the
            // answer color.
            if (engWordDataBean.text.equals(engWordDataBean.user_answer)) {
                holder.judge_tv.setBackgroundResource(R.mipmap.zhengque);
                holder.answer_tv.setTextColor(getResources().getColor(R.color.text_color));
            } else {
                holder.judge_tv.setBackgroundResource(R.mipmap.cuowu);
                holder.answer_tv.setTextColor(getResources().getColor(R.color.wrong_option));

            }

            String useranswer = engWordDataBean.user_answer;
            holder.answer_tv.setText(useranswer);
            holder.tv_word.setText(engWordDataBean.text);
            holder.tv_word.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    Log.e("syw", "wordDataBeans.get(pos).audio:" + wordDataBeans.get(pos).audio);

                    player.setUrl(wordDataBeans.get(pos).audio);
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
        player.stop();
        super.onDestroy();
    }


    /**
     * The back key asks AppManager to finish the dictation screen and closes this one. The method
     * returns false for every key, so none is reported as handled.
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
