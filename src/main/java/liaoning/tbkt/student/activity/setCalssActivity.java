/*
 * Lets a student join a class by entering a teacher's phone number. initView wires the back and
 * confirm buttons and a no-phone link, whose visibility follows the stored joinclass_style.
 * Confirm validates the input, then upDataClass posts it as JSON to the class/byphone endpoint,
 * with the stored session token as a cookie. A response containing "fail" is shown as a toast
 * through the main-thread handler; otherwise the parsed class list is passed to
 * setClassListActivity.
 */
package liaoning.tbkt.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.newBean.ClassListBean;
import liaoning.tbkt.student.bean.newBean.ClassListBean_fail;
import liaoning.tbkt.student.utils.MyToastUtils;
import liaoning.tbkt.student.utils.NetworkStatueUtil;
import liaoning.tbkt.student.view.MarqueeTextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class setCalssActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_btnback;
    private EditText et_setclass;
    private MarqueeTextView top_infotxt;
    private Button bt_confirm;
    private TextView no_Phone;
    private ClassListBean classListBean;
    private ClassListBean_fail classListBean_fail;
    private String phoneNumber;

    private Handler handler =  new Handler();
    private OkHttpClient mHttpClient;

    /**
     * Static, so it is read once when the class is first loaded, and an "api" host stored later in
     * the same process is not picked up. The built-in host is used when no value is stored.
     */
    public static String BASE_URL = PreferencesManager.getInstance().getString("api","https://mapi.school-app.example");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setclass);

        initView();
        initOkHttp();
    }

    public void initOkHttp(){

        mHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    }

    private void initView() {
        no_Phone = (TextView) findViewById(R.id.no_Phone);
        // Only the value 1, which is also the default when nothing is stored, hides the link; any
        // other value shows it.
        int joinclass_style = PreferencesManager.getInstance().getInt("joinclass_style",1);
        if(joinclass_style==1){
            no_Phone.setVisibility(View.GONE);
        }else{
            no_Phone.setVisibility(View.VISIBLE);
        }

        no_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The no-phone link opens SchoolActivity instead of the phone-number path.
                Intent intent = new Intent();
                intent.setClass(setCalssActivity.this,SchoolActivity.class);
                startActivity(intent);
            }
        });

        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_btnback.setOnClickListener(this);

        et_setclass = (EditText) findViewById(R.id.et_setclass);

        bt_confirm = (Button) findViewById(R.id.bt_confirm1);
        bt_confirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm1:
                // The request is sent only when isPhoneNumber accepts the text, and isPhoneNumber
                // shows its own toast otherwise.
                phoneNumber = et_setclass.getText().toString();
                if (isPhoneNumber(phoneNumber)) {
                    try {

                        upDataClass(phoneNumber);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.top_btnback:
                finish();
                break;
        }
    }


    /**
     * 判断老师手机号是否不为空且包含11位数字
     */
    private boolean isPhoneNumber(String phone) {
        Pattern pat;
        Matcher mat;
        boolean find = false;
        String regex = "[\\d]{11}";

        if (!TextUtils.isEmpty(phone)) {
            pat = Pattern.compile(regex);
            mat = pat.matcher(phone);
            // find() accepts any run of 11 digits anywhere in the text. So "abc12345678901" and a
            // 12-digit string both pass, and only text without 11 consecutive digits is rejected.
            find = mat.find();
            if (!find){
                showToastCenter("未找到该教师");
            }
        } else {
            showToastCenter("老师手机号不能为空");

        }
        return find;
    }

    /**
     * Content type for the JSON request body built in upDataClass.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 获取老师手机号，通过手机号去加入班级
     * @param phoneNumber
     * @throws JSONException
     */
    private void upDataClass(String phoneNumber) throws JSONException {

        // Offline, only a toast is shown and no request is made.
        if(!NetworkStatueUtil.isConnectInternet(this)){
            MyToastUtils.toastText(this,"当前网络不可用，请检查网络设置");
        }else{
            //(1)构造请求对象
            String url = BASE_URL + "/class/byphone";

            JSONObject json = new JSONObject();
            // The body is a single-field object, {"phone_number": <entered text>}, sent as its
            // string form.
            json.put("phone_number",phoneNumber);

            RequestBody requestBody = RequestBody.create(JSON, String.valueOf(json));
            String sessionid = PreferencesManager.getInstance().getString("sessionid","");
            // The session token stored by WelcomeActivity's sign-in goes in as the tbkt_token
            // cookie, and it is empty when nothing is stored.
            Request requestPost = new Request.Builder()
                    .addHeader("Cookie", "tbkt_token=" + sessionid)
                    .url(url)
                    .post(requestBody)
                    .build();

            //(2)执行请求操作并拿到响应

            mHttpClient.newCall(requestPost).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Gson gson = new Gson();
                    String result = response.body().string();

                    // Any body containing the substring "fail" anywhere is parsed as
                    // ClassListBean_fail; everything else is parsed as ClassListBean.
                    if (result.contains("fail")) {

                        classListBean_fail = gson.fromJson(result,ClassListBean_fail.class);
                        Log.e("classListBean_fail",classListBean_fail.toString());

                        // Posting to the handler shows the toast on the main thread, and
                        // updateThread reads classListBean_fail, which was assigned just above.
                        handler.post(updateThread);

                    }else {
                        classListBean = gson.fromJson(result,ClassListBean.class);
                        Log.e("classListBean",classListBean.toString());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The class list travels as a Serializable extra under "bean" to
                        // setClassListActivity.
                        bundle.putSerializable("bean", classListBean);
                        intent.putExtras(bundle);

                        intent.setClass(setCalssActivity.this, setClassListActivity.class);
                        startActivity(intent);
                    }
                }
            });

        }
    }
    /**
     * Runs on the main thread through the handler and shows the server message from the last
     * failed response.
     */
    private Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            //更新界面
            Toast.makeText(setCalssActivity.this,classListBean_fail.getMessage(),Toast.LENGTH_SHORT).show();
        }
    };

}
