// Stand-in for the XXT (校讯通) sign-in app SDK (com.aspirecn.xiaoxuntong.sdk): the sign-in answer, whose
// responseString is the JSON the XXT app sent (it holds the user's "uid").
package com.aspirecn.xiaoxuntong.sdk;

public class RenvaVelProtocol {
    public static class XXTResp extends BaseResp {
        public String responseString;

        public XXTResp(String responseString) {
            this.responseString = responseString;
        }

        @Override
        public int getType() {
            return Base.RenvaVelRequestType.AHTHORIZE.value;
        }
    }
}
