// Stand-in for KJFrameForAndroid (org.kymjs.kjframe): the outcome of a KJHttp request, told on the main thread.
package org.kymjs.kjframe.http;

/**
 * This stub has only onSuccess and onFailure; the library's class also has onPreStart, onLoading
 * and onFinish.
 */
public abstract class HttpCallBack {
    /** The request succeeded; t is the body received. */
    public void onSuccess(byte[] t) {
    }

    /** The request failed: errorNo is the HTTP status, or -1 when no answer came. */
    public void onFailure(int errorNo, String strMsg) {
    }
}
