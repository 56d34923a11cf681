/*
 * Typed wrappers over ConnectionServer.postRequest for English practice, chapter and submission
 * endpoints. Each method posts the caller's path and JSON body, and on success hands the raw body
 * to a DomainObject, EngObject or MathTestObject parser. The resulting bean goes to
 * Callback.onSuccess as a plain Object. Failures reported by ConnectionServer reach
 * Callback.onFail with its raw string. The progress and toast flags pass straight through.
 */
package liaoning.tbkt.student.api;

import android.content.Context;
import android.text.TextUtils;

import liaoning.tbkt.student.bean.newBean.EngChapterDetailResult2;
import liaoning.tbkt.student.bean.newBean.EngObject;
import liaoning.tbkt.student.bean.newBean.EngReadResultBean;
import liaoning.tbkt.student.bean.newBean.EngWordDataResult;
import liaoning.tbkt.student.bean.newBean.ResultBean;
import liaoning.tbkt.student.english.bean.EngChapterDialogRulesResult;
import liaoning.tbkt.student.english.bean.EngDialogResultBean;
import liaoning.tbkt.student.english.bean.EngReciteResultBean;
import liaoning.tbkt.student.english.bean.EngRepeatResultBean;
import liaoning.tbkt.student.english.bean.EngWriteResultBean;
import liaoning.tbkt.student.english.bean.MathTestObject;
import liaoning.tbkt.student.object.DomainObject;

import org.json.JSONException;

public class ServerRequest {
	/**
	 * The parser's JSONException is not caught here; it leaves onResult and reaches postRequest's
	 * inner catch, which shows a parse-error toast, so onFail is not called for an unparseable
	 * body.
	 */
	public static void getWordReadResult(Context context, String full_url, String jsonDate, 
			final Callback callback,	final boolean isShowProgress, final boolean isShowToast) throws JSONException {
		ConnectionServer.postRequest(context, full_url, jsonDate, new ConnectionServer.SuccessCallback() {
			public void onResult(String jsonData) throws JSONException {
				if (!TextUtils.isEmpty(jsonData)) {
					EngReadResultBean workResult = DomainObject.getEngReadResultBean(jsonData);
					if (callback != null) {
						// onSuccess takes Object, so the receiver has to cast it to
						// EngReadResultBean.
						callback.onSuccess(workResult);
					}
				} else {
					if (callback != null) {
						callback.onFail(jsonData);
					}
				}
			}
		}, new ConnectionServer.FailCallback() {
			// Forwards whatever postRequest reports unchanged: an empty string when offline,
			// io_exception, null, or the full error body.
			public void onFail(String jsonData) throws JSONException {
				if (callback != null) {
					callback.onFail(jsonData);
				}
			}
		}, isShowProgress, isShowToast);
	}
	/**
	 * Same contract as getWordReadResult, including uncaught parser errors; the Object passed to
	 * onSuccess is an EngWriteResultBean.
	 */
	public static void getWordWriteResult(Context context, String full_url, String jsonDate, 
			final Callback callback,	final boolean isShowProgress, final boolean isShowToast) throws JSONException {
		ConnectionServer.postRequest(context, full_url, jsonDate, new ConnectionServer.SuccessCallback() {
			public void onResult(String jsonData) throws JSONException {
				if (!TextUtils.isEmpty(jsonData)) {
					EngWriteResultBean workResult = DomainObject.getEngWriteResultBean(jsonData);
					if (callback != null) {
						callback.onSuccess(workResult);
					}
				} else {
					if (callback != null) {
						callback.onFail(jsonData);
					}
				}
			}
		}, new ConnectionServer.FailCallback() {
			public void onFail(String jsonData) throws JSONException {
				if (callback != null) {
					callback.onFail(jsonData);
				}
			}
		}, isShowProgress, isShowToast);
	}
	/**
	 * Same contract as getWordReadResult; the bean handed to onSuccess is an EngRepeatResultBean.
	 */
	public static void getWordRepeatResult(Context context, String full_url, String jsonDate, 
			final Callback callback,	final boolean isShowProgress, final boolean isShowToast) throws JSONException {
		ConnectionServer.postRequest(context, full_url, jsonDate, new ConnectionServer.SuccessCallback() {
			public void onResult(String jsonData) throws JSONException {
				if (!TextUtils.isEmpty(jsonData)) {
					EngRepeatResultBean workResult = DomainObject.getEngRepeatResultBean(jsonData);
					if (callback != null) {
						callback.onSuccess(workResult);
					}
				} else {
					if (callback != null) {
						callback.onFail(jsonData);
					}
				}
			}
		}, new ConnectionServer.FailCallback() {
			public void onFail(String jsonData) throws JSONException {
				if (callback != null) {
					callback.onFail(jsonData);
				}
			}
		}, isShowProgress, isShowToast);
	}
	
