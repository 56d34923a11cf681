// Stand-in for the Umeng share SDK (com.umeng.socialize): the share service of an app. No platform app
// (WeChat, QQ) is installed here to answer, so results handed back to the activity concern nothing of it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
