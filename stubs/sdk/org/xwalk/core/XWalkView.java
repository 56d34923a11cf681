// Stand-in for the Crosswalk (org.xwalk.core) browser view, which cannot run here (a native renderer): a plain
// View that records the pages and the javascript: calls it is given, keeps the JavaScript interface objects by
// name (so a test or the start can play the page's part, e.g. appobject.Interactive("ys_scan")), keeps the
// navigation history and tells the clients how each load went. A page load fetches the URL (without rendering
// it): any HTTP answer finishes the load, a network failure is reported through onReceivedLoadError.
// A new page enters the history when its load starts, after load() returns. Once a page is shown the view takes
// the focus; when the back key is released and its history can go back, it takes the key and goes back one page
// (the key's press, and the key at the first page, are left to the activity).
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XWalkView extends View {
    private static final String JAVASCRIPT_SCHEME = "javascript:";
    private static OkHttpClient httpClient;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final XWalkNavigationHistory history = new XWalkNavigationHistory(this);
    private final List<String> loadedUrls = new ArrayList<String>();
    private final List<String> javascriptCalls = new ArrayList<String>();
    private final Map<String, Object> javascriptInterfaces = new LinkedHashMap<String, Object>();
    private XWalkUIClient uiClient;
    private XWalkResourceClient resourceClient;
    private volatile String url;
    private volatile int loadCount;
    private boolean timersPaused;
    private volatile boolean destroyed;

    public XWalkView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
    }

    /**
     * Loads a page (content, when given, is the page itself with url as its address), or, for a
     * "javascript:" url, runs the script in the current page: the script is recorded.
     */
    public void load(String url, String content) {
        if (destroyed || url == null) {
            return;
        }
        if (url.startsWith(JAVASCRIPT_SCHEME)) {
            synchronized (javascriptCalls) {
                javascriptCalls.add(url.substring(JAVASCRIPT_SCHEME.length()));
            }
            return;
        }
        synchronized (loadedUrls) {
            loadedUrls.add(url);
        }
        startLoad(url, content, true);
    }

    void startLoad(String url) {
        startLoad(url, null, false);
    }

    // 与真浏览器一样异步：回调在主线程上，load() 返回之后；新页面到那时才记入历史
    private void startLoad(final String pageUrl, final String content, final boolean newPage) {
        final int load = ++loadCount;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || load != loadCount) {
                    return;
                }
                url = pageUrl;
                if (newPage) {
                    history.push(pageUrl);
                }
                if (resourceClient != null) {
                    resourceClient.onLoadStarted(XWalkView.this, pageUrl);
                }
                if (content != null || !(pageUrl.startsWith("http://") || pageUrl.startsWith("https://"))) {
                    loadEnded(load, pageUrl, 0, null);
                } else {
                    fetch(load, pageUrl);
                }
            }
        });
    }

    private void fetch(final int load, final String pageUrl) {
        HttpUrl httpUrl = HttpUrl.parse(pageUrl);
        if (httpUrl == null) {
            loadEnded(load, pageUrl, XWalkResourceClient.ERROR_BAD_URL, "bad url");
            return;
        }
        Request request = new Request.Builder().url(httpUrl).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final int errorCode;
                if (e instanceof UnknownHostException) {
                    errorCode = XWalkResourceClient.ERROR_HOST_LOOKUP;
                } else if (e instanceof ConnectException) {
                    errorCode = XWalkResourceClient.ERROR_CONNECT;
                } else if (e instanceof SocketTimeoutException) {
                    errorCode = XWalkResourceClient.ERROR_TIMEOUT;
                } else if (e instanceof SSLException) {
                    errorCode = XWalkResourceClient.ERROR_FAILED_SSL_HANDSHAKE;
                } else {
                    errorCode = XWalkResourceClient.ERROR_UNKNOWN;
                }
                final String description = String.valueOf(e.getMessage());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadEnded(load, pageUrl, errorCode, description);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadEnded(load, pageUrl, 0, null);
                    }
                });
            }
        });
    }

    private void loadEnded(int load, String pageUrl, int errorCode, String description) {
        if (destroyed || load != loadCount) {
            return;
        }
        if (errorCode != 0) {
            if (resourceClient != null) {
                resourceClient.onReceivedLoadError(this, errorCode, description, pageUrl);
            }
            if (uiClient != null) {
                uiClient.onPageLoadStopped(this, pageUrl, XWalkUIClient.LoadStatus.FAILED);
            }
        } else {
            requestFocus();
            if (resourceClient != null) {
                resourceClient.onLoadFinished(this, pageUrl);
            }
            if (uiClient != null) {
                uiClient.onPageLoadStopped(this, pageUrl, XWalkUIClient.LoadStatus.FINISHED);
            }
        }
    }

    // 浏览器的返回：按下交给 Activity；松开时历史能后退就接住返回键，回到上一页
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && !event.isCanceled() && history.canGoBack()) {
            history.navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    public void addJavascriptInterface(Object object, String name) {
        synchronized (javascriptInterfaces) {
            javascriptInterfaces.put(name, object);
        }
    }

    public Object getJavascriptInterface(String name) {
        synchronized (javascriptInterfaces) {
            return javascriptInterfaces.get(name);
        }
    }

    /**
     * The page's part: calls method (marked @JavascriptInterface) of the interface object added under name,
     * as the page's script name.method(args) would, on the calling thread.
     */
    public Object callJavascriptInterface(String name, String method, Object... args) {
        Object object = getJavascriptInterface(name);
        if (object == null) {
            throw new IllegalStateException("no JavaScript interface named " + name);
        }
        for (Method m : object.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    m.setAccessible(true);
                    return m.invoke(object, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
        throw new IllegalStateException("no @JavascriptInterface method " + name + "." + method);
    }

    /** The address of the page being shown (the last load started). */
    public String getUrl() {
        return url;
    }

    /** Every page address given to load(), in order. */
    public List<String> getLoadedUrls() {
        synchronized (loadedUrls) {
            return new ArrayList<String>(loadedUrls);
        }
    }

    /** Every script given to load() as "javascript:...", without the "javascript:", in order. */
    public List<String> getJavascriptCalls() {
        synchronized (javascriptCalls) {
            return new ArrayList<String>(javascriptCalls);
        }
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return history;
    }

    public boolean onNewIntent(Intent intent) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void pauseTimers() {
        timersPaused = true;
    }

    public void resumeTimers() {
        timersPaused = false;
    }

    public boolean isTimersPaused() {
        return timersPaused;
    }

    // 这里不绘制页面，没有要恢复的渲染
    public void onShow() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
