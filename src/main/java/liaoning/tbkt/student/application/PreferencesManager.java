/*
 * Wraps one private SharedPreferences file in a process-wide singleton with typed getters and
 * setters. MyApplication.onCreate creates the instance. getInstance rebuilds it from the
 * application object if it is missing, so any call must come after that object exists. Each put
 * commits at once.
 */
package liaoning.tbkt.student.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置，全部保存在一个SharedPreferences文件中
 */
public class PreferencesManager {

    public static final String PREF_NAME = "tbkt_student";

    private static PreferencesManager instance;
    private final SharedPreferences mPref;

    private PreferencesManager(Context context) {
        // Uses the application context so the singleton never holds on to an Activity.
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 应用启动时调用
     */
    public static synchronized void initializeInstance(Context context) {
        instance = new PreferencesManager(context);
    }

    public static synchronized PreferencesManager getInstance() {
        if (instance == null) {
            initializeInstance(MyApplication.getInstance());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks the caller until the value is stored.
        mPref.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).commit();
    }
}
