/*
 * Creates a native speech-evaluation engine handle and an AIRecorder off the main thread, on a
 * single-thread executor. The constructor queues one task that reads the device id, extracts the
 * provisioning resource, and passes a JSON config built from the app key, secret key and provision
 * path to the engine. Tasks passed later to runOnWorkerThread run on that same thread after the
 * setup task, so they find engine and recorder already set.
 */
package liaoning.tbkt.student.english.utils;

import android.content.Context;
import android.util.Log;

import com.chivox.AIEngine;
import com.chivox.AIEngineHelper;
import com.chivox.AIRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import liaoning.tbkt.student.utils.Constant;

public class AIEngineUtils {
    private String TAG = "HelloStream";
    public Context context;
    public AIRecorder recorder = null;
    /**
     * Zero means no engine has been created yet; the setup task only creates one while it is zero.
     */
    public long engine = 0;
    private String deviceId = "";
    /**
     * A pool of one thread runs queued tasks one at a time, in the order they were submitted.
     */
    private ExecutorService workerThread = Executors.newFixedThreadPool(1);
    private String appKey = Constant.AIengine_appKey;
    private String secretKey = Constant.AIengine_asecretKey;


    public AIEngineUtils(Context mContext) {
        this.context = mContext;
        this.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if(engine == 0) {
                    byte[] buf = new byte[1024];
                    AIEngine.aiengine_get_device_id(buf, context);
                    // trim() removes the trailing NUL characters left in the unused part of the
                    // 1024-byte buffer.
                    deviceId = new String(buf).trim();
                    Log.d(TAG, "deviceId: "+deviceId);
                    String provisionPath = AIEngineHelper.extractResourceOnce(context, "aiengine.provision", false);
                    Log.d(TAG, "provisionPath:"+provisionPath);
                    String cfg = String.format("{\"appKey\": \"%s\", \"secretKey\": \"%s\", \"provision\": \"%s\", \"cloud\": {\"server\": \"ws://cloud.chivox.com:8080\"}}", appKey, secretKey, provisionPath);
                    engine = AIEngine.aiengine_new(cfg, context);
                    Log.d(TAG, "aiengine: "+engine);
                }

                if (recorder == null) {
                    recorder = new AIRecorder();
                    Log.e("syw","recorder被创建"+ System.currentTimeMillis());
                    Log.d(TAG, "airecorder: "+recorder);
                }
            }
        });
    }


    public void runOnWorkerThread(Runnable runnable) {
        workerThread.execute(runnable);
    }

    public void destroy() {
    }

}
