/*
 * Registers a student: the user picks a province and a school stage, enters a name and phone
 * number, requests an SMS code and submits everything as a JSON body through RequestServer. The
 * province is selected through a dialog built from a server list, and the stage through a local
 * dialog. Each picker writes its choice into a TextView. Requesting a code starts a Handler-driven
 * countdown that locks the phone field and the code button until it runs out. The stored
 * "platformId" preference acts as the chosen province: 0 means none, and onDestroy puts it back to
 * 0.
 */
package liaoning.tbkt.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.api.RequestServer;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.application.ResultCode;
import liaoning.tbkt.student.bean.ResultBean;
import liaoning.tbkt.student.bean.newBean.ProvinceBean;
import liaoning.tbkt.student.bean.newBean.RegisterResultBean;
import liaoning.tbkt.student.util.ChooseCityInterface;
import liaoning.tbkt.student.util.ChooseGradeUtil;
import liaoning.tbkt.student.util.ChooseProvinceUtil;
import liaoning.tbkt.student.utils.Constant;
import liaoning.tbkt.student.utils.MyToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册新页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_province, ll_grade;
    TextView tv_province, tv_grade, tv_name;
    Button reGetPassBtn, putInfoBtn;
    EditText add_count, add_pass;
    ImageView top_btnback;

    /**
     * Seconds left before another code can be requested; it is back at 60 whenever no countdown is
     * running.
     */
    private int mimute = 60;//倒计时时间
    /**
     * Each run posts one UPDATE message, so every countdown step goes through the handler below.
     */
    private Runnable runnable = new Runnable()//让mimute按秒自减
    {

        public void run() {

            handler.sendEmptyMessage(ResultCode.UPDATE);
        }
    };

    /**
     * Created while the activity is constructed, so it runs on the main thread and may touch the
     * views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ResultCode.UPDATE:
                    // The first message after a successful code request lowers 60 to 59 and shows
                    // "59秒后重新获取" at once. Each later tick arrives one second after the previous
                    // one. At the 60th message the count hits 0, so the button comes back about 59
                    // seconds after the code was sent.
                    mimute--;
                    if (mimute <= 0) {
                        handler.removeCallbacks(runnable);
                        // Resetting here lets the next request start again from a full 60.
                        mimute = 60;
                        reGetPassBtn.setEnabled(true);
                        reGetPassBtn.setText("获取验证码");
                        add_count.setEnabled(true);
                        reGetPassBtn.setTextColor(getResources().getColor(R.color.text_color));
                        reGetPassBtn.setBackgroundResource(R.drawable.shape_button_normal);
                    } else {
                        reGetPassBtn.setEnabled(false);
                        reGetPassBtn.setBackgroundResource(R.drawable.shape_button_press);
                        reGetPassBtn.setText(mimute + "秒后重新获取");
                        reGetPassBtn.setTextColor(getResources().getColor(R.color.white));
                        // Reschedules itself; the chain only stops when the count reaches 0 or
                        // onDestroy clears the handler.
                        handler.postDelayed(runnable, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        initView();
    }

    private void initView() {
        ll_province = (LinearLayout) findViewById(R.id.ll_province);
        ll_grade = (LinearLayout) findViewById(R.id.ll_grade);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_name = (TextView) findViewById(R.id.tv_name);
        reGetPassBtn = (Button) findViewById(R.id.reGetPassBtn);
        putInfoBtn = (Button) findViewById(R.id.putInfoBtn);
        add_count = (EditText) findViewById(R.id.add_count);
        add_pass = (EditText) findViewById(R.id.add_pass);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        reGetPassBtn.setOnClickListener(this);
        putInfoBtn.setOnClickListener(this);
        ll_province.setOnClickListener(this);
        ll_grade.setOnClickListener(this);
        top_btnback.setOnClickListener(this);
    }

    /**
     * 隐藏输入法
     */
    private void hintKbTwo() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Only hides the keyboard when a focused view with a window token exists, so calling it
        // with nothing focused does nothing.
        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {

            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_grade:
                // The keyboard is closed before a picker dialog opens so the dialog is not partly
                // covered.
                hintKbTwo();
                showGrade();
                break;
            case R.id.ll_province:
                hintKbTwo();
                showProvince();
                break;
            case R.id.putInfoBtn:
                //提交前获取省份id
                userRegister();
                break;
            case R.id.reGetPassBtn:
                // Only the phone number is checked before the code request; the stored province id
                // is sent as it is.
                if (TextUtils.isEmpty(add_count.getText().toString().trim())) {
                    MyToastUtils.toastText(RegisterActivity.this, "手机号不能为空");
                } else {
                    getPassHttpData(add_count.getText().toString().trim());
                }
                break;
            case R.id.top_btnback:
                finish();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one toast per
     * tap. The request is only built once every check passes.
     */
    private void userRegister() {
        // 0 is the default, so a missing preference is read as "no province chosen".
        int platformId = PreferencesManager.getInstance().getInt("platformId", 0);
        String userName = tv_name.getText().toString().trim();
        String phoneNum = add_count.getText().toString().trim();
        String yanzhengNum = add_pass.getText().toString().trim();
        int dept_type;
        // Any text other than "小学" maps to 2. The placeholder "选择你的学段" would also give 2, but the
        // check below rejects it before the value is used.
        if (tv_grade.getText().toString().trim().equals("小学")) {
            dept_type = 1;//小学
        } else {
            dept_type = 2;//初中
        }
        if (platformId == 0) {
            MyToastUtils.toastText(RegisterActivity.this, "请选择你的省份");
        } else if (("选择你的学段").equals(tv_grade.getText().toString())) {
            MyToastUtils.toastText(RegisterActivity.this, "请选择你的学段");
        } else if (("").equals(userName)) {
            MyToastUtils.toastText(RegisterActivity.this, "姓名不能为空");
        } else if ((userName.length() > 5) || (userName.length() < 2)) {
            MyToastUtils.toastText(RegisterActivity.this, "姓名长度为2-5个汉字");
        } else if (("").equals(phoneNum)) {
            MyToastUtils.toastText(RegisterActivity.this, "手机号不能为空");
        } else if (("").equals(yanzhengNum)) {
            MyToastUtils.toastText(RegisterActivity.this, "验证码不能为空");
        } else {
            //请求网络 （省份id,姓名，手机号，学段，验证码）注册
            JSONObject jsonObject = new JSONObject();
            try {
                // user_type and subject_id are fixed values. The other fields come from the form
                // and the stored province id.
                jsonObject.put("platform_id", platformId);
                jsonObject.put("user_type", 1);
                jsonObject.put("phone_number", phoneNum);
                jsonObject.put("name", userName);
                jsonObject.put("subject_id", "0");
                jsonObject.put("dept_type", dept_type);
                jsonObject.put("code", yanzhengNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestServer.getRegister(RegisterActivity.this, Constant.registerInterf, jsonObject.toString(), new RequestServer.Callback() {
                @Override
                public void onSuccess(Object object) {
                    // The callback's Object is cast to the bean type returned for this endpoint.
                    // The bean is then passed on whole, as a Serializable extra under the key
                    // "bean".
                    RegisterResultBean resultBean = (RegisterResultBean) object;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", resultBean);
                    intent.putExtras(bundle);
                    intent.setClass(RegisterActivity.this, RegisteSuccessActivity.class);
                    startActivity(intent);
                    // Finishing removes the form from the back stack, so pressing back on the
                    // success page does not return to it.
                    finish();
                }

                @Override
                public void onFail(Object object) {
                }
            }, true, true, true);
        }
    }

    /**
     * 根据手机号 获取验证码
     *
     * @param phoneNum
     */
    public void getPassHttpData(String phoneNum) {
        // Chooses the SMS endpoint for RequestServer.getResultBean through the httpurl field.
        httpurl = Constant.getAccountSMSpass;
        int platformId = PreferencesManager.getInstance().getInt("platformId", 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", phoneNum);
            jsonObject.put("platform_id", platformId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestServer.getResultBean(RegisterActivity.this, httpurl, jsonObject.toString(), new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                ResultBean resultBean = (ResultBean) object;
                // The countdown starts only on the literal response "ok". Any other response
                // leaves the button and the phone field usable.
                if (("ok").equals(resultBean.getResponse())) {
                    handler.sendEmptyMessage(ResultCode.UPDATE);
                    // Locking the number ties the code to the phone it was sent to. The field is
                    // unlocked again when the countdown ends.
                    add_count.setEnabled(false);
                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, true, true, true);
    }

   //显示省份
    private void showProvince() {
        //获得省份列表
        RequestServer.getProvince(RegisterActivity.this, Constant.getProvinceInterf, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                ProvinceBean provinceBean = (ProvinceBean) object;
                List<ProvinceBean.DataBean> data = provinceBean.getData();
                // An empty list opens no dialog, so the tap has no visible effect.
                if (data.size() != 0) {
                    ChooseProvinceUtil chooseProvinceUtil = new ChooseProvinceUtil();
                    chooseProvinceUtil.createDialog(RegisterActivity.this, ll_province, data, new ChooseCityInterface() {
                        @Override
                        public void sure(String[] newCityArray) {
                            // Only the first element of the returned array is shown as the
                            // province name.
                            tv_province.setText(newCityArray[0]);
                        }
                    });
                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, true, true, false);
    }

    //显示学段
    private void showGrade() {
        // A new dialog helper is built on every tap, anchored to the grade row.
        ChooseGradeUtil chooseGradeUtil = new ChooseGradeUtil();
        chooseGradeUtil.createDialog(RegisterActivity.this, ll_grade, new ChooseCityInterface() {
            @Override
            public void sure(String[] newCityArray) {
                tv_grade.setText(newCityArray[0]);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the countdown does not update views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Clears the chosen province so that a later visit to this screen begins with no province
        // selected.
        PreferencesManager.getInstance().putInt("platformId", 0);
    }
}
