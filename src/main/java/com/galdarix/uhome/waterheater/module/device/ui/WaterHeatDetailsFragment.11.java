package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.ChartData;
import com.github.mikephil.charting.DataSet;
import com.github.mikephil.charting.Entry;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.OrderInfo;
import com.galdarix.uhome.waterheater.module.device.model.Parameter;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.ui.adapter.OrderListAdapter;
import com.galdarix.uhome.waterheater.module.functions.model.CubicTemperatureDate;
import com.galdarix.uhome.waterheater.module.functions.model.CubicTemperatureDate.TemperatureData;
import com.galdarix.uhome.waterheater.module.functions.model.OneKeyOptimize;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.CloudSmartElecHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.CloudSmartElecResult;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.CubicDataCache;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.CubicDataCache.WeekData;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceRunTotalTimeHttpExecuter;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceRunTotalTimeHttpResult;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartWaterCubicDataHttpExecuter;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartWaterCubicDataHttpResult;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartWaterShowOptimizeHttpExecuter;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartWaterShowOptimizeHttpResult;
import com.galdarix.uhome.waterheater.module.functions.ui.view.TemperatureChartView;
import com.galdarix.uhome.waterheater.module.user.model.DeviceStatus;
import com.galdarix.uhome.waterheater.module.user.model.GetReservationReq;
import com.galdarix.uhome.waterheater.module.user.model.ReservationStatus;
import com.galdarix.uhome.waterheater.module.user.model.SetReservationReq;
import com.galdarix.uhome.waterheater.module.user.service.GetReservationHttpExecuter;
import com.galdarix.uhome.waterheater.module.user.service.SetReservationHttpExecuter;
import com.galdarix.uhome.waterheater.utils.DateUtil;
import com.galdarix.uhome.waterheater.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment {

	/**折线图**/
	private TemperatureChartView mChart;

	private int mCurrentDateIndex;

	private int max;

	/**日期选择*/
	boolean isWeek = true; // true 7 天 false 一天

	private ArrayList<OrderInfo> mOrderWashList;

	private OrderListAdapter mAdapter;
//mCurrentWeekIndex 表示当前选中几星期 0第1星期  1第2星期
	private int mCurrentWeekIndex = 1;
	
	private LinearLayout mEmptyView;
	
	private Button mBtnOptimize;
	
	private TextView mOptimizeContentText;
	
	private Dialog mSendOrderDialog = null;
	
	private WaterHeaterDevice mWaterHeaterDevice;
	private boolean isRunRequest = false;
	private boolean isLoadingChatData = false;
	private String mCurrentType = null;



	private void refreshCloudSmart() {

		// 用电量
		CloudSmartElecHttpExecutor cloudSmartElecHttpExecutor = new CloudSmartElecHttpExecutor();
		cloudSmartElecHttpExecutor.execute(new OnHttpExcuteEndListener() {

			@Override
			public void onHttpErr(int iErrCode) {

			}

			@Override
			public void onExcuteSuccess(BaseHttpResult iResult) {
				if (getActivity() != null) {
					if (iResult != null) {
						final CloudSmartElecResult result = (CloudSmartElecResult) iResult;
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setmCloudPopWindowViewContent(result);
							}
						});
					}
				}
			}

			@Override
			public void onExcuteFailed(int iErrCode, String iErrMsg) {

			}
		});

		// 累计运行时间
		refreshRunTime();
		// dates[0] and dates[1] are the start and end of the two-week range, and week 1 is shown
		// by default.
		String[] dates = DateUtil.getCurrentDate2Weeks();

		refreshCubicData(dates[0], dates[1], mCurrentWeekIndex);

		// 一键优化
		SmartWaterShowOptimizeHttpExecuter shuhe = new SmartWaterShowOptimizeHttpExecuter();
		shuhe.execute(new OnHttpExcuteEndListener() {
			@Override
			public void onHttpErr(int iErrCode) {

			}

			@Override
			public void onExcuteSuccess(BaseHttpResult iResult) {
				if (null != iResult) {
					SmartWaterShowOptimizeHttpResult result = (SmartWaterShowOptimizeHttpResult) iResult;
					final ArrayList<OneKeyOptimize> arrayList = result.getArrayList();
					// The button is shown first, then hidden again if no entry has isShow "1". The
					// first matching entry supplies the text and the type used by the optimize
					// action.
					if (!arrayList.isEmpty()) {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mBtnOptimize.setVisibility(View.VISIBLE);
									boolean unshow = true;
									for(OneKeyOptimize oneKeyOptimize : arrayList){
										if(oneKeyOptimize.getIsShow().equalsIgnoreCase("1")){
											mOptimizeContentText.setText(oneKeyOptimize.getDescription());
											mCurrentType = oneKeyOptimize.getType();
											unshow = false;
											break;
										}
									}
									if(unshow){
										mBtnOptimize.setVisibility(View.GONE);
									}
									
								}
							});
						}
					}
				}
			}

			@Override
			public void onExcuteFailed(int iErrCode, String iErrMsg) {

			}
		});
	}

