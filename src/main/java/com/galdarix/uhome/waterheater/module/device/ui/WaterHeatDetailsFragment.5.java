package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.model.DeviceState;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.Parameter;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.ui.view.TemperatureSeekBar;
import com.galdarix.uhome.waterheater.module.functions.model.DynamicShow;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;
import com.galdarix.uhome.waterheater.utils.WaterheaterImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment{

	private View menuView;
	private View mPageDetailView;
	private View mPageIntelligentPlugView;

	private View pageOrderView;
	private View titleLineBottom;
	private View homeLayoutYuyinView;
	private RelativeLayout mAlarmLayout;
	private WaterHeaterDevice mWaterHeaterDevice;
	private RelativeLayout mWaitDevice;
	private ListView mWaterheaterListView;
	private LinearLayout mLinearOnoff;
	private View mOrderOnoffView;
	private ListView mOrderList;
	
	//标题栏布局
	private TextView mTitle;
	private TextView mLeftTextBtn;
	private ImageView mLeftIconBtn;
	private TextView mRightTextBtn;
	private TextView mConnectStateText;
	private ImageView mPowerOnOff;
	
	//布局 listview 
	private  RelativeLayout listviewBelow;
	private  RelativeLayout listviewTop;
	
	private boolean attchIsInit = false;
	
	
	
	//智能插座用的
	private SwitchButton mSmartPowerOnOff;
	private View mSmartPowerLayout;
	private WaterheaterListviewAdapter mWaterheaterListviewAdapter;

	private ArrayList<ListViewItem> mListviewItems;
	private Map<String,Function> mFunctionsMap;
	private Map<String,DeviceState> mGetDeviceMap;
	private PopupWindow popupWindow;
	private LayoutInflater mInflater;
	
	//预约洗浴功能的开关
	private SwitchButton mOnoffSwitch; 
	private RadioButton mFamilyMode;
	private RadioButton mComfort;
	private RadioButton mLife;
	private RadioButton mLinyu;
	private RadioButton mYugang;
	private RadioButton mSingleMode;
	private RadioButton mDCompatibilization;
	private RadioButton mOnePersonWash;
	private RadioButton mTwoPersonWash;
	private RadioButton mThreePersonWash;
	private RadioButton mVariableSpeedLow;
	private RadioButton mVariableSpeedMiddle;
	private RadioButton mVariableSpeedHigh;
	private RadioButton mFast;
	private RadioButton mHalfWater;
	private RadioButton mFullWater;
	private RadioButton mFastHotWater;
	private RadioButton mCompatibilizationWater;
	private ImageView mTempIncrease,mTempDecrease;
	private TemperatureSeekBar mTemperatureSeekBar;
	private LinearLayout mHeatState;
	private LinearLayout mWaterTempLine;
	private Button mGuideButtonCancle;
	private class ListViewItem{
		boolean listviewRadioButtonFlag;
		String listviewContent;
		boolean listviewAvailable;
	}

	private ImageView mCloud;
	private PopupWindow mCloudPopWindow;
	private ImageView mVoiceControl;

	
	private TextView mShutdownDeviceName;
	private ImageView mShutdownSwitch;
	private ImageView mShutdownVoice;

	/**
	 * 功能属性传递
	 */
	private void showAttachFunctions(){		
		String headChkTime = "OFF";
		DynamicShow.setFromtime(mWaterHeaterDevice.getLowEbbStartTime());
		DynamicShow.setTotime(mWaterHeaterDevice.getLowEbbStopTime());
		
		// Only the first parameter of the "动态夜电" function is read, so its ON/OFF switch must be
		// first in the list; an empty parameter list would throw here. When the function is
		// absent, the value stays "OFF" and the night-power time is hidden.
		Function function = mFunctionsMap.get("动态夜电");
		if (function != null) {
			headChkTime = function.getParameterList().get(0).getCurrentValue();
		}
		boolean isVisible = "ON".equals(headChkTime);
		// The time window is shown only when the switch is ON and both low-ebb start and stop
		// times are non-null; a missing time hides it even when the switch is ON.
		if ((isVisible) && mWaterHeaterDevice.getLowEbbStartTime() != null && mWaterHeaterDevice.getLowEbbStopTime() != null) {
			DynamicShow.setShowTime(true);
		} else {
			DynamicShow.setShowTime(false);
		}
		
		// The popup list is rebuilt only while the popup is showing; when it is hidden, stale
		// items remain until the next call that finds it open.
		if(popupWindow != null && popupWindow.isShowing()){
			mListviewItems.clear();
			Set<String> mFunctionKeySet = mFunctionsMap.keySet();
			for (String string : mFunctionKeySet) {
				// Only function names contained in WaterheaterImageUtils.mMineContentList appear
				// in the popup, and the list order follows the map's key-set iteration order.
				if (WaterheaterImageUtils.mMineContentList.contains(string)) {
					ListViewItem mListViewItem = new ListViewItem();
					
					mListViewItem.listviewAvailable = mFunctionsMap.get(string).getCanUse();
					
					mListViewItem.listviewContent = string;
					// Every SWITCH-type parameter is checked and the last ON or OFF value wins;
					// any other value leaves the flag at its previous state, false for a new item.
					for (int i = 0; i < mFunctionsMap.get(string).getParameterList().size(); i++) {
						if (Parameter.SWITCH.equals(mFunctionsMap.get(string).getParameterList().get(i).getParamType())) {
							if ("ON".equals(mFunctionsMap.get(string).getParameterList().get(i).getCurrentValue())) {
								mListViewItem.listviewRadioButtonFlag = true;
							} else if ("OFF".equals(mFunctionsMap.get(string).getParameterList().get(i).getCurrentValue())) {
								mListViewItem.listviewRadioButtonFlag = false;
							}
						}
					}
					// "防火墙" is left out of the rebuilt list, but initAttachPop does not filter it,
					// so the first build of the popup can still include it.
					if(!"防火墙".equals(mListViewItem.listviewContent)) {
						mListviewItems.add(mListViewItem);
					}else{
						Log.d("WaterHeatDet", "防火墙功能已经在列表中隐藏");
					}
				}
			}
			mWaterheaterListviewAdapter.notifyDataSetChanged();
	
		}

		
	}


	/**
	 * 初始化更多功能弹窗
	 */
	private void initAttachPop(){
				
			// The popup is built once per fragment: attchIsInit blocks repeat calls, and the
			// function map and inflater must already be set or nothing happens and the flag stays
			// false so a later call can retry.
			if (mFunctionsMap == null || attchIsInit || mInflater == null) {
				return;
			}
			
			attchIsInit = true;
			Set<String> mFunctionKeySet = mFunctionsMap.keySet();
			for (String string : mFunctionKeySet) {
				if (WaterheaterImageUtils.mMineContentList.contains(string)) {
					ListViewItem mListViewItem = new ListViewItem();
					mListViewItem.listviewAvailable = mFunctionsMap.get(string).getCanUse();
					mListViewItem.listviewContent = string;
					
						// Here the first parameter decides the switch flag whatever its type,
						// unlike showAttachFunctions which looks for SWITCH parameters; an empty
						// non-null list would throw.
						List<Parameter> paramList = (List<Parameter>)mFunctionsMap.get(string).getParameterList();
						if (paramList != null) {
							Parameter parameter = paramList.get(0);
							if(parameter != null) {
								if ("ON".equals(parameter.getCurrentValue())) {
									mListViewItem.listviewRadioButtonFlag = true;
								} else if ("OFF".equals(parameter.getCurrentValue())) {
									mListViewItem.listviewRadioButtonFlag = false;
								}
							}
						}
							
					mListviewItems.add(mListViewItem);
				}
			}
		    menuView = mInflater.inflate(R.layout.layout_more_listview, null);
			mWaterheaterListView = (ListView) menuView.findViewById(R.id.listview);
			listviewBelow = (RelativeLayout)menuView.findViewById(R.id.layout_listview_below);
			listviewTop = (RelativeLayout)menuView.findViewById(R.id.layout_listview_top);
			
			mWaterheaterListviewAdapter = new WaterheaterListviewAdapter(WaterHeaterApplication.getAppContext());
			mWaterheaterListView.setAdapter(mWaterheaterListviewAdapter);
			// The popup fills the whole window and takes focus, so the two transparent regions
			// above and below the list act as the tap-to-close area.
			popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			// A background drawable is set so that outside touches and back presses can dismiss
			// the popup; the colour is a translucent black dim.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
			popupWindow.setOutsideTouchable(true);
			
			listviewBelow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Log.i("popupWindow", "popupWindow");
					if (popupWindow != null && popupWindow.isShowing()) {

						popupWindow.dismiss();
					}
				}
			});
			
			listviewTop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (popupWindow != null && popupWindow.isShowing()) {

						popupWindow.dismiss();
					}
				}
			});
			
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					
					// The dismiss callback can fire after the fragment has detached, when
					// getActivity() returns null, so the window alpha is restored only while
					// attached.
					if (getActivity() == null) {
						return;
					}
					WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					lp.alpha = 1.0f;
					getActivity().getWindow().setAttributes(lp);
					// In virtual mode, message 1000001 is sent to the fragment's handler after the
					// popup closes.
					if (MainActivity.isVirtual) {
						handler.sendEmptyMessage(1000001);
					}
				}
			});
			popupWindow.update();
		}

	
	/**
	 * One shared touch listener is attached to every control that can change the device; all these
	 * views must already be bound or this throws.
	 */
	private void setOnTouchEvent() {		
			mComfort.setOnTouchListener(mOnTouchListener);
			mFast.setOnTouchListener(mOnTouchListener);
			mLife.setOnTouchListener(mOnTouchListener);
			mLinyu.setOnTouchListener(this.mOnTouchListener);
			mYugang.setOnTouchListener(this.mOnTouchListener);
			mSingleMode.setOnTouchListener(this.mOnTouchListener);
			mFamilyMode.setOnTouchListener(this.mOnTouchListener);
			mDCompatibilization.setOnTouchListener(this.mOnTouchListener);
			mOnePersonWash.setOnTouchListener(this.mOnTouchListener);
			mTwoPersonWash.setOnTouchListener(mOnTouchListener);
			mThreePersonWash.setOnTouchListener(mOnTouchListener);
			mVariableSpeedLow.setOnTouchListener(mOnTouchListener);
			mVariableSpeedMiddle.setOnTouchListener(mOnTouchListener);
			mVariableSpeedHigh.setOnTouchListener(mOnTouchListener);
			mHalfWater.setOnTouchListener(mOnTouchListener);
			mFullWater.setOnTouchListener(mOnTouchListener);
			mFastHotWater.setOnTouchListener(mOnTouchListener);
			mCompatibilizationWater.setOnTouchListener(mOnTouchListener);
			mTempIncrease.setOnTouchListener(mOnTouchListener);
			mTempDecrease.setOnTouchListener(mOnTouchListener);
			mSmartPowerOnOff.setOnTouchListener(mOnTouchListener);
			mOnoffSwitch.setOnTouchListener(mOnTouchListener);
			mPowerOnOff.setOnTouchListener(mOnTouchListener);
			mTemperatureSeekBar.setOnTouchListener(mOnTouchListener);
		
	}

	/**
	 * One shared click listener serves the title, the title-bar buttons, the mode radio buttons,
	 * the temperature buttons and the shutdown-page controls.
	 */
	private void setOnClickEvent(){
		mTitle.setOnClickListener(mOnClickListener);
		mRightTextBtn.setOnClickListener(mOnClickListener);
		mLeftIconBtn.setOnClickListener(mOnClickListener);
		mTempIncrease.setOnClickListener(mOnClickListener);
		mTempDecrease.setOnClickListener(mOnClickListener);
		mCloud.setOnClickListener(mOnClickListener);
		mVoiceControl.setOnClickListener(mOnClickListener);
		mPowerOnOff.setOnClickListener(mOnClickListener);
		mComfort.setOnClickListener(mOnClickListener);
		mFast.setOnClickListener(mOnClickListener);
		mLife.setOnClickListener(mOnClickListener);
		mLinyu.setOnClickListener(this.mOnClickListener);
		mYugang.setOnClickListener(this.mOnClickListener);
		mSingleMode.setOnClickListener(this.mOnClickListener);
		mFamilyMode.setOnClickListener(this.mOnClickListener);
		mDCompatibilization.setOnClickListener(this.mOnClickListener);
		mOnePersonWash.setOnClickListener(this.mOnClickListener);
		mTwoPersonWash.setOnClickListener(mOnClickListener);
		mThreePersonWash.setOnClickListener(mOnClickListener);
		mVariableSpeedLow.setOnClickListener(mOnClickListener);
		mVariableSpeedMiddle.setOnClickListener(mOnClickListener);
		mVariableSpeedHigh.setOnClickListener(mOnClickListener);
		mHalfWater.setOnClickListener(mOnClickListener);
		mFullWater.setOnClickListener(mOnClickListener);
		mFastHotWater.setOnClickListener(mOnClickListener);
		mCompatibilizationWater.setOnClickListener(mOnClickListener);
		mGuideButtonCancle.setOnClickListener(mOnClickListener);
		mShutdownSwitch.setOnClickListener(mOnClickListener);
		mShutdownVoice.setOnClickListener(mOnClickListener);
		mShutdownDeviceName.setOnClickListener(mOnClickListener);
		
	}



	/**
	 * 设置标题栏
	 */
	private void showTitleBar() {
		mLeftTextBtn.setVisibility(View.GONE);
		
		// For a smart-plug device the "more" button is INVISIBLE, not GONE, so it keeps its space
		// in the title bar layout.
		if(mWaterHeaterDevice != null && mWaterHeaterDevice.isCurrIntelligentPlugDevice()){
			mRightTextBtn.setVisibility(View.INVISIBLE);		
		}else{
			mRightTextBtn.setVisibility(View.VISIBLE);		
		}
		
		mRightTextBtn.setText(R.string.main_listview_button_more);
	}

	/**
	 * 设置抬头显示的热水器名字 名字要从设备中取
	 */
	private void showDeviceName() {
		String name = mWaterHeaterDevice.getDeviceName();
		// A null device name falls back to the default string resource, on both the main title and
		// the shutdown page.
		if(name == null){
			mTitle.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.device_name));
			mShutdownDeviceName.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.device_name));
		}else{
			mTitle.setText(name);
			mShutdownDeviceName.setText(name);
		}
	}


	/**
	 * 根据设备里的值来初始化view
	 */
	private void initAllStates() {
		// With no device, the waiting view covers the page and the "more" button is disabled, so
		// the popup cannot be opened.
		if (mWaterHeaterDevice == null) {
			Log.d("WaterHeatDet", "show wait 2");
			mWaitDevice.setVisibility(View.VISIBLE);
			mRightTextBtn.setEnabled(false);
			return;
		}
		// The plug layout is used when the device reports itself as a plug or when isShowSmart()
		// is true; the power page chosen afterwards follows the device's power switch in either
		// case.
		if(mWaterHeaterDevice.isCurrIntelligentPlugDevice() || isShowSmart()){
			initIntelligentDevice();
		}else{
			initCommonDevice();
		}
		
		if(!mWaterHeaterDevice.getPowerSwitch()){
			this.gotoPowerOffPage();
		}else{
			this.gotoPowerOnPage();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Listeners are registered only for a device whose status is not in error, so an errored
		// device gets no state-change or order-complete callbacks from here.
		if (mWaterHeaterDevice != null && !mWaterHeaterDevice.isDeviceStatusErr) {
			mWaterHeaterDevice.setDeviceStateChangeListener(miDeviceStateChangeListener);
			mWaterHeaterDevice.setOnExcuterOrderCompleteListener(mOnExcuteOrderCompletedListener);
			Log.i("WaterHeatDet", "main注册监听");
		}
	}


	
	/**
	 * 初始化常规热水器
	 */
	private void initCommonDevice(){
		// An error state stops setup early after showing the waiting view with the error text; the
		// calls below then assume mWaterHeaterDevice is non-null.
		if (mWaterHeaterDevice != null && mWaterHeaterDevice.isDeviceStatusErr) {
			Log.d("WaterHeatDet", "show wait 3");
			mWaitDevice.setVisibility(View.VISIBLE);
			mRightTextBtn.setEnabled(false);
			mConnectStateText.setText(R.string.device_error);
			return;
		}
		
		if(mWaterHeaterDevice != null && mWaterHeaterDevice.getDeviceInfo() != null){
			// Voice control is hidden only when the device info says "否"; any other value,
			// including null, shows it.
			if("否".equals(mWaterHeaterDevice.getDeviceInfo().getVoiceCcontrol())){
				mVoiceControl.setVisibility(View.GONE);
				mShutdownVoice.setVisibility(View.GONE);
			}else{
				mVoiceControl.setVisibility(View.VISIBLE);
				mShutdownVoice.setVisibility(View.VISIBLE);
			}
		}
		
		showDeviceName();

		if (mWaterHeaterDevice.getDeviceOnLineStatus()) {
			mWaitDevice.setVisibility(View.GONE);
			mRightTextBtn.setEnabled(true);
			mPageDetailView.setVisibility(View.VISIBLE);
			mPageIntelligentPlugView.setVisibility(View.INVISIBLE);
			
			mFunctionsMap = mWaterHeaterDevice.getFunctionMap();
			mGetDeviceMap = mWaterHeaterDevice.getDeviceStateList();
			if(mGetDeviceMap != null) {
				showCurrentTemp();
				showInWater();
				showHeatingState();
			}
			
			if (mFunctionsMap != null) {
				if(mFunctionsMap.containsKey("情景模式") && mFunctionsMap.get("情景模式").getCanUse()){
					showSceneMode();
				}
				if (mFunctionsMap.containsKey("分人洗模式") && mFunctionsMap.get("分人洗模式").getCanUse()) {
					showPeopleWash();
				} 
			
				// When speed mode is present but unusable, its state is still shown and then made
				// non-clickable, so it stays visible but locked.
				if (mFunctionsMap.containsKey("变速模式")) {
					if (mFunctionsMap.get("变速模式").getCanUse()) {
						setVariableSpeedNoClick();
						setVariableSpeedClickable(true);
						showVariableSpeed();
					} else {
						showVariableSpeed();
						setVariableSpeedNoClick();
					}
				} 
				if(mFunctionsMap.containsKey("变容模式")) {
						if(mFunctionsMap.get("变容模式").getCanUse()){
							mHalfWater.setClickable(true);
							mFullWater.setClickable(true);
							mFastHotWater.setClickable(true);
							mCompatibilizationWater.setClickable(true);
							showHeatingMode();
						} else {
							showHeatingMode();
							setHeatingModeNoClick();
						}
				}
				// The scheduled-bath row is shown only when the function exists and can be used;
				// otherwise the row and the order list are hidden.
				if(mFunctionsMap.containsKey("预约洗浴")) {
						if (mFunctionsMap.get("预约洗浴").getCanUse()) {
							mLinearOnoff.setVisibility(View.VISIBLE);
							Log.i("order", "ORDER_WASH VISIBLE");
							showOrderWash();
						} else {
							Log.i("order", "ORDER_WASH GONE");
							mLinearOnoff.setVisibility(View.GONE);
							hideOrderWashList();
						}
				}else{
					mLinearOnoff.setVisibility(View.GONE);
					hideOrderWashList();
				}

				showKeepWarning();
				showMoreFunctions();
			//调节温度
			adjustTemp();
			//属性初始化加载
				showAttachFunctions();
			}
		}else{
			Log.d("WaterHeatDet", "show wait 4");
			mWaitDevice.setVisibility(View.VISIBLE);	
			mRightTextBtn.setEnabled(false);
			
			// Offline, the alarm is hidden and both popups are closed so no stale controls stay
			// open for a device that cannot respond.
			mAlarmLayout.setVisibility(View.GONE);
			mHeatState.setVisibility(View.VISIBLE);
			if(mCloudPopWindow != null && mCloudPopWindow.isShowing()){
				mCloudPopWindow.dismiss();
			}
			
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			pageOrderView.setVisibility(View.VISIBLE);
			titleLineBottom.setVisibility(View.VISIBLE);
			homeLayoutYuyinView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 智能插座初始化
	 */
	private void initIntelligentDevice(){
		Log.d("WaterHeatDet", "show order 1");

		//标题栏右侧按钮 显示为不可见 只占位
		mRightTextBtn.setVisibility(View.INVISIBLE);
		mLinearOnoff.setVisibility(View.GONE);
		//隐藏上半部分预约洗浴view
		mOrderOnoffView.setVisibility(View.GONE);
		//隐藏上半部分水温 温度调节
		mWaterTempLine.setVisibility(View.GONE);
		mPageDetailView.setVisibility(View.INVISIBLE);
		//显示智能插座部分
		mPageIntelligentPlugView.setVisibility(View.VISIBLE);
		//显示预约洗浴列表
		mOrderList.setVisibility(View.VISIBLE);
		//隐藏右上角的云图标
		mCloud.setVisibility(View.GONE);
		//显示智能插座开关
		mSmartPowerLayout.setVisibility(View.VISIBLE);
		//隐藏常规下的power按钮
		mPowerOnOff.setVisibility(View.INVISIBLE);

		// Orders are fetched from the server only when the fragment is visible and the smart view
		// applies, which avoids requests from a hidden page.
		if(this.isVisible()  && isShowSmart()){
			updateOrderFromServer();
		}

		// getCurrentDeviceInfo() is used before the null check on mWaterHeaterDevice below, so
		// this method requires a non-null device. A missing uSDK device shows the alarm layout.
		uSDKDevice device = mWaterHeaterDevice.getCurrentDeviceInfo().getuDevice();
		if(device == null){
			Log.d("WaterHeatDet", "show exception 1");
			
			mAlarmLayout.setVisibility(View.VISIBLE);
		}else{
			Log.d("WaterHeatDet", "hide exception 1");
			mAlarmLayout.setVisibility(View.GONE);
		}
		

		if (mWaterHeaterDevice != null && mWaterHeaterDevice.isDeviceStatusErr) {
			Log.d("WaterHeatDet", "show wait 3");
			mWaitDevice.setVisibility(View.VISIBLE);
			mRightTextBtn.setEnabled(false);
			mConnectStateText.setText(R.string.device_error);
			return;
		}
		
		if(mWaterHeaterDevice != null && mWaterHeaterDevice.getDeviceInfo() != null){
			if("否".equals(mWaterHeaterDevice.getDeviceInfo().getVoiceCcontrol())){
				mVoiceControl.setVisibility(View.GONE);
				mShutdownVoice.setVisibility(View.GONE);
			}else{
				mVoiceControl.setVisibility(View.VISIBLE);
				mShutdownVoice.setVisibility(View.VISIBLE);
			}
		}
		showDeviceName();
		mFunctionsMap = mWaterHeaterDevice.getFunctionMap();
		if (mFunctionsMap != null) {
			// Unlike the standard heater, the plug shows the scheduled-bath row whenever the
			// function exists, whatever its getCanUse() value.
			if(mFunctionsMap.containsKey("预约洗浴")) {
				mLinearOnoff.setVisibility(View.VISIBLE);
				showOrderWash();
			}else{
				mLinearOnoff.setVisibility(View.GONE);
				hideOrderWashList();
			}
		}
		if (mWaterHeaterDevice.getDeviceOnLineStatus()) {
			if(MainActivity.isVirtual){
				mWaitDevice.setVisibility(View.GONE);
				mRightTextBtn.setEnabled(true);
			}
			// Even when online, the waiting view stays until a current power reading exists; this
			// overrides the virtual-mode branch just above.
			if(getCurrentPower() == null){
				Log.d("WaterHeatDet", "show wait 55");
				mWaitDevice.setVisibility(View.VISIBLE);	
				mRightTextBtn.setEnabled(false);
			} else{
				mWaitDevice.setVisibility(View.GONE);
				mRightTextBtn.setEnabled(true);
			}
		}else{
			Log.d("WaterHeatDet", "show wait 4");
			mWaitDevice.setVisibility(View.VISIBLE);	
			mRightTextBtn.setEnabled(false);
			Log.d("WaterHeatDet", "initIntelligentDevice: 设备不在线， mAlarmLayout gone");
			mAlarmLayout.setVisibility(View.GONE);
			mHeatState.setVisibility(View.VISIBLE);
			if(mCloudPopWindow != null && mCloudPopWindow.isShowing()){
				mCloudPopWindow.dismiss();
			}
			
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			pageOrderView.setVisibility(View.VISIBLE);
			titleLineBottom.setVisibility(View.VISIBLE);
			homeLayoutYuyinView.setVisibility(View.GONE);
		}
	}
	
}
