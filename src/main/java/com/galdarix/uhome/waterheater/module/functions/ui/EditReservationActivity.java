/*
 * Edits one stored water-heater reservation: a start time picked on an hour/minute wheel and a
 * target temperature set on a seek bar. onCreate runs init, which loads the order at the index
 * passed in the launching intent from the current device and sets up the wheel and seek bar. It
 * then runs setListener, which needs the views that init has found. Wheel callbacks and the
 * temperature controls keep the hour index, minute index and lastTemp current. The save button
 * turns these into an "HH:MM" time, returns them to the caller with result code 20 and sends them
 * to the device as a single order.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.OrderInfo;
import com.galdarix.uhome.waterheater.module.device.model.ParamSequence;
import com.galdarix.uhome.waterheater.module.device.model.Parameter;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.ui.view.TemperatureSeekBar;
import com.galdarix.uhome.waterheater.module.functions.ui.wheel.HaierScrollWheelPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditReservationActivity extends Activity {

	private TextView mEditReservationCancel;
	private TextView mEditReservationRestore;
	private TextView mTitle;
	private ImageView image_back;
	private RadioButton mEditReservationHotwater;
	private RadioButton mEditReservationQuickShower;
	private RadioButton mEditReservationComfortableShower;
	private RelativeLayout mWheelLayout;	
	private HaierScrollWheelPicker mAttachWheel;
	private View mTitleBar;
	/**
	 * Labels "00" to "23". A wheel index equals the hour it shows, so indices can be used directly
	 * as time values.
	 */
	private ArrayList<String> mReservationHours = new ArrayList<String>();
	/**
	 * Labels "00" to "59", indexed the same way as the hours.
	 */
	private ArrayList<String> mReservationMinutes = new ArrayList<String>();
	private ImageView mEditTempIncrease;
	private ImageView mEditTempDecrease;	
	private TemperatureSeekBar mEditReservationTempSeekBar;
	
	/**
	 * Extra keys: EDIT_INDEX is read from the launching intent, and the other three are written
	 * into the result intent.
	 */
	public static final String EDIT_INDEX="index";
	public static final String EDIT_ORDERTEMP="ordertemp";
	public static final String EDIT_ORDERTIME="ordertime";
	public static final String EDIT_INDEX_BACK="indexback";
	private WaterHeaterDevice device;
	private Map<String, Function> mFunctionsMap;
	/**
	 * Set to false after the first wheel callback, so the wheel is rebuilt only once.
	 */
	private boolean isFirstTimeChange = true;
	/**
	 * Temperature in degrees, not seek-bar progress. It is what gets saved.
	 */
	private int lastTemp=0;	
	
	 /**
	  * These defaults give 10:10 when the stored order has no time.
	  */
	 private int currentReservationHourIndex=10;
	 private int currentReservationMinuteIndex=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_reservation);
		init();
		 
		// Must follow init, because the listeners are attached to views that init looks up.
		setListener();
	}

	private void setListener() {
		mEditReservationCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mEditReservationRestore.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				int order_index=0;
				Intent myIntent=getIntent();
				if(myIntent!=null)
					{
					Bundle map=myIntent.getExtras();
					// Zero-based position in the device's order list, the same index init used to
					// load the order.
					order_index=map.getInt(EDIT_INDEX);
					}
				
				
				String ordertime="";
				
				String hourText="";
				String minuteText="";
				
				// Zero-pads each part, so hour 7 and minute 5 give "07:05".
				if(currentReservationHourIndex<10)
					
					hourText="0"+currentReservationHourIndex;
				else	
				{	hourText=""+currentReservationHourIndex;
				 }
				
				if(currentReservationMinuteIndex<10)
					minuteText="0"+currentReservationMinuteIndex;
				else
					minuteText=""+currentReservationMinuteIndex;
				ordertime=hourText+":"+minuteText;
				// lastTemp is still 0 here if no stored temperature was parsed and the seek bar
				// was never configured by adjustTemp.
				String ordertemp=""+lastTemp;//温度设置
				String orderflag="306000";
				// With no current device, the activity finishes without setting a result or
				// sending anything.
				if(device!=null){
					Intent data=new Intent();
					data.putExtra(EDIT_INDEX_BACK, order_index);
					// Passes the temperature as an int here, while setSingleOrder receives the
					// same value as a String.
					data.putExtra(EDIT_ORDERTEMP, lastTemp);
					data.putExtra(EDIT_ORDERTIME, ordertime);
					// Result code 20 with the slot index, temperature and time, for the activity
					// that launched this editor.
					EditReservationActivity.this.setResult(20,data);
					// The device call takes order_index + 1, so list position 0 is sent as slot 1.
					device.setSingleOrder(order_index+1, ordertime, ordertemp, orderflag);
				}
				
				finish();
			}
		});
		
		mEditReservationHotwater.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {					
					mEditReservationHotwater.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_hot_water_press), null, null, null);
				} else {
					mEditReservationHotwater.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_hot_water_press), null, null, null);
				}
			}
		});
		// Swaps between the pressed and normal bath icon as the checked state changes.
		mEditReservationQuickShower.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {					
					mEditReservationQuickShower.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_bath_press), null, null, null);
				} else {
					mEditReservationQuickShower.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_bath), null, null, null);
				}
			}
		});		
		mEditReservationComfortableShower.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {					
					mEditReservationComfortableShower.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_comfortable_ash), null, null, null);
				} else {
					mEditReservationComfortableShower.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_comfortable_ash), null, null, null);
				}
			}
		});
	}

	private HaierScrollWheelPicker.OnWheelChangedListener mAttachWheelCallback = new HaierScrollWheelPicker.OnWheelChangedListener() {
		@Override
		public void onWheelChanged(int leftIndex, int rightIndex, HaierScrollWheelPicker.WheelType wheelType) {
			// Both indices are recorded on every change, so the save button always uses what the
			// wheel currently shows.
			Log.i("onWheelChanged", "leftIndex=" + leftIndex + "||rightIndex=" + rightIndex);
			currentReservationHourIndex=leftIndex;
			currentReservationMinuteIndex=rightIndex;
			if (isFirstTimeChange) {
				// Repeats init's updateWheel call with the current indices, but with 5 instead of
				// 1 as the last argument.
				mAttachWheel.updateWheel(HaierScrollWheelPicker.WheelType.Reservation, currentReservationHourIndex, currentReservationMinuteIndex, mReservationHours, mReservationMinutes,0,45,5);
			}
			isFirstTimeChange = false;
		}
	};

	private void init() {
		// Builds the label lists before the wheel is created in the last lines of this method,
		// because the wheel receives them.
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				mReservationHours.add("0" + i);	
			} else {
				mReservationHours.add("" + i);	
			}
		}
		
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				mReservationMinutes.add("0" + i);	
			} else {
				mReservationMinutes.add("" + i);	
			}			
		}
		
		mTitleBar = findViewById(R.id.edit_reservation_title_bar);
		mTitleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_title_blue));
		mEditReservationCancel = (TextView) mTitleBar.findViewById(R.id.leftTextBtn);
		mEditReservationCancel.setText(R.string.cancel);
		mTitle=(TextView) mTitleBar.findViewById(R.id.title) ; 
		image_back=(ImageView)mTitleBar.findViewById(R.id.leftIconBtn);
		mEditReservationRestore = (TextView) mTitleBar.findViewById(R.id.rightTextBtn);
		mTitle.setText(getResources().getString(R.string.edit_reservation_title) );
		mEditReservationRestore.setText(getResources().getString(R.string.edit_reservation_button_restore));
		image_back.setVisibility(View.GONE);
		mEditReservationCancel.setVisibility(View.VISIBLE);
		mEditReservationRestore.setVisibility(View.VISIBLE);
		
		
		mEditReservationHotwater = (RadioButton) findViewById(R.id.edit_reservation_button_hotwater);
		mEditReservationQuickShower = (RadioButton) findViewById(R.id.edit_reservation_button_quick_shower);
		mEditReservationComfortableShower = (RadioButton) findViewById(R.id.edit_reservation_button_comfortable_shower);
		mWheelLayout = (RelativeLayout) findViewById(R.id.edit_reservation_content);

		// Inflated without a parent, so the temperature views are found in wheelContent before it
		// is attached below.
		View wheelContent = LayoutInflater.from(this).inflate(R.layout.wheel_edit_reservation, null);

		mEditReservationTempSeekBar=(TemperatureSeekBar) wheelContent.findViewById(R.id.edit_reservation_temp_line);
		mEditTempDecrease=(ImageView) wheelContent.findViewById(R.id.edit_reservation_button_left);
		mEditTempIncrease=(ImageView) wheelContent.findViewById(R.id.edit_reservation_button_right);
		// The device comes from the manager singleton rather than the intent; only the order index
		// is passed in.
		device=WaterHeaterDeviceManager.getInstance().getCurrentDevice();
		int order_index=0;
		Intent myIntent=getIntent();
		if(myIntent!=null)
			{
			Bundle map=myIntent.getExtras();
			order_index=map.getInt(EDIT_INDEX);
			}
		
		if (device != null) {
			mFunctionsMap = device.getFunctionMap();
			// Loads the order at the same zero-based index that the save button later sends as
			// index + 1.
			OrderInfo tempinfo=device.getOrderList().get(order_index);
			if(tempinfo!=null){
				String element=tempinfo.getOrderTemp();
				// Pre-fills lastTemp from the stored text. adjustTemp below may replace it with
				// the value read back from the seek bar.
				if(element!=null)
					lastTemp=Integer.parseInt(tempinfo.getOrderTemp());
				
				 element=tempinfo.getOrderTime();
				if(element!=null)
				{
					
					// Splits a stored time such as "07:30" into hour index 7 and minute index 30.
					this.currentReservationHourIndex=Integer.parseInt(element.split(":")[0]);
					this.currentReservationMinuteIndex=Integer.parseInt(element.split(":")[1]);
				}
				// Runs even when the stored temperature is null; adjustTemp then falls back to 40.
				adjustTemp(tempinfo.getOrderTemp());
				
			}
			
		}
		
		// Attached before the picker is built, so the picker gets a layout that already contains
		// the inflated wheel content.
		mWheelLayout.addView(wheelContent);
		
		mAttachWheel = new HaierScrollWheelPicker(EditReservationActivity.this, mWheelLayout, mAttachWheelCallback, R.id.wheel_reservation_hour, R.id.wheel_reservation_divider, true);
		// Opens the wheel on the stored time, or on the 10:10 defaults.
		mAttachWheel.updateWheel(HaierScrollWheelPicker.WheelType.Reservation, currentReservationHourIndex, currentReservationMinuteIndex, mReservationHours, mReservationMinutes ,0,45, 1);
	}

	/**
	 * Maps the device's temperature range onto the seek bar, where progress means degrees above
	 * min, and wires the bar and the plus/minus buttons to lastTemp.
	 */
	private void adjustTemp(String ordertemp) {
		// Reads only the first parameter of this function, and configures the bar only if that
		// parameter is a SEQUENCE. Otherwise the bar and buttons keep their layout defaults and
		// have no listeners.
		List<Parameter> tempList = mFunctionsMap.get("温度调节").getParameterList();		
		if (tempList != null) {
			Parameter parameter = tempList.get(0);
			if (Parameter.SEQUENCE.equals(parameter.getParamType())) {
				ParamSequence paramSequence = parameter.getParamSequence();
				final int max = paramSequence.getMax();
				final int min = paramSequence.getMin();
				final int stepValue = paramSequence.getStep();
				// Bar length in degrees. With min 35 and max 75, the bar runs from 0 to 40.
				final int maxLeft = max - min;
				mEditReservationTempSeekBar.setMaxAndMin(max, min, null);
				mEditReservationTempSeekBar.setMax(maxLeft);
				// Used when the order has no stored temperature.
				int initvalue=40;
				if(ordertemp!=null){
					initvalue=Integer.parseInt(ordertemp);
				}
				// The stored value is offset by min. With min 35, a stored 50 becomes progress 15.
				mEditReservationTempSeekBar.setProgress(initvalue - min);
				// Read back from the bar instead of using initvalue, so a value outside the range
				// is held at the bar's ends. With the example above, 35 + 15 gives 50.
				lastTemp=min + mEditReservationTempSeekBar.getProgress();
				mEditReservationTempSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						 // lastTemp changes only when a drag ends; onProgressChanged below does
						 // nothing.
						 lastTemp=seekBar.getProgress()+min;
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

					}
				});								
					
				mEditTempIncrease.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {	
						// Each press moves the bar by one device step. lastTemp is read back from
						// the bar, which stops at either end.
						int currentProgress = mEditReservationTempSeekBar.getProgress() + stepValue;
						mEditReservationTempSeekBar.setProgress(currentProgress);
						lastTemp=min + mEditReservationTempSeekBar.getProgress();
					}
				});
				mEditTempDecrease.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {	
						// Mirrors the increase button. With min 35 and step 5, progress 3 becomes
						// -2, the bar holds it at 0, and lastTemp becomes 35.
						int currentProgress = mEditReservationTempSeekBar.getProgress() - stepValue;
						mEditReservationTempSeekBar.setProgress(currentProgress);
						lastTemp=min + mEditReservationTempSeekBar.getProgress();
					}
				});								
			}
		}				
	}
}