//	从CubicDataCache中获取当前周的缓存数据 更新数据
	private void updateData() {
        ArrayList<WeekData> weekDatas = CubicDataCache.getInstance().getWeekCachedDatas();
        if (null != weekDatas && !weekDatas.isEmpty()) {
        	
			// mCurrentWeekIndex must be 0 or 1, since the cache always holds exactly two weeks.
			WeekData filterData = weekDatas.get(mCurrentWeekIndex);
			
			setChartData(filterData);
			handler.sendEmptyMessage(1000003);
        }
    }

	private void refreshData(boolean isBack) {
		isLoadingChatData = true;
		mChart.setVisibility(View.GONE);
		Date sourceDate = DateUtil.getDate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sourceDate);

		int date = calendar.get(Calendar.DATE);

		// Moves the reference date back or forward 13 days, and Calendar rolls into the adjacent
		// month when needed. The new range is always shown as week index 1.
		if (isBack) {
			date = date - 13;
		} else {
			date = date + 13;
		}

		calendar.set(Calendar.DATE, date);
		String[] dates = DateUtil.getCurrentDate2Weeks(calendar.getTime());
		refreshCubicData(dates[0], dates[1], 1);
	}

//	显示哪天  或者哪周
	private void setChartData(WeekData weekdata) {
		if (null != weekdata) {

			ArrayList<CubicTemperatureDate> days7data = weekdata.getCubicTemperatureDates();

			ArrayList<String> xVals = new ArrayList<String>(); 
			ArrayList<Entry> yVals = new ArrayList<Entry>(); 

			if (isWeek) {
				int index = 0;
				if (days7data.size() > 0) {
					xVals.add(DateUtil.getLeftDate(days7data.get(0).getDate()));
					// Repeats the first reading at x index 0 as a lead-in point. The loop below
					// also starts its index at 0, so both points share x 0 while xVals gains an
					// extra label.
					yVals.add(new Entry(Integer.valueOf(days7data.get(0).getDatas().get(0).getData()).intValue(), 0));
				}
				// 只需显示正常的数据
				for (int i = 0; i < days7data.size(); i++) {
					CubicTemperatureDate daydata = days7data.get(i);
					ArrayList<TemperatureData> temdata = daydata.getDatas();
					for (int j = 0; j < temdata.size(); j++) {
						xVals.add(daydata.getDate());
						yVals.add(new Entry(Integer.valueOf(temdata.get(j).getData()).intValue(), index++));
					}
				}

				DataSet set1 = new DataSet(yVals, 0);

				ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
				dataSets.add(set1);

				ChartData data = new ChartData(xVals, dataSets);

				mChart.setDate(null);
				mChart.setData(data);
			} else {
				// Single-day mode reads the day at mCurrentDateIndex, which must lie inside this
				// week's list.
				CubicTemperatureDate dayData = days7data.get(mCurrentDateIndex);
				ArrayList<TemperatureData> temdata = dayData.getDatas();
				// With zero or one reading, a flat line is drawn at 0 or at that single value
				// across seven ticks, labelled 0, 240, and so on up to 1440 minutes.
				if (temdata.size() <= 1) {
					int temperatureData = 0;
					if (temdata.size() == 1) {
						temperatureData = Integer.valueOf(temdata.get(0).getData());
					}
					int timer = 0;
					for (int i = 0; i <= 24; i = i + 4) { // hour
						xVals.add(i * 60 + "");

						yVals.add(new Entry(temperatureData, timer++));
					}
				} else {
					int index = 0;
					// The x range runs from 0 to size+1, leaving room for the added 0:00 and 24:00
					// end points.
					int maxYValue = temdata.size() + 1;

					int sun = 1440; // 一天总的分钟数

					xVals.add("0:00");
					yVals.add(new Entry(Integer.valueOf(temdata.get(0).getData()).intValue(), index));
					for (int i = 0; i < temdata.size(); i++) {
						String[] time = temdata.get(i).getTime().split(":");
						float xfloatVal = 0;
						if (time.length == 2) {
							int hour = Integer.parseInt(time[0]);
							int minger = Integer.parseInt(time[1]);
							int min = hour * 60 + minger;
							// Maps minutes of the day onto the same x scale as the entry indices.
							// For example, with 3 readings maxYValue is 4, so 12:00 (720 min)
							// lands at 720/1440*4 = 2.0.
							xfloatVal = (float) min / sun * maxYValue;
						}
						xVals.add(temdata.get(i).getTime());
						yVals.add(new Entry(Integer.valueOf(temdata.get(i).getData()).intValue(), xfloatVal));
					}

					xVals.add("24:00");
					yVals.add(new Entry(Integer.valueOf(temdata.get(temdata.size() - 1).getData()).intValue(),
							maxYValue));
				}

				mChart.setDate(dayData.getDate());
			}

			// Week mode already set its data above, and this second setData replaces it with an
			// identical set.
			DataSet set1 = new DataSet(yVals, 0);

			ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
			dataSets.add(set1);

			ChartData data = new ChartData(xVals, dataSets);

			mChart.setData(data);

		} else {
			Log.i("WaterHeatDet", "chart data is null");
		}
	}

	private void refreshRunTime() {
		// 累计运行时间
		final DeviceRunTotalTimeHttpExecuter deviceruntimehExecuter = new DeviceRunTotalTimeHttpExecuter();

		deviceruntimehExecuter.execute(new OnHttpExcuteEndListener() {
			@Override
			public void onHttpErr(int iErrCode) {

			}

			@Override
			public void onExcuteSuccess(final BaseHttpResult iResult) {
				if (getActivity() != null) {
					if (iResult != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final DeviceRunTotalTimeHttpResult result = (DeviceRunTotalTimeHttpResult) iResult;
								// Blank and null runtimes are skipped, so the last shown value
								// stays.
								if (!"".equals(result.getRuntime()) && result.getRuntime() != null) {
									setmCloudPopWindowViewContent(result);
								}
							}
						});
					}
				}
			}

			@Override
			public void onExcuteFailed(int iErrCode, String iErrMsg) {

			}
		});

	}

    //	根据起止日期从服务器获取温度数据，并更新显示
	private void refreshCubicData(String fromDate, String toDate, int weekIndex) {
		mEmptyView.setVisibility(View.VISIBLE);
		final String begin = fromDate;
		final String end = toDate;
		final int whichweek = weekIndex;
		Log.d("WaterHeatDet", "refreshCubicData-begin=" + begin + ", end=" + end + ", whichweek=" + whichweek);
		SmartWaterCubicDataHttpExecuter sCubicDataHttpExecuter = new SmartWaterCubicDataHttpExecuter(begin, end);
		sCubicDataHttpExecuter.execute(new OnHttpExcuteEndListener() {

			@Override
			public void onHttpErr(int iErrCode) {

			}

			@Override
			public void onExcuteSuccess(final BaseHttpResult iResult) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (null != iResult) {
								SmartWaterCubicDataHttpResult result = (SmartWaterCubicDataHttpResult) iResult;
								ArrayList<CubicTemperatureDate> cubicTemperatureDates = result.getCubicTemperatureDates();
								ArrayList<CubicTemperatureDate> cubicTemperatureDates2 = getCubicTemperatureDate(begin,end, cubicTemperatureDates);
								if (cubicTemperatureDates2.size() > 0) {
									ArrayList<WeekData> weekDatas = new ArrayList<>();
									WeekData firstweekdata = new WeekData();
									// Assumes at least 7 dates. The first seven always become week
									// 0 and the rest become week 1, and updateData picks one of
									// them by mCurrentWeekIndex.
									for (int i = 0; i < 7; i++) {
										CubicTemperatureDate datas = cubicTemperatureDates2.get(i);
										if (datas != null) {
											firstweekdata.addCubicTemperatureDates(datas);
										}
									}

									WeekData secondweekdata = new WeekData();
									for (int i = 7; i < cubicTemperatureDates2.size(); i++) {
										CubicTemperatureDate datas = cubicTemperatureDates2.get(i);
										if (datas != null) {
											secondweekdata.addCubicTemperatureDates(datas);
										}
									}

									weekDatas.add(0, firstweekdata);
									weekDatas.add(1, secondweekdata);
									//更新
									CubicDataCache.getInstance().setWeekCachedDatas(weekDatas);
									updateData();
								}

							}
						}
					});

				}
			}

			@Override
			public void onExcuteFailed(int iErrCode, String iErrMsg) {

			}
		});
	}

	private ArrayList<CubicTemperatureDate> getCubicTemperatureDate(String begin, String end, ArrayList<CubicTemperatureDate> ctd) {
		List<String> lDate = DateUtil.getDatesBetweenTwoDate(begin, end);
		ArrayList<CubicTemperatureDate> ctdList = new ArrayList<>();

		CubicTemperatureDate cd = new CubicTemperatureDate();
		ArrayList<TemperatureData> datas = new ArrayList<>();
		// 将已有数据放入cubicdata中
		HashMap<String, CubicTemperatureDate> map = new HashMap<>();
		for (int i = 0; i < lDate.size(); i++) {
			String date = lDate.get(i);
			CubicTemperatureDate cd2 = new CubicTemperatureDate();
			cd2.setDate(date);
			map.put(date, cd2);
		}

		// A server entry replaces the empty placeholder for its date. Entries dated outside the
		// range are added to the map but never read.
		for (int i = 0; i < ctd.size(); i++) {
			map.put(ctd.get(i).getDate(), ctd.get(i));
		}
		// 修改无数据的平滑化
		Iterator<String> i = map.keySet().iterator();
		// The carried value starts at "0", so leading dates with no data are charted at 0.
		String temp = "0";
		// Dates come from lDate in calendar order, not from the HashMap, so the output order
		// matches the requested range. When the server returns more entries than dates, the result
		// is empty and the chart is not updated.
		if (lDate.size() >= ctd.size()) {
			for (int j = 0; j < lDate.size(); j++) {
				CubicTemperatureDate ctdtemp = map.get(lDate.get(j));
				temp = formatTemperatureDate(ctdtemp, temp);
				ctdList.add(ctdtemp);
			}
		}

		return ctdList;
	}

	private String formatTemperatureDate(CubicTemperatureDate cd, final String lastTemperature) {
		ArrayList<TemperatureData> datas = cd.getDatas();
		ArrayList<TemperatureData> datas2 = new ArrayList<>();
		HashMap<Integer, TemperatureData> map = new HashMap<>();
		if (datas != null) {
			// datas.get(0) throws if the list is non-null but empty.
			String data0 = datas.get(0).getData();
			
			for (int j = 0; j < datas.size(); j++) {
				TemperatureData td = datas.get(j);
				int key = getStimeNumber(td.getTime());
				int times = key / 2;
				// Rounds each reading down to its half-hour slot and rewrites its time to match.
				// For example, "07:45" gives key 15 and becomes "07:30". Two readings in the same
				// slot leave only the later one in the map.
				td.setTime((times > 9 ? times : "0" + times) + ":" + (key % 2 == 0 ? "00" : "30"));
				map.put(key, td);
			}
		}

		Integer key = 0;
		TemperatureData td = null;

		// Walks 48 half-hour slots (0:00 to 23:30). Each slot without a reading takes the previous
		// slot's reading, or, at the start of the day, the next reading found later in the day.
		for (int j = 0; j < 48; j++) {
			//取上一个有数的数据
			if (map.get(j) == null) {
				
				if (td == null) {
					
					int num = j;
					//取下一个有数的数据
					while (num < 48) {
						num ++;
						// When no later reading exists, the slot is filled with a placeholder
						// carrying lastTemperature, so a day with no data at all shows the
						// previous day's final value.
						if(map.get(num)!=null){
							TemperatureData td2 = map.get(num);
							map.put(j, td2);
							break;
						}else{
							td = cd.new TemperatureData();
							td.setData(lastTemperature);
							map.put(j, td);
						}
					}
				} else {
					map.put(j, td);
				}
			}
			int times = j / 2;
			
			map.get(j).setTime((times > 9 ? times : "0" + times) + ":" + (j % 2 == 0 ? "00" : "30"));
			td = map.get(j);
			datas2.add(j, map.get(key + j));
		}

		cd.setDatas(datas2);

		// Returns the value of slot 23:30, which getCubicTemperatureDate passes in as
		// lastTemperature for the next date.
		return td.getData();
	}

	/**
	 * Converts "HH:mm" to a half-hour slot index, for example "13:10" gives 790/30 = 26. Any other
	 * format maps to slot 0.
	 */
	private int getStimeNumber(String stime) {
		int setime = 0;
		String[] time = stime.split(":");
		if (time.length == 2) {
			int hour = Integer.parseInt(time[0]);
			int minger = Integer.parseInt(time[1]);
			int min = hour * 60 + minger;
			setime = min / 30;
		}
		return setime;
	}

	/**
	 * Reservations for devices without SDK support go through the server with the whole list.
	 * Otherwise only the overall switch state is sent to the device.
	 */
	private void checkSendCmdModel(boolean switchStatu) {
		// 判断是否支持预约洗浴
		Function function = (Function) mWaterHeaterDevice.getFunctionMap().get("\u9884\u7ea6\u6d17\u6d74");
		if (function != null) {
			if (!function.isFunctionSupportSDK()) {

				// 发送给服务器
				updateOrderToServer();

			} else {
				// 发送给sdk
				mWaterHeaterDevice.setTotalOrderSwitch(switchStatu);
			}
		}
	}

