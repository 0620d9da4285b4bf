/*
 * Runs the first configuration step. It shows either control instructions with previous and next
 * buttons, or a guide for the chosen model fetched from the server. toggleControlOrGuide swaps the
 * two panels and records which one is showing in the static isHelp. loadConfigGuide keeps the
 * guide cached per device model taken from the bundle, and it fetches again only when the model
 * changed or no guide is held. Previous returns to the CONFIG_MODEL step, and next passes the
 * bundle on to the CONFIG_DEVICE step through updateConfigState.
 */
package com.galdarix.uhome.waterheater.module.device.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.device.http.ConfigGuideHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.http.ConfigGuideHttpResult;
import com.galdarix.uhome.waterheater.module.device.model.CofigGuideInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * 配置初始界面展示，与加载型号guide
 */
public class ConfigInitView extends ConfigBaseView {
	private static final String TAG = "ConfigInitView";
	
	private Button mPreviousBtn = null;// 上一步
	private Button mNextBtn = null;//下一步（对应mTwoBtnLayout）
	private Button mConfirmBtn = null;// 下一步（mConfirmBtn对应mInitGuideLayout）
	private TextView mWifiLightGuideTV = null;// wifi灯引导
	private TextView mConfigGuideTV = null;// 配置模式说明TextView
	private ImageView mConfigGuideIV = null;// 配置模式说明ImageView
	private LinearLayout mInitControlLayout = null;// 对应mTwoBtnLayout与mWifiLightGuideTV
	private LinearLayout mInitGuideLayout = null;// 对应mConfigGuideTV与mConfigGuideIV
	/**
	 * Static, so the value is shared by all instances; it is true while the guide panel is visible
	 * and false after switching back.
	 */
	public static boolean isHelp=false;
	private LinearLayout mTwoBtnLayout = null;// 两个按钮的父布局
	/**
	 * The model that mCofigGuideInfo was loaded for; loadConfigGuide compares it with the bundle's
	 * model to decide whether to fetch again.
	 */
	private String mDeviceModel = null;
	private CofigGuideInfo mCofigGuideInfo = null;
	
	/**
     * 点击监听
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The big button on the guide panel and the "other models" link both switch panels
            // instead of advancing the step.
            switch (v.getId()) {
                case R.id.leftBtn:// 上一步
                	MobclickAgent.onEvent(getContext() , "InitPage_prev");
                    previousStep();
                    break;
                case R.id.rightBtn:// 下一步
                	MobclickAgent.onEvent(getContext() , "InitPage_next");
                    nextStep();
                    break;
                case R.id.bigBtn:// 下一步
                case R.id.wifiLightGuideTV:// 其它型号
                    toggleControlOrGuide();
                    break;
                default:
                    break;
            }
        }

    };
    
    /**
     * 构造函数
     * 
     */
    public ConfigInitView(Context context) {
        super(context);
    }

    /**
     * 构造函数
     * 
     */
    public ConfigInitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * 初始化view
     * 
     */
    private void initView() {
        mPreviousBtn = (Button)findViewById(R.id.leftBtn);
        mNextBtn = (Button)findViewById(R.id.rightBtn);
        mConfirmBtn = (Button)findViewById(R.id.bigBtn);
        mTwoBtnLayout = (LinearLayout)findViewById(R.id.twoBtnLayout);
        
        mWifiLightGuideTV = (TextView)findViewById(R.id.wifiLightGuideTV);
        // Underlined so the text reads as a link.
        mWifiLightGuideTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mConfigGuideTV = (TextView)findViewById(R.id.configGuideTV);
        mConfigGuideIV = (ImageView)findViewById(R.id.configGuideIV);
        
        mPreviousBtn.setOnClickListener(mOnClickListener);
        mNextBtn.setOnClickListener(mOnClickListener);
        mConfirmBtn.setOnClickListener(mOnClickListener);
        mWifiLightGuideTV.setOnClickListener(mOnClickListener);
        // The link starts hidden, so until something makes it visible only the big button can
        // switch panels.
        mWifiLightGuideTV.setVisibility(View.GONE);
        
        mInitControlLayout = (LinearLayout)findViewById(R.id.initControlLayout);
        mInitGuideLayout = (LinearLayout)findViewById(R.id.initGuideLayout);
        // Without a movement method, long text in this TextView would be cut off rather than
        // scrolled.
        TextView mTextView =(TextView)findViewById(R.id.scrollText);
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        
    }
    
