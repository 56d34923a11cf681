// Stand-in for the XXT (校讯通) sign-in app SDK (com.aspirecn.xiaoxuntong.sdk): an answer from the XXT app.
package com.aspirecn.xiaoxuntong.sdk;

public abstract class BaseResp {
    public abstract int getType();
}
