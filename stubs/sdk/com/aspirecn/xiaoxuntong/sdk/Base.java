// Stand-in for the XXT (校讯通) sign-in app SDK (com.aspirecn.xiaoxuntong.sdk), whose app is not here:
// the kinds of request the XXT app answers (the SDK's own spelling).
package com.aspirecn.xiaoxuntong.sdk;

public class Base {
    public enum RenvaVelRequestType {
        AHTHORIZE(1);

        public final int value;

        RenvaVelRequestType(int value) {
            this.value = value;
        }
    }
}
