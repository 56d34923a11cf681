// Stand-in for KJFrameForAndroid's HTTP client (org.kymjs.kjframe.KJHttp), handing on to OkHttp: download
// really fetches the URL into the file (folders made as needed, nothing left behind on failure) and tells the
// callback on the main thread, as Android callers expect.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class KJHttp {
    private static OkHttpClient httpClient;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This config is only handed back: download never reads it, so its cache and delay-cache
     * settings have no effect in this stub.
     */
    private HttpConfig config = new HttpConfig();

    public KJHttp() {
    }

    public void setConfig(HttpConfig config) {
        this.config = config;
    }

    public HttpConfig getConfig() {
        return config;
    }

    public void download(final String storeFilePath, String url, final HttpCallBack callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(callback, -1, "bad url: " + url);
            return;
        }
        Request request = new Request.Builder().url(httpUrl).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(callback, response.code(), response.message());
                        return;
                    }
                    final byte[] data = response.body().bytes();
                    File file = new File(storeFilePath);
                    File folder = file.getParentFile();
                    if (folder != null && !folder.exists() && !folder.mkdirs()) {
                        throw new IOException("cannot make " + folder);
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } catch (IOException e) {
                        out.close();
                        file.delete();
                        throw e;
                    }
                    out.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }
                    });
                } catch (IOException e) {
                    fail(callback, -1, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final HttpCallBack callback, final int errorNo, final String strMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(errorNo, strMsg);
                }
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }
}
