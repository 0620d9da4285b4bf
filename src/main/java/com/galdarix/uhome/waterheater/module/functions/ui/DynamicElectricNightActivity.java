/*
 * Lets the user view and change a water heater's dynamic night electricity setting, which is a
 * start and end time picked on two hour/minute wheels plus an on/off switch. On creation it reads
 * the current device's low-ebb start and stop times into wheel indices, fills the zero-padded hour
 * and minute lists, builds both wheels and sets the button label from the device's function map.
 * It then asks a cloud HTTP service for city and valley-price text to show. Wheel callbacks record
 * the chosen times and flags in fields, and the single button either flips the switch or sends the
 * edited times, copies the outcome into the shared DynamicShow values and finishes. A device-state
 * listener can post a message that reloads the times and redraws both wheels.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.functions.model.DynamicShow;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartElecHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartElecResult;
import com.galdarix.uhome.waterheater.module.functions.ui.wheel.HaierScrollWheelPicker;
import com.galdarix.uhome.waterheater.module.functions.ui.wheel.WheelView;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;

import java.util.ArrayList;
import java.util.Map;

public class DynamicElectricNightActivity extends Activity {

	private ImageView mDynamicElectricNightBack;

	private Button mDynamicElectricNightClose;

	private TextView mDynamicElectricNightDescription;

	
	private TextView dynamicStartTime, dynamicEndTime;

	private String mDynamicElectricNightCity = "上海";
	private String mDynamicElectricNightTime = "11:00-15:00";
	// 热水器数据
	private WaterHeaterDevice mWaterHeaterDevice;

	/**
	 * Hour index into mFromHours. Because the list holds "00" to "23" in order, the index equals
	 * the hour, so a device start time of "07:30" gives 7 here and 30 for the minute index. Both
	 * stay 0 when the device has no start time, which reads back as "00:00".
	 */
	private int currentReservationFromHourIndex;
	private int currentReservationFromMinuteIndex;
	private ArrayList<String> mFromHours = new ArrayList<String>();
	private ArrayList<String> mFromMinutes = new ArrayList<String>();

	/**
	 * End-time indices, kept the same way as the start-time pair, against mToHours and mToMinutes.
	 */
	private int currentReservationToHourIndex;
	private int currentReservationToMinuteIndex;
	private ArrayList<String> mToHours = new ArrayList<String>();
	private ArrayList<String> mToMinutes = new ArrayList<String>();

	private RelativeLayout mWheelLayoutLeft, mWheelLayoutRight;
	private HaierScrollWheelPicker mAttachWheelLeft, mAttachWheelRight;
	private WheelView mLeftWheel, mRightWheel;
	/**
	 * Cleared after each wheel's first change, so the button relabel in ChangeBtnToSure runs at
	 * most once per wheel.
	 */
	private boolean isFirstTimeChangeLeft = true, isFirstTimeChangeRight = true;
	
	private Map<String, Function> mFunctionsMap;
	private SpannableStringBuilder mDynamicElectricNightStyle;
	private static final String TAG = "DynamicElectricNightAct";
	private String desc = "";
	private String dynamic_mac = "";
	/**
	 * End and start as "HH:mm" strings. They are filled by the wheel callbacks, or by
	 * setInitToTime/setInitFromTime when the button is pressed, and are then sent to the device
	 * and stored in DynamicShow.
	 */
	private String toTime = "";
	private String fromTime = "";
	/**
	 * Switch state written by the button handler. It starts true and is replaced by the toggle or
	 * by DynamicShow.isSet() before being stored.
	 */
	private boolean isNightElectricityOn = true;
	/**
	 * Set once the user has moved the left (start) or right (end) wheel. The button handler uses
	 * the pair to choose between toggling the switch and sending the edited times.
	 */
	private boolean isCallbackLeft = false;
	private boolean isCallbackRight = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_electric_night);
		
		DynamicShow.setShowTime(true);
	
		dynamic_mac = WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac();
		// init must run before setListener, because it looks up the button and views whose
		// listeners are attached there.
		init();

		setListener();

		BaseUser baseUser = WaterHeaterApplication.getApplication().getBaseUser();
		// The cloud request is made only for a logged-in user; otherwise the description cleared
		// in setListener stays empty.
		if (baseUser != null) {
			new SmartElecHttpExecutor().execute(smartElecListener);
		}
		
	}

	private void setListener() {
		mDynamicElectricNightBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mDynamicElectricNightClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When no wheel has moved, both times come from the device-derived indices and the
				// press flips the switch. The label decides the direction: the close label means
				// the function is on, so pressing turns it off and shows the open label, and the
				// reverse.
				if (isCallbackLeft == false && isCallbackRight == false) {
					setInitFromTime();
					setInitToTime();
					if (getResources().getString(R.string.dynamic_electric_night_close).equals(mDynamicElectricNightClose.getText().toString())) {
						mDynamicElectricNightClose.setText(getResources().getString(R.string.dynamic_electric_night_open));
						isNightElectricityOn = false;
					}else if (getResources().getString(R.string.dynamic_electric_night_open).equals(mDynamicElectricNightClose.getText().toString())) {
						mDynamicElectricNightClose.setText(getResources().getString(R.string.dynamic_electric_night_close));
						isNightElectricityOn = true;
					}
					sendToggle();
				}else {
					if (isCallbackLeft == false && isCallbackRight == true) {
						setInitFromTime();
					}else if (isCallbackRight == false && isCallbackLeft == true) {
						setInitToTime();
					}
					isNightElectricityOn = DynamicShow.isSet();
					sendVallaytime();
				}
				// Both paths publish the times and the switch state to DynamicShow before closing
				// the screen.
				DynamicShow.setFromtime(fromTime);
				DynamicShow.setTotime(toTime);
				DynamicShow.setSet(isNightElectricityOn);
				finish();
			}
		});
		
		// Stays blank until a cloud request callback writes a description.
		mDynamicElectricNightDescription.setText("");
	}
	
	/**
	 * 发送动态夜电值
	 */
	private void sendVallaytime() {
		// The start and end strings travel together as one group order with two attributes. The
		// order is issued only when a device was cached by init or by the state listener.
		ArrayList<uSDKDeviceAttribute> list_vallaytime = new ArrayList<uSDKDeviceAttribute>();
		uSDKDeviceAttribute attrFrom = new uSDKDeviceAttribute(
				"20600E", fromTime);
		uSDKDeviceAttribute attrTo = new uSDKDeviceAttribute(
				"20600F", toTime);
		list_vallaytime.add(attrFrom);
		list_vallaytime.add(attrTo);

		WaterHeaterDeviceManager.getInstance()
				.getCurrentDevice();
		if (mWaterHeaterDevice != null) {
			USDKDeviceManager.getInstance()
					.sendDeviceGroupOrder(
							mWaterHeaterDevice.getDeviceCurrentState(),
							list_vallaytime,
							mOnExcuteDynamic_vallaytime_CompletedListener,
							"000007");
		}
	}	
