package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.device.model.DeviceState;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.ParamEnumeration;
import com.galdarix.uhome.waterheater.module.device.model.ParamSequence;
import com.galdarix.uhome.waterheater.module.device.model.Parameter;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.ui.view.TemperatureSeekBar;
import com.galdarix.uhome.waterheater.module.functions.service.weather.GetWeatherHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.service.weather.WeatherUtil;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment{

	private WaterHeaterDevice mWaterHeaterDevice;
	private Map<String, DeviceState>  mGetDeviceMap;
	private Map<String, Function> mFunctionsMap;

	private int max,min;

	private TemperatureSeekBar mTemperatureSeekBar;

	private RadioButton mHalfWater,mFullWater,mFastHotWater,mCompatibilizationWater;

	private RadioButton mOnePersonWash,mTwoPersonWash,mThreePersonWash;

	private RadioButton mVariableSpeedLow, mVariableSpeedMiddle,mVariableSpeedHigh;

	private RadioGroup mSpeedGroup;

	private ImageView mTempDecrease,mTempIncrease;

	private LinearLayout mWaterTempLine;

	private TextView mCityName,mInWaterName,mInWaterValue;

	private TextView	mWeatherTempValue;

	private ImageView mWeather;


	//温度的调节：
	private void adjustTemp(){

		// The whole temperature row is hidden when the device offers no "温度调节" function.
		if(mFunctionsMap.containsKey("温度调节")){                                  //首先，判断是否存在“温度调节”功能

			boolean isCanuse= mFunctionsMap.get("温度调节").getCanUse();

			if(!isCanuse) {                                             //不可用时禁用seekbar并去掉其颜色
				mTemperatureSeekBar.setEnabled(false);
				Drawable progressDrawable = mTemperatureSeekBar.getProgressDrawable();
				ColorMatrix cm = new ColorMatrix();
				// Zero saturation turns the progress drawable gray, so the disabled bar looks
				// disabled. Enabling again swaps in a fresh drawable rather than clearing this
				// filter.
				cm.setSaturation(0);
				ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
				progressDrawable.setColorFilter(cf);
				mTemperatureSeekBar.setProgressDrawable(progressDrawable);

				mTempIncrease.setEnabled(false);
				mTempDecrease.setEnabled(false);
			}else{
				mTemperatureSeekBar.setEnabled(true);
				Drawable orignDrawable = WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.bar_bg_color);
				mTemperatureSeekBar.setProgressDrawable(orignDrawable);

				mTempIncrease.setEnabled(true);
				mTempDecrease.setEnabled(true);
			}

			List<Parameter> paramList = mFunctionsMap.get("温度调节").getParameterList();
			if(paramList!=null){
				// Only the first parameter of the function is read. A non-null but empty list
				// throws here.
				String type = paramList.get(0).getParamType();                          //得到参数的类型，顺序或者枚举
				Parameter param = paramList.get(0);
				if(Parameter.SEQUENCE.equals(type)){

					ParamSequence paramSequence = param.getParamSequence();

					max = paramSequence.getMax();
					min = paramSequence.getMin();
					final int stepValue = paramSequence.getStep();
					// In sequence mode the seek bar runs from 0 to max - min, so each progress
					// unit is one degree above min. With min 35 and max 75, the range is 40.
					final int range = max - min;
					final String temp = param.getCurrentValue();     //得到当前温度，
					mTemperatureSeekBar.setMaxAndMin(max,min,null);
					mTemperatureSeekBar.setMax(range);


					if ( temp!= null ) {
						int currentTemp = mWaterHeaterDevice.getAdjustTemp();
						// The bar position comes from the temperature recorded on the device, not
						// from the parameter's current value. The parameter value only decides
						// whether a position is set at all.
						mTemperatureSeekBar.setProgress(currentTemp - min);
						Function fun = mFunctionsMap.get("健康抑菌");
						// While the "健康抑菌" function reports "ON", the bar is moved to a fixed
						// progress of 75. This overrides the recorded temperature set just above.
						if (fun != null) {
							String currentAntibacterialStatus = fun.getParameterList().get(0).getCurrentValue();
							if ("ON".equals(currentAntibacterialStatus)) {
								mTemperatureSeekBar.setProgress(75);
							}
						}
					}

					mTemperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {              //松手时发送温度
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

						}
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// The progress counts from zero, so min is added back to get the
							// temperature sent. With min 35 and progress 20, "55" is sent.
							String param = (seekBar.getProgress() + min) + "";
							sendSingleOrder("温度调节", param, false);

						}
					});

					mTempIncrease.setOnClickListener(new View.OnClickListener() {                                  //按钮升高温度
						@Override
						public void onClick(View v) {
							// The new progress can pass the bar's range, but the order is sent
							// only while it stays within max - min. A step past the top moves the
							// bar and sends nothing.
							int currentProgress = mTemperatureSeekBar.getProgress() + stepValue ;
							mTemperatureSeekBar.setProgress(currentProgress);
							if(currentProgress<=max-min) {
								sendSingleOrder("温度调节", (min + currentProgress) + "", false);
							}
						}
					});

					mTempDecrease.setOnClickListener(new View.OnClickListener() {                                    //按钮降低温度
						@Override
						public void onClick(View v) {
							// This is computed before the bar is moved, so a step below zero is
							// never sent, even though the bar itself is still asked to move.
							int currentProgress  = mTemperatureSeekBar.getProgress()-stepValue ;
							mTemperatureSeekBar.setProgress(mTemperatureSeekBar.getProgress()- stepValue );
							if(currentProgress>=0) {
								sendSingleOrder("温度调节", (min + currentProgress) + "", false);
							}
						}
					});

				}else if(Parameter.ENUMERATION.equals(type)){                                 //枚举类型

					final List<String> enumList = param.getParamEnumeration().getItemList();           //所有的温度枚举值

					if(enumList !=null && enumList.size() >= 1) {

						final String tempEnum = param.getCurrentValue();                                      //当前的温度

						//第一个和最后一个枚举值作为温度的最小值和最大值
						max = Integer.parseInt(enumList.get(enumList.size() - 1));
						min = Integer.parseInt(enumList.get(0));

						mTemperatureSeekBar.setMaxAndMin(max, min, enumList);
						int range = enumList.size();
						// Each enumeration item takes one progress step, so the progress is the
						// list index. A list of 35, 45, 55 and 65 gives progress 0 to 3.
						mTemperatureSeekBar.setMax(range - 1);                                                    //每个枚举值占一个进度

						if (tempEnum != null) {
							int currentTemp = mWaterHeaterDevice.getAdjustTemp();                        //记录的温度
							// If the recorded temperature matches no item, the bar keeps its
							// previous progress.
							for (int i = 0; i < enumList.size(); i++) {
								if ((currentTemp + "").equals(enumList.get(i))) {                  //判断当前温度值与列表的哪个值相同，设置进度为当前值
									mTemperatureSeekBar.setProgress(i);
									break;
								}
							}
						}


						mTemperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {              //松手时发送温度
							@Override
							public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							}
							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								// What is sent is the item at the released index, not a number
								// computed from min.
								mTemperatureSeekBar.setProgress(seekBar.getProgress());
								sendSingleOrder("温度调节", enumList.get(seekBar.getProgress())+ "", false);

							}
						});

						mTempIncrease.setOnClickListener(new View.OnClickListener() {                                  //按钮升到下一个枚举温度
							@Override
							public void onClick(View v) {

								// The button stops moving up once the current item equals the last
								// item. The bar therefore never goes past the list's end.
								int enumMax = Integer.parseInt(enumList.get(enumList.size()-1));
								if(enumList !=null && enumList.size()>0) {

									int cuMaxTem = Integer.parseInt(enumList.get(mTemperatureSeekBar.getProgress()));
									if(enumMax != cuMaxTem){
										mTemperatureSeekBar.setProgress(mTemperatureSeekBar.getProgress() + 1);
										sendSingleOrder("温度调节", enumList.get(mTemperatureSeekBar.getProgress()) + "", false);
									}

								}
							}
						});

						mTempDecrease.setOnClickListener(new View.OnClickListener() {                                    //按钮降到上一个枚举温度
							@Override
							public void onClick(View v) {

								// The button stops moving down once the current item equals the
								// first item.
								int enumMin = Integer.parseInt(enumList.get(0));
								if(enumList !=null && enumList.size()>0) {

									int cuMinTem = Integer.parseInt(enumList.get(mTemperatureSeekBar.getProgress()));
									if(enumMin != cuMinTem){
										mTemperatureSeekBar.setProgress(mTemperatureSeekBar.getProgress() - 1);
										sendSingleOrder("温度调节", enumList.get(mTemperatureSeekBar.getProgress()) + "", false);
									}

							}

							}
						});

					}
				}
			}
		}else{
			mWaterTempLine.setVisibility(View.GONE);
		}


	}

	/**
	 * This returns the first item equal to params, or else the first item above params where the
	 * item before it lies below. A value at or below the first item only matches if it equals it.
	 * A value above every item gives 0. With 35, 45, 55 and params 40, it returns 45.
	 */
	private int getSeekBarTemp(List<String> list,int params){
		int lastTemp = 0;
		for(int i =0;i<list.size()-1;i++){
			if(Integer.parseInt(list.get(i)) == params){
				lastTemp = Integer.parseInt(list.get(i));
				break;
			}else if(Integer.parseInt(list.get(i)) < params && Integer.parseInt(list.get(i+1)) >= params){
				lastTemp = Integer.parseInt(list.get(i+1));
				break;
			}
		}

		return lastTemp;

	}

	/**
	 * This returns the item after the one whose interval [item, next) holds params. With 35, 45,
	 * 55 and params 45, it returns 55. A value at or past the last item, or below the first, gives
	 * 0.
	 */
	private int getSeekBarNextTemp(List<String> list,int params){
		int lastTemp = 0;
		for(int i=0;i<list.size()-1;i++){
			if(params>=Integer.parseInt(list.get(i)) && params<Integer.parseInt(list.get(i+1))){
				lastTemp = Integer.parseInt(list.get(i+1));
				break;
			}
		}
		return lastTemp;

	}

	/**
	 * This returns the item before the one whose interval (previous, item] holds params, scanning
	 * from the end. With 35, 45, 55 and params 45, it returns 35. A value at or below the first
	 * item gives 0.
	 */
	private int getSeekBarPreviousTemp(List<String> list,int params){
		int lastTemp = 0;
		for(int i =list.size()-1;i>=1;i--){

			if( params<=Integer.parseInt(list.get(i)) && params>Integer.parseInt(list.get(i-1))){
				lastTemp = Integer.parseInt(list.get(i-1));
				break;
			}
		}

		return lastTemp;
	}


	private void showCityAndWeather(){                                     //显示天气和温度

		mCityName.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.main_city_beijing));
		// The city label is a fixed string resource, and the weather request uses a fixed city
		// code. The two are set independently.
		GetWeatherHttpExecutor execute = new GetWeatherHttpExecutor("101010100");
		execute.execute(new OnHttpExcuteEndListener() {
			@Override
			public void onHttpErr(int errCode) {

			}

		
			@Override
			public void onExcuteSuccess(BaseHttpResult baseHttpResult) {
				if (baseHttpResult != null) {
					final GetWeatherHttpExecutor.InstantWeatherResult r = (GetWeatherHttpExecutor.InstantWeatherResult)baseHttpResult;
					// The weather callback can arrive after the fragment has left its activity.
					// The UI is touched only when an activity is still attached, and only on its
					// UI thread.
					if (r != null && r.retCode == 0) {
						if(getActivity()!=null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mWeatherTempValue.setText(r.weather.temperature + "℃");
									int icon = WeatherUtil.getIconResId(WaterHeaterApplication.getAppContext(), r.weather.weather);
									mWeather.setImageResource(icon);
								}
							});
						}
					}
				}
			}

			@Override
			public void onExcuteFailed(int errCode, String errInfo) {

			}
		});


	}

	private void showInWater(){                                  //显示进水温度
		mGetDeviceMap = mWaterHeaterDevice.getDeviceStateList();
		// The device may return no state map, so the inlet temperature is shown only when the map
		// exists and holds "进水温度". A missing reading is shown as "0℃".
		if (mGetDeviceMap != null && mGetDeviceMap.containsKey("进水温度")) { // 防止返回为null时app出现异常
			String inWaterTemp = mWaterHeaterDevice.getWaterInTemperature();                //获得进水温度（显示温度）
			mInWaterName.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.main_flow_in_water));
			if(inWaterTemp == null){
				mInWaterValue.setText("0℃");
			}else {
				mInWaterValue.setText(inWaterTemp + "℃");
			}
		}
	}

	private void showPeopleWash(){                               //显示分人洗模式

		// This assumes the "分人洗模式" function exists in the map. A missing key would fail here.
		List<Parameter>peopleWashList =  mFunctionsMap.get("分人洗模式").getParameterList();           //得到分人洗模式的参数值
		if(peopleWashList !=null) {

			String type = peopleWashList.get(0).getParamType();
			if(Parameter.ENUMERATION.equals(type)){

				Parameter param = peopleWashList.get(0);
				ParamEnumeration paramEnumeration = param.getParamEnumeration();
				String peopleParam = param.getCurrentValue();                                       //当前选中的值，就是一人洗，二人洗等等
				List<String> lsit = paramEnumeration.getItemList();                                 //当前可用的枚举
				List<String> oriItemList = paramEnumeration.getOriItemList();                       //原始的全部枚举
				// A button is shown only if its item is in the original list. It is enabled only
				// if the item is also in the currently available list, and it is checked only when
				// it is the current value. An unavailable item stays visible but disabled.
				if (oriItemList.contains("一人洗")) {                                             //如果存在原始的值
					mOnePersonWash.setVisibility(View.VISIBLE);
					if (lsit.contains("一人洗")) {                                                //且可用枚举中有这一项
						mOnePersonWash.setEnabled(true);
						if("一人洗".equals(peopleParam)){                                   //如果当前选择的是
							mOnePersonWash.setChecked(true);
						}
					} else {
						mOnePersonWash.setEnabled(false);
					}
				} else {
					mOnePersonWash.setVisibility(View.GONE);
				}
				if (oriItemList.contains("二人洗")) {
					mTwoPersonWash.setVisibility(View.VISIBLE);
					if (lsit.contains("二人洗")) {
						mTwoPersonWash.setEnabled(true);
						if ("二人洗".equals(peopleParam)) {
							mTwoPersonWash.setChecked(true);
						}
					} else {
						mTwoPersonWash.setEnabled(false);
					}
				} else {
					mTwoPersonWash.setVisibility(View.GONE);
				}
				if (oriItemList.contains("三人洗")) {
					mThreePersonWash.setVisibility(View.VISIBLE);
					if (lsit.contains("三人洗")) {
						mThreePersonWash.setEnabled(true);
						if ("三人洗".equals(peopleParam)) {
							mThreePersonWash.setChecked(true);
						}
					} else {
						mThreePersonWash.setEnabled(false);
					}
				} else {
					mThreePersonWash.setVisibility(View.GONE);
				}

			}
		}
	}

	private void showVariableSpeed(){


		List<Parameter>peopleWashList =  mFunctionsMap.get("变速模式").getParameterList();           //得到变速模式的参数值
		if(peopleWashList !=null) {

			String type = peopleWashList.get(0).getParamType();
			if(Parameter.ENUMERATION.equals(type)) {                                    //变速模式的参数值为枚举值

				Parameter param = peopleWashList.get(0);                                //获得Prameter 对象
				ParamEnumeration paramEnumeration = param.getParamEnumeration();        //获得当前枚举
				String peopleParam = param.getCurrentValue();                          //获得当前模式的值
				List<String> lsit = paramEnumeration.getItemList();
				List<String> oriItemList =paramEnumeration.getOriItemList();

				// Selecting one speed also unchecks the other two explicitly, so only one speed
				// shows as checked.
				if(oriItemList.contains("低速")){
					mVariableSpeedLow.setVisibility(View.VISIBLE);
						if(lsit.contains("低速")){
							mVariableSpeedLow.setEnabled(true);
							if("低速".equals(peopleParam)){
							mVariableSpeedLow.setChecked(true);
							mVariableSpeedMiddle.setChecked(false);
							mVariableSpeedHigh.setChecked(false);
							}
						}else{
							mVariableSpeedLow.setEnabled(false);

						}
				}else{
					mVariableSpeedLow.setVisibility(View.GONE);
				}



				if(oriItemList.contains("中速")){
					mVariableSpeedMiddle.setVisibility(View.VISIBLE);
						if(lsit.contains("中速")){
							mVariableSpeedMiddle.setEnabled(true);
							if("中速".equals(peopleParam)){
								mVariableSpeedLow.setChecked(false);
								mVariableSpeedMiddle.setChecked(true);
								mVariableSpeedHigh.setChecked(false);
							}
						}else{
							mVariableSpeedMiddle.setEnabled(false);

						}
				}else{
					mVariableSpeedMiddle.setVisibility(View.GONE);
				}

				if(oriItemList.contains("高速")){
					mVariableSpeedHigh.setVisibility(View.VISIBLE);
						if(lsit.contains("高速")){
							mVariableSpeedHigh.setEnabled(true);
							if("高速".equals(peopleParam)){
								mVariableSpeedLow.setChecked(false);
								mVariableSpeedMiddle.setChecked(false);
								mVariableSpeedHigh.setChecked(true);

							}
						}else{
							mVariableSpeedHigh.setEnabled(false);

						}
				}else{
					mVariableSpeedHigh.setVisibility(View.GONE);
				}


			}
		}

	}


	private void setVariableSpeedClickable(boolean isEnable){                           //设置变速模式是否可以点击

		mVariableSpeedLow.setClickable(isEnable);
		mVariableSpeedMiddle.setClickable(isEnable);
		mVariableSpeedHigh.setClickable(isEnable);

	}

	/**
	 * Clearing the group leaves no speed checked.
	 */
	private void setVariableSpeedNoClick() {

		mSpeedGroup.clearCheck();
	}

	private void showHeatingMode(){

		List<Parameter>heatingModeList =  mFunctionsMap.get("变容模式").getParameterList();           //得到变容模式的参数值
		if(heatingModeList !=null) {
			String type = heatingModeList.get(0).getParamType();
			if (Parameter.ENUMERATION.equals(type)) {

				Parameter param = heatingModeList.get(0);

				ParamEnumeration paramEnumeration = param.getParamEnumeration();

				String heatingParam = param.getCurrentValue();
				List<String> list = paramEnumeration.getItemList();
				Log.d("WaterHeatDet", "Current heatingParam: " + heatingParam);
				List<String> oriItemList =paramEnumeration.getOriItemList();

				if(oriItemList.contains("半胆热水")){
					mHalfWater.setVisibility(View.VISIBLE);
					if(list.contains("半胆热水")){
						mHalfWater.setEnabled(true);
						if("半胆热水".equals(heatingParam)){
							mHalfWater.setChecked(true);

						}
					}else{
						mHalfWater.setEnabled(false);

					}
				}else{
					mHalfWater.setVisibility(View.GONE);
				}
				if(oriItemList.contains("全胆热水")){
					mFullWater.setVisibility(View.VISIBLE);
					if(list.contains("全胆热水")){
						mFullWater.setEnabled(true);
						if("全胆热水".equals(heatingParam)){
							mFullWater.setChecked(true);
						}
					}else{
						mFullWater.setEnabled(false);
					}
				}else{
					mFullWater.setVisibility(View.GONE);
				}

				if(oriItemList.contains("速热")){
					mFastHotWater.setVisibility(View.VISIBLE);
					if(list.contains("速热")){
						mFastHotWater.setEnabled(true);
						if("速热".equals(heatingParam)){
							mFastHotWater.setChecked(true);
						}
					}else{
						mFastHotWater.setEnabled(false);
					}
				}else{
					mFastHotWater.setVisibility(View.GONE);
				}

				if(oriItemList.contains("增容热水")){
					mCompatibilizationWater.setVisibility(View.VISIBLE);
					if(list.contains("增容热水")){
						mCompatibilizationWater.setEnabled(true);
						if("增容热水".equals(heatingParam)){
							mCompatibilizationWater.setChecked(true);
						}
					}else{
						mCompatibilizationWater.setEnabled(false);
					}
				}else{
					mCompatibilizationWater.setVisibility(View.GONE);
				}


				// A missing current value, or the "加热模式不可用" value, blocks clicking on the heating
				// mode buttons after their visibility and enabled state are set.
				if(heatingParam == null || "加热模式不可用".equals(heatingParam)){
					setHeatingModeNoClick();
				}

			}
		}

	}

}
