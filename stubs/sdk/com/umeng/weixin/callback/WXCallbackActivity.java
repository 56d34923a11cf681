// Stand-in for the Umeng WeChat callback (com.umeng.weixin.callback), the screen WeChat returns to after a
// share or sign-in. No WeChat is here to send an answer, so it has nothing to show and closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub closes at once, while the SDK's activity first hands WeChat's answer on to the
        // share listener.
        finish();
    }
}
