// Stand-in for the Crosswalk (org.xwalk.core) browser, which cannot run here: the load callbacks.
// XWalkView calls onLoadStarted, then onLoadFinished, or onReceivedLoadError when the page cannot be fetched.
package org.xwalk.core;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.ValueCallback;

public class XWalkResourceClient {
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_HOST_LOOKUP = -2;
    public static final int ERROR_CONNECT = -6;
    public static final int ERROR_TIMEOUT = -8;
    public static final int ERROR_FAILED_SSL_HANDSHAKE = -11;
    public static final int ERROR_BAD_URL = -12;

    private final XWalkView view;

    public XWalkResourceClient(XWalkView view) {
        this.view = view;
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        Log.w("XWalkResourceClient", "load error " + errorCode + " " + description + ": " + failingUrl);
    }

    // 不信任的证书：拒绝继续加载
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        callback.onReceiveValue(false);
    }
}
