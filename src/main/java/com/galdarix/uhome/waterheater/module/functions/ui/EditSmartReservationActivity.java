/*
 * Lets the user pick a start and an end time for one reservation window on two scroll wheels, and
 * returns the window to the caller as an activity result. onCreate runs init, which reads two
 * windows from the launch Intent: the one being edited and one other existing window. init then
 * builds the hour and minute lists and creates both wheels at the parsed positions, after which
 * setListener wires the title-bar buttons. The wheel callbacks keep the four current index fields
 * up to date. The save button reads those fields, rejects an empty or overlapping window with a
 * dialog, and otherwise sets result code 30 and finishes.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.functions.ui.wheel.HaierScrollWheelPicker;
import com.galdarix.uhome.waterheater.module.functions.ui.wheel.HaierScrollWheelPicker.WheelType;
import com.galdarix.uhome.waterheater.utils.DialogHelper;

import java.util.ArrayList;

/**
 * 编辑智能预约的时间段
 */
public class EditSmartReservationActivity extends Activity {
	private TextView mEditReservationCancel, mEditReservationRestore;
	private TextView mTitle;
	private ImageView image_back;
	private View mTitleBar;
	private RelativeLayout mWheelLayoutLeft, mWheelLayoutRight;
	private HaierScrollWheelPicker mAttachWheelLeft,
	mAttachWheelRight;	
	private WaterHeaterDevice mWaterHeaterDevice;
	/**
	 * Zero-padded labels filled by formatData: hours "00" to "23" and minutes "00" to "59". A
	 * label's list position equals its numeric value, so the index fields below serve both as list
	 * positions and as clock values.
	 */
	private ArrayList<String> mFromHours = new ArrayList<String>();
	private ArrayList<String> mFromMinutes = new ArrayList<String>();
	private ArrayList<String> mToHours = new ArrayList<String>();
	private ArrayList<String> mToMinutes = new ArrayList<String>();
	private TextView reversationStartTime, reversationEndTime;
	/**
	 * Set to "HH:MM" by the wheel callbacks; the save path builds its result from the index fields
	 * instead.
	 */
	private String toTime = "", fromTime = "";
	/**
	 * Tags passed to showTipDialog to pick which message it shows.
	 */
	private static final int TIME_EQUALS_DIALOG = 1;
	private static final int TIME_CONTAIN_DIALOG = 2;    //包含提示
	public static final String EDIT_SMART_INDEX = "index";
	public static final String EDIT_SMART_INDEX_BACK = "indexback";
	public static final String EDIT_SMART_ORDERTIME = "ordertime";
	public static final String OTHER_SMART_ORDERTIME = "otherordertime";
	/**
	 * Uses the same key "ordertime" as EDIT_SMART_ORDERTIME, so the returned window travels under
	 * the same extra name as the incoming one.
	 */
	public static final String EDIT_SMART_ORDERTIME_BACK = "ordertime";
	public static final String EDIT_SMART_ORDERTEMP_BACK = "ordertemp";
	public static final String EDIT_SMART_VALUE_BACK = "value";
	private Dialog tipDialog;
	/**
	 * The two callback flags become true once the matching wheel has been moved.
	 */
	private boolean isClose = true, isCallbackLeft = false, isCallbackRight = false;
	/**
	 * Start and end of the window being edited, as hour 0-23 and minute 0-59. They default to
	 * 06:00-08:00 and are overwritten from the Intent in init before the wheels are built.
	 */
	private int currentReservationFromHourIndex = 6;
	private int currentReservationFromMinuteIndex = 0;
	private int currentReservationToHourIndex = 8;
	private int currentReservationToMinuteIndex = 0;
	
	/**
	 * The other existing window, which the edited one must not overlap; it defaults to 20:00-22:00
	 * when the Intent gives none.
	 */
	private int otherReservationFromHourIndex = 20;
	private int otherReservationFromMinuteIndex = 0;
	private int otherReservationToHourIndex = 22;
	private int otherReservationToMinuteIndex = 0;