	/**
	 * Dialog variant of the same wrapper; parser errors again surface only as ConnectionServer's
	 * parse-error toast.
	 */
	public static void getDialogResult(Context context, String full_url, String jsonDate, 
			final Callback callback,	final boolean isShowProgress, final boolean isShowToast) throws JSONException {
		ConnectionServer.postRequest(context, full_url, jsonDate, new ConnectionServer.SuccessCallback() {
			public void onResult(String jsonData) throws JSONException {
				if (!TextUtils.isEmpty(jsonData)) {
					EngDialogResultBean workResult = DomainObject.getEngDialogResultBean(jsonData);
					if (callback != null) {
						callback.onSuccess(workResult);
					}
				} else {
					if (callback != null) {
						callback.onFail(jsonData);
					}
				}
			}
		}, new ConnectionServer.FailCallback() {
			public void onFail(String jsonData) throws JSONException {
				if (callback != null) {
					callback.onFail(jsonData);
				}
			}
		}, isShowProgress, isShowToast);
	}
	
	/**
	 * Same wrapper shape, producing an EngReciteResultBean for the caller to cast.
	 */
	public static void getReciteResult(Context context, String full_url, String jsonDate, 
			final Callback callback,	final boolean isShowProgress, final boolean isShowToast) throws JSONException {
		ConnectionServer.postRequest(context, full_url, jsonDate, new ConnectionServer.SuccessCallback() {
			public void onResult(String jsonData) throws JSONException {
				if (!TextUtils.isEmpty(jsonData)) {
					EngReciteResultBean workResult = DomainObject.getEngReciteResultBean(jsonData);
					if (callback != null) {
						callback.onSuccess(workResult);
					}
				} else {
					if (callback != null) {
						callback.onFail(jsonData);
					}
				}
			}
		}, new ConnectionServer.FailCallback() {
			public void onFail(String jsonData) throws JSONException {
				if (callback != null) {
					callback.onFail(jsonData);
				}
			}
		}, isShowProgress, isShowToast);
	}
	
	
	
