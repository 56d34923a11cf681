/*
 * Sends GET and POST calls to the API server on a background AsyncTask and hands each reply to
 * caller callbacks on the main thread. Both entry points first check connectivity. They then store
 * the context in a static field that getHttpClient reads, prefix the path with BASE_URL and attach
 * the saved session token as a tbkt_token cookie. The worker returns the body or a sentinel
 * string. The main-thread step hides the progress dialog and parses the body into a ResultBean. On
 * an ok response it updates the stored school type before calling the success callback; on an
 * error code it may clear login data and reopen the login screen before calling the fail callback.
 */
package liaoning.tbkt.student.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import liaoning.tbkt.student.R;
import liaoning.tbkt.student.activity.LoginActivity;
import liaoning.tbkt.student.application.MyApplication;
import liaoning.tbkt.student.application.PreferencesManager;
import liaoning.tbkt.student.bean.ResultBean;
import liaoning.tbkt.student.object.ResultBeanObject;
import liaoning.tbkt.student.util.GlobalTools;
import liaoning.tbkt.student.util.HttpUtil;
import liaoning.tbkt.student.util.LogUtil;
import liaoning.tbkt.student.utils.CustomProgressDialog;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionServer {

	/**
	 * Read from preference key apiyy only once, when the class is initialized, so later preference
	 * changes take effect only if this field is reassigned. Every request URL is this value, a
	 * slash, then the caller's path.
	 */
	public static  String BASE_URL = PreferencesManager.getInstance().getString("apiyy", "https://api.example");
	/**
	 * Set by getRequest and postRequest on the calling thread before their task starts, because
	 * getHttpClient has no context parameter and opens its asset through this field; if nothing
	 * has set it, that asset read fails inside getHttpClient's catch and the method returns null.
	 */
	private static Context mContext;

	/**
	 * Receives the raw response body after the server reports an ok response; a JSONException
	 * thrown from here is caught by the request method and shown as a long parse-error toast.
	 */
	public interface SuccessCallback {
		public void onResult(String jsonData) throws JSONException;
	}

	/**
	 * Receives an empty string when offline, the raw body on a server error code, or a sentinel
	 * such as io_exception or null; which value arrives in which case differs between getRequest
	 * and postRequest.
	 */
	public interface FailCallback {
		public void onFail(String jsonData) throws JSONException;
	}

	/**
	 * Builds a new client on every call, with an https scheme on port 443; any failure, including
	 * a missing tbkt.cer asset or a null mContext, is printed and the method returns null.
	 */
	public static HttpClient getHttpClient() {
		HttpClient mHttpClient = null;
		try {
			InputStream ins = mContext.getAssets().open("tbkt.cer"); // 下载的证书放到项目中的assets目录中
			CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
			cerFactory.generateCertificate(ins);
			ins.close();
			// a null trust store makes the factory use the system's default trust
			SSLSocketFactory socketFactory = new SSLSocketFactory((KeyStore) null);
			Scheme sch = new Scheme("https", socketFactory, 443);
			mHttpClient = new DefaultHttpClient();
			// Registering under the name https replaces the default https scheme, so https URLs on
			// this client use the socket factory built above.
			mHttpClient.getConnectionManager().getSchemeRegistry().register(sch);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpClient;
	}

	/**
	 * Asynchronous GET that returns at once and reports through the callbacks on the main thread;
	 * the declared JSONException can only come from the offline branch, where the fail callback
	 * runs synchronously.
	 */
	public static void getRequest(final Context context, final String full_url, final SuccessCallback successCallback, 
			final FailCallback failCallback, final boolean isShowProgress, final boolean isShowToast) throws JSONException {
		// Offline means a toast plus onFail with an empty string, and no task is started.
		if (!GlobalTools.isConnectInternet(context)) {
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
			if (failCallback != null) {
				failCallback.onFail("");
			}
		} else {
			// Must come before execute so that getHttpClient, running in doInBackground, sees this
			// context.
			mContext = context;
			// Example: a path of user/info becomes BASE_URL followed by /user/info; a path that
			// already starts with a slash ends up with two.
			final String fullUrl = BASE_URL + "/" + full_url;
			 LogUtil.showError(ConnectionServer.class,"请求的URL="+fullUrl);
			 
			new AsyncTask<Void, Void, String>() {
				private CustomProgressDialog progressDialog;

				@Override
				protected void onPreExecute() {
					LogUtil.showError(ConnectionServer.class, "---onPreExecute---");
					super.onPreExecute();
					// The dialog exists only when requested; otherwise progressDialog stays null,
					// which dismissProgressDialog accepts.
					if (isShowProgress) {
						progressDialog = showProgressDialog(context, "正在加载", true);
					}
				}

				@Override
				protected String doInBackground(Void... params) {
					// A null client makes its first use below throw, and the generic catch turns
					// that into a null result.
					HttpClient mHttpClient = ConnectionServer.getHttpClient();
					try {
						 // Cookies kept from an earlier response go out first, then the session
						 // token as a second Cookie header.
						 String mCookies = MyApplication.getInstance().getCookies();
						HttpGet mHttpGet = new HttpGet(fullUrl);
						 if (!mCookies.equals("")) {
				            	mHttpGet.addHeader("Cookie", mCookies);
				            }
						String sessionid= PreferencesManager.getInstance().getString("sessionid", "");
						mHttpGet.addHeader("Cookie", "tbkt_token="+sessionid);
						// Connect and read timeouts are both 60000 ms; a timeout surfaces as an
						// IOException and so becomes the io_exception sentinel.
						mHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
						mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
						HttpResponse httpResponse = mHttpClient.execute(mHttpGet);
						// Only a 200 status yields a body; any other status shuts the client down
						// and falls through to return null.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							 // A Cookie header on the response, when present, replaces the stored
							 // cookies sent with later GETs.
							 Header cookie = httpResponse.getFirstHeader("Cookie");
							 if (cookie != null) {
								 MyApplication.getInstance().setCookies(cookie.getValue());
							 }
							 LogUtil.showError(HttpUtil.class,"Cookie===" + cookie);

							// The body is read before shutdown because shutting down the
							// connection manager releases the underlying connection.
							String result = EntityUtils.toString(httpResponse.getEntity());
							if (mHttpClient != null && mHttpClient.getConnectionManager() != null) {
								mHttpClient.getConnectionManager().shutdown();
							}
							return result;
						}
						mHttpClient.getConnectionManager().shutdown();
					} catch (IOException e) {
						if (mHttpClient != null && mHttpClient.getConnectionManager() != null) {
							mHttpClient.getConnectionManager().shutdown();
						}
						e.printStackTrace();
						return "io_exception";						
					}catch (Exception e) {
						if (mHttpClient != null && mHttpClient.getConnectionManager() != null) {
							mHttpClient.getConnectionManager().shutdown();
						}
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String jsonData) {
					super.onPostExecute(jsonData);
					try {
						LogUtil.showError(HttpUtil.class, "===onPostExecute===" + jsonData );	
				
						dismissProgressDialog(progressDialog);
					    if (jsonData == null) {
							if (failCallback != null) {
								failCallback.onFail("==null");
							}
						}else if(!TextUtils.isEmpty(jsonData))  {
							if (jsonData.equals("io_exception")) {
							     showToast(context,"网络请求超时！",isShowToast);
								if (failCallback != null) {
									failCallback.onFail(jsonData);
								}
							}
							else {
						    	try {
						    		// A parse failure here, or a JSONException from either
						    		// callback, lands in the inner catch and shows a long
						    		// parse-error toast even when isShowToast is false.
						    		ResultBean  mResultBean = ResultBeanObject.getResultBean(jsonData);
						    		if (mResultBean.getResponse().equalsIgnoreCase("ok")) {					    					
										if (successCallback != null) {
											// The school type is refreshed only when a success
											// callback exists, and before that callback runs, so
											// the callback already sees the stored value.
											configClass(jsonData);
											successCallback.onResult(jsonData);
										}
									} else {
										// no_user wipes the stored login (user_id and isExist set
										// to 0, sessionid emptied) before opening LoginActivity;
										// no_class opens it without clearing anything; no_book and
										// high_grade change nothing. In every case the fail
										// callback still runs afterwards.
										if (mResultBean.getError().equalsIgnoreCase("no_user")) {		
											PreferencesManager.getInstance().putString("user_id", "0");
											PreferencesManager.getInstance().putString("isExist", "0");
											PreferencesManager.getInstance().putString("sessionid", "");									
											Intent intent = new Intent();
											intent.setClass(context,LoginActivity.class);
							            	// CLEAR_TOP closes the activities above an existing
							            	// LoginActivity in the task instead of stacking
							            	// another copy of it.
							            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							                context.startActivity(intent);
										}else if (mResultBean.getError().equalsIgnoreCase("no_class")) {										
											Intent intent = new Intent();
											intent.setClass(context,LoginActivity.class);
							            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							                context.startActivity(intent);
										}
										else if (mResultBean.getError().equalsIgnoreCase("no_book")) {										
										}
										else if (mResultBean.getError().equalsIgnoreCase("high_grade")) {										
										}
										if (failCallback != null) {
											failCallback.onFail(jsonData);
										}
									}
						    		
						    		// The server message is toasted for both ok and error replies,
						    		// when toasts are enabled and the message is non-empty.
						    		showToast(context,mResultBean.getMessage(),isShowToast);
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(context, "数据解析错误",
											Toast.LENGTH_LONG).show();
								}							
						}
						}else{
							showToast(context,"抱歉，服务器开小差了，请联系客服12300000",isShowToast);
						}
					
					} catch (Exception e) {
						// Any other exception ends here, including a RuntimeException from a
						// callback; it gets a generic error toast and no fail callback.
						e.printStackTrace();	
			        	Log.e("syw", "e.getMessage()222:"+e.getMessage());
						showToast(context,"程序错误，请联系客服",isShowToast);	
					}
					
				}

			}.execute();
		}
	}

	/**
	 * Shows nothing when toasts are off or the message is null or empty, so callers can pass a
	 * server message without checking it.
	 */
	private static void showToast(Context context,String messege,boolean isShowToast) {
		if (isShowToast&&!TextUtils.isEmpty(messege)) {			
		    Toast.makeText(context, messege,Toast.LENGTH_SHORT).show();			
		}
		
	}

	/**
	 * Asynchronous JSON POST of jsonDate, encoded as UTF-8. It follows the same flow as getRequest
	 * with these differences: it catches the offline fail callback's JSONException instead of
	 * throwing it, and it sends only the session token, not the stored cookies.
	 */
	public static void postRequest(final Context context, final String full_url, final String jsonDate, 
				final SuccessCallback successCallback, final FailCallback failCallback, final boolean isShowProgress, final boolean isShowToast) {

		if (!GlobalTools.isConnectInternet(context)) {
			Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
			try {
				if (failCallback != null) {
					failCallback.onFail("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mContext = context;
			final String fullUrl = BASE_URL + "/" + full_url;
			 LogUtil.showError(ConnectionServer.class,"请求的URL="+fullUrl);
			new AsyncTask<Void, Void, String>() {
				private CustomProgressDialog progressDialog;

				@Override
				protected void onPreExecute() {
					LogUtil.showError(ConnectionServer.class, "---onPreExecute---");
					super.onPreExecute();
					if (isShowProgress) {
						progressDialog = showProgressDialog(context, "正在加载", true);
					}
				}

				@Override
				protected String doInBackground(Void... params) {
					// Unlike the GET path, any failure in this block, including a null client,
					// becomes io_exception and is therefore reported as a timeout.
					HttpClient httpClient = getHttpClient();
					try {
						HttpPost httpPost = new HttpPost(fullUrl);
						String sessionid= PreferencesManager.getInstance().getString("sessionid", "");				
						httpPost.addHeader("Cookie", "tbkt_token="+sessionid);
						httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
						httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
						httpPost.setEntity(new StringEntity(jsonDate, "UTF-8"));
						httpPost.addHeader("Content-Type", "application/json");
						httpPost.addHeader("Accept-Language", "zh-CN, en-US");
						httpPost.addHeader("Accept-Charset", "utf-8, iso-8859-1, utf-16, *;q=0.7");
						HttpResponse response = httpClient.execute(httpPost);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							 Header cookie = response.getFirstHeader("Cookie");
							 LogUtil.showError(HttpUtil.class,"cookie===" + cookie);
							 
							 if (cookie != null) {
								 MyApplication.getInstance().setCookies(cookie.getValue());
							 }
							String result = EntityUtils.toString(response.getEntity());
							if (httpClient != null && httpClient.getConnectionManager() != null) {
								httpClient.getConnectionManager().shutdown();
							}
							return result;
						}
						httpClient.getConnectionManager().shutdown();
					} catch (Exception e) {
						if (httpClient != null && httpClient.getConnectionManager() != null) {
							httpClient.getConnectionManager().shutdown();
						}
						e.printStackTrace();
						return "io_exception";
					}
					// Reached only on a non-200 status; null then takes the empty-result branch
					// below, which shows a toast and calls onFail with null.
					return null;
				}

				@Override
				protected void onPostExecute(String jsonData) {
					super.onPostExecute(jsonData);
					
					try {
						LogUtil.showError(HttpUtil.class,"===onPostExecute===" + jsonData);	
						dismissProgressDialog(progressDialog);
						// Null and empty are treated alike here: both show the server-error toast
						// and pass the value to onFail.
						if (!TextUtils.isEmpty(jsonData)) {
							if (jsonData.equals("io_exception")) {
							     showToast(context,"网络请求超时！",isShowToast);
								if (failCallback != null) {
									failCallback.onFail(jsonData);
								}
							}
							else {
						    	try {
						    		ResultBean  mResultBean = ResultBeanObject.getResultBean(jsonData);
						    		if (mResultBean.getResponse().equalsIgnoreCase("ok")) {					    					
										if (successCallback != null) {
											configClass(jsonData);
											successCallback.onResult(jsonData);
										}
									} else {
										
										if (mResultBean.getError().equalsIgnoreCase("no_user")) {		
											PreferencesManager.getInstance().putString("user_id", "0");
											PreferencesManager.getInstance().putString("isExist", "0");
											PreferencesManager.getInstance().putString("sessionid", "");	
											
											Intent intent = new Intent();
											intent.setClass(context,LoginActivity.class);
							            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							                context.startActivity(intent);
										}else if (mResultBean.getError().equalsIgnoreCase("no_class"))  {

											Intent intent = new Intent();
											intent.setClass(context,LoginActivity.class);
							            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							                context.startActivity(intent);										
										}
										if (failCallback != null) {
											failCallback.onFail(jsonData);
										}
									}
						    		
						    		// Two messages are never toasted: the exact wrong-credentials
						    		// text and any message containing the junior-middle-school
						    		// user phrase.
						    		if (!"账户或密码错误".equals(mResultBean.getMessage())&&!mResultBean.getMessage().contains("初中用户")) {
										showToast(context,mResultBean.getMessage(),isShowToast);
									}
														    		
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(context, "数据解析错误",
											Toast.LENGTH_LONG).show();
								}					
						}
						}else{
							showToast(context,"抱歉，服务器开小差了，请联系客服12300000",isShowToast);
							if (failCallback != null) {
								failCallback.onFail(jsonData);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();				
						Log.e("syw", "e.getMessage()111:"+e.getMessage());
						showToast(context,"程序错误，请联系客服",isShowToast);						
					}
				
					
				}
			}.execute();
		}
	}
	
	
	/**
	 * Returns null when isShowProgress is false. Cancelling the dialog finishes the host, so
	 * context must be an Activity or the cast throws at that moment.
	 */
	private static CustomProgressDialog showProgressDialog(final Context context, String msg, boolean isShowProgress) {
		CustomProgressDialog mProgressDialog = null;
		if (isShowProgress) {
			mProgressDialog = new CustomProgressDialog(context, R.style.dialog);
			mProgressDialog.setText("正在加载");
			mProgressDialog.show();
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					((Activity) context).finish();
				}
			});
		}
		return mProgressDialog;
	}
	
	/**
	 * Accepts null and an already hidden dialog, so it can run after every request whether or not
	 * a dialog was shown.
	 */
	private static void dismissProgressDialog(CustomProgressDialog mProgressDialog) {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
	}
	/**
	 * Reads extra.school_type from a successful reply and stores it only when it is not 0 and
	 * differs from the saved value. Example: with 1 saved, a reply of 2 stores 2 and a reply of 0
	 * leaves 1. A missing extra object or field throws, the exception is swallowed, and the saved
	 * value stays.
	 */
	public static void configClass(String jsonData)   {
		 
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONObject extraJson = jsonObject.getJSONObject("extra");
			String schoolType=extraJson.getString("school_type");
			if (!schoolType.equals("0")&&!schoolType.equals(PreferencesManager.getInstance().getString("school_type", "")))
			{		
				PreferencesManager.getInstance().putString("school_type", schoolType);
			}
		}
		catch (Exception mE ){
		}
		
	}
	
}
