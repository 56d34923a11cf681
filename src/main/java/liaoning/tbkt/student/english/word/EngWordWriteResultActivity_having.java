/*
 * Shows the graded result of an English word dictation: it compares each typed answer with its
 * word, turns the share of correct answers into a letter grade, and lists the words with right or
 * wrong marks. Tapping a word plays its audio. onCreate reads the extras, binds the views and then
 * runs initData, which scores the words, picks which of them the list shows and, when the int
 * "flag" extra is 1, posts the submission through OkHttp. The network callback runs off the main
 * thread, so it stores the parsed reply in updatabean before signalling the main-thread handler,
 * which reads that field to show the tip dialog. The adapter and initData both use the
 * engWordDataBean field as scratch space, and every row click goes through the one Player that
 * onDestroy stops.
 */
package liaoning.tbkt.student.english.word;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.api.ConnectionServer;
import liaoning.tbkt.student.application.AppManager;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.newBean.EngWordDataBean;
import liaoning.tbkt.student.bean.newBean.EngWordDataResult;
import liaoning.tbkt.student.english.bean.UpdateBean;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.util.CustomDialog;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.view.MarqueeTextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description：英语--单词听写结果界面
 */

public class EngWordWriteResultActivity_having extends BaseActivity implements View.OnClickListener {


    private ListView listView1;
    private TextView result_tv, tv_sum_mark, tv_reTest;
    private LinearLayout header_layout;
    private RelativeLayout lay_title;
    private TextView tv_title;
    public List<EngWordDataBean> wordDataBeans = new ArrayList<>();
    /**
     * Words the learner dictated, taken from the "list" extra and left empty if that extra is
     * absent; initData writes each item's result code into these same objects.
     */
    private List<EngWordDataBean> select_wordDataBeans = new ArrayList<>();
    /**
     * Subset of select_wordDataBeans whose is_test is "true"; the list shows it instead of the
     * full set when not every word was tested.
     */
    private List<EngWordDataBean> test_wordDataBeans = new ArrayList<>();

    private ResultApapter resultApapter;
    private EngWordDataBean engWordDataBean;
    private EngWordDataResult engWordDataResult;

    private MarqueeTextView top_infotxt;
    private Player player;

    /**
     * Int "flag" extra, 2 when absent; only the value 1 triggers the upload in initData.
     */
    private int flag;
    /**
     * Percentage of selected words typed exactly right, from 0 to 100.
     */
    private float mark = 0;

    /**
     * Font for the answer text; it stays null until the end of initData loads it from assets.
     */
    private Typeface tf = null;
    /**
     * Handler message codes: OK shows the server's tip dialog and FALSE shows a failure toast.
     */
    private static final int OK = 300;
    private static final int FALSE = 400;

    /**
     * "1" when every selected word was tested and "0" otherwise; set in initData.
     */
    private String is_all = "";

    //更新数据
    private UpdateBean updatabean;

