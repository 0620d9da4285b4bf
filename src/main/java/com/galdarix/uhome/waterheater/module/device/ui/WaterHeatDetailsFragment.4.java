package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.OrderInfo;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.ui.view.TemperatureSeekBar;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;
import com.galdarix.uhome.waterheater.sdk.device.Device;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lint's ValidFragment check is suppressed for this class, so the fragment must still be
 * recreatable by the framework through a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment {

    private WaterHeaterDeviceManager mWaterHeaterDeviceManager;
    private WaterHeaterDevice mWaterHeaterDevice;
    private Map<String, Function> mFunctionsMap;

    /*
     * 主界面View布局
     */
    private View mTitleBar,titleLineBottom,homeLayoutYuyinView,pageOrderView,shutdownYuyinView;
    private TextView yuyinTextviewContent,yuyinTextviewContentSD;
    private ImageView yuyinRecorder,yuyinRecorderSD;
    private ImageView yuyinRecorderOutside,yuyinRecorderOutsideSD;

    private LinearLayout yuyinLayoutRecognizing,yuyinLayoutRecognizingSD;//yuyinRecorder长按出现的语音的布局

    private Button yuyinCancel,yuyinCancelSD;//俩个取消
    private TextView mTitle, mRightTextBtn;
    private ImageView mLeftIconBtn, mFireWallImageView, mWeather, mEco, mHealth, mHotWater,
            mInsulation, mNight, mShutDown, mUpShift, mVoiceControl;
    private TextView mLeftTextBtn, mCityName, mWeatherTempValue, mTempName, mRemainWaterTxt,
            mHeatNeedTime, mHeatingname, mInWaterName, mInWaterValue;
    private RadioButton mHalfWater, mFullWater, mFastHotWater, mCompatibilizationWater, mOnePersonWash,
            mTwoPersonWash, mThreePersonWash, mVariableSpeedLow, mVariableSpeedMiddle, mVariableSpeedHigh,
            mComfort, mFast, mLife, mLinyu, mYugang, mSingleMode, mFamilyMode, mDCompatibilization;
    private ImageView mShutdownSwitch, mShutdownVoice;
    private ImageView mTempIncrease, mTempDecrease;
    private ImageView mWisdomElectricity, mStrengHotWater, mIntelligentDetection,
                        mBacteriostatic, mAnUltraSpeedHot, mCleanCare, mGatherSpeedHot,
                        mDynamicCapacityIncrease, mCloud;
    private ImageView mTempValueTen, mTempValuebit, mShutDownTempTen, mShutDownTempBit, mUpArrow;
    private TextView mShutdownDeviceName, mShutdownRestWater,mShutDownCurrentTempText;
    private TextView mAlarmLayoutTv;
    private Button mGuideButtonCancle;
    private ProgressBar mHeatingProgressBar, mShutdownProgressBar, mWaterValueProgressBar;
    private ProgressBar mAdjustTemp;
    private LinearLayout mWaterTempLine, mLinearOnoff,mHeatState, mWashTypes;
    private RadioGroup mWaterHeatingRadioGroup, mSpeedGroup;
    private SwitchButton mOnoffSwitch,mSmartPowerOnOff;
    /**
     * This is static, so the typeface is shared by every instance. It is only replaced when init
     * runs while attached to an activity.
     */
    public static Typeface numberTypeface;
    private View mOrderOnoffView;
    private RelativeLayout mShutDownPage, mShutdownControl,mMainDetailsPage,mAlarmLayout;
    private ListView mOrderList;
    private ImageView mPowerOnOff;
    private RelativeLayout mWaitDevice;
    private TemperatureSeekBar mTemperatureSeekBar;
    private View mWeatherState,mSmartPowerLayout;
    private View mPageDetailView, mPageIntelligentPlugView;
    private RelativeLayout mGuide,mShutdownSpeech;
    private TextView mConnectStateText,mSmartPowerText;
    private static final int CMD_REFRESH_UI = 1000002;
    private static final int CMD_SYNC_TIME = 1000006;
    private boolean isReceiverRegisted = false;
    
    private ArrayList<OrderInfo> mOrderWashList;
    private ArrayList<ListViewItem> mListviewItems;

    /**
     * Finds and wires every view from the inflated layout v, binds to the current device, and
     * registers for its state, order and alarm callbacks. Views are looked up before listeners and
     * state refreshes touch them.
     */
    private void init(View v) {
        
        /*
         * UI组件实例化
         */
        if (getActivity() != null) {
            // Without an activity this stays at whatever an earlier instance loaded, or null, and
            // the number fields below then get that typeface.
            numberTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AndroidClock.ttf");
        }
        // The list is reused across repeated init calls, so old orders are cleared rather than
        // kept alongside the new defaults.
        if(mOrderWashList != null){
        	mOrderWashList.clear();
        }else{
        	mOrderWashList = new ArrayList<OrderInfo>();
        }
        // The manager must be set before isShowSmart runs on the next lines. isShowSmart returns
        // false while the manager is still null.
        mWaterHeaterDeviceManager = WaterHeaterDeviceManager.getInstance();
        mWaterHeaterDevice = mWaterHeaterDeviceManager.getCurrentDevice();
        // Default orders are added for the one supported model, or when the current device reports
        // itself as an intelligent plug. Because of the null check, a missing device alone never
        // adds them.
        if (isShowSmart() || mWaterHeaterDevice != null && mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {
            setDefaultOrder();
        }

        mTitleBar = v.findViewById(R.id.title_line_top);
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
        mRightTextBtn = (TextView) mTitleBar.findViewById(R.id.rightTextBtn);
        mLeftIconBtn = (ImageView) mTitleBar.findViewById(R.id.leftIconBtn);
        mLeftTextBtn = (TextView) mTitleBar.findViewById(R.id.leftTextBtn);
        mLeftIconBtn.setImageResource(R.drawable.ic_menu);
        mTitle.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.device_name));
        showTitleBar();

        mPageDetailView = v.findViewById(R.id.page_detail);
        mPageIntelligentPlugView = v.findViewById(R.id.page_intelligent_plug);

        mAlarmLayout = (RelativeLayout) v.findViewById(R.id.alarm_message);
        mAlarmLayoutTv = (TextView) v.findViewById(R.id.alarm_message_text);
        mEco = (ImageView) v.findViewById(R.id.iv_eco);
        mHealth = (ImageView) v.findViewById(R.id.iv_health);
        mHotWater = (ImageView) v.findViewById(R.id.iv_hot_water);
        mHotWater.setVisibility(View.INVISIBLE);
        mInsulation = (ImageView) v.findViewById(R.id.iv_insulation);
        mWisdomElectricity = (ImageView) v.findViewById(R.id.iv_wisdomElectricity);
        mNight = (ImageView) v.findViewById(R.id.iv_night);
        mShutDown = (ImageView) v.findViewById(R.id.iv_shutdown);
        mUpShift = (ImageView) v.findViewById(R.id.iv_upshift);

        mStrengHotWater = (ImageView) v.findViewById(R.id.iv_streng_hot_water);
        mIntelligentDetection = (ImageView) v.findViewById(R.id.iv_intelligent_detection);
        mBacteriostatic = (ImageView) v.findViewById(R.id.iv_bacteriostatic);
        mAnUltraSpeedHot = (ImageView) v.findViewById(R.id.iv_an_ultra_speed_hot);
        mCleanCare = (ImageView) v.findViewById(R.id.iv_clean_care);
        mGatherSpeedHot = (ImageView) v.findViewById(R.id.iv_gather_speed_hot);
        mDynamicCapacityIncrease = (ImageView) v.findViewById(R.id.iv_dynamic_capacity_increase);

        mFireWallImageView = (ImageView) v.findViewById(R.id.iv_fire_wall);

        mWeather = (ImageView) v.findViewById(R.id.iv_weather);
        mWeatherState = v.findViewById(R.id.weather_state);
        mCityName = (TextView) mWeatherState.findViewById(R.id.tv_name);
        mWeatherTempValue = (TextView) mWeatherState.findViewById(R.id.tv_value);
        mWeatherTempValue.setTypeface(numberTypeface);
        View inWaterTemp = v.findViewById(R.id.in_water_temp);
        mInWaterName = (TextView) inWaterTemp.findViewById(R.id.tv_name);
        mInWaterValue = (TextView) inWaterTemp.findViewById(R.id.tv_value);
        mInWaterValue.setTypeface(numberTypeface);

        mTempName = (TextView) v.findViewById(R.id.tv_temp_name);
        mTempValueTen = (ImageView) v.findViewById(R.id.iv_temp_value_ten);
        mTempValuebit = (ImageView) v.findViewById(R.id.iv_temp_value_bit);
        mShutDownTempTen = (ImageView) v.findViewById(R.id.iv_shutdown_temp_value_ten);
        mShutDownTempBit = (ImageView) v.findViewById(R.id.iv_shutdown_temp_value_bit);
        mHeatState = (LinearLayout) v.findViewById(R.id.heat_state);
        mRemainWaterTxt = (TextView) v.findViewById(R.id.tv_remain_water);
        mHeatNeedTime = (TextView) v.findViewById(R.id.tv_heat_need_time);
        mHeatingname = (TextView) v.findViewById(R.id.tv_heating_name);
        mHeatingProgressBar = (ProgressBar) v.findViewById(R.id.pb_heating);
        mWaterValueProgressBar = (ProgressBar) v.findViewById(R.id.pb_water_value_progress);
        mUpArrow = (ImageView) v.findViewById(R.id.iv_water_value_arrow);

        mWaterTempLine = (LinearLayout) v.findViewById(R.id.water_temp_adjust);
        mWashTypes = (LinearLayout) v.findViewById(R.id.wash_types);
        // This shares its id with mTemperatureSeekBar below, so both fields point at the same
        // view. That view must be a ProgressBar subclass for both casts to succeed.
        mAdjustTemp = (ProgressBar) v.findViewById(R.id.iv_water_temp_line);

        mTempIncrease = (ImageView) v.findViewById(R.id.iv_water_temp_increase);
        mTempDecrease = (ImageView) v.findViewById(R.id.iv_water_temp_decrease);

        View bathWater = v.findViewById(R.id.bath_type_water);
        // The bath_type_water view must itself be a RadioGroup in the layout, or this cast throws.
        mWaterHeatingRadioGroup = (RadioGroup)bathWater;
        mHalfWater = (RadioButton) bathWater.findViewById(R.id.rbt_half);
        mFullWater = (RadioButton) bathWater.findViewById(R.id.rbt_full);
        mFastHotWater = (RadioButton) bathWater.findViewById(R.id.rbt_fast_hot);
        mCompatibilizationWater = (RadioButton) bathWater.findViewById(R.id.compatibilization);

        View bathPeople = v.findViewById(R.id.bath_type_people);
        mOnePersonWash = (RadioButton) bathPeople.findViewById(R.id.rbt_one_wash);
        mTwoPersonWash = (RadioButton) bathPeople.findViewById(R.id.rbt_two_wash);
        mThreePersonWash = (RadioButton) bathPeople.findViewById(R.id.rbt_three_wash);

        View bathSpeed = v.findViewById(R.id.bath_type_speed);
        // As above, bath_type_speed must itself be a RadioGroup.
        mSpeedGroup = (RadioGroup)bathSpeed;
        mVariableSpeedLow = (RadioButton) bathSpeed.findViewById(R.id.rbt_speed_low);
        mVariableSpeedMiddle = (RadioButton) bathSpeed.findViewById(R.id.rbt_speed_middle);
        mVariableSpeedHigh = (RadioButton) bathSpeed.findViewById(R.id.rbt_speed_high);

        View bathScene = v.findViewById(R.id.bath_type_scene);
        mComfort = (RadioButton) bathScene.findViewById(R.id.rbt_comfort);
        mFast = (RadioButton) bathScene.findViewById(R.id.rbt_fast);
        mLife = (RadioButton) bathScene.findViewById(R.id.rbt_life);
        mLinyu = (RadioButton) bathScene.findViewById(R.id.rbt_linyu);
        mYugang = (RadioButton) bathScene.findViewById(R.id.rbt_yugang);
        mSingleMode = (RadioButton) bathScene.findViewById(R.id.rbt_single_mode);
        mFamilyMode = (RadioButton) bathScene.findViewById(R.id.rbt_family_mode);
        mDCompatibilization = (RadioButton) bathScene.findViewById(R.id.rbt_d_compatibilization);
        mOrderOnoffView = v.findViewById(R.id.order_onoff_switch);
        mLinearOnoff = (LinearLayout) v.findViewById(R.id.ib_onoff);
        mOnoffSwitch = (SwitchButton) mOrderOnoffView.findViewById(R.id.onoff_switch);
        mMainDetailsPage = (RelativeLayout) v.findViewById(R.id.main_page);
        mShutDownPage = (RelativeLayout) v.findViewById(R.id.main_shutdown_page);
        mShutdownDeviceName = (TextView) mShutDownPage.findViewById(R.id.shutdown_title_device_name);
        mShutdownSwitch = (ImageView) mShutDownPage.findViewById(R.id.shutdown_button_switch);
        mShutdownVoice = (ImageView) mShutDownPage.findViewById(R.id.shutdown_button_voice);
        mShutdownRestWater = (TextView) mShutDownPage.findViewById(R.id.shutdown_rest_water);
        mShutDownCurrentTempText = (TextView) mShutDownPage.findViewById(R.id.shutdown_current_temp);
        mShutdownProgressBar = (ProgressBar) mShutDownPage.findViewById(R.id.shutdown_progressbar);
        
        pageOrderView = v.findViewById(R.id.page_order);
        titleLineBottom = v.findViewById(R.id.title_line_bottom);
        mSmartPowerLayout = pageOrderView.findViewById(R.id.power_onoff_switch);
        mSmartPowerText = (TextView) mSmartPowerLayout.findViewById(R.id.power_bash_text);
        mSmartPowerOnOff = (SwitchButton) mSmartPowerLayout.findViewById(R.id.power_onoff_switch_button);
        // Switching the page before sending the order keeps the UI in step with the user's choice,
        // even if the order's result arrives later.
        mSmartPowerOnOff.setOnViewClickListener(new SwitchButton.OnViewClickListener() {
			
			@Override
			public void click(boolean isOpen) {
				if(isOpen){
					gotoPowerOnPage();
					sendSingleOrder("开关机",null, true);
				}else{
					gotoPowerOffPage();
					sendSingleOrder("开关机", null, false);
				}
			}
		});
        
        
        //增加语音识别
        homeLayoutYuyinView=v.findViewById(R.id.home_layout_yuyin);
        shutdownYuyinView=v.findViewById(R.id.shutdown_layout_yuyin);
        yuyinRecorderOutside=(ImageView)homeLayoutYuyinView.findViewById(R.id.yuyin_recorder_outside);
		yuyinRecorder=(ImageView)homeLayoutYuyinView.findViewById(R.id.yuyin_recorder);
		yuyinLayoutRecognizing=(LinearLayout)homeLayoutYuyinView.findViewById(R.id.yuyin_layout_recognizing);
		yuyinTextviewContent=(TextView)homeLayoutYuyinView.findViewById(R.id.yuyin_textview_content);
		yuyinCancel=(Button)homeLayoutYuyinView.findViewById(R.id.yuyin_cancel);
		//关机页面上的语音
		yuyinRecorderOutsideSD=(ImageView)shutdownYuyinView.findViewById(R.id.yuyin_recorder_outside);
		yuyinRecorderSD=(ImageView)shutdownYuyinView.findViewById(R.id.yuyin_recorder);
		yuyinLayoutRecognizingSD=(LinearLayout)shutdownYuyinView.findViewById(R.id.yuyin_layout_recognizing);
		yuyinTextviewContentSD=(TextView)shutdownYuyinView.findViewById(R.id.yuyin_textview_content);
		yuyinCancelSD=(Button)shutdownYuyinView.findViewById(R.id.yuyin_cancel);
		
		mShutdownSpeech = (RelativeLayout) v.findViewById(R.id.shutdown_yuyin);
		mShutdownControl = (RelativeLayout) v.findViewById(R.id.shutdown_control);
		
		
        mOnoffSwitch.setOnViewClickListener(new SwitchButton.OnViewClickListener() {

            @Override
            public void click(boolean isOpen) {
                // Guards against a click arriving before a device is bound. In that case the
                // switch toggles visually but no order is sent.
                if (mWaterHeaterDevice != null && mOnoffSwitch != null) {
                    if (isOpen) {
                        sendSingleOrder("预约洗浴", null, true);
                    } else {
                        sendSingleOrder("预约洗浴", null, false);
                    }
                }
            }
        });

        mOrderList = (ListView) v.findViewById(R.id.order_item_list);
        mPowerOnOff = (ImageView) v.findViewById(R.id.iv_power);
        mCloud =(ImageView)v.findViewById(R.id.iv_cloud);//增加云的标识
        mVoiceControl = (ImageView) v.findViewById(R.id.iv_voice);
        mTemperatureSeekBar = (TemperatureSeekBar) v.findViewById(R.id.iv_water_temp_line);

        // This replaces any listener set earlier on the shared manager, so only the most recently
        // initialised fragment receives device changes.
        mWaterHeaterDeviceManager.setIDeviceObjChangeListener(new WaterHeaterDeviceManager.IDeviceObjChangeListener() {
            @Override
            public void currentDeviceSyncTime(Device device) {
                // The sync request is queued 15 seconds later (15 * 1000 ms) rather than run at
                // once. The device object travels in msg.obj.
                Message msg = handler.obtainMessage(CMD_SYNC_TIME, device);
                handler.sendMessageDelayed(msg, 15 * 1000);
            }

            @Override
            public void currentDevice(WaterHeaterDevice device) {
                // The field is swapped before the refresh is posted, so the handler redraws from
                // the new device.
                mWaterHeaterDevice = device;
                handler.sendEmptyMessage(CMD_REFRESH_UI);
            }
        });

        mListviewItems = new ArrayList<ListViewItem>();

        mWaitDevice = (RelativeLayout) v.findViewById(R.id.wait_device);
        mConnectStateText = (TextView) v.findViewById(R.id.main_connecting);
        
        // 指导页面
        mGuide = (RelativeLayout) v.findViewById(R.id.guide);
        mGuideButtonCancle = (Button) mGuide.findViewById(R.id.buttonCancel);

        // The function map must be loaded before initAttachPop and the state setup below, which
        // read it. With no device, mFunctionsMap keeps its earlier value.
        if (mWaterHeaterDevice != null) {
            mWaterHeaterDevice.refreshDeviceState();
            mFunctionsMap = mWaterHeaterDevice.getFunctionMap();
            initAttachPop();
            showDeviceName();
        }

        setOnTouchEvent();
        setOnClickEvent();
        
        // The radio button images are set before initAllStates applies the device state.
        updateRadioButtonCheckedImages();
        initAllStates();
    
        // The guide overlay always starts hidden, whatever the layout declares.
        mGuide.setVisibility(View.GONE);

        if (mWaterHeaterDevice != null) {
            // A device in error state gets no state or order listeners and no alarm receiver. The
            // flag records this so teardown knows whether there is a receiver to unregister.
            if (mWaterHeaterDevice.isDeviceStatusErr) {
                isReceiverRegisted = false;
            } else {
                mWaterHeaterDevice.setDeviceStateChangeListener(miDeviceStateChangeListener);
                mWaterHeaterDevice.setOnExcuterOrderCompleteListener(mOnExcuteOrderCompletedListener);
                refreshDeviceAlarm();
                /*
                 * 监听告警信息的广播
                 */
                IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction("alarm_message");
                // This needs the fragment to be attached, since getActivity() is dereferenced here
                // without the null check used for the typeface.
                getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
                // This is set only after registration succeeds, so it exactly tracks whether
                // mBroadcastReceiver is registered.
                isReceiverRegisted = true;
            }
        }
        
    }
    
    /**
     *判断是否支持智能插座：机型判断
     */
    private boolean isShowSmart(){
    	boolean isShow = false;
    	if(mWaterHeaterDeviceManager == null || TextUtils.isEmpty(mWaterHeaterDeviceManager.getCurrentDeviceXmlUri())){
    		return isShow;
    	}
    	String urlUid = mWaterHeaterDeviceManager.getCurrentDeviceXmlUri();
    	// This is a case-sensitive equality test on the whole string, not a prefix match.
    	if(urlUid.equals("111c120024000810060700418003280000000000000000000000000000000000")){
    		isShow = true;
    	}
    	
    	return isShow;
    }
    
}
