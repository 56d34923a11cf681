/*
 * Shows the outcome of a word-reading test. It takes the chapter result and the word list from the
 * launching intent, averages the word marks into a letter grade, and lists either every word or
 * only the tested ones, each with its phonetic, translation and grade. Tapping a row's word or
 * grade plays a clip through one shared Player, whose listener starts playback once the clip is
 * prepared. Unless the flag is "queryResult", the score is posted with OkHttp; the reply is parsed
 * off the main thread and can ask for a tip dialog through the main-thread handler. Back, by key
 * or button, also asks AppManager to close EngWordReadActivity.
 */
package liaoning.tbkt.student.english.word;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.application.AppManager;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.english.bean.EngWordDataResult_having;
import liaoning.tbkt.student.english.bean.UpdateBean;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.util.CustomDialog;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.utils.MyToastUtils;
import liaoning.tbkt.student.view.MarqueeTextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// 单词朗读结果界面
public class EngWordReadResultActivity_having extends BaseActivity implements View.OnClickListener {

    public static int flag2 = -1;
    private TextView tv_title, tv_sum_mark, tv_reTest,result_tv;
    private MarqueeTextView top_infotxt;
    /**
     * Every word passed in under "list"; the grade is averaged over all of these words, tested or
     * not.
     */
    private List<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having> select_wordDataBeans = new ArrayList<>();
    /**
     * Only the words whose is_test is "true"; the list is built from this subset when not every
     * word was tested.
     */
    private List<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having> test_wordDataBeans = new ArrayList<>();
    /**
     * Scratch reference to the current word, overwritten by the selection loop in initData and
     * again by each getView call.
     */
    private EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having engWordDataBean;
    private ListView listView1;
    private ResultApapter resultApapter;
    private Player player;
    private EngWordDataResult_having engWordDataResult;
    private int mark = 0;
    /**
     * Font loaded from assets at the end of initData; getView applies it to each phonetic TextView
     * it binds.
     */
    private Typeface tf = null;
    private String is_all ="";

    private OkHttpClient okHttpClient;

