/*
 * Shows a recitation result read from an EngReciteResultBean passed as the "bean" intent extra:
 * the sentence list with translations, the recording's length, and a play/stop toggle for the
 * student's recording. The bean is read in onCreate before initView and initVariable, because
 * initVariable depends on it. Playback uses a two-stage scheme: the first prepared callback only
 * displays the length and then stops, and later callbacks start playback. The length is taken from
 * the bean, not from the media player. Nothing is submitted to the server, and the retest button
 * stays hidden.
 */
package liaoning.tbkt.student.english.kewenbeisong;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.english.bean.EngReciteResultBean;
import liaoning.tbkt.student.english.utils.Player;
import liaoning.tbkt.student.view.CircleImageView;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.kymjs.kjframe.KJBitmap;

import pl.droidsonroids.gif.GifImageView;

/**
 * 背诵结果显示
 *
 */
public class EngChapterReciteResultActivity2 extends BaseActivity implements View.OnClickListener {

    private MarqueeTextView top_infotxt;
    private TextView tv_time;
    private TextView tv_reTest;
    private ListView listView1;
    private CircleImageView iv_myPhoto;
    private RelativeLayout lay_play;
    private GifImageView iv_play;
    private TextView tv_title;
    private EngReciteResultBean engReciteResultBean;
    private KJBitmap kjBitmap = null;
    private Player player;
    private long sumTime = 0;
    /**
     * Taken from the bean in initVariable; the adapter reads rows from it directly.
     */
    private List<EngReciteResultBean.DataBean.SentencesBean> sentences;
    private SentenceApapter sentenceApapter;
    private boolean isPlaying = false;
    /**
     * Lets the first prepared callback only display the length, so nothing plays on opening.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_recite_result_layout);
        engReciteResultBean = (EngReciteResultBean) getIntent().getSerializableExtra("bean");
        initView();
        initVariable();
    }

    public void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        // Uses the same view id as top_infotxt, so both fields point at one view. The later
        // setText in initVariable wins and leaves title + "课文背诵" on screen.
        tv_title = (TextView) findViewById(R.id.top_infotxt);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_reTest = (TextView) findViewById(R.id.tv_reTest);
        // INVISIBLE keeps the button's space in the layout; no click listener is registered for
        // it.
        tv_reTest.setVisibility(View.INVISIBLE);


        listView1 = (ListView) findViewById(R.id.listView1);
        iv_myPhoto = (CircleImageView) findViewById(R.id.iv_myPhoto);
        lay_play = (RelativeLayout) findViewById(R.id.lay_play);
        iv_play = (GifImageView) findViewById(R.id.iv_play);

        // lay_play is the only view given this click listener.
        lay_play.setOnClickListener(this);
    }

    public void initVariable() {
        initPlayer();

        kjBitmap = new KJBitmap();

        // No null check, so a missing extra or data field fails here.
        sentences = engReciteResultBean.data.sentences;
        tv_title.setText(engReciteResultBean.data.title);
        top_infotxt.setText(engReciteResultBean.data.title + "课文背诵");

        sentenceApapter = new SentenceApapter();
        listView1.setAdapter(sentenceApapter);
        // While isFirst is true, the prepared callback that follows only shows the length and
        // stops.
        player.setUrl(engReciteResultBean.data.user_audio);
        player.play();

    }

    public void initPlayer() {
        player = new Player();
        player.mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(
                            MediaPlayer mediaPlayer) {
                        // Resets the icon and the flag so the next tap restarts from setUrl.
                        player.mediaPlayer.stop();
                        iv_play.setImageResource(R.drawable.eng_chapter_recite_result_pause);
                        isPlaying = false;
                    }
                });
        player.mediaPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (isFirst) {
                            // The length is read from the bean in seconds, not measured: 125 gives
                            // 125/60 = 2 and 125%60 = 5, shown as "2:05". 130 gives "2:10" without
                            // padding. Minutes are never padded.
                            sumTime = engReciteResultBean.data.user_audiotime;
                            Log.e("syw","engReciteResultBean.data.user_audiotime:"+engReciteResultBean.data.user_audiotime);
                            if (sumTime % 60 < 10) {
                                tv_time.setText(sumTime / 60 + ":0" + sumTime % 60);
                            } else {
                                tv_time.setText(sumTime / 60 + ":" + sumTime % 60);
                            }
                            isFirst = false;
                            // Stops after the initial display so the recording waits for a tap.
                            player.stop();
                        } else {
                            // Later preparations follow taps on lay_play, so playback starts once
                            // the source is ready.
                            player.mediaPlayer.start();
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_play:
                // Each play sets the URL again, so playback after a stop starts from the
                // beginning.
                if (isPlaying) {
                    player.mediaPlayer.stop();
                    iv_play.setImageResource(R.drawable.eng_chapter_recite_result_pause);
                    isPlaying = false;
                } else {
                    player.setUrl(engReciteResultBean.data.user_audio);
                    player.play();
                    iv_play.setImageResource(R.drawable.eng_chapter_recite_result_run);
                    isPlaying = true;
                }

                break;
            case R.id.top_btnback:
                // Finishes only this activity; no other screen is closed.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped, but the reference is kept.
        if (player != null) {
            player.stop();
        }
        super.onDestroy();
    }

    class SentenceApapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields an empty list view.
            return sentences == null ? 0 : sentences.size();
        }

        @Override
        public Object getItem(int position) {
            return sentences == null ? null : sentences.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses a local bean for each row and the eng_chapter_study_item2 layout.
            EngReciteResultBean.DataBean.SentencesBean sentencesBean = sentences.get(position);

            ViewHolder holder = null;
            // A row is inflated only when no recycled view is given; a recycled row reuses the
            // ViewHolder in its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.eng_chapter_study_item2, null);
                holder = new ViewHolder();
                holder.tv_eng = (TextView) convertView
                        .findViewById(R.id.tv_eng);
                holder.tv_ch = (TextView) convertView
                        .findViewById(R.id.tv_ch);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row text is name_en, then " : ", then text; the translation goes in tv_ch and
            // tv_name stays hidden.
            holder.tv_eng.setText(sentencesBean.name_en + " : " + sentencesBean.text);
            holder.tv_ch.setText(sentencesBean.translation);
            holder.tv_name.setVisibility(View.GONE);

            return convertView;
        }

        public class ViewHolder {
            private TextView tv_eng;
            private TextView tv_ch;
            private TextView tv_name;
        }

    }

}
