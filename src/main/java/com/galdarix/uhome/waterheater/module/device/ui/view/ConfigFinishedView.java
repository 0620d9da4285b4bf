/*
 * Shows the outcome of configuring a device and runs the step that follows it. setBundle reads the
 * "config_result" flag. It then shows either the success panel, with a name field and a finish
 * button, or the failure panel, with give-up and retry buttons. Finish sends the entered name to
 * the server. Whatever the server answers, bindFinished then logs into the remote SDK, loads the
 * bound devices, sets the current device's model info, connects, closes the hosting activity and
 * opens MainActivity. Give up only closes the activity, while retry closes it and starts
 * BindDeviceActivity again.
 */
package com.galdarix.uhome.waterheater.module.device.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.http.RenameHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.model.DeviceDataBaseModel;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.device.model.ModelMatchUtils;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.service.DeviceDataBase;
import com.galdarix.uhome.waterheater.module.device.service.DeviceHelper;
import com.galdarix.uhome.waterheater.module.device.ui.BindDeviceActivity;
import com.galdarix.uhome.waterheater.sdk.USDKManagerHelper;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置结果界面
 */
public class ConfigFinishedView extends ConfigBaseView {

    private ImageView mConfigResultIconIV = null;// 对应的状态图标
    private TextView mConfigResultTV = null;// 对应的状态文字描述
    private LinearLayout mBindFailedLayout = null;// 绑定失败布局
    private LinearLayout mBindSuccessLayout = null;// 绑定成功布局
    private LinearLayout mTwoBtnLayout = null;// 两个按钮的父布局
    private EditText mNameET = null;// 设备名称

    private Button mGiveUpBtn = null;// 放弃并退出绑定按钮(对应mTwoBtnLayout与mBindFailedLayout)
    private Button mRetryBtn = null;// 重新绑定并返回第一部按钮(对应mTwoBtnLayout与mBindFailedLayout)

    // 下一步按钮（对应mConfirmBtn，+对应mBindSuccessLayout）
    private Button mConfirmBtn = null;
    private Dialog mDialog;// 加载框
    /**
     * Kept from the constructor because giveUpBind and retryBind cast it to Activity, so this view
     * must be created with an Activity context.
     */
    private Context mContext;

    /**
     * 点击监听
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The three IDs belong to a shared button layout; here left means give up, right means
            // retry and big means finish, and each one records an analytics event before acting.
            switch (v.getId()) {
                case R.id.leftBtn:// 放弃
                	MobclickAgent.onEvent(getContext(), "CompletePage_abandon");
                    giveUpBind();
                    break;
                case R.id.rightBtn:// 重试
                	MobclickAgent.onEvent(getContext(), "CompletePage_retry");
                    retryBind();
                    break;
                case R.id.bigBtn:// 完成
                	MobclickAgent.onEvent(getContext(), "CompletePage_done");
                    startRename();
                    break;
                default:
                    break;
            }
        }

    };
	private boolean isToMain;

    /**
     * 构造函数
     * 
     */
    public ConfigFinishedView(Context context) {
        // Passes null attrs so both constructors go through the two-argument one, which stores the
        // context.
        this(context, null);
    }

