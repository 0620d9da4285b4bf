/*
 * Runs the sign-in screen of the water heater app. Once the phone-state permission is granted, it
 * prefills the form from the first saved account, and it signs in at once if that account
 * remembers its password and the user has not logged out. A sign-in goes through
 * LoginHttpsExecuter, with a captcha when the server asks for one. On success the account is
 * saved, tokens go to the application object, checkDevice loads and filters the bound devices and
 * logs the device SDK in remotely, and checkXml fetches each model's XML before MainActivity
 * opens. HTTP errors and unrecognised failures fall back to nativeLogin, which matches the typed
 * credentials against saved accounts and enters with the locally stored device list; isExit halts
 * a cancelled attempt and isNeedGotoNext limits navigation to one launch.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.Err;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.http.ServerHelper;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpResult;
import com.galdarix.uhome.waterheater.module.device.model.DeviceDataBaseModel;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.device.model.ModelMatchInfo;
import com.galdarix.uhome.waterheater.module.device.model.ModelMatchUtils;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.service.DeviceDataBase;
import com.galdarix.uhome.waterheater.module.device.ui.BindDeviceActivity;
import com.galdarix.uhome.waterheater.module.user.adapter.HistoryUsersAdapter;
import com.galdarix.uhome.waterheater.module.user.model.LoginReq;
import com.galdarix.uhome.waterheater.module.user.model.LoginResp;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterLoginResp;
import com.galdarix.uhome.waterheater.module.user.model.UsercenterCaptchaResp;
import com.galdarix.uhome.waterheater.module.user.service.LoginHttpExecuter;
import com.galdarix.uhome.waterheater.module.user.service.userCenter.CaptchaImageHttpsExcuter;
import com.galdarix.uhome.waterheater.module.user.service.userCenter.LoginHttpsExecuter;
import com.galdarix.uhome.waterheater.module.user.userinfodatabase.AccountSuccessLogin;
import com.galdarix.uhome.waterheater.module.user.userinfodatabase.UserInfo;
import com.galdarix.uhome.waterheater.sdk.USDKManagerHelper;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.IsLogout;
import com.galdarix.uhome.waterheater.utils.Logger;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.galdarix.uhome.waterheater.utils.UserManagerUtils;
import com.galdarix.uhome.waterheater.utils.XmlDownLoadUtils;
import com.galdarix.uhome.waterheater.utils.permissions.PermissionsChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the form's buttons and as the item listener for the history
 * popup list, so onClick and onItemClick below handle those views.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "LoginActivity";
    /**
     * Server error codes compared in onExcuteFailed of both login listeners. These four constants
     * lead to three distinct toasts plus the failure analytics event, and any other code falls
     * through to nativeLogin.
     */
    private static final int USTOKENWRONG = 21001;//token认证失败错误码
    private static final int USYSTEMWRONG = 22001;//系统异常错误码
    private static final int UCALLBACKSYSTEMWRONG = 21025;//系统异常错误码
    private static final int UPISWRONG = 22820;//账号或密码错误错误码
    /**
     * Request code handed to PermissionsChecker and matched in both permission callbacks; any
     * other code that reaches them is ignored.
     */
    private static final int LOG_IN_PERMISSTION_REQUEST_CODE = 10000;

    /**
     * Counts rapid taps on the login icon in initChangeServer; it goes back to 0 after a slow tap
     * or once the server dialog opens.
     */
    int count = 0;

    private ListView historyUserListView;
    private TextView regist;

    private EditText userName;
    private EditText passWord;
    EditText imgCodeText;
    ImageButton imgCodeBtn;
    /**
     * Captcha token from the latest captcha response. It is sent with the login request whenever
     * the captcha area is visible, so the server can pair it with the typed code.
     */
    private String img_code_token;

    private Button login;
    /**
     * Set in onClick from getUserNameType and stored as the user type of the saved account on
     * success; the auto-login path from initLogin does not set it.
     */
    private String mLoginType;
    private CheckBox rememberPassword;
    private TextView rememberPassText;
    private RelativeLayout editTextParent;
    private CheckBox pullDownBtn;
    /**
     * Replaced on every userListPopup call that finds saved users and null until the first one,
     * which is why deleteUser and onItemClick check it before use.
     */
    private PopupWindow pop;
    private Cursor mCursor;

    LinearLayout imgCodeArea;

    private LinearLayout loginPage;
    private LinearLayout dialogprogress;
    // 是否第一次登陆
    private boolean isFirstLogin;
    //选择服务器点击
    private long lastTime;

    /**
     * User id from the latest successful login response; it is passed to checkDevice and bound to
     * the analytics user.
     */
    private String userId;

    private Context mContext;
    private String historyUsername;
    private String historyPassword;
    /**
     * Built once and reused, so each showDialog call overwrites the message, title and both
     * buttons on the same builder before creating a new dialog.
     */
    private AlertDialog.Builder builder;

    private Dialog dialog;
    private DialogHelper dialogHelper;
    /**
     * Ordered queue of distinct device models whose XML files are fetched one at a time. The
     * download listener finds the next entry from the index of the model that just finished.
     */
    private List<String> mModelList = null;

    private UserManagerUtils userManagerUtils;
    private TextView forgetPassword;

    /**
     * Saved accounts read in init. Element 0 prefills the form in initLogin, the popup adapter
     * shows this same list instance, and nativeLogin checks typed credentials against it.
     */
    private List<UserInfo> userInfoList;
    private AccountSuccessLogin account;
    private LinearLayout layout;

    /**
     * Progress dialog of the current login attempt. Each new attempt cancels the old one before
     * showing another, and closeDialog hides it when an attempt ends on this screen.
     */
    private Dialog mProgressDialog;

    /**
     * 是否需要跳转到下一个Activity
     */
    private boolean isNeedGotoNext = true;

    /**
     * Set true when Back is pressed on the progress dialog and reset to false by each login click.
     * Both success callbacks and the XML result listener check it, so a cancelled attempt neither
     * saves the account nor navigates.
     */
    private boolean isExit = false;

    /**
     * Created with the activity, so it posts to the main thread's looper; used to delay the remote
     * SDK login by two seconds after the SDK reports a successful start.
     */
    private Handler handler = new Handler();
    private XmlDownLoadUtils mXmlDownloadUtil;

    /**
     * When a saved account is deleted from the popup, clears the form if it holds that account. It
     * then closes the popup and hides the pull-down button once no saved accounts remain.
     */
    HistoryUsersAdapter.OnDeleteUserListener adapterListener = new HistoryUsersAdapter.OnDeleteUserListener() {
        @Override
        public void deleteUser(UserInfo u) {
            Logger.i("USERS", "username=" + u.getUsername());
            String currentUsername = userName.getText().toString();
            if (u.getUsername().equals(currentUsername)) {
                userName.setText("");
                passWord.setText("");
            }
            if (pop != null) {
                pop.dismiss();
                // Counts the remaining accounts on a worker thread and posts the visibility change
                // back with runOnUiThread, because views may only be changed on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int historyUserCount = account.getAllUsers().size();
                        if (historyUserCount <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pullDownBtn.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    private HistoryUsersAdapter mHistoryUsersAdapter = null;


    /**
     * 在UI线程显示toast
     *
     * @param msgId
     */
    private void showOnUIThreadToast(int msgId) {
        // Resolves the text on the calling thread and posts only the toast to the UI thread, so
        // HTTP and SDK callbacks running on other threads can call this.
        final String msg = getResources().getString(msgId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mContext, msg);
            }
        });
    }

    /**
     * 在UI线程显示toast
     *
     * @param msg
     */
    private void showOnUIThreadToast(final String msg) {
        // Variant for callers that already hold the message text, such as formatted error strings.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mContext, msg);
            }
        });
    }

    /**
     * Shows the permission dialog. The positive button runs the caller's listener, which sends the
     * user to system settings, and the negative button closes the screen.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener okClickListener) {
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(getString(R.string.permission_go_to_setting), okClickListener);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling also finishes the activity, because initLogin runs only after the
                // permission is granted, so the form would stay unusable.
                dialog.cancel();
                LoginActivity.this.finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; requesting it after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_login);
        MobEvent.setAutoLocation(this);//设置自动上报地理位置信息
        Log.d(LOG_TAG, "[移动端数据统计][设置自动上报地理位置信息] === []");
        MobEvent.setExceptionCatchEnabled(this, true);//设置自动上报崩溃异常信息
        Log.d(LOG_TAG, "[移动端数据统计][设置自动上报崩溃异常信息] === []");
        // mContext must be assigned before init, which builds AccountSuccessLogin and
        // UserManagerUtils with it.
        mContext = this;
        init();
    }


    /**
     * Picks the current device after the XML downloads. It builds the MAC list and a
     * MAC-to-type-id map from the bound devices, keeps the stored device_mac if that device is
     * still bound, otherwise switches to the first bound device, and hands the matching model info
     * to WaterHeaterDeviceManager.
     */
    private void setCurrentDevice() {
        List<String> macList = new ArrayList<>();
        Map<String, String> typeIdMap = new HashMap<>();
        for (DeviceInfo deviceInfo : WaterHeaterApplication.getApplication().getBindDeviceInfos()) {
            macList.add(deviceInfo.getMac());
            typeIdMap.put(deviceInfo.getMac(), deviceInfo.getType().getTypeIdentifier());
        }
        // 默认设置第一个设备
        Object deviceMac = SharedPreferencesHelper.getParam(this, "device_mac", "");
        // Example: the stored MAC is "A" and the bound devices are [B, C]; "A" is not in the list,
        // so device_mac becomes "B" in preferences and is used below. If "A" were bound it would
        // stay unchanged.
        if (macList.size() > 0 && !macList.contains(deviceMac)) {
            SharedPreferencesHelper.setParam(this, "device_mac", macList.get(0));
            deviceMac = macList.get(0);
        }
        if (!"".equals(deviceMac)) {
            WaterHeaterDeviceManager.getInstance().setCurrentDeviceMacXmlUri
                    (ModelMatchUtils.getModelMatchInfo(deviceMac.toString(), typeIdMap.get(deviceMac.toString())));
        } else {
            SharedPreferencesHelper.setParam(this, "device_mac", macList.get(0));
            WaterHeaterDeviceManager.getInstance().setCurrentDeviceMacXmlUri
                    (ModelMatchUtils.getModelMatchInfo(macList.get(0), uSDKDeviceManager.getSingleInstance().getDeviceByMac(macList.get(0)).getTypeIdentifier()));
        }
    }

    @SuppressWarnings("deprecation")
    private void init() {
        // The result listener is attached here, before any download can start, because checkXml
        // relies on it to chain the remaining downloads and to open the main screen.
        mXmlDownloadUtil = new XmlDownLoadUtils();
        mXmlDownloadUtil.setOnXmlDownLoadResult(mOnXmlDownLoadResultListener);
        account = new AccountSuccessLogin(mContext);
        if (userManagerUtils == null) {
            userManagerUtils = new UserManagerUtils(mContext);
        }
        isFirstLogin = userManagerUtils.isFirstComeIn();
        // On the very first launch, saved accounts are wiped, the welcome page opens and the
        // first-launch flag is cleared, so the next start takes the history branch instead.
        if (isFirstLogin) {
            account.deleteAllUser();
            finish();
            Intent welcomeintent = new Intent(LoginActivity.this, WeclomePage.class);
            startActivity(welcomeintent);
            SetIsFirstComeIn(false);
        } else {
            getHistoryUserFromDatabase();
        }

        // finish() does not return from this method, so the views are still looked up and wired
        // even on the first-launch path.
        userName = (EditText) findViewById(R.id.username);
        passWord = (EditText) findViewById(R.id.password);
        imgCodeText = (EditText) findViewById(R.id.graphic_verification);
        imgCodeBtn = (ImageButton) findViewById(R.id.img_code_btn);
        imgCodeArea = (LinearLayout) findViewById(R.id.imgCodeArea);

        passWord.setTypeface(Typeface.DEFAULT);
        rememberPassword = (CheckBox) findViewById(R.id.rememberPasswordCheckBox);
        rememberPassword.setOnClickListener(this);
        rememberPassText = (TextView) findViewById(R.id.remember_pass_text);
        rememberPassText.setOnClickListener(this);
        editTextParent = (RelativeLayout) findViewById(R.id.username_emailOrphone);
        pullDownBtn = (CheckBox) findViewById(R.id.login_pulldown_button);

        loginPage = (LinearLayout) findViewById(R.id.loginPage);
        dialogprogress = (LinearLayout) findViewById(R.id.dialogprogress);

        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(this);
        forgetPassword.setClickable(true);
        regist = (TextView) findViewById(R.id.register);
        regist.setOnClickListener(this);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);

        // Tapping the captcha image asks the server for a fresh captcha to replace it.
        imgCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImgCode();
            }
        });

        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    passWord.setText("");
                }
            }
        });
        pullDownBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the pull-down button builds the history popup anew and shows it under
                // the user name row, 3 px higher; unchecking closes it. The popup's dismiss
                // listener unchecks the button, keeping the two in step.
                if (isChecked) {
                    // get history user from database
                    userListPopup();
                    if (pop != null) pop.showAsDropDown(editTextParent, 0, -3);
                } else {
                    if (pop != null) {
                        pop.dismiss();
                    }
                }

            }

        });
    }

    private void switchImgCode() {
        // Error responses and transport failures are ignored here, so the old captcha image stays
        // in place when a refresh fails.
        new CaptchaImageHttpsExcuter().executeHttps(new OnHttpExcuteEndListener() {
            @Override
            public void onHttpErr(int errCode) {

            }

            @Override
            public void onExcuteFailed(int errCode, String errInfo) {
            }

            @Override
            public void onExcuteSuccess(BaseHttpResult resultMsg) {
                // The server may answer with an error object instead of a captcha; that case
                // changes nothing on screen.
                if (resultMsg instanceof UserCenterBaseError) {
                    UserCenterBaseError e = (UserCenterBaseError) resultMsg;
                } else {
                    final UsercenterCaptchaResp captchDO = (UsercenterCaptchaResp) resultMsg;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(captchDO.getCaptcha_image())) {
                                img_code_token = captchDO.getCaptcha_token();
                                // The image text is split on commas and the second part is
                                // Base64-decoded, as in a data URI of the form
                                // data:image/png;base64,<payload>. Only then is the captcha area
                                // made visible.
                                byte[] bytes = Base64.decode(captchDO.getCaptcha_image().split(",")[1], Base64.DEFAULT);
                                imgCodeArea.setVisibility(View.VISIBLE);
                                imgCodeBtn.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // The permission request runs on every start, so a user who grants the permission in
        // settings and returns gets initLogin on the next onStart.
        super.onStart();
        Log.d(LOG_TAG, "onStart:");
        requestPermission();
    }

    private void requestPermission() {
        // The callback is stored in mPermissionsResultCallback before the request is made, so the
        // permission result can be routed back to it.
        mPermissionsResultCallback = new PermissionsChecker.OnRequestPermissionCallBack() {
            @Override
            public void doExecuteSuccess(int CALLBACK_CODE) {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                Log.d(LOG_TAG, "doExecuteSuccess: " + CALLBACK_CODE);
                switch (CALLBACK_CODE) {
                    case LOG_IN_PERMISSTION_REQUEST_CODE:
                        // The IMEI is read only after READ_PHONE_STATE is granted, and then the
                        // saved account is loaded into the form.
                        ServerHelper.setIMEI();
                        initLogin();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void doExecuteFail(int CALLBACK_CODE) {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                switch (CALLBACK_CODE) {
                    case LOG_IN_PERMISSTION_REQUEST_CODE:// 设备信息 权限请求
                        Log.d(LOG_TAG, "doExecuteFail: READ_PHONE_STATE_CODE");
                        // The dialog title is built by inserting the phone-state description into
                        // the generic permission title template.
                        String title = String.format(LoginActivity.this.getString(R.string.permission_request_title),
                                LoginActivity.this.getString(R.string.permission_description_read_phone_state));
                        LoginActivity.this.showDialog(title, LoginActivity.this.getString(R.string.permission_description_default_message), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent();
                                // Opens the system application settings as a new task, so the user
                                // can grant the permission there.
                                intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                LoginActivity.this.startActivity(intent);
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        };

        PermissionsChecker.requestPermission(this, mPermissionsResultCallback,
                LOG_IN_PERMISSTION_REQUEST_CODE, Manifest.permission.READ_PHONE_STATE);
    }


    private void initLogin() {
        // Prefills the form from element 0 of the saved accounts. With a remembered password it
        // also signs in at once unless IsLogout.isLogout is set; without one it clears the
        // password and waits for the user.
        if (userInfoList != null && userInfoList.size() > 0) {
            UserInfo userInfo = userInfoList.get(0);
            userName.setText(userInfo.getUsername());
            if (userInfo.isRememberPassword()) {
                rememberPassword.setChecked(true);
                passWord.setText(userInfo.getPassword());
                // This auto-login calls loginCenter directly with trimmed values and skips the
                // input checks that onClick performs.
                if (!IsLogout.isLogout) {
                    loginCenter(userName.getText().toString().trim(), passWord.getText().toString().trim());
                }
            } else {
                rememberPassword.setChecked(false);
                passWord.setText("");
            }
        } else {
            // With no saved accounts there is nothing to pull down, so the button is hidden and
            // both hints are recoloured.
            pullDownBtn.setVisibility(View.INVISIBLE);
            userName.setHintTextColor(getResources().getColor(R.color.input_username_password_color));
            passWord.setHintTextColor(getResources().getColor(R.color.input_username_password_color));
        }
    }

    private void loginCenter(String userName, String password) {

        // A network flag of -1 is treated as no connection: the user sees the network error and no
        // request is sent.
        if (-1 == UserManagerUtils.getNetworFlg(mContext)) {
            ToastUtil.showToast(mContext, R.string.net_error);
        } else {
            // Any older progress dialog is cancelled first, so only one is tracked in
            // mProgressDialog. The form is then swapped for the inline progress layout.
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            mProgressDialog = DialogHelper.showProgressDialog(this,
                    getResources().getString(R.string.logining), 0);
            loginPage.setVisibility(View.GONE);
            dialogprogress.setVisibility(View.VISIBLE);
            // Back on the progress dialog restores the form and sets isExit. The request is not
            // aborted, but its success callback returns early.
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        loginPage.setVisibility(View.VISIBLE);
                        dialogprogress.setVisibility(View.GONE);
                        isExit = true;
                    }
                    // Returning false leaves the key unconsumed, so the dialog still handles Back
                    // itself after this listener runs.
                    return false;
                }
            });

            // Starts the t_user_login timing event, which is ended on success, on mapped failures
            // or inside nativeLogin.
            MobEvent.onEventStart(this, "t_user_login", getClass().getSimpleName());
            Log.d(LOG_TAG, "[移动端数据统计][用户登录时长统计] === [开始登录："
                    + DateFormat.format("yyyy.MM.dd HH.mm.ss", System.currentTimeMillis()) + "]");

            // The captcha token and typed code are sent only while the captcha area is visible,
            // which happens after the server has asked for a captcha.
            if (imgCodeArea.getVisibility() == View.VISIBLE) {
                new LoginHttpsExecuter(userName, password, img_code_token, imgCodeText.getText().toString().trim()).executeHttps(userCenterLoginListener);
            } else {
                new LoginHttpsExecuter(userName, password).executeHttps(userCenterLoginListener);
            }

        }
    }

    /**
     * 快速连续点击图标后，弹出服务器选择列表
     */
    private void initChangeServer() {
        ImageView loginIcon = (ImageView) findViewById(R.id.iconLogin);
        loginIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: lastTime starts at 0, so the first tap resets count. Taps 300 ms and
                // 600 ms after it each come within 500 ms of the previous one, so count reaches 2
                // and the server dialog opens, and count then returns to 0.
                if ((System.currentTimeMillis() - lastTime) < 500) {
                    count++;
                    if (count >= 2) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Dialog dialog = DialogHelper.createChangeServerDialog(LoginActivity.this);
                                dialog.show();
                                count = 0;
                            }
                        });
                    }
                } else {
                    count = 0;
                }
                lastTime = System.currentTimeMillis();
            }

        });
    }

    // 设置是不是第一次进入
    private void SetIsFirstComeIn(boolean isFirst) {
        // Creates the helper lazily, because this can run from init before anything else has built
        // it.
        if (userManagerUtils == null) {
            userManagerUtils = new UserManagerUtils(mContext);
        }
        userManagerUtils.setIsFirstComeIn(isFirst);
    }

    /*
     * 从数据库读取历史用户
     */
    private void getHistoryUserFromDatabase() {
        userInfoList = account.getAllUsers();
    }

    @Override
    protected void onResume() {
        Log.d(LOG_TAG, "onResume");
        Log.d(LOG_TAG, "[移动端数据统计][登录页面使用时长] === [LoginActivity onResume]");
        MobEvent.onResume(this);
        // Starts the device SDK if it is not running yet. If the start fails, it restarts once
        // with no callback, so the result of that second try is not reported.
        if (uSDKState.STATE_STARTED != USDKManagerHelper.getInstance(LoginActivity.this).getUsdkState()) {
            USDKManagerHelper.getInstance(LoginActivity.this).startSDKV3(new IuSDKCallback() {
                @Override
                public void onCallback(uSDKErrorConst result) {
                    if (result == uSDKErrorConst.RET_USDK_OK) {
                        Log.d(LOG_TAG, "startSDK use v3 successful! ");
                    } else {
                        Log.d(LOG_TAG, "startSDK use v3 failed! restarting...");
                        USDKManagerHelper.getInstance(LoginActivity.this).restartSDKV3(null);
                    }
                }
            });
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "[移动端数据统计][登录页面使用时长] === [LoginActivity onPause]");
        MobEvent.onPause(this);
    }

    private void userListPopup() {
        // The popup layout is inflated once and reused. onItemClick hides both the layout and the
        // list, so both are made visible again here.
        if (layout == null) {
            layout = (LinearLayout) View.inflate(mContext, R.layout.history_user_layout, null);
        }
        layout.setVisibility(View.VISIBLE);
        historyUserListView = (ListView) layout.findViewById(R.id.historyUserListView);
        historyUserListView.setVisibility(View.VISIBLE);
        // get history user from database
        if (userInfoList == null) {
            userInfoList = account.getAllUsers();
            if (userInfoList == null || userInfoList.size() <= 0) {
                return;
            }
        }
        // init history users
        if (mHistoryUsersAdapter == null) {
            mHistoryUsersAdapter = new HistoryUsersAdapter(mContext, userInfoList);
        }
        mHistoryUsersAdapter.setOnDeleteUserListener(adapterListener);
        historyUserListView.setAdapter(mHistoryUsersAdapter);
        historyUserListView.setOnItemClickListener(this);
        // A new focusable popup is created on each call, with its width matched to the user name
        // row. The background plus outside-touchable lets a tap outside close it.
        pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        pop.setWidth(editTextParent.getWidth());
        pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        pop.setOutsideTouchable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullDownBtn.setChecked(false);
            }
        });

    }

    private void saveuserInfo(final UserInfo ui) {
        // Writes the account on a worker thread so storage access stays off the UI thread; the
        // login flow does not wait for the write.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (account == null) {
                        account = new AccountSuccessLogin(mContext);
                    }
                    ContentValues values = new ContentValues();
                    values.put("name", ui.getUsername());
                    values.put("password", ui.getPassword());
                    values.put("type", ui.getUserType());
                    // The remember flag is read from the checkbox when the thread runs, not from
                    // ui.isRememberPassword(), and is stored as "1" or "0".
                    values.put("isRemember", rememberPassword.isChecked() ? "1" : "0");
                    values.put("lastLoginDate", ui.getLoginTime());
                    account.insertUserInfo(values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Login
     *
     * @param username
     * @param password
     */
    private void login(String username, String password) {
        // Legacy login path. It builds a LoginReq and sends it through LoginHttpExecuter, with
        // results going to loginListener instead of userCenterLoginListener, and uses the same
        // progress and cancel handling as loginCenter.
        if (-1 == UserManagerUtils.getNetworFlg(mContext)) {
            ToastUtil.showToast(mContext, R.string.net_error);
        } else {
            // 登陆账号 字符串的组合拼接
            LoginReq req = new LoginReq();
            req.setLoginId(username);
            req.setAccType(0);// 账户类型。 0=海尔ID
            req.setThirdpartyAppId("");

            // A user name that matches the phone number pattern is sent as login type 1; anything
            // else, including text that is not an e-mail address, is sent as type 2.
            if (UserManagerUtils.isMatchedPhoneNumber(username)) {
                req.setLoginType(1);// 1 手机号
            } else {
                req.setLoginType(2);// 2 电子邮箱地址
            }
            req.setThirdpartyAccessToken("");
            req.setPassword(password);
            // Each request carries a fresh sequence id from ServerHelper.
            req.setSequenceId(ServerHelper.getSequenceID());

            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            mProgressDialog = DialogHelper.showProgressDialog(this,
                    getResources().getString(R.string.logining), 0);
            loginPage.setVisibility(View.GONE);
            dialogprogress.setVisibility(View.VISIBLE);
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        loginPage.setVisibility(View.VISIBLE);
                        dialogprogress.setVisibility(View.GONE);
                        isExit = true;
                    }
                    return false;
                }
            });

            MobEvent.onEventStart(this, "t_user_login", getClass().getSimpleName());
            Log.d(LOG_TAG, "[移动端数据统计][用户登录时长统计] === [开始登录："
                    + DateFormat.format("yyyy.MM.dd HH.mm.ss", System.currentTimeMillis()) + "]");
            new LoginHttpExecuter(req).execute(loginListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击历史用户的响应
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a saved account closes the popup and fills the form from the same userInfoList
        // that backs the adapter. The password is filled only if that account remembers it.
        if (pop != null) {
            historyUserListView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            pop.dismiss();
            pullDownBtn.setChecked(false);
            UserInfo userInfo = userInfoList.get(position);
            userName.setText(userInfo.username);
            if (userInfo.isRememberPassword()) {
                rememberPassword.setChecked(true);
                passWord.setText(userInfo.password);
            } else {
                rememberPassword.setChecked(false);
                passWord.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Forgot password opens the account web page in EmailWebView and finishes this screen,
            // so returning from it does not land back here.
            case R.id.forgetPassword:
                // 忘记密码
                Intent fpIntent = new Intent(LoginActivity.this, EmailWebView.class);
                fpIntent.putExtra("url", "https://account.appvendor.example/forget-password");
                fpIntent.putExtra("comeIn", "findPassword");
                startActivity(fpIntent);
                finish();
                break;
            // 登录
            case R.id.login:
                String username = userName.getText().toString();
                String password = passWord.getText().toString();
                String imgCode = imgCodeText.getText().toString().trim();

                // Checks run in order and stop at the first failure: empty fields, more than 30
                // characters, name format, missing captcha while the captcha area is visible, then
                // network. For example, a 31-character name is rejected before the format check
                // runs.
                if ("".equals(username) || "".equals(password)) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.username_or_password_is_empty));
                    return;
                } else if (username.length() > 30) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.username_lenght_30));
                    return;
                } else if (!UserManagerUtils.checkUserName(username)) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.usercenter_username_format_error));
                    return;
                } else if ((imgCodeArea.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(imgCode)) {
                    ToastUtil.showToast(mContext, getString(R.string.tip_please_fill_imggcode));
                    return;
                } else if (-1 == UserManagerUtils.getNetworFlg(mContext)) {
                    ToastUtil.showToast(mContext, R.string.net_error);
                    return;
                }
                // The login type is derived before the request is sent, because the success
                // callback stores it with the saved account.
                mLoginType = getUserNameType(userName.getText().toString());
                // Clears a cancel from an earlier attempt; otherwise this attempt's success
                // callback would return early.
                isExit = false;
                loginCenter(username, password);
                break;
            // 注册新用户
            case R.id.register:
                Intent registerIntent = new Intent();
                registerIntent.setClass(this, UserProtocolActivity.class);
                startActivity(registerIntent);
                break;
            // The label toggles the checkbox, so tapping the text acts like tapping the box; the
            // box toggles itself and reaches the default case.
            case R.id.remember_pass_text:
                if (rememberPassword.isChecked()) {
                    rememberPassword.setChecked(false);
                } else {
                    rememberPassword.setChecked(true);
                }
                break;
            default:
                break;
        }

    }

    private String getUserNameType(String userName) {
        String loginType;
        // The phone check comes first, so a name that matched both patterns would get "1". A name
        // matching neither gets "0".
        if (UserManagerUtils.isMatchedPhoneNumber(userName)) {
            loginType = "1";
        } else if (UserManagerUtils.isMatchedEmail(userName)) {
            loginType = "2";
        } else {
            loginType = "0";
        }
        return loginType;
    }

    /**
     * 登录回调
     */
    OnHttpExcuteEndListener loginListener = new OnHttpExcuteEndListener() {
        @Override
        public void onHttpErr(int errCode) {
            Log.e("LoginActivity", "onHttpErr: " + errCode);
            if (errCode == Err.HTTP_CONNECTION_TIMEOUT) {
                ToastUtil.showToast(LoginActivity.this, "网络连接超时，请重试");
            } else if (errCode == Err.HTTP_PROTOCOL_ERR) {
                ToastUtil.showToast(LoginActivity.this, "网络协议错误，请重试");
            } else if (errCode == Err.TOKEN_VALIDATE_ERROR) {
                ToastUtil.showToast(LoginActivity.this, "Token验证失败，请重试");
            }
            closeDialog();
            nativeLogin();
        }

        // Ends the t_user_login timing event as a failure; used only for the mapped server errors
        // below.
        private void doAnalytics() {
            MobEvent.onEventEnd(LoginActivity.this, "t_user_login", getClass().getSimpleName());
            Log.d(LOG_TAG, "[移动端数据统计][用户登录时长统计] === [登录失败："
                    + DateFormat.format("yyyy.MM.dd HH.mm.ss", System.currentTimeMillis()) + "]");
        }

        @Override
        public void onExcuteFailed(int errCode, String errInfo) {
            Log.d(LOG_TAG, "onExcuteFailed: errCode = " + errCode + " ,errInfo = " + errInfo);
            closeDialog();
            // Wrong credentials, system errors and token errors end the attempt with a toast. Any
            // other code goes to nativeLogin, which ends the analytics event itself.
            if (UPISWRONG == errCode) {
                showOnUIThreadToast(R.string.username_or_password_is_wrong);
                doAnalytics();
            } else if (USYSTEMWRONG == errCode || UCALLBACKSYSTEMWRONG == errCode) {
                showOnUIThreadToast(R.string.system_is_wrong);
                doAnalytics();
            } else if (USTOKENWRONG == errCode) {
                showOnUIThreadToast(R.string.token_is_wrong);
                doAnalytics();
            } else {
                nativeLogin();
            }

        }

        @Override
        public void onExcuteSuccess(BaseHttpResult resultMsg) {
            //用户已取消，终止登陆
            if (isExit) {
                Log.d(LOG_TAG, "onExcuteSuccess: isExit is true,return");
                return;
            }

            LoginResp resp = (LoginResp) resultMsg;
            // Only retCode OK counts as success; any other code closes the dialog, shows a toast
            // and falls back to nativeLogin.
            if (resp.retCode == Err.OK) {
                //手动取消，终止登陆
                if (!isExit) {
                    UserInfo ui = new UserInfo();
                    ui.setUsername(userName.getText().toString());
                    ui.setPassword(passWord.getText().toString());
                    ui.setRememberPassword(rememberPassword.isChecked());
                    ui.setUserType(mLoginType);
                    ui.setLoginTime(System.currentTimeMillis());
                    // The account is saved with the password as typed, whether or not remember is
                    // checked; the checkbox decides only the stored isRemember flag.
                    saveuserInfo(ui);
                    userId = resp.getUserId();
                    if (resultMsg.token == null || "".equals(resultMsg.token)) {
                        Log.e(LOG_TAG, "setBaseUser, token is null");
                    } else {
                        Log.i(LOG_TAG, "setBaseUser, token not null");
                    }
                    // The application-wide user holds the name, id and response token; its
                    // getTokenFromServer override does nothing, so this user never fetches a token
                    // itself.
                    WaterHeaterApplication.getApplication().setBaseUser(new BaseUser(
                            userName.getText().toString(), userId, resultMsg.token) {
                        @Override
                        public void getTokenFromServer() {
                        }
                    });
                    MobEvent.bindUserId(LoginActivity.this, userId);
                    Log.d(LOG_TAG, "[移动端数据统计][用户登录成功] === [" + userId + "]");

                    MobEvent.onEventEnd(LoginActivity.this, "t_user_login", getClass().getSimpleName());
                    Log.d(LOG_TAG, "[移动端数据统计][用户登录时长统计] === [登录成功："
                            + DateFormat.format("yyyy.MM.dd HH.mm.ss", System.currentTimeMillis()) + "]");
                    //checkDevice 中会对SDK进行初始化
                    checkDevice(userId);
                }
            } else {
                Log.d(LOG_TAG, "onExcuteSuccess: resp.retCode != Err.OK");
                closeDialog();
                showOnUIThreadToast(R.string.login_failed_local_login);
                nativeLogin();
            }
        }
    };

    /**
     * Usercenter 登录回调
     */
    OnHttpExcuteEndListener userCenterLoginListener = new OnHttpExcuteEndListener() {
        @Override
        public void onHttpErr(int errCode) {
            Log.e("LoginActivity", "onHttpErr: " + errCode);
            if (errCode == Err.HTTP_CONNECTION_TIMEOUT) {
                ToastUtil.showToast(LoginActivity.this, "网络连接超时，请重试");
            } else if (errCode == Err.HTTP_PROTOCOL_ERR) {
                ToastUtil.showToast(LoginActivity.this, "网络协议错误，请重试");
            } else if (errCode == Err.TOKEN_VALIDATE_ERROR) {
                ToastUtil.showToast(LoginActivity.this, "Token验证失败，请重试");
            }
            closeDialog();
            nativeLogin();
        }

        private void doAnalytics() {
            MobEvent.onEventEnd(LoginActivity.this, "t_user_login", getClass().getSimpleName());
            Log.d(LOG_TAG, "[移动端数据统计][用户登录时长统计] === [登录失败："
                    + DateFormat.format("yyyy.MM.dd HH.mm.ss", System.currentTimeMillis()) + "]");
        }

        @Override
        public void onExcuteFailed(int errCode, String errInfo) {
            Log.d(LOG_TAG, "onExcuteFailed: errCode = " + errCode + " ,errInfo = " + errInfo);
            closeDialog();
            if (UPISWRONG == errCode) {
                showOnUIThreadToast(R.string.username_or_password_is_wrong);
                doAnalytics();
            } else if (USYSTEMWRONG == errCode || UCALLBACKSYSTEMWRONG == errCode) {
                showOnUIThreadToast(R.string.system_is_wrong);
                doAnalytics();
            } else if (USTOKENWRONG == errCode) {
                showOnUIThreadToast(R.string.token_is_wrong);
                doAnalytics();
            } else {
                nativeLogin();
            }
        }

        @Override
        public void onExcuteSuccess(BaseHttpResult resultMsg) {
            //用户已取消，终止登陆
            if (isExit) {
                Log.d(LOG_TAG, "onExcuteSuccess: isExit is true,return");
                return;
            }

            // An error object arriving through the success callback is handled here. The dialog is
            // closed first and the message is chosen on the UI thread, because the captcha views
            // are touched.
            if (resultMsg instanceof UserCenterBaseError) {
                closeDialog();
                Log.d(LOG_TAG, "onExcuteSuccess: resp.retCode != Err.OK");
                final UserCenterBaseError baseError = (UserCenterBaseError) resultMsg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A captcha image in the error means the server now requires a code; the
                        // captcha area is shown and its token kept for the next loginCenter call.
                        if (!TextUtils.isEmpty(baseError.getCaptcha_image())) {
                            ToastUtil.showToast(mContext, "失败次数过多，须输入验证码");
                            img_code_token = baseError.getCaptcha_token();
                            byte[] bytes = Base64.decode(baseError.getCaptcha_image().split(",")[1], Base64.DEFAULT);
                            imgCodeArea.setVisibility(View.VISIBLE);
                            imgCodeBtn.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        } else if ("bad_credentials".equalsIgnoreCase(baseError.getError())) {
                            ToastUtil.showToast(mContext, R.string.username_or_password_is_wrong);
                        } else if ("account_locked".equalsIgnoreCase(baseError.getError())) {
                            ToastUtil.showToast(mContext, "账号被冻结");
                        } else {
                            imgCodeArea.setVisibility(View.GONE);
                            nativeLogin();
                        }
                    }
                });
            } else {
                // Reached for a real login response; its fields feed the saved account and the
                // application's tokens.
                UserCenterLoginResp resp = (UserCenterLoginResp) resultMsg;
                //手动取消，终止登陆
                if (!isExit) {
                    UserInfo ui = new UserInfo();
                    ui.setUsername(userName.getText().toString());
                    ui.setPassword(passWord.getText().toString());
                    ui.setRememberPassword(rememberPassword.isChecked());
                    ui.setUserType(mLoginType);
                    ui.setLoginTime(System.currentTimeMillis());
                    saveuserInfo(ui);
                    userId = resp.getUhome_user_id();
                    if (resultMsg.token == null || "".equals(resultMsg.token)) {
                        Log.e(LOG_TAG, "setBaseUser, token is null");
                    } else {
                        Log.i(LOG_TAG, "setBaseUser, token not null");
                    }
                    // Two tokens are kept: access_token as the user-center token, and the
                    // response's uhome_access_token inside BaseUser. The user id comes from
                    // uhome_user_id.
                    WaterHeaterApplication.getApplication().setUserCenterToken(resp.getAccess_token());
                    WaterHeaterApplication.getApplication().setBaseUser(new BaseUser(
                            userName.getText().toString(), userId, resp.getUhome_access_token()) {
                        @Override
                        public void getTokenFromServer() {
                        }
                    });
                    MobEvent.bindUserId(LoginActivity.this, userId);
                    Log.d(LOG_TAG, "[移动端数据统计][用户登录成功] === [" + userId + "]");

                    MobEvent.onEventEnd(LoginActivity.this, "t_user_login", getClass().getSimpleName());
                    Log.d(LOG_TAG, "[移动端数据统计][用户登录时长统计] === [登录成功："
                            + DateFormat.format("yyyy.MM.dd HH.mm.ss", System.currentTimeMillis()) + "]");
                    //checkDevice 中会对SDK进行初始化
                    checkDevice(userId);
                }
            }
        }
    };

    /**
     * Loads the user's bound devices and decides where to go next. With no supported devices it
     * opens BindDeviceActivity; otherwise it stores the devices, starts and remote-logs in the
     * device SDK, and passes control to checkXml for the XML downloads.
     */
    private void checkDevice(String loginId) {
        Log.d(LOG_TAG, "checkDevice");
        LoadHttpExecuter loadHttpExecuter = new LoadHttpExecuter(loginId);
        loadHttpExecuter.execute(new OnHttpExcuteEndListener() {
            @Override
            public void onHttpErr(int errCode) {
                // A failed device request shows the error code inside the get_device_fail message
                // and falls back to the local device list through nativeLogin.
                Logger.d(LOG_TAG, "onHttpErr: 获取设备列表失败:　error code：" + errCode);
                closeDialog();
                showOnUIThreadToast(getString(R.string.get_device_fail, errCode + ""));
                nativeLogin();
            }

            @Override
            public void onExcuteFailed(int errCode, String errInfo) {
                closeDialog();
                showOnUIThreadToast(getString(R.string.get_device_fail, errCode + ""));
                nativeLogin();
            }

            @Override
            public void onExcuteSuccess(BaseHttpResult resultMsg) {
                LoadHttpResult loadHttpResult = (LoadHttpResult) resultMsg;
                // Only retCode OK is handled; any other code makes this callback do nothing
                // further.
                if (resultMsg.retCode == Err.OK) {
                    Log.d(LOG_TAG, "onExcuteSuccess");
                    loadHttpResult.getDeviceSize();
                    Intent intent = new Intent();

                    ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
                    final List<String> macList = new ArrayList<>();
                    Map<String, String> typeIdMap = new HashMap<>();
                    // Only device types that USDKDeviceManager supports are kept. The MAC list,
                    // type map and DeviceInfo list are filled together, so they stay the same
                    // length.
                    for (DeviceInfo deviceInfo : loadHttpResult.getDeviceList()) {
                        if (USDKDeviceManager.getInstance().isSupportDevice(deviceInfo.getType().getTypeIdentifier())) {
                            macList.add(deviceInfo.getMac());
                            typeIdMap.put(deviceInfo.getMac(), deviceInfo.getType().getTypeIdentifier());
                            deviceInfos.add(deviceInfo);
                        }
                    }
                    // With no supported device, the bound list is cleared and the bind screen
                    // opens as a first bind that returns to main.
                    if (deviceInfos.size() == 0) {
                        WaterHeaterApplication.getApplication().setBindDeviceInfos(null);
                        intent.setClass(LoginActivity.this, BindDeviceActivity.class);
                        intent.putExtra("isFirstBind", "yes");
                        intent.putExtra("result_to_main", true);
                        // isNeedGotoNext allows only one navigation per login; it is cleared right
                        // before this screen finishes.
                        if (isNeedGotoNext) {
                            startActivity(intent);
                            isNeedGotoNext = false;
                            finish();
                            closeDialog();
                        }
                    } else {
                        WaterHeaterApplication.getApplication().setBindDeviceInfos(deviceInfos);
                        //将当前设备的mac存储在SharedPreference中
                        insertDeviceInfoToDB(deviceInfos);
                        Object deviceMac = SharedPreferencesHelper.getParam(LoginActivity.this, "device_mac", "");
                        // Same rule as setCurrentDevice: a stored MAC that is no longer bound is
                        // replaced by the first supported device. Example: stored "A", supported
                        // [B] gives "B".
                        if (macList.size() > 0 && !macList.contains(deviceMac))
                        {
                            SharedPreferencesHelper.setParam(LoginActivity.this, "device_mac", macList.get(0));
                            deviceMac = macList.get(0);
                        }
                        if ("".equals(deviceMac)) {
                            SharedPreferencesHelper.setParam(LoginActivity.this, "device_mac", macList.get(0));

                        }
                            List<uSDKDeviceInfo> remotedCtrledDeviceCollection = loadHttpResult.getremotedCtrledDeviceCollection();
                            ArrayList<uSDKDeviceInfo> remoteDevices = new ArrayList<>();
                            // Remote devices are filtered by their uplus id with the same support
                            // check before being stored in the application.
                            for (uSDKDeviceInfo remoteDevice : remotedCtrledDeviceCollection) {
                                if (USDKDeviceManager.getInstance().isSupportDevice(remoteDevice.getUplusId())) {
                                    remoteDevices.add(remoteDevice);
                                }
                            }
                            WaterHeaterApplication.getApplication().setmRemoteDeviceList(remoteDevices);

                        USDKManagerHelper usdkHelper = USDKManagerHelper.getInstance(LoginActivity.this);
                        Log.d(LOG_TAG, "onExcuteSuccess: " + usdkHelper.getUsdkState().getDescription());
                        // An SDK that has not started yet is started with no callback; the state
                        // checks that follow then decide how to wait for it.
                        if (uSDKState.STATE_UNSTART == usdkHelper.getUsdkState()) {
                            usdkHelper.startSDKV3(null);
                        }
                        // While the SDK reports starting, this thread sleeps two seconds, then
                        // checks the state again.
                        if (uSDKState.STATE_STARTING == usdkHelper.getUsdkState()) {
                            Log.i(LOG_TAG, "onExcuteSuccess: sdk not started ,waiting...");
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // If the SDK still has not started, it is started again with a callback,
                        // and the remote login runs only after that callback reports success.
                        if (uSDKState.STATE_STARTED != USDKManagerHelper.getInstance(LoginActivity.this).getUsdkState()) {
                            USDKManagerHelper.getInstance(LoginActivity.this).startSDKV3(new IuSDKCallback() {
                                @Override
                                public void onCallback(uSDKErrorConst result) {
                                    if (result == uSDKErrorConst.RET_USDK_OK) {
                                        //SDK启动成功，等待2秒钟后远程登录
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //远程登录SDK
                                                USDKManagerHelper.getInstance(LoginActivity.this).remoteLoginSDK(new IuSDKCallback() {
                                                    @Override
                                                    public void onCallback(uSDKErrorConst result) {
                                                        if (result == uSDKErrorConst.RET_USDK_OK) {
                                                            // After a successful remote login, the SDK device
                                                            // manager is set up with the supported MACs and the
                                                            // XML downloads begin for the bound devices.
                                                            USDKDeviceManager.getInstance().initDevices(macList);
                                                            ArrayList<DeviceInfo> devivices = WaterHeaterApplication.getApplication().getBindDeviceInfos();
                                                            checkXml(devivices);
                                                        } else {
                                                            showOnUIThreadToast(R.string.remote_login_failure);
                                                        }
                                                    }
                                                });
                                            }
                                        }, 2000);

                                        Log.d(LOG_TAG, "startSDK use v3 successful! ");
                                    } else {
                                        Log.d(LOG_TAG, "startSDK use v3 failed! restarting...");
                                        //usdk 初始化失败
                                        showOnUIThreadToast("sdk初始化失败，请重新登录！");
                                    }
                                }
                            });
                        } else {//usdk 已启动，直接远程登录
                            // With the SDK already running, the remote login goes ahead right away
                            // with the same success and failure handling.
                            USDKManagerHelper.getInstance(LoginActivity.this).remoteLoginSDK(new IuSDKCallback() {
                                @Override
                                public void onCallback(uSDKErrorConst result) {
                                    if (result == uSDKErrorConst.RET_USDK_OK) {
                                        USDKDeviceManager.getInstance().initDevices(macList);
                                        ArrayList<DeviceInfo> devivices = WaterHeaterApplication.getApplication().getBindDeviceInfos();
                                        checkXml(devivices);
                                    } else {
                                        showOnUIThreadToast(R.string.remote_login_failure);
                                    }
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    private void checkXml(List<DeviceInfo> devivices) {
        // Collects each distinct non-empty model from the devices' attributes in first-seen order,
        // then starts the download chain with the first model at attempt 1. A null or empty device
        // list does nothing.
        if (devivices != null && devivices.size() > 0) {
            mModelList = new LinkedList<>();
            mModelList.clear();
            //xml去重列表
            for (DeviceInfo info : devivices) {
                if (info.getAttrs() != null) {
                    String model = info.getAttrs().getModel();
                    if (!TextUtils.isEmpty(model)) {
                        if (!devivices.contains(model)) {
                            if (!mModelList.contains(model)) {
                                mModelList.add(model);
                            }
                        }
                    }
                    Log.i("xmls", "model = " + model);
                }
            }
            // With no models to fetch, the listener is called directly as a success with a null
            // name. indexOf(null) gives -1, so no download starts, and the listener goes straight
            // to picking the device and opening main.
            if (mModelList.isEmpty()) {
                mOnXmlDownLoadResultListener.result(true, null, null, 1);
                return;
            }
            // Only the first model is requested here; each later one is requested from the result
            // listener.
            mXmlDownloadUtil.downLoadXmlFile(mModelList.get(0), 1);
        }
    }

    private XmlDownLoadUtils.OnXmlDownLoadResult mOnXmlDownLoadResultListener = new XmlDownLoadUtils.OnXmlDownLoadResult() {

        @Override
        public void result(boolean isDownLoadSucess, String xmlName, String typeId, int downCount) {
            // Each result either advances to the next model or retries the failed one. The
            // listener matches the reported typeId against mModelList, so that value must equal
            // the model name that was requested.
            if (isDownLoadSucess) {
                Log.i("xmls", "下载完毕=====================" + typeId);
                int index = mModelList.indexOf(typeId);
                // The bounds check stops at the last model, and a name not in the list (index -1)
                // starts nothing.
                if (index < mModelList.size() - 1 && index >= 0) {
                    mXmlDownloadUtil.downLoadXmlFile(mModelList.get(index + 1), 1);
                }
            } else {//下载失败，重发
                Log.i("xmls", "下载失败=====================" + typeId);
                // Example: model X fails at attempt 1, so attempt 2 is sent, then attempt 3. When
                // attempt 3 fails, 4 is over the limit of 3, so X is skipped.
                if (downCount + 1 <= 3) {
                    mXmlDownloadUtil.downLoadXmlFile(typeId, downCount + 1);
                } else {
                    int index = mModelList.indexOf(typeId);
                    // After the retries, the chain moves on to the next model; if X was the last
                    // one, it logs the failure and closes the dialog.
                    if (index < mModelList.size() - 1) {
                        mXmlDownloadUtil.downLoadXmlFile(mModelList.get(index + 1), 1);
                    } else {
                        Logger.e("USERS", "未能正确取得设备的xml文件,设备typeId  : " + typeId);
                        closeDialog();
                    }
                }
            }
            // Runs after every result, not only the last. The first result that arrives while not
            // cancelled opens MainActivity and clears isNeedGotoNext, so later results keep
            // chaining downloads without launching again.
            setCurrentDevice();
            if (isNeedGotoNext && !isExit) {
                Intent intent = new Intent();
                intent.putExtra("isFromNativeLogin", false);
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                isNeedGotoNext = false;
                finish();
                closeDialog();
            }
        }
    };


    /**
     * Replaces the stored device rows for the current user name. Every row carries that name, so
     * the first row is passed to deleteAllDevice, and the delete runs before the insert. An empty
     * or null list leaves the store untouched.
     */
    private void insertDeviceInfoToDB(List<DeviceInfo> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            DeviceDataBase db = new DeviceDataBase(this);
            List<DeviceDataBaseModel> deviceDatebase = new ArrayList<>();
            for (DeviceInfo info : deviceList) {
                DeviceDataBaseModel model = new DeviceDataBaseModel();
                model.setUserName(userName.getText().toString());
                model.setDeviceName(info.getName());
                model.setDeviceMac(info.getMac());
                deviceDatebase.add(model);
            }
            db.deleteAllDevice(deviceDatebase.get(0));
            db.insertDevice(deviceDatebase);
        }

    }

    /**
     * 关闭进度条dialog
     */
    private void closeDialog() {
        // Posted to the UI thread so any callback thread can call it. The dialog is dismissed and
        // the form restored only while the dialog is showing and the activity is not finishing;
        // any exception is printed and ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        if (!isFinishing()) {
                            mProgressDialog.cancel();
                            loginPage.setVisibility(View.VISIBLE);
                            dialogprogress.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 本地登录：用历史账号和本地保存的设备列表进入主界面
     */
    private void nativeLogin() {
        // Offline fallback. It ends the login timing as a failure and accepts only a name and
        // password that exactly match a saved account. It then marks the session as local by
        // setting BaseUser to null, and enters main with the devices stored for that name.
        Log.d(LOG_TAG, "nativeLogin: start");
        MobEvent.onEventEnd(LoginActivity.this, "t_user_login", getClass().getSimpleName());
        Log.d(LOG_TAG, "[移动端数据统计][用户登录时长统计] === [登录失败："
                + DateFormat.format("yyyy.MM.dd HH.mm.ss", System.currentTimeMillis()) + "]");
        String username = userName.getText().toString();
        String password = passWord.getText().toString();
        boolean canUse = false;
        if (userInfoList != null && userInfoList.size() > 0) {
            for (UserInfo info : userInfoList) {
                String hisName = info.getUsername();
                String hisPassWord = info.getPassword();
                if (username.equals(hisName) && password.equals(hisPassWord)) {
                    canUse = true;
                }
            }
        }
        // Without a match only a toast is shown; with one, the application's BaseUser is cleared,
        // which marks the session as a local login.
        if (!canUse) {
            showOnUIThreadToast(R.string.system_is_wrong);
        } else {
            //setBaseUser为空代表了本地登录
            WaterHeaterApplication.getApplication().setBaseUser(null);

            //原生登录
            DeviceDataBase db = new DeviceDataBase(this);
            // Devices are looked up by the typed user name, the same key insertDeviceInfoToDB used
            // when it wrote them.
            List<DeviceDataBaseModel> modelList = db.queryDeviceList(userName.getText().toString());
            if (modelList == null || modelList.size() == 0) {
                closeDialog();
                showOnUIThreadToast(R.string.equipment_list_empty_failure);
            } else {
                showOnUIThreadToast(R.string.switch_to_login);
                List<String> macList = new ArrayList<>();
                for (DeviceDataBaseModel model : modelList) {
                    macList.add(model.getDeviceMac());
                }
                // The first stored MAC that the SDK already knows becomes the current device; MACs
                // it does not know are skipped.
                if (macList.size() > 0) {
                    Iterator<String> iterator = macList.iterator();
                    while (iterator.hasNext()) {
                        String currentMac = iterator.next();
                        uSDKDevice usdkDevice = uSDKDeviceManager.getSingleInstance().getDeviceByMac(currentMac);
                        if (usdkDevice != null) {
                            ModelMatchInfo modelInfo = ModelMatchUtils.getModelMatchInfo(usdkDevice.getDeviceMac(), usdkDevice.getTypeIdentifier());
                            WaterHeaterDeviceManager.getInstance().setCurrentDeviceMacXmlUri(modelInfo);
                            break;
                        }
                    }

                }
                // The SDK device manager is set up with all stored MACs, and its device list is
                // converted into DeviceInfo objects.
                USDKDeviceManager.getInstance().initDevices(macList);
                List<uSDKDevice> uSdkDeviceList = USDKDeviceManager.getInstance().getDevices(false, null);
                Log.d(LOG_TAG, "nativeLogin: setBindDeviceInfos" + uSdkDeviceList);

                if (uSdkDeviceList != null) {
                    ArrayList<DeviceInfo> deviceInfoList = (ArrayList<DeviceInfo>) DeviceInfo.parseDevices(uSdkDeviceList);
                    if (deviceInfoList != null) {
                        // Saved device names are copied onto the converted devices by matching
                        // MACs, so the user's names for their devices survive the offline login.
                        for (DeviceDataBaseModel deviceModel : modelList) {
                            String deviceName = deviceModel.getDeviceName();
                            if (deviceName != null) {
                                for (DeviceInfo deviceInfo : deviceInfoList) {
                                    String modelMac = deviceModel.getDeviceMac();
                                    String deviceMac = deviceInfo.getMac();
                                    if (modelMac != null && deviceMac != null && modelMac.equals(deviceMac)) {
                                        deviceInfo.setName(deviceName);
                                    }
                                }
                            }
                        }
                    }

                    WaterHeaterApplication.getApplication().setBindDeviceInfos(deviceInfoList);
                    Log.d(LOG_TAG, "nativeLogin: setBindDeviceInfos" + deviceInfoList);
                }
                // Main is told this was a native login, and this screen finishes without checking
                // isNeedGotoNext.
                Intent intent = new Intent();
                intent.putExtra("isFromNativeLogin", true);
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        AppManager.getAppManager().exitApp(this);
    }
}
