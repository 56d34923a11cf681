// Stand-in for the XXT (校讯通) sign-in app SDK (com.aspirecn.xiaoxuntong.sdk), whose app is not here: the XXT
// app starts the caller with its sign-in answer as the extra "responseString"; handleIntent turns that extra
// into an XXTResp of type AHTHORIZE for the callback.
package com.aspirecn.xiaoxuntong.sdk;

import android.content.Context;
import android.content.Intent;

public class RENVAVELFactory {
    public static IXXTAPI createRENVAVEL(Context context, String area, String role) {
        return new IXXTAPI() {
            @Override
            public boolean handleIntent(Intent intent, IXXTHandleCallback callback) {
                if (intent == null || callback == null) {
                    return false;
                }
                String responseString = intent.getStringExtra("responseString");
                if (responseString == null) {
                    return false;
                }
                callback.onRes(new RenvaVelProtocol.XXTResp(responseString));
                return true;
            }
        };
    }
}