/**
 * 发送动态夜电开关
 */
	private void sendToggle() {
		// Picks one of two attribute values from isNightElectricityOn, then records the new state
		// on the current device model when one exists.
		ArrayList<uSDKDeviceAttribute> list = new ArrayList<uSDKDeviceAttribute>();
		if (isNightElectricityOn) {
			uSDKDeviceAttribute attr = new uSDKDeviceAttribute(
					"20600h", "306000");
			list.add(attr);
		}else {
			uSDKDeviceAttribute attr = new uSDKDeviceAttribute(
					"20600h", "306001");
			list.add(attr);
		}
		WaterHeaterDevice device = WaterHeaterDeviceManager.getInstance().getCurrentDevice();
		if (device != null) {
			device.setDynamicNightElectricity(isNightElectricityOn);
		}
	}
	
	private void init() {
		mWaterHeaterDevice = WaterHeaterDeviceManager.getInstance().getCurrentDevice();
		// The index readers only need mWaterHeaterDevice. formatData must run before the first
		// updateWheel below, which receives the filled lists.
		initCurrentReservationFromTimeIndex();
		initCurrentReservationToTimeIndex();
		formatData();
		mDynamicElectricNightBack = (ImageView)findViewById(R.id.dynamic_electric_night_button_back);
		mDynamicElectricNightClose = (Button) findViewById(R.id.dynamic_electric_night_close);
		mDynamicElectricNightDescription = (TextView) findViewById(R.id.dynamic_electric_night_description);
		
		dynamicStartTime = (TextView)findViewById(R.id.dynamic_start_time);
		dynamicEndTime = (TextView)findViewById(R.id.dynamic_end_time);
		
		mWheelLayoutLeft = (RelativeLayout)findViewById(R.id.dynamic_electric_night_content_left);
		View wheelLeft = LayoutInflater.from(this).inflate(R.layout.wheel_dynamic_electric_night_left, null);
		mWheelLayoutLeft.addView(wheelLeft);
		mAttachWheelLeft = new HaierScrollWheelPicker(this, mWheelLayoutLeft, mAttachWheelCallbackLeft,
				Integer.valueOf(R.id.wheel_dynamic_left),
				Integer.valueOf(R.id.wheel_dynamic_divider_left), true);
		Log.i("formatData", "currentReservationFromHourIndex="+currentReservationFromHourIndex+"||currentReservationFromMinuteIndex="+currentReservationFromMinuteIndex);
		// The last argument is 1 for both wheels here and in initAllStates, while a wheel's own
		// change callback redraws it with 5.
		mAttachWheelLeft.updateWheel(HaierScrollWheelPicker.WheelType.Reservation,
				currentReservationFromHourIndex,
				currentReservationFromMinuteIndex, mFromHours, mFromMinutes, 0,
				38, 1);
		
		mWheelLayoutRight = (RelativeLayout)findViewById(R.id.dynamic_electric_night_content_right);
		View wheelRight =LayoutInflater.from(this).inflate(R.layout.wheel_dynamic_electric_night_right, null);
		mWheelLayoutRight.addView(wheelRight);
		mAttachWheelRight = new HaierScrollWheelPicker(this, mWheelLayoutRight, mAttachWheelCallbackRight,
				Integer.valueOf(R.id.wheel_dynamic_right),
				Integer.valueOf(R.id.wheel_dynamic_divider_right), true);
		Log.i("formatData", "mFromMinutes="+mFromMinutes);
		Log.i("formatData", "currentReservationToHourIndex="+currentReservationToHourIndex
				+"||currentReservationToMinuteIndex="+currentReservationToMinuteIndex);
		mAttachWheelRight.updateWheel(HaierScrollWheelPicker.WheelType.Reservation,
				currentReservationToHourIndex,
				currentReservationToMinuteIndex, mToHours, mToMinutes, 0,
				38, 1);
		if (mWaterHeaterDevice != null) {
			mFunctionsMap = mWaterHeaterDevice.getFunctionMap();
		}
		// The button label follows the first parameter of the dynamic night electricity function:
		// "ON" shows the close label, and any other value shows the open label. Without that map
		// entry the label keeps its layout text.
		if (mFunctionsMap != null
				&& mFunctionsMap.containsKey("动态夜电")) {
			if ("ON".equals(mFunctionsMap
					.get("动态夜电")
					.getParameterList().get(0).getCurrentValue())) {
				mDynamicElectricNightClose.setText(getResources().getString(R.string.dynamic_electric_night_close));
			}else {
				mDynamicElectricNightClose.setText(getResources().getString(R.string.dynamic_electric_night_open));
			}
		}
		if (mWaterHeaterDevice != null  && MainActivity.isVirtual == false) {
			
		}
	}
	
	/**
	 * 选择时间数据向小时数据分列
	 */
	private void formatData() {
		int i;
		// Zero-pads single digits so each entry is two characters, e.g. 5 becomes "05" and 12
		// stays "12". The start and end wheels get separate but equal lists.
		for (i = 0; i < 24; i++) {
			if (i < 10) {
				mFromHours.add("0" + i);
				mToHours.add("0" + i);
			}else {
				mFromHours.add("" + i);
				mToHours.add(""+i);
			}
		}
		for (i = 0; i < 60; i++) {
			if (i <10){
				mFromMinutes.add("0"+i);
				mToMinutes.add("0"+i);
			}else {
				mFromMinutes.add("" + i);
				mToMinutes.add("" + i);
			}
		}
	}

	/**
	 * 获取来自设备的动态夜电开始时间
	 */
	private void initCurrentReservationFromTimeIndex() {
		// Expects the device time as "H:M" with numeric parts; a string without a colon, or with
		// non-numbers, makes the index or Integer.parseInt throw. The raw value is copied into
		// DynamicShow before parsing.
		if (mWaterHeaterDevice != null && mWaterHeaterDevice.getLowEbbStartTime() != null) {
			DynamicShow.setFromtime(mWaterHeaterDevice.getLowEbbStartTime());
			String[] fromTime = mWaterHeaterDevice.getLowEbbStartTime().split(":");
			currentReservationFromHourIndex = Integer.parseInt(fromTime[0]);
			currentReservationFromMinuteIndex = Integer.parseInt(fromTime[1]);
		}
	}

	/**
	 * 获取来自设备的动态夜电结束时间
	 */
	private void initCurrentReservationToTimeIndex() {
		if (mWaterHeaterDevice != null && mWaterHeaterDevice.getLowEbbStopTime() != null) {
			DynamicShow.setTotime(mWaterHeaterDevice.getLowEbbStopTime());
			String[] toTime = mWaterHeaterDevice.getLowEbbStopTime().split(":");
			
			currentReservationToHourIndex = Integer.parseInt(toTime[0]);
			currentReservationToMinuteIndex = Integer.parseInt(toTime[1]);
		}
	}
	
	/**
	 * 划动改变左滑轮数字效果后界面变化
	 */
	private HaierScrollWheelPicker.OnWheelChangedListener mAttachWheelCallbackLeft = new HaierScrollWheelPicker.OnWheelChangedListener() {
		
		@Override
		public void onWheelChanged(int leftIndex, int rightIndex,
				HaierScrollWheelPicker.WheelType wheelType) {
			Log.i("onWheelChanged", "leftIndex11="+leftIndex+"||rightIndex11="+rightIndex);
			Log.i("onWheelChanged", "currentReservationFromHourIndex="+currentReservationFromHourIndex
					+"||currentReservationFromMinuteIndex="+ currentReservationFromMinuteIndex);
			// leftIndex is the hour and rightIndex the minute; e.g. 23 and 5 give fromTime "23:05"
			// below.
			currentReservationFromHourIndex = leftIndex;
			currentReservationFromMinuteIndex = rightIndex;
			if (isFirstTimeChangeLeft) {
				ChangeBtnToSure();
			}
			// Redraws the moved wheel with 5 and dims its label to alpha 0x40. The other wheel is
			// redrawn with 1, and its label is set back to full alpha 0xFF with the same RGB.
			mAttachWheelLeft.updateWheel(HaierScrollWheelPicker.WheelType.Reservation,
					currentReservationFromHourIndex,
					currentReservationFromMinuteIndex, mFromHours,
					mFromMinutes, 0, 38, 5);
			dynamicStartTime.setTextColor(0x405786BB);
			mAttachWheelRight.updateWheel(HaierScrollWheelPicker.WheelType.Reservation,
					currentReservationToHourIndex,
					currentReservationToMinuteIndex, mToHours,
					mToMinutes, 0, 38, 1);
			dynamicEndTime.setTextColor(0xFF5786BB);
			fromTime = mFromHours.get(currentReservationFromHourIndex)+":"+mFromMinutes.get(currentReservationFromMinuteIndex);
			isFirstTimeChangeLeft = false;
			isCallbackLeft = true;
		}
	};
	
	/**
	 * Mirror of the left callback for the end time. It updates the end indices and toTime, marks
	 * the right wheel as changed, and swaps which wheel and label are highlighted.
	 */
	private HaierScrollWheelPicker.OnWheelChangedListener mAttachWheelCallbackRight = new HaierScrollWheelPicker.OnWheelChangedListener() {
		
		@Override
		public void onWheelChanged(int leftIndex, int rightIndex,
				HaierScrollWheelPicker.WheelType wheelType) {
			Log.i("onWheelChanged", "leftIndex22="+leftIndex+"||rightIndex22="+rightIndex);
			Log.i("onWheelChanged", "currentReservationToHourIndex="+currentReservationToHourIndex
					+"||currentReservationToMinuteIndex="+ currentReservationToMinuteIndex);
			currentReservationToHourIndex = leftIndex;
			currentReservationToMinuteIndex = rightIndex;
			if (isFirstTimeChangeRight) {
				ChangeBtnToSure();
			}
			mAttachWheelRight.updateWheel(HaierScrollWheelPicker.WheelType.Reservation,
					currentReservationToHourIndex,
					currentReservationToMinuteIndex, mToHours,
					mToMinutes, 0, 38, 5);
			dynamicEndTime.setTextColor(0x405786BB);
			mAttachWheelLeft.updateWheel(HaierScrollWheelPicker.WheelType.Reservation,
					currentReservationFromHourIndex,
					currentReservationFromMinuteIndex, mFromHours,
					mFromMinutes, 0, 38, 1);
			dynamicStartTime.setTextColor(0xFF5786BB);
			toTime = mToHours.get(currentReservationToHourIndex)+":"+mToMinutes.get(currentReservationToMinuteIndex);
			isFirstTimeChangeRight = false;
			isCallbackRight = true;
		}
	};
	/**
	 * Rebuilds the start string from the current indices, e.g. indices 7 and 30 give "07:30".
	 * Indices outside 0–23 or 0–59 would make the list lookup throw.
	 */
	private void setInitFromTime() {
		fromTime = mFromHours.get(currentReservationFromHourIndex)+":"+mFromMinutes.get(currentReservationFromMinuteIndex);
	}
	private void setInitToTime() {
		toTime = mToHours.get(currentReservationToHourIndex)+":"+mToMinutes.get(currentReservationToMinuteIndex);
	}
	/**
	 * Replaces only the close or open label, so once the button reads the confirm text, later
	 * calls leave it unchanged.
	 */
	private void ChangeBtnToSure() {
		if (getResources().getString(R.string.dynamic_electric_night_close).equals(mDynamicElectricNightClose.getText().toString())
				|| getResources().getString(R.string.dynamic_electric_night_open).equals(mDynamicElectricNightClose.getText().toString())) {
			mDynamicElectricNightClose.setText(getResources().getString(R.string.dynamic_electric_night_sure));
		}
	}
	
	
	/**
	 * 网络返回数据处理
	 */
	OnHttpExcuteEndListener smartElecListener = new OnHttpExcuteEndListener() {

		@Override
		public void onExcuteSuccess(final BaseHttpResult result) {
			// A null result leaves the description as it is. Otherwise the result is cast to
			// SmartElecResult; if either the city or the valley text is missing, a fixed message
			// is shown, else the two values are spliced between three resource strings.
			if (result != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SmartElecResult sEr = (SmartElecResult) result;
						if (null == sEr.getWisdom().getCity() || null == sEr.getWisdom().getVallay()) {
							desc = getResources().getString(R.string.dynamic_electric_night_isNoCityAndPeek);
						}else {
							desc = getResources().getString(R.string.dynamic_electric_night_isYesCity)
							+sEr.getWisdom().getCity()+
							getResources().getString(R.string.dynamic_electric_night_isYesValleyPeek)+
							sEr.getWisdom().getVallay()+
							getResources().getString(R.string.dynamic_electric_night_isYesPeekAndMoney);
						}
						mDynamicElectricNightDescription.setText(desc);
					}
				});
			}
		}

		// Both failure callbacks show the same no-city message; only onHttpErr also stores it in
		// desc.
		@Override
		public void onExcuteFailed(int errCode, String errInfo) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDynamicElectricNightDescription.setText(getResources().getString(R.string.dynamic_electric_night_isNoCityAndPeek));
				}
			});
		}

		@Override
		public void onHttpErr(int errCode) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					desc = getResources().getString(R.string.dynamic_electric_night_isNoCityAndPeek);
					mDynamicElectricNightDescription.setText(desc);
				}
			});
		}
	};
	
	/**
	 * Completion callback for the time order; neither outcome changes the screen or any field.
	 */
	private USDKDeviceManager.OnExcuteOrderCompletedListener mOnExcuteDynamic_vallaytime_CompletedListener = new USDKDeviceManager.OnExcuteOrderCompletedListener() {

		@Override
		public void onExcuteSuccess() {
		}

		@Override
		public void onExcuteFailed(uSDKErrorConst error) {
		}
	};

	/**
	 * Re-reads both times from the device, redraws both wheels with final argument 1 and restores
	 * both labels to full alpha, clearing any highlight left by a wheel callback. The callback
	 * flags and time strings are not reset here.
	 */
	private void initAllStates() {
		initCurrentReservationFromTimeIndex();
		initCurrentReservationToTimeIndex();
		
		mAttachWheelLeft.updateWheel(HaierScrollWheelPicker.WheelType.Reservation,
				currentReservationFromHourIndex,
				currentReservationFromMinuteIndex, mFromHours,
				mFromMinutes, 0, 38, 1);
		dynamicStartTime.setTextColor(0xFF5786BB);
		mAttachWheelRight.updateWheel(HaierScrollWheelPicker.WheelType.Reservation,
				currentReservationToHourIndex,
				currentReservationToMinuteIndex, mToHours,
				mToMinutes, 0, 38, 1);		
		dynamicEndTime.setTextColor(0xFF5786BB);
	}

	/**
	 * Created while the activity is constructed, so its messages run on the main thread, where
	 * initAllStates can touch the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ALL:
				initAllStates();
				break;

			default:
				break;
			}
		}
	};

	private static final int UPDATE_ALL = 1000011;

	/**
	 * Replaces the cached device and posts UPDATE_ALL, so the reload and redraw run through
	 * handler on the main thread.
	 */
	WaterHeaterDevice.IDeviceStateChangeListener miDeviceStateChangeListener = new WaterHeaterDevice.IDeviceStateChangeListener() {

		@Override
		public void changeDevice(WaterHeaterDevice currentDevice) {
			mWaterHeaterDevice = currentDevice;
			handler.sendEmptyMessage(UPDATE_ALL);
			Log.i(TAG, "Home界面，状态更新");
		}
	};

}
