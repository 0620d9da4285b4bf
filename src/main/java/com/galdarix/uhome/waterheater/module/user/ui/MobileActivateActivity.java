/*
 * Completes sign-up by phone number, using the number and password passed in the starting Intent.
 * The screen shows a masked copy of the number and starts a 60-second countdown. When the
 * countdown ends, the timer label turns into a "get code again" link: tapping it asks for a new
 * SMS code and restarts the countdown. The finish button checks the network and that a code was
 * typed, then sends number, code and password in one register request. A failure is turned into a
 * toast, and a success opens LoginActivity. The timer label's text doubles as state: click
 * handling compares it with the "get code again" string to decide whether a resend is allowed.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.user.model.CaptchaReq;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterRegisterHttpsReq;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterRegisterHttpsResp;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterSmssReq;
import com.galdarix.uhome.waterheater.module.user.model.VerifyCaptchaReq;
import com.galdarix.uhome.waterheater.module.user.service.GetCaptchaHttpExcuter;
import com.galdarix.uhome.waterheater.module.user.service.VerifyCaptchaHttpExcuter;
import com.galdarix.uhome.waterheater.module.user.service.userCenter.RegisterHttpsExecuter;
import com.galdarix.uhome.waterheater.module.user.service.userCenter.SmssHttpsExecuter;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.IsLogout;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.galdarix.uhome.waterheater.utils.UserManagerUtils;

public class MobileActivateActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MobileActivateActivity.class.getSimpleName();
    private Button mobileActivateOK; //完成按钮
    private Button mobileActivateCancel; //取消按钮
    private Context mContext; //上下文
    private Dialog dialog; //微进度条
    private DialogHelper dialogHelper; //弹出框
    private TextView timer; //计时器
    private String secondText; //倒计时
    /**
     * The countdown currently running; it is replaced with a new instance on each resend, and a
     * press of the back key cancels it.
     */
    private MyCount countDownTimer;
    private EditText captchaEdit; //输入验证码
    private TextView mobileActivateText; //输入验证码提示字马克
    private TextView mobileNumber; //手机号
    private TextView enterCode; //输入验证码提示语句
    private TextView codeError; //验证码错误提示信息
    /**
     * The phone number from the Intent; it is both masked for display and sent as the account
     * number in register.
     */
    private String username;
    /**
     * Taken from the Intent unchanged and passed as-is into the register request.
     */
    private String password;
    /**
     * The first seven characters of the number followed by "XXXX", built once in onCreate and
     * reused each time the instruction text is rebuilt.
     */
    private String usernamePart = null;
    /**
     * Shared by the register callbacks: whichever outcome arrives cancels it.
     */
    private Dialog mProgressDialog;
    private static final int CAPTCHA_EXPIRED_CODE = 22821; //验证码失效的错误码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mobile_activate_page);//手机号激活页面
        WaterHeaterApplication.getApplication().setActivity(this); //添加Activity到容器中
        mContext = this;
        Intent intent = getIntent(); //intent传来的注册手机号和密码
        username = intent.getStringExtra("username");
        // Requires a non-null "username" extra of at least seven characters, or substring throws;
        // for example "12345678901" becomes "1234567XXXX".
        usernamePart = username.substring(0, 7) + "XXXX";
        password = intent.getStringExtra("password"); //取得密码
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void init() {
        mobileActivateText = (TextView) findViewById(R.id.mobileActivate);
        mobileNumber = (TextView) findViewById(R.id.mobilePhoneNumber);
        // The instruction line is the two string resources wrapped around the masked number, never
        // the full number.
        mobileNumber.setText(getResources().getString(R.string.instructcontent1) + usernamePart + getResources().getString(R.string.instructcontent2));
        enterCode = (TextView) findViewById(R.id.enterCode);
        codeError = (TextView) findViewById(R.id.codeIsEror);
        mobileActivateOK = (Button) findViewById(R.id.finishBtn);
        mobileActivateOK.setOnClickListener(this);
        mobileActivateCancel = (Button) findViewById(R.id.cancelBtn);
        mobileActivateCancel.setOnClickListener(this);
        captchaEdit = (EditText) findViewById(R.id.captcha);
        captchaEdit.setHintTextColor(getResources().getColor(R.color.gray));
        timer = (TextView) findViewById(R.id.countTimer);
        timer.setTextColor(getResources().getColor(R.color.gray));
        timer.setOnClickListener(this);
        // The label cannot be tapped during the first countdown; MyCount.onFinish makes it
        // clickable.
        timer.setClickable(false);
        timer.setFocusable(false);
        secondText = getResources().getString(R.string.second);
        // 60 000 ms in total with a tick every 1 000 ms, so the label counts down about once per
        // second before the resend link appears.
        countDownTimer = new MyCount(60 * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finishBtn:
                // A network flag of -1 shows the network-error toast and ends the click with no
                // request sent.
                if (-1 == UserManagerUtils.getNetworFlg(mContext)) {
                    ToastUtil.showToast(mContext, R.string.net_error);
                    break;
                }
                // An empty code field stops here, so register never runs with an empty code.
                if (TextUtils.isEmpty(captchaEdit.getText())) {
                    ToastUtil.showToast(mContext, R.string.captcha_is_empty);
                    break;
                }
                // The typed code goes to the server together with the number from the Intent;
                // register handles the reply.
                register(username, captchaEdit.getText().toString());
                break;
            case R.id.cancelBtn:
                WaterHeaterApplication.getApplication().destroyActivity();
                break;
            case R.id.countTimer:
                if (-1 == UserManagerUtils.getNetworFlg(mContext)) {
                    ToastUtil.showToast(mContext, R.string.net_error);
                    break;
                }
                // Once the first countdown has ended the label stays clickable, so this text match
                // is what blocks a resend while a newer countdown is showing seconds.
                if (getResources().getString(R.string.getcaptchaagain).equals(timer.getText().toString())) { //点击重新获取验证码事件
                    // Clears the link text and resets the hint lines so the screen looks as it did
                    // on first entry.
                    timer.setText("");
                    timer.setTextColor(getResources().getColor(R.color.gray));
                    mobileNumber.setVisibility(View.VISIBLE);
                    codeError.setVisibility(View.GONE);
                    enterCode.setVisibility(View.VISIBLE);
                    mobileActivateText.setText(getResources().getString(R.string.mobileactivate));
                    // Asks for a fresh SMS code for the same number; the countdown below restarts
                    // straight away and does not wait for the reply.
                    getSMS(username);
                    mobileNumber.setText(getResources().getString(R.string.instructcontent1) + usernamePart + getResources().getString(R.string.instructcontent2));
                    // A new timer is needed because a CountDownTimer that has finished is replaced
                    // rather than reused here; the old one has already finished, since this branch
                    // runs only after onFinish.
                    countDownTimer = new MyCount(60 * 1000, 1000);
                    countDownTimer.start();//重新计时60s
                }
                break;
        }
    }

    OnHttpExcuteEndListener getCapListener = new OnHttpExcuteEndListener() { //获取验证码的回调
        @Override
        public void onExcuteSuccess(BaseHttpResult result) {
        }
        @Override
        public void onExcuteFailed(final int errCode, final String errInfo) {

        }

        @Override
        public void onHttpErr(int errCode) {
        }
    };
    private void getCode(String username) {
        final CaptchaReq req = new CaptchaReq(); //注册接口类
        req.setLoginName(username); //获取验证码
        req.setAccType(0);
        if (UserManagerUtils.isMatchedEmail(username)) {
            req.setValidateType(2);
        } else {
            req.setValidateType(1);
        }
        req.setValidateScene(1);
        req.setSendTo(username);
        GetCaptchaHttpExcuter captchaExecuter = new GetCaptchaHttpExcuter(req);
        captchaExecuter.execute(getCapListener);  //调用回调接口getCapListener对应的成功和失败的函数
    }

    private void getSMS(String mobileNumber){
        SmssHttpsExecuter smsExecuter=new SmssHttpsExecuter(new UserCenterSmssReq(mobileNumber));
        smsExecuter.executeHttps(new OnHttpExcuteEndListener() {
            @Override
            public void onExcuteSuccess(BaseHttpResult result) {
            }

            @Override
            public void onExcuteFailed(int errCode, String errInfo) {
            }

            @Override
            public void onHttpErr(int errCode) {
            }
        });
    }

    /**
     * Sends the register request and handles the reply asynchronously through the listener. The
     * progress dialog is shown first, and every callback branch cancels it.
     */
    private void register(String mobileNumber,String code){
        mProgressDialog = DialogHelper.showProgressDialog(this,this.getResources().getString(R.string.verifying),0);
        UserCenterRegisterHttpsReq registerReq=new UserCenterRegisterHttpsReq(mobileNumber,code,password); //注册（最主要的三个参数）
        RegisterHttpsExecuter registerExecuter = new RegisterHttpsExecuter(registerReq);
        registerExecuter.executeHttps(new OnHttpExcuteEndListener() {
            @Override
            public void onExcuteSuccess(BaseHttpResult result) {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                // The executor reports server-side refusals as a UserCenterBaseError delivered
                // through the success callback, so this check, not the callback used, separates
                // failure from success.
                if (result instanceof UserCenterBaseError){
                    UserCenterBaseError error = (UserCenterBaseError) result;
                    String tErrMsg;
                    // Known error keys map to fixed Chinese messages. Any other key falls to the
                    // default branch, which shows the raw key and the server's description.
                    switch (error.getError()) {
                        case "invalid_phone_number":
                            tErrMsg = "手机号格式非法";
                            break;
                        case "phone_number_occupied":
                            tErrMsg = "手机号已存在";
                            break;
                        case "invalid_password":
                            tErrMsg = "密码格式非法";
                            break;
                        case "verification_code_not_match":
                            tErrMsg = "短信验证码错误，请检查后重新输入";
                            break;
                        case "verification_code_expired":
                            tErrMsg = "短信验证码已失效，请重新获取";
                            break;
                        default:
                            // For example an error "x" with description "y" is shown as "[x]y".
                            tErrMsg = "[" + error.getError() + "]" + error.getError_description();
                            break;
                    }
                    final String finalTErrMsg = tErrMsg;
                    // The toast is posted with runOnUiThread so it runs on the main thread
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(mContext, finalTErrMsg);
                        }
                    });
                }else {
                    // Any success result that is not an error must be a
                    // UserCenterRegisterHttpsResp, or this cast throws.
                    UserCenterRegisterHttpsResp resp = (UserCenterRegisterHttpsResp) result;
                    // On success the static IsLogout.isLogout flag is raised and LoginActivity is
                    // started; this activity is not finished here.
                    Intent goBackIntent = new Intent(mContext, LoginActivity.class);
                    IsLogout.isLogout = true;
                    startActivity(goBackIntent);
                }
            }

            @Override
            public void onExcuteFailed(final int errCode, final String errInfo) {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The transport-level failure is shown as code and text, for example
                        // errCode 500 with "busy" becomes "[500]busy".
                        ToastUtil.showToast(mContext, "[" + errCode + "]" + errInfo);
                    }
                });
            }

            @Override
            public void onHttpErr(int errCode) {
                // An HTTP error only closes the dialog; no message is shown to the user.
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
            }
        });
    }

    private void verifyCode(String username, String code) {
        mProgressDialog = DialogHelper.showProgressDialog(this, getResources().getString(R.string.verifying), 0);
        VerifyCaptchaReq verifyReq = new VerifyCaptchaReq(); //验证码校验类
        verifyReq.setLoginName(username);
        verifyReq.setTransactionId("");
        if (UserManagerUtils.isMatchedEmail(username)) {
            verifyReq.setValidateType(2);
        } else {
            verifyReq.setValidateType(1);
        }
        verifyReq.setValidateScene(1);
        verifyReq.setAccType(0);
        VerifyCaptchaHttpExcuter verifyExecuter = new VerifyCaptchaHttpExcuter(verifyReq, code);
        verifyExecuter.execute(VerifyCapListener);
    }

    OnHttpExcuteEndListener VerifyCapListener = new OnHttpExcuteEndListener() {

        @Override
        public void onExcuteSuccess(BaseHttpResult result) {//验证码验证成功
            Intent goBackIntent = new Intent(mContext, LoginActivity.class);
            if(mProgressDialog!=null){
                mProgressDialog.cancel();
            }
            IsLogout.isLogout = true;
            startActivity(goBackIntent);
        }

        @Override
        public void onExcuteFailed(final int errCode, String errInfo) {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            runOnUiThread(new Runnable() {
                /**
                 * catch the error code and process it
                 */
                @Override
                public void run() {
                    mobileNumber.setVisibility(View.GONE);
                    enterCode.setVisibility(View.GONE);
                    codeError.setVisibility(View.VISIBLE);
                    if (CAPTCHA_EXPIRED_CODE == errCode) {
                        codeError.setText(getResources().getString(R.string.captcha_is_invalid));
                    } else if (22805 == errCode) {
                        codeError.setText(getResources().getString(R.string.captcha_is_error));
                    } else {
                        codeError.setText(String.format(getResources().getString(R.string.captcha_is_diff), (errCode + "")));
                    }
                    mobileActivateText.setText(getResources().getString(R.string.activate_fail));
                    codeError.setTextColor(getResources().getColor(R.color.red));
                    captchaEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if(s.length()<=0){
                                if(getResources().getString(R.string.getcaptchaagain).equals(timer.getText().toString())){
                                    mobileNumber.setVisibility(View.GONE);
                                    enterCode.setVisibility(View.GONE);
                                    codeError.setVisibility(View.VISIBLE);
                                    codeError.setText(getResources().getString(R.string.captcha_is_failure));
                                    codeError.setTextColor(getResources().getColor(R.color.gray));
                                }else{
                                    mobileNumber.setVisibility(View.VISIBLE);
                                    codeError.setVisibility(View.GONE);
                                    enterCode.setVisibility(View.VISIBLE);
                                    mobileActivateText.setText(getResources().getString(R.string.mobileactivate));
                                    mobileNumber.setText(getResources().getString(R.string.instructcontent1) + usernamePart + getResources().getString(R.string.instructcontent2));
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onHttpErr(int errCode) {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
        }
    };

    public void saveUserInfo(String userName, String passWord) {

    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops the countdown before the default back handling, so its ticks stop writing to this
        // screen's timer label after the user leaves.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (countDownTimer != null)
                countDownTimer.cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取短信验证码倒计时
     */
    public class MyCount extends CountDownTimer {
        /**
         * An inner (non-static) class, so its callbacks can write to the activity's timer label
         * and read its resources and secondText.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Setting exactly the getcaptchaagain string is what lets the countdownTimer case in
            // onClick accept the next tap as a resend.
            timer.setText(getResources().getString(R.string.getcaptchaagain));            //设置重新获取验证码
            timer.setTextColor(getResources().getColor(R.color.blue_text_color));
            timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Enables taps only now; the label stays clickable afterwards, and onClick's text
            // check takes over the gating.
            timer.setClickable(true);
            timer.setFocusable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {    //倒计时
            // Integer division drops the remainder, so 59 400 ms left shows "59" followed by the
            // seconds suffix.
            timer.setText(millisUntilFinished / 1000 + secondText);

        }

    }
}
