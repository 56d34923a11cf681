/*
 * Base fragment with shared helpers: one progress dialog, session values loaded at creation, and
 * shortcuts for starting activities, showing toasts and opening a browser. showProgressDialog,
 * dismissProgressDialog and dialogIsShow all work on the single progressDialog field.
 * showProgressDialog overwrites that field, so only the latest dialog can be reached through
 * dismissProgressDialog. onCreate registers the host activity with AppManager, stores
 * ConnectionServer.BASE_URL, and reads the session id.
 */
package liaoning.tbkt.student.english.qjdh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.io.Serializable;

import liaoning.tbkt.student.api.ConnectionServer;
import liaoning.tbkt.student.application.AppManager;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.utils.Constant;
import liaoning.tbkt.student.util.GlobalTools;

public class BaseFragment extends Fragment {

	public String sessionID = "";
	public PreferencesManager preferencesManager=null;
	public ProgressDialog progressDialog;
	public String httpurl = "";
	public String base_url = "";

	/**
	 * Needs an attached activity, because getActivity() supplies the dialog's context. The dialog
	 * cannot be cancelled by the back key.
	 */
	public void showProgressDialog(String msg) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Setting the field to null after dismissing makes repeated calls do nothing and makes
		// dialogIsShow return false.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public boolean dialogIsShow() {
		if (progressDialog == null) {
			return false;
		}
		return progressDialog.isShowing();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Passes the host activity, not the fragment, to AppManager.
		AppManager.getAppManager().addActivity(this.getActivity());

		base_url = ConnectionServer.BASE_URL;
		if(preferencesManager==null)
		{
			preferencesManager=PreferencesManager.getInstance();

		}
		// Reads through getInstance() again instead of the field. If the "sessionid" key is
		// missing, sessionID is an empty string.
		sessionID = PreferencesManager.getInstance().getString("sessionid", "");
		
	}
	/**
	 * 携带一个参数的跳转。
	 * 
	 * @param cls
	 * @param markStr
	 * @param receiveStr
	 */
	public void JumpToActivity(Class<?> cls, String markStr, String receiveStr) {
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), cls);
		intent.putExtra(markStr, receiveStr);
		// Starts for a result with request code 0, unlike the other two overloads, which use
		// startActivity.
		this.startActivityForResult(intent, 0);
	}


	/**
	 * 跳转
	 * 
	 * @param cls
	 */
	public void JumpToActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), cls);
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing cls instance in the task
		// instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);

	}

	/**
	 * Rebuilt on each Serializable jump, so it only holds the most recent extras bundle.
	 */
	private Bundle myBundle;

	/**
	 * 跳转携带Serializable data
	 * 
	 * @param cls
	 * @param markStr
	 * @param data
	 */
	public void JumpToActivity(Class<?> cls, String markStr, Object data) {
		Intent intent = new Intent();
		myBundle = new Bundle();
		// Throws ClassCastException if data is not Serializable. A null value is cast without
		// error.
		myBundle.putSerializable(markStr, (Serializable) data);
		intent.putExtras(myBundle);
		intent.setClass(this.getActivity(), cls);
		this.startActivity(intent);
	}

	/**
	 * 启动默认效果
	 */
	public void IntentAnim() {
		if (Constant.VERSION_SDK >= 5) {
			// 版本号大于2.0时才能使用该转场动画
			this.getActivity().overridePendingTransition(
					android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
	/**
	 * 返回默认效果
	 */
	public void backAnim() {
		if (Constant.VERSION_SDK >= 5) {
					// 版本号大于2.0时才能使用该转场动画
					this.getActivity().overridePendingTransition(
							android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
	}
	public void showToastMsg(int rId) {
		GlobalTools.showToast(this.getActivity(), rId);
	}

	/**
	 * 吐司
	 * 
	 * @param msg
	 */
	public void showToastMsg(String msg) {
		GlobalTools.showToast(this.getActivity(), msg);
	}
	/**
	 * 打开浏览器
	 * @param url
	 * @param isFinish
	 */
	public void openBrawse(String url, boolean isFinish) {
		// A null or empty url starts nothing. Otherwise ACTION_VIEW lets the system choose a
		// handler for the parsed URI, and startActivity throws ActivityNotFoundException if there
		// is none.
		if (!TextUtils.isEmpty(url)) {
			//打开浏览器
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
		
	}
	

}
