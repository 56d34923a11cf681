/*
 * Keeps at most one app-wide loading dialog in a static field. showDialog first dismisses any
 * previous dialog; dismissDialog closes and forgets it.
 */
package liaoning.tbkt.student.utils;

import android.app.Activity;
import android.content.Context;

import liaoning.tbkt.student.R;

/**
 * 全局的加载中提示
 */
public class LoadingUtil {

    private static CustomProgressDialog mDialog;

    public static void showDialog(Context context) {
        dismissDialog();
        // Skips showing over a finishing activity, in which case mDialog stays null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        mDialog = new CustomProgressDialog(context, R.style.dialog);
        mDialog.setText("正在加载");
        mDialog.show();
    }

    public static void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                // dismiss can throw if the hosting window is already gone. The error is only
                // logged, and the reference is cleared either way.
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mDialog = null;
        }
    }
}
