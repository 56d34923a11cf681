/*
 * Hosts the student web app in a Crosswalk view, starting from a home URL built from stored base
 * URLs and the session token, and serves the page through the "appobject" bridge, whose
 * Interactive(String) dispatches "ys_"-prefixed commands. English-exercise commands fetch data
 * through ServerRequest and download each audio file in turn into downTemp. They then open a
 * practice screen, or a result screen when the task is already done. Other commands drive
 * recording with chunked upload, speech recognition, audio playback, sharing, QR scanning and
 * photo upload, and report back by loading javascript: URLs. Fields such as cid, detail_id,
 * cid_work, type_id, flag and current carry state from a command to its callbacks.
 */
package liaoning.tbkt.student.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.tt.SkEgnManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.Service.TuiBean;
import liaoning.tbkt.student.activity.Crame.CamerBean;
import liaoning.tbkt.student.activity.Crame.TakePhoteActivity;
import liaoning.tbkt.student.api.ServerRequest;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.ResultBean2;
import liaoning.tbkt.student.bean.newBean.EngChapterDetailResult2;
import liaoning.tbkt.student.bean.newBean.EngReadResultBean;
import liaoning.tbkt.student.bean.newBean.EngWordDataBean;
import liaoning.tbkt.student.bean.newBean.EngWordDataResult;
import liaoning.tbkt.student.english.bean.EngChapterDialogDataBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogRuleBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogRules;
import liaoning.tbkt.student.english.bean.EngChapterDialogRulesResult;
import liaoning.tbkt.student.english.bean.EngDialogResultBean;
import liaoning.tbkt.student.english.bean.EngReciteResultBean;
import liaoning.tbkt.student.english.bean.EngRepeatResultBean;
import liaoning.tbkt.student.english.bean.EngWriteResultBean;
import liaoning.tbkt.student.english.kewenbeisong.EngChapterReciteReadyActivity;
import liaoning.tbkt.student.english.kewenbeisong.EngChapterReciteResultActivity2;
import liaoning.tbkt.student.english.kewengendu.EngChapterRepeatResultActivity2;
import liaoning.tbkt.student.english.kewengendu.EngChapterRepeatsActivity;
import liaoning.tbkt.student.english.kewengendu.EngChapterStudyActivity;
import liaoning.tbkt.student.english.qjdh.EngChapterDialogResultActivity2;
import liaoning.tbkt.student.english.qjdh.EngchapterChoiceRuleActivity;
import liaoning.tbkt.student.english.word.EngWordReadResultActivity2;
import liaoning.tbkt.student.english.word.EngWordSeclectActivity_having;
import liaoning.tbkt.student.english.word.EngWordWriteResultActivity2;
import liaoning.tbkt.student.grant.PermissionsManager;
import liaoning.tbkt.student.grant.PermissionsResultAction;
import liaoning.tbkt.student.object.ResultBeanObject;
import liaoning.tbkt.student.shuxue.VideoAllScreenActivity;
import liaoning.tbkt.student.utils.AudioRecorder2Mp3Util;
import liaoning.tbkt.student.utils.LoadingUtil;
import liaoning.tbkt.student.utils.MyJsonParser;
import liaoning.tbkt.student.utils.MyToastUtils;
import liaoning.tbkt.student.utils.MyXwalkview;
import liaoning.tbkt.student.utils.NetworkStatueUtil;
import liaoning.tbkt.student.utils.PlayUtils;
import liaoning.tbkt.student.utils.Tools;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.DiskCache;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.utils.FileUtils;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Handles clicks only for the reload button. The two Handler fields are how background callbacks
 * and the bridge hand work back to the main thread.
 */
public class MainActivity2 extends BaseActivity implements View.OnClickListener {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private MyXwalkview webview;
    private TuiBean tuiBean;
    /**
     * Set by the ys_home bridge command. onKeyDown then treats back as "go home": it clears
     * history, reloads the home URL and resets this to false.
     */
    public boolean isHome;
    /**
     * Request code for checkPermissions. onRequestPermissionsResult ignores results with this code
     * and routes every other code to PermissionsManager.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * Written by onActivityResult for accepted QR scans. The xcp branch there declares its own
     * local scanUrl and leaves this field untouched.
     */
    String scanUrl;
    /**
     * Share description. The ys_share command replaces it with the text after the first "|" before
     * ShareWeb reads it.
     */
    private String title = "同步课堂分享";
    /**
     * Replaced in onLoadStarted on every load. It is read by the back key, by YS_CLEAN and after
     * the photo upload.
     */
    private XWalkNavigationHistory xWalkNavigationHistory;
    private File tempFile;
    private Gson gson = new Gson();
    private static final int CROP_PIC = 9000;
    private static final String IMAGE_FILE_NAME = "image.jpg";
    private static final int TAKE_PIC = 8000;
    private static final int PIC = 1234;
    /**
     * Request code for TakePhoteActivity; onActivityResult uploads the returned path only for this
     * code.
     */
    private static final int CREAM = 2345;
    String pic_Path;
    /**
     * Static endpoint roots, refreshed from preferences on every onCreate, with a fallback when a
     * key is missing. BaseUrl builds the home and push URLs, apixcp_url the scan and task pages,
     * ty_BaseUrl the chunk upload, and apixcp the photo submission.
     */
    private static String BaseUrl;
    private static String apixcp_url;
    private static String ty_BaseUrl;
    private static String apixcp;
    /**
     * Chapter id for the study commands (ys_dcxx, ys_kwxx, ys_kwgd, ys_kwbs, ys_qjdh), taken as
     * everything after the first comma.
     */
    private String cid;
    private String url;
    private String cid_work;//作业详情页请求数据cid
    private String type_id;//作业详情页请求数据type_id
    private String detail_id;//作业详情页一级目录内任务id
    private String status;//作业详情页status状态，0为未做，1为已做
    private AudioRecorder2Mp3Util util;
    /**
     * Recognition dialog, built on the first ys_convert and reused afterwards.
     */
    RecognizerDialog mDialog;
    /**
     * Download client for exercise audio; initKjHttp must run before any download chain starts.
     */
    private KJHttp kjHttp;
    /**
     * Player for ys_playaudio. Null means no track is loaded, because every stop path and the
     * completion listener release it and clear this field.
     */
    MediaPlayer musicPlayer;
    public static MediaPlayer mediaPlayer;

