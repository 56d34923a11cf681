/*
 * Plays a dialogue's sentences one after another and shows them as a chat list in which the row
 * being played fades in and shows a playing animation. The dialogue data comes from the hosting
 * EngChapterDialogActivity through its static aty field. playPos is the shared cursor. startPlay
 * advances it and loads that sentence's audio. The player's prepared listener starts playback and
 * refreshes the list, and its completion listener calls startPlay again, so the sentences chain on
 * their own. When the cursor passes the last sentence, the host activity is told through
 * onArticleSelected(0). onPause steps the cursor back so that onResume replays the sentence that
 * was cut off.
 */
package liaoning.tbkt.student.english.qjdh;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.ArrayList;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.english.bean.EngChapterDialogDataBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogRulesResult;
import liaoning.tbkt.student.english.utils.Player;

import org.kymjs.kjframe.KJBitmap;

import pl.droidsonroids.gif.GifImageView;

public class EngChapterGoListenerFragment extends BaseFragment {

    private View v;
    private Player player;
    /**
     * Starts at -1 because startPlay increments before reading it, so the first call plays index
     * 0. A value equal to the sentence count means the whole dialogue has finished.
     */
    private int playPos = -1;
    private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans;
    private EngChapterDialogDataBean engChapterDialogDataBean;
    private ListView listview_dialog;
    private KJBitmap kjBitmap;
    private EngChapterDialogActivity aty;
    private DialogApapter dialogApapter;
    private EngChapterDialogRulesResult engChapterDialogRulesResult;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.eng_chapter_go_listener_layout, container, false);
        initView();
        initVariable();
        return v;
    }

    private void initView() {
        listview_dialog = (ListView) v.findViewById(R.id.listview_dialog);
    }

    private void initVariable() {
        kjBitmap = new KJBitmap();
        // Relies on EngChapterDialogActivity having set its static aty and its rules result before
        // this view is created; otherwise the calls below fail on null.
        aty = EngChapterDialogActivity.aty;
        initPlayer();
        engChapterDialogRulesResult = aty.engChapterDialogRulesResult;
        engChapterDialogDataBeans = engChapterDialogRulesResult.getData().getSentences();
        String temp = engChapterDialogRulesResult.getData().getTitle();
        if (temp.length() > 32) {
            temp = temp.substring(0, 32) + "...";
        }
        dialogApapter = new DialogApapter();
        listview_dialog.setAdapter(dialogApapter);
    }

    @Override
    public void onResume() {
        // Example with 3 sentences: pausing while sentence 1 plays sets playPos to 0, and this
        // call raises it back to 1 and replays sentence 1. After the end, playPos is 3, so nothing
        // replays.
        if (playPos < engChapterDialogDataBeans.size()) {//播放完毕后不再重播
            startPlay();
        }
        super.onResume();
    }

    /**
     * Set in onAttach and used only when the last sentence has finished.
     */
    OnHeadlineSelectedListener mCallback;

    // Container Activity must implement this interface
    public interface OnHeadlineSelectedListener {
        public void onArticleSelected(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    private void startPlay() {

        // Increment first, then test for the end. With 4 sentences, the call after index 3
        // completes sees 4, stops, and reports completion instead of reading past the list.
        playPos++;
        if (playPos == engChapterDialogDataBeans.size()) {
            Log.e("情景", "播放完毕");
            dialogApapter.notifyDataSetChanged();
            player.stop();
            mCallback.onArticleSelected(0);
            return;
        }

        // Scrolls one row when the row about to play is at or below the last visible row. Example:
        // first visible 2 with 4 children, playPos 5: 2+4=6 <= 6, so the selection moves to 3. A
        // child count of 0 means the list has not been laid out yet, so it is skipped.
        if (listview_dialog.getChildCount() != 0 && listview_dialog.getFirstVisiblePosition() + listview_dialog.getChildCount() <= playPos + 1) {
            listview_dialog.setSelection(listview_dialog.getFirstVisiblePosition() + 1);
        }
        engChapterDialogDataBean = engChapterDialogDataBeans.get(playPos);

        // Playback and the list refresh happen in the prepared listener set in initPlayer, not
        // here.
        player.setUrl(engChapterDialogDataBean.getAudio());
        player.play();

    }

    public void initPlayer() {

        player = new Player();

        // Each finished sentence calls startPlay, which moves on to the next one or ends the
        // dialogue.
        player.mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        startPlay();
                    }
                });

        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.mediaPlayer.start();
                // The refresh lets getView compare rows against the new playPos, so the current
                // row fades in and shows its playing gif.
                dialogApapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onPause() {
        // Only while unfinished: the step back is undone by the increment in startPlay on resume.
        if (playPos < engChapterDialogDataBeans.size()) {
            playPos--;
        }
        player.stop();
        super.onPause();

    }

    @Override
    public void onDestroy() {
        player.stop();
        super.onDestroy();
    }

    class DialogApapter extends BaseAdapter {

        @Override
        public int getCount() {
            return engChapterDialogDataBeans == null ? 0 : engChapterDialogDataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return engChapterDialogDataBeans == null ? null : engChapterDialogDataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EngChapterDialogDataBean engChapterDialogDataBean = engChapterDialogDataBeans.get(position);
            // A new row is inflated on every call and convertView is ignored. isMe picks the
            // right-hand layout for the learner's role and the left-hand layout for the other
            // roles.
            if (engChapterDialogDataBean.isMe()) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.eng_chapter_go_listener_r_item, null);
            } else {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.eng_chapter_go_listener_l_item, null);
            }
            // Played rows are fully opaque and the current row animates from 0 to 1 over 600 ms.
            // Rows not yet played keep the layout's own alpha.
            if (playPos > position) {
                convertView.setAlpha(1.0f);
            } else if (playPos == position) {
                ObjectAnimator.ofFloat(convertView, "alpha", 0f, 1f).setDuration(600).start();
            }
            ImageView iv_myPhoto = (ImageView) convertView.findViewById(R.id.iv_myPhoto);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            GifImageView iv_play = (GifImageView) convertView.findViewById(R.id.iv_play);
            if (position == playPos) {
                iv_play.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so rows do not shift when playback moves on.
                iv_play.setVisibility(View.INVISIBLE);
            }
            // The second argument is Glide's maximum loop count, so the avatar GIF runs once.
            Glide.with(getActivity())
                    .load(engChapterDialogDataBean.getGif_2())
                    .into(new GlideDrawableImageViewTarget(iv_myPhoto,1));

            tv_content.setText(engChapterDialogDataBean.getAudio_text());
            return convertView;
        }
    }


}
