/*
 * Lets the user choose phone or e-mail password recovery from a drop-down, checks the entered
 * value, then requests a captcha and opens FindPasswordCaptchaActivity with that value as
 * "username". findMethodCode holds the chosen mode, 0 for phone and 1 for e-mail, and starts at 0.
 * Choosing a mode resets the hint, input type and description, and clears the field only when the
 * mode actually changes. The captcha request runs while the new screen opens: getCode shows a
 * progress dialog here, and getCapListener cancels it on success, failure or HTTP error.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.user.model.CaptchaReq;
import com.galdarix.uhome.waterheater.module.user.service.GetCaptchaHttpExcuter;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.galdarix.uhome.waterheater.utils.UserManagerUtils;

/**
 * The Find Password Page
 * <p>
 * Choose the way of finding password, by phone number or by e-mail address.
 * For a phone number a captcha is requested and the captcha page is opened.
 * </p>
 * 
 */
public class FindPassWordActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener {

	private static final String TAG = FindPassWordActivity.class.getSimpleName();

	/**
	 * Not used.
	 */
	private static final int PROTOCOL = 100;

	private TextView findMethod;

	private LinearLayout findMethodLinearLayout;

	private ImageView pullDownBtn;

	/**
	 * Register username
	 */
	public EditText userName;

	private Button nextButton;

	private DialogHelper dialogHelper;

	/**
	 * 0 for phone, which is also the value before any choice, and 1 for e-mail; read by init, the
	 * mode switches and the Next checks.
	 */
	private int findMethodCode;

	private TextView mobileFindText;

	private TextView emailFindText;

	public Dialog dialog;

	private TextView describe;

	private String usernameText;

	private boolean isShow;

	private Context mContext;

	/**
	 * Stays null until getCode first runs; the null checks in getCapListener cover callbacks that
	 * arrive while it is unset.
	 */
	private Dialog mProgressDialog;

	/**
	 * Callback of the captcha request
	 */
	OnHttpExcuteEndListener getCapListener = new OnHttpExcuteEndListener() {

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
		setContentView(R.layout.activity_find_password);
		mContext = this;
		init();
	}

	/**
	 * Initialization page
	 */
	private void init() {
		findMethod = (TextView) findViewById(R.id.find_method);
		pullDownBtn = (ImageView) findViewById(R.id.pull_down_button);
		pullDownBtn.setOnClickListener(this);
		findMethodLinearLayout = (LinearLayout) findViewById(R.id.fr_setting_findMethod);
		mobileFindText = (TextView) findViewById(R.id.tx_find_mobile);
		emailFindText = (TextView) findViewById(R.id.tx_find_email);
		mobileFindText.setOnClickListener(this);
		emailFindText.setOnClickListener(this);
		describe = (TextView) findViewById(R.id.describeinfo);
		userName = (EditText) findViewById(R.id.usernameEdit);
		// findMethodCode is still 0 at this point, so the screen opens in phone mode with a
		// numeric keyboard.
		if (findMethodCode == 0) {
			userName.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		userName.setHintTextColor(getResources().getColor(R.color.gray));
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		nextButton.setClickable(true);
	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pull_down_button:
			userName.clearFocus();
			// isShown is true only if the view and all its ancestors are visible, so this toggles
			// on whether the list is actually on screen.
			if (findMethodLinearLayout.isShown()) {
				pullDownBtn.setImageResource(R.drawable.ic_xiajiantou);
				findMethodLinearLayout.setVisibility(View.GONE);
			} else {
				pullDownBtn.setImageResource(R.drawable.ic_shangjiantou);
				findMethodLinearLayout.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.tx_find_mobile:
			userName.clearFocus();
			findMethodLinearLayout.setVisibility(View.GONE);
			pullDownBtn.setImageResource(R.drawable.ic_xiajiantou);
			findMethod.setText(R.string.mobilefind);
			// Clearing only on a real mode change keeps what the user typed when they pick the
			// mode that is already active.
			if (findMethodCode != 0) {
				userName.setText(null);
			}
			userName.setHint(R.string.inputphonenumber);
			userName.setInputType(InputType.TYPE_CLASS_NUMBER);
			describe.setText(R.string.mobilefinddesc);
			findMethodCode = 0;
			isShow = false;
			break;
		case R.id.tx_find_email:
			userName.clearFocus();
			findMethodLinearLayout.setVisibility(View.GONE);
			pullDownBtn.setImageResource(R.drawable.ic_xiajiantou);
			findMethod.setText(R.string.emailfind);
			if (1 != findMethodCode) {
				userName.setText(null);
			}
			userName.setHint(R.string.inputemial);
			userName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			describe.setText(R.string.emailfinddesc);
			findMethodCode = 1;
			userName.setSelection(0);
			isShow = false;
			break;
		case R.id.next:
			usernameText = userName.getText().toString();
			// The checks run in this order: empty, contains a space, then the format check for the
			// current mode. The first one that fails shows a toast and returns without any
			// request. For example, a phone number typed with a space stops at the second check,
			// before the phone format is tested.
			if (TextUtils.isEmpty(usernameText)) {
				if (findMethodCode == 0) {
					ToastUtil.showToast(mContext, R.string.phone_can_not_be_empty);
				} else {
					ToastUtil.showToast(mContext, R.string.email_can_not_be_empty);
				}
				return;
			} else if (usernameText.contains(" ")) {
				ToastUtil.showToast(mContext, R.string.email_can_not_contain_null);
				return;
			} else if (findMethodCode == 0) {
				if (!UserManagerUtils.isMatchedPhoneNumber(usernameText)) {
					ToastUtil.showToast(mContext, R.string.phone_format_error);
					return;
				}
			} else if (1 == findMethodCode) {
				if (!UserManagerUtils.isMatchedEmail(usernameText)) {
					ToastUtil.showToast(mContext, R.string.email_format_error);
					return;
				}
			}
			// Both phone and e-mail recovery go on from here to the captcha page.
			if (findMethodCode == 0 || 1 == findMethodCode) {
				Intent captchaIntent = new Intent();
				captchaIntent.setClass(this, FindPasswordCaptchaActivity.class);
				captchaIntent.putExtra("username", usernameText);
				// getCode runs before startActivity, so its progress dialog belongs to this
				// activity while the captcha screen opens on top of it.
				getCode(usernameText);
				startActivity(captchaIntent);
			}

			break;
		default:
			// Any other registered view only takes focus away from the input field.
			userName.clearFocus();
			break;

		}
	}

	/**
	 * Request a captcha for resetting the password
	 */

	private void getCode(String str) {
		CaptchaReq req = new CaptchaReq();
		req.setLoginName(str);
		req.setAccType(99);
		// The validate type comes from the text itself, not from findMethodCode: 2 when it matches
		// the e-mail pattern and 1 otherwise.
		if (UserManagerUtils.isMatchedEmail(str)) {
			req.setValidateType(2);
		} else {
			req.setValidateType(1);
		}
		req.setValidateScene(2);
		req.setSendTo(str);
		// Stored so that each getCapListener callback can cancel it.
		mProgressDialog = DialogHelper.showProgressDialog(this, getResources().getString(R.string.captcha_getting), 0);
		new GetCaptchaHttpExcuter(req).execute(getCapListener);
	}
}
