/*
 * Turns an authorization result from the school-messaging SDK into a stored session token, then
 * opens the welcome screen. onCreate and onNewIntent both pass the current intent to the SDK,
 * which calls back onRes on this activity. onRes reads the uid from the response JSON and sends it
 * to a user-info endpoint. The HTTP reply arrives on an OkHttp background thread, so every toast
 * is posted back to the UI thread.
 */
package renvavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.aspirecn.xiaoxuntong.sdk.Base;
import com.aspirecn.xiaoxuntong.sdk.BaseResp;
import com.aspirecn.xiaoxuntong.sdk.IXXTAPI;
import com.aspirecn.xiaoxuntong.sdk.IXXTHandleCallback;
import com.aspirecn.xiaoxuntong.sdk.RENVAVELFactory;
import com.aspirecn.xiaoxuntong.sdk.RenvaVelProtocol;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import liaoning.tbkt.student.activity.WelcomeActivity;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.utils.MyToastUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class XXTEntryActivity extends Activity implements IXXTHandleCallback{
    private IXXTAPI xxtApi;
    private OkHttpClient mHttpClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("syw", "onCreate:"  );
        // onNewIntent reuses this instance, so it must be created here first.
        xxtApi = RENVAVELFactory.createRENVAVEL(this, "ln", "Teacher");
        xxtApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest launch rather
        // than the original one.
        setIntent(intent);
        xxtApi.handleIntent(intent, this);
    }

    @Override
    public void onRes(BaseResp resp) {
        // Only authorization responses are acted on; responses of any other type are ignored.
        if (Base.RenvaVelRequestType.AHTHORIZE.value == resp.getType()) {
            RenvaVelProtocol.XXTResp xxtResp = (RenvaVelProtocol.XXTResp)resp;
            Log.e("syw", "xxtResp:"+xxtResp.responseString );
            try {
                JSONObject jsonObject = new JSONObject(xxtResp.responseString);
                // optString does not throw when uid is absent, so the request is still sent even
                // if the field is missing.
                String uid=jsonObject.optString("uid");
                getToken(uid);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

    }

    private void initOkHttp() {
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .build();
    }

    private void getToken(String uid) {
        // A new client with 10-second connect and read timeouts is built on every call.
        initOkHttp();
        // A stored "other_login_url" preference overrides the built-in default base URL.
        String urls= PreferencesManager.getInstance().getString("other_login_url", "https://user.school-app.example/third/ln/getUserinfo");

        // For example, a uid of 42 is appended as "?userid=42" to the base URL.
        String url=urls+"?userid="+uid;
        Log.e("syw", "url:"+url );
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // enqueue callbacks run off the main thread, so the toast is posted to the UI
                // thread.
                XXTEntryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On network failure the activity stays open and nothing is stored.
                        MyToastUtils.toastText(XXTEntryActivity.this, "网络不可用，请检查网络设置。");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body().string());
                    //登录失败处理
                    String error = jsonObject.optString("error");
                    // A non-empty error field is shown to the user, and the method returns early
                    // without storing a token or navigating.
                    if(!"".equals(error)){
                        XXTEntryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToastUtils.toastText(XXTEntryActivity.this,error);
                            }
                        });

                        return;
                    }
                    // getJSONObject throws when "data" is absent; the catch below swallows that,
                    // so navigation still happens without a token.
                    String tbkt_token = jsonObject.getJSONObject("data").optString("tbkt_token");
                    Log.e("syw", "访问接口获取的token" );
                    PreferencesManager.getInstance().putString("sessionid", tbkt_token);
                    PreferencesManager.getInstance().putString("isExist","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after either a stored token or a JSON parse failure; finish removes this
                // entry screen from the back stack.
                Intent intent = new Intent(XXTEntryActivity.this, WelcomeActivity.class);
                XXTEntryActivity.this.startActivity(intent);
                XXTEntryActivity.this.finish();
            }
        });

    }
}
