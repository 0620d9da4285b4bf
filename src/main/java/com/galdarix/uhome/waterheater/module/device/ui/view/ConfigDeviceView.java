/*
 * Runs the network-configuration step of adding a water heater. setBundle reads the Wi-Fi name,
 * password and model XML, restarts the countdown and starts a background thread that asks the
 * device SDK to push those credentials to the device. When the SDK reports a device, filterDevice
 * checks its type and MAC against the already bound list. bindDevice then fetches a bind key from
 * the device, retrying through the handler, and bindUser registers the device with the cloud over
 * Retrofit, retrying on failure. Results go to bindFinshed, which writes them into the shared
 * bundle and moves the flow to CONFIG_FINISHED. The mIsSkipOtherView flag, set by timeout, back or
 * give-up, silences later results.
 */
package com.galdarix.uhome.waterheater.module.device.ui.view;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.google.gson.Gson;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceBindInfoCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSmartLinkCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.module.device.http.ModifyDeviceHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.model.DeviceBaseInfo;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.device.model.DeviceLocation;
import com.galdarix.uhome.waterheater.module.device.model.XmlParseUtils;
import com.galdarix.uhome.waterheater.retrofit.RetrofitUtils;
import com.galdarix.uhome.waterheater.retrofit.api.ApiService;
import com.galdarix.uhome.waterheater.retrofit.callback.BaseCallback;
import com.galdarix.uhome.waterheater.retrofit.request.BindUserRequest;
import com.galdarix.uhome.waterheater.retrofit.response.BindUserResponse;
import com.galdarix.uhome.waterheater.sdk.USDKManagerHelper;
import com.galdarix.uhome.waterheater.utils.Logger;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置设备，进行识别设备并进行绑定
 *
 */
public class ConfigDeviceView extends ConfigBaseView implements LocationSource {

    private static final String TAG = "ConfigDeviceView";
    /**
     * Passed unchanged as the timeout argument of configNetwork.
     */
    public static final int TIME_OUT = 60;
    private Button mPreviousBtn;
    private Button mNextBtn;
    private CountDownView mCountDownView;

    private Thread mThread;
    /**
     * Last device accepted from the smartlink callback; the handler's retry reads it to call
     * bindDevice again.
     */
    private uSDKDevice mUsdkDevice;
    private boolean isTimeout = false;
    /**
     * Once true, bindUser and bindFinshed do nothing. This stops cloud retries and keeps a late
     * SDK callback from reporting a second result after timeout, back or give-up. setBundle resets
     * it to false for each new run.
     */
    private boolean mIsSkipOtherView = false;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view. bindDevice posts delayed retries here from the SDK callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is the bind-info retry scheduled by bindDevice. It only runs if a
                // device was accepted earlier.
                case 0:
                    if (mUsdkDevice != null) {
                        bindDevice(mUsdkDevice);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private int count = 0;
    private int mCount = 0;
    BaseUser baseUser = WaterHeaterApplication.getApplication().getBaseUser();
    private DeviceLocation dLocation;
    private LocationManagerProxy locationManager;
    private DeviceBaseInfo mDeviceBaseInfo;
    /**
     * Counts failed getDeviceBindInfo attempts. It is reset to 0 on success and when the retries
     * are used up.
     */
    private int bindInfoRetryCount = 0;
    /**
     * Counts failed cloud bind attempts for the current device. It is reset on success or after
     * the final failure.
     */
    private int bindUserRetryCount = 0;

    public ConfigDeviceView(Context context) {
        super(context);
    }

    public ConfigDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after inflation finishes, so the buttons and countdown are
        // looked up here rather than in the constructors.
        initView();
    }

    private void initView() {
        mPreviousBtn = (Button) findViewById(R.id.leftBtn);
        mNextBtn = (Button) findViewById(R.id.rightBtn);

        mPreviousBtn.setOnClickListener(mOnClickListener);
        mNextBtn.setOnClickListener(mOnClickListener);

        // The right button serves as "give up" on this screen, and its click is routed to
        // giveUpBind.
        mNextBtn.setText(R.string.device_config_device_give_up);
        mCountDownView = (CountDownView) findViewById(R.id.countDownView);
        mCountDownView.startCount();
        // The listener is attached after startCount; the countdown ending calls
        // mOnCountOverListener.
        mCountDownView.setCountOverListener(mOnCountOverListener);
    }

