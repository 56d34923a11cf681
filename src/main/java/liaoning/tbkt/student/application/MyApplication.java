/*
 * Keeps the running Application as a static singleton and holds state shared across screens: one
 * speech-evaluation engine and the server cookie string, which is never returned or stored as
 * null.
 */
package liaoning.tbkt.student.application;

import android.app.Application;

import liaoning.tbkt.student.english.utils.AIEngineUtils;

public class MyApplication extends Application {

    private static MyApplication instance;

    //语音评测引擎，各练习页面共用一个
    public AIEngineUtils aiEngineUtils;

    //服务器返回的Cookie
    private String cookies = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before preferences are initialized, because PreferencesManager.getInstance falls
        // back to this instance.
        instance = this;
        PreferencesManager.initializeInstance(this);
        aiEngineUtils = new AIEngineUtils(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public String getCookies() {
        return cookies == null ? "" : cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies == null ? "" : cookies;
    }
}