    private OkHttpClient okHttpClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout_new);
        // 接受参数
        receiveBundle();
        // 初始化视图
        initView();
        // 初始化数据
        initData();
    }

    /**
     * 接收从上一个activity传过来的数据
     */
    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
            }
            if (bundle.containsKey("list")) {
                //接收选择测试的单词集合
                select_wordDataBeans = (List<EngWordDataBean>) bundle.getSerializable("list");
            }
        }

        // Reads the same "flag" key that initData reads as a string. Android returns the default
        // when the stored type differs, so a "queryResult" string leaves flag at 2 and nothing is
        // uploaded.
        flag = getIntent().getIntExtra("flag", 2);//从是否需要上传接口过来的标识
    }

    /**
     * 初始化视图
     */
    private void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
        listView1 = (ListView) findViewById(R.id.listView1);
        result_tv = (TextView) findViewById(R.id.result_tv);
        tv_reTest = (TextView) findViewById(R.id.tv_reTest);
        tv_reTest.setVisibility(View.GONE);//去掉重测按钮

    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Same "flag" key as receiveBundle, read as a string; it is null when the extra holds an
        // int, so the query-mode branches below are skipped.
        String queryFlag = getIntent().getStringExtra("flag");//queryResult为查看测评结果

        initPlayer();
        // Outside result-query mode, a dictation suffix is added to the title.
        if (!("queryResult".equals(queryFlag))) {
            top_infotxt.setText(engWordDataResult.getTitle() + "单词测听写");
        } else {
            top_infotxt.setText(engWordDataResult.getTitle());
        }
        // The comparison is exact and case-sensitive. A match marks the item "1" and anything else
        // "2". getWord must not be null for any selected item.
        int sum = 0;
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            if (select_wordDataBeans.get(i).getWord().equals(select_wordDataBeans.get(i).getDictate_str())) {
                sum += 1;
                select_wordDataBeans.get(i).setResult("1");
            } else {
                select_wordDataBeans.get(i).setResult("2");
            }
        }
        // Float division gives the percentage. For example, 7 correct out of 10 gives 7 / 10 * 100
        // = 70, which the checks below turn into "B". The bands are: below 60 is D, 60 up to 70 is
        // C, 70 up to 80 is B, and 80 or more is A.
        mark = (Float.valueOf(sum) / Float.valueOf(select_wordDataBeans.size()) * 100);
        LogUtil.showError(EngWordReadResultActivity.class, mark + "成绩");
        if (mark < 60) {
            tv_sum_mark.setText("D");
        } else if (mark >= 60 && mark < 70) {
            tv_sum_mark.setText("C");
        } else if (mark >= 70 && mark < 80) {
            tv_sum_mark.setText("B");
        } else if (mark >= 80) {
            tv_sum_mark.setText("A");
        }
        // In query mode every item is forced to is_test "true", so all of them count and are
        // copied into test_wordDataBeans. Otherwise is_test must already be non-null on each item.
        int test_num = 0;
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            engWordDataBean = select_wordDataBeans.get(i);
            if ("queryResult".equals(queryFlag)) {
                engWordDataBean.setIs_test("true");
            }
            if (engWordDataBean.getIs_test().equals("true")) {
                test_num += 1;
                test_wordDataBeans.add(engWordDataBean);
            }
        }
        // If all words were tested, the grade and the full list are shown. If some were not, the
        // grade is hidden and only the tested words are listed.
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
        if (!("queryResult".equals(queryFlag))) {
            String sessinoid = PreferencesManager.getInstance().getString("sessionid", "");
            Log.e("sessionid", sessinoid);
        }
        // The submission is sent only when the caller passed the int flag 1; the endpoint path is
        // appended to the base URL.
        if (flag == 1) {
            uploadResult("s/yy/task/submit/word");
        }

        //获取字体
        tf = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
        LogUtil.showError(EngWordReadResultActivity.class, tf + "");
    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        // One Player serves every row. The prepared listener starts playback once the source is
        // ready, and the completion listener stops the player when the audio ends.
        player = new Player();
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                player.stop();
            }
        });
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player.mediaPlayer.start();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The top back button also finishes the dictation activity, so the user does not land on
        // it again. The retest branch only closes this screen, and initView hides its button.
        switch (view.getId()) {
            case R.id.top_btnback:
                AppManager.getAppManager().finishSpecailActivity(EngWordWriteActivity.class);
                finish();
                break;
            case R.id.tv_reTest:
                finish();
                break;
        }
    }

    /**
     * 销毁播放器
     */
    @Override
    protected void onDestroy() {
        // Stops any playing word audio before the activity is torn down.
        player.stop();
        super.onDestroy();
    }


    /**
     * Sends an empty form POST to BASE_URL + "/" + url without blocking. onFailure posts FALSE.
     * onResponse parses the body with Gson into updatabean and posts OK only when data is present
     * and its is_show is "1"; any other reply shows nothing.
     */
    public void uploadResult(String url) {
        okHttpClient = new OkHttpClient();
        RequestBody requestBodyPost = new FormBody.Builder().build();
        Request requestPost = new Request.Builder()
                .url(ConnectionServer.BASE_URL + "/" + url)
                .post(requestBodyPost)
                .build();
        okHttpClient.newCall(requestPost).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(FALSE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                updatabean = gson.fromJson(response.body().string(), UpdateBean.class);
                updatabean.getError();

                // updatabean is assigned before the message is sent, so the handler's read in the
                // OK case sees this reply.
                if (updatabean.getData() != null && "1".equals(updatabean.getData().getIs_show())) {
                    handler.sendEmptyMessage(OK);
                }
                Log.e("string", updatabean.toString());
            }
        });
    }

    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper;
     * the OkHttp callbacks run on a worker thread and reach the UI only through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case OK:
                    dialog1(updatabean.getData().getTip());
                    break;
                case FALSE:
                    showToastCenter("单词测听写提交失败");
                    break;

                default:
                    break;
            }

        }

    };


    /**
     * Builds a one-button dialog showing the server's tip text; confirming only dismisses it.
     */
    private void dialog1(String str) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * 点击系统返回键得时候
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // The back key also finishes the dictation activity, the same as the top back button.
        if (keyCode == ev.KEYCODE_BACK) {
            AppManager.getAppManager().finishSpecailActivity(EngWordWriteActivity.class);
            finish();
        }
        return false;
    }

    /**
     * Binds each EngWordDataBean to a row showing the word, the typed answer and a correct or
     * wrong icon; which words appear depends on the list passed in by initData.
     */
    class ResultApapter extends BaseAdapter {

        Context context;
        List<EngWordDataBean> wordDataBeans;

        public ResultApapter(Context context, List<EngWordDataBean> wordDataBeans) {
            this.context = context;
            this.wordDataBeans = wordDataBeans;
        }

        @Override
        public int getCount() {
            return select_wordDataBeans == null ? 0 : wordDataBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return wordDataBeans == null ? null : wordDataBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            // Overwrites the activity-level engWordDataBean field, replacing the value left by
            // initData's loop.
            engWordDataBean = wordDataBeans.get(pos);
            ResultApapter.ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in the view's tag; only new rows inflate
            // the layout and look up their children.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.eng_word_write_item, null);
                holder = new ResultApapter.ViewHolder();
                holder.tv_word = (TextView) view.findViewById(R.id.tv_word);
                holder.answer_tv = (TextView) view.findViewById(R.id.answer_tv);
                holder.judge_tv = (ImageView) view.findViewById(R.id.judge_tv);
                view.setTag(holder);
            } else {
                holder = (ResultApapter.ViewHolder) view.getTag();
            }
            // The word view carries its row position so the click listener can find that row's
            // audio.
            holder.tv_word.setTag(pos);
            holder.answer_tv.setTypeface(tf);
            holder.judge_tv.setVisibility(View.VISIBLE);
            // Uses the same exact comparison as initData: a match gets the correct icon and normal
            // text color, anything else the wrong icon and the wrong-answer color.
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
                public void onClick(View view) {
                    // Reads the position back from the tag and plays that word's audio through the
                    // shared player.
                    int pos = (Integer) view.getTag();
                    player.setUrl(wordDataBeans.get(pos).getAudio());
                    player.play();
                }
            });
            return view;
        }

        /**
         * Holds the row's child views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            private TextView tv_word, answer_tv;
            private ImageView judge_tv;

        }
    }
}
