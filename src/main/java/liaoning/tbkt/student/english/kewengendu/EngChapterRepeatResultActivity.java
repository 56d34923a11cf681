/*
 * Shows the scored result of reading a lesson's sentences aloud. It takes the lesson detail from
 * the launching intent and keeps only the sentences that have a score. It averages those scores
 * into a letter grade and lists each sentence with its missed words coloured. Tapping a row's text
 * plays the reference audio, and tapping its mark plays the student's own recording, both through
 * one shared Player. With flag 1 it also posts the scored sentences as homework; otherwise it
 * offers a retest that calls into the repeat activity held in that activity's static field, then
 * closes.
 */
package liaoning.tbkt.student.english.kewengendu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.api.ServerRequest;
import liaoning.tbkt.student.application.AppManager;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.newBean.EngChapterDetailResult2;
import liaoning.tbkt.student.bean.newBean.ResultBean;
import liaoning.tbkt.student.english.qjdh.EngChapterDialogResultActivity;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngChapterRepeatResultActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView1;
    private TextView result_tv;
    private TextView tv_sum_mark;
    private TextView tv_title;
    private TextView tv_reTest;
    private MarqueeTextView top_infotxt;
    private SentenceApapter sentenceApapter;
    //服务器返回的句子信息
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
    /**
     * Replaced in initVariable by the sentence list carried in the intent's detail object.
     */
    private ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> engChapterDataBeans = new ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean>();
    /**
     * Sentences whose full-text mark is non-empty, in lesson order; this one list feeds the
     * average, the list rows and the upload.
     */
    private ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> hasMarkDataBeans = new ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean>();
    private EngChapterDetailResult2 engChapterDetailResult;
    private Player player;
    private int mark = 0;//总成绩
    /**
     * Stays true only if every sentence has a mark; a single unscored sentence hides the overall
     * grade.
     */
    private boolean repeatFinish = true;
    /**
     * Static, so other classes can read it and it outlives this instance; initView sets it from
     * the intent, and 1 selects homework mode.
     */
    public static int flag = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout_new);
        initView();
        initVariable();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onEvent(this, "stu_resultRepeatActivity");
    }

    private void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        result_tv = (TextView) findViewById(R.id.result_tv);
        tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
        listView1 = (ListView) findViewById(R.id.listView1);
        tv_reTest = (TextView) findViewById(R.id.tv_reTest);
        tv_reTest.setOnClickListener(this);
        // A missing extra defaults to 2, which shows the retest button and skips the upload.
        flag = getIntent().getIntExtra("flag", 2);
        if (flag == 1) {
            tv_reTest.setVisibility(View.GONE);
        } else {
            tv_reTest.setVisibility(View.VISIBLE);
        }
    }

    private EngChapterRepeatsActivity aty;

    public void initVariable() {
        initPlayer();
        // Read from a static field of the repeat activity; the retest click calls into it, so that
        // field must be set before this screen is used.
        aty = EngChapterRepeatsActivity.aty;
        engChapterDetailResult = (EngChapterDetailResult2) getIntent().getSerializableExtra("EngChapterDetailResult");
        // The intent must carry a detail object with data, lesson and sentences, otherwise these
        // chained getters throw.
        engChapterDataBeans = (ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean>) engChapterDetailResult.getData().getLesson().getSentences();
        Log.e("syw", "engChapterDataBeans.size():" + engChapterDataBeans.size());
        //统计有成绩的朗读
        for (int i = 0; i < engChapterDataBeans.size(); i++) {
            // An empty mark string means the sentence was never scored; a null mark would throw
            // here.
            if (!engChapterDataBeans.get(i).getFullTextMark().equals("")) {
                this.hasMarkDataBeans.add(engChapterDataBeans.get(i));
            } else {
                repeatFinish = false;
            }
        }
        //全部跟读完成时才显示总成绩
        if (repeatFinish) {
            tv_sum_mark.setVisibility(View.VISIBLE);
        } else {
            tv_sum_mark.setVisibility(View.GONE);
        }
        //设置标题名称
        top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName() + "课文跟读");
        String temp = engChapterDetailResult.getData().getLesson().getChapter().getName();
        if (temp.length() > 40) {
            temp = temp.substring(0, 40) + "...";
        }

        //计算总成绩
        int sum = 0;
        for (int i = 0; i < hasMarkDataBeans.size(); i++) {
            if (!hasMarkDataBeans.get(i).getFullTextMark().equals("")) {
                sum += Integer.parseInt(hasMarkDataBeans.get(i).getFullTextMark());
            }
        }
        // Integer average over scored sentences only. For example, marks 80, 90 and 65 sum to 235,
        // and 235/3 gives 78, which maps to B. With none scored, mark stays 0 and the grade falls
        // to D after the toast.
        if (hasMarkDataBeans.size() != 0) {
            mark = sum / hasMarkDataBeans.size();
        } else {
            Toast.makeText(this, "至少背诵一条", Toast.LENGTH_SHORT).show();
        }
        // Bands are below 60 for D, 60 to 69 for C, 70 to 79 for B and 80 to 100 for A; a mark
        // above 100 matches no branch and sets no text.
        if (mark < 60) {
            tv_sum_mark.setText("D");
        } else if (mark >= 60 && mark < 70) {
            tv_sum_mark.setText("C");
        } else if (mark >= 70 && mark < 80) {
            tv_sum_mark.setText("B");
        } else if (mark >= 80 && mark <= 100) {
            tv_sum_mark.setText("A");
        }
        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
        // Submission runs once, right after the list is built, and only in homework mode.
        if (flag == 1) {
            uploadResult("s/task/study_submit");
        }

    }

    /**
     * 作业提交成绩
     */
    public void uploadResult(String url) {
        // Builds a JSON body with the ids stored under kwgd_id and kwgd_cid (each falling back to
        // "0"), type 3 and one entry per scored sentence, then sends it. Only an "ok" response is
        // logged; failures do nothing.
        try {
            JSONObject params = new JSONObject();
            String detail_id = PreferencesManager.getInstance().getString("kwgd_id", "0");
            params.put("task_id", detail_id);
            String cid = PreferencesManager.getInstance().getString("kwgd_cid", "0");
            params.put("cid", cid);
            params.put("type_id", "3");
            JSONArray array = new JSONArray();
            for (int i = 0; i < hasMarkDataBeans.size(); i++) {
                EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean = hasMarkDataBeans.get(i);
                JSONObject sentenceObject = new JSONObject();
                sentenceObject.put("id", engChapterDataBean.getId());
                sentenceObject.put("result", "1");
                sentenceObject.put("score", engChapterDataBean.getFullTextMark());
                String answer = engChapterDataBean.getText();
                ArrayList<String> temp = engChapterDataBean.getAllTextBadList();
                for (int j = 0; j < temp.size(); j++) {
                    String badItem = temp.get(j);
                    int index = answer.toUpperCase().indexOf(badItem.toUpperCase());
                    if (index != -1) {
                        answer = answer.substring(0, index) + "<em>" + answer.substring(index, index + badItem.length()) + "</em>" + answer.substring(index + badItem.length(), answer.length());
                    }
                }
                sentenceObject.put("answer", answer);
                // The recording is picked by the same index i from a static list in the fragment,
                // so that list must line up with the scored sentences.
                sentenceObject.put("recording", EngAllTextRepeatFragment.repeatAudios.get(i));
                array.put(sentenceObject);
            }
            params.put("score_list", array);
            Log.e("params", params.toString());
            ServerRequest.SubmitEngData(this, url, params.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    if ("ok".equals(((ResultBean) object).getResponse())) {
                        LogUtil.showError(EngChapterDialogResultActivity.class, "课文跟读提交成功");
                    }
                }

                @Override
                public void onFail(String result) {

                }
            }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统播放器初始化
     */
    public void initPlayer() {
        player = new Player();
        // Completion stops the player, and playback begins from the prepared callback rather than
        // from the call that sets the URL.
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
            // Going back also closes the repeat activity through the app's activity manager.
            case R.id.top_btnback:
                AppManager.getAppManager().finishSpecailActivity(EngChapterRepeatsActivity.class);
                this.finish();
                break;
            case R.id.tv_reTest:
                // Result code 1 tells the caller a retest was requested; the repeat activity
                // switches fragment before this screen closes.
                aty.changeFragment();
                this.setResult(1);
                this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super already finishes this activity; the extra call also closes the repeat activity.
        AppManager.getAppManager().finishSpecailActivity(EngChapterRepeatsActivity.class);
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops any sample or recording still playing so audio does not outlast the screen.
        player.stop();
        super.onDestroy();
    }

    /**
     * Lists only the scored sentences, not the whole lesson.
     */
    class SentenceApapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hasMarkDataBeans == null ? 0 : hasMarkDataBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return hasMarkDataBeans == null ? null : hasMarkDataBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            engChapterDataBean = hasMarkDataBeans.get(i);
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.eng_chapter_repeat_result_item, null);
                holder = new ViewHolder();
                holder.tv_eng = (TextView) view.findViewById(R.id.tv_eng);
                holder.tv_mark = (TextView) view.findViewById(R.id.tv_mark);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Colours the first case-insensitive match of each bad item in the sentence text;
            // items that are not found are skipped.
            ArrayList<String> list = engChapterDataBean.getAllTextBadList();
            Log.e("syw", "list.size()结果页:" + list.size());
            String s1 = engChapterDataBean.getText();
            SpannableString s = new SpannableString(engChapterDataBean.getText());
            for (int j = 0; j < list.size(); j++) {
                Log.e("syw", "list.get(i)结果页:" + list.get(j));
                int index = s1.toUpperCase().indexOf(list.get(j).toUpperCase());
                if (index != -1) {
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), index, index + list.get(j).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // Positions are stored on the views because recycled rows and the shared bean field
            // would otherwise send a click to the wrong sentence.
            holder.tv_eng.setTag(i);
            holder.tv_mark.setTag(i);
            holder.tv_eng.setText(s);
            // An empty star text is shown as D.
            if (engChapterDataBean.getAllTextStar().equals("")) {
                holder.tv_mark.setText("D");
            } else {
                holder.tv_mark.setText(engChapterDataBean.getAllTextStar());
            }
            // Listeners are re-created on each bind; the text plays the reference audio, and the
            // mark plays the student's recording.
            holder.tv_eng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    Log.e("syw", "hasMarkDataBeans.get(pos).getAudio():" + hasMarkDataBeans.get(pos).getAudio());
                    player.setUrl(hasMarkDataBeans.get(pos).getAudio());
                    player.play();
                }
            });
            holder.tv_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    Log.e("syw", "hasMarkDataBeans.get(pos).getAllTextMySound():" + hasMarkDataBeans.get(pos).getAllTextMySound());
                    player.setUrl(hasMarkDataBeans.get(pos).getAllTextMySound());
                    player.play();
                }
            });
            return view;
        }

        public class ViewHolder {
            private TextView tv_eng;
            private TextView tv_mark;
        }

    }

}
