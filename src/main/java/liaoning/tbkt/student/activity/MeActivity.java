/*
 * Profile page. Each onResume fetches the profile, maps it through DomainObject.getSetData into a
 * SettingManageBean and fills in name, account, school and class. When the class name is null or
 * empty it shows "未加入班级". The buttons open the class setting page, log out through checkOut, or
 * close the page.
 */
package liaoning.tbkt.student.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.api.RequestServer;
import liaoning.tbkt.student.bean.ResultBean;
import liaoning.tbkt.student.bean.SettingManageBean;
import liaoning.tbkt.student.object.DomainObject;
import liaoning.tbkt.student.utils.Constant;

/**
 * 我的（个人中心）页面
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_name, tv_account, tv_school, tv_class, tv_setclass;
    Button bt_checkout;
    ImageView top_btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        initView();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_setclass = (TextView) findViewById(R.id.tv_setclass);
        bt_checkout = (Button) findViewById(R.id.bt_checkout);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        tv_setclass.setOnClickListener(this);
        bt_checkout.setOnClickListener(this);
        top_btnback.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //加入班级后回到本页时重新获取
        getProfile();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setclass:
                jumpToPage(setCalssActivity.class, null, false);
                break;
            case R.id.bt_checkout:
                // checkOut starts login in a cleared task, which also removes this page.
                checkOut();
                break;
            case R.id.top_btnback:
                finish();
                break;
        }
    }

    /**
     * 获取个人信息
     */
    private void getProfile() {
        RequestServer.getResultBean(MeActivity.this, Constant.subManageInterf, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                SettingManageBean settingManageBean = DomainObject.getSetData((ResultBean) object);
                tv_name.setText(settingManageBean.getReal_name());
                tv_account.setText(settingManageBean.getUsername());
                tv_school.setText(settingManageBean.getSchool_name());
                if (TextUtils.isEmpty(settingManageBean.getClass_name())) {
                    tv_class.setText("未加入班级");
                } else {
                    tv_class.setText(settingManageBean.getClass_name());
                }
            }

            @Override
            public void onFail(Object object) {
            }
        }, false, true, false);
    }
}
