/*
 * Loads the URL from the "url" extra in a WebView with JavaScript and built-in zoom turned on, and
 * shows a progress bar until the page finishes or fails. Links followed inside the page load in
 * the same WebView. A title bar with a back arrow appears only when the "comeIn" extra equals
 * "findPassword". The arrow and the system back key both set IsLogout.isLogout, start
 * LoginActivity and close this screen.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.utils.IsLogout;

import java.util.Map;

/**
 * Show the WebView
 * 
 */
public class EmailWebView extends BaseActivity {
	private String url;

	private ProgressBar progressBar;
	/**
	 * The load webview
	 * 
	 */
	private WebView webView;

	/**
	 * The webview client
	 * 
	 */
	private DetailWebViewClient mDetailWebViewClient;

	private String comeIn;

	private Map<String, String> map;

	/**
	 * The create webview page and get the url in intent,and then load the
	 * webview
	 * 
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_webview);
		Intent intent = getIntent();
		// Passed to loadUrl unchanged, without a null check.
		url = intent.getStringExtra("url");
		// This is null when the extra is absent; init calls equals on the literal, so a null value
		// just hides the title bar.
		comeIn = intent.getStringExtra("comeIn");
		init();
		// init must run first, because it assigns webView and attaches the client that hides the
		// progress bar.
		loadUrl();
	}

	/**
	 * Load the url of the page
	 * 
	 */
	private void loadUrl() {
		webView.loadUrl(url);
	}

	/**
	 * Initialization the configuration
	 */
	private void init() {
		webView = (WebView) findViewById(R.id.email_webview);
		progressBar = (ProgressBar) findViewById(R.id.loading_webview_progressBar);
		// JavaScript is enabled for every page loaded here, including links followed from inside
		// the first page.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// support zooming
		webView.getSettings().setBuiltInZoomControls(true);
		mDetailWebViewClient = new DetailWebViewClient();
		webView.setWebViewClient(mDetailWebViewClient);

		ImageView back = (ImageView) findViewById(R.id.leftIconBtn);
		back.setImageResource(R.drawable.menu_jiantou);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.findpassword);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The same steps as onBackPressed, so the arrow and the back key both lead to the
				// login screen.
				IsLogout.isLogout = true;
				startActivity(new Intent(EmailWebView.this, LoginActivity.class));
				if (webView != null) {
				}
				finish();
			}
		});
		if ("findPassword".equals(comeIn)) {
			findViewById(R.id.unbound_list_title_bar).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.unbound_list_title_bar).setVisibility(View.GONE);
		}

	}

	@Override
	public void onBackPressed() {
		// LoginActivity is started and this screen finished before super runs, so pressing back
		// leads to the login screen.
		IsLogout.isLogout = true;
		startActivity(new Intent(this, LoginActivity.class));
		if (webView != null) {
		}

		finish();
		super.onBackPressed();
	}

	/**
	 * The class of webviewclient implements
	 * 
	 */
	public class DetailWebViewClient extends WebViewClient {

		public boolean mNeedDirect = false;

		public String mUrlBuy = null;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView instead of handing it to another app.
			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Hides the progress bar on a load error as well, so it does not keep showing;
			// onPageFinished hides it on success.
			progressBar.setVisibility(View.GONE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops the load of any page whose certificate fails validation, so that
			// page is not shown.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

	}

	/**
	 * The class implement of WebCharomeClient
	 * 
	 * 
	 */
	class DetailWebChromeClient extends WebChromeClient {
		@Override
		public View getVideoLoadingProgressView() {
			return new View(EmailWebView.this);
		}
	}

}
