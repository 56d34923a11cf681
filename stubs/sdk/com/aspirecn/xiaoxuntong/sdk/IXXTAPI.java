// Stand-in for the XXT (校讯通) sign-in app SDK (com.aspirecn.xiaoxuntong.sdk): reads the XXT app's answers.
package com.aspirecn.xiaoxuntong.sdk;

import android.content.Intent;

public interface IXXTAPI {
    /** Hands the answer carried by intent to callback; false when the intent carries none. */
    boolean handleIntent(Intent intent, IXXTHandleCallback callback);
}
