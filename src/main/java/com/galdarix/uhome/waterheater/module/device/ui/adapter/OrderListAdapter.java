/*
 * Shows a water heater's reservation entries, each with start time, temperature, heating type and
 * an on/off switch, and sends a reservation command when the switch is flipped. getView binds an
 * OrderInfo to a recycled row and captures its id, time and temperature in final locals used by
 * the switch handler. The handler builds a mode code, then either sends it through the current
 * device from WaterHeaterDeviceManager or hands it to the OnOrderStatusChageListener, depending on
 * the reservation Function entry. A touch listener shares lastOrderSentTime with that handler to
 * block switch taps that arrive within 300 ms of the last send.
 */
package com.galdarix.uhome.waterheater.module.device.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.OrderInfo;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.functions.ui.EditReservationActivity;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;
import com.galdarix.uhome.waterheater.utils.DialogHelper;

import java.util.ArrayList;

/**
 * 该类用于显示预约列表信息
 * 
 */

public class OrderListAdapter extends BaseAdapter {

	private final LayoutInflater layoutInflater;
	private ArrayList<OrderInfo> orderItems;
	private Context context;

	/**
	 * Loaded once per adapter from the app assets and applied to the time and temperature views
	 * when a row is inflated.
	 */
	private Typeface typeface;
	private WaterHeaterDevice mWaterHeaterDevice;

	/**
	 * Time in milliseconds of the last command sent from any row; starting at 0 lets the first
	 * touch through.
	 */
	private long lastOrderSentTime = 0;

	/**
	 * Kept so that repeated fast taps show one dialog instead of stacking several.
	 */
	private Dialog mTouchDialog;

	private Activity mActivity;

	/**
	 * When true, the first two rows get fixed names and the edit button is hidden.
	 */
	private boolean isShowSmart = false;

	public OrderListAdapter(Context context, Activity activity,
			 ArrayList<OrderInfo> orderItems,
			 WaterHeaterDevice waterHeaterDevice,
			 boolean isShowSmart ) {
		this.layoutInflater = LayoutInflater.from(context);
		this.orderItems = orderItems;
		this.context = context;
		this.mActivity=activity;

		this.typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/AndroidClock.ttf");

		mWaterHeaterDevice = waterHeaterDevice;
		
		this.isShowSmart = isShowSmart;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return orderItems != null ? orderItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orderItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.order_wash_item, null);

