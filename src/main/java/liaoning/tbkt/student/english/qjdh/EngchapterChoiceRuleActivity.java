/*
 * Lets the learner pick which role to play before a dialogue starts. The intent supplies the
 * dialogue rules result plus flag and detail_id. Up to four fixed slots show each role's GIF,
 * English name and a selection mark. Tapping a slot stores its index in selected. The go button
 * then marks every sentence as the learner's or not by comparing role ids, and opens
 * EngChapterDialogReadyActivity with the same result object and extras. onResume clears the
 * choice, so returning to this screen requires choosing again.
 */
package liaoning.tbkt.student.english.qjdh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.Serializable;
import java.util.ArrayList;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.english.bean.EngChapterDialogDataBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogRuleBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogRulesResult;
import liaoning.tbkt.student.view.MarqueeTextView;

import org.kymjs.kjframe.KJBitmap;

public class EngchapterChoiceRuleActivity extends BaseActivity implements View.OnClickListener {
    private MarqueeTextView top_infotxt;
    private TextView tv_goShow, tv_title, tv_name1, tv_name2, tv_name3, tv_name4;
    private RelativeLayout lay_1, lay_2, lay_3, lay_4;
    private ImageView iv_select1, iv_select2, iv_select3, iv_select4;
    private ImageView iv_photo1, iv_photo2, iv_photo3, iv_photo4;

    private KJBitmap kjBitmap;
    private EngChapterDialogRulesResult engChapterDialogRulesResult;
    private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans = new ArrayList<>();
    private ArrayList<EngChapterDialogRuleBean> engChapterDialogRuleBeans = new ArrayList<>();
    private int selected = -1;//默认没有选中
    /**
     * Defaults to 2 when the intent lacks it. It is only passed through to the next screen.
     */
    private int flag;
    private String detail_id;

