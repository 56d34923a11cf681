/*
 * Sends account requests with OkHttp and delivers the results to a Callback on the main thread.
 * Each public entry point passes request a Parser that turns a successful ResultBean into its own
 * result type. request checks connectivity, builds the URL from the stored api host plus the given
 * path, attaches the session cookie and enqueues the call. OkHttp's callback reads the body on its
 * worker thread and then posts to mHandler, so the progress dialog, toasts, handleResult and the
 * caller's Callback all run on the main looper. The client, handler and JSON media type are static
 * and shared by every request.
 */
package liaoning.tbkt.student.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.ResultBean;
import liaoning.tbkt.student.object.DomainObject;
import liaoning.tbkt.student.object.ResultBeanObject;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.utils.CustomProgressDialog;
import liaoning.tbkt.student.utils.NetworkStatueUtil;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 账户类接口的请求：地址为系统配置中的api主机 + Constant中的接口路径
 */
public class RequestServer {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves all requests. Connecting and reading each give up after 30 seconds, and
     * that timeout reaches onFailure as an IOException.
     */
    private static OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper so work posted from OkHttp's background threads can touch dialogs,
     * toasts and the caller's views.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * onFail receives an empty string when the request never went out, "io_exception" on a
     * transport error, or the raw response text otherwise. onSuccess receives whatever the Parser
     * returned.
     */
    public interface Callback {
        public void onSuccess(Object object);

        public void onFail(Object object);
    }

    /**
     * Called only for a ResultBean whose response is "ok"; its return value is what onSuccess
     * receives.
     */
    private interface Parser {
        Object parse(ResultBean resultBean);
    }

    /**
     * 返回通用的ResultBean
     */
    public static void getResultBean(Context context, String url, String jsonData, Callback callback,
                                     boolean isShowProgress, boolean isShowToast, boolean isPost) {
        // The ResultBean itself is the success value, with no further parsing.
        request(context, url, jsonData, callback, isShowProgress, isShowToast, isPost, new Parser() {
            @Override
            public Object parse(ResultBean resultBean) {
                return resultBean;
            }
        });
    }

    /**
     * 注册，返回RegisterResultBean
     */
    public static void getRegister(Context context, String url, String jsonData, Callback callback,
                                   boolean isShowProgress, boolean isShowToast, boolean isPost) {
        request(context, url, jsonData, callback, isShowProgress, isShowToast, isPost, new Parser() {
            @Override
            public Object parse(ResultBean resultBean) {
                return DomainObject.getRegisterData(resultBean);
            }
        });
    }

    /**
     * 省份列表，返回ProvinceBean
     */
    public static void getProvince(Context context, String url, String jsonData, Callback callback,
                                   boolean isShowProgress, boolean isShowToast, boolean isPost) {
        request(context, url, jsonData, callback, isShowProgress, isShowToast, isPost, new Parser() {
            @Override
            public Object parse(ResultBean resultBean) {
                return DomainObject.getProvinceData(resultBean);
            }
        });
    }

    private static void request(final Context context, String url, String jsonData, final Callback callback,
                                boolean isShowProgress, final boolean isShowToast, boolean isPost,
                                final Parser parser) {
        // With no connection, the toast is shown even when isShowToast is false, and onFail("")
        // runs before request returns, on the caller's thread.
        if (!NetworkStatueUtil.isConnectInternet(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFail("");
            }
            return;
        }
        // The stored api value, or the built-in default host when none is stored, is prefixed to
        // the relative path passed in by the caller.
        String fullUrl = PreferencesManager.getInstance().getString("api", "https://mapi.school-app.example") + url;
        LogUtil.showError(RequestServer.class, "请求的URL=" + fullUrl);

        Request.Builder builder;
        // Request.Builder.url throws IllegalArgumentException for a malformed URL. That case ends
        // in onFail("") without any network call.
        try {
            builder = new Request.Builder().url(fullUrl);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail("");
            }
            return;
        }
        // The session goes out as the tbkt_token cookie; with no stored sessionid the cookie value
        // is empty.
        builder.addHeader("Cookie", "tbkt_token=" + PreferencesManager.getInstance().getString("sessionid", ""));
        // Without isPost the builder stays a GET and jsonData is ignored. A null body for a POST
        // is sent as an empty JSON object.
        if (isPost) {
            builder.post(RequestBody.create(JSON, jsonData == null ? "{}" : jsonData));
        }

        // Shown before enqueueing so it covers the whole call. It is null when not requested or
        // when the activity is finishing, and dismissProgress accepts null.
        final CustomProgressDialog progressDialog = isShowProgress ? showProgress(context) : null;
        mHttpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress(progressDialog);
                        showToast(context, "网络请求超时！", isShowToast);
                        if (callback != null) {
                            callback.onFail("io_exception");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result;
                try {
                    // The body is read here, on the OkHttp thread, so no network I/O happens on
                    // the main thread. A read failure is handled exactly like a transport failure.
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Captured before posting so the Runnable needs only final locals and not the
                // Response.
                final boolean successful = response.isSuccessful();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress(progressDialog);
                        LogUtil.showError(RequestServer.class, "===onResponse===" + result);
                        handleResult(context, result, successful, callback, isShowToast, parser);
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread. A non-2xx status or an empty body fails with the raw text.
     * Otherwise the JSON is parsed and the server's message is toasted whether or not the call
     * succeeded.
     */
    private static void handleResult(Context context, String result, boolean successful, Callback callback,
                                     boolean isShowToast, Parser parser) {
        if (!successful || TextUtils.isEmpty(result)) {
            showToast(context, "抱歉，服务器开小差了，请联系客服12300000", isShowToast);
            if (callback != null) {
                callback.onFail(result);
            }
            return;
        }
        try {
            ResultBean resultBean = ResultBeanObject.getResultBean(result);
            showToast(context, resultBean.getMessage(), isShowToast);
            // With no callback the toast is the only effect, and the parser is never run.
            if (callback == null) {
                return;
            }
            // Only a response field equal to "ok", ignoring case, counts as success. Any other
            // value, including null, goes to onFail with the raw text.
            if ("ok".equalsIgnoreCase(resultBean.getResponse())) {
                callback.onSuccess(parser.parse(resultBean));
            } else {
                callback.onFail(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(context, "数据解析错误", isShowToast);
            if (callback != null) {
                callback.onFail(result);
            }
        }
    }

    private static CustomProgressDialog showProgress(Context context) {
        // A finishing activity cannot show a dialog, so none is created and the request proceeds
        // without one.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog);
        dialog.setText("正在加载");
        dialog.show();
        return dialog;
    }

    private static void dismissProgress(CustomProgressDialog dialog) {
        // The isShowing check means a dialog that is already closed is not dismissed again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void showToast(Context context, String message, boolean isShowToast) {
        // Empty or null messages are skipped, so a result without a message shows nothing.
        if (isShowToast && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
