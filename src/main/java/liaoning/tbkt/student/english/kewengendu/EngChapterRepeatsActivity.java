/*
 * Hosts the lesson read-along screen and switches its content area between two fragments:
 * EngSentenceRepeatFragment for sentence-by-sentence reading and EngAllTextRepeatFragment for
 * whole-text reading. The chapter and its sentence list arrive in the launching Intent under
 * "chapterBean", and the int extra "flag" (default 2) is kept in the static workFlag, which
 * decides the button captions. The static fields aty, workFlag and the public sentence list let
 * other code reach this activity's state while it is alive. Each switch and each result code 1
 * from request 1 resets the per-sentence playback and scoring fields.
 */
package liaoning.tbkt.student.english.kewengendu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.bean.newBean.EngChapterDetailResult2;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 课文跟读
 */
public class EngChapterRepeatsActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Public so the hosted fragments can read it; it is filled only in initVariable from the
     * Intent.
     */
    public EngChapterDetailResult2 engChapterDetailResult;
    /**
     * Replaced in initVariable by the chapter's own sentence list, so the resets below change the
     * same objects the fragments show.
     */
    public ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> engChapterDataBeans = new ArrayList<>();
    private MarqueeTextView top_infotxt;
    /**
     * Starts true because initVariable calls changeFragment once, which flips it to false, so the
     * screen opens in sentence mode.
     */
    private boolean isAllRepeat = true;
    private TextView tv_change;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this instance exists.
     */
    public static EngChapterRepeatsActivity aty = null;
    public static int workFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置屏幕长亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.eng_chapter_repeats_layout);
        aty = this;
        initView();
        initVariable();
        // Must run after initVariable, because before that the list is the empty placeholder and
        // the loop would reset nothing.
        clearData();
    }

    public void initView() {
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        tv_change = (TextView) findViewById(R.id.bt_confirm);
        tv_change.setVisibility(View.VISIBLE);
        tv_change.setText("全文跟读");
        tv_change.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.showError(getClass(), "在这里");
        switch (requestCode) {
            case 1:
                // Only resultCode 1 wipes the recorded sentence state; any other result leaves it
                // as it was.
                if (resultCode == 1) {
                    clearData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //将数据清除
    private void clearData() {
        // Blanks every playback flag, recording path, score and bad-word list on each sentence, so
        // the next pass starts with no earlier results.
        for (int i = 0; i < engChapterDataBeans.size(); i++) {
            EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean = engChapterDataBeans.get(i);
            engChapterDataBean.setAllPlayed(false);
            engChapterDataBean.setIsPlaying(false);
            engChapterDataBean.setAllTextBadList(new ArrayList<>());
            engChapterDataBean.setAllTextChivoxUrl("");
            engChapterDataBean.setAllTextMySound("");
            engChapterDataBean.setAllTextStar("");
            engChapterDataBean.setBadList(new ArrayList<>());
            engChapterDataBean.setFullTextMark("");
            engChapterDataBean.setPlayTime(0);
            engChapterDataBean.setPause(false);
            engChapterDataBean.setTextMark("");
        }
    }

    public void initVariable() {
        // With no "flag" extra the value is 2; only 1 and 2 get captions here, and any other value
        // keeps "全文跟读" from initView.
        workFlag = getIntent().getIntExtra("flag", 2);
        if (workFlag == 1) {
            tv_change.setText("跳过预览");
        } else if (workFlag == 2) {
            tv_change.setText("全文跟读");
        }
        engChapterDetailResult = (EngChapterDetailResult2) this.getIntent().getSerializableExtra(
                "chapterBean");
        // The cast assumes getSentences returns an ArrayList; a list of any other type throws
        // ClassCastException here.
        engChapterDataBeans = (ArrayList<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean>) engChapterDetailResult.getData().getLesson().getSentences();
        LogUtil.showError(getClass(), "长度=" + engChapterDataBeans.size());
        top_infotxt.setText(engChapterDetailResult.getData().getLesson().getChapter().getName());

        String temp = engChapterDetailResult.getData().getLesson().getChapter().getName();
        int screen = DensityUtils.getScreenW(this);
        int len = 0;
        if (screen >= 1080) {
            len = 20;
        } else if (screen >= 480) {
            len = 12;
        }
        if (temp.length() > len) {
            temp = temp.substring(0, len) + "...";
        }
        // The first call shows the sentence fragment, since isAllRepeat goes from true to false.
        changeFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.bt_confirm:
                changeFragment();
                break;
        }
    }

    // 全文跟读和逐句跟读的碎片切换
    public void changeFragment() {
        // Clears the playing and finished flags on every sentence so the new fragment does not
        // start with an item marked as playing.
        for (int i = 0; i < engChapterDataBeans.size(); i++) {
            engChapterDataBeans.get(i).setIsPlaying(false);
            engChapterDataBeans.get(i).setAllPlayed(false);
        }

        isAllRepeat = !isAllRepeat;
        if (mFM == null) {
            mFM = getSupportFragmentManager();
        }
        FragmentTransaction ft = mFM.beginTransaction();
        Fragment f;
        if (isAllRepeat) {
            f = new EngAllTextRepeatFragment();
            // In flag-1 mode the button is hidden once whole-text mode shows, so that mode cannot
            // be left through this button.
            if (workFlag == 1) {
                tv_change.setVisibility(View.GONE);
            } else {
                tv_change.setText("逐句跟读");
            }
        } else {
            f = new EngSentenceRepeatFragment();
            if (workFlag == 1) {
                tv_change.setText("跳过预览");
            } else {
                tv_change.setText("全文跟读");
            }
        }
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once the
        // activity state has been saved, and any change lost that way is not restored.
        ft.replace(R.id.fragment_repeat, f).commitAllowingStateLoss();
    }

    /**
     * Obtained lazily on the first changeFragment call and reused afterwards.
     */
    private FragmentManager mFM = null;

    @Override
    protected void onDestroy() {
        aty = null;
        super.onDestroy();
    }
}
