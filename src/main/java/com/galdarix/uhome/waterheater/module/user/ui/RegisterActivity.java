/*
 * Runs the account sign-up screen: the user picks phone or email mode, enters an identifier and a
 * password twice, and taps Next. onClick validates the input and registerToServer builds a
 * RegisterReq. doRegisterHttpRequest then goes straight on, or first asks for READ_PHONE_STATE,
 * and reaches the shared permission callback. That callback runs initApplicationToken, which makes
 * sure an application token is stored, checks that the identifier is still free, and asks for an
 * SMS. On success the matching activation screen opens. Each network stage ends in a listener that
 * cancels mProgressDialog and reports errors as toasts.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.http.ServerHelper;
import com.galdarix.uhome.waterheater.module.user.model.CaptchaReq;
import com.galdarix.uhome.waterheater.module.user.model.RegisterReq;
import com.galdarix.uhome.waterheater.module.user.model.User;
import com.galdarix.uhome.waterheater.module.user.model.UserBase;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterGetApplicationTokneResp;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterIdentifierAvailablerCheckResp;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterSmssReq;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterSmssResp;
import com.galdarix.uhome.waterheater.module.user.model.UserProfile;
import com.galdarix.uhome.waterheater.module.user.service.GetCaptchaHttpExcuter;
import com.galdarix.uhome.waterheater.module.user.service.userCenter.GetApplicationTokneHttpsExecuter;
import com.galdarix.uhome.waterheater.module.user.service.userCenter.IdentifierAvailablerCheckHttpsExcuter;
import com.galdarix.uhome.waterheater.module.user.service.userCenter.SmssHttpsExecuter;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.galdarix.uhome.waterheater.utils.UserManagerUtils;
import com.galdarix.uhome.waterheater.utils.permissions.PermissionsChecker;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private Button cancelButton;
    private Button nextButton;
    private ImageView pullDownBtn;
    private TextView regist_mode;
    /**
     * Drop-down panel that offers the other registration mode; every mode switch hides it again.
     */
    private RelativeLayout registModeRelativeLayout = null;
    private TextView mobileRegisterText = null;
    private TextView emailRegisterText = null;
    /**
     * Holds either a phone number or an email address, depending on registerModeCode; its hint and
     * input type are switched together with the mode.
     */
    public EditText userName = null;
    private EditText createPassword = null;
    private EditText affirmPassword = null;
    /**
     * Set when the user taps the mobile entry in the mode list; relative_click resets it after a
     * toggle to email mode.
     */
    private boolean clickmobile = false;
    private boolean clickemail = false;
    private Context mContext;
    private TextView registerMode;
    private ImageView createImage;
    private ImageView affirmImage;
    public RelativeLayout regist_mode_parent;
    /**
     * Reset to false whenever a mode is chosen, from the list or through the toggle in
     * relative_click.
     */
    public boolean isShowing;
    public Dialog dialog;
    private AlertDialog.Builder builder;
    /**
     * 手机号注册 | 邮箱号注册
     */
    public int registerModeCode;
    /**
     * Progress dialog created by the permission callback before the token and identifier calls
     * start; every listener outcome below cancels it.
     */
    private Dialog mProgressDialog;

    /**
     * Snapshot of the form taken when Next is tapped; the asynchronous chain and the activation
     * screens read these fields rather than the live EditTexts, so edits made after Next do not
     * change the request.
     */
    private String userNameText;
    private String createPasswordText;
    private String affirmPasswordText;

    /**
     * 错误密码err
     */
    private TextView errorPassword;
    /**
     * 错误码：密码、用户名格式不对
     */
    private static final int ERROR_FORMATE=22100;
    /**
     * 邮箱已经存在
     */
    private static final int USEREMAILEXIST = 22104;
    /**
     * 手机号已经存在
     */
    private static final int USEREXIST = 22105;
    /**
     * 用户名或者密码错误
     */
    private static final int USERINPUTERROR1 = 22802;
    /**
     * 用户名或者密码错误
     */
    private static final int USERINPUTERROR2 = 22803;
    /**
     * 账号已注册,未激活
     */
    private static final int USERNOACTIVATE = 22115;
    /**
     * Last registration request built by registerToServer; the permission callback goes on only
     * when it is non-null.
     */
    private RegisterReq mRegisterReq;
    /**
     * Last captcha request built by getCode; the permission callback uses it when the GET_CODE
     * request code comes back.
     */
    private CaptchaReq mCaptchaReq;
    /**
     *  请求码-注册，其必要权限 READ_PHONE_STATE
     * */
    private static final int REGISTER_PERMISSTION_REQUEST_CODE = 10001;
    /**
     * 请求码-获取验证码，其必要权限 READ_PHONE_STATE
     */
    private static final int GET_CODE_PERMISSTION_REQUEST_CODE = 10002;

    /**
     * Inclusive password length bounds checked in onClick: 6 characters passes, 5 or 21 is
     * rejected.
     */
    private static final int MINLENTH = 6;
    private static final int MAXLENTH = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        // Registers this screen with the application object so other code can reach the current
        // activity.
        WaterHeaterApplication.getApplication().setActivity(RegisterActivity.this);
        mContext = RegisterActivity.this;
        // The permission callback has to exist before any click can reach doRegisterHttpRequest or
        // getCode, which invoke it directly.
        initPermissionListener();
        init();
    }

    /**
     * Builds the one callback, a field inherited from BaseActivity, that both the registration
     * path and the captcha path go through; the request code passed in picks the branch.
     */
    private void initPermissionListener() {
        mPermissionsResultCallback = new PermissionsChecker.OnRequestPermissionCallBack() {
            @Override
            public void doExecuteSuccess(int CALLBACK_CODE) {
                // REGISTER starts the registration chain and GET_CODE sends the captcha request;
                // any other code is ignored.
                switch (CALLBACK_CODE){
                    case REGISTER_PERMISSTION_REQUEST_CODE:
                        // The dialog is shown before the null check, so it appears even when
                        // mRegisterReq is null; the listeners in initApplicationToken cancel it.
                        mProgressDialog = DialogHelper.showProgressDialog(RegisterActivity.this, getResources().getString(R.string.captcha_getting), 0);
                        if(mRegisterReq!=null){
                            // The chain that follows reads userNameText, so the stored request
                            // only decides whether it starts.
                            initApplicationToken();
                        }
                        break;
                    case GET_CODE_PERMISSTION_REQUEST_CODE:
                        // Results of the captcha request go to getCapListener, whose callbacks do
                        // nothing.
                        if(mCaptchaReq!=null){
                            new GetCaptchaHttpExcuter(mCaptchaReq).execute(getCapListener);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void doExecuteFail(int CALLBACK_CODE) {
                switch (CALLBACK_CODE){
                    case REGISTER_PERMISSTION_REQUEST_CODE:
                    case GET_CODE_PERMISSTION_REQUEST_CODE:
                        Log.d(TAG, "doExecuteFail: "+CALLBACK_CODE);
                        // The builder is created once and reused, so a repeated denial only resets
                        // its title, message and button.
                        if (builder == null) {
                            builder = new AlertDialog.Builder(RegisterActivity.this);
                        }
                        builder.setTitle(String.format(getString(R.string.permission_request_title), getString(R.string.permission_description_read_phone_state)));
                        builder.setMessage(getString(R.string.permission_description_default_message));
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Denying READ_PHONE_STATE closes the registration screen once the
                                // user confirms the explanation dialog.
                                finish();
                            }
                        });
                        builder.create().show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Toggles between the two modes when the mode panel itself is clicked; the current label, not
     * registerModeCode, decides the direction.
     */
    private void relative_click() {
        registModeRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If the label reads mobile registration, the switch goes to email; any other
                // label switches to mobile.
                if (getResources().getString(R.string.mobileregister).equals(registerMode.getText().toString())) {
                    createPassword.clearFocus();
                    affirmPassword.clearFocus();
                    pullDownBtn.setImageResource(R.drawable.ic_xiajiantou);
                    registerMode.setText(R.string.emailregister);
                    registModeRelativeLayout.setVisibility(View.GONE);
                    mobileRegisterText.setVisibility(View.VISIBLE);
                    emailRegisterText.setVisibility(View.GONE);
                    userName.setVisibility(View.VISIBLE);
                    userName.requestFocus();
                    // Fields are wiped only when the mode really changes. For example, with
                    // registerModeCode 0, switching to email clears the name, both passwords and
                    // both check icons and then sets the code to 1.
                    if (registerModeCode != 1) {
                        userName.setText(null);
                        createPassword.setText(null);
                        affirmPassword.setText(null);
                        createImage.setVisibility(View.GONE);
                        affirmImage.setVisibility(View.GONE);
                    }
                    userName.setHint(R.string.inputemial);
                    // Email mode uses an email-address input type, while mobile mode restricts the
                    // keyboard to digits.
                    userName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    registerModeCode = 1;
                    isShowing = false;
                    clickmobile = false;
                } else {
                    createPassword.clearFocus();
                    affirmPassword.clearFocus();
                    pullDownBtn.setImageResource(R.drawable.ic_xiajiantou);
                    registerMode.setText(R.string.mobileregister);
                    registModeRelativeLayout.setVisibility(View.GONE);
                    mobileRegisterText.setVisibility(View.GONE);
                    emailRegisterText.setVisibility(View.VISIBLE);
                    userName.setVisibility(View.VISIBLE);
                    userName.requestFocus();
                    if (registerModeCode != 0) {
                        userName.setText(null);
                        createPassword.setText(null);
                        affirmPassword.setText(null);
                        createImage.setVisibility(View.GONE);
                        affirmImage.setVisibility(View.GONE);
                    }
                    userName.setHint(R.string.inputphonenumber);
                    registerModeCode = 0;
                    // Mobile mode accepts digits only; setSelection(0) places the cursor at the
                    // start of the field, which is empty after a mode change.
                    userName.setInputType(InputType.TYPE_CLASS_NUMBER);
                    userName.setSelection(0);
                    isShowing = false;
                    clickemail = false;
                }
            }

        });
    }

    /**
     * Binds every view, sets mobile as the starting input type and attaches the live password
     * checks and the click handlers.
     */
    public void init() {
        regist_mode = (TextView) findViewById(R.id.regist_mode);
        regist_mode_parent = (RelativeLayout) findViewById(R.id.regist_mode_parent);
        registerMode = (TextView) findViewById(R.id.regist_mode);
        pullDownBtn = (ImageView) findViewById(R.id.pull_down_button);
        pullDownBtn.setOnClickListener(this);

        registModeRelativeLayout = (RelativeLayout) findViewById(R.id.fr_setting_registMode);
        mobileRegisterText = (TextView) findViewById(R.id.tx_register_mobile);
        mobileRegisterText.setOnClickListener(this);
        emailRegisterText = (TextView) findViewById(R.id.tx_register_email);
        emailRegisterText.setOnClickListener(this);

        userName = (EditText) findViewById(R.id.usernameEdit);
        // 默认显示手机号
        if (registerModeCode == 0) {
            userName.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        userName.setHintTextColor(this.getResources().getColor(R.color.gray));

        createImage = (ImageView) findViewById(R.id.codeRightCreate);
        affirmImage = (ImageView) findViewById(R.id.codeRightAffirm);
        errorPassword = (TextView) findViewById(R.id.error_password);
        createPassword = (EditText) findViewById(R.id.passwordCreate);
        createPassword.setHintTextColor(this.getResources().getColor(R.color.gray));
        createPassword.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        // The check icon is hidden while text is changing and re-evaluated in afterTextChanged, so
        // it reflects only the finished edit.
        createPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                createImage.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                createImage.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows a tick when the password matches UserManagerUtils.isMatchedPhonePassword
                // and a cross otherwise.
                if (UserManagerUtils.isMatchedPhonePassword(createPassword.getText().toString())) {
                    createImage.setImageDrawable(RegisterActivity.this.getResources().getDrawable(R.drawable.ic_code_right));
                    createImage.setVisibility(View.VISIBLE);
                } else {
                    createImage.setImageDrawable(RegisterActivity.this.getResources().getDrawable(R.drawable.ic_code_wrong));
                    createImage.setVisibility(View.VISIBLE);
                }
                // An empty field shows no icon at all, overriding the cross set just above.
                if ("".equals(createPassword.getText().toString())) {
                    createImage.setVisibility(View.GONE);
                }
            }
        });

        affirmPassword = (EditText) findViewById(R.id.passwordAffirm);
        affirmPassword.setHintTextColor(this.getResources().getColor(R.color.gray));
        affirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        affirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                affirmImage.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                affirmImage.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirmation gets a tick only when it passes the same pattern and equals the
                // first password; otherwise it gets a cross and errorPassword is made visible.
                if (UserManagerUtils.isMatchedPhonePassword(affirmPassword.getText().toString()) && affirmPassword.getText().toString().equals(createPassword.getText().toString())) {
                    affirmImage.setImageDrawable(RegisterActivity.this.getResources().getDrawable(R.drawable.ic_code_right));
                    affirmImage.setVisibility(View.VISIBLE);
                } else {
                    affirmImage.setImageDrawable(RegisterActivity.this.getResources().getDrawable(R.drawable.ic_code_wrong));
                    affirmImage.setVisibility(View.VISIBLE);
                    errorPassword.setVisibility(View.VISIBLE);
                }
                // Clearing the confirmation hides its icon; errorPassword stays as it was.
                if ("".equals(affirmPassword.getText().toString())) {
                    affirmImage.setVisibility(View.GONE);
                }
            }
        });
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancelRegistBtn);
        cancelButton.setOnClickListener(this);
        relative_click();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pull_down_button:
                break;
            case R.id.cancelRegistBtn:
                finish();
                break;
            case R.id.next:
                // Values are captured once here; everything later reads these copies.
                userNameText = userName.getText().toString();
                createPasswordText = createPassword.getText().toString();
                affirmPasswordText = affirmPassword.getText().toString();

                // Any space in the identifier is rejected before the other checks, so "138 0000"
                // gets the space message rather than a format message.
                if (userNameText.contains(" ")) {
                    ToastUtil.showToast(mContext, R.string.username_containt_null);
                    return;
                }

                if (createPasswordText.contains(" ")) {
                    ToastUtil.showToast(mContext, R.string.password_containt_null);
                    return;
                }

                // A mismatch is reported only when the confirmation is non-empty. For example,
                // "abc123" with an empty confirmation passes here and is caught by the empty-field
                // check that follows.
                if (!createPasswordText.equals(affirmPasswordText) && !"".equals(affirmPasswordText)) {
                    ToastUtil.showToast(mContext, R.string.createpassword_affirmpassword_is_diff);
                    return;
                }
                // Any one of the three fields being empty stops registration.
                if (TextUtils.isEmpty(userNameText) || TextUtils.isEmpty(createPasswordText) || TextUtils.isEmpty(affirmPasswordText)) {
                    ToastUtil.showToast(mContext, R.string.username_or_password_is_empty);
                    return;
                }

                // Identifiers up to 30 characters are allowed; 31 is rejected.
                if (userNameText.length() > 30) {
                    ToastUtil.showToast(mContext, R.string.username_lenght_30);
                    return;
                }

                // For example, "abc12" (5 characters) fails here before the format check runs.
                if (createPasswordText.length() < MINLENTH || createPasswordText.length() > MAXLENTH) {
                    ToastUtil.showToast(mContext, R.string.psd_length);
                    return;
                }
                // A network flag of -1 from UserManagerUtils stops registration with a network
                // error.
                if (-1 == UserManagerUtils.getNetworFlg(mContext)) {
                    ToastUtil.showToast(mContext, R.string.net_error);
                    return;
                }

                //验证密码合法性
                if(UserManagerUtils.isMatchedPhonePassword(createPasswordText)){
                    // Reached only when the password matches the pattern; the dialog is hidden
                    // again on each format failure below.
                    showDialog();
                    //手机号注册
                    if (registerModeCode == 0) {

                        // Phone mode requires a phone-number match; on failure the dialog is
                        // hidden and a phone format message is shown.
                        if (!UserManagerUtils.isMatchedPhoneNumber(userNameText)) {
                            hideDialog();
                            ToastUtil.showToast(mContext, R.string.username_or_password_phone_format_error);
                            return;
                        }
                        //调用注册
                        registerToServer(userNameText, createPasswordText);
                    } else {
                        // Email mode registers only a matching address; otherwise a username
                        // format toast is shown.
                        if (UserManagerUtils.isMatchedEmail(userNameText)) {//邮箱注册
                            //调用注册
                            registerToServer(userNameText, createPasswordText);
                        } else {
                            hideDialog();
                            ToastUtil.showToast(mContext, R.string.username_format_error);
                        }
                    }
                }else{
                    // A password that fails the pattern shows a combined username-or-password
                    // format message, without checking the identifier.
                    ToastUtil.showToast(mContext,R.string.username_or_password_format_error);
                }
                break;
            // Explicit choice of phone mode from the list; it does the same view switching as
            // relative_click but sets clickmobile.
            case R.id.tx_register_mobile: {
                clickmobile = true;
                createPassword.clearFocus();
                affirmPassword.clearFocus();
                registModeRelativeLayout.setVisibility(View.GONE);
                pullDownBtn.setImageResource(R.drawable.ic_xiajiantou);
                registerMode.setText(R.string.mobileregister);
                mobileRegisterText.setVisibility(View.GONE);
                emailRegisterText.setVisibility(View.VISIBLE);
                userName.setVisibility(View.VISIBLE);
                userName.requestFocus();
                // As in relative_click, typed values are kept if phone mode was already active.
                if (registerModeCode != 0) {
                    userName.setText(null);
                    createPassword.setText(null);
                    affirmPassword.setText(null);
                    createImage.setVisibility(View.GONE);
                    affirmImage.setVisibility(View.GONE);
                }
                userName.setHint(R.string.inputphonenumber);
                userName.setInputType(InputType.TYPE_CLASS_NUMBER);
                registerModeCode = 0;
                isShowing = false;
                break;
            }
            // Explicit choice of email mode; clickemail records the selection.
            case R.id.tx_register_email: {
                clickemail = true;
                createPassword.clearFocus();
                affirmPassword.clearFocus();
                registModeRelativeLayout.setVisibility(View.GONE);
                pullDownBtn.setImageResource(R.drawable.ic_xiajiantou);
                registerMode.setText(R.string.emailregister);
                mobileRegisterText.setVisibility(View.VISIBLE);
                emailRegisterText.setVisibility(View.GONE);
                userName.setVisibility(View.VISIBLE);
                userName.requestFocus();
                if (registerModeCode != 1) {
                    userName.setText(null);
                    createPassword.setText(null);
                    affirmPassword.setText(null);
                    createImage.setVisibility(View.GONE);
                    affirmImage.setVisibility(View.GONE);
                }
                userName.setHint(R.string.inputemial);
                registerModeCode = 1;
                userName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                userName.setSelection(0);
                isShowing = false;
                break;
            }
            default:
                // Any other registered click, which here is only the pull-down button falling
                // through its empty case, is not handled; the default moves focus back to the
                // identifier field.
                userName.requestFocus();
                createPassword.clearFocus();
                affirmPassword.clearFocus();
                break;
        }
    }

    /**
     * Works only if dialog has been assigned; otherwise these calls do nothing.
     */
    public void showDialog() {
        if (dialog != null)
            dialog.show();
    }

    public void hideDialog() {
        if (dialog != null)
            dialog.cancel();
    }

    /**
     * Puts the identifier into the mobile or the email field according to registerModeCode and
     * leaves the other as an empty string.
     */
    private void registerToServer(String username, String password) {
        String email = "";
        String mobile = "";
        // Example: in mode 0, "13800000000" becomes mobile and email stays "".
        if (registerModeCode == 0) {
            mobile = username;
        } else {
            email = username;
        }
        RegisterReq req = new RegisterReq();
        User user = new User();
        UserProfile userProfile = new UserProfile();
        user.setUserProfile(userProfile);
        UserBase userBase = new UserBase();
        // The account type, empty id and status "1" are fixed for every registration request built
        // here.
        userBase.setAccType(0);
        userBase.setEmail(email);
        userBase.setMobile(mobile);
        userBase.setId("");
        userBase.setStatus("1");
        user.setUserBase(userBase);
        req.setUser(user);
        req.setPassword(password);
        // Each request gets a sequence id from ServerHelper.
        req.setSequenceId(ServerHelper.getSequenceID());
        doRegisterHttpRequest(req);
    }

    /**
     * 注册
     *
     * @param req
     */
    private void doRegisterHttpRequest(RegisterReq req) {
        // The request is stored first because the permission callback reads mRegisterReq once it
        // runs.
        mRegisterReq = req;
        // When ServerHelper already reports a valid IMEI the permission prompt is skipped and the
        // callback is invoked directly with the REGISTER code.
        if(ServerHelper.hasRightIMEI()){
            mPermissionsResultCallback.doExecuteSuccess(REGISTER_PERMISSTION_REQUEST_CODE);
        }else{
            PermissionsChecker.requestPermission(RegisterActivity.this, mPermissionsResultCallback, REGISTER_PERMISSTION_REQUEST_CODE, Manifest.permission.READ_PHONE_STATE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Handles the identifier availability check: an available identifier moves on to getSms, and
     * every other outcome ends the chain with a toast.
     */
    OnHttpExcuteEndListener identifierAvailablerCheckListener = new OnHttpExcuteEndListener() {
        @Override
        public void onHttpErr(int errCode) {
            Log.i(TAG,"===========onHttpErr=================");
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            // Toasts are posted through runOnUiThread so they appear on the main thread whichever
            // thread calls this listener.
            RegisterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(mContext, "网络异常，请重试！");
                }
            });
        }

        @Override
        public void onExcuteSuccess(BaseHttpResult result) {
            Log.i(TAG,"===========onExcuteSuccess=================");
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            // A server error arrives as UserCenterBaseError and is shown as "[error]description";
            // testing it before the cast keeps the cast below from failing.
            if (result instanceof UserCenterBaseError) {
                final UserCenterBaseError baseError = (UserCenterBaseError) result;
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(mContext, "[" + baseError.getError() + "]" + baseError.getError_description());
                    }
                });
            } else {
                UserCenterIdentifierAvailablerCheckResp resp = (UserCenterIdentifierAvailablerCheckResp) result;
                // Only an available identifier continues; an unavailable one is reported as an
                // already-registered phone number.
                if (resp.isAvailable()) {
                    getSms();
                } else {
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(mContext, "手机号已经注册!");
                        }
                    });
                }
            }
        }

        @Override
        public void onExcuteFailed(int errCode, String errInfo) {
            Log.i(TAG,"===========onExcuteFailed================="+errCode);
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            RegisterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(mContext, "[" + errCode + "]" + errInfo);
                }
            });
        }
    };


    /**
     * Sends the SMS request for the identifier captured at the last Next tap.
     */
    private void getSms() {
        UserCenterSmssReq req = new UserCenterSmssReq(userNameText);
        new SmssHttpsExecuter(req).executeHttps(smsListener);
    }

    /**
     * Last stage of the chain: a successful SMS response opens the activation screen for the
     * current mode and passes the captured username and password.
     */
    OnHttpExcuteEndListener smsListener = new OnHttpExcuteEndListener() {
        @Override
        public void onHttpErr(int errCode) {
            Log.i(TAG,"===========onHttpErr=================");
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            RegisterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(mContext, "网络异常，请重试！");
                }
            });
        }

        @Override
        public void onExcuteSuccess(BaseHttpResult result) {
            Log.i(TAG,"===========onExcuteSuccess=================");
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            // The same error-result shape is handled here as in the availability check.
            if (result instanceof UserCenterBaseError) {
                final UserCenterBaseError baseError = (UserCenterBaseError) result;
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(mContext, "[" + baseError.getError() + "]" + baseError.getError_description());
                    }
                });
            } else {
                UserCenterSmssResp resp = (UserCenterSmssResp) result;
                if (resp.isSuccess()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    // Mode 1 goes to EmailActivateActivity and mode 0 goes to
                    // MobileActivateActivity; both get the "username" and "password" extras.
                    if (1 == registerModeCode) {
                        Intent emailActivateIntent = new Intent(mContext, EmailActivateActivity.class);
                        emailActivateIntent.putExtra("username", userNameText);
                        emailActivateIntent.putExtra("password", createPasswordText);
                        startActivity(emailActivateIntent);
                    } else {
                        Intent mobileActivateIntent = new Intent(mContext, MobileActivateActivity.class);
                        mobileActivateIntent.putExtra("username", userNameText);
                        mobileActivateIntent.putExtra("password", createPasswordText);
                        startActivity(mobileActivateIntent);
                    }
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(mContext, "手机号已经注册!");
                        }
                    });
                }
            }
        }

        @Override
        public void onExcuteFailed(int errCode, String errInfo) {
            Log.i(TAG,"===========onExcuteFailed================="+errCode);
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            ToastUtil.showToast(mContext, "[" + errCode + "]" + errInfo);
        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 获取验证码
     *
     * @param username
     */
    private void getCode(String username) {
        // Builds a captcha request for the given login name and then follows the same permission
        // gate as registration, using the GET_CODE request code.
        CaptchaReq req = new CaptchaReq();
        req.setLoginName(username);
        req.setAccType(0);
        // An identifier that matches the email pattern gets validate type 2; any other gets 1.
        if (UserManagerUtils.isMatchedEmail(username))
            req.setValidateType(2);
        else
            req.setValidateType(1);
        req.setValidateScene(1);
        req.setSendTo(username);
        mCaptchaReq = req;
        // As in doRegisterHttpRequest, a valid IMEI skips the permission request.
        if(ServerHelper.hasRightIMEI()){
            mPermissionsResultCallback.doExecuteSuccess(GET_CODE_PERMISSTION_REQUEST_CODE);
        }else{
            PermissionsChecker.requestPermission(RegisterActivity.this, mPermissionsResultCallback, GET_CODE_PERMISSTION_REQUEST_CODE, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * Receives the captcha result and does nothing with it in any of the three callbacks.
     */
    OnHttpExcuteEndListener getCapListener = new OnHttpExcuteEndListener() {
        @Override
        public void onExcuteSuccess(BaseHttpResult result) {
        }

        @Override
        public void onExcuteFailed(int errCode, String errInfo) {
        }

        @Override
        public void onHttpErr(int errCode) {
        }
    };

    /**
     * Makes sure an application token is stored before the identifier check runs; a stored token
     * skips the token request.
     */
    private void initApplicationToken(){
        String temp = WaterHeaterApplication.getApplication().getApplicationToken();
        // An empty or null token triggers a token request, and only its success goes on to the
        // availability check.
        if(TextUtils.isEmpty(temp)){
            new GetApplicationTokneHttpsExecuter().executeHttps(new OnHttpExcuteEndListener() {

                @Override
                public void onExcuteSuccess(BaseHttpResult result) {
                    // As in the other listeners, the result is tested for UserCenterBaseError
                    // before the cast.
                    if (result instanceof UserCenterBaseError) {
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                        }
                        final UserCenterBaseError baseError = (UserCenterBaseError) result;
                        RegisterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(mContext, "[" + baseError.getError() + "]" + baseError.getError_description());
                            }
                        });
                        return;
                    }
                    UserCenterGetApplicationTokneResp resp = (UserCenterGetApplicationTokneResp) result;
                    String applicationToken = resp.getAccess_token();
                    // The new token is saved on the application object, so later calls skip the
                    // token request.
                    WaterHeaterApplication.getApplication().setApplicationToken(applicationToken);
                    // Starts the availability check for the captured identifier; its result goes
                    // to identifierAvailablerCheckListener.
                    new IdentifierAvailablerCheckHttpsExcuter(userNameText).executeHttps(identifierAvailablerCheckListener);
                }

                @Override
                public void onHttpErr(int errCode) {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(mContext, "网络异常，请重试！");
                        }
                    });
                }

                @Override
                public void onExcuteFailed(int errCode, String errInfo) {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(mContext, "[" + errCode + "]" + errInfo);
                        }
                    });
                }
            });
        }else{
            // A token is already stored, so the flow goes straight to the availability check.
            new IdentifierAvailablerCheckHttpsExcuter(userNameText).executeHttps(identifierAvailablerCheckListener);
        }
    }
}
