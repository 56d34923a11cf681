/*
 * Splash screen that fetches the app's remote configuration, stores it in preferences and then
 * decides which screen opens next. onCreate builds the config URL, creates the shared OkHttp
 * client, starts a background copy of a bundled asset file and, if online, calls getUrlData. The
 * config response supplies host URLs and a platform dictionary. If the launching intent carries a
 * uid, a three-step token chain runs: switchToken1, then switchToken2 with timed retries, then
 * switchToken3. Without a uid, the page switches after two seconds. The client, uid, platform and
 * hashMap are shared by these callbacks, and getUrlData fills them before it starts the chain.
 */
package liaoning.tbkt.student.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.UrlGetBean;
import liaoning.tbkt.student.utils.MyToastUtils;
import liaoning.tbkt.student.utils.NetworkStatueUtil;
import liaoning.tbkt.student.utils.Tools;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    private String systemInfoUrl = "";
    private OkHttpClient mHttpClient;
    private String uid = "";
    private String platform = "";
    /**
     * Counts switchToken2 responses for its retry limit and is reset to 0 on a successful
     * response.
     */
    public int token2Num = 0;
    /**
     * The Timer that runs the two-second switchToken2 retries; it is cancelled and set to null on
     * success or at the limit, so a later failure builds a fresh one.
     */
    public Timer timer;
    /**
     * Built during construction on the main thread, so the delayed jumpToPage posted to it runs on
     * that thread.
     */
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // Cleared here and set back to true in onPause; the flag is static, so every BaseActivity
        // sees the same value.
        BaseActivity.isNeedCheck = false;

        // The user_id query value falls back to "0" when no user_id is stored yet.
        systemInfoUrl = "https://appconfig.school-app.example/system/info?flag=1&code=210000"+"&platform=4"+"&version="+Tools.getAppVersion(this)+"&user_id="+PreferencesManager.getInstance().getString("user_id","0");

        Log.e("syw","url："+systemInfoUrl);
        Log.e("cyw","url："+systemInfoUrl);

        // The client must exist before getUrlData below. The asset copy runs on its own thread,
        // and nothing here waits for it to finish.
        initOkHttp();
        copyDataToLocal("tbkt.cer");

        //网络连接就绪，才能够进行网络数据的请求；否则提示网络不可用
        if (NetworkStatueUtil.isConnectInternet(this)) {
            getUrlData(systemInfoUrl);
        } else {
            // Offline, only this toast appears; no request is made and the activity stays open
            // with no navigation.
            Toast.makeText(WelcomeActivity.this, "网络不可用，请检查网络设置。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a platform code to a platform id, built from platform_dict in getUrlData and read in
     * switchToken3. It stays null until the config response arrives, and the token chain only
     * starts after it is filled.
     */
    HashMap<String,String> hashMap;


    //Token1成功后启动Token2，Token2成功后启动Token3
    private void switchToken1() {

        String goqgurl = PreferencesManager.getInstance().getString("goqgurl", "");
        String url = goqgurl + "/api/getcode/?from=androidstu&token=" + uid;
        Log.e("syw", "switchToken1---url:" + goqgurl + "/api/getcode/");
        Log.e("cyw", "switchToken1---url:" + goqgurl + "/api/getcode/");

        Request request = new Request.Builder().url(url).build();
        Call call = mHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WelcomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network error only shows a toast; the activity stays on screen and
                        // nothing is retried.
                        MyToastUtils.toastText(WelcomeActivity.this, "网络不可用，请检查网络设置。");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    String status = jsonObject.optString("response");

                    final String message = jsonObject.optString("error");
                    if ("fail".equals(status)) {
                        WelcomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToastUtils.toastText(WelcomeActivity.this, message);

                            }
                        });
                    } else {
                        switchToken2();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Requests an access token with the same uid and passes the response's data string to
     * switchToken3. A "fail" response reschedules this method, while a network error only shows a
     * toast.
     */
    private void switchToken2() {
        String goqgurl = PreferencesManager.getInstance().getString("goqgurl", "");
        String url = goqgurl + "/api/getaccesstoken/?from=androidstu&token=" + uid;
        Log.e("syw", "switchToken2---url:" + goqgurl + "/api/getaccesstoken/");
        Log.e("cyw", "switchToken2---url:" + goqgurl + "/api/getaccesstoken/");

        Request request = new Request.Builder().url(url).build();
        Call call = mHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WelcomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToastUtils.toastText(WelcomeActivity.this, "网络不可用，请检查网络设置。");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    String status = jsonObject.optString("response");

                    final String message = jsonObject.optString("error");

                    Log.e("syw", "token2Num:" + token2Num);
                    //失败时每2秒重试一次，第5次仍失败则提示错误并停止重试
                    if ("fail".equals(status)) {

                        // token2Num is raised after every response. Failed attempts therefore see
                        // 0, 1, 2, 3 and 4, and each schedules a retry. The sixth failed attempt
                        // sees 5, shows the server's error and stops, which gives six attempts in
                        // all.
                        if (token2Num == 5) {
                            WelcomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MyToastUtils.toastText(WelcomeActivity.this, message);
                                }
                            });
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                        } else {
                            // One Timer is reused across retries. Its task runs on the Timer's own
                            // thread, so switchToken2 is re-entered there and only enqueues a new
                            // call.
                            if (timer == null) {
                                timer = new Timer();
                            }

                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    switchToken2();
                                }
                            }, 2000);
                        }
                    } else {

                        // Cancelling ends the Timer's background thread, and setting it to null
                        // lets a later failure create a new one.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        token2Num = 0;

                        String data = jsonObject.optString("data");
                        switchToken3(data);
                    }
                    token2Num++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Signs in with the access token and the platform id looked up from hashMap by the intent's
     * platform code, and stores that id under platform_fromHe before building the URL.
     */
    private void switchToken3(String access_token) {

        String userurl = PreferencesManager.getInstance().getString("userurl", "");
        String platform_fromHe = hashMap.get(platform);
        PreferencesManager.getInstance().putString("platform_fromHe",platform_fromHe);
        String url = userurl + "/third/signin/?"
                + "token=" + access_token + "&next=XXX" + "&from_type=android" + "&platform_id=" + platform_fromHe;

        Log.e("syw", "switchToken3---url:" + userurl + "/third/signin/");
        Log.e("cyw", "switchToken3---url:" + userurl + "/third/signin/");

        Request request = new Request.Builder().url(url).build();
        Call call = mHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WelcomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToastUtils.toastText(WelcomeActivity.this, "网络不可用，请检查网络设置。");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());

                    String status = jsonObject.optString("response");
                    final String message = jsonObject.optString("message");

                    if ("fail".equals(status)) {
                        WelcomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToastUtils.toastText(WelcomeActivity.this, message);
                            }
                        });
                    } else {
                        // On success, data must be a JSON object; otherwise getJSONObject throws,
                        // and the catch below ends the flow with no navigation.
                        JSONObject data = jsonObject.getJSONObject("data");

                        String tbkt_token = data.optString("tbkt_token");
                        data.optString("username");
                        String user_id = data.optString("user_id");

                        // Later requests read these values: setCalssActivity sends sessionid as
                        // the tbkt_token cookie, and isExist "1" makes jumpToPage open
                        // MainActivity2.
                        PreferencesManager.getInstance().putString("sessionid",tbkt_token);
                        PreferencesManager.getInstance().putString("user_id",user_id);

                        PreferencesManager.getInstance().putString("isExist","1");

                        WelcomeActivity.this.jumpToPage();

                        Log.e("syw", "tbkt_token received");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Copies a bundled asset into the app's private files directory, but only when no file of that
     * name exists there yet, so an existing copy is never replaced. The copy streams in 1024-byte
     * chunks on a new thread, and any exception is only printed.
     */
    private void copyDataToLocal(final String fileName) {

        File file = new File(getFilesDir(), fileName);
        if (file.exists()) {
            Log.e("syw", "文件已存在");
        } else {

            new Thread() {
                @Override
                public void run() {
                    try {
                        AssetManager manager = getAssets();
                        InputStream is = manager.open(fileName);

                        FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);

                        byte[] bytes = new byte[1024];
                        int len = 0;
                        while ((len = is.read(bytes)) != -1) {
                            fos.write(bytes, 0, len);
                        }

                        fos.close();
                        is.close();

                        Log.e("syw", "复制文件完成");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }


    private void initOkHttp() {
        // Connect and read each time out after 10 seconds, and a timed-out call then reaches its
        // callback's onFailure.
        mHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    }

    private void jumpToPage() {

        // "1" opens MainActivity2; any other value, including the default "0" when nothing is
        // stored, opens LoginActivity.
        if (PreferencesManager.getInstance().getString("isExist", "0").equals("1")) {
            jumpToPage(MainActivity2.class, null, true);
        } else {
            jumpToPage(LoginActivity.class, null, true);
        }
    }

    /**
     * Fetches the configuration JSON and maps it with Gson to UrlGetBean. On success it writes
     * each host URL and setting into preferences, then decides how to continue. Network errors,
     * unparseable bodies and a "fail" response all show a toast and finish the activity.
     */
    private void getUrlData(String url) {

        //(1)创建请求对象
        Request request = new Request.Builder().url(url).build();

        //(2)执行请求操作的对象
        Call call = mHttpClient.newCall(request);

        //(3)执行请求操作
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WelcomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WelcomeActivity.this, "网络不可用，请检查网络设置。", Toast.LENGTH_SHORT).show();
                    }
                });
                WelcomeActivity.this.finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                UrlGetBean bean = null;
                try {
                    bean = gson.fromJson(response.body().string(), UrlGetBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                final UrlGetBean urlGetBean = bean;
                // A syntax error leaves bean null, and Gson also returns null for an empty body,
                // so both cases are routed to onFailure.
                if (urlGetBean == null) {
                    onFailure(call, new IOException("no settings in the answer"));
                    return;
                }

                if ("fail".equals(urlGetBean.getResponse())) {
                    WelcomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WelcomeActivity.this, urlGetBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    WelcomeActivity.this.finish();
                } else {
                    // Other activities read these keys; setCalssActivity, for example, builds its
                    // base URL from "api" and reads "joinclass_style".
                    PreferencesManager.getInstance().putString("api", urlGetBean.getData().getHosts().getApi());
                    PreferencesManager.getInstance().putString("apisx", urlGetBean.getData().getHosts().getApisx());
                    PreferencesManager.getInstance().putString("apisx2", urlGetBean.getData().getHosts().getApisx2());
                    PreferencesManager.getInstance().putString("apixcps", urlGetBean.getData().getHosts().getApixcps());
                    PreferencesManager.getInstance().putString("apiyy", urlGetBean.getData().getHosts().getApiyy());
                    PreferencesManager.getInstance().putString("vuestu", urlGetBean.getData().getHosts().getVuestu());
                    PreferencesManager.getInstance().putString("vuestusx", urlGetBean.getData().getHosts().getVuestusx());
                    PreferencesManager.getInstance().putString("vuestusx2", urlGetBean.getData().getHosts().getVuestusx2());
                    PreferencesManager.getInstance().putString("vuestuxcps", urlGetBean.getData().getHosts().getVuestuxcps());
                    PreferencesManager.getInstance().putString("vuestuyw", urlGetBean.getData().getHosts().getVuestuyw());
                    PreferencesManager.getInstance().putString("vuestuyy", urlGetBean.getData().getHosts().getVuestuyy());
                    PreferencesManager.getInstance().putString("vuetea", urlGetBean.getData().getHosts().getVuetea());
                    PreferencesManager.getInstance().putString("vueteaxcps", urlGetBean.getData().getHosts().getVueteaxcps());
                    PreferencesManager.getInstance().putString("qr", urlGetBean.getData().getHosts().getQr());
                    PreferencesManager.getInstance().putString("cs_phone", urlGetBean.getData().getCs_phone());
                    PreferencesManager.getInstance().putInt("file_size", urlGetBean.getData().getFile_size());
                    PreferencesManager.getInstance().putString("upload_url", urlGetBean.getData().getUpload_url());
                    PreferencesManager.getInstance().putInt("joinclass_style", urlGetBean.getData().getJoinclass_style());
                    PreferencesManager.getInstance().putString("userurl",urlGetBean.getData().getHosts().getUserurl());
                    PreferencesManager.getInstance().putString("goqgurl",urlGetBean.getData().getHosts().getGoqgurl());
                    PreferencesManager.getInstance().putString("other_login_url",urlGetBean.getData().getHosts().getOther_login_url());

                    String str =urlGetBean.getData().getPlatform_dict();

                    // platform_dict is a comma-separated list of code:id pairs, so "a:1,b:2" gives
                    // {a=1, b=2}. Each entry needs a colon, and a repeated code keeps the later
                    // id.
                    String[] arr = str.split(",");

                    hashMap = new HashMap<>();

                    for (int i=0;i<arr.length;i++){
                        String[] arr1 = arr[i].split(":");
                        hashMap.put(arr1[0],arr1[1]);
                    }

                    Intent intent = getIntent();

                    if (intent != null) {
                        // getStringExtra yields null when an extra is absent, and
                        // TextUtils.isEmpty below treats null as empty.
                        uid = intent.getStringExtra("uid");
                        platform = intent.getStringExtra("platform");
                        Log.e("syw", "arg1:" + uid);

                    } else {
                        uid = "";
                    }
                    //在这里确定是哪个平台传递过来
                    Log.e("syw","hashMap.get(platform):"+hashMap.get(platform));
                    Log.e("syw", "arg1:" + uid);

                    // Without a uid, the handler routes the user after two seconds; with one, the
                    // token chain decides navigation itself.
                    if (TextUtils.isEmpty(uid)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                jumpToPage();
                            }
                        }, 2000);
                    } else {

                        switchToken1();
                    }
                    // This reads the sessionid stored before this response. The token chain above
                    // is asynchronous, so a token it saves arrives after this check.
                    if (!PreferencesManager.getInstance().getString("sessionid","").equals("")){
                        Band_getui();
                    }else{
                        Log.e("sessionid是空的","");
                     }

                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the reset in onCreate, so the flag is true again once this screen is no
        // longer in the foreground.
        BaseActivity.isNeedCheck = true;
    }
}
