/*
 * Serves as the application object. At startup it copies server addresses from string resources
 * into ServerConfig, and it stores the logged-in session for the whole app. That state is the
 * user, two tokens, bound and remote device lists, a scan handler and the sign-up Activities.
 * Screens reach it through the static instance that onCreate sets.
 */
package com.galdarix.uhome.waterheater.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.amap.api.location.LocationManagerProxy;
import com.galdarix.uhome.usdk.api.uSDKDeviceInfo;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.ServerConfig;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.zxing.decoding.CaptureActivityHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：读取服务器地址配置，保存登录会话的状态
 */
public class WaterHeaterApplication extends Application {

    /**
     * Stays null until onCreate runs, so getApplication returns null and getAppContext throws a
     * NullPointerException if either is called earlier.
     */
    private static WaterHeaterApplication application;

    private BaseUser baseUser;
    private String applicationToken;
    private String userCenterToken;
    // 注册流程中打开的各个Activity
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Shared through getActivityHandler and setActivityHandler, and null until it is set.
     */
    private CaptureActivityHandler activityHandler;
    // 当前账号绑定的设备（服务器返回），未获取时为null
    private ArrayList<DeviceInfo> bindDeviceInfos;
    // 远程登录网关时交给SDK的设备列表
    private ArrayList<uSDKDeviceInfo> mRemoteDeviceList;

    /**
     * 高德定位管理（配网页面读取）
     */
    public LocationManagerProxy locationManager;

    public static WaterHeaterApplication getApplication() {
        return application;
    }

    public static Context getAppContext() {
        return application.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // All five addresses are set before changeServer runs, so it sees the full configuration.
        ServerConfig.SERVER_ADDRESS = getString(R.string.server_address);
        ServerConfig.LOGIN_SERVER_ADDRESS = getString(R.string.login_server_address);
        ServerConfig.PMS_SERVER_ADDRESS = getString(R.string.pms_server_address);
        ServerConfig.ApiContext = getString(R.string.api_context);
        ServerConfig.RESERVATION_SERVER_ADDRESS = getString(R.string.reservation_server_address);
        ServerConfig.changeServer();
    }

    public BaseUser getBaseUser() {
        return baseUser;
    }

    public void setBaseUser(BaseUser baseUser) {
        this.baseUser = baseUser;
    }

    public ArrayList<DeviceInfo> getBindDeviceInfos() {
        return bindDeviceInfos;
    }

    public void setBindDeviceInfos(ArrayList<DeviceInfo> bindDeviceInfos) {
        this.bindDeviceInfos = bindDeviceInfos;
    }

    public ArrayList<uSDKDeviceInfo> getmRemoteDeviceList() {
        return mRemoteDeviceList;
    }

    public void setmRemoteDeviceList(ArrayList<uSDKDeviceInfo> remoteDeviceList) {
        this.mRemoteDeviceList = remoteDeviceList;
    }

    public String getApplicationToken() {
        return applicationToken;
    }

    public void setApplicationToken(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public String getUserCenterToken() {
        return userCenterToken;
    }

    public void setUserCenterToken(String userCenterToken) {
        this.userCenterToken = userCenterToken;
    }

    public CaptureActivityHandler getActivityHandler() {
        return activityHandler;
    }

    public void setActivityHandler(CaptureActivityHandler activityHandler) {
        this.activityHandler = activityHandler;
    }

    public void setActivity(Context activity) {
        // The cast throws ClassCastException for a Context that is not an Activity. Nothing
        // prevents adding the same Activity twice.
        activities.add((Activity) activity);
    }

    /**
     * 结束注册流程中保存的Activity
     */
    public void destroyActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Clearing after the loop means each call finishes only the Activities added since the
        // previous call.
        activities.clear();
    }
}
