// Stand-in for iFlytek's speech SDK (com.iflytek.cloud.InitListener): told the outcome of setting up a
// recognizer (0 = success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
