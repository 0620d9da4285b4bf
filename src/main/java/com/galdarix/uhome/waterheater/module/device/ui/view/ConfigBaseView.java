/*
 * Base view for the steps of a device-binding flow. Subclasses read setup parameters from a shared
 * Bundle under the KEY_ constants and report progress through updateConfigState, which posts the
 * status and a result Bundle through a Handler so the registered listener runs on that Handler's
 * thread. Progress dialogs are shown and hidden on the host activity's UI thread. The host must be
 * a BindDeviceActivity, since both dialog methods cast the context to it.
 */
package com.galdarix.uhome.waterheater.module.device.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galdarix.uhome.waterheater.module.device.ui.BindDeviceActivity;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.umeng.analytics.MobclickAgent;

public class ConfigBaseView extends LinearLayout {

    /**
     * Each status carries a level equal to its position, from 0 for CONFIG_START to 5 for
     * CONFIG_FINISHED, so levels can be compared to order the steps.
     */
    public enum ConfigStatus {
        CONFIG_START(0), CONFIG_NETWORK(1), CONFIG_MODEL(2), CONFIG_INIT(3), CONFIG_DEVICE(4), CONFIG_FINISHED(5);
        private int level;

        private ConfigStatus(int i){
            this.level = i;
        }

        public int getLevel(){
            return level;
        }
    }

    /** 外部参数定义：待配置SSID名称 */
    public static final String KEY_SSID_NAME = "ssid_name";

    /** 外部参数定义：待配置SSID密码 */
    public static final String KEY_SSID_PASSWORD = "ssid_password";

    /** 外部参数定义：待配置设备ID */
    public static final String KEY_DEVICE_ID = "device_id";
    /** 外部参数定义：待配置设备型号 */
    public static final String KEY_DEVICE_MODEL = "device_model";

    /** 内部参数定义：XML下载路径 */
    public static final String XML_DOWNLOAD_PATH = "xml_download_path";

    /** 内部参数定义：XML名称 */
    public static final String XML_NAME = "xml_name";
    /** 设备 */
    public static final String KEY_DEVICE = "device";

    public static final String KEY_DEVICE_TYPE_ID = "typeIdentifier";
    
    /**
     * 配置过程中所需的外部参数、配置结果等数据描述
     */
    private Bundle mBundle;

    /** 配置结果 */
    public static final String KEY_CONFIG_RESULT = "config_result";

    /** Loading弹窗 */
    private Dialog mProgressDialog;
    /**
     * 配置状态变化监听器
     */
    private OnConfigStateChangedListener mOnConfigStateChangedListener;

    /**
     * @return 配置状态变化监听器
     */
    public OnConfigStateChangedListener getOnStateChangedListener() {
        return mOnConfigStateChangedListener;
    }

    /**
     * 设置配置状态变化监听器
     * 
     * @param onConfigStateChangedListener
     */
    public void setOnConfigStateChangedListener(final OnConfigStateChangedListener onConfigStateChangedListener) {
        mOnConfigStateChangedListener = onConfigStateChangedListener;
    }

    public interface OnConfigStateChangedListener {
        public void onStateChanged(ConfigStatus status, Bundle resultBundle);
    }

    public ConfigBaseView(Context context) {
        super(context);
    }

    public ConfigBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBundle(final Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Creates an empty Bundle on first access when none was set, so subclasses can write results
     * without a null check; a later setBundle replaces it.
     */
    protected Bundle getBundle() {
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        return mBundle;
    }

    private final String mPageName = "ConfigBaseView";

    /**
     * The view has no lifecycle of its own, so the host must call this and onPause; both use the
     * same fixed page name for Umeng analytics.
     */
    public void onResume() {
		MobclickAgent.onPageStart(mPageName);
	}

	public void onPause() {
		MobclickAgent.onPageEnd(mPageName);
	}
	
    /**
     * 显示进度对话框
     * 
     * @param id
     */
    protected void showProgressDialog(final int id) {
        ((BindDeviceActivity)getContext()).runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // Cancels any dialog already showing before creating a new one, so repeated calls
                // leave only one progress dialog on screen.
                if (mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.cancel();
                    mProgressDialog = null;
                }
                mProgressDialog = DialogHelper.showProgressDialog(getContext(), null, id);
                mProgressDialog.show();
            }});
        
    }

    /**
     * 隐藏进度对话框
     */
    protected void dismissProgressDialog() {
        ((BindDeviceActivity)getContext()).runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // 页面正在关闭时不再取消对话框
                if (mProgressDialog != null && mProgressDialog.isShowing() && !((BindDeviceActivity)getContext()).isFinishing()) {
                    mProgressDialog.cancel();
                }
                
            }});
        
    }

    /**
     * Built with the Looper of the thread that constructs the view, so the listener runs there
     * whatever thread calls updateConfigState. Returning false lets the Handler's own
     * handleMessage run too. With no listener set, the message is dropped.
     */
    private Handler mHandler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {
            if (mOnConfigStateChangedListener != null) {
                ConfigStatus configStatus = (ConfigStatus)msg.obj;
                Bundle bundle = msg.getData();
                mOnConfigStateChangedListener.onStateChanged(configStatus, bundle);
            }
            return false;
        }});

    /**
     * 更新配置状态
     * 
     * @param configStatus
     * @param result
     */
    protected void updateConfigState(final ConfigStatus configStatus, final Bundle result) {
        // obtainMessage returns a pooled Message already targeted at mHandler, so sendToTarget
        // queues it there. A null result makes getData hand the listener a new empty Bundle.
        Message msg = mHandler.obtainMessage();
        msg.setData(result);
        msg.obj = configStatus;
        msg.sendToTarget();
    }

}
