/*
 * Runs one HTTP request per call on a single shared background thread and reports the outcome
 * through an OnHttpExcuteEndListener. Subclasses supply the body through getParam and turn the
 * response text into a BaseHttpResult through praseResult. buildRequest picks the verb from the
 * public method field, attaches the body, and adds either the built-in app headers or the caller's
 * stored headers. execute makes up to three attempts, picks up a server-sent accessToken header,
 * and on a token error refreshes the token and asks the user to log in again. executeHttps builds
 * its own TLS-capable client and tries retryCount times.
 */
package com.galdarix.uhome.waterheater.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.module.user.ui.LoginActivity;
import com.galdarix.uhome.waterheater.sdk.USDKManagerHelper;
import com.galdarix.uhome.waterheater.utils.DialogHelper;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpExecuter {
	public static final String TAG = "HttpExecuter";
	public static final boolean DEBUG = false;

	/**
	 * Static, so every executer instance queues onto the same single worker: requests run strictly
	 * in submission order, a slow request delays all later ones, and listener callbacks arrive on
	 * this worker thread rather than the UI thread.
	 */
	private static final ExecutorService mExecutor = Executors
			.newSingleThreadExecutor();

	/** 超时时间 **/
	private int connectTimeout = -1;

	/** 请求URL **/
	private String url;
	/** HTTPS请求的最多尝试次数，默认1次 **/
	private int retryCount = 1;
	
	public int getRetryCount() {
        return retryCount;
    }
	
	/**
	 * Only executeHttps reads this; execute always makes three attempts. With a value below 1,
	 * executeHttps sends nothing and calls no listener method.
	 */
	public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

	/** 请求方式 **/
	public String method = "POST";

	/**
	 * An empty HttpPost used only as a header container: setHeaders and addHeader fill it, and
	 * executeHttps copies its headers onto every request it builds.
	 */
	private HttpUriRequest headerHolder = new HttpPost();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Returns the body for POST, PUT and DELETE, where null means no body. It is called again for
	 * each attempt.
	 */
	public abstract String getParam();
	
	/**
	 * Called on the worker thread with the UTF-8 response text.
	 */
	public abstract BaseHttpResult praseResult(String content);

	/**
	 * With the built-in headers, a transport failure or non-200 status is swallowed on attempts 1
	 * and 2 and reported once after the third. A token error is never passed to the listener, and
	 * the loop moves on to the next attempt.
	 */
	public void execute(final OnHttpExcuteEndListener listener) {
		// Cleared before queuing so that buildRequest adds the built-in app headers instead of
		// headerHolder's.
		isAddCustomHeader = false;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = null;
				// Build.VERSION.SDK is the API level as a string. Above 17 a DefaultHttpClient is
				// used; otherwise AndroidHttpClient is used with no user agent.
				if (Integer.parseInt(Build.VERSION.SDK)>17) {
					httpClient = new DefaultHttpClient();
				} else {
					httpClient = AndroidHttpClient.newInstance(null);
				}
				
				HttpParams httpParams = httpClient.getParams();
				// The connect timeout falls back to 15000 ms while connectTimeout is still -1. The
				// read timeout is always 15000 ms.
				httpParams.setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT,
						connectTimeout == -1 ? 15000 : connectTimeout);
				httpParams.setIntParameter(HttpConnectionParams.SO_TIMEOUT,
						15000);
				// A fresh request is built for each attempt, so each one reads the current access
				// token and calls getParam again.
				for (int i = 1; i <= 3; i++) {
					HttpUriRequest request = buildRequest();
					int statusCode = -1;
					try {
						HttpResponse response = httpClient.execute(request);
						statusCode = response.getStatusLine().getStatusCode();
						if (statusCode == HttpStatus.SC_OK) {
							String strResult = EntityUtils.toString(
									response.getEntity(),
									HTTP.UTF_8);
							BaseHttpResult result = praseResult(strResult);
							// 从服务器更新Token
							Header[] tokenHead = response.getHeaders("accessToken");
							if(tokenHead != null && tokenHead.length > 0 ){
								for(Header h : tokenHead){
									// Names are compared ignoring case, and the first matching
									// header's value is copied into the result.
									if(KEY_TOKEN.toLowerCase().equals(
											h.getName().toLowerCase())){
										result.token = h.getValue();
										Log.d(TAG, "set token in result");
										break;
									}
								}
							}
							
							// Only retCode 0 counts as success. The token copied above travels in
							// the result for the listener to use.
							if (result != null && result.retCode == Err.OK) {
								if (listener != null) {
									listener.onExcuteSuccess(result);
								}
								break;
							} else if (result != null && (result.retCode == Err.TOKEN_VOID
									|| result.retCode == Err.TOKEN_VALIDATE_ERROR)) {
								// On a void or invalid token, the stored user fetches a new token
								// and the relogin dialog is shown. The loop then falls through to
								// the next attempt without a callback.
								WaterHeaterApplication.getApplication()
										.getBaseUser().getTokenFromServer();
								showReLoginDialog();
							} else {
								if (listener != null) {
									// A null result with status 200 is reported as an HTTP error.
									if (result != null) {
										listener.onExcuteFailed(
												result.retCode,
												result.retInfo);
									} else {
										listener.onHttpErr(Err.HTTP_OTHER_ERR);
									}
								}
								break;
							}
						} else {
							// Non-200 statuses are retried, and only the third is reported, using
							// the raw HTTP status as the code; for example, 500 on every attempt
							// gives one onHttpErr(500).
							if (i >= 3) {
								if (listener != null) {
									listener.onHttpErr(statusCode);
								}
							}
						}
					} catch (ConnectTimeoutException e) {
						// Each failure type is reported only on the last attempt, using the
						// negative codes from Err.
						if (listener != null && i >= 3) {
							listener.onHttpErr(Err.HTTP_CONNECTION_TIMEOUT);
						}
					} catch (SocketTimeoutException e) {
						if (listener != null && i >= 3) {
							listener.onHttpErr(Err.HTTP_SOCKET_TIMEOUT);
						}
					} catch (ClientProtocolException e) {
						if (i == 3) {
							if (listener != null) {
								listener.onHttpErr(Err.HTTP_PROTOCOL_ERR);
							}
						}
					} catch (IOException e) {
						if (i == 3) {
							if (listener != null) {
								listener.onHttpErr(Err.HTTP_OTHER_ERR);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (i == 3) {
							if (listener != null) {
								listener.onHttpErr(Err.HTTP_OTHER_ERR);
							}
						}
					}
				}
				// The client is shut down after the loop, so it serves every attempt of this call
				// and is never reused across calls.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		});
	}
	/**
	 * Chooses which headers buildRequest attaches: true copies headerHolder, and false adds the
	 * built-in app headers. It is read when the queued task runs, not when execute or executeHttps
	 * is called.
	 */
	private boolean isAddCustomHeader = false;
	/**
	 * Sends only the caller's stored headers over a client built here, with plain HTTP on port 80
	 * and HTTPS on port 443. Unlike execute, any non-null parsed body counts as success, whatever
	 * its status code or retCode.
	 */
	public void executeHttps(final OnHttpExcuteEndListener listener) {
		isAddCustomHeader = true;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = null;
				try{
				// An empty default-type key store is passed to the SSLSocketFactory superclass,
				// while the sockets themselves come from SSLSocketFactoryEx's own TLS context.
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);

				SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
				// Host names are checked against the server certificate using the
				// browser-compatible wildcard rules.
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
				// With Expect: 100-continue, the client sends the headers first and waits for the
				// server's go-ahead before sending a request body.
				HttpProtocolParams.setUseExpectContinue(params, true);

				SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schReg.register(new Scheme("https", sf, 443));

				// Pools connections across the attempts of this call; it is shut down after the
				// loop.
				ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schReg);

				httpClient = new DefaultHttpClient(conManager, params);
				} catch (Exception e) {
					Log.e(TAG, "SSLSocketFactory # " + e.getMessage());
					e.printStackTrace();
				}

				// The same timeouts as in execute: 15000 ms, or connectTimeout for connecting once
				// it has been set.
				HttpParams httpParams = httpClient.getParams();
				httpParams.setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT,
						connectTimeout == -1 ? 15000 : connectTimeout);
				httpParams.setIntParameter(HttpConnectionParams.SO_TIMEOUT,
						15000);
				// With the default retryCount of 1 there is a single try, so its failure is
				// reported at once.
				for (int i = 1; i <= retryCount; i++) {
					HttpUriRequest request = buildRequest();
					int statusCode = -1;
					try {
						HttpResponse response = httpClient.execute(request);
						statusCode = response.getStatusLine().getStatusCode();
						// On 200 the whole body is logged and parsed. A null result gets no
						// callback and goes on to the next attempt.
						if (statusCode == HttpStatus.SC_OK) {
							String strResult = EntityUtils.toString(
									response.getEntity(),
									HTTP.UTF_8);	
							Log.i(TAG, "Response Body: " + strResult);
							BaseHttpResult result = praseResult(strResult);
							if (result != null) {
								if (listener != null) {
									listener.onExcuteSuccess(result);
								}
								break;
							}
						}
						else {
							// Error statuses still have their body parsed. If praseResult returns
							// a result, it is delivered through onExcuteSuccess, so the listener
							// must check retCode itself. Otherwise the status goes to onHttpErr on
							// every attempt, not only the last.
							String strResult = EntityUtils.toString(
									response.getEntity(),
									HTTP.UTF_8);	
								
							Log.i(TAG, "Response Error Code: " + statusCode);
							Log.i(TAG, "Response body:" + strResult);
							BaseHttpResult result = praseResult(strResult);
							if (result != null) {
								if (listener != null) {
									listener.onExcuteSuccess(result);
								}
								break;
							}
								
							listener.onHttpErr(statusCode);
						}
							
						
					} catch (ConnectTimeoutException e) {
						if (listener != null && i >= retryCount) {
							listener.onHttpErr(Err.HTTP_CONNECTION_TIMEOUT);
						}
					} catch (SocketTimeoutException e) {
						if (listener != null && i >= retryCount) {
							listener.onHttpErr(Err.HTTP_SOCKET_TIMEOUT);
						}
					} catch (ClientProtocolException e) {
						if (i == retryCount) {
							if (listener != null) {
								listener.onHttpErr(Err.HTTP_PROTOCOL_ERR);
							}
						}
					} catch (IOException e) {
						if (i == retryCount) {
							if (listener != null) {
								listener.onHttpErr(Err.HTTP_OTHER_ERR);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (i == retryCount) {
							if (listener != null) {
								listener.onHttpErr(Err.HTTP_OTHER_ERR);
							}
						}
					}
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		});
	}
	
	/**
	 * Kept so that a repeated token error while the dialog is showing does not stack a second
	 * dialog. It is only touched on the UI thread.
	 */
	private Dialog mReloginDialog;
	/**
	 * 弹出重新登录的提示对话框
	 */
	private void showReLoginDialog() {
			// Uses whatever activity is on top of AppManager's stack. If there is none, no dialog
			// appears.
			final Activity activity = AppManager.getAppManager()
					.currentActivity();
			if (activity!=null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A new dialog is built only when none exists yet or the previous one is
						// no longer showing.
						if (mReloginDialog == null || !mReloginDialog.isShowing()) {
					mReloginDialog = DialogHelper.createTwoBtnConfirmDialog(activity, 
							R.string.socket_time_out, R.string.cancel, R.string.ok,
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cancel button closes the dialog and exits the whole app through
							// AppManager.
							mReloginDialog.cancel();
							AppManager.getAppManager().exitApp(activity);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mReloginDialog.cancel();
							// As logout does: the SDK lets go of the old token before the login screen.
							USDKManagerHelper.getInstance(WaterHeaterApplication.getAppContext()).stopSDKV3(new IuSDKCallback() {
								@Override
								public void onCallback(uSDKErrorConst errorConst) {
									// LoginActivity starts only after the SDK reports back,
									// whatever error code it passes.
									activity.startActivity(new Intent(activity, LoginActivity.class));
								}
							});
						}
					});
					mReloginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// A back press, ignoring auto-repeats, also exits the app. Returning
							// false leaves the key to the dialog's normal handling as well.
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getRepeatCount() == 0) {
								mReloginDialog.cancel();
								AppManager.getAppManager().exitApp(activity);
							}
							return false;
						}
					});
					mReloginDialog.show();
				}
					}});
			}
	}
	/**
	 * 创建HttpUriRequest对象
	 */
	private HttpUriRequest buildRequest() {
		HttpUriRequest request;
		// The verb match is case-sensitive. Any value other than POST, GET, DELETE or PUT returns
		// null and skips the headers.
		if (method.equals("POST")) {
			HttpPost post = new HttpPost(getUrl());
			String param = getParam();
			// A null body leaves the request without an entity; GET never gets one.
			if (param != null) {
				StringEntity entity = null;
				try {
					entity = new StringEntity(param, HTTP.UTF_8);
				} catch (UnsupportedCharsetException e) {
				}
				post.setEntity(entity);
			}
			request = post;
		} else if (method.equals("GET")) {
			request = new HttpGet(getUrl());
		} else if (method.equals("DELETE")) {
			// HttpDelete cannot carry an entity, so an anonymous entity-enclosing request that
			// reports DELETE lets the parameters travel in the body.
			HttpEntityEnclosingRequestBase deleteMethod = new HttpEntityEnclosingRequestBase() {
				@Override
				public String getMethod() {
					return "DELETE";
				}
			};
			URI u = URI.create(getUrl());
			deleteMethod.setURI(u);
			String param = getParam();
			if (param != null) {
				StringEntity entity = null;
				try {
					entity = new StringEntity(param, HTTP.UTF_8);
				} catch (UnsupportedCharsetException e) {
				}
				deleteMethod.setEntity(entity);
			}
			request = deleteMethod;

		} else if (method.equals("PUT")) {
			HttpPut put = new HttpPut(getUrl());
			String param = getParam();
			if (param != null) {
				StringEntity entity = null;
				try {
					entity = new StringEntity(param, HTTP.UTF_8);
				} catch (UnsupportedCharsetException e) {
				}
				put.setEntity(entity);
			}
			request = put;
		} else {
			return null;
		}
		// Headers are added last, so every verb gets the same set.
		addHeaderOperate(request);
		return request;
	}
	
	private void addHeaderOperate(HttpUriRequest operate) {
		if (operate != null) {
			// setHeaders replaces every header on the request. For example, an empty holder sends
			// a request with no Content-Type and no token.
			if (this.isAddCustomHeader) {
				operate.setHeaders(this.headerHolder.getAllHeaders());
			} else {
				addHeader(operate);
			}
		}
	}
	
	/**
	 * Adds a JSON content type, fixed appId, appKey and appVersion headers, the device clientId
	 * from ServerHelper, and the stored access token. The token header is always present and is
	 * empty when no user or token is stored.
	 */
	private void addHeader(HttpUriRequest operate) {
		if (operate != null) {
			operate.addHeader("Content-Type", "application/json;charset=UTF-8");
			operate.addHeader("appId", "YOUR_APP_ID");
			operate.addHeader("appKey", "YOUR_APP_KEY");
			operate.addHeader("appVersion", "02.01.16.09181");
			operate.addHeader("Charset", "UTF-8");
			String imeiMac = ServerHelper.getClientId(WaterHeaterApplication.getAppContext());
			operate.addHeader("clientId", imeiMac);
			String token = "";
			BaseUser baseUser = WaterHeaterApplication.getApplication()
					.getBaseUser();
			if (baseUser != null) {
				token = baseUser.getAccessToken();
			}
			Log.d(TAG, "Header's token is " + (TextUtils.isEmpty(token) ? "empty" : "set"));
			if (TextUtils.isEmpty(token)) {
				operate.addHeader(KEY_TOKEN, "");
			} else {
				operate.addHeader(KEY_TOKEN, token);
			}
		}
	}
	
	public static final String KEY_SEQUENCE_ID = "sequenceId";
	public static final String KEY_TOKEN = "accessToken";


	/**
	 * For subclasses building their getParam JSON: adds a sequenceId taken from ServerHelper.
	 */
	public void addSequenceID(JSONObject json) throws JSONException {
		json.put(KEY_SEQUENCE_ID, ServerHelper.getSequenceID());
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	
	/**
	 * Sends socket creation through its own TLS SSLContext, initialised with the platform's
	 * default key and trust managers, instead of the context the superclass built from the passed
	 * key store.
	 */
	class SSLSocketFactoryEx extends SSLSocketFactory {

		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
		}

		/**
		 * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		 * socket also closes the inner one.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
				UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}
	
	/**
	 * These stored headers are sent only by executeHttps; execute builds its own.
	 */
	public Header[] getHeaders() {
		return headerHolder.getAllHeaders();
	}
	
	public void setHeaders(Header[] headers){
		headerHolder.setHeaders(headers);
	}
	
	/**
	 * Adds rather than replaces, so two calls with the same name send that header twice.
	 */
	public void addHeader(String name, String value){
		headerHolder.addHeader(name, value);
	}
}
