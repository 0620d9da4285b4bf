/*
 * Builds the opening screen of the device setup flow: one large bind button and a link to a
 * virtual device. Wi-Fi connectivity is checked through WifiManagerUtil when the view is inflated
 * and again on each onResume, and the button background is switched to match. On resume without a
 * connection, a two-button dialog offers to open the system Wi-Fi settings. A bind click with
 * Wi-Fi up logs an analytics event and moves the flow to the CONFIG_NETWORK state; a
 * virtual-device click opens MainActivity in virtual mode and finishes the hosting activity.
 */
package com.galdarix.uhome.waterheater.module.device.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.WifiManagerUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 配置流程开始界面
 */
public class ConfigStartView extends ConfigBaseView {
    
    private TextView virtual;
    
    private Button mStartBindBtn;
    
    /**
     * Rebuilt on each call to showWifiDisconnectDialog unless the previous dialog is still
     * showing.
     */
    private Dialog mDialog;
    
    /**
     * Shared by the bind button and the virtual-device link; the branch is chosen by view id, and
     * other ids do nothing.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.bigBtn:
                    if (!checkWifiIsOpen()) {
                        // No binding starts until a Wi-Fi connection is reported.
                        Toast.makeText(context, R.string.wifi_not_connect, Toast.LENGTH_SHORT).show();
                    } else {
                        
                        startBindDevice();
                    
                    }
                    break;
                case R.id.virtrulDevice:
                    // The extra key and value are both "virtual"; the cast on the following finish
                    // call requires the view's context to be an Activity, otherwise it throws
                    // ClassCastException.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("virtual","virtual");
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    break;
            }
        }

    };
    
    /**
     * Kept from the constructor for toasts, analytics and starting MainActivity.
     */
    private Context context;
    
    public ConfigStartView(Context context) {
        super(context);
        this.context = context;
    }
    
    public ConfigStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Children exist only after inflation, so findViewById would return null if initView ran
        // earlier.
        initView();
    }
    
    private void initView() {
        // The screen uses only the single large button; the two-button row is hidden.
        findViewById(R.id.twoBtnLayout).setVisibility(GONE);
        
        mStartBindBtn = (Button) findViewById(R.id.bigBtn);
        mStartBindBtn.setVisibility(VISIBLE);
        mStartBindBtn.setText(R.string.device_config_bind_device);
        
        // The background reflects Wi-Fi state only at inflation; onResume repeats this choice so
        // the button matches after the user returns from settings.
        if (!checkWifiIsOpen()) {
            mStartBindBtn.setBackgroundResource(R.drawable.device_config_no_wifi_btn_bg);
        } else {
            mStartBindBtn.setBackgroundResource(R.drawable.device_config_btn_confrim_drawable);
        }
        mStartBindBtn.setOnClickListener(mOnClickListener);
        
        findViewById(R.id.virtual_device_layout).setVisibility(VISIBLE);
        virtual = (TextView)findViewById(R.id.virtrulDevice);
        virtual.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onResume() {

        // Wi-Fi is checked twice: first to raise the dialog, then to refresh the button
        // background.
        if (!checkWifiIsOpen()) {
            showWifiDisconnectDialog();
        }
        if (!checkWifiIsOpen()) {
            mStartBindBtn.setBackgroundResource(R.drawable.device_config_no_wifi_btn_bg);
        } else {
            mStartBindBtn.setBackgroundResource(R.drawable.device_config_btn_confrim_drawable);
        }
    }

    /**
     * 检查wifi是否打开
     */
    private boolean checkWifiIsOpen() {

        // Reports whether Wi-Fi is connected, not merely switched on.
        WifiManagerUtil managerUtil = WifiManagerUtil.getInstance(getContext()); 
        return managerUtil.isWifiConnected();
    }

    /**
     * 显示wifi断开连接对话框
     */
    private void showWifiDisconnectDialog() {
        // The guard stops a second dialog from stacking on one already showing when onResume runs
        // again.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = DialogHelper.createTwoBtnConfirmDialog(getContext(), R.string.device_config_device_wifi_disconnect_describe, R.string.device_config_cancel,
                    R.string.device_config_confirm, new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The dialog closes before the chosen action runs, so it is not left
                            // open behind the settings screen.
                            mDialog.cancel();
                            cancelOpenWIFI();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mDialog.cancel();
                            openWIFI();
                        }
                    });
            // With back and outside touches ignored, the dialog closes only through one of its two
            // buttons.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();            
        }
    }

    private void cancelOpenWIFI() {
    }

    private void openWIFI() {
        // 跳转到wifi连接界面
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // getContext() may not be an Activity context, and starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 点击绑定设备按钮
     */
    private void startBindDevice() {
        MobclickAgent.onEvent(context,"FirstPage_bindDevice");
        // The move to the network step passes null as the second argument.
        updateConfigState(ConfigBaseView.ConfigStatus.CONFIG_NETWORK, null);
    }
}
