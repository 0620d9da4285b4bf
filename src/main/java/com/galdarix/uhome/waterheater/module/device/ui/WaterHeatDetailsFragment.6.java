package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.module.device.model.DeviceBaseInfo;
import com.galdarix.uhome.waterheater.module.device.model.DeviceState;
import com.galdarix.uhome.waterheater.module.device.model.ParamSequence;
import com.galdarix.uhome.waterheater.module.device.model.Parameter;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;
import com.galdarix.uhome.waterheater.sdk.device.Device;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment {
	private Map<String, DeviceState> mGetDeviceMap;
	private WaterHeaterDevice mWaterHeaterDevice;
	private RelativeLayout mMainDetailsPage;// 主页面
	private RelativeLayout mShutDownPage;// 关机页面
	private RelativeLayout mWaitDevice;// 设备进入中

	private ImageView mUpArrow;
	private ImageView mTempValueTen;
	private ImageView mTempValuebit;
	private ImageView mShutDownTempTen;
	private ImageView mShutDownTempBit;

	private TextView mRightTextBtn;
	private PopupWindow popupWindow;
	private Dialog mPowerDialog;
	// 剩余热水量 加热状态
	private TextView mRemainWaterTxt;// 剩余热水量/滤芯寿命
	private TextView mHeatNeedTime;
	private TextView mHeatingname;
	private ProgressBar mHeatingProgressBar;
	private ProgressBar mWaterValueProgressBar;
	private ProgressBar mShutdownProgressBar;
	private TextView mShutdownRestWater;

	private RelativeLayout mShutdownControl;
	private RelativeLayout mShutdownSpeech;
	private RadioButton mYugang,mLinyu,mLife,mFast,mComfort,mSingleMode,mFamilyMode,mDCompatibilization;
	private RadioButton mOnePersonWash,mTwoPersonWash,mThreePersonWash;
	private RadioGroup mSpeedGroup,mWaterHeatingRadioGroup;
	private RadioButton mVariableSpeedLow,mVariableSpeedMiddle,mVariableSpeedHigh;

	private SwitchButton mSmartPowerOnOff;

	private long orderTime=0;
	private void showKeepWarning() {
		// The warning icon is shown when either the anode or the inner environment status equals
		// 306001. When both differ, the drawable is cleared.
		if (!"306001".equals(mWaterHeaterDevice.getAnodeMaintenance()) && !"306001".equals(mWaterHeaterDevice.getInnerEnvironmentMaintenance())) {
			mRightTextBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			mRightTextBtn.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.iv_keep_warning),null, null, null);
		}
	}

	/**
	 * Routes one user action to the device command chosen by key. Unknown keys send nothing, but
	 * orderTime is still stamped with the time of the attempt.
	 */
	private void sendSingleOrder(String key, String type, boolean isChecked) {
		if ("more".equals(key)) {
			sendMoreOrder(type, isChecked);
		} else if ("温度调节".equals(key)) {
			// type must be a decimal integer string here, or parseInt throws.
			mWaterHeaterDevice.adjustWaterTemp(Integer.parseInt(type));
		} else if ("情景模式".equals(key)) {
			mWaterHeaterDevice.setSceneMode(type);
		} else if ("分人洗模式".equals(key) || "变速模式".equals(key)) {
			mWaterHeaterDevice.setWashMode(type);
		} else if ("变容模式".equals(key)) {
			mWaterHeaterDevice.setWaterVolume(type);
		} else if ("开关机".equals(key)) {
			if(isChecked){
				// For intelligent plug devices, the order is refreshed from the server before
				// switching on. isChecked matters only for power and the bathing reservation keys.
				if(mWaterHeaterDevice.isCurrIntelligentPlugDevice()){
					updateOrderFromServer();
				}
				mWaterHeaterDevice.switchOn();
			}else{
				mWaterHeaterDevice.switchOff();
			}
		} else if ("预约洗浴".equals(key)) {//预约洗浴打开关闭
			checkSendCmdModel(isChecked);
		}
		orderTime =System.currentTimeMillis();
	}
	/**
	 * Plug devices reflect power through the switch widget instead of swapping pages. setChecked
	 * may fire that switch's own listener.
	 */
	private void gotoPowerOnPage() {
		if (mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {
			mSmartPowerOnOff.setChecked(true);
		} else {
			mShutDownPage.setVisibility(View.GONE);
			mMainDetailsPage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Besides switching the view, any open power dialog and popup are closed, so no control stays
	 * reachable while powered off.
	 */
	private void gotoPowerOffPage() {
		if (mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {
			mSmartPowerOnOff.setChecked(false);
		} else {
			mShutdownControl.setVisibility(View.VISIBLE);
			mShutdownSpeech.setVisibility(View.GONE);
			mShutDownPage.setVisibility(View.VISIBLE);
			mMainDetailsPage.setVisibility(View.GONE);
			// The temperature digits are refreshed because the shutdown page shows its own copy of
			// them.
			showCurrentTemp();
		}
		if (mPowerDialog != null) {
			if (mPowerDialog.isShowing()) {
				mPowerDialog.dismiss();
			}
		}
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Clearing the group leaves no heating mode selected. The null check lets this run before the
	 * group is bound.
	 */
	private void setHeatingModeNoClick(){
		if(null!=mWaterHeatingRadioGroup){
			Log.d("WaterHeatDet","setHeatingModeNoClick");
			mWaterHeatingRadioGroup.clearCheck();
		}
	}
	/**
	 * Each listener swaps the button's left drawable between pressed and normal art on every
	 * checked change. These must be set before the initial state is applied, or the first icons
	 * will not match. The speed buttons get listeners that do nothing.
	 */
	private void updateRadioButtonCheckedImages(){
		mYugang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mYugang.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.scene_bathtub_press),null, null, null);
						} else {
							mYugang.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.scene_bathtub),null, null, null);
						}
					}
				});
		mLinyu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mLinyu.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_shower_press),null, null, null);
						} else {
							mLinyu.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_shower),null, null, null);
						}
					}
				});
		mLife.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mLife.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_hot_water_press),null, null, null);
						} else {
							mLife.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_hot_water_white),null, null, null);
						}
					}
				});
		mFast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mFast.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.scene_fast_press),null, null, null);
						} else {
							mFast.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.scene_fast),null, null, null);
						}
					}
				});
		mComfort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mComfort.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_shower_press),null, null, null);
						} else {
							mComfort.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_comfortable_ash),null, null, null);
						}
					}
				});
		mSingleMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mSingleMode.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.single_wash_press),null, null, null);
						} else {
							mSingleMode.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.single_wash),null, null, null);
						}
					}
				});
		mFamilyMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mFamilyMode.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.family_wash_press),null, null, null);
						} else {
							mFamilyMode.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.family_wash),null, null, null);
						}
					}
				});
		mDCompatibilization.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mDCompatibilization.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_d_press),null, null, null);
						} else {
							mDCompatibilization.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_d_ash),null, null, null);
						}
					}
				});
		mOnePersonWash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mOnePersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_selected_one),null, null, null);
						} else {
							mOnePersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_not_selected_one),null, null, null);
						}
					}
				});
		mTwoPersonWash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mTwoPersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_selected_two),null, null, null);
						} else {
							mTwoPersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_not_selected_two),null, null, null);
						}
					}
				});
		mThreePersonWash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mThreePersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_selected_three),null, null, null);
						} else {
							mThreePersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_not_selected_three),null, null, null);
						}
					}
				});

		mSpeedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d("WaterHeatDet","id = "+checkedId);

			}
		});

		mVariableSpeedLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					}
				});
		mVariableSpeedMiddle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					}
				});
		mVariableSpeedHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					}
				});

	}
	/**
	 * 加热时间
	 */
	private void showHeatingState() {
		if (mGetDeviceMap.containsKey("剩余加热时间")) {
			String remainTime =mWaterHeaterDevice. getRemainHeatingTime();
			// This inner check repeats the outer one with the same key, so the GONE branch is not
			// reached while the map is unchanged.
			if (!mGetDeviceMap.containsKey("剩余加热时间")) {
				mHeatNeedTime.setVisibility(View.GONE);
			} else {
				mHeatNeedTime.setVisibility(View.VISIBLE);
				// A missing remaining time is shown as 0 minutes instead of the text null.
				if(null ==remainTime){
					mHeatNeedTime.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_heating_ramain) 
							+0
							+ WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_heating_ramain_min));
				}else{
					mHeatNeedTime.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_heating_ramain) 
							+ remainTime
							+ WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_heating_ramain_min));
				}
				
			}
		}

		// 加热状态
		if (mGetDeviceMap.containsKey("加热状态")) {
			// 306000 means keeping warm and hides the heating progress. Any other non-null value
			// shows heating. A null value leaves the previous text and visibility untouched.
			String keepWarmOrHeating = mWaterHeaterDevice.getKeepWarmOrHeating();// 保温中306000
			if (keepWarmOrHeating != null) {
				if ("306000".equals(keepWarmOrHeating)) {
					mHeatingname.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_insulating));
					mHeatingProgressBar.setVisibility(View.GONE);
				} else {
					mHeatingProgressBar.setVisibility(View.VISIBLE);
					mHeatingname.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_heating));
				}
			}
		}
		//在关机有显示
		// 剩余热水量
		if (mGetDeviceMap.containsKey("剩余热水量")) {
			// The main bar and the shutdown-page bar are always updated together, so both pages
			// agree. The remaining hot water entry wins over the filter life entry when both
			// exist.
			Parameter param = mGetDeviceMap.get("剩余热水量").getParameter();
			if (null != param) {
				ParamSequence paramSequence = param.getParamSequence();
				int waterMax = paramSequence.getMax();
				mRemainWaterTxt.setText(R.string.remain_water_flow);
				mWaterValueProgressBar.setVisibility(View.VISIBLE);

				mUpArrow.setVisibility(View.VISIBLE);
				mRemainWaterTxt.setVisibility(View.VISIBLE);
				mShutdownRestWater.setText(R.string.remain_water_flow);
				mShutdownProgressBar.setVisibility(View.VISIBLE);

				mShutdownRestWater.setVisibility(View.VISIBLE);
				String remainWater = mWaterHeaterDevice.getRemainingHotWater();
				Log.i("WaterHeatDet", "REMAIN_WATER_VALUE remainWater : " + remainWater
						+ ",waterMax : " + waterMax);
				// The maximum comes from the parameter's sequence, so both bars share one scale. A
				// progress above that maximum is clamped by ProgressBar.
				mWaterValueProgressBar.setMax(waterMax);
				mShutdownProgressBar.setMax(waterMax);
				
				// A null reading shows an empty bar instead of failing. A non-null value must be a
				// plain integer, or parseInt throws.
				if(null ==remainWater){
					mWaterValueProgressBar.setProgress(0);
					mShutdownProgressBar.setProgress(0);
				}else{
					mWaterValueProgressBar.setProgress(Integer.parseInt(remainWater));
					mShutdownProgressBar.setProgress(Integer.parseInt(remainWater));
				}
				
			}
		} else if (mGetDeviceMap.containsKey("滤芯寿命")) {
			Parameter param = mGetDeviceMap.get("滤芯寿命").getParameter();
			if (null != param) {
				ParamSequence paramSequence = param.getParamSequence();
				int waterMax = paramSequence.getMax();
				mRemainWaterTxt.setText(R.string.filter_life);
				mWaterValueProgressBar.setVisibility(View.VISIBLE);
				mUpArrow.setVisibility(View.VISIBLE);
				mRemainWaterTxt.setVisibility(View.VISIBLE);

				mShutdownRestWater.setText(R.string.filter_life);
				mShutdownProgressBar.setVisibility(View.VISIBLE);

				mShutdownRestWater.setVisibility(View.VISIBLE);

				String remainWater = mWaterHeaterDevice.getRemainingHotWater();
				Log.i("WaterHeatDet", "FILTER_LIFE remainWater : " + remainWater
						+ ",waterMax : " + waterMax);
				mWaterValueProgressBar.setMax(waterMax);
				mShutdownProgressBar.setMax(waterMax);
				
				if(null ==remainWater){
					mWaterValueProgressBar.setProgress(0);
					mShutdownProgressBar.setProgress(0);
				}else{
					mWaterValueProgressBar.setProgress(Integer.parseInt(remainWater));
					mShutdownProgressBar.setProgress(Integer.parseInt(remainWater));
				}
				
				
			}
		} else {
			mWaterValueProgressBar.setVisibility(View.GONE);
			mUpArrow.setVisibility(View.GONE);
			mRemainWaterTxt.setVisibility(View.INVISIBLE);

			mShutdownProgressBar.setVisibility(View.GONE);
			mShutdownRestWater.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示明当前温度
	 */
	private void showCurrentTemp() {
		// The null check on the map lets this run before device data arrives. When the map is
		// null, nothing is drawn.
		if (null != mGetDeviceMap
				&& mGetDeviceMap.containsKey("当前温度")) {
			String temp = getCurrentTemp();
			if(null==temp){
				// A null temperature is treated as the device still connecting: the waiting
				// overlay is shown and the right button is disabled until a reading arrives.
				Log.d("WaterHeatDet","show wait 5");
				mWaitDevice.setVisibility(View.VISIBLE);
				mRightTextBtn.setEnabled(false);//进入等待中状态下 不可点击
				temp = "40";
			}else{
				mWaitDevice.setVisibility(View.GONE);
				mRightTextBtn.setEnabled(true);
			}
			// When the reading is null, temp has just been set to "40" as a placeholder, so the
			// digits drawn behind the waiting overlay are 4 and 0. A non-numeric reading throws
			// NumberFormatException here, since Integer.valueOf is not guarded.
			int number = Integer.valueOf(temp);
			String tempPic = null;
			if (number >= 10) {
				mTempValuebit.setVisibility(View.VISIBLE);
				mShutDownTempBit.setVisibility(View.VISIBLE);
				// The reading is split into two digit images named by the main_current_temp string
				// plus one digit. For 47, the tens image uses suffix 4 and the units image uses
				// suffix 7. A value of 100 or more gives a tens part of 10, and that name must
				// exist as a drawable or getIdentifier returns 0.
				int valueTen = number / 10;
				int valueBit = number % 10;
				tempPic = WaterHeaterApplication.getAppContext().getResources().getString(R.string.main_current_temp) + valueTen;
				String tempPic1 = WaterHeaterApplication.getAppContext().getResources().getString(R.string.main_current_temp)+ valueBit;
				mTempValuebit.setImageResource(WaterHeaterApplication.getAppContext().getResources().getIdentifier(tempPic1, "drawable",WaterHeaterApplication.getAppContext().getPackageName()));
				mShutDownTempBit.setImageResource(WaterHeaterApplication.getAppContext().getResources().getIdentifier(tempPic1, "drawable",WaterHeaterApplication.getAppContext().getPackageName()));
				
			} else {
				// Below 10 only one digit is drawn, so the units views are hidden. A negative
				// reading still takes this branch and builds a name containing a minus sign.
				mTempValuebit.setVisibility(View.GONE);
				mShutDownTempBit.setVisibility(View.GONE);
				tempPic = WaterHeaterApplication.getAppContext().getResources().getString(R.string.main_current_temp) + number;
				
			}
			mTempValueTen.setImageResource(WaterHeaterApplication.getAppContext().getResources().getIdentifier(tempPic, "drawable",WaterHeaterApplication.getAppContext().getPackageName()));
			mShutDownTempTen.setImageResource(WaterHeaterApplication.getAppContext().getResources().getIdentifier(tempPic, "drawable",WaterHeaterApplication.getAppContext().getPackageName()));
			
		}
	}
	/**
	 * 获取主页面的温度
	 * @return
	 */
	private String getCurrentTemp(){
		// Returns null when no device is bound; showCurrentTemp treats that as waiting.
		if(mWaterHeaterDevice ==null){
			return null;
		}
		String temp = null;
		DeviceBaseInfo baseInfo = mWaterHeaterDevice.getDeviceInfo();
		if(baseInfo!=null && baseInfo.getTypeId().equals("111c120024000810060600418002160000000000000000000000000000000000")){
			
		}
		
		// 型号含326D时取炉顶温度
		if(baseInfo!=null && baseInfo.getModel().contains("326D")){
			temp = mWaterHeaterDevice.getFurnaceTopTemperature();
		}else{
			//其它
			temp =mWaterHeaterDevice.getCurrentTemperature();
		}
		return temp;
		
	}
	
	/**
	 * 获取开关机状态
	 * @return
	 */
	private String getCurrentPower(){
		// Returns the raw power switch value, or null when there is no device, no current device
		// info, or the read throws.
		if(mWaterHeaterDevice ==null ){
			return null;
		}
		String value = null;
		Device device =mWaterHeaterDevice.getCurrentDeviceInfo();
		if(device!=null){
			try {
				value = device.getPowerSwitch();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

}