    /**
     * Four parallel lists filled in slot order in initView; index i in each list refers to the
     * same slot, and role i is shown in slot i.
     */
    private ArrayList<RelativeLayout> lays = new ArrayList<>();
    private ArrayList<ImageView> iv_selects = new ArrayList<>();
    private ArrayList<ImageView> iv_photos = new ArrayList<>();
    private ArrayList<TextView> tv_names = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_choice_rule_layout);
        initView();
        initVariable();
    }

    @Override
    protected void onResume() {
        // Clears both the stored index and every visible mark, so an earlier choice cannot be
        // reused without being picked again.
        selected = -1;
        for (int i = 0; i < iv_selects.size(); i++) {
            iv_selects.get(i).setVisibility(View.GONE);
        }
        super.onResume();
    }

    public void initView() {
        tv_goShow = (TextView) findViewById(R.id.tv_goShow);
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        lay_1 = (RelativeLayout) findViewById(R.id.lay_1);
        lay_2 = (RelativeLayout) findViewById(R.id.lay_2);
        lay_3 = (RelativeLayout) findViewById(R.id.lay_3);
        lay_4 = (RelativeLayout) findViewById(R.id.lay_4);

        iv_select1 = (ImageView) findViewById(R.id.iv_select1);
        iv_select2 = (ImageView) findViewById(R.id.iv_select2);
        iv_select3 = (ImageView) findViewById(R.id.iv_select3);
        iv_select4 = (ImageView) findViewById(R.id.iv_select4);

        iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
        iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
        iv_photo3 = (ImageView) findViewById(R.id.iv_photo3);
        iv_photo4 = (ImageView) findViewById(R.id.iv_photo4);

        tv_name1 = (TextView) findViewById(R.id.tv_name1);
        tv_name2 = (TextView) findViewById(R.id.tv_name2);
        tv_name3 = (TextView) findViewById(R.id.tv_name3);
        tv_name4 = (TextView) findViewById(R.id.tv_name4);


        lays.add(lay_1);
        lays.add(lay_2);
        lays.add(lay_3);
        lays.add(lay_4);

        iv_selects.add(iv_select1);
        iv_selects.add(iv_select2);
        iv_selects.add(iv_select3);
        iv_selects.add(iv_select4);

        iv_photos.add(iv_photo1);
        iv_photos.add(iv_photo2);
        iv_photos.add(iv_photo3);
        iv_photos.add(iv_photo4);

        tv_names.add(tv_name1);
        tv_names.add(tv_name2);
        tv_names.add(tv_name3);
        tv_names.add(tv_name4);

        // Only the go button is registered here. The role slots get their listeners in
        // initVariable once the roles are known.
        tv_goShow.setOnClickListener(this);
    }

    public void initVariable() {

        kjBitmap = new KJBitmap();
        // The sentences and roles below are read from this object, and the same object is
        // forwarded unchanged to the next screen.
        engChapterDialogRulesResult = (EngChapterDialogRulesResult) getIntent().getSerializableExtra("engChapterDialogRulesResult");
        flag = getIntent().getIntExtra("flag", 2);
        detail_id = getIntent().getStringExtra("detail_id");

        engChapterDialogDataBeans = engChapterDialogRulesResult.getData().getSentences();
        engChapterDialogRuleBeans = engChapterDialogRulesResult.getData().getRoles();
        top_infotxt.setText(engChapterDialogRulesResult.getData().getTitle() + "情景对话");

        String str = engChapterDialogRulesResult.getData().getTitle();
        if (str.length() > 32) {
            str = str.substring(0, 32) + "...";
        }
        // With 2 roles, slot 3 becomes INVISIBLE (keeping its space) and slot 4 becomes GONE. With
        // 3 roles only slot 4 is GONE, and with 4 roles both stay.
        if (engChapterDialogRuleBeans.size() < 3) {
            lay_3.setVisibility(View.INVISIBLE);
        }
        if (engChapterDialogRuleBeans.size() < 4) {
            lay_4.setVisibility(View.GONE);
        }

        for (int i = 0; i < engChapterDialogRuleBeans.size(); i++) {
            // The tag holds the role index that the click listener reads back.
            lays.get(i).setTag(i);
            Glide.with(this)
                    .load(engChapterDialogRuleBeans.get(i).getGif_1())
                    .into(new GlideDrawableImageViewTarget(iv_photos.get(i),1));
            Log.e("qjdh", "engChapterDialogRuleBeans.get(i).getGif_2():" + engChapterDialogRuleBeans.get(i).getGif_1());
            tv_names.get(i).setText(engChapterDialogRuleBeans.get(i).getName_en());
            lays.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping slot 2 stores 1, shows iv_select2 and hides the marks of
                    // the other role slots. Only indices below the role count are touched.
                    selected = (int) v.getTag();
                    for (int j = 0; j < engChapterDialogRuleBeans.size(); j++) {
                        if ((int) v.getTag() == j) {
                            iv_selects.get(j).setVisibility(View.VISIBLE);
                        } else {
                            iv_selects.get(j).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves this screen.
            case R.id.top_btnback:

                finish();
                break;
            case R.id.tv_goShow:

                // selected stays -1 until a slot is tapped, so starting without a role only shows
                // a prompt.
                if (selected == -1) {
                    showToastCenter("请选择你的角色");
                    return;
                }

                // Example: if the chosen role's id is "5", every sentence whose role_id equals "5"
                // gets isMe true and all others false. EngChapterGoListenerFragment uses isMe to
                // choose the right- or left-hand row.
                for (int i = 0; i < engChapterDialogDataBeans.size(); i++) {
                    if (engChapterDialogDataBeans.get(i).getRole_id().equals(engChapterDialogRuleBeans.get(selected).getId())) {
                        engChapterDialogDataBeans.get(i).setIsMe(true);
                    } else {
                        engChapterDialogDataBeans.get(i).setIsMe(false);
                    }
                }

                Intent intent = new Intent(this, EngChapterDialogReadyActivity.class);
                // The result object is cast to Serializable for the extra, and flag and detail_id
                // are forwarded as received.
                intent.putExtra("engChapterDialogRulesResult", (Serializable) engChapterDialogRulesResult);
                intent.putExtra("flag", flag);
                intent.putExtra("detail_id", detail_id);
                Log.e("222",flag+"");
                startActivity(intent);

                break;
        }

    }
}
