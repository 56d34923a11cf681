/*
 * Shows a short countdown screen and then forwards to the word reading or word writing exercise.
 * receiveBundle runs before initView and supplies the word data, a mode string and a flag.
 * initView starts a handler chain that changes the digit image after one second and again after
 * two; at three seconds it opens the reading screen when the mode is "read" and the writing screen
 * otherwise, passes on the word data and flag, and closes itself. Leaving early through back, the
 * back button or destruction clears the pending messages, so the jump does not happen.
 */
package liaoning.tbkt.student.english.word;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.BaseActivity;
import liaoning.tbkt.student.bean.newBean.EngWordDataResult;
import liaoning.tbkt.student.view.MarqueeTextView;

/**
 * 启动页面
 */

public class EngLoadingActivity_having_new extends BaseActivity {
    private EngWordDataResult engWordDataResult;
    private ImageView top_btnback;
    private MarqueeTextView top_infotxt;
    private ImageView shuzi;
    private TextView text1;
    private Intent intent;
    /**
     * Message codes for the three countdown steps; each is sent one second after the one before.
     */
    private final static int GO_TOW = 1000;
    private final static int GO_TREE = 2000;
    private final static int OK = 3000;
    private String classStr = "";
    /**
     * Passed unchanged to the next screen; stays 0 when the extra is absent.
     */
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_load_layout_new);
        receiveBundle();
        initView();
    }

    private void initView() {
        intent = new Intent();
        text1 = (TextView) findViewById(R.id.wenzi);
        top_infotxt = (MarqueeTextView) findViewById(R.id.top_infotxt);
        shuzi = (ImageView) findViewById(R.id.shuzi);
        // Needs engWordDataResult from the "bean" extra, so receiveBundle must already have run.
        if (classStr.equals("read")) {
            top_infotxt.setText(engWordDataResult.getTitle());
        } else {
            top_infotxt.setText(engWordDataResult.getTitle());
        }
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing every pending message stops the countdown, so the next screen is not
                // opened after the user has left.
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });
        handler.sendEmptyMessageDelayed(GO_TOW, 1000);
    }

    /***
     * 跳转handler
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_TOW: {
                    shuzi.setBackgroundResource(R.mipmap.tow);
                    handler.sendEmptyMessageDelayed(GO_TREE, 1000);
                    break;

                }
                case GO_TREE: {
                    shuzi.setBackgroundResource(R.mipmap.one);
                    handler.sendEmptyMessageDelayed(OK, 1000);

                    break;
                }

                // Any mode other than "read", including the empty default, opens the writing
                // screen.
                case OK: {
                    if (classStr.equals("read")) {
                        intent.setClass(EngLoadingActivity_having_new.this, EngWordReadActivity_having.class);

                    } else {
                        intent.setClass(EngLoadingActivity_having_new.this, EngWordWriteActivity_having.class);

                    }
                    intent.putExtra("flag", flag);
                    Log.e("开始3FF", "" + flag);
                    intent.putExtra("bean", engWordDataResult);
                    startActivity(intent);
                    // Finishing here keeps the countdown from showing again when the user backs
                    // out of the exercise.
                    finish();
                    break;
                }
            }
        }
    };

    /***
     * 传入接收参数
     *
     */
    private void receiveBundle() {
        // Each extra is optional; a missing one leaves its default of null data, an empty mode or
        // flag 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bean")) {
                engWordDataResult = (EngWordDataResult) bundle.getSerializable("bean");
            }
            if (bundle.containsKey("classStr")) {
                classStr = bundle.getString("classStr");
            }
            if (bundle.containsKey("flag")) {
                flag = bundle.getInt("flag");
            }
        }
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