    /**
     * 构造函数
     * 
     */
    public ConfigFinishedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored separately for the activity calls in giveUpBind, retryBind and startMainActivity.
        this.mContext = context;
    }

    /**
     * {@inheritDoc}
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up only here, after inflation, because findViewById returns null until
        // the layout's children have been added.
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mConfigResultIconIV = (ImageView)findViewById(R.id.configResultIconIV);
        mConfigResultTV = (TextView)findViewById(R.id.configResultTV);
        mBindFailedLayout = (LinearLayout)findViewById(R.id.bindFailedLayout);
        mBindSuccessLayout = (LinearLayout)findViewById(R.id.bindSuccessLayout);
        mTwoBtnLayout = (LinearLayout)findViewById(R.id.twoBtnLayout);
        mNameET = (EditText)findViewById(R.id.nameET);
        mGiveUpBtn = (Button)findViewById(R.id.leftBtn);
        mRetryBtn = (Button)findViewById(R.id.rightBtn);
        mConfirmBtn = (Button)findViewById(R.id.bigBtn);

        // The button layout is shared with other steps, so the labels are set here rather than in
        // XML.
        mGiveUpBtn.setText(R.string.device_config_device_give_up);
        mRetryBtn.setText(R.string.device_config_device_retry);
        mConfirmBtn.setText(R.string.device_config_device_finish);

        mGiveUpBtn.setOnClickListener(mOnClickListener);
        mRetryBtn.setOnClickListener(mOnClickListener);
        mConfirmBtn.setOnClickListener(mOnClickListener);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        // 配置结果 true:成功，false:失败
        if (null == bundle) {
            return;
        }
        // A missing key counts as failure, so a bundle holding only "device_id" shows the failure
        // panel.
        boolean configSuccess = bundle.getBoolean("config_result", false);
        if (configSuccess) {// 配置成功
        	MobclickAgent.onEvent(getContext() , "BlindDevice_success");
            // On success the two-button row is hidden, and only the name field and the finish
            // button remain.
            mTwoBtnLayout.setVisibility(View.GONE);
            mBindFailedLayout.setVisibility(View.GONE);
            mBindSuccessLayout.setVisibility(View.VISIBLE);
            mConfirmBtn.setVisibility(View.VISIBLE);
            mConfigResultTV.setText(R.string.device_config_device_success);
            mConfigResultIconIV.setImageResource(R.drawable.device_config_success_icon);

        } else {// 配置失败
        	MobclickAgent.onEvent(getContext() , "BlindDevice_failed");
            // On failure the name field and finish button are hidden, and give up and retry are
            // shown.
            mTwoBtnLayout.setVisibility(View.VISIBLE);
            mBindFailedLayout.setVisibility(View.VISIBLE);
            mBindSuccessLayout.setVisibility(View.GONE);
            mConfirmBtn.setVisibility(View.GONE);
            mConfigResultIconIV.setImageResource(R.drawable.device_config_failed_icon);
            mConfigResultTV.setText(R.string.device_config_device_failed);
        }
    }

    /**
     * 开始改名,之后开始绑定
     */
    private void startRename() {
        // The name is trimmed first, so an input of "   " counts as empty and falls back to the
        // default device_name string.
        String mDeviceName = mNameET.getText().toString().trim();
        if (mDeviceName.length() == 0) {
            mDeviceName = getContext().getString(R.string.device_name);
        }
        final String deviceName = mDeviceName;
        // The dialog stays up until one of the three callbacks below dismisses it.
        showProgressDialog(R.string.device_config_device_running);
        // "device_id" is used as the device MAC: it is stored with setDeviceMac and matched
        // against DeviceInfo.getMac below.
        String deviceId = getBundle().getString("device_id");
        WaterHeaterApplication mapplication = (WaterHeaterApplication)getContext().getApplicationContext();
        String userId = mapplication.getBaseUser().getUserId();
        RenameHttpExecuter httpExecuter = new RenameHttpExecuter(userId, deviceId, deviceName);
        httpExecuter.execute(new OnHttpExcuteEndListener() {

            @Override
            public void onHttpErr(int err) {
                ((BindDeviceActivity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getContext(), getResources().getString(R.string.configuration_name_failed));
                    }

                });
                // A rename error does not stop the flow: the user still reaches the main screen,
                // and the device keeps its previous name.
                bindFinished();
                dismissProgressDialog();
            }

            @Override
            public void onExcuteSuccess(BaseHttpResult result) {
                ((BindDeviceActivity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getContext(), getResources().getString(R.string.configuration_name_success));
                    }

                });
                // On success the new name is saved locally as a single row that holds the
                // logged-in username, the name and the MAC.
                DeviceDataBase mdevicedataBase = new DeviceDataBase(
                        WaterHeaterApplication.getApplication());
                DeviceDataBaseModel devicedata = new DeviceDataBaseModel();
                devicedata.setUserName(WaterHeaterApplication.getApplication().getBaseUser()
                        .getUsername());
                devicedata.setDeviceName(deviceName);
                devicedata.setDeviceMac(deviceId);
                List<DeviceDataBaseModel> list = new ArrayList<DeviceDataBaseModel>();
                list.add(devicedata);
                mdevicedataBase.insertDevice(list);

                // The in-memory bound-device list is also updated, renaming every entry whose MAC
                // equals deviceId, so later screens see the new name.
                ArrayList<DeviceInfo> devices = WaterHeaterApplication.getApplication()
                        .getBindDeviceInfos();
                if (devices != null && devices.size() > 0) {
                    for (DeviceInfo deviceInfo : devices) {
                        String deviceMac = deviceInfo.getMac();
                        if (deviceId.equals(deviceMac)) {
                            deviceInfo.setName(deviceName);
                        }
                    }
                }

                // All three outcomes end the same way, by moving on through bindFinished and
                // closing the dialog.
                bindFinished();
                dismissProgressDialog();
            }

            @Override
            public void onExcuteFailed(int err, String errInfo) {
                ((BindDeviceActivity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getContext(), getResources().getString(R.string.configuration_name_failed));
                    }

                });
                // A server-reported failure is handled like a transport error: the user sees a
                // toast and still moves on.
                bindFinished();
                dismissProgressDialog();
            }
        });

    }

    /**
     * 放弃
     */
    private void giveUpBind() {
        ((Activity)mContext).finish();
    }

    /**
     * 绑定/改名(绑定与改名同不可中途停止)结束接口,调此接口需要停止进度框
     */
    private void bindFinished() {
        // This depends on setBundle having stored a non-null bundle with "device_id"; otherwise
        // the getString call fails.
        Bundle bundle = getBundle();
        String macAddress = bundle.getString("device_id");
        bundle.getString("device_model");
        startMainActivity(macAddress);
    }

    /**
     * 跳至主页
     */
    private void startMainActivity(final String macAddress) {
        dismissProgressDialog();
        // The host must be a BindDeviceActivity. It is captured here so the callback can start
        // MainActivity from it.
        final BindDeviceActivity bindActivity = (BindDeviceActivity)getContext();
        final ArrayList<DeviceInfo> deviceInfos = WaterHeaterApplication.getApplication().getBindDeviceInfos();
        // The main screen is opened inside the login callback whatever error code comes back,
        // because sdkErrCode is not checked.
        USDKManagerHelper.getInstance(mContext).remoteLoginSDK(new IuSDKCallback() {
            @Override
            public void onCallback(uSDKErrorConst sdkErrCode) {
            	// Devices are loaded into the SDK before the MAC lookup, so that getDevice can
            	// find the newly bound device.
            	DeviceHelper.loadUSdkDevice(deviceInfos);
            	uSDKDevice sdkDevice=uSDKDeviceManager.getSingleInstance().getDevice(macAddress);
                
                // The current device's model info is set only when the SDK knows the device;
                // otherwise it is left as it was.
                if(deviceInfos!=null&&sdkDevice!=null){
                	WaterHeaterDeviceManager.getInstance().setCurrentDeviceMacXmlUri(ModelMatchUtils.getModelMatchInfo(macAddress, sdkDevice.getTypeIdentifier()));
                }
                
                USDKDeviceManager.getInstance().connectDevice();
               
                // The hosting activity is closed first; starting MainActivity from that activity
                // afterwards still opens the main screen on top.
                giveUpBind();
            	Intent mainIntent = new Intent(getContext(), MainActivity.class);
            	bindActivity.startActivity(mainIntent);
            }
        });
		
    }

    /**
     * 返回第一步配置
     */
    private void retryBind() {
    	((Activity)mContext).finish();
		// Retry restarts binding from the first step in a new activity. The first-bind flag is
		// passed on only when the static isfirtBind equals "yes".
		Intent intent = new Intent(mContext, BindDeviceActivity.class);
		if ("yes".equals(BindDeviceActivity.isfirtBind)) {
			intent.putExtra("isFirstBind", "yes");
		}
		mContext.startActivity(intent);
    }
    
	public boolean isToMain() {
		return isToMain;
	}

	public void setToMain(boolean isToMain) {
		this.isToMain = isToMain;
	}
}
