/*
 * Shows the username and password from the RegisterResultBean passed as "bean". The login button
 * returns to LoginActivity and the back icon just closes the page.
 */
package liaoning.tbkt.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.bean.newBean.RegisterResultBean;

/**
 * 注册成功页面（RegisterActivity 传入 bundle "bean" = RegisterResultBean）
 */
public class RegisteSuccessActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_account, tv_password;
    Button bt_login;
    ImageView top_btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe_success);
        initView();
    }

    private void initView() {
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_password = (TextView) findViewById(R.id.tv_password);
        bt_login = (Button) findViewById(R.id.bt_login);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        bt_login.setOnClickListener(this);
        top_btnback.setOnClickListener(this);
        RegisterResultBean resultBean = (RegisterResultBean) getIntent().getSerializableExtra("bean");
        // Guards against a missing extra or an empty data part. In that case the views keep their
        // layout text.
        if (resultBean != null && resultBean.getData() != null) {
            tv_account.setText(resultBean.getData().getUsername());
            tv_password.setText(resultBean.getData().getPassword());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                //回到登录页
                Intent intent = new Intent();
                intent.setClass(RegisteSuccessActivity.this, LoginActivity.class);
                // If LoginActivity is already in the task, every page above it, such as the
                // registration pages, is finished, so Back from login does not return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.top_btnback:
                finish();
                break;
        }
    }
}
