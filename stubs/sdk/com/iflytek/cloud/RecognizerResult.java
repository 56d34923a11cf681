// Stand-in for iFlytek's speech SDK (com.iflytek.cloud.RecognizerResult): one piece of a dictation result,
// as iFlytek's JSON text ({"sn","ls","ws":[{"cw":[{"w"}]}]}).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
