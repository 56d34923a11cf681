/*
 * Displays a saved word-reading result from an EngReadResultBean passed in the "bean" extra: the
 * page title, the grade supplied by the data, and one ResultApapter row per word. Misread parts
 * are recovered from each word's user_answer, where they are wrapped in <em>…</em>, and coloured
 * in the phonetic. Tapping a word plays its reference audio and tapping its mark plays user_audio,
 * both through one shared Player. Nothing is uploaded, and initView hides the retest button.
 */
package liaoning.tbkt.student.english.word;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.bean.newBean.EngReadResultBean;
import liaoning.tbkt.student.english.bean.EngWordReadBean;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.view.MarqueeTextView;

public class EngWordReadResultActivity2 extends BaseActivity implements View.OnClickListener {
    private ListView listView1;
    private TextView result_tv;
    private TextView tv_sum_mark;
    private EngReadResultBean engReadResultBean;
    private List<EngWordReadBean.DataBean.WordsBean> test_wordDataBeans = new ArrayList<EngWordReadBean.DataBean.WordsBean>();
    private EngReadResultBean.DataBean.WordsBean wordsBean;
    private int mark = 0; //总成绩 0-100
    private MarqueeTextView top_infotxt;
    private TextView tv_title;
    private TextView tv_reTest;
    private String flag;
    private String name;
    private LinearLayout header_layout;
    private ArrayList<String> list;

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


    private Player player;

    private void receiveBundle() {
        // The extra has to be present, because initData and the adapter dereference
        // engReadResultBean without a null check.
        engReadResultBean = (EngReadResultBean) getIntent().getSerializableExtra("bean");
    }

    private void initView() {

        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
        listView1 = (ListView) findViewById(R.id.listView1);
        tv_reTest = (TextView) findViewById(R.id.tv_reTest);

        // Retest is not offered when viewing saved results.
        tv_reTest.setVisibility(View.INVISIBLE);


    }

    public void initData() {
        initPlayer();

        top_infotxt.setText(engReadResultBean.getData().getName());
        // The grade string is shown as it comes in the data, rather than computed from per-word
        // marks.
        tv_sum_mark.setText(engReadResultBean.getData().grade);

        // The adapter reads engReadResultBean.getData().words directly and keeps no list of its
        // own.
        resultApapter = new ResultApapter();
        listView1.setAdapter(resultApapter);


        // Font for the phonetic text, read by getView. It is assigned after the adapter is set.
        tf = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
        LogUtil.showError(EngWordReadResultActivity2.class, "" + tf);

    }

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
            case R.id.top_btnback:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        player.stop();
        super.onDestroy();
    }

    class ResultApapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null words list shows as an empty list.
            return engReadResultBean.getData().words == null ? 0 : engReadResultBean.getData().words.size();

        }

        @Override
        public Object getItem(int position) {
            return engReadResultBean.getData().words == null ? null : engReadResultBean.getData().words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // The current row is stored in the activity field wordsBean, which the code below
            // reads.
            wordsBean = engReadResultBean.getData().words.get(position);
            if (view != null) {// 不为空  可以复用
                holder = (ViewHolder) view.getTag();
            } else {// 为空重新初始化
                view = getLayoutInflater().inflate(R.layout.eng_word_read_result_item, null);
                holder = new ViewHolder();
                holder.tv_eng = (TextView) view.findViewById(R.id.tv_eng);
                holder.tv_mark = (TextView) view.findViewById(R.id.tv_mark);
                holder.phonetic_tv = (TextView) view.findViewById(R.id.phonetic_tv);
                holder.trans_tv = (TextView) view.findViewById(R.id.trans_tv);
                holder.phone_item_lay = (LinearLayout) view.findViewById(R.id.phone_item_lay);

                view.setTag(holder);// 将holder 存到view里面
            }
            holder.tv_eng.setTag(position);
            holder.tv_mark.setTag(position);
            holder.phonetic_tv.setTypeface(tf);//设置音标字体
            holder.trans_tv.setVisibility(View.VISIBLE);
            // Rows with an empty phonetic hide its block and skip colouring. Otherwise the shared
            // list field is rebuilt from this row's user_answer before the spans are set.
            if (wordsBean.phonetic.equals("")) {
                holder.phone_item_lay.setVisibility(View.INVISIBLE);
            } else {
                holder.phone_item_lay.setVisibility(View.VISIBLE);

                list = new ArrayList<>();
                //分割字符串
                String badText = wordsBean.user_answer;
                splitString(badText);

                String s1 = wordsBean.phonetic;
                SpannableString s = new SpannableString(wordsBean.phonetic);
                // Each extracted part colours its first case-insensitive match in the phonetic,
                // and parts not found are skipped.
                for (int i = 0; i < list.size(); i++) {
                    int j = s1.toUpperCase().indexOf(list.get(i).toUpperCase());
                    if (j != -1) {
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), j, j + list.get(i).length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                }
                holder.phonetic_tv.setText(s);
            }

            holder.tv_mark.setText(wordsBean.mgrade);

            holder.trans_tv.setText(wordsBean.translation);
            // The mark plays user_audio and the word plays the reference audio. Each looks up its
            // item by the position tag, so recycled rows play the right entry.
            holder.tv_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    Log.e("syw", "engReadResultBean.data.words.get(pos).user_audio:" + engReadResultBean.data.words.get(pos).user_audio);
                    player.setUrl(engReadResultBean.data.words.get(pos).user_audio);
                    player.play();
                }
            });
            holder.tv_eng.setText(wordsBean.text);
            holder.tv_eng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    Log.e("syw", "engReadResultBean.data.words.get(pos).audio:" + engReadResultBean.data.words.get(pos).audio);
                    player.setUrl(engReadResultBean.data.words.get(pos).audio);
                    player.play();
                }
            });
            return view;
        }

        /**
         * Collects the text inside each <em>…</em> pair into list. Splitting "a<em>pp</em>le" on
         * "</em>" gives "a<em>pp" and "le". Leading characters are dropped until "<em>" starts the
         * piece, so the first yields "pp"; "le" shrinks to "e" and is ignored. Text without tags
         * adds nothing.
         */
        private void splitString(String badText) {
            String[] split = badText.split("</em>");
            for (int i = 0, length = split.length; i < length; i++) {
                String s = split[i];
                // The length check stops at one character, so a piece with no "<em>" ends the loop
                // instead of calling substring on an empty string, and is then skipped.
                while (!s.startsWith("<em>") && s.length() > 1) {
                    s = s.substring(1);
                }
                if (s.startsWith("<em>")) {
                    s = s.replace("<em>", "");
                    Log.e("syw", "s:" + s);
                    list.add(s);
                }
            }
        }

        public class ViewHolder {
            private TextView tv_eng;
            private TextView tv_mark;
            private TextView phonetic_tv;
            private TextView trans_tv;
            private LinearLayout phone_item_lay;
        }
    }

    private ResultApapter resultApapter;

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return super.getLastCustomNonConfigurationInstance();
    }
}
