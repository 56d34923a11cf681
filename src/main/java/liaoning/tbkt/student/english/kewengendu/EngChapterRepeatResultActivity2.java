/*
 * Shows a submitted read-aloud homework result from a result bean passed in the intent: the title,
 * the overall grade as given, and one row per sentence with its grade and mistaken words coloured.
 * Mistaken words come from the sentence text, where they are wrapped in <em> tags. splitString
 * extracts them, and the adapter colours their first match in the plain audio text. Tapping a
 * row's text plays the reference audio and tapping its grade plays the student's recording, both
 * by URL through one Player. downMusic instead downloads the recording to local storage under a
 * progress dialog and plays the saved file.
 */
package liaoning.tbkt.student.english.kewengendu;

import android.app.ProgressDialog;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.english.bean.EngRepeatResultBean;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.Cache;
import org.kymjs.kjframe.http.DiskCache;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.utils.FileUtils;

/**
 *
 * 课文跟读作业结果页面
 */
public class EngChapterRepeatResultActivity2 extends BaseActivity implements View.OnClickListener {
    private ListView listView1;
    private TextView result_tv;
    private TextView tv_sum_mark;
    private TextView tv_title;
    private MarqueeTextView top_infotxt;
    private SentenceApapter sentenceApapter;
    //服务器返回的句子信息
    private EngRepeatResultBean engRepeatResultBean;
    /**
     * Rows shown by the adapter, taken straight from the bean in initVariable.
     */
    private List<EngRepeatResultBean.DataBean.SentencesBean> sentences;
    private EngRepeatResultBean.DataBean.SentencesBean sentencesBean;

    private Player player;
    private KJHttp kjHttp;
    private ProgressDialog progressDialog;
    /**
     * Bad phrases of the row being bound; getView creates it afresh before splitString fills it.
     */
    private ArrayList<String> list;
    /**
     * Local file of the latest download, read back by the success callback.
     */
    private String savePath;
    private EngRepeatResultBean.DataBean.SentencesBean engChapterDataBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_repeat_result_layout_new);
        // Must be present, since initVariable dereferences its data without a null check.
        engRepeatResultBean = (EngRepeatResultBean) getIntent().getSerializableExtra("bean");
        initView();
        initVariable();
    }


    private void initView() {
        // No retest is offered on this screen; INVISIBLE keeps the button's space in the layout.
        findViewById(R.id.tv_reTest).setVisibility(View.INVISIBLE);
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_sum_mark = (TextView) findViewById(R.id.tv_sum_mark);
        listView1 = (ListView) findViewById(R.id.listView1);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在下载");
    }

    public void initVariable() {
        initPlayer();
        kjHttp = new KJHttp();
        // HTTP client used by downMusic, caching to a disk folder under the app's save location
        // with delayed caching off.
        HttpConfig h = new HttpConfig();
        File folder = FileUtils.getSaveFolder("KJLibrary/cache");
        Cache cache = new DiskCache(folder, 4);
        h.mCache = cache;
        h.useDelayCache = false;
        kjHttp.setConfig(h);
        //设置标题名称
        top_infotxt.setText(engRepeatResultBean.data.title + "课文跟读");
        tv_sum_mark.setVisibility(View.VISIBLE);
        // The overall grade text comes from the server; nothing is recomputed here.
        tv_sum_mark.setText(engRepeatResultBean.data.grade);
        sentences = engRepeatResultBean.data.sentences;
        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);

    }

    public void downMusic(final int pos) {
        progressDialog.show();
        engChapterDataBean = engRepeatResultBean.data.sentences.get(pos);
        // The file name is the last path segment of the recording URL, so ".../rec/abc.mp3" is
        // saved as downTemp/abc.mp3 under the SD card path.
        String[] temp = engChapterDataBean.user_audio.split("/");
        savePath = FileUtils.getSDCardPath() + "/downTemp/" + (temp[temp.length - 1]);
        kjHttp.download(savePath, engChapterDataBean.user_audio, new HttpCallBack() {
            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                // The dialog is dismissed on both outcomes; only success plays the saved file.
                progressDialog.dismiss();
                player.setUrl(savePath);
                player.play();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                LogUtil.showError(EngChapterRepeatResultActivity2.class, "下载失败" + pos + strMsg + errorNo);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Collects each <em>-wrapped phrase into list. For example, "I <em>like</em> red
     * <em>apples</em>." splits on </em> into "I <em>like", " red <em>apples" and ".". Leading
     * characters are dropped until a chunk starts with <em>, giving "like" and "apples". The "."
     * chunk stops trimming at one character and is skipped.
     */
    private void splitString(String badText) {
        String[] split = badText.split("</em>");
        int length = split.length;
        for (int i = 0; i < length; i++) {
            String s = split[i];
            // Trimming stops at one character, so a chunk without a tag ends short instead of
            // empty.
            while (!s.startsWith("<em>") && s.length() > 1) {
                s = s.substring(1);
            }
            if (s.startsWith("<em>")) {
                s = s.replace("<em>", "");
                list.add(s);
            }
        }
    }

    /**
     * 系统播放器初始化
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
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        player.stop();
        super.onDestroy();
    }

    class SentenceApapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sentences == null ? 0 : sentences.size();
        }

        @Override
        public Object getItem(int i) {
            return sentences == null ? null : sentences.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            sentencesBean = sentences.get(i);
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.eng_chapter_repeat_result_item, null);
                holder = new ViewHolder();
                holder.tv_eng = (TextView) view.findViewById(R.id.tv_eng);
                holder.tv_mark = (TextView) view.findViewById(R.id.tv_mark);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Must be created before splitString, which adds to this field.
            list = new ArrayList<String>();
            String badText = sentencesBean.text;
            splitString(badText);
            String s1 = sentencesBean.audio_text;
            SpannableString s = new SpannableString(s1);
            for (int j = 0; j < list.size(); j++) {
                // Only the first match of each phrase is coloured; phrases missing from the audio
                // text are ignored.
                int index = s1.toUpperCase().indexOf(list.get(j).toUpperCase());
                if (index != -1) {//在原文中找到错误内容
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#F2572A")), index, index + list.get(j).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            holder.tv_eng.setTag(i);
            holder.tv_mark.setTag(i);
            holder.tv_eng.setText(s);
            // Per-sentence grade as sent by the server.
            holder.tv_mark.setText(sentencesBean.mgrade);
            holder.tv_eng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    Log.e("syw", "sentences.get(pos).audio:" + sentences.get(pos).audio);
                    player.setUrl(sentences.get(pos).audio);
                    player.play();
                }
            });
            // Plays the user_audio URL directly rather than going through downMusic.
            holder.tv_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    Log.e("syw", "sentences.get(pos).user_audio:" + sentences.get(pos).user_audio);
                    player.setUrl(sentences.get(pos).user_audio);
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
