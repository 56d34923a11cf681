/*
 * Shows the results of a scenario-dialogue exercise. It reads a serialized result bean from the
 * launching intent, keeps only the sentences the student recorded, and lists them under the title
 * and total grade. Each row colors the words marked with em tags in the sentence's text field,
 * shows that sentence's grade, and plays either the reference audio or the student's recording
 * when tapped. One Player is created before the list exists, shared by every row, and stopped in
 * onDestroy. splitString fills the shared list field, which getView resets before binding each
 * row.
 */
package liaoning.tbkt.student.english.qjdh;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.english.bean.EngDialogResultBean;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.view.MarqueeTextView;

public class EngChapterDialogResultActivity2 extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private MarqueeTextView top_infotxt;
    private TextView tv_sum_mark;
    private ListView listView1;
    private TextView tv_reTest;
    private EngDialogResultBean engDialogResultBean;
    private List<EngDialogResultBean.DataBean.SentencesBean> sentences;
    /**
     * Sentences whose user_audio is non-empty; the adapter reads only this list, so row positions
     * index into it, not into sentences.
     */
    private List<EngDialogResultBean.DataBean.SentencesBean> mySentences;
    private SentenceApapter sentenceApapter;
    private EngDialogResultBean.DataBean.SentencesBean sentencesBean;
    /**
     * Scratch list of marked words for the row being bound; getView replaces it before each call
     * to splitString, which appends to it.
     */
    private ArrayList<String> list;
    private EngDialogResultBean.DataBean.SentencesBean sentencesBean1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout_new);
        initView();
        // initView runs first so the views exist when initVariable fills them.
        initVariable();
    }

    private void initView() {
        tv_reTest = (TextView) findViewById(R.id.tv_reTest);
        //隐藏再次测试按钮
        tv_reTest.setVisibility(View.INVISIBLE);
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
        listView1 = (ListView) findViewById(R.id.listView1);
    }

    public void initVariable() { //初始化变量
        // The player is created before the adapter is set, so row click handlers find it.
        initPlayer();
        // Expects the result under the intent key bean; the log line below also expects at least
        // one sentence.
        engDialogResultBean = (EngDialogResultBean) getIntent().getSerializableExtra("bean");
        sentences = engDialogResultBean.data.sentences;

        Log.e("syw", "情景对话直接查看结果页第一个句子" + sentences.get(0).audio_text);

        mySentences = new ArrayList<>();
        for (int i = 0; i < sentences.size(); i++) {
            sentencesBean1 = sentences.get(i);
            // Sentences the student never recorded are dropped, so only attempted lines are
            // listed.
            if (!sentencesBean1.user_audio.equals("")){
                mySentences.add(sentencesBean1);
            }
        }

        top_infotxt.setText(engDialogResultBean.data.title + "情景对话");
        tv_sum_mark.setText(engDialogResultBean.data.grade);
        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
    }

    /**
     * 根据分隔符分割长字符串
     *
     * @param badText
     */
    private void splitString(String badText) {
        // For I <em>am</em> ok <em>here</em>. the pieces are I <em>am, ok <em>here and a final
        // dot, which yield am and here.
        String[] split = badText.split("</em>");
        for (String sub : split) {
            // Leading characters are removed until the piece begins with <em>; a piece without the
            // tag shrinks to one character and is skipped below.
            while (!sub.startsWith("<em>") && sub.length() > 1) {
                sub = sub.substring(1);
            }
            if (sub.startsWith("<em>")) {
                sub = sub.replace("<em>", "");
                Log.e("syw", "s:" + sub);
                list.add(sub);
            }
        }
    }

    class SentenceApapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (mySentences == null) {
                return 0;
            }
            Log.e("syw", "情景对话结果页句子size");
            return mySentences.size();
        }

        @Override
        public Object getItem(int position) {
            if (mySentences == null) {
                return null;
            }
            return mySentences.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder = null;
            Log.e("syw", "情景对话结果页getview调用");
            // The current row's bean is held in a field only while this row is bound.
            sentencesBean = mySentences.get(position);
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.eng_chapter_dialog_result_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_eng = (TextView) convertView.findViewById(R.id.tv_eng);
                    viewHolder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                list = new ArrayList<>();
                String badText = sentencesBean.text;
                splitString(badText);
                String sentenceEng = sentencesBean.audio_text;
                SpannableString spannableString = new SpannableString(sentenceEng);
                for (int i = 0; i < list.size(); i++) {
                    int k = sentenceEng.toUpperCase().indexOf(list.get(i).toUpperCase());
                    if (k != -1) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), k, k + list.get(i).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                // Positions go into the tags so the click handlers, rebuilt on every bind, read
                // the row this view currently shows even after it is recycled.
                viewHolder.tv_eng.setTag(position);
                viewHolder.tv_mark.setTag(position);
                viewHolder.tv_eng.setText(spannableString);
                viewHolder.tv_mark.setText(sentencesBean.mgrade);

                viewHolder.tv_eng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        // Tapping the sentence plays the reference audio.
                        player.setUrl(mySentences.get(pos).audio);
                        player.play();
                    }
                });

                viewHolder.tv_mark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        // Tapping the grade plays the student's own recording.
                        player.setUrl(mySentences.get(pos).user_audio);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button closes the screen; other ids are ignored.
            case R.id.top_btnback:
                finish();
                break;
            default:
                break;
        }
    }

    private Player player;

    public void initPlayer() {
        player = new Player();
        // After a clip ends, the shared player is stopped.
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.stop();
            }
        });

        // Playback starts here, once the media player reports it is prepared, not in the click
        // handlers.
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.mediaPlayer.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the activity is torn down.
        player.stop();
        super.onDestroy();
    }
}