	/**
	 * Parses with getEngChapterData2 into EngChapterDetailResult2; a parse failure is not turned
	 * into onFail here.
	 */
	public static void getEngChapterData(Context context, String full_url, String jsonDate, 
			final Callback callback,	final boolean isShowProgress, final boolean isShowToast) throws JSONException {
		ConnectionServer.postRequest(context, full_url, jsonDate, new ConnectionServer.SuccessCallback() {
			public void onResult(String jsonData) throws JSONException {
				if (!TextUtils.isEmpty(jsonData)) {
					EngChapterDetailResult2 resultBean= DomainObject.getEngChapterData2(jsonData);
					if (callback != null) {
						callback.onSuccess(resultBean);
					}
				} else {
					if (callback != null) {
						callback.onFail(jsonData);
					}
				}
			}
		}, new ConnectionServer.FailCallback() {
			public void onFail(String jsonData) throws JSONException {
				if (callback != null) {
					callback.onFail(jsonData);
				}
			}
		}, isShowProgress, isShowToast);
	}
	/**
	 * Unlike the methods above, this one catches the parser's JSONException and turns it into
	 * onFail with the raw body, so ConnectionServer shows no parse-error toast.
	 */
	public static void getEngChapterDialogRoles(Context context, String full_url, String jsonDate, 
			final Callback callback,	final boolean isShowProgress, final boolean isShowToast) throws JSONException {
		ConnectionServer.postRequest(context, full_url, jsonDate, new ConnectionServer.SuccessCallback() {
			public void onResult(String jsonData) throws JSONException {
				if (!TextUtils.isEmpty(jsonData)) {
					try {
						EngChapterDialogRulesResult resultBean= DomainObject.getRulesResult(jsonData);
						if (callback != null) {
							callback.onSuccess(resultBean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onFail(jsonData);
						}
					}
				} else {
					if (callback != null) {
						callback.onFail(jsonData);
					}
				}
			}
		}, new ConnectionServer.FailCallback() {
			public void onFail(String jsonData) throws JSONException {
				if (callback != null) {
					callback.onFail(jsonData);
				}
			}
		}, isShowProgress, isShowToast);
	}
	
		
		
		/**
		 * Declares no checked exception, unlike its siblings; the ResultBean produced here comes
		 * from the newBean package, not the one ConnectionServer uses for its status checks.
		 */
		public static void SubmitEngData(Context context, String full_url, String jsonDate, 
				final Callback callback,	final boolean isShowProgress, final boolean isShowToast) {
			ConnectionServer.postRequest(context, full_url, jsonDate, new ConnectionServer.SuccessCallback() {
				public void onResult(String jsonData) throws JSONException {
					if (!TextUtils.isEmpty(jsonData)) {
						try {
							// A parse failure is reported through onFail with the body rather than
							// propagated.
							ResultBean resultBean = MathTestObject.getResult(jsonData);
							if (callback != null) {
								callback.onSuccess(resultBean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (callback != null) {
								callback.onFail(jsonData);
							}
						}
					} else {
						if (callback != null) {
							callback.onFail(jsonData);
						}
					}
				}
			}, new ConnectionServer.FailCallback() {
				public void onFail(String jsonData) throws JSONException {
					if (callback != null) {
						callback.onFail(jsonData);
					}
				}
			}, isShowProgress, isShowToast);
		}
		
		
		/**
		 * Parses with EngObject rather than DomainObject; parser errors become onFail as in
		 * getEngChapterDialogRoles.
		 */
		public static void getEngWordData(Context context, String full_url, String jsonDate, 
				final Callback callback,	final boolean isShowProgress, final boolean isShowToast) throws JSONException {
			ConnectionServer.postRequest(context, full_url, jsonDate, new ConnectionServer.SuccessCallback() {
				public void onResult(String jsonData) throws JSONException {
					if (!TextUtils.isEmpty(jsonData)) {
						try {
							EngWordDataResult resultBean= EngObject.getWordDataResult(jsonData);
							if (callback != null) {
								callback.onSuccess(resultBean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (callback != null) {
								callback.onFail(jsonData);
							}
						}
					} else {
						if (callback != null) {
							callback.onFail(jsonData);
						}
					}
				}
			}, new ConnectionServer.FailCallback() {
				public void onFail(String jsonData) throws JSONException {
					if (callback != null) {
						callback.onFail(jsonData);
					}
				}
			}, isShowProgress, isShowToast);
		}


	/**
	 * Result sink for every method in this class: onSuccess gets the parsed bean as an Object and
	 * onFail the raw string. A JSONException thrown from onFail is caught in ConnectionServer,
	 * which prints it and may show an error toast.
	 */
	public interface Callback {
		public void onSuccess(Object obj);
		public void onFail(String jsonData) throws JSONException;
	}
}