    /**
     * Order matters here: the base URLs must be read before initView, because initView builds and
     * loads the first page from BaseUrl. initKjHttp only has to precede the first bridge command
     * that downloads audio.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main2);
        // Asks for audio, storage and phone-state access; the speech engine is started only in the
        // granted callback.
        requestAllPermissions();
        BaseUrl = PreferencesManager.getInstance().getString("vuestu", "http://stu.app.example");
        apixcp_url = PreferencesManager.getInstance().getString("vuestuxcps", "http://stuxcp.app.example");
        ty_BaseUrl = PreferencesManager.getInstance().getString("apiyw", "https://files.app.example");
        apixcp = PreferencesManager.getInstance().getString("apixcps", "http://apixcp.app.example");
        initView();
        versionCheck();
        initKjHttp();
        PreferencesManager.getInstance().putString("isExist", "1");
        // Separately asks for camera and microphone, listing only those not yet granted.
        checkPermissions(needPermissions);
        // Registers a static callback so that the page's ys_video_submit() runs when the
        // full-screen video reports completion.
        VideoAllScreenActivity.setOnVideoComListener(new VideoAllScreenActivity.OnVideoComListener() {
            @Override
            public void onVideoCom() {
                webview.load("javascript:ys_video_submit();", null);

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a Umeng analytics event on each start, including returns from child screens.
        MobclickAgent.onEvent(MainActivity2.this, "mainactivity");
    }

    protected String[] needPermissions = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
    };

    /**
     * Sends one system request for the denied subset; when that list is empty nothing is shown.
     */
    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // A permission is listed if it is not granted, or if the system says a rationale should be
        // shown for it. An empty input gives an empty list.
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(MainActivity2.this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    MainActivity2.this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Returns false at the first entry that is not PERMISSION_GRANTED; an empty array yields
        // true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isRefuse = false;

    /**
     * Mode string passed to SkEgnManager.initEngine.
     */
    private String mServerType = "cloud";

    private void requestAllPermissions() {
        // Results come back through onRequestPermissionsResult, whose default branch forwards them
        // to PermissionsManager so these callbacks fire. onDenied does nothing, so the engine
        // stays uninitialized when any of these permissions is refused.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // The engine gets mHandler, so messages it posts arrive in the switch
                        // below; codes not listed there are ignored.
                        SkEgnManager.getInstance(MainActivity2.this).initEngine(mServerType, mHandler);
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
    }

    /**
     * Message codes for mHandler, one per result screen. Request callbacks post them when the
     * server reports the task as already done.
     */
    private static final int GETWORDREADRESULT = 200;
    private static final int GETKWGDRESULT = 300;
    private static final int GETKWBSRESULT = 400;
    private static final int GETQJDHRESULT = 500;
    private static final int GETWORWRITERESULT = 600;

    /**
     * Each case queries one result endpoint with the current detail_id and cid_work. The type_id
     * sent is fixed per method, not taken from the type_id field.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETWORDREADRESULT:
                    getWordReadResult("s/task/word_result");
                    break;
                case GETKWGDRESULT:
                    getWordRepeatResult("s/task/text_result");
                    break;
                case GETKWBSRESULT:
                    getReciteResult("s/task/text_recite_result");
                    break;
                case GETQJDHRESULT:
                    getDialogResult("s/task/text_result");
                    break;
                case GETWORWRITERESULT:
                    getWordWriteResult("s/task/word_result");
                    break;
            }
        }
    };

    /**
     * 科大讯飞讯飞转语音
     */
    private String xunFeiString;

    /**
     * Called on the UI thread for ys_convert. The dialog is configured once; only the cancel
     * listener is set again on every call.
     */
    public void xunFeiConvert() {
        if (null == mDialog) {
            mDialog = new RecognizerDialog(MainActivity2.this, new InitListener() {
                @Override
                public void onInit(int i) {
                    Log.e("syw", "科大讯飞onInit:");
                }
            });
            mDialog.setParameter("language", "zh_cn");
            mDialog.setParameter("accent", "mandarin");
            mDialog.setParameter("asr_ptt", "0");
            // The dialog can't be closed by touching outside or by back, so a session ends through
            // a final result or an error.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.setListener(new RecognizerDialogListener() {
                @Override
                public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                    printResult(recognizerResult);
                    Log.e("syw", "onResult:");
                    // The final chunk ends the session. The re-open listener is removed so
                    // dismissing doesn't restart the dialog, and the text is posted 500 ms later
                    // as code 2000, which calls reciveWord with xunFeiString.
                    if (isLast) {
                        mDialog.setOnCancelListener(null);
                        Message msg = new Message();
                        msg.what = 2000;
                        handler.sendMessageDelayed(msg, 500);
                    }
                }

                @Override
                public void onError(SpeechError speechError) {
                    // On error the page gets reciveWord('error') instead of text.
                    mDialog.dismiss();
                    webview.load("javascript:reciveWord('error');", null);
                    Log.e("syw", "onError:" + speechError.getErrorDescription());
                    Log.e("syw", "onErrorCode:" + speechError.getErrorCode());
                }
            });
        }
        // A cancel re-shows the dialog, so cancelling doesn't end recognition. This listener is
        // set again on each call because onResult clears it.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (null != mDialog) {
                    Log.e("syw", "oncancel");

                    mDialog.show();
                }
            }
        });
        // A repeat ys_convert while the dialog is open only re-registers the listener. Old results
        // are cleared just before a fresh session.
        if (!mDialog.isShowing()) {
            mIatResults.clear();
            mDialog.show();
        }
    }

    /**
     * Results are keyed by their "sn" field in a LinkedHashMap, so a repeated sn replaces its text
     * and the output follows arrival order. Example: sn 1 gives "Hello" and sn 2 gives " world",
     * so the joined text is "Hello world". If the raw JSON won't parse, sn stays null and the text
     * is stored under the null key.
     */
    private void printResult(RecognizerResult results) {
        String text = MyJsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        xunFeiString = resultBuffer.toString();
    }

    /**
     * Insertion-ordered so printResult joins segments in the order they arrived; cleared at the
     * start of each session.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();


    private String urlToReload;//当urlToReload失败时，点击重新加载，加载的网址,采用全局变量
    /**
     * Shown instead of the page when offline or when a load fails. onLoadFinished hides it again
     * while connected.
     */
    private LinearLayout fail_layout;
    private Button reload_btn;

    /**
     * Rebuilds the start page from the push payload stored under "getui": an empty payload gives
     * the home URL, anything else the news page for tuiBean.type. Gson returns null for an empty
     * string, so tuiBean is only read when the payload is non-empty. Malformed JSON throws, and
     * the catch loads the home URL without the time parameter. The payload is cleared on both
     * paths, so it is used once.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (webview != null)
            webview.onNewIntent(intent);
        String tui = PreferencesManager.getInstance().getString("getui", "");

        try {
            tuiBean = gson.fromJson(tui, TuiBean.class);
            if (tui.equals("")) {
                // t is the current time in milliseconds, so each built URL differs from the last.
                urlToReload = BaseUrl + "/?tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "") + "&t=" + System.currentTimeMillis() + "&platform=4&version=" + Tools.getAppVersion(this);
            } else {
                // Push payloads open the news page for their type here; initView uses
                // /msg/infolist for the same case.
                urlToReload = BaseUrl + "/info/news?type=" + tuiBean.type + "&t=" + System.currentTimeMillis() + "&tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "");
                Log.e("urlToReload", urlToReload);
            }
            Log.e("syw", "urlToReload:" + urlToReload);
            initWebView(webview, urlToReload);
            PreferencesManager.getInstance().putString("getui", "");
        } catch (Exception e) {
            urlToReload = BaseUrl + "/?tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "") + "&platform=4&version=" + Tools.getAppVersion(this);
            initWebView(webview, urlToReload);
            PreferencesManager.getInstance().putString("getui", "");
        }
    }

    /**
     * Codes for handler; see its switch.
     */
    private static final int SHOW_CARM = 22222;
    private static final int TOASK = 11111;

    /**
     * Binds the views and loads the start page the same way onNewIntent does, except that a push
     * payload opens /msg/infolist. It is also the reload button's action, so each reload re-reads
     * the payload and rebuilds the URL.
     */
    private void initView() {
        webview = (MyXwalkview) findViewById(R.id.webview);
        // Taken before the first load; onLoadStarted replaces it on every navigation.
        xWalkNavigationHistory = webview.getNavigationHistory();
        reload_btn = (Button) findViewById(R.id.reload_btn);
        reload_btn.setOnClickListener(this);
        fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
        String tui = PreferencesManager.getInstance().getString("getui", "");
        try {
            tuiBean = gson.fromJson(tui, TuiBean.class);
            if (tui.equals("")) {
                urlToReload = (BaseUrl + "/?tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "") + "&t=" + System.currentTimeMillis() + "&platform=4&version=" + Tools.getAppVersion(this));
            } else {
                urlToReload = (BaseUrl + "/msg/infolist?type=" + tuiBean.type + "&t=" + System.currentTimeMillis() + "&tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", ""));
            }
            initWebView(webview, urlToReload);
            PreferencesManager.getInstance().putString("getui", "");
        } catch (Exception e) {
            urlToReload = BaseUrl + "/?tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "") + "&platform=4&version=" + Tools.getAppVersion(this);
            Log.e("个推提示：：", "不是一个标准的JSON");
            initWebView(webview, urlToReload);
            PreferencesManager.getInstance().putString("getui", "");
        }
    }

    /**
     * Sets process-wide Crosswalk preferences, hides scrollbars, loads pageUrl through loadUrl,
     * then installs the UI client and the bridge. Native navigations (YS_BACK, scans, new intents)
     * call this again, so the bridge object is registered anew each time.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView(final XWalkView webview, String pageUrl) {
        XWalkPreferences.setValue(XWalkPreferences.ENABLE_JAVASCRIPT, true);
        //调试版启动远程调试
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // 允许通用访问XMLHttpRequest和其他文件或访问类型的转跳
        XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, true);
        XWalkPreferences.setValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW, true);
        XWalkPreferences.setValue(XWalkPreferences.SUPPORT_MULTIPLE_WINDOWS, true);
        //关闭滚动条
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(true);
        // loadUrl only loads when online. Offline it shows fail_layout and installs no resource
        // client.
        loadUrl(pageUrl);
        webview.setUIClient(new XWalkUIClient(webview) {
            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                super.onPageLoadStopped(view, url, status);

            }

            @Override
            public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
                super.onFullscreenToggled(view, enterFullscreen);
            }

        });

        // Interactive is the page's single entry point. Branches are tested in order and most use
        // contains, so a command matches the first branch whose text it includes. ys_begin and
        // ys_end use equals so they don't catch ys_beginTask and ys_endTask. UI work is passed to
        // runOnUiThread or to handler.
        webview.addJavascriptInterface(new Object() {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void Interactive(String str) {
                Log.e("syw", "页面调用" + "str:" + str);
                if ("ys_me".equals(str)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MobclickAgent.onEvent(MainActivity2.this, "stu_me");
                            Intent intent = new Intent(MainActivity2.this, MeActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (str.contains("ys_dcxx")) {
                    // Takes the text after the first comma, to the end. If there is no comma,
                    // indexOf gives -1 and the whole string becomes cid.
                    cid = str.substring(str.indexOf(",") + 1, str.length());
                    url = "zy/get_words";
                    MobclickAgent.onEvent(MainActivity2.this, "stu_dcxx");
                    // 22 is passed through as pos and stored in clickPos once the word list has
                    // loaded.
                    getChaptItemWordData(url, 22, "study");
                } else if (str.contains("ys_kwxx")) {
                    cid = str.substring(str.indexOf(",") + 1, str.length());
                    url = "zy/get_text_study";
                    MobclickAgent.onEvent(MainActivity2.this, "stu_kwxx");
                    getKWData(url, "study");
                } else if (str.contains("ys_kwgd")) {
                    cid = str.substring(str.indexOf(",") + 1, str.length());
                    url = "zy/get_text_study";
                    flag = 2;
                    MobclickAgent.onEvent(MainActivity2.this, "stu_kwgd");
                    getKWData(url, "read");
                } else if (str.contains("ys_kwbs")) {
                    cid = str.substring(str.indexOf(",") + 1, str.length());
                    url = "zy/get_text_study";
                    flag = 2;
                    MobclickAgent.onEvent(MainActivity2.this, "stu_kwbs");
                    getKWData(url, "recite");
                } else if (str.contains("ys_qjdh")) {
                    cid = str.substring(str.indexOf(",") + 1, str.length());
                    url = "zy/get_talk_detail";
                    flag = 2;
                    MobclickAgent.onEvent(MainActivity2.this, "stu_qjdh");
                    getDialogRoles(url, "dialog");
                } else if (str.contains("ys_zydccrd")) {
                    // Homework commands use the form
                    // ys_xxx,<detail_id>*<cid_work>*<type_id>|<status>. Example:
                    // "ys_zydccrd,12*34*5|0" gives detail_id "12", cid_work "34", type_id "5" and
                    // status "0". At least two '*' and a '|' after the last '*' are needed, or
                    // substring throws.
                    detail_id = str.substring(str.indexOf(",") + 1, str.indexOf("*"));
                    cid_work = str.substring(str.indexOf("*") + 1, str.lastIndexOf("*"));
                    type_id = str.substring(str.lastIndexOf("*") + 1, str.lastIndexOf("|"));
                    status = str.substring(str.lastIndexOf("|") + 1, str.length());
                    Log.e("syw", "detail_id:" + detail_id + "cid_work:" + cid_work + "type_id:" + type_id + "status:" + status);
                    // Status "0" fetches the task and starts it; any other value opens the saved
                    // result directly.
                    if (status.equals("0")) {
                        url = "s/task/do_word_task";
                        flag = 1;
                        MobclickAgent.onEvent(MainActivity2.this, "stu_zydccrd");
                        // Same request path family as ys_dcxx, but sending task ids, with pos 33.
                        getChaptItemWordData(url, 33, "read");
                    } else {
                        MobclickAgent.onEvent(MainActivity2.this, "stu_redccrd");
                        getWordReadResult("s/task/word_result");
                    }
                } else if (str.contains("ys_zydcctx")) {
                    detail_id = str.substring(str.indexOf(",") + 1, str.indexOf("*"));
                    cid_work = str.substring(str.indexOf("*") + 1, str.lastIndexOf("*"));
                    type_id = str.substring(str.lastIndexOf("*") + 1, str.lastIndexOf("|"));
                    status = str.substring(str.lastIndexOf("|") + 1, str.length());
                    Log.e("syw", "detail_id:" + detail_id + "cid_work:" + cid_work + "type_id:" + type_id + "status:" + status);
                    if (status.equals("0")) {
                        url = "s/task/do_word_task";
                        flag = 1;
                        MobclickAgent.onEvent(MainActivity2.this, "stu_zydcctx");
                        getChaptItemWordData(url, 22, "write");
                    } else {
                        MobclickAgent.onEvent(MainActivity2.this, "stu_redcctx");
                        getWordWriteResult("s/task/word_result");
                    }
                } else if (str.contains("ys_zyqjdh")) {
                    detail_id = str.substring(str.indexOf(",") + 1, str.indexOf("*"));
                    cid_work = str.substring(str.indexOf("*") + 1, str.lastIndexOf("*"));
                    type_id = str.substring(str.lastIndexOf("*") + 1, str.lastIndexOf("|"));
                    status = str.substring(str.lastIndexOf("|") + 1, str.length());

                    Log.e("syw", "detail_id:" + detail_id + "cid_work:" + cid_work + "type_id:" + type_id + "status:" + status);
                    if (status.equals("0")) {
                        url = "s/task/do_dialog_task";
                        flag = 1;
                        MobclickAgent.onEvent(MainActivity2.this, "stu_zyqjdh");
                        // Type "test" sends task ids; getDialogRoles still checks the server's
                        // status and may go to the result instead.
                        getDialogRoles(url, "test");
                    } else {
                        MobclickAgent.onEvent(MainActivity2.this, "stu_reqjdh");
                        getDialogResult("s/task/text_result");
                    }
                } else if (str.contains("ys_zykwbs")) {
                    detail_id = str.substring(str.indexOf(",") + 1, str.indexOf("*"));
                    cid_work = str.substring(str.indexOf("*") + 1, str.lastIndexOf("*"));
                    type_id = str.substring(str.lastIndexOf("*") + 1, str.lastIndexOf("|"));
                    status = str.substring(str.lastIndexOf("|") + 1, str.length());
                    Log.e("syw", "detail_id:" + detail_id + "cid_work:" + cid_work + "type_id:" + type_id + "status:" + status);
                    if (status.equals("0")) {
                        url = "s/task/do_text_task";
                        flag = 1;
                        MobclickAgent.onEvent(MainActivity2.this, "stu_zykwbs");
                        getKWData(url, "test_kwbs");
                    } else {
                        MobclickAgent.onEvent(MainActivity2.this, "stu_rekwbs");
                        getReciteResult("s/task/text_recite_result");
                    }
                } else if (str.contains("ys_zykwgd")) {
                    detail_id = str.substring(str.indexOf(",") + 1, str.indexOf("*"));
                    cid_work = str.substring(str.indexOf("*") + 1, str.lastIndexOf("*"));
                    type_id = str.substring(str.lastIndexOf("*") + 1, str.lastIndexOf("|"));
                    status = str.substring(str.lastIndexOf("|") + 1, str.length());
                    Log.e("syw", "detail_id:" + detail_id + "cid_work:" + cid_work + "type_id:" + type_id + "status:" + status);
                    if (status.equals("0")) {
                        url = "s/task/do_text_task";
                        flag = 1;
                        MobclickAgent.onEvent(MainActivity2.this, "stu_zykwgd");
                        getKWData(url, "test_kwgd");
                    } else {
                        MobclickAgent.onEvent(MainActivity2.this, "stu_rekwgd");
                        getWordRepeatResult("s/task/text_result");
                    }
                } else if ("ys_startrecord".equals(str)) {
                    // Recording commands act on the shared MP3Recorder; only ys_stoprecord splits
                    // and uploads.
                    startRecord();
                } else if ("ys_pauserecord".equals(str)) {
                    Log.e("syw", "pauseRecord");
                    pauseRecord();
                } else if ("ys_stoprecord".equals(str)) {
                    Log.e("syw", "stopRecord");
                    stopRecord();
                } else if ("ys_convert".equals(str)) {
                    // The dialog must be built and shown on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("syw", "调用讯飞转换");
                            xunFeiConvert();
                        }
                    });
                } else if (str.contains("ys_video")) {
                    Log.e("syw", "ys_video");
                    String video_url = str.substring(str.indexOf(",") + 1, str.length());
                    // Stored in a field because the handler reads it when YS_VIDEO is processed.
                    ys_video_url = video_url;
                    handler.sendEmptyMessage(YS_VIDEO);
                } else if (str.contains("ys_hd")) {
                    String video_url = str.substring(str.indexOf(",") + 1, str.length());
                    Log.e("活动的URL", video_url);
                    Uri uri = Uri.parse(video_url);
                    // Opens the activity URL in whatever app handles ACTION_VIEW.
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } else if (str.contains("ys_nouser")) {
                    checkOut();
                } else if (str.contains("ys_share")) {
                    // Format ys_share,<url>|<title>: url lies between the first comma and the
                    // first '|', and title is everything after that '|'.
                    String video_url = str.substring(str.indexOf(",") + 1, str.indexOf("|"));
                    ys_video_url = video_url;
                    title = str.substring(str.indexOf("|") + 1);
                    handler.sendEmptyMessage(YS_SHARE);
                } else if (str.contains("ys_scan")) {
                    MobclickAgent.onEvent(MainActivity2.this, "stu_scan");
                    Intent intent = new Intent(MainActivity2.this, CaptureActivity.class);
                    // Request code 0 is how onActivityResult recognises the scanner's result.
                    startActivityForResult(intent, 0);
                } else if (str.contains("ys_back")) {
                    handler.sendEmptyMessage(YS_BACK);
                } else if (str.contains("ys_cleanhistory")) {
                    //发送清除历史记录
                    handler.sendEmptyMessage(YS_CLEAN);
                } else if (str.contains("ys_photo")) {
                    //打开拍照页面
                    handler.sendEmptyMessage(YS_PHOTO);
                    // Text after the first '|' is the paper id used when the photo upload
                    // finishes.
                    priper_id = str.substring(str.indexOf("|") + 1);
                } else if (str.contains("ys_settoken")) {
                    // Later URLs and the photo-upload cookie read sessionid, so this token takes
                    // effect on the next built URL or request.
                    web_token = str.substring(str.indexOf(",") + 1);
                    Log.e("syw", "web_token updated");
                    PreferencesManager.getInstance().putString("sessionid", web_token);
                } else if (str.equals("ys_begin")) { //游戏开始
                    // The two fields change together, so while isListener is true gameStatus is
                    // "1"; onPause reports it to the page.
                    gameStatus = "1";
                    isListener = true;
                } else if (str.equals("ys_end")) { //游戏结束
                    isListener = false;
                    gameStatus = "0";
                } else if (str.contains("ys_beginTask")) {
                    isListFlush = true;
                } else if (str.contains("ys_endTask")) {
                    isListFlush = false;
                } else if (str.contains("ys_home")) { //主页按钮
                    isHome = true;
                } else if (str.contains("ys_enable")) {  //返回按钮不可用
                    // Toggles isBackEnable; onDestroy sets it back to true.
                    isBackEnable = false;
                } else if (str.contains("ys_able")) {  //返回按钮可用
                    isBackEnable = true;
                } else if (str.contains("ys_playaudio") && !str.contains("ys_playaudiopause")
                        && !str.contains("ys_playaudiogoon") && !str.contains("ys_playaudiostop")) {  //开始播放音乐

                    String audio_url = str.substring(str.indexOf(",") + 1, str.length());
                    // initAudio creates the player if needed and attaches the start-on-prepared
                    // and completion listeners before playAudio loads the track.
                    initAudio();
                    playAudio(audio_url);

                } else if (str.contains("ys_playaudiopause")) {  //暂停播放音乐
                    if (musicPlayer != null) {
                        musicPlayer.pause();
                    }


                } else if (str.contains("ys_playaudiogoon")) {  //继续播放音乐
                    if (musicPlayer != null) {
                        musicPlayer.start();
                    }

                } else if (str.contains("ys_playaudiostop")) {  //停止播放音乐
                    // Releasing and nulling lets the next ys_playaudio build a fresh player.
                    if (musicPlayer != null) {
                        musicPlayer.stop();
                        musicPlayer.release();   //释放资源
                        musicPlayer = null;
                    }
                }
            }
        }, "appobject");
    }

    /**
     * Fetches the dialogue task result (type_id 4) and opens its result screen. Unlike the other
     * result queries it shows no loading dialog, and a failure is only logged.
     */
    private void getDialogResult(String url) {
        try {
            JSONObject params = new JSONObject();
            params.put("task_id", detail_id);
            params.put("cid", cid_work);
            params.put("type_id", 4);
            ServerRequest.getDialogResult(this, url, params.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    EngDialogResultBean engDialogResultBean = (EngDialogResultBean) object;
                    Intent intent = new Intent(MainActivity2.this, EngChapterDialogResultActivity2.class);
                    intent.putExtra("bean", engDialogResultBean);
                    startActivity(intent);
                }

                @Override
                public void onFail(String result) throws JSONException {
                    Log.e("syw", "result:" + result);
                }
            }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as getDialogResult with type_id 3, opening the read-along result screen.
     */
    private void getWordRepeatResult(String url) {
        try {
            JSONObject params = new JSONObject();
            params.put("task_id", detail_id);
            params.put("cid", cid_work);
            params.put("type_id", 3);
            Log.e("syw", "params:" + params.toString());
            ServerRequest.getWordRepeatResult(this, url, params.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    EngRepeatResultBean engRepeatResultBean = (EngRepeatResultBean) object;
                    Intent intent = new Intent(MainActivity2.this, EngChapterRepeatResultActivity2.class);
                    intent.putExtra("bean", engRepeatResultBean);
                    startActivity(intent);
                }

                @Override
                public void onFail(String result) throws JSONException {
                    Log.e("syw", "result:" + result);
                }
            }, false, true);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Uses type_id 6. The loading dialog opened here is closed in both callbacks before any screen
     * starts.
     */
    private void getReciteResult(String url) {
        LoadingUtil.showDialog(this);
        try {
            JSONObject params = new JSONObject();
            params.put("task_id", detail_id);
            params.put("cid", cid_work);
            params.put("type_id", 6);
            ServerRequest.getReciteResult(this, url, params.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    EngReciteResultBean engReciteResultBean = (EngReciteResultBean) object;
                    Intent intent = new Intent(MainActivity2.this, EngChapterReciteResultActivity2.class);
                    intent.putExtra("bean", engReciteResultBean);
                    LoadingUtil.dismissDialog();
                    startActivity(intent);
                }

                @Override
                public void onFail(String result) throws JSONException {
                    LoadingUtil.dismissDialog();
                    Log.e("syw", "result:" + result);
                }
            }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses type_id 1 and opens the word-reading result.
     */
    private void getWordReadResult(String url) {
        LoadingUtil.showDialog(this);
        try {
            JSONObject params = new JSONObject();
            params.put("task_id", detail_id);
            params.put("cid", cid_work);
            params.put("type_id", 1);
            ServerRequest.getWordReadResult(this, url, params.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    EngReadResultBean engReadResultBean = (EngReadResultBean) object;
                    Intent intent = new Intent(MainActivity2.this, EngWordReadResultActivity2.class);
                    intent.putExtra("bean", engReadResultBean);
                    LoadingUtil.dismissDialog();
                    startActivity(intent);
                }

                @Override
                public void onFail(String result) throws JSONException {
                    LoadingUtil.dismissDialog();
                    Log.e("syw", "result:" + result);
                }
            }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses type_id 2; this is the only result query that also sends a flag extra.
     */
    private void getWordWriteResult(String url) {
        LoadingUtil.showDialog(this);
        try {
            JSONObject params = new JSONObject();
            params.put("task_id", detail_id);
            params.put("cid", cid_work);
            params.put("type_id", 2);
            ServerRequest.getWordWriteResult(this, url, params.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    EngWriteResultBean engWriteResultBean = (EngWriteResultBean) object;
                    Intent intent = new Intent(MainActivity2.this, EngWordWriteResultActivity2.class);
                    intent.putExtra("bean", engWriteResultBean);
                    intent.putExtra("flag", "queryResult");
                    LoadingUtil.dismissDialog();
                    startActivity(intent);
                }

                @Override
                public void onFail(String result) throws JSONException {
                    LoadingUtil.dismissDialog();
                    Log.e("syw", "result:" + result);
                }
            }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State of the chapter download chain. The word and dialogue chains keep their own lists but
     * share musicNum, current and savePath.
     */
    private EngChapterDetailResult2 engChapterDetailResult;
    private List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> engChapterDataBeans;
    /**
     * Number of files in the running chain; the chain ends when current reaches musicNum - 1.
     */
    private int musicNum;
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;
    private EngWordDataResult engWordDataResult;
    private List<EngWordDataBean> wordDataBeans;
    private EngWordDataBean engWordDataBean;
    private EngChapterDialogRulesResult engChapterDialogRulesResult;
    private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans;
    private EngChapterDialogDataBean engChapterDialogDataBean;
    /**
     * Local path of the file being downloaded; once it is ready, the bean's audio is replaced with
     * it.
     */
    private String savePath;
    /**
     * Index of the file being downloaded, starting at 0, and shared by all three chains. It resets
     * to 0 when a chain finishes or fails.
     */
    private int current;
    private int flag; // 1：代表是翻牌做作业，2：代表是习题学习

    /**
     * Task types (test_kwgd, test_kwbs) send detail_id, cid_work and type_id and save the ids
     * under per-type preference keys; study types send only cid. On success, a "test" type whose
     * status is "1" is already done, so the matching result query is posted to mHandler. Otherwise
     * every sentence's audio is downloaded, starting at current.
     */
    private void getKWData(String url, final String type) {
        LoadingUtil.showDialog(this);
        try {
            JSONObject params = new JSONObject();
            if (type.equals("test_kwgd")) {
                params.put("task_id", detail_id);
                params.put("cid", cid_work);
                params.put("type_id", type_id);
                PreferencesManager.getInstance().putString("kwgd_cid", cid_work);
                PreferencesManager.getInstance().putString("kwgd_id", detail_id);
            } else if (type.equals("test_kwbs")) {
                params.put("task_id", detail_id);
                params.put("cid", cid_work);
                params.put("type_id", type_id);
                PreferencesManager.getInstance().putString("kwbs_cid", cid_work);
                PreferencesManager.getInstance().putString("kwbs_id", detail_id);
            } else {
                params.put("cid", cid);
            }
            ServerRequest.getEngChapterData(this, url, params.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    engChapterDetailResult = (EngChapterDetailResult2) object;
                    // Type contains "test" only for test_kwgd and test_kwbs.
                    if (type.contains("test") && engChapterDetailResult.getData().getStatus().equals("1")) {  //翻牌提交作业之后，运行这边
                        Message msg = new Message();
                        if ("test_kwgd".equals(type)) {
                            msg.what = GETKWGDRESULT;
                            Log.e("syw", "课文跟读");
                        } else if ("test_kwbs".equals(type)) {
                            msg.what = GETKWBSRESULT;
                            Log.e("syw", "课文背诵");
                        }
                        mHandler.sendMessage(msg);
                        LoadingUtil.dismissDialog();
                    } else {  //第一次点进来，运行这边
                        engChapterDataBeans = engChapterDetailResult.getData().getLesson().getSentences();
                        // The chain needs at least one sentence, since downMusic reads the entry
                        // at current.
                        musicNum = engChapterDataBeans.size();
                        downMusic(type);
                    }

                }

                @Override
                public void onFail(String result) {
                    LoadingUtil.dismissDialog();
                    Log.e("syw", "onFail" + result);
                }
            }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The local name is the last '/' segment of the audio URL: audio ending in "x/y/s1.mp3" is
     * saved as <sd card>/downTemp/s1.mp3. Each success calls goToNextKeWen, which starts the next
     * download, so files arrive one at a time. On failure, .tmp files in downTemp are deleted,
     * current resets and the loading dialog closes; no screen opens.
     */
    private void downMusic(final String type) {
        engChapterDataBean = engChapterDataBeans.get(current);
        String[] temp = engChapterDataBean.getAudio().split("/");
        savePath = FileUtils.getSDCardPath() + "/downTemp/" + temp[temp.length - 1];
        Log.e("syw", "下载地址" + engChapterDataBean.getAudio());
        kjHttp.download(savePath, engChapterDataBean.getAudio(), new HttpCallBack() {

            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                Log.e("syw", "下载成功" + current);
                goToNextKeWen(type);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Log.e("syw", "下载失败" + current + strMsg + errorNo);
                deleteTemp(FileUtils.getSDCardPath() + "/downTemp/");
                current = 0;
                LoadingUtil.dismissDialog();
                super.onFailure(errorNo, strMsg);
            }
        });
    }


    /**
     * Points the sentence at the local file so the next screen plays from disk. With musicNum 3
     * the chain downloads indexes 0, 1 and 2, and only after index 2 resets current and opens a
     * screen. recite and test_kwbs go to the recitation screen, study to the lesson screen, and
     * read and test_kwgd to the read-along screen.
     */
    private void goToNextKeWen(String type) {
        engChapterDataBean.setAudio(savePath);
        if (current == musicNum - 1) {  //全部音频下载完成
            current = 0;
            Intent intent = new Intent();
            if ("recite".equals(type) || "test_kwbs".equals(type)) { //课文背诵
                intent.setClass(MainActivity2.this, EngChapterReciteReadyActivity.class);
                intent.putExtra("flag", flag); //flag==1 做题过来的状态，flag==2 习题学习过来的状态
                intent.putExtra("chapterBean", engChapterDetailResult);
            } else if ("study".equals(type)) {  //课文讲解
                intent.setClass(MainActivity2.this, EngChapterStudyActivity.class);
                // The lesson screen gets flag as the string "2"; the others get the int field.
                intent.putExtra("flag", "2"); // 2 代表习题学习
                intent.putExtra("chapterBean", engChapterDetailResult);
            } else if ("read".equals(type) || "test_kwgd".equals(type)) {   //课文跟读
                intent.setClass(MainActivity2.this, EngChapterRepeatsActivity.class);
                intent.putExtra("chapterBean", engChapterDetailResult);
                intent.putExtra("flag", flag);
            }
            LoadingUtil.dismissDialog();
            startActivity(intent);
        } else {
            current++;
            downMusic(type);
        }
    }

    /**
     * Toast text written by upLoadDataToServer on its worker thread before it posts TOASK.
     */
    private String masge_car;
    /**
     * Reused by goToNext for each finished word chain.
     */
    private Intent intent;
    /**
     * Copied from type because goToNext takes no parameter but still must pick the destination.
     */
    private String wordType;
    /**
     * Stays -1 until a word list is loaded, then holds the pos given to getChaptItemWordData.
     */
    private int clickPos = -1;
    /**
     * True between ys_begin and ys_end.
     */
    private boolean isListener = false;
    private static final int OPEN = 7071;
    private static final int CLOSE = 15136;
    /**
     * Set by ys_beginTask and cleared by ys_endTask.
     */
    private boolean isListFlush = false;
    private boolean isBackEnable = true;
    /**
     * Last history index read by the back key.
     */
    private int currentIndex;

    /**
     * study sends cid; read and write send the task ids and save them under per-type keys. The
     * done check here uses the result's top-level status. "1" posts the read or write result
     * query; anything else records pos in clickPos and downloads every word's audio.
     */
    public void getChaptItemWordData(String url, int pos, final String type) {
        LoadingUtil.showDialog(this);
        wordType = type;
        try {
            JSONObject params = new JSONObject();
            if ("study".equals(type)) {
                params.put("cid", cid);
            } else if ("read".equals(type)) {
                params.put("task_id", detail_id);
                params.put("cid", cid_work);
                params.put("type_id", type_id);
                PreferencesManager.getInstance().putString("word_read_cid", cid_work);
                PreferencesManager.getInstance().putString("word_read_id", detail_id);
            } else if ("write".equals(type)) {
                params.put("task_id", detail_id);
                params.put("cid", cid_work);
                params.put("type_id", type_id);
                PreferencesManager.getInstance().putString("word_write_cid", cid_work);
                PreferencesManager.getInstance().putString("word_write_id", detail_id);
            }
            ServerRequest.getEngWordData(this, url, params.toString(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    engWordDataResult = (EngWordDataResult) object;
                    if (engWordDataResult.getStatus().equals("1")) {
                        Message msg = new Message();
                        if ("read".equals(type)) {
                            msg.what = GETWORDREADRESULT;
                        } else if ("write".equals(type)) {
                            msg.what = GETWORWRITERESULT;
                        }
                        mHandler.sendMessage(msg);
                        LoadingUtil.dismissDialog();
                    } else {
                        clickPos = pos;
                        wordDataBeans = engWordDataResult.getWordDataBeans();
                        musicNum = wordDataBeans.size();
                        downRecoderFile();
                    }
                }

                @Override
                public void onFail(String result) {
                    // Failure only closes the loading dialog; the page is not told.
                    LoadingUtil.dismissDialog();
                }
            }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the chapter and dialogue chains, an audio file already present at savePath is reused
     * without downloading, so a second visit to the same words moves through without network
     * requests.
     */
    public void downRecoderFile() {
        engWordDataBean = wordDataBeans.get(current);
        String[] temp = engWordDataBean.getAudio().split("/");
        savePath = FileUtils.getSDCardPath() + "/downTemp/" + temp[temp.length - 1];
        if (new File(savePath).exists()) {
            goToNext();
        } else {
            kjHttp.download(savePath, engWordDataBean.getAudio(), new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    Log.e("syw", "下载成功" + current);
                    goToNext();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    Log.e("syw", "下载失败" + current);
                    deleteTemp(FileUtils.getSDCardPath() + "/downTemp/");
                    current = 0;
                    LoadingUtil.dismissDialog();
                    super.onFailure(errorNo, strMsg);
                }
            });
        }
    }

    /**
     * Runs once per word file. After the last one, study opens the word study screen, and read or
     * write open the shared word practice screen, told apart by classStr, along with flag. The
     * loading dialog then closes.
     */
    private void goToNext() {

        intent = new Intent();
        engWordDataBean.setAudio(savePath);
        if (current == musicNum - 1) {  //全部音频下载完成
            current = 0;
            if (wordType.equals("study")) {
                intent.setClass(MainActivity2.this, EngWordStudyActivity.class);
                intent.putExtra("bean", engWordDataResult);
                startActivity(intent);
            }
            if (wordType.equals("read")) {
                intent.setClass(MainActivity2.this, EngWordSeclectActivity_having.class);
                intent.putExtra("bean", engWordDataResult);
                intent.putExtra("classStr", "read");
                intent.putExtra("flag", flag);
                startActivity(intent);
            } else if (wordType.equals("write")) {
                intent.setClass(MainActivity2.this, EngWordSeclectActivity_having.class);
                intent.putExtra("bean", engWordDataResult);
                intent.putExtra("classStr", "write");
                intent.putExtra("flag", flag);
                startActivity(intent);
            }
            LoadingUtil.dismissDialog();
        } else {
            current++;
            downRecoderFile();
        }
    }

    /**
     * test sends task ids and saves them; any other type sends cid. A done task (status "1") posts
     * the result query. Otherwise the server's cid and detail_id are saved, each sentence copies
     * name_en and gif_2 from the first role whose id equals its role_id, and the audio chain
     * starts.
     */
    public void getDialogRoles(String url, final String type) {
        LoadingUtil.showDialog(this);
        try {
            JSONObject params = new JSONObject();
            if ("test".equals(type)) {
                params.put("task_id", detail_id);
                params.put("cid", cid_work);
                params.put("type_id", type_id);
                PreferencesManager.getInstance().putString("qjdh_cid", cid_work);
                PreferencesManager.getInstance().putString("qjdh_id", detail_id);
            } else {
                params.put("cid", cid);
            }
            ServerRequest.getEngChapterDialogRoles(this, url, params.toString(), new ServerRequest.Callback() {
                @SuppressWarnings("unused")
                @Override
                public void onSuccess(Object object) {
                    engChapterDialogRulesResult = (EngChapterDialogRulesResult) object;
                    Log.e("syw", "情景对话状态值：" + engChapterDialogRulesResult.getData().getStatus());
                    if (engChapterDialogRulesResult.getData().getStatus().equals("1")) {  //翻牌提交作业之后，运行这边
                        Message msg = new Message();
                        msg.what = GETQJDHRESULT;
                        mHandler.sendMessage(msg);
                        LoadingUtil.dismissDialog();
                    } else {  //第一次点进来，运行这边
                        String cid_qjdh = engChapterDialogRulesResult.getData().getCid();
                        String detail_id_qjdh = engChapterDialogRulesResult.getData().getDetail_id();
                        // Saved from the server's reply, which also covers study sessions that
                        // sent only cid.
                        PreferencesManager.getInstance().putString("cid_qjdh", cid_qjdh);
                        PreferencesManager.getInstance().putString("detail_id_qjdh", detail_id_qjdh);
                        EngChapterDialogRules engChapterDialogRules = engChapterDialogRulesResult.getData();
                        ArrayList<EngChapterDialogRuleBean> rulesList = engChapterDialogRules.getRoles();
                        engChapterDialogDataBeans = engChapterDialogRules.getSentences();
                        // Example: a sentence with role_id "2" and roles "1" and "2" copies from
                        // the second role; a sentence with no matching role keeps its own values.
                        for (int i = 0; i < engChapterDialogDataBeans.size(); i++) {
                            EngChapterDialogDataBean dataBean = engChapterDialogDataBeans.get(i);
                            for (int j = 0; j < rulesList.size(); j++) {
                                EngChapterDialogRuleBean ruleBean = rulesList.get(j);
                                if (dataBean.getRole_id().equals(ruleBean.getId())) {
                                    dataBean.setName_en(ruleBean.getName_en());
                                    dataBean.setGif_2(ruleBean.getGif_2());
                                    break;
                                }
                            }
                        }
                        musicNum = engChapterDialogDataBeans.size();
                        downDialogMusic();
                    }
                }

                @Override
                public void onFail(String result) {
                    LoadingUtil.dismissDialog();
                    Log.e("syw", "情景对话请求数据失败");
                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by ys_video and ys_share: both the video screen and ShareWeb read it.
     */
    private String ys_video_url;

    /**
     * Always downloads. After each success it deletes leftover .tmp files in downTemp before
     * moving on; a failure cleans up and stops like the chapter chain.
     */
    public void downDialogMusic() {
        Log.e("syw", "开始下载情景对话");
        engChapterDialogDataBean = engChapterDialogDataBeans.get(current);
        String[] temp = engChapterDialogDataBean.getAudio().split("/");
        savePath = FileUtils.getSDCardPath() + "/downTemp/" + temp[temp.length - 1];
        kjHttp.download(savePath, engChapterDialogDataBean.getAudio(), new HttpCallBack() {

            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                Log.e("syw", "下载成功" + current);
                deleteTemp(FileUtils.getSDCardPath() + "/downTemp/");
                goToNextTwo();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Log.e("syw", "下载失败" + current + strMsg + errorNo);
                deleteTemp(FileUtils.getSDCardPath() + "/downTemp/");
                current = 0;
                LoadingUtil.dismissDialog();
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * After the last file, the whole rules result, now holding local audio paths, goes to the
     * role-choice screen with flag and the server's detail_id.
     */
    public void goToNextTwo() {
        engChapterDialogDataBean.setAudio(savePath);
        if (current == musicNum - 1) {  //全部音频下载完成
            current = 0;
            Intent intent = new Intent(MainActivity2.this, EngchapterChoiceRuleActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("engChapterDialogRulesResult", engChapterDialogRulesResult);
            mBundle.putInt("flag", flag);
            mBundle.putString("detail_id", engChapterDialogRulesResult.getData().getDetail_id());
            intent.putExtras(mBundle);
            LoadingUtil.dismissDialog();
            startActivity(intent);
        } else {
            current++;
            downDialogMusic();
        }
    }

    /**
     * Removes only files directly in the folder whose names end in .tmp, so finished downloads
     * stay for reuse. A path that is not a directory, including one that doesn't exist, is only
     * logged.
     */
    public void deleteTemp(String temp) {
        File file = new File(temp);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File secFile = files[i];
                String name = secFile.getName();
                Log.e("syw", "tempName:" + name);
                if (name.endsWith(".tmp")) {
                    secFile.delete();
                }
            }
        } else {
            Log.e("syw", "deleteTemp:删除失败");
        }
    }

    private String web_token;
    /**
     * Empty until the first ys_begin.
     */
    private String gameStatus = "";
    /**
     * Records to recorder.mp3 on external storage; splitMp3 reads it back as /sdcard/recorder.mp3.
     */
    private MP3Recorder mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(), "recorder.mp3"));

    /**
     * Restarts web timers and shows the view. It also resumes any existing player, including one
     * the page paused with ys_playaudiopause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("syw", "isListFlush:" + isListFlush);
        if (webview != null) {
            webview.resumeTimers();
            webview.onShow();
            if (isListFlush) {
            }
        }
        if (musicPlayer != null) {
            musicPlayer.start();
        }

    }

    /**
     * Stops raw sounds and pauses web timers and the player. During a game the page gets
     * receive(gameStatus), which is "1" at that point.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PlayUtils.stopRaw();
        Log.e("syw", "isListener:" + isListener);
        if (webview != null) {
            webview.pauseTimers();
            if (isListener) {
                webview.load("javascript:receive('" + gameStatus + "');", null);
            }
        }
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // An IOException is only printed; the page is not told the recording failed.
        try {
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停录音
     */
    private void pauseRecord() {
        // Same recorder call as stopRecord, but nothing is split or uploaded.
        mRecorder.stop();
    }

    /**
     * 停止录音，切分录音文件并上传。
     */
    private void stopRecord() {
        // Stop first so the file is complete, then cut it into numbered chunks, then upload them
        // in order.
        mRecorder.stop();
        splitMp3();
        uploadXunFeiString();
    }

    /**
     * Next chunk number; after splitMp3, i - 1 is the chunk count. It resets to 1 when an upload
     * sequence ends.
     */
    private int i = 1;

    /**
     * Copies chunk i, the bytes starting at (i-1)*size, to /sdcard/<i>.mp3 and recurses until read
     * returns -1. size comes from preference file_size, default 1048576. Example: a 2.5 MiB file
     * gives 1.mp3 and 2.mp3 of 1 MiB each and 3.mp3 of 0.5 MiB. The read at 3 MiB then returns -1,
     * leaving i at 4. An exception is printed and stops the split.
     */
    public void splitMp3() {
        File file1 = new File("/sdcard/" + i + ".mp3");
        Log.e("syw", "创建文件" + i);
        int size = PreferencesManager.getInstance().getInt("file_size", 1048576);
        byte[] temp = new byte[size];
        try {
            RandomAccessFile raf = new RandomAccessFile("/sdcard/recorder.mp3", "rw");
            raf.seek((i - 1) * size);
            int len = raf.read(temp);
            if (len == -1) {
                Log.e("syw", "切片结束");
            } else {
                FileOutputStream fos = new FileOutputStream(file1);
                fos.write(temp, 0, len);
                raf.close();
                fos.close();
                i++;
                splitMp3();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Sets timeouts of 1000 seconds per phase and builds a new client on each stop. diGui then
     * uploads from chunk j.
     */
    private void uploadXunFeiString() {
        mOkHttpClient = new OkHttpClient.Builder()
                //设置超时，不设置可能会报异常
                .connectTimeout(1000L, TimeUnit.SECONDS)
                .readTimeout(1000L, TimeUnit.SECONDS)
                .writeTimeout(1000L, TimeUnit.SECONDS).build();
        diGui();
    }

    /**
     * 1-based index of the next chunk to upload; reset together with i.
     */
    private int j = 1;

    OkHttpClient mOkHttpClient;

    /**
     * Main-thread executor for bridge commands and worker threads; msg.what selects the action.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TOASK:
                    Toast.makeText(MainActivity2.this, masge_car, Toast.LENGTH_LONG).show();
                    break;
                case CLOSE:
                    LoadingUtil.dismissDialog();
                    break;
                case OPEN:
                    LoadingUtil.showDialog(MainActivity2.this);
                    break;
                case SHOW_CARM:
                    Toast.makeText(MainActivity2.this, "相机权限未开启,请手动打开相机权限", Toast.LENGTH_LONG).show();
                    break;
                case 1000:
                    Toast.makeText(MainActivity2.this, "无效的二维码,请扫描试卷上的二维码", Toast.LENGTH_LONG).show();
                    break;
                case 2000:
                    // Code 2000 comes from the recognizer's final result, delayed 500 ms.
                    webview.load("javascript:reciveWord('" + xunFeiString + "');", null);
                    break;
                case YS_BACK:
                    // Reloads the home page through initWebView, without the time parameter and
                    // without clearing history.
                    initWebView(webview, BaseUrl + "/?tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "") + "&platform=4&version=" + Tools.getAppVersion(MainActivity2.this));
                    break;
                case YS_VIDEO:
                    Intent intent = new Intent();
                    Log.e("video_url", ys_video_url);
                    intent.putExtra("video_url", ys_video_url);
                    intent.setClass(MainActivity2.this, VideoAllScreenActivity.class);
                    startActivity(intent);
                    break;
                case EMPTY:
                    MyToastUtils.toastText(MainActivity2.this, "分享内容为空!!!");
                    break;
                case YS_CLEAN:
                    //清楚历史记录
                    xWalkNavigationHistory.clear();
                    break;
                case YS_PHOTO:
                    Intent intent_2 = new Intent();
                    intent_2.setClass(MainActivity2.this, TakePhoteActivity.class);
                    // Request code CREAM routes the photo path to uploadMyFile in
                    // onActivityResult.
                    startActivityForResult(intent_2, CREAM);
                    break;
                case YS_SHARE:
                    ShareWeb(ys_video_url);
                    break;


            }
        }
    };


    /**
     * Uploads chunk j of i - 1 asynchronously, as a multipart form carrying its index and the
     * total. If the reply has success true the sequence ends: numbered chunks are deleted, i and j
     * reset, and strMessage goes to reciveUpload. With success false the sent chunk is deleted and
     * the next one is sent. When j already exceeds i - 1, as after an empty recording, nothing is
     * sent and the page gets no call.
     */
    private void diGui() {
        Log.e("syw", "i:" + (i - 1));
        Log.e("syw", "j:" + j);
        if (j <= i - 1) {
            File file1 = new File("/sdcard/" + j + ".mp3");
            Log.e("syw", "上传文件" + j);
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);//表单类型
            if (file1 != null) {
                RequestBody body = RequestBody.create(MediaType.parse("audio/mp3"), file1);
                String filename = file1.getName();
                requestBody.addFormDataPart("type", "1");
                requestBody.addFormDataPart("lastModified", String.valueOf(file1.lastModified()));
                requestBody.addFormDataPart("total", String.valueOf(i - 1));
                requestBody.addFormDataPart("index", String.valueOf(j));
                requestBody.addFormDataPart("fileName", filename);
                requestBody.addFormDataPart("data", filename, body);
            }
            Request request = new Request.Builder()
                    .url(ty_BaseUrl + "/Chinese/UploadFileS/UploadBlockFile") //这个地址是服务端的接收上传文件的地址
                    .post(requestBody.build())
                    .tag(this)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            // OkHttp runs these callbacks off the main thread, so file cleanup and the page call
            // go through runOnUiThread.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MainActivity2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("syw", "上传失败");
                            for (int a = 0; a < i; a++) {
                                File file = new File("/sdcard/" + a + ".mp3");
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            i = 1;
                            j = 1;
                            webview.load("javascript:reciveUpload('error');", null);
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Incremented before the body is checked, so the next diGui call sends the
                    // following chunk.
                    j++;
                    String result;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        // A body that can't be read is treated like a transport failure.
                        onFailure(call, e);
                        return;
                    }
                    Log.e("syw", "result" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.optBoolean("success");
                        // success true ends the whole sequence whatever j is, so the server's
                        // reply decides when the upload is complete.
                        if (success) {
                            String mes = jsonObject.optString("strMessage");
                            final String finalMes = mes;
                            MainActivity2.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    file1.delete();
                                    Log.e("syw", "全部文件上传完成,删除最后一片");
                                    for (int a = 0; a < i; a++) {
                                        File file = new File("/sdcard/" + a + ".mp3");
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                    i = 1;
                                    j = 1;
                                    webview.load("javascript:reciveUpload('" + finalMes + "');", null);
                                }
                            });
                        } else {
                            MainActivity2.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    file1.delete();
                                    Log.e("syw", "文件上传完成，删除");
                                    diGui();
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Downloads use a disk cache in the KJLibrary/cache folder.
     */
    private void initKjHttp() {
        kjHttp = new KJHttp();
        HttpConfig config = new HttpConfig();
        /**
         * 设置缓存文件存放路径，开启缓存机制，缓存到SD卡
         */
        File catchFile = FileUtils.getSaveFolder("KJLibrary/cache");
        config.mCache = new DiskCache(catchFile, 2);//磁盘中
        kjHttp.setConfig(config);
    }

    /**
     * Offline, only fail_layout is shown and nothing loads. Online, the page loads and long clicks
     * are consumed, so no default long-press action runs. The resource client tracks errors and
     * history.
     */
    private void loadUrl(String url) {
        if (!NetworkStatueUtil.isConnectInternet(MainActivity2.this)) {
            fail_layout.setVisibility(View.VISIBLE);
        } else {
            PreferencesManager.getInstance().getString("sessionid", "");
            webview.load(url, null);
            webview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webview.setResourceClient(new XWalkResourceClient(webview) {
                @Override
                public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedLoadError(view, errorCode, description, failingUrl);
                    // The failed URL is kept in urlToReload.
                    urlToReload = failingUrl;
                    fail_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
                    Log.e("syw", error.toString());
                    super.onReceivedSslError(view, callback, error);
                }

                @Override
                public void onLoadStarted(XWalkView view, String url) {
                    super.onLoadStarted(view, url);
                    // Refreshed on each load so the back key reads the current history.
                    xWalkNavigationHistory = webview.getNavigationHistory();
                }

                @Override
                public void onLoadFinished(XWalkView view, String url) {
                    super.onLoadFinished(view, url);
                    // Connectivity is rechecked, so a page that finishes while offline still shows
                    // the fail layout.
                    if (NetworkStatueUtil.isConnectInternet(MainActivity2.this)) {
                        fail_layout.setVisibility(View.GONE);
                    } else {
                        fail_layout.setVisibility(View.VISIBLE);
                    }
                }

            });
        }
    }

    /**
     * 拦截返回键
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false without calling super. For back: if the page flagged home,
        // history is cleared and the home URL loads with a fresh time. Otherwise exitBy2Click runs
        // only at history index 0 or below. Back is always consumed, so at a deeper index nothing
        // happens natively.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isHome) {
            xWalkNavigationHistory.clear();
            webview.load(BaseUrl + "/?tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "") + "&t=" + System.currentTimeMillis() + "&platform=4&version=" + Tools.getAppVersion(this), null);
            isHome = false;
        } else {
            currentIndex = xWalkNavigationHistory.getCurrentIndex();
            if (currentIndex <= 0) {
                exitBy2Click();
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanner result (request code 0). An xcp scan opens the apixcp_url start page; otherwise
        // only hosts matching the stored qr domain are loaded. With qr = q, host q or a.q passes,
        // while host aq fails because the suffix test includes the dot. The token is joined with
        // '&' when the scan already has a query, else with '?'.
        if (resultCode == RESULT_OK && requestCode == 0) {
            MobclickAgent.onEvent(MainActivity2.this, "stu_xcp");
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            String xcp_String = bundle.getString("xcp_String");

            if (!TextUtils.isEmpty(xcp_String) && xcp_String.equals("xcp")) {
                String scanUrl = apixcp_url + "/?tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "") + "&t=" + System.currentTimeMillis() + "&platfrom_id=8";
                initWebView(webview, scanUrl);
            } else {
                String qr = PreferencesManager.getInstance().getString("qr", "app.example");
                Log.e("syw", "scanResult:" + scanResult);
                String host = Uri.parse(scanResult).getHost();
                if (host != null && (host.equals(qr) || host.endsWith("." + qr))) {
                    if (scanResult.contains("?")) {
                        scanUrl = scanResult + "&tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "") + "&platfrom_id=8";
                    } else {
                        scanUrl = scanResult + "?tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "") + "&platfrom_id=8";
                    }
                    Log.e("syw", "initWebView:" + scanUrl);
                    initWebView(webview, scanUrl);
                } else {
                    // Any scan without a matching host shows the invalid QR toast.
                    handler.sendEmptyMessage(1000);
                }
            }
        }
        // A photo from TakePhoteActivity; its path is uploaded and later submitted with priper_id.
        if (requestCode == CREAM && data != null) {
            pic_Path = data.getStringExtra("path");
            Log.e("拍照交作业路径", pic_Path);
            try {
                uploadMyFile(new File(pic_Path));
            } catch (JSONException e) {
                Log.e("syw", "拍照e.getMessage()：" + e.getMessage());
                e.printStackTrace();
            }
        }
        // Forwarded to the web view and to the Umeng share API whatever the request code, so their
        // own flows receive results.
        if (webview != null) {
            webview.onActivityResult(requestCode, resultCode, data);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    String priper_id;

    //上传拍照文件
    private void uploadMyFile(File file) throws JSONException {
        // Posts the raw file to the upload_url preference plus "portrait". The reply's file_url is
        // then submitted with priper_id on a new thread, because upLoadDataToServer blocks on
        // execute. A failed upload is only logged.
        OkHttpClient client = new OkHttpClient();

        String url_c;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        url_c = PreferencesManager.getInstance().getString("upload_url", "") + "portrait";

        Log.e("syw", "upload_url:" + url_c);

        Request request = new Request.Builder()
                .url(url_c)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                             Log.e("syw", "onFailure");
                         }

                         @Override
                         public void onResponse(Call call, Response response) throws IOException {
                             Log.e("syw", "onResponse");
                             final ResultBean2 bean = ResultBeanObject.getResultBean2(response.body().string());
                             runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     Log.e("syw", "将文件上传之后保存的路径:" + bean.file_url);
                                     new Thread() {
                                         @Override
                                         public void run() {
                                             super.run();
                                             try {
                                                 upLoadDataToServer(bean.file_url, priper_id);

                                             } catch (IOException e) {
                                                 e.printStackTrace();
                                             }
                                         }
                                     }.start();
                                 }
                             });

                         }
                     }
        );
    }

    /**
     * Codes for handler.
     */
    private static final int EMPTY = 5000;
    private static final int YS_BACK = 3000;
    private static final int YS_VIDEO = 4000;
    private static final int YS_CLEAN = 6000;
    private static final int YS_PHOTO = 7000;
    private static final int YS_SHARE = 9000;

    //上传作业数据给服务器
    private void upLoadDataToServer(String photo, String test_id) throws IOException {

        // Runs on a worker thread and blocks. A non-2xx reply closes the loading dialog and
        // throws, and the caller prints it. Otherwise the reply's response field picks the toast:
        // "fail" shows the server message, anything else a success text. The dialog then closes
        // and the task page for priper_id loads on the UI thread.
        OkHttpClient client = new OkHttpClient();
        String url = apixcp + "/xcp/stu/post/test/photo";
        Log.e("syw", "拍照上传url:" + url);
        RequestBody formBody = new FormBody.Builder()
                .add("photo", photo)
                .add("paper_id", test_id)
                .build();
        Request request = new Request.Builder().
                url(url).
                post(formBody).
                addHeader("Cookie", "tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", "")).
                build();
        Response response = client.newCall(request).execute();
        String response_string = response.body().string().toString();

        if (!response.isSuccessful()) {
            handler.sendEmptyMessage(CLOSE);
            throw new IOException("Unexpected code " + response);
        }
        Gson gson = new Gson();
        CamerBean camerBean = gson.fromJson(response_string, CamerBean.class);
        if (camerBean.getResponse().equals("fail")) {
            masge_car = camerBean.getMessage();
            handler.sendEmptyMessage(TOASK);

        } else {
            masge_car = "上传成功";
            handler.sendEmptyMessage(TOASK);
        }
        //关闭dialog
        handler.sendEmptyMessage(CLOSE);
        MainActivity2.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Web view calls must run on the UI thread, hence runOnUiThread from this worker.
                webview.load(apixcp_url + "/task/parent/" + priper_id + "?tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", ""), null);
                int index = xWalkNavigationHistory.getCurrentIndex() - 1;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Code 0 (checkPermissions) needs no follow-up. All other codes belong to
        // PermissionsManager, which fires the callbacks from requestAllPermissions.
        switch (requestCode) {
            case PERMISSON_REQUESTCODE:
                break;

            default:
                PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
                break;
        }

    }

    /**
     * 保存照片
     *
     * @param bm       -- 将要保存图片的图片资源
     * @param fileName -- 文件名称
     * @return -- 文件路径
     * @throws IOException
     */
    public File saveFile(Bitmap bm, String fileName) throws IOException {
        // Writes the bitmap as JPEG at quality 80 into revoeye on external storage; mkdir creates
        // only that last folder. An existing file with the same name is overwritten.
        String path = Environment.getExternalStorageDirectory().getPath() + "/revoeye/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        return myCaptureFile;
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view, recycles the speech engine singleton and releases the player.
        super.onDestroy();
        if (webview != null) {
            webview.onDestroy();
        }
        isBackEnable = true;  //退出的时候把返回键变为可点击
        SkEgnManager.getInstance(this).recycle();
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The reload button reruns initView, which rebuilds the start URL from preferences and the
        // push payload.
        switch (view.getId()) {
            case R.id.reload_btn:
                initView();
                break;
        }
    }

    /**
     * Opens the Umeng share panel for WeChat, WeChat Moments, QQ and Qzone with a web card. The
     * card holds the given URL, the app logo as thumbnail, the fixed title, and the title field as
     * description. Outcomes go to umShareListener.
     */
    private void ShareWeb(String webUrl) {
        UMImage thumb = new UMImage(this, R.mipmap.logo);
        UMWeb web = new UMWeb(webUrl);
        web.setThumb(thumb);  //缩略图
        web.setDescription(title);//描述
        web.setTitle("同步课堂");//标题
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE)
                .setCallback(umShareListener).open();

    }

    /**
     * Only success reaches the page, through shareover(); errors show a toast and cancel does
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity2.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            webview.load("javascript:shareover();", null);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MainActivity2.this, platform + " 分享失败了", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.e("syw", "t.getMessage():" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * reset lets the same player take a new URL. prepare is synchronous and fires the onPrepared
     * listener from initAudio, which starts playback. initAudio must run first, since musicPlayer
     * may be null. An IOException is only printed.
     */
    private void playAudio(String audioUrl) {
        try {
            musicPlayer.reset();
            musicPlayer.setDataSource(audioUrl);
            musicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are set again on each call. On completion the player is released and nulled, so
     * the next track builds a new one, and the page's playfinish() runs on the UI thread.
     */
    private void initAudio() {

        if (musicPlayer == null) {

            musicPlayer = new MediaPlayer();
        }
//设置准备监听事件
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
// 设置完成监听事件
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();   //释放资源
                    musicPlayer = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.load("javascript:playfinish();", null);
                    }
                });


            }
        });
    }


}