	/**
	 * 第一个滚轮的监听，左滚轮
	 * */
	private HaierScrollWheelPicker.OnWheelChangedListener mAttachWheelCallbackLeft = new HaierScrollWheelPicker.OnWheelChangedListener() {

		@Override
		public void onWheelChanged(int leftIndex, int rightIndex, HaierScrollWheelPicker.WheelType wheelType) {
			Log.i("onWheelChanged", "leftIndex11=" + leftIndex + "||rightIndex11=" + rightIndex);
			Log.i("onWheelChanged", "currentReservationFromHourIndex=" + currentReservationFromHourIndex + 
					"||currentReservationFromMinuteIndex=" + currentReservationFromMinuteIndex);
			// Stores the new start position and redraws this wheel with a last argument of 5 and
			// the end wheel with 1. It then dims the start label to 0x40 alpha and restores the
			// end label to full alpha.
			currentReservationFromHourIndex = leftIndex;
			currentReservationFromMinuteIndex = rightIndex;
			mAttachWheelLeft.updateWheel(WheelType.Reservation, currentReservationFromHourIndex, currentReservationFromMinuteIndex, 
					mFromHours, mFromMinutes, 0, 38, 5);
			
			reversationStartTime.setTextColor(0x405786BB);
			//进行点亮 以及透明化关闭操作
			mAttachWheelRight.updateWheel(WheelType.Reservation, currentReservationToHourIndex, currentReservationToMinuteIndex, 
					mToHours, mToMinutes, 0, 38, 1);
			reversationEndTime.setTextColor(0xFF5786BB);
			
			fromTime = mFromHours.get(currentReservationFromHourIndex) + ":"
					+ mFromMinutes.get(currentReservationFromMinuteIndex);
			isCallbackLeft = true;
		}
	};
		
	/**
	 * 第二个滚轮的监听，右滚轮
	 * */
	private HaierScrollWheelPicker.OnWheelChangedListener mAttachWheelCallbackRight = new HaierScrollWheelPicker.OnWheelChangedListener() {

		@Override
		public void onWheelChanged(int leftIndex, int rightIndex, HaierScrollWheelPicker.WheelType wheelType) {
			Log.i("onWheelChanged", "leftIndex22=" + leftIndex + "||rightIndex22=" + rightIndex);
			Log.i("onWheelChanged", "currentReservationToHourIndex=" + currentReservationToHourIndex + 
					"||currentReservationToMinuteIndex=" + currentReservationToMinuteIndex);
			// Mirror of the left callback: saves the end position, draws this wheel with 5 and the
			// start wheel with 1, and swaps which label is dimmed.
			currentReservationToHourIndex = leftIndex;
			currentReservationToMinuteIndex = rightIndex;
			mAttachWheelRight.updateWheel(WheelType.Reservation, currentReservationToHourIndex, currentReservationToMinuteIndex, 
					mToHours, mToMinutes, 0, 38, 5);
			
			reversationEndTime.setTextColor(0x405786BB);
			mAttachWheelLeft.updateWheel(WheelType.Reservation, 
					currentReservationFromHourIndex, currentReservationFromMinuteIndex, mFromHours, mFromMinutes, 0, 38, 1);
			reversationStartTime.setTextColor(0xFF5786BB);
			toTime = mToHours.get(currentReservationToHourIndex) + ":"
					+ mToMinutes.get(currentReservationToMinuteIndex);
			isCallbackRight = true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_smart_revervation);
		// init must run first, because it assigns the buttons that setListener attaches to.
		init();
		setListener();
	}