			ViewHolder temp = new ViewHolder();
			temp.orderTime = (TextView) convertView.findViewById(R.id.tv_starttime);
			temp.orderTime.setTypeface(typeface);
			temp.orderTemp = (TextView) convertView.findViewById(R.id.tv_water_temp);
			temp.orderTemp.setTypeface(typeface);
			temp.symbol = (TextView) convertView.findViewById(R.id.tv_temp_symbol);
			temp.mEditButton = (ImageView) convertView.findViewById(R.id.iv_edit);
			temp.profile = (TextView) convertView.findViewById(R.id.tv_heat_type);
			temp.mOnOff = (SwitchButton) convertView.findViewById(R.id.cb_order_onoff);
			temp.orderName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(temp);
		}

		// The tag is set on inflation above, so it is always a ViewHolder for views this adapter
		// created.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		OrderInfo order = orderItems.get(position);
		final String orderTime;
		final String orderTemp;
		final int orderId;


		if (order != null) {
			holder.orderTime.setText(order.getOrderTime());
			holder.orderTemp.setText(order.getOrderTemp());
			holder.profile.setText(order.getProfile());
			boolean isOn = order.isSwitchStatu();
			holder.mOnOff.setChecked(isOn);
			orderId = order.getOrderId();
			orderTime = order.getOrderTime();
			orderTemp = order.getOrderTemp();
			
			// The literal text "null" is treated the same as an empty temperature, and both hide
			// the degree symbol.
			if (TextUtils.isEmpty(orderTemp) || orderTemp.equals("null")) {
				holder.symbol.setVisibility(View.INVISIBLE);
			} else {
				holder.symbol.setVisibility(View.VISIBLE);
			}
			
			if (TextUtils.isEmpty(orderTime) || orderTime.equals("null")) {
				holder.mEditButton.setVisibility(View.INVISIBLE);
			} else {
				holder.mEditButton.setVisibility(View.VISIBLE);
			}
			
			if (isShowSmart) {
				
				// Zero means no name string was chosen; rows past position 1 keep whatever name
				// text the view already held.
				int order_name_id = 0;
				
				switch (position) {
				case 0:
					order_name_id = R.string.order_name_one;
					break;
				case 1:
					order_name_id = R.string.order_name_two;
					break;

				default:
					break;
				}
				
				if (order_name_id != 0) {
					holder.orderName.setText(order_name_id);
				}
				
				holder.orderName.setVisibility(View.VISIBLE);
				// In this mode the edit button is hidden even when a time is present.
				holder.mEditButton.setVisibility(View.GONE);
			} else {
				holder.orderName.setVisibility(View.GONE);
			}
			
		}else {
			// These fallback values are used only by the switch handler when the entry is null;
			// the row's views keep their previous content.
			orderId = 0;
			orderTime = "00:00";
			orderTemp = "50";
		}
		
		holder.mEditButton.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				Intent intent = new Intent(context, EditReservationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", position);
				intent.putExtras(bundle);
				// The flag is needed because the context passed in may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		holder.mOnOff.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (!MainActivity.isVirtual) {
					// Example: with the last send at 10,000 ms, a touch at 10,200 ms is 200 ms
					// later and is blocked, while one at 10,350 ms passes. The check is skipped
					// entirely when MainActivity.isVirtual is true.
					if (System.currentTimeMillis() - OrderListAdapter.this.lastOrderSentTime < 300) {// 小于指定时间则弹出提示

						if (mTouchDialog != null && mTouchDialog.isShowing()) {
							
							// Returning true consumes the touch so the switch does not toggle.
							return true;
						} else {
							mTouchDialog = DialogHelper.createSingleBtnConfirmDialog(mActivity,
									R.string.send_order_too_fast, R.string.ok);
							mTouchDialog.show();
							return true;
						}

					}
				}

				return false;
			}
		});

		holder.mOnOff.setOnViewClickListener(new SwitchButton.OnViewClickListener() {
			public void click(boolean isCheck) {

				String mode;

				WaterHeaterDevice device = WaterHeaterDeviceManager.getInstance().getCurrentDeviceDotRefreshUi();

				if (isCheck) {// 预约开
					// Switching on always uses this code; switching off picks one of two codes
					// based on the current device's type id.
					mode = "306000";
				} else {// 预约关
					if (device != null && device.getDeviceInfo().getTypeId().equals("200861051c40850406128315decf0dffacddba097db09ea479c3f356f8935040")) {
						mode = "306001";
					} else {
						mode = "306002";
					}
				}

				if (device != null) {
					// The function is looked up on the device given to the constructor, while the
					// command goes to the manager's current device.
					Function reservationFunction = mWaterHeaterDevice.getFunctionMap().get("预约洗浴");
					if (reservationFunction != null) {
						// The device is called directly when no listener is set or the function
						// reports SDK support; otherwise the listener receives the change together
						// with the switch state.
						if (mListener == null || reservationFunction.isFunctionSupportSDK()) {
							device.setSingleOrder(orderId, orderTime, orderTemp, mode);
						} else {
							mListener.OnOrderStatusChage(orderId, orderTime, orderTemp, mode, isCheck);
						}
					} else {
						device.setSingleOrder(orderId, orderTime, orderTemp, mode);
					}

					// The time is stamped only when a current device exists, so taps with no
					// device don't start the 300 ms wait.
					OrderListAdapter.this.lastOrderSentTime = System.currentTimeMillis();

				}

			}
		});

		return convertView;
	}

	private class ViewHolder {
		public TextView orderTime;// 启动时间
		public TextView orderTemp;// 水温
		public TextView symbol;// 温度符号
		public ImageView mEditButton;
		public TextView profile;// 加热方式
		public SwitchButton mOnOff;
		public TextView orderName;
	}

	/**
	 * Optional; without it, commands go straight to the current device.
	 */
	private OnOrderStatusChageListener mListener;

	public void setOnOrderStatusChageListener(OnOrderStatusChageListener listener) {
		mListener = listener;
	}

	public interface OnOrderStatusChageListener {
		public void OnOrderStatusChage(int orderid, String orderTime, String orderTemp, String mode, boolean isCheck);
	}

}
