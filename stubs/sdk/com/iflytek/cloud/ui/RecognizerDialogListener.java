// Stand-in for iFlytek's speech SDK (com.iflytek.cloud.ui.RecognizerDialogListener): receives the dictation
// results (isLast on the final piece) or an error.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