    /**
     * 开始配置设备
     */
    private void startScanDevice(final String ssid, final String password) {
        // Stops any earlier configuration and clears mThread, so the null check below always
        // creates a fresh thread. A Thread object cannot be started twice.
        closeThread();
        if(mThread == null){
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mCount = count;
                    // The SDK invokes this callback, which may not be on the UI thread, once it
                    // finds a device or gives up.
                    IuSDKSmartLinkCallback callback = new IuSDKSmartLinkCallback() {
                        @Override
                        public void onSmartLinkCallback(uSDKDevice uSDKDevice, uSDKErrorConst errorConst) {
                            if (errorConst == uSDKErrorConst.RET_USDK_OK && uSDKDevice != null) {
                                Log.d(TAG, "onSmartLinkCallback: usdkDevice = " + uSDKDevice.toString() + "ErrorConst " + errorConst);
                                ArrayList<DeviceInfo> deviceInfos = WaterHeaterApplication.getApplication().getBindDeviceInfos();
                                // Returns the device when it passes the type and MAC checks;
                                // otherwise it returns null.
                                uSDKDevice muSDKDevice = filterDevice(uSDKDevice, deviceInfos);
                                //如果不匹配返回null
                                if (muSDKDevice != null) {
                                    // Stored before binding so the handler's delayed retry can
                                    // bind the same device again.
                                    mUsdkDevice = uSDKDevice;
                                    bindDevice(uSDKDevice);
                                } else {
                                    Log.d(TAG, " 设备型号不匹配或没有过滤到可用的设备可供绑定");
                                    ToastUtil.showToast(getContext(), "设备型号不匹配");
                                    bindFinshed(null, false);
                                }
                            } else {
                                // An error that still carries a device is only logged. The flow is
                                // finished as failed only when no device came back; otherwise the
                                // countdown decides.
                                Log.d(TAG, "onSmartLinkCallback ErrorConst " + errorConst);
                                if (uSDKDevice == null) {
                                    bindFinshed(null, false);
                                }
                            }
                        }
                    };
                    USDKManagerHelper.getInstance(getContext()).configNetwork(ssid, password, TIME_OUT, callback);
                }
            });
        }
        mThread.start();
    }

    private void closeThread() {
        if(mThread != null && !mThread.isInterrupted()){
            // Tells the SDK to stop pushing credentials before the thread is interrupted.
            // Interrupting alone would not end a blocking SDK call.
            USDKManagerHelper.getInstance(getContext()).stopConfigNetWork();
            mThread.interrupt();
            mThread = null;
        }
    }

    @Deprecated
    private uSDKDevice filterDevice(List<uSDKDevice> uSDKDevices, List<DeviceInfo> deviceInfos) {
        uSDKDevice deviceResult = null;
        String xml_type_id;
        //如果设备未绑定任何设备则直接绑定
        if (deviceInfos == null || deviceInfos.size() == 0) {
            if (mDeviceBaseInfo != null) {
                xml_type_id = mDeviceBaseInfo.getTypeId();
                for (uSDKDevice uSDKDevice : uSDKDevices) {
                    String sdk_type_id = uSDKDevice.getTypeIdentifier();
                    if (xml_type_id.equals(sdk_type_id)) {
                        deviceResult = uSDKDevice;
                        break;
                    }

                }
            } else {
                deviceResult = uSDKDevices.get(0);
            }
        } else {
            //如果绑定设备列表含有和扫描到的设备相同型号的设备，则认为设备已绑定，不能绑定
            if (mDeviceBaseInfo != null) {
                xml_type_id = mDeviceBaseInfo.getTypeId();
                Log.i("bind_mac", "xml_type_id = " + xml_type_id);
            }

            for (uSDKDevice uSDKDevice : uSDKDevices) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setMac(uSDKDevice.getDeviceMac());
                Log.i("bind_mac", "deviceId = " + uSDKDevice.getTypeIdentifier());
                // List.contains uses DeviceInfo equality against a probe that holds only the MAC.
                // That makes this check a MAC lookup as far as DeviceInfo.equals compares MACs.
                if (!deviceInfos.contains(deviceInfo)) {
                    String sdk_type_id = uSDKDevice.getTypeIdentifier();
                    if (mDeviceBaseInfo != null) {
                        xml_type_id = mDeviceBaseInfo.getTypeId();
                        if (xml_type_id.equals(sdk_type_id)) {
                            deviceResult = uSDKDevice;
                        }
                    }
                    if (deviceResult != null) {
                        break;
                    }

                }
            }

        }
        return deviceResult;
    }

    /**
     * Decides whether one discovered device may be bound. With no bound devices, it accepts any
     * device when no XML info was parsed, or only a device whose type identifier equals the XML
     * type id. With bound devices, it also requires the MAC to be absent from the bound list and
     * XML info to be present. For example, a device with a matching type whose MAC is already
     * bound returns null.
     */
    private uSDKDevice filterDevice(uSDKDevice uSDKDevice, List<DeviceInfo> deviceInfos) {
        uSDKDevice deviceResult = null;
        String xml_type_id;
        //如果设备未绑定任何设备则直接绑定
        if (deviceInfos == null || deviceInfos.size() == 0) {
            if (mDeviceBaseInfo != null) {
                xml_type_id = mDeviceBaseInfo.getTypeId();
                String sdk_type_id = uSDKDevice.getTypeIdentifier();
                // xml_type_id is the receiver, so a null SDK type identifier simply fails to
                // match.
                if (xml_type_id.equals(sdk_type_id)) {
                    deviceResult = uSDKDevice;
                }
            } else {
                deviceResult = uSDKDevice;
            }

        } else {
            //如果绑定设备列表含有和扫描到的设备相同型号的设备，则认为设备已绑定，不能绑定
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setMac(uSDKDevice.getDeviceMac());
            // The same MAC-only probe as in the list variant: a device whose MAC is already bound
            // is rejected.
            if (!deviceInfos.contains(deviceInfo)) {
                String sdk_type_id = uSDKDevice.getTypeIdentifier();
                if (mDeviceBaseInfo != null) {
                    xml_type_id = mDeviceBaseInfo.getTypeId();
                    if (xml_type_id.equals(sdk_type_id)) {
                        deviceResult = uSDKDevice;
                    }
                }
            }

        }
        return deviceResult;
    }

    /**
     * 绑定设备到云服务器
     * @param uSDKDevice
     */
    private void bindDevice(final uSDKDevice uSDKDevice) {
        if (baseUser != null) {
            // The device first supplies a bind key using the user's access token, and that key is
            // then sent to the cloud in bindUser. Without a logged-in baseUser, nothing happens
            // and the countdown ends the step.
            uSDKDevice.getDeviceBindInfo(baseUser.getAccessToken(), new IuSDKGetDeviceBindInfoCallback() {
                @Override
                public void onDeviceBindInfoGet(uSDKErrorConst uSDKErrorConst, String s) {
                    if (uSDKErrorConst.RET_USDK_OK == uSDKErrorConst) {
                        bindInfoRetryCount = 0;
                        bindUser(uSDKDevice, s);
                    } else {
                        // Failure trace: counts go 0→1, 1→2 and 2→3, each scheduling a retry 3 s
                        // later. The fourth failure sees 3, resets the count and reports failure.
                        // That gives at most four attempts in total.
                        if (bindInfoRetryCount < 3) {
                            bindInfoRetryCount++;
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(0, 3 * 1000);
                            }
                        } else {
                            bindInfoRetryCount = 0;
                            bindFinshed(uSDKDevice, false);
                        }
                        Log.e("bind device", "get device bindinfo fail === " + bindInfoRetryCount);
                    }
                }
            });
        }
    }

    /**
     * Builds the DeviceInfo stored locally and asks the server to bind the device id under the
     * app's device name with the key from getDeviceBindInfo. It does nothing once the user has
     * left the screen.
     */
    private void bindUser(uSDKDevice muSDKDevice, final String key) {
        if (!mIsSkipOtherView) {
            DeviceInfo deviceInfo = DeviceInfo.parseDevice(muSDKDevice);
            // The model name comes from the bundle set by the earlier step, not from the SDK.
            deviceInfo.getAttrs().setModel(getBundle().getString("device_model"));
            // A fresh, empty location is attached to the device. The GaoDe listener writes
            // coordinates into whatever dLocation currently refers to.
            dLocation = new DeviceLocation();
            deviceInfo.setLocation(dLocation);
            // A one-element array so the anonymous callback can reach the device info.
            final DeviceInfo[] devices = {deviceInfo};
            BindUserRequest request = new BindUserRequest(muSDKDevice.getDeviceId(), WaterHeaterApplication.getAppContext().getString(R.string.device_name), key);
            // The request is signed from the app id, secret, a timestamp, the Gson JSON of the
            // request and the endpoint path.
            RetrofitUtils.getInstance(WaterHeaterApplication.getAppContext()).create(ApiService.class).
                    bindDevice(request, RetrofitUtils.getSign("YOUR_APP_ID", "YOUR_APP_SECRET", RetrofitUtils.getTimeStamp(),
                            (new Gson().toJson(request)), "/uds/v1/protected/bindDevice"))
                    .enqueue(new BaseCallback<BindUserResponse>() {
                        @Override
                        protected void onSuccess(BindUserResponse response) {
                            bindUserRetryCount = 0;
                            if (null != response) {
                                Log.e("bind device", "bind device success ");
                            }
                            ArrayList<DeviceInfo> deviceInfos = WaterHeaterApplication.getApplication().getBindDeviceInfos();
                            // A list that exists but is empty means this is the first bound
                            // device, so its MAC is saved as the preference "device_mac".
                            if (deviceInfos != null && deviceInfos.size() == 0) {
                                SharedPreferencesHelper.setParam(getContext(), "device_mac", deviceInfo.getMac());
                            }

                            // The new device is appended to the application's bound list, or the
                            // list is created when none exists. Later filterDevice calls then
                            // treat this MAC as already bound.
                            if (deviceInfos != null) {
                                WaterHeaterApplication.getApplication().getBindDeviceInfos().add(deviceInfo);
                            } else {
                                ArrayList<DeviceInfo> deviceInfos1 = new ArrayList<DeviceInfo>();
                                deviceInfos1.add(deviceInfo);
                                WaterHeaterApplication.getApplication().setBindDeviceInfos(deviceInfos1);
                            }
                            // After the bind succeeds, a second request sends the device details,
                            // including the attached location, keyed by MAC.
                            new ModifyDeviceHttpExecuter(devices[0].getMac(), devices[0]).execute(null);
                            Log.i("ConfigDeviceView", "===========onExcuteSuccess=============success");

                            bindFinshed(muSDKDevice, true);
                        }

                        @Override
                        protected void onFail(String code, String msg) {
                            Log.e("bind device", "bind device fail");
                            DeviceInfo deviceInfo = DeviceInfo.parseDevice(muSDKDevice);
                            Map<String, String> enventMap = new HashMap<>();
                            enventMap.put("mac", deviceInfo.getMac());
                            enventMap.put("pf", deviceInfo.getVersion().getSmartlink().getSmartLinkPlatform());
                            enventMap.put("sv", deviceInfo.getVersion().getSmartlink().getSmartLinkSoftwareVersion());
                            enventMap.put("hv", deviceInfo.getVersion().getSmartlink().getSmartLinkHardwareVersion());
                            enventMap.put("ct", "Smartlink");
                            enventMap.put("fi", msg);
                            enventMap.put("rc", code);
                            enventMap.put("tid", deviceInfo.getType().getTypeIdentifier());
                            String version = USDKManagerHelper.getInstance(WaterHeaterApplication.getAppContext()).getUsdkVersion();
                            enventMap.put("uv", version);

                            MobEvent.onEvent(WaterHeaterApplication.getAppContext(), "e_dev_unbind", enventMap);

                            // The retry starts before the counter is incremented. Failures with
                            // counts 0 through 9 retry immediately with no delay, and the failure
                            // seen at 10 finishes with failure, so there are at most eleven
                            // attempts.
                            if (bindUserRetryCount < 10) {
                                bindUser(muSDKDevice, key);
                                bindUserRetryCount++;
                            } else {
                                bindFinshed(muSDKDevice, false);
                                bindUserRetryCount = 0;
                            }
                        }
                    });
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        String ssid = bundle.getString("ssid_name");
        String password = bundle.getString("ssid_password");
        bundle.getString("device_model");
        String xmlName = bundle.getString("xml_name");
        Log.i("xmls", "xmlName = " + xmlName);
        parseXml(xmlName);
        mCountDownView.startCount();
        startScanDevice(ssid, password);

        // The flags are reset after the scan thread starts. Results arrive asynchronously through
        // the SDK callback.
        mIsSkipOtherView = false;
        count = 0;
        mCount = 0;
    }

    /**
     * 解析XML
     */
    private void parseXml(String xmlName) {
        XmlParseUtils xmlUtils = new XmlParseUtils();
        // Cleared first so a stale type id from an earlier run never survives. If parsing yields
        // null, filterDevice then uses its no-XML branches.
        mDeviceBaseInfo = null;
        mDeviceBaseInfo = xmlUtils.parseDeviceBaseInfo(xmlName);
    }


    /***********************************************************************************************
     * 以下部分为回调的处理
     **********************************************************************************************/
    private void bindFinshed(uSDKDevice uSDKDevice, boolean isSuccess) {
        // Reports the single result of this step unless the user already left or the timeout
        // already reported.
        if (!mIsSkipOtherView) {
            Bundle bundle = getBundle();
            // The result and device identifiers go into the shared bundle that the next state
            // reads. Note that the "typeIdentifier" key is filled from getUplusId.
            bundle.putBoolean("config_result", isSuccess);
            if (uSDKDevice != null) {
                bundle.putString("typeIdentifier", uSDKDevice.getUplusId());
            }
            if (uSDKDevice != null) {
                bundle.putString("device_id", uSDKDevice.getDeviceId());
            }
            updateConfigState(ConfigStatus.CONFIG_FINISHED, bundle);
        }
    }

    /***********************************************************************************************
     * 以下部分为View事件的处理部分
     **********************************************************************************************/

    /**
     * 倒计超时
     */
    private CountDownView.OnCountOverListener mOnCountOverListener = new CountDownView.OnCountOverListener() {
        @Override
        public void onCountOver() {
            isTimeout = true;
            Logger.i("COUNTOVER", "时间已经走完");
            mCount = 33;
            closeThread();
            bindFinshed(null, false);
            mIsSkipOtherView = true;
        }
    };

    /**
     * 侦听UI的点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.leftBtn:
                    // Both buttons log an analytics event and then leave the step through
                    // previousStep or giveUpBind.
                    MobclickAgent.onEvent(getContext(), "ConfigurePage_prev");
                    count = 33;
                    mCount = 33;
                    previousStep();
                    break;
                case R.id.rightBtn:
                    MobclickAgent.onEvent(getContext(), "ConfigurePage_abandon");
                    count = 33;
                    mCount = 33;
                    giveUpBind();
                    break;
            }
        }
    };

    /**
     * Stops configuration, blocks any pending result and returns the flow to CONFIG_INIT with the
     * current bundle.
     */
    private void previousStep() {
        closeThread();
        mIsSkipOtherView = true;
        Bundle bundle = getBundle();
        updateConfigState(ConfigStatus.CONFIG_INIT, bundle);
    }

    /**
     * Stops configuration, blocks any pending result and moves the flow to CONFIG_START.
     */
    private void giveUpBind() {
        closeThread();
        mIsSkipOtherView = true;
        Bundle bundle = getBundle();
        updateConfigState(ConfigStatus.CONFIG_START, bundle);

    }

    /**
     * 高德定位获取位置信息
     */
    private void startGaoDeLocate() {
        // Exceptions are caught and printed so a location failure never breaks the configuration
        // screen.
        try {
            locationManager = WaterHeaterApplication.getApplication().locationManager;
            if (locationManager != null) {
                //设置定位监听
                locationManager.requestLocationUpdates("lbs", 0, 10, new CityLocationListenerOfGaoDe());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationManager != null) {
            locationManager.removeUpdates((AMapLocationListener) this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    /**
     * 关闭定位
     */
    @Override
    public void deactivate() {
        if (locationManager != null) {
            locationManager.removeUpdates((AMapLocationListener) getContext());
            locationManager.destory();
        }
        locationManager = null;
    }

    @Override
    public void activate(OnLocationChangedListener arg0) {

    }

    /**
     * Listener for AMap location results. Only the AMapLocation overload acts; the platform
     * Location callbacks are empty.
     */
    class CityLocationListenerOfGaoDe implements AMapLocationListener {

        @Override
        public void onLocationChanged(Location arg0) {

        }

        @Override
        public void onProviderDisabled(String arg0) {

        }

        @Override
        public void onProviderEnabled(String arg0) {

        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null) {
                Log.e("GaoDeLocate", "定位返回结果为空...");
            } else {
                Double geoLat = location.getLatitude();
                Double geoLng = location.getLongitude();
                String city = location.getCity();
                Log.e("GaoDeLocate", "" + geoLat);
                Log.e("GaoDeLocate", "" + geoLng);
                Log.e("GaoDeLocate", city);
                dLocation.setLatitude(geoLat + "");
                dLocation.setLongitude(geoLng + "");
            }
        }
    }

}