	private void setListener() {
		mEditReservationCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel finishes without calling setResult, so the caller gets the default
				// canceled result.
				finish();
			}
		});
		
		mEditReservationRestore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent restoreIntent = EditSmartReservationActivity.this.getIntent();
				// The slot index from the Intent is echoed back unchanged so the caller can tell
				// which window was edited; it stays 0 when there is no Intent.
				int index = 0;
				if(restoreIntent != null) {
					index = restoreIntent.getExtras().getInt(EDIT_SMART_INDEX);
				}
				String fromHourStr = "";
				// Each index is zero-padded to two digits, e.g. hour 6 and minute 5 become "06"
				// and "05".
				if(currentReservationFromHourIndex < 10) {
					fromHourStr = "0" + currentReservationFromHourIndex;
				}else {
					fromHourStr = currentReservationFromHourIndex + "";
				}
				
				String fromMinuteStr = "";
				if(currentReservationFromMinuteIndex < 10) {
					fromMinuteStr = "0" + currentReservationFromMinuteIndex;
				}else {
					fromMinuteStr = currentReservationFromMinuteIndex + "";
				}
				
				String toHourStr = "";
				if(currentReservationToHourIndex < 10) {
					toHourStr = "0" + currentReservationToHourIndex;
				}else {
					toHourStr = currentReservationToHourIndex + "";
				}
				
				String toMinuteStr = "";
				if(currentReservationToMinuteIndex < 10) {
					toMinuteStr = "0" + currentReservationToMinuteIndex;
				}else {
					toMinuteStr = currentReservationToMinuteIndex + "";
				}
				//先判断时间是否一样	
				if(currentReservationFromHourIndex == currentReservationToHourIndex
						&& currentReservationFromMinuteIndex == currentReservationToMinuteIndex){
					showTipDialog(TIME_EQUALS_DIALOG);
				}else if(!isRightNum()){
						//当前点设置的值和已存在的预约时间发生冲突的提示
						showTipDialog(TIME_CONTAIN_DIALOG);
				}else{
					// The result has the same "HH:MM-HH:MM" shape that
					// initCurrentReservationTimeIndex parses, e.g. "22:30-06:00".
					String time = fromHourStr + ":"
							+ fromMinuteStr + "-"
							+ toHourStr + ":"
							+ toMinuteStr;
					// Fixed value returned with every saved window.
					String value = "306000";
					// The result is set only when a current device exists. finish runs either way,
					// so with no device the caller receives no result data.
					if (mWaterHeaterDevice != null) {						
						Intent data3 = new Intent();
						data3.putExtra(EDIT_SMART_INDEX_BACK, index);
						data3.putExtra(EDIT_SMART_ORDERTIME_BACK, time);
						data3.putExtra(EDIT_SMART_VALUE_BACK, value);
						EditSmartReservationActivity.this.setResult(30, data3);
					}
					finish();
				}
			}
		});
	}
	
	/**
	 * Returns true when the edited window and the other window do not overlap. A window whose end
	 * comes before its start crosses midnight, so 24 is added to its end hour; e.g. 22:30-06:00
	 * becomes 2230-3000. The windows are compared as they are and with either one shifted by 2400,
	 * and an overlap in any of the three cases gives false. Bounds are inclusive: 22:00-23:00 next
	 * to 20:00-22:00 counts as overlapping because both contain 22:00.
	 */
	private boolean isRightNum(){
		int otherReservationToHourIndexCopy = otherReservationToHourIndex;
		int currentReservationToHourIndexCopy = currentReservationToHourIndex;
		
		//对以前reservation进行处理
		if(otherReservationToHourIndex < otherReservationFromHourIndex
				|| (otherReservationToHourIndex == otherReservationFromHourIndex
				&& otherReservationToMinuteIndex < otherReservationFromMinuteIndex)) {
			otherReservationToHourIndexCopy = otherReservationToHourIndexCopy  + 24;
		}
		
		//对当前反转reservation进行处理
		if(currentReservationToHourIndex < currentReservationFromHourIndex
				|| (currentReservationToHourIndex == currentReservationFromHourIndex
				&& currentReservationToMinuteIndex < currentReservationFromMinuteIndex)) {
			currentReservationToHourIndexCopy = currentReservationToHourIndexCopy  + 24;
		}
		
		String currFromHourStr = "";
		if(currentReservationFromHourIndex < 10) {
			currFromHourStr = "0" + currentReservationFromHourIndex;
		}else {
			currFromHourStr = currentReservationFromHourIndex + "";
		}
		
		String currFromMinuteStr = "";
		if(currentReservationFromMinuteIndex < 10) {
			currFromMinuteStr = "0" + currentReservationFromMinuteIndex;
		}else {
			currFromMinuteStr = currentReservationFromMinuteIndex + "";
		}
		
		String currToHourStr = "";
		if(currentReservationToHourIndexCopy < 10) {
			currToHourStr = "0" + currentReservationToHourIndexCopy;
		}else {
			currToHourStr = currentReservationToHourIndexCopy + "";
		}
		
		String currToMinuteStr = "";
		if(currentReservationToMinuteIndex < 10) {
			currToMinuteStr = "0" + currentReservationToMinuteIndex;
		}else {
			currToMinuteStr = currentReservationToMinuteIndex + "";
		}
		
		String otherFromHourStr = "";
		if(otherReservationFromHourIndex < 10) {
			otherFromHourStr = "0" + otherReservationFromHourIndex;
		}else {
			otherFromHourStr = otherReservationFromHourIndex + "";
		}
		
		String otherFromMinuteStr = "";
		if(otherReservationFromMinuteIndex < 10) {
			otherFromMinuteStr = "0" + otherReservationFromMinuteIndex;
		}else {
			otherFromMinuteStr = otherReservationFromMinuteIndex + "";
		}
		
		String otherToHourStr = "";
		if(otherReservationToHourIndexCopy < 10) {
			otherToHourStr = "0" + otherReservationToHourIndexCopy;
		}else {
			otherToHourStr = otherReservationToHourIndexCopy  + "";
		}
		
		String otherToMinuteStr = "";
		if(otherReservationToMinuteIndex < 10) {
			otherToMinuteStr = "0" + otherReservationToMinuteIndex;
		}else {
			otherToMinuteStr = otherReservationToMinuteIndex + "";
		}
		
		//当前时间段
		int currentStart = Integer.parseInt(currFromHourStr + currFromMinuteStr) ; 
		int currentEnd = Integer.parseInt(currToHourStr + currToMinuteStr);
		//原来设置的时间段
		int otherStart = Integer.parseInt(otherFromHourStr + otherFromMinuteStr);
		int otherEnd = Integer.parseInt(otherToHourStr + otherToMinuteStr);
		
	    Log.i("format_time", "current = " + currentStart + "-" + currentEnd);
	    Log.i("format_time", "other = " + otherStart + "-" + otherEnd);
		// Example: 01:00-02:00 (100-200) against 23:00-03:00 (2300-2700). The unshifted test finds
		// no overlap, but shifted by 2400 the first window becomes 2500-2600, which lies inside
		// 2300-2700, so false is returned.
		if (!(currentStart > otherEnd || currentEnd < otherStart)
				|| !(currentStart + 2400 > otherEnd || currentEnd + 2400 < otherStart)
				|| !(currentStart > otherEnd + 2400 || currentEnd < otherStart + 2400)){			
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Maps the tag to its message string and shows a one-button confirm dialog. The button's
	 * listener dismisses the dialog through the tipDialog field, which is why the dialog is stored
	 * in a field rather than a local.
	 */
	private void showTipDialog(int tag){
		int id = 0;
		if(tag == TIME_EQUALS_DIALOG){
			id = R.string.reversation_time_error;
		}else if(tag == TIME_CONTAIN_DIALOG){
			id = R.string.reversation_time_error2;
		}
		tipDialog = DialogHelper
				.createSingleBtnConfirmDialog(
						EditSmartReservationActivity.this,
						id,
						R.string.dynamic_electric_night_sure,
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (tipDialog != null) {
									tipDialog.dismiss();
								}
							}
						});
		tipDialog.show();
	}

	/**
	 * Both Intent windows are read before formatData runs and before the wheels are created, so
	 * the first updateWheel calls already show the stored times.
	 */
	private void init() {
		// Current device from the shared manager; the save button returns a result only when this
		// is non-null.
		mWaterHeaterDevice = WaterHeaterDeviceManager.getInstance()
				.getCurrentDevice();
		initCurrentReservationTimeIndex();
		initOtherReservationTimeIndex();
		formatData();
		mTitleBar = findViewById(R.id.edit_smart_reservation_title_bar);
		mTitleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_title_blue));
		mEditReservationCancel = (TextView)mTitleBar.findViewById(R.id.leftTextBtn);
		mEditReservationCancel.setText(R.string.cancel);
		mTitle = (TextView) mTitleBar
				.findViewById(R.id.title);
		image_back = (ImageView) mTitleBar.findViewById(R.id.leftIconBtn);
		mEditReservationRestore = (TextView)mTitleBar.findViewById(R.id.rightTextBtn);
		mTitle.setText(getResources().getString(R.string.edit_reservation_title));
		mEditReservationRestore.setText(getResources().getString(R.string.edit_reservation_button_restore));
		
		// In this title bar the back icon is hidden and the Cancel and save text buttons are
		// shown.
		image_back.setVisibility(View.GONE);
		mEditReservationCancel.setVisibility(View.VISIBLE);
		mEditReservationRestore.setVisibility(View.VISIBLE);
		reversationStartTime = (TextView) findViewById(R.id.edit_start_time);
		reversationEndTime = (TextView) findViewById(R.id.edit_end_time);
		mWheelLayoutLeft = (RelativeLayout)findViewById(R.id.edit_smart_reservation_content_left);
		// Each wheel layout is inflated into its container before its picker is constructed,
		// because the picker receives the container and the ids of views inside the inflated
		// layout.
		View wheelLeft = LayoutInflater.from(this).inflate(R.layout.wheel_dynamic_electric_night_left, null);
		mWheelLayoutLeft.addView(wheelLeft);
		mAttachWheelLeft = new HaierScrollWheelPicker(this,
				mWheelLayoutLeft,  mAttachWheelCallbackLeft, 
				R.id.wheel_dynamic_left , R.id.wheel_dynamic_divider_left, true);
		Log.i("formatData", "currentReservationFromHourIndex=" + currentReservationFromHourIndex 
				+ "||currentReservationFromMinuteIndex=" + currentReservationFromMinuteIndex);
		mAttachWheelLeft.updateWheel(WheelType.Reservation,
				currentReservationFromHourIndex, currentReservationFromMinuteIndex, 
				mFromHours, mFromMinutes, 0, 38, 1);
		
		mWheelLayoutRight = (RelativeLayout)findViewById(R.id.edit_smart_reservation_content_right);
		View wheelRight = LayoutInflater.from(this).inflate(R.layout.wheel_dynamic_electric_night_right, null);
		mWheelLayoutRight.addView(wheelRight);
		mAttachWheelRight = new HaierScrollWheelPicker(this,
				mWheelLayoutRight,  mAttachWheelCallbackRight, 
				R.id.wheel_dynamic_right , R.id.wheel_dynamic_divider_right, true);
		Log.i("formatData", "mFromMinutes=" + mFromMinutes);
		Log.i("formatData", "currentReservationToHourIndex=" + currentReservationToHourIndex + "||currentReservationToMinuteIndex=" + currentReservationToMinuteIndex);
		mAttachWheelRight.updateWheel(WheelType.Reservation,
				currentReservationToHourIndex, currentReservationToMinuteIndex, 
				mToHours, mToMinutes, 0, 38, 1);
	}

	/**
	 * Called once from init; calling it again would append a second copy of the labels to each
	 * list.
	 */
	private void formatData() {
		for (int i = 0; i < 24; i++) {
			if(i < 10){
				mFromHours.add("0" + i);
				mToHours.add("0" + i);
			}else {
				mFromHours.add(i + "");
				mToHours.add(i + "");
			}
		}

		for (int i = 0; i < 60; i++) {
			if(i < 10){
				mFromMinutes.add("0" + i);
				mToMinutes.add("0" + i);
			}else {
				mFromMinutes.add(i + "");
				mToMinutes.add(i + "");
			}
		}
	}
	
	/**当前需预约的时间段*/
	private void initCurrentReservationTimeIndex() {
		// Expects the extra "ordertime" as "HH:MM-HH:MM"; an empty value or the text "null" keeps
		// the 06:00-08:00 defaults. The parsed numbers are used directly as wheel indices, e.g.
		// "22:30-06:00" gives 22, 30, 6 and 0.
		Intent restoreIntent = EditSmartReservationActivity.this.getIntent();
		int index = 0;
		String orderTime = "";
		if(restoreIntent != null) {
			Bundle bundle = restoreIntent.getExtras();
			index = bundle.getInt(EDIT_SMART_INDEX);
			orderTime = bundle.getString(EDIT_SMART_ORDERTIME);
		}
		if(!TextUtils.isEmpty(orderTime) && !orderTime.equals("null")) {
			Log.i("init", "orderTime is not null");
			String[] orderTimes = orderTime.split("-");
			currentReservationFromHourIndex = Integer.parseInt(orderTimes[0].split(":")[0]);
			currentReservationFromMinuteIndex = Integer.parseInt(orderTimes[0].split(":")[1]);
			currentReservationToHourIndex = Integer.parseInt(orderTimes[1].split(":")[0]);
			currentReservationToMinuteIndex = Integer.parseInt(orderTimes[1].split(":")[1]);
		}else {
			Log.i("init", "orderTime is null");
		}
	}
	
	/**存在的已预约时间*/
	private void initOtherReservationTimeIndex() {
		// Parses "otherordertime" the same way into the other-window fields, keeping 20:00-22:00
		// when the extra is absent.
		Intent restoreIntent = EditSmartReservationActivity.this.getIntent();
		String orderTime = "";
		if(restoreIntent != null) {
			Bundle bundle = restoreIntent.getExtras();
			orderTime = bundle.getString(OTHER_SMART_ORDERTIME);
		}
		if(!TextUtils.isEmpty(orderTime) && !orderTime.equals("null")) {
			Log.i("init", "orderTime is not null");
			String[] orderTimes = orderTime.split("-");
			otherReservationFromHourIndex = Integer.parseInt(orderTimes[0].split(":")[0]);
			otherReservationFromMinuteIndex = Integer.parseInt(orderTimes[0].split(":")[1]);
			otherReservationToHourIndex = Integer.parseInt(orderTimes[1].split(":")[0]);
			otherReservationToMinuteIndex = Integer.parseInt(orderTimes[1].split(":")[1]);
		}else {
			Log.i("init", "orderTime is null");
		}
	}

	/**
	 * Builds "HH:MM" from the list labels at the current start indices, e.g. indices 6 and 0 give
	 * "06:00".
	 */
	private void setInitFromTime() {
		fromTime = mFromHours.get(currentReservationFromHourIndex) + ":"
				+ mFromMinutes.get(currentReservationFromMinuteIndex);
	}

	private void setInitToTime() {
		toTime = mToHours.get(currentReservationToHourIndex) + ":"
				+ mToMinutes.get(currentReservationToMinuteIndex);
	}
}