//	修改预约洗浴的状态
	private void chageOrderStatus(boolean isOn) {
		Map<String, Function> fuctions = mWaterHeaterDevice.getFunctionMap();
		if (fuctions.containsKey("\u9884\u7ea6\u6d17\u6d74")) {

			if (isOn) {
				((Parameter) fuctions.get("\u9884\u7ea6\u6d17\u6d74").getParameterList().get(0)).setCurrentValue(String.valueOf("ON"));
			} else {
				((Parameter) fuctions.get("\u9884\u7ea6\u6d17\u6d74").getParameterList().get(0)).setCurrentValue(String.valueOf("OFF"));
			}
		}
	}

	private void updateOrderFromServer() {
		Function function = (Function) mWaterHeaterDevice.getFunctionMap().get("\u9884\u7ea6\u6d17\u6d74");
		if (function != null && !function.isFunctionSupportSDK()) {
			Log.i("updateOrderFromServer", "reversation is not support sdk");
			GetReservationReq requestModel = new GetReservationReq();
			requestModel.setDeviceId(mWaterHeaterDevice.getCurrentDeviceInfo().getMac());
			// isRunRequest lets only one reservation fetch run at a time. The flag has to be
			// cleared by the listener, or every later fetch is skipped.
			if (!isRunRequest) {
				isRunRequest = true;
				new GetReservationHttpExecuter(requestModel).execute(getReversationListener);
			}
		} else {
			Log.i("updateOrderFromServer", "reversation is support sdk");
		}
	}

	/**
	 * 发送订单
	 */
	private void updateOrderToServer() {
		Log.i("updateOrderToServer", "reversation is not support sdk");

		SetReservationReq requestModel = new SetReservationReq();
		List<DeviceStatus> list = new ArrayList<DeviceStatus>();
		DeviceStatus status = new DeviceStatus();
		status.setName("206007");
		ReservationStatus revl = new ReservationStatus();

		// Only order ids 1 to 6 with a real time are sent. Other ids, and blank or "null" times,
		// are left out of the request.
		for (int i = 0; i < mOrderWashList.size(); i++) {
			OrderInfo orderinfo = mOrderWashList.get(i);
			String ordertime = orderinfo.getOrderTime();
			int id = orderinfo.getOrderId();
			if (!isNull(ordertime)) {
				switch (id) {
				case 1:
					revl.setSubscribe1(orderinfo.getOrderTime());
					revl.setSubscribestatus1(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				case 2:
					revl.setSubscribe2(orderinfo.getOrderTime());
					revl.setSubscribestatus2(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				case 3:
					revl.setSubscribe3(orderinfo.getOrderTime());
					revl.setSubscribestatus3(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				case 4:
					revl.setSubscribe4(orderinfo.getOrderTime());
					revl.setSubscribestatus4(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				case 5:
					revl.setSubscribe5(orderinfo.getOrderTime());
					revl.setSubscribestatus5(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				case 6:
					revl.setSubscribe6(orderinfo.getOrderTime());
					revl.setSubscribestatus6(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				default:
					break;
				}
			}
		}
		status.setReq(revl);
		list.add(status);
		requestModel.setDeviceId(mWaterHeaterDevice.getCurrentDeviceInfo().getMac());
		requestModel.setDeviceStatus(list);
		new SetReservationHttpExecuter(requestModel).execute(setRversationListener);
	}

	/**
	 * Treats the literal text "null" the same as an empty value.
	 */
	private boolean isNull(String order) {
		if (TextUtils.isEmpty(order))
			return true;
		if (order.equals("null"))
			return true;

		return false;
	}

	/**
	 * 预约洗浴
	 */
	public void setDefaultOrder() {
		if (mOrderWashList != null) {
			mOrderWashList.clear();
		} else {
			mOrderWashList = new ArrayList<OrderInfo>();
		}
		OrderInfo order_1 = new OrderInfo();
		OrderInfo order_2 = new OrderInfo();

		order_1.setOrderId(1);
		order_1.setOrderTime("06:00-08:00");
		order_1.setSwitchStatu(false);

		order_2.setOrderId(2);
		order_2.setOrderTime("20:00-22:00");
		order_2.setSwitchStatu(false);

		mOrderWashList.add(order_1);
		mOrderWashList.add(order_2);

		mWaterHeaterDevice.setOrderList(mOrderWashList);
		
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	//显示发送预约时的等待框
	private void showOrderWaitDialog() {
		if (this.getActivity() != null) {
			// The dialog is created once and shown again on later calls.
			if (mSendOrderDialog == null)
				mSendOrderDialog = DialogHelper.showForcsProgressDialog(this.getActivity(),
						null, R.string.send_order_wait_tip);
			mSendOrderDialog.show(); 
		}
	}

	//隐藏发送预约时的等待框
	private void hideOrderWaitDialog() {
		if (mSendOrderDialog != null && mSendOrderDialog.isShowing()) {
			mSendOrderDialog.dismiss();
		}
	}

}
