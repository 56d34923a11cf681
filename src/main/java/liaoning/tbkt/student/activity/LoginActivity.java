/*
 * Login screen. It checks that the trimmed account and password are non-empty and posts them as
 * JSON to the login endpoint. On success it stores the token as "sessionid", the user id and
 * isExist "1", then opens MainActivity2 and closes itself. The register link opens
 * RegisterActivity above this page.
 */
package liaoning.tbkt.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.api.RequestServer;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.ResultBean;
import liaoning.tbkt.student.utils.Constant;
import liaoning.tbkt.student.utils.MyToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText et_account, et_password;
    Button bt_login;
    TextView tv_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        bt_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                userLogin();
                break;
            case R.id.tv_register:
                jumpToPage(RegisterActivity.class, null, false);
                break;
        }
    }

    private void userLogin() {
        // Trimming first makes an input of only spaces count as empty. The account is checked
        // before the password, so only one toast shows.
        String account = et_account.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (("").equals(account)) {
            MyToastUtils.toastText(LoginActivity.this, "账号不能为空");
        } else if (("").equals(password)) {
            MyToastUtils.toastText(LoginActivity.this, "密码不能为空");
        } else {
            //请求网络 （账号，密码）登录
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", account);
                jsonObject.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestServer.getResultBean(LoginActivity.this, Constant.loginInterf, jsonObject.toString(), new RequestServer.Callback() {
                @Override
                public void onSuccess(Object object) {
                    ResultBean resultBean = (ResultBean) object;
                    try {
                        JSONObject data = new JSONObject(resultBean.getData());
                        // optString yields an empty string for a missing key, so a reply without
                        // tbkt_token still leads on with an empty session stored.
                        PreferencesManager.getInstance().putString("sessionid", data.optString("tbkt_token"));
                        PreferencesManager.getInstance().putString("user_id", data.optString("user_id"));
                        PreferencesManager.getInstance().putString("isExist", "1");
                        // Passing true finishes the login page, so Back from the main page does
                        // not return here.
                        jumpToPage(MainActivity2.class, null, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Failure is ignored here. The page stays open with the typed input for another
                // try.
                @Override
                public void onFail(Object object) {
                }
            }, true, true, true);
        }
    }
}
