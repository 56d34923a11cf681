/*
 * Base for the app's pages. onCreate registers each instance with AppManager and onDestroy removes
 * it, so AppExit can finish every live page. onResume asks for any missing recording, storage or
 * camera permission until one denial clears the shared isNeedCheck flag. Subclasses use the other
 * helpers: page jumps, a one-time device bind guarded by the "bindDevice" preference that checkOut
 * resets, a version check that may show an update dialog, logout to a cleared login task, and the
 * double-back exit.
 */
package liaoning.tbkt.student.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import liaoning.tbkt.student.api.RequestServer;
import liaoning.tbkt.student.application.AppManager;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.ResultBean;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.utils.Constant;
import liaoning.tbkt.student.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

    /**
     * 页面显示时是否检查权限（启动页不检查）
     */
    public static boolean isNeedCheck = true;

    /**
     * Matched in onRequestPermissionsResult to pick out the result of this request.
     */
    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * 需要的权限：录音、存储（录音文件）、相机（拍照、扫码）
     */
    private static final String[] NEED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public String httpurl = "";

    /**
     * Shared by all pages for exitBy2Click. It is true only during the two-second window after the
     * first back press.
     */
    private static boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the removal in onDestroy. A subclass that skips super.onCreate would not be
        // finished by AppExit.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so a permission revoked while the page was
        // in the background is asked for again.
        if (isNeedCheck) {
            checkPermissions(NEED_PERMISSIONS);
        }
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    private void checkPermissions(String... permissions) {
        // Collects only the permissions not yet granted, and no dialog appears when the list is
        // empty. Example: with camera already granted, only recording and storage are requested.
        List<String> denied = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), PERMISSON_REQUESTCODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSON_REQUESTCODE) {
            // One denial is enough: the flag is cleared, one toast is shown and the loop stops. An
            // empty grantResults leaves isNeedCheck unchanged.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    //被拒绝后不再反复申请
                    isNeedCheck = false;
                    showToastCenter("缺少录音、存储或相机权限，部分功能无法使用，请在设置中打开");
                    break;
                }
            }
        }
    }

    /**
     * 页面跳转
     *
     * @param cls      目标页面
     * @param bundle   携带的数据，可为null
     * @param isFinish 是否关闭当前页面
     */
    public void jumpToPage(Class<?> cls, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Finishing after startActivity drops this page from the back stack, so Back from the
        // target skips it.
        if (isFinish) {
            finish();
        }
    }

    /**
     * 向服务器绑定本设备（用于消息推送），登录后只绑定一次，退出登录时清除标记
     */
    public void Band_getui() {
        // Makes the bind happen once per login. The flag is set only on success and cleared by
        // checkOut, so a failed bind is tried again on the next call.
        if (PreferencesManager.getInstance().getBoolean("bindDevice", false)) {
            return;
        }
        final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // If the ANDROID_ID is empty, nothing is sent and the flag stays false.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("device_id", deviceId);
                    jsonObject.put("platform", "android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestServer.getResultBean(BaseActivity.this, Constant.bindDevice, jsonObject.toString(), new RequestServer.Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        PreferencesManager.getInstance().putBoolean("bindDevice", true);
                    }

                    @Override
                    public void onFail(Object object) {
                        LogUtil.showError(BaseActivity.class, "绑定设备失败:" + object);
                    }
                }, false, false, true);
            }
        });
    }

    /**
     * 检查新版本：服务器的版本号与当前版本不同时提示更新
     */
    public void versionCheck() {
        RequestServer.getResultBean(this, Constant.newVersonInterf, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                ResultBean resultBean = (ResultBean) object;
                try {
                    JSONObject data = new JSONObject(resultBean.getData());
                    String version = data.optString("version");
                    String current = Tools.getAppVersion(BaseActivity.this);
                    // Prompts when the server version is non-empty and not string-equal to the
                    // installed one, so any difference counts, not only a newer version.
                    // isFinishing keeps the dialog off a closing page.
                    if (!TextUtils.isEmpty(version) && !version.equals(current) && !isFinishing()) {
                        showUpdateDialog(version, data.optString("content"), data.optString("url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Object object) {
                LogUtil.showError(BaseActivity.class, "版本检查失败:" + object);
            }
        }, false, false, false);
    }

    private void showUpdateDialog(String version, String content, final String url) {
        String message = "发现新版本" + version;
        if (!TextUtils.isEmpty(content)) {
            message += "\n" + content;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("版本更新")
                .setMessage(message);
        // With a URL, the positive button opens it through an ACTION_VIEW intent. Without one, the
        // dialog only has an acknowledge button.
        if (!TextUtils.isEmpty(url)) {
            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
            builder.setNegativeButton("以后再说", null);
        } else {
            builder.setPositiveButton("知道了", null);
        }
        builder.show();
    }

    /**
     * 退出登录：清空用户信息，回到登录页
     */
    protected void checkOut() {
        // Resets the stored session. bindDevice goes back to false so the next login binds the
        // device again.
        PreferencesManager.getInstance().putString("isExist", "0");
        //清空用户信息
        PreferencesManager.getInstance().putString("user_id", "0");
        PreferencesManager.getInstance().putString("sessionid", "");
        PreferencesManager.getInstance().putString("tea_name", "");
        PreferencesManager.getInstance().putBoolean("bindDevice", false);
        PreferencesManager.getInstance().putString("sub_id", "");
        Intent i = new Intent(this, LoginActivity.class);
        // 清空任务栈后打开登录页
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * 两秒内按两次返回键退出
     */
    public void exitBy2Click() {
        // The first press sets the flag and a Timer resets it after 2000 ms. Example: presses at 0
        // ms and 1500 ms exit the app; presses at 0 ms and 2500 ms only show the toast again.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            isExit = false;
            AppManager.getAppManager().AppExit();
            finish();
        }
    }

    /**
     * 屏幕中间显示提示
     */
    public void showToastCenter(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
