/*
 * Shows a screen saying that an activation e-mail was sent to the address given in the "username"
 * extra, with that address shown as a tappable link. onCreate reads the extras and builds the
 * domain-to-URL map before init runs, because init and both click paths call getUrl, which reads
 * that map. The "go to e-mail" button and the link both open EmailWebView on the URL found for the
 * address's domain. The button passes comeIn "email" and keeps this screen open, while the link
 * passes no comeIn and finishes this screen. Cancel only finishes.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.user.model.CaptchaReq;
import com.galdarix.uhome.waterheater.module.user.service.GetCaptchaHttpExcuter;
import com.galdarix.uhome.waterheater.utils.UserManagerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the user that an activation e-mail was sent and links to the mailbox.
 */
public class EmailActivateActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = EmailActivateActivity.class.getSimpleName();

	private Button gotoEmail;

	private Button cancel;

	private TextView emailNumber;

	private String username;

	private String password;

	/**
	 * Leading and trailing text of the notice, read from resources in init; getClickableSpan uses
	 * their lengths to find where the address sits in the full string.
	 */
	private String emal1, emal2;

	Context context;

	private Map<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_activate_page);
		context = this;
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		password = intent.getStringExtra("password");
		// Must run before init, since init and the click handlers look up URLs in this map.
		map = getEmailMap();
		init();
	}

	private void getCode(String username) {
		CaptchaReq req = new CaptchaReq();
		req.setLoginName(username);
		req.setAccType(0);
		if (UserManagerUtils.isMatchedEmail(username)) {
			req.setValidateType(2);
		} else {
			req.setValidateType(1);
		}
		req.setValidateScene(1);
		req.setSendTo(username);
		new GetCaptchaHttpExcuter(req).execute(getCapListener);
	}

	OnHttpExcuteEndListener getCapListener = new OnHttpExcuteEndListener() {

		@Override
		public void onExcuteSuccess(BaseHttpResult result) {

		}

		@Override
		public void onExcuteFailed(int errcode, String errInfo) {

		}

		@Override
		public void onHttpErr(int errcode) {

		}
	};

	/**
	 * Get the deployment file information <email,url>
	 * 
	 * @return The email information <email,url>
	 */
	public Map getEmailMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Pairs EMAIL_KEYS[i] with EMAIL_VALUES[i] by index, so the value array must be at least
		// as long as the key array; if a key repeats, the later value wins.
		for (int i = 0; i < ServerConfig.EMAIL_KEYS.length; i++) {
			map.put(ServerConfig.EMAIL_KEYS[i], ServerConfig.EMAIL_VALUES[i]);
		}
		return map;

	}

	/**
	 * Match domain and address <br>
	 * Example
	 * <p>
	 * If the user enters 1234@163.com, then get the "@163.com" string, which is
	 * used to match domain information.
	 * </p>
	 * 
	 * 
	 * @param email
	 *            In this format name@163.com
	 * @return Domain corresponding URL information
	 */
	public String getUrl(String email) {
		String emailUrl;
		int index = email.indexOf("@");
		emailUrl = email.substring(index);
		return map.get(emailUrl);
	}

	/**
	 * Initialization page
	 */
	private void init() {
		gotoEmail = (Button) findViewById(R.id.gotoEmail);
		gotoEmail.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.cancelActivateBtn);
		cancel.setOnClickListener(this);
		emailNumber = (TextView) findViewById(R.id.email_number);
		emal1 = getResources().getString(R.string.have_send_email1);
		emal2 = getResources().getString(R.string.have_send_email2);
		// decorate the email of view
		StringBuilder builder = new StringBuilder();
		// The text is built as emal1, a space, the address, then emal2, and getClickableSpan
		// depends on exactly this layout.
		builder.append(emal1 + " ").append(username).append(emal2);
		emailNumber.setText(getClickableSpan(builder.toString()));
		emailNumber.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelActivateBtn:
			finish();
			break;
		case R.id.gotoEmail:
			Intent intent = new Intent(this, EmailWebView.class);
			String url = getUrl(username);
			// url is null when the address's domain has no entry in the map.
			intent.putExtra("url", url);
			// EmailWebView shows its title bar only for "findPassword", so this value hides it.
			intent.putExtra("comeIn", "email");// which page do we give this
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * decorate the email of view
	 * <p>
	 * Set the click function.
	 * <p/>
	 * 
	 * @param str
	 *            Reminder information
	 */
	private SpannableString getClickableSpan(String str) {

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmailActivateActivity.this, EmailWebView.class);
				String url = getUrl(username);
				intent.putExtra("url", url);
				startActivity(intent);
				// Unlike the button path, this one finishes the notice screen and passes no comeIn
				// extra.
				finish();
			}
		};
		// start is the index of the space after emal1 and end is where emal2 begins, so the span
		// covers that space plus the address. For example, a 5-character emal1, a 10-character
		// address and a 4-character emal2 give a 20-character string, with start 5 and end 16.
		int start = emal1.length();
		int end = str.length() - emal2.length();
		SpannableString spanableInfo = new SpannableString(str);
		// With INCLUSIVE_EXCLUSIVE, text inserted at start joins the span and text inserted at end
		// does not; the LinkMovementMethod set in init is what makes the span respond to taps.
		spanableInfo.setSpan(new Clickable(l), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