    /**
     * Intent string extra; "queryResult" means a stored result is being viewed, which makes every
     * word count as tested and skips the upload.
     */
    private String flag;
    /**
     * Written on the OkHttp callback thread and read later on the main thread by handler, which
     * takes the tip text from it.
     */
    private UpdateBean updatabean;
    /**
     * Message code the upload callback sends to handler to request the tip dialog.
     */
    private static final int OK = 300;
    private LinearLayout header_layout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout);
        // Order matters: receiveBundle must fill the result and list, and initView must bind the
        // views, before initData reads both.
        receiveBundle();
        initView();
        initData();
    }
    //接收上个界面传来的值
    private void receiveBundle(){
        Bundle bundle =getIntent().getExtras();
            if (bundle != null) {
                // initData reads engWordDataResult without a null check, so the launching intent
                // must supply "bean".
                if(bundle.containsKey("bean"))engWordDataResult = (EngWordDataResult_having)bundle.getSerializable("bean");

                // Without "list" the empty default list stays in place.
                if(bundle.containsKey("list"))select_wordDataBeans = (List<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having>) bundle.getSerializable("list");
            }
            //queryResult为进入查看测评结果页面的标识
            flag =getIntent().getStringExtra("flag");
        }

    private void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
        listView1 = (ListView) findViewById(R.id.listView1);
        result_tv =(TextView) findViewById(R.id.result_tv);
        tv_reTest = (TextView) findViewById(R.id.tv_reTest);
        // INVISIBLE rather than GONE, so the retest button still takes up its layout space.
        tv_reTest.setVisibility(View.INVISIBLE);
        //隐藏标题布局
        findViewById(R.id.lay_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_tishi)).setText("点击评分听你的录音，点击单词听原音，红色部分为发音不标准部分，要加强练习哦！");
    }
    public void initData() {
        // The player must exist before rows are bound, because the row click listeners call
        // player.setUrl and play.
        initPlayer();

        tv_title.setText(engWordDataResult.data.chapter_name);
        if (!"queryResult".equals(flag)) {
            top_infotxt.setText(engWordDataResult.data.chapter_name + "单词测认读");
        }else {
            top_infotxt.setText(engWordDataResult.data.chapter_name);
        }
        //计算平均分
        int sum = 0;
        // A non-empty wordMark is parsed as an int and added to the sum. An empty one adds nothing
        // but still counts in the divisor.
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            if (!select_wordDataBeans.get(i).getWordMark().equals("")){
                sum += Integer.parseInt(select_wordDataBeans.get(i).getWordMark());
            }

        }
        // Integer division truncates: the marks "85", "" and "70" give 155 / 3 = 51, which grades
        // as D. The list must hold at least one word, because an empty one makes this division
        // throw ArithmeticException.
        mark = sum / select_wordDataBeans.size();
        LogUtil.showError(EngWordReadResultActivity_having.class,mark+"成绩");
        // Bands: below 60 is D, 60–69 is C, 70–79 is B, and 80 or more is A. Every int falls in
        // exactly one band.
        if(mark < 60){//D
            tv_sum_mark.setText("D");
        }else if(mark >= 60 && mark <70){
            tv_sum_mark.setText("C");
        }else if(mark >= 70 && mark < 80){
            tv_sum_mark.setText("B");
        }else if(mark >= 80){
            tv_sum_mark.setText("A");
        }
        int test_num = 0;
            //获取要测试的单词
        for (int i = 0; i < select_wordDataBeans.size(); i++) {
            engWordDataBean = select_wordDataBeans.get(i);

            // Viewing a stored result marks every word as tested, so the all-tested branch below
            // is always the one taken in that mode.
            if ("queryResult".equals(flag)) {
                engWordDataBean.setIs_test("true");
            }
            // is_test must not be null here, and only the exact string "true" counts as tested.
            if (engWordDataBean.getIs_test().equals("true")) {
                test_num++;
                test_wordDataBeans.add(engWordDataBean);
            }


        }
        // If every word was tested, the grade is shown and every word is listed. Otherwise the
        // grade is hidden and only the tested words are listed: with 3 of 5 tested, the list has 3
        // rows.
        if (test_num == select_wordDataBeans.size()) {//都测试
            //总分
            is_all ="1";
            tv_sum_mark.setVisibility(View.VISIBLE);
            result_tv.setText("小朋友，本次成绩为");
            resultApapter = new ResultApapter(EngWordReadResultActivity_having.this, select_wordDataBeans);
        } else {//部分测试
            is_all ="0";
            tv_sum_mark.setVisibility(View.GONE);
            result_tv.setText("小朋友，你未完成测试哦");
            resultApapter = new ResultApapter(EngWordReadResultActivity_having.this, test_wordDataBeans);

        }
            listView1.setAdapter(resultApapter);
        // Only a fresh test posts its score; the request carries nothing but the session id.
        if (!"queryResult".equals(flag)) {
            //提交分数
            uploadResult("https://api.school.example/stu/xc/post/score/1/");
        }


        tf= Typeface.createFromAsset(getAssets(),"fonts/segoeui.ttf");
        LogUtil.showError(EngWordReadResultActivity_having.class,""+tf);

    }


    //初始化播放器
    public void initPlayer() {
        player = new Player();
        player.mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        player.stop();
                    }
                });
        player.mediaPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        // 实现播放音频
                        player.mediaPlayer.start();
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback://返回
                AppManager.getAppManager().finishSpecailActivity(EngWordReadActivity.class);
                finish();
                break;
        }
    }
    //释放资源
    @Override
    protected void onDestroy() {
        player.stop();
        super.onDestroy();
    }
    /**
     * Binds one row per word: the word, its phonetic with the badly pronounced parts colored, its
     * translation and its letter grade. Tapping the word or the grade plays that row's clip.
     */
    class ResultApapter extends BaseAdapter {
        Context context;
        List<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having> wordDataBeans;


        public ResultApapter(Context context, List<EngWordDataResult_having.EngResultBeanData.EngWordDataBean_having> wordDataBeans) {
            this.context = context;
            // Keeps the caller's list reference, which is either select_wordDataBeans or
            // test_wordDataBeans from initData.
            this.wordDataBeans = wordDataBeans;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows.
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
            // Sets the activity-wide engWordDataBean for this bind. The click listeners below
            // don't use it; they look the word up again through the view's tag.
            engWordDataBean=wordDataBeans.get(position);
            ViewHolder holder;
            // Holder pattern: a row's views are looked up once when it is inflated, then fetched
            // from its tag when the row is recycled.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.eng_word_read_result_item, null);
                holder = new ViewHolder();
                holder.tv_eng = (TextView) convertView.findViewById(R.id.tv_eng);
                holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
                holder.phonetic_tv = (TextView) convertView.findViewById(R.id.phonetic_tv);
                holder.trans_tv = (TextView) convertView.findViewById(R.id.trans_tv);
                holder.phone_item_lay =(LinearLayout)convertView.findViewById(R.id.phone_item_lay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is stored on the views because recycled views get bound to other rows.
            // The listeners read it at click time, so they always act on the row currently shown.
            holder.tv_eng.setTag(position);
            holder.tv_mark.setTag(position);

            holder.phonetic_tv.setTypeface(tf);
            holder.trans_tv.setVisibility(View.VISIBLE);
            // A word with an empty phonetic hides its phonetic block but keeps the block's space.
            if (engWordDataBean.phonetic.equals("")){
                holder.phone_item_lay.setVisibility(View.INVISIBLE);
            }else {
                holder.phone_item_lay.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(String.valueOf(engWordDataBean.getBadList().size()))){
                holder.phonetic_tv.setText(engWordDataBean.phonetic);
                holder.phonetic_tv.setTextColor(Color.parseColor("#F2572A"));
            }else {
               //发音不标准的部分标红
               ArrayList<String> list =  engWordDataBean.getBadList();
            String s1 =  engWordDataBean.phonetic;
            SpannableString s = new SpannableString(engWordDataBean.phonetic);
            // Each bad fragment is matched case-insensitively, and only its first occurrence is
            // colored; a fragment that is not found is skipped.
            for (int i = 0;i < list.size();i++){
                // Example: phonetic "ab-cd" with bad fragment "CD" gives j = 3, so characters 3 to
                // 5 are colored.
                int j = s1.toUpperCase().indexOf(list.get(i).toUpperCase());
                if (j !=-1){
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")),j ,j+list.get(i).length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
                holder.phonetic_tv.setText(s);
        }

            // An empty star grade is shown as D.
            if (engWordDataBean.getStar().equals("")){
                holder.tv_mark.setText("D");
            }else {
                holder.tv_mark.setText(engWordDataBean.getStar());//成绩
            }
            holder.trans_tv.setText(engWordDataBean.translation);

            // A new listener is set on every bind; it plays the row's sound_path.
            holder.tv_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int positon = (int) v.getTag();
                    player.setUrl(wordDataBeans.get(positon).getSound_path());
                    player.play();
                }
            });

            holder.tv_eng.setText(engWordDataBean.word);
            // Tapping the word plays the row's audio field instead.
            holder.tv_eng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int positon = (int) v.getTag();
                    player.setUrl(wordDataBeans.get(positon).audio);
                    player.play();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private TextView tv_eng, tv_mark,phonetic_tv,trans_tv;
            private LinearLayout phone_item_lay;

        }
    }


    public void uploadResult(final String url) {
        // A new OkHttpClient is built for each upload and stored in okHttpClient.
        okHttpClient = new OkHttpClient();
        // The form's only field is sessionid, read from PreferencesManager with an empty-string
        // default.
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("sessionid", PreferencesManager.getInstance().getString("sessionid", ""))
                .build();
        Request requestPost = new Request.Builder().url(url).post(requestBodyPost).build();
        // enqueue delivers these callbacks on an OkHttp background thread, so UI work goes through
        // runOnUiThread or handler.
        okHttpClient.newCall(requestPost).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToastUtils.toastText(EngWordReadResultActivity_having.this, "成绩提交失败，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Gson gson = new Gson();
                // The whole reply body is parsed as UpdateBean and kept in updatabean for the
                // handler.
                updatabean = gson.fromJson(response.body().string(), UpdateBean.class);
                updatabean.getError();
                    // The tip dialog is requested only when data is present and is_show is exactly
                    // "1".
                    if (updatabean.getData() != null && "1".equals(updatabean.getData().getIs_show())){
                        handler.sendEmptyMessage(OK);
                    }
                Log.e("string", updatabean.toString());
            }
        });

    }


    /**
     * Builds a one-button CustomDialog showing the given message; the button only dismisses it.
     */
    private void dialog1(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Created in a field initializer on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case OK:
                    // No dialog is shown if the activity is already finishing, since its window
                    // may no longer accept one.
                    if (!isFinishing()) {
                        dialog1(updatabean.getData().getTip());
                    }

                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button: it closes EngWordReadActivity through
        // AppManager, then this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishSpecailActivity(EngWordReadActivity.class);
            finish();
        }
        // Returns false for every key, so no key event is reported as handled here.
        return false;
    }
    @Override
    public Object getLastCustomNonConfigurationInstance() {

        return super.getLastCustomNonConfigurationInstance();
    }




}
