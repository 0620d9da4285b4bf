/*
 * Main screen: a navigation drawer plus a content area whose fragment is swapped by a static
 * Handler driven by message codes 0 to 3. onCreate checks the stored access token, requests
 * runtime permissions, reads exhibition or virtual mode from intent extras, shows the device
 * details page, may start the message push service and checks for an app update at most once per
 * calendar day. Drawer selections do not replace fragments directly; they post a code to the
 * handler, which builds the fragment and records the page in the static currentFragment. In
 * exhibition mode a background thread polls the SDK device list and binds the first device it
 * finds. The static mode flags are shared state and are reset in onDestroy.
 */
package com.galdarix.uhome.waterheater.main;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.device.model.ModelMatchUtils;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.ui.WaterHeatDetailsFragment;
import com.galdarix.uhome.waterheater.module.functions.ServiceFragment;
import com.galdarix.uhome.waterheater.module.functions.service.download.DownLoadService;
import com.galdarix.uhome.waterheater.module.functions.service.messagepush.MessagePushService;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.AppUpdateHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.AppUpdateHttpResult;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.Util;
import com.galdarix.uhome.waterheater.module.functions.ui.HelpFragment;
import com.galdarix.uhome.waterheater.module.functions.ui.MineFragment;
import com.galdarix.uhome.waterheater.module.user.ui.LoginActivity;
import com.galdarix.uhome.waterheater.sdk.USDKManagerHelper;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.utils.DateUtil;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.IsLogout;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.galdarix.uhome.waterheater.utils.permissions.PermissionsChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Set by otherVersion when the "exhibition" extra equals "exhibition"; while true the handler
     * ignores the message code and always shows the device details fragment.
     */
    public static boolean isExhibition = false;
    /**
     * Set only when the "virtual" extra equals "virtual" and exhibition mode was not chosen; this
     * class only sets it and clears it in onDestroy.
     */
    public static boolean isVirtual = false;
    /**
     * Page last shown by the handler, always the message code plus one: 1 details, 2 service, 3
     * mine, 4 help. The handler leaves it unchanged in exhibition mode, and onDestroy does not
     * reset it.
     */
    public static int currentFragment = 1;
    private static String TAG = "MainActivity";
    /**
     * 抽取“所有权限”请求码
     */
    private static final int ALL_PERMISSTION_REQUEST_CODE = 10000;
    /**
     * Read from the launching intent; when true, checkToken keeps the user here even with an empty
     * token.
     */
    boolean isNativeLogin = false;
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    /**
     * Fragment currently placed in content_main; reassigned by the handler on every page switch.
     */
    protected Fragment mFrag;

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime = 0;
    /**
     * Public and static, so it refers to the handler of the most recently created instance;
     * assigned in initHandler.
     */
    public static Handler mHandler;
    /*展会版本：轮询uSDK设备列表并初始化第一台设备*/
    Thread loopThread = new Thread(new Runnable() {
        @Override
        public void run() {
            USDKDeviceManager usdkManager = USDKDeviceManager.getInstance();
            String mac = "";
            int retry = 1;
            while (retry < 30) {
                List<uSDKDevice> list = usdkManager.getDevices(true, null);
                if (list == null || list.size() <= 0) {
                    retry++;
                    SystemClock.sleep(2000);
                } else {
                    // Pushing retry to the loop limit ends the loop after this pass, so only one
                    // device is initialised.
                    retry = 30;
                    uSDKDevice device = list.get(0);
                    mac = device.getDeviceId();
                    List<String> macList = new ArrayList<String>();
                    macList.add(mac);
                    USDKDeviceManager.getInstance().initDevices(macList);
                    // Builds the model match info from the MAC and the SDK's type identifier for
                    // that device, and stores it as the current device's xml uri.
                    WaterHeaterDeviceManager.getInstance().setCurrentDeviceMacXmlUri(ModelMatchUtils.getModelMatchInfo(mac, uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac).getTypeIdentifier()));


                    // Reads the list again after initDevices and stores it in the application as
                    // DeviceInfo objects. The cast requires parseDevices to return an ArrayList.
                    List<uSDKDevice> uSdkDeviceList = USDKDeviceManager.getInstance().getDevices(true, null);
                    if (uSdkDeviceList != null) {
                        ArrayList<DeviceInfo> deviceInfoList = (ArrayList<DeviceInfo>) DeviceInfo.parseDevices(uSdkDeviceList);
                        //存入全局变量中
                        WaterHeaterApplication.getApplication().setBindDeviceInfos(deviceInfoList);
                    }
                    Log.i(TAG, "==展会版本mac==" + mac);
                }
            }
        }
    });
    private String mDownloadUrl;
    private AlertDialog.Builder builder;
    private Dialog mNewVersionDialog;
    private SimpleDateFormat Timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Positive button of the permission dialog: opens the system application settings list so the
     * user can grant permissions by hand.
     */
    private DialogInterface.OnClickListener dialogonclickListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            //跳转到设置页面
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
            startActivity(intent);
        }

    };

    /**
     * Reuses one builder across calls; each call resets title, message and both buttons before
     * creating a new dialog. The cancel button finishes this activity, so refusing to open
     * settings closes the screen.
     */
    public void showdialog(String title, String message, DialogInterface.OnClickListener listener) {

        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(getString(R.string.permission_go_to_setting), listener);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        builder.create().show();
    }


    /**
     * Receives PermissionsChecker results. Success only logs, while failure checks each of the
     * three permissions separately and builds one dialog listing every one still denied.
     */
    private PermissionsChecker.OnRequestPermissionCallBack mPermissionsResultCallback = new PermissionsChecker.OnRequestPermissionCallBack() {
        @Override
        public void doExecuteSuccess(int CALLBACK_CODE) {
            switch (CALLBACK_CODE) {
                case ALL_PERMISSTION_REQUEST_CODE:
                    Log.d(TAG, "doExecuteSuccess: READ_PHONE_STATE_CODE");
                    break;
                default:
                    break;
            }
        }


        @Override
        public void doExecuteFail(int CALLBACK_CODE) {
            Log.d(TAG, "doExecuteFail: " + CALLBACK_CODE);

            // Set when at least one permission is still denied; no dialog is shown otherwise.
            boolean bf = false;

            String title = getString(R.string.permission_request_title);

            String permission = "";
            if (PermissionsChecker.isPermissionDenied(MainActivity.this, Manifest.permission.RECORD_AUDIO)) {
                permission += getString(R.string.permission_description_record_audio);
                bf = true;
            }

            if (PermissionsChecker.isPermissionDenied(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permission += getString(R.string.permission_description_write_external_storage);
                bf = true;
            }
            if (PermissionsChecker.isPermissionDenied(MainActivity.this, Manifest.permission.GET_ACCOUNTS)) {
                permission += getString(R.string.permission_description_get_accounts);
                bf = true;
            }
            if (bf) {
                // The title resource is used as a format string, with the joined descriptions of
                // all denied permissions as its argument.
                showdialog(String.format(title, permission), getString(R.string.permission_description_default_message), dialogonclickListener);
            }

        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that AppManager.exitApp can finish it together with the app's other
        // activities.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.home);
        //获取启动方式，判断是否原生登录进入
        isNativeLogin = getIntent().getBooleanExtra("isFromNativeLogin", false);
        //检测token是否有效
        checkToken();
        //Android 6.0所有必须权限的申请
        requestNeedPermission();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mNavigationView = (NavigationView) findViewById(R.id.nav_view);

        //让菜单栏和整体层叠起来
        if (Build.VERSION.SDK_INT > 19) {
            // The translucent status bar is applied on API 20 and above (SDK_INT greater than 19),
            // letting the drawer draw under it.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // 设置item的响应
        mNavigationView.setNavigationItemSelectedListener(this);

        //自定义菜单图标颜色，null使用图标原有颜色
        mNavigationView.setItemTextColor(null);
        mNavigationView.setItemIconTintList(null);

        // On a fresh start the details fragment is added here. After recreation the fragment
        // manager restores the existing one, which is only looked up. commitAllowingStateLoss
        // avoids the exception thrown when committing after state is saved.
        if (savedInstanceState == null) {
            final FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // 动态添加子fragment
            mFrag = new WaterHeatDetailsFragment();
            t.replace(R.id.content_main, mFrag);
            t.commitAllowingStateLoss();

            //默认选择第一项
            mNavigationView.setCheckedItem(R.id.left_menu_ctrl);
        } else
            mFrag = getSupportFragmentManager().findFragmentById(R.id.content_main);

        // Must run before the handler processes message 0, because the handler reads isExhibition
        // when choosing the fragment.
        otherVersion();

        // mHandler is only assigned here, so this call must come before the sendEmptyMessage
        // below.
        initHandler();

        // When handled, replaces the content with a new details fragment and sets currentFragment
        // to 1, on both fresh starts and recreations.
        mHandler.sendEmptyMessage(0);

        // The push service starts unless the user has stored false under this key; a missing value
        // counts as true.
        boolean mReceiveMessgeTag = (boolean) SharedPreferencesHelper.getParam(this.getApplicationContext(), "mReceiveMessgeTag", true);
        if (mReceiveMessgeTag) {
            Log.i(TAG, "启动消息接受服务");
            Intent intent = new Intent();
            intent.setClass(this, MessagePushService.class);
            startService(intent);
        }

        //应用升级版本检测
        checkUpdate();
    }

    /**
     * A null BaseUser counts as an empty token. Redirects to login only when the token is empty
     * and the activity was not opened from native login.
     */
    private void checkToken() {
        String token = "";
        BaseUser baseUser = WaterHeaterApplication.getApplication().getBaseUser();
        if (baseUser != null) {
            token = baseUser.getAccessToken();
        }
        //不是原生登录进入并且 token无效
        if (TextUtils.isEmpty(token) && !isNativeLogin) {
            Toast.makeText(this, getString(R.string.access_token_invalid), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ---------------------");
        // Runs on every start, so coming back from the settings page with any of the three
        // permissions still denied prompts again.
        if (PermissionsChecker.isAnyPermissionDenied(this,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)){

            requestNeedPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        MobEvent.onResume(this);
        Log.d(TAG, "[移动端数据统计][登录页面使用时长] === [MainActivity onResume]");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobEvent.onPause(this);
        Log.d(TAG, "[移动端数据统计][登录页面使用时长] === [MainActivity onPause]");
    }

    private void requestNeedPermission() {
        // All three permissions share request code 10000, the only code doExecuteSuccess matches.
        PermissionsChecker.requestPermissions(
                this,
                mPermissionsResultCallback,
                ALL_PERMISSTION_REQUEST_CODE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * 申请动态权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionsChecker, which calls doExecuteSuccess or doExecuteFail on
        // the callback.
        PermissionsChecker.onRequestPermissionsResult(mPermissionsResultCallback, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 检测app版本更新：去服务器上判断app版本是否符合，有新版本时弹出升级提示
     */
    private void checkUpdate() {
        //先判断本地记录；本地记录日期为当天时不再检测版本升级
        String recordDate = (String) SharedPreferencesHelper.getParam(getApplicationContext(), "APP_UPDATE_CHECK_TAG", "");
        // Skips the check when the stored date equals today's. Because the date is written only
        // after a non-null success result, failed or erroring requests are retried on the next
        // launch.
        if (!TextUtils.isEmpty(recordDate) && DateUtil.compareDate(recordDate, DateUtil.formatDate(new Date())) == 0) {
            Log.i("APP_UPDATE", "未启动检测版本升级" + recordDate + "  " + DateUtil.formatDate(new Date()) + " " + DateUtil.compareDate(recordDate, DateUtil.formatDate(new Date())));
            return;
        }

        //当前版本号
        String appversion = Util.getVerCode(MainActivity.this, getApplication().getPackageName());
        AppUpdateHttpExecutor updateHttpExecutor = new AppUpdateHttpExecutor(appversion);
        Log.i("APP_UPDATE", "启动检测版本升级" + recordDate + "  " + DateUtil.formatDate(new Date()) + " " + DateUtil.compareDate(recordDate, DateUtil.formatDate(new Date())));
        updateHttpExecutor.execute(new OnHttpExcuteEndListener() {

            @Override
            public void onHttpErr(int errCode) {

            }

            @Override
            public void onExcuteSuccess(BaseHttpResult result) {
                if (result != null) {
                    // Today's date is recorded before comparing versions, so a declined update is
                    // not offered again until the next day.
                    SharedPreferencesHelper.setParam(getApplicationContext(), "APP_UPDATE_CHECK_TAG", DateUtil.formatDate(new Date()));
                    AppUpdateHttpResult updateHttpResult = (AppUpdateHttpResult) result;
                    //下载链接
                    mDownloadUrl = updateHttpResult.getResId();
                    //服务器返回版本号
                    String serverAppVersion = updateHttpResult.getVersion();
                    //当前版本号
                    String localCurVersion = Util.getVerCode(MainActivity.this, getApplication().getPackageName());

                    // A negative compareVersion means the installed version is older.
                    // runOnUiThread runs the dialog code on the main thread, and isFinishing stops
                    // it from showing on a closing activity.
                    if (localCurVersion != null && serverAppVersion != null && (Util.compareVersion(localCurVersion, serverAppVersion) < 0)) {
                        /*检测到app有新版本,弹出通知框提供升级*/
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (!isFinishing()) {
                                    showUpdateDialog();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onExcuteFailed(int errCode, String errInfo) {

            }
        });
    }

    private void initHandler() {
        // Maps codes 0 to 3 to the details, service, mine and help fragments. An unknown code
        // leaves mFrag unchanged, and it is committed again.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {

                final FragmentTransaction t = getSupportFragmentManager().beginTransaction();

                if (isExhibition) {
                    mFrag = new WaterHeatDetailsFragment();
                } else {
                    switch (msg.what) {
                        case 0:
                            mFrag = new WaterHeatDetailsFragment();
                            currentFragment = 1;
                            break;
                        case 1:
                            mFrag = new ServiceFragment();
                            currentFragment = 2;
                            break;
                        case 2:
                            mFrag = new MineFragment();
                            currentFragment = 3;
                            break;
                        case 3:
                            mFrag = new HelpFragment();
                            currentFragment = 4;
                            break;
                        default:
                            break;
                    }
                }
                // The replace and drawer close happen only while the activity is not finishing.
                if (!isFinishing()) {
                    t.replace(R.id.content_main, mFrag);
                    t.commitAllowingStateLoss();
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
            }
        };
    }

    private void otherVersion() {
        Intent intent = getIntent();
        if (intent != null) {
            String value = intent.getStringExtra("exhibition");
            String virtual = intent.getStringExtra("virtual");
            // Exhibition takes precedence: when both extras are present, only exhibition mode is
            // set.
            if ("exhibition".equals(value)) {
                isExhibition = true;
                exhibitionVersion();
            } else if ("virtual".equals(virtual)) {
                isVirtual = true;
            }
        }
    }

    /**
     * 获取侧滑菜单
     */
    public DrawerLayout getDrawer() {
        return mDrawerLayout;
    }

    // 展会版本处理
    private void exhibitionVersion() {
        // 免登录调用
        USDKManagerHelper.getInstance(this).startSDKV3(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst result) {
                if (result == uSDKErrorConst.RET_USDK_OK) {
                    Log.i(TAG, "==展会版本uSDK登录结果回调==" + result.getErrorId());
                }
            }
        });
        Log.i(TAG, "==展会版本uSDK开始登录==");
        loopThread.start();
    }

    // 设置item的选中操作
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Maps the three menu items to codes 0, 1 and 2; any other id falls through to 0, the
        // details page. Code 3 is not produced here.
        int id = menuItem.getItemId();

        int currentItem = 0;

        if (id == R.id.left_menu_ctrl) { // 点击设备控制
            currentItem = 0;
        } else if (id == R.id.left_menu_service) { // 点击服务支持
            currentItem = 1;
        } else if (id == R.id.left_menu_my) { // 点击个人中心
            currentItem = 2;
        }

        mHandler.sendEmptyMessage(currentItem);

        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer. Otherwise two presses within 2000 ms exit: a
        // press at t shows the hint, one at t+1500 exits, and one at t+2500 shows the hint again.
        if ((mDrawerLayout != null) && (mDrawerLayout.isDrawerOpen(GravityCompat.START))) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, R.string.hint_back_up, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                //清除所有的activity
                AppManager.getAppManager().exitApp(this);
                // The logout flag is cleared before the app exits through the default back
                // handling.
                IsLogout.isLogout = false;
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the device state listener and both static mode flags so a later instance starts
        // in normal mode.
        WaterHeaterDeviceManager.getInstance().removeStateChangeListener();
        isExhibition = false;
        isVirtual=false;
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    private void showUpdateDialog() {
        // Cancel only dismisses. Confirm starts DownLoadService with the URL only when it ends in
        // "apk", ignoring case; otherwise a toast is shown and the dialog stays open.
        mNewVersionDialog = DialogHelper.createTwoBtnConfirmDialog(this,
                R.string.dialog_new_version, R.string.dialog_new_version_cancel,
                R.string.dialog_new_version_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNewVersionDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (mDownloadUrl.toLowerCase().endsWith("apk")) {
                            // 启动下载服务
                            Intent intent = new Intent(MainActivity.this, DownLoadService.class);
                            intent.putExtra("app_upgrade_url", mDownloadUrl);
                            MainActivity.this.startService(intent);
                            mNewVersionDialog.cancel();
                        } else {
                            ToastUtil.showToast(MainActivity.this, "APK下载路径无效");
                        }
                    }
                });
        mNewVersionDialog.show();
    }
}
