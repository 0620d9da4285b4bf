/*
 * Collects a captcha and a new password for the account passed in the "username" extra, and shows
 * that value masked. init starts a 60-second MyCount countdown. While it runs, the timer label
 * shows the seconds left and cannot be tapped. When it ends, the label becomes a "get again"
 * control that restarts the countdown and asks for a new captcha through getCode. The complete
 * button checks the captcha and new password locally, then calls verifyCode, whose progress dialog
 * VerifyCapListener cancels on success, failure or HTTP error.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.user.model.CaptchaReq;
import com.galdarix.uhome.waterheater.module.user.model.VerifyCaptchaReq;
import com.galdarix.uhome.waterheater.module.user.service.GetCaptchaHttpExcuter;
import com.galdarix.uhome.waterheater.module.user.service.VerifyCaptchaHttpExcuter;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.galdarix.uhome.waterheater.utils.UserManagerUtils;

/**
 * The fill captcha interface
 * <p>
 * Get the captcha by phone number and change the password.
 * </p>
 * 
 */
public class FindPasswordCaptchaActivity extends BaseActivity implements OnClickListener {

	private final static String TAG = FindPasswordCaptchaActivity.class.getSimpleName();

	Context mContext;

	/**
	 * Countdown length and tick interval in milliseconds, giving 60 ticks of one second each.
	 */
	private static final int TIME = 60000;

	private static final int STEP = 1000;

	private static String mTranscationId;

	private MyCount countDownTimer;

	private Dialog dialog;

	private Button cancelButton;

	private Button completeButton;

	private TextView timer;

	private Dialog mProgressDialog;

	/**
	 * Input captcha
	 */
	private EditText inputCaptcha;

	/**
	 * Input new password
	 */
	private EditText inputNewPassWord;

	private TextView mobileNumber;

	private String userName;

	private TextView timeLimit;

	private String usernamePart;

	private String secondText;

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
	 * verify callback method
	 */
	OnHttpExcuteEndListener VerifyCapListener = new OnHttpExcuteEndListener() {

		@Override
		public void onExcuteSuccess(BaseHttpResult result) {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
		}

		@Override
		public void onExcuteFailed(int errcode, String errInfo) {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
		}

		@Override
		public void onHttpErr(int errcode) {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobilephone_find_password);
		mContext = this;
		secondText = getResources().getString(R.string.second);
		userName = getIntent().getStringExtra("username");
		// Keeps the first seven characters and appends "XXXX", so the username must have at least
		// seven characters or substring throws. For example, "12345678901" is shown as
		// "1234567XXXX".
		usernamePart = userName.substring(0, 7) + "XXXX";
		init();
	}

	/**
	 * initialization the data
	 */
	private void init() {
		mobileNumber = (TextView) findViewById(R.id.mobilePhoneNumber);
		mobileNumber.setText(getResources().getString(R.string.instructcontent1) + usernamePart
				+ getResources().getString(R.string.instructcontent2));

		timeLimit = (TextView) findViewById(R.id.timelimit);
		inputCaptcha = (EditText) findViewById(R.id.captcha);
		inputCaptcha.setHintTextColor(getResources().getColor(R.color.gray));
		timer = (TextView) findViewById(R.id.countTimer);
		timer.setOnClickListener(this);
		// The label cannot be tapped until MyCount.onFinish enables it.
		timer.setClickable(false);

		inputNewPassWord = (EditText) findViewById(R.id.inputnewpasssword);
		inputNewPassWord.setHintTextColor(getResources().getColor(R.color.gray));

		cancelButton = (Button) findViewById(R.id.cancelFindPasswordBtn);
		cancelButton.setOnClickListener(this);
		completeButton = (Button) findViewById(R.id.finish);
		completeButton.setOnClickListener(this);

		countDownTimer = new MyCount(TIME, STEP);
		// Starts as soon as the page opens, timing the captcha that FindPassWordActivity requested
		// just before opening this screen.
		countDownTimer.start();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59999 ms left is shown as 59 followed by secondText.
			timer.setText(millisUntilFinished / 1000 + secondText);

		}

		@Override
		public void onFinish() {
			// Shows again the number prompt and time-limit text that a resend tap hides, then
			// makes the label tappable for another request.
			mobileNumber.setVisibility(View.VISIBLE);
			timeLimit.setVisibility(View.VISIBLE);
			ToastUtil.showToast(mContext, getResources().getString(R.string.get_captcha_fail));
			timer.setText(getResources().getString(R.string.getcaptchaagain));
			timer.setClickable(true);
			timer.setFocusable(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.countTimer:
			// Disabled first so that more taps cannot start several countdowns; by the time the
			// label is tappable, the previous timer has already finished.
			timer.setClickable(false);
			mobileNumber.setVisibility(View.INVISIBLE);
			timeLimit.setVisibility(View.INVISIBLE);
			countDownTimer = new MyCount(TIME, STEP);
			countDownTimer.start();
			getCode(userName);

			break;
		case R.id.cancelFindPasswordBtn:
			finish();
			break;
		case R.id.finish:

			// Checks, in order, that the captcha is not empty, that the password is not empty and
			// that the password passes isMatchedPhonePassword; each failure shows its own toast
			// and sends nothing.
			if (TextUtils.isEmpty(inputCaptcha.getText())) {
				ToastUtil.showToast(mContext, R.string.captcha_is_empty);
			} else if ("".equals(inputNewPassWord.getText().toString())) {
				ToastUtil.showToast(mContext, R.string.input_new_password_for_changing);
			} else if (!UserManagerUtils.isMatchedPhonePassword(inputNewPassWord.getText().toString())) {
				ToastUtil.showToast(mContext, R.string.new_password_format_is_wrong);
			} else {
				verifyCode(userName, inputCaptcha.getText().toString());
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Request a Captcha service
	 */
	private void getCode(String str) {
		CaptchaReq req = new CaptchaReq();
		req.setLoginName(str);
		req.setAccType(0);
		// 2 when the value matches the e-mail pattern and 1 otherwise; verifyCode uses the same
		// rule.
		if (UserManagerUtils.isMatchedEmail(str)) {
			req.setValidateType(2);
		} else {
			req.setValidateType(1);
		}
		req.setValidateScene(2);
		req.setSendTo(str);

		new GetCaptchaHttpExcuter(req).execute(getCapListener);
	}

	/**
	 * Verify the Captcha
	 * 
	 * @param str
	 *            User information
	 * @param captchaNum
	 *            The Captcha number
	 */
	private void verifyCode(String str, String captchaNum) {
		VerifyCaptchaReq req = new VerifyCaptchaReq();
		req.setLoginName(str);
		req.setTransactionId("");
		if (UserManagerUtils.isMatchedEmail(str)) {
			req.setValidateType(2);
		} else {
			req.setValidateType(1);
		}
		req.setValidateScene(1);
		req.setAccType(0);
		// Stored so that VerifyCapListener can cancel it; it stays open until the request reports
		// back.
		mProgressDialog = DialogHelper
				.showProgressDialog(this, getResources().getString(R.string.verifying), 0);
		new VerifyCaptchaHttpExcuter(req, captchaNum).execute(VerifyCapListener);
	}
}