    /**
     * 操作与引导切换界面
     */
    private void toggleControlOrGuide() {
        // The control panel's visibility is the only state consulted: if it is visible the guide
        // is shown, otherwise the controls come back.
        if (mInitControlLayout.getVisibility() == View.VISIBLE) {
        	isHelp=true;
            mInitGuideLayout.setVisibility(View.VISIBLE);
            mConfirmBtn.setVisibility(View.VISIBLE);
            mInitControlLayout.setVisibility(View.GONE);
            mTwoBtnLayout.setVisibility(View.GONE);
        } else {
        	isHelp=false;
            mInitGuideLayout.setVisibility(View.GONE);
            mConfirmBtn.setVisibility(View.GONE);
            mInitControlLayout.setVisibility(View.VISIBLE);
            mTwoBtnLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 重新加载型号配置说明,如与上一次型号不一致则需重新加载设置
     */
    private void loadConfigGuide() {
    	String deviceModel = getBundle().getString("device_model");
    	// A reload happens on the first call, when the model changed, or when no guide was loaded
    	// yet. Otherwise the already loaded guide of the same model is reused.
    	if (null == mDeviceModel || !mDeviceModel.equals(deviceModel) || null == mCofigGuideInfo) {
    		// The old guide is cleared before fetching so that a failed fetch leaves null, and the
    		// next call fetches again instead of showing another model's text.
    		mDeviceModel = deviceModel;
    		mCofigGuideInfo = null;
    		// 加载配置说明
    		loadDeviceModel();
    	} else {
    		// 设置配置说明
    		setConfigGuide();
    	}
    }
    /**
     * 给控件赋值
     */
    private void setConfigGuide() {
        // While no guide is held, the TextView keeps whatever text it already had.
        if (null != mCofigGuideInfo) {
            mConfigGuideTV.setText(mCofigGuideInfo.getText());
        }
    }
    /**
     * 加载型号下的配置guide
     */
    private void loadDeviceModel() {
        showProgressDialog(R.string.device_config_init_loading);
        // The first argument and the version are fixed, so only the model differs between
        // requests.
        String versionMD5 = "1";
        ConfigGuideHttpExecuter executer = new ConfigGuideHttpExecuter(
                "MB-ELECBOILER1-0000", mDeviceModel, versionMD5);
        executer.execute(new OnHttpExcuteEndListener() {
            
            @Override
            public void onHttpErr(int err) {
                // Errors are only logged; the guide stays null, so the next loadConfigGuide call
                // tries again.
                Log.i(TAG, "=======onHttpErr=======" + err + "================");
                dismissProgressDialog();
            }
            
            @Override
            public void onExcuteSuccess(BaseHttpResult result) {
                Log.i(TAG, "=======onExcuteSuccess=======" + result + "================");
                // This cast assumes the executor always delivers a ConfigGuideHttpResult on
                // success.
                ConfigGuideHttpResult myresult = (ConfigGuideHttpResult)result;
                mCofigGuideInfo = myresult.getCofigGuideInfo();
                //设置配置说明guide文字
                setConfigGuide();
                dismissProgressDialog();
            }
            
            @Override
            public void onExcuteFailed(int err, String errInfo) {
                Log.i(TAG, "=======onExcuteFailed=======" + err + "================");
                dismissProgressDialog();
            }
            
        });
    }
    /**
     * 上一步
     */
    private void previousStep() {
        // Goes back to model selection with no bundle.
        updateConfigState(ConfigStatus.CONFIG_MODEL, null);
    }
    /**
     * 下一步
     */
    private void nextStep() {
        // The current bundle, including "device_model", is passed on unchanged to the device
        // configuration step.
        Bundle bundle = getBundle();
        updateConfigState(ConfigStatus.CONFIG_DEVICE, bundle);
    }
    
}
