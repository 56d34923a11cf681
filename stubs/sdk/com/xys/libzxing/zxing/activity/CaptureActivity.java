// Stand-in for the libzxing QR scanner screen (com.xys.libzxing), which needs a camera: what the camera "sees"
// is the text of the system property stub.camera. With it, the screen closes with RESULT_OK and the text as
// the extra "result"; without it nothing was scanned and the screen closes with RESULT_CANCELED.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty("stub.camera");
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", text);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
