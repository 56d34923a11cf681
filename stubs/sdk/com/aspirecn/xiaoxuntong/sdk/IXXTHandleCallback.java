// Stand-in for the XXT (校讯通) sign-in app SDK (com.aspirecn.xiaoxuntong.sdk): receives the XXT app's answer.
package com.aspirecn.xiaoxuntong.sdk;

public interface IXXTHandleCallback {
    void onRes(BaseResp resp);
}
