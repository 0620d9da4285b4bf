/*
 * Backs a list of the user's bound devices in which each row shows name, model and code, lets one
 * device be chosen as the current one, lets one row at a time be renamed inline, and lets a device
 * be unbound. The chosen device's MAC is kept both in mCurCheckDeviceMac and in shared preferences
 * under "device_mac". getView reloads it from preferences on every call, so the stored value wins
 * over the field. Renaming is tracked by mCurEditDeviceMac: toggleEditable sets it and redraws,
 * and getView puts only the matching row in edit mode. Rename confirmations and unbind taps go to
 * the OnEditedListener.
 */
package com.galdarix.uhome.waterheater.module.device.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.module.device.model.DeviceBaseInfo;
import com.galdarix.uhome.waterheater.module.device.model.DeviceDetailBean;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;

import java.util.List;

/**
 * 设备管理修改列表适配器
 */
public class DeviceEditListAdapter extends BaseAdapter {
	/**
	 * Callback the host implements; the adapter only reports the user's choice and never changes
	 * mDevices itself.
	 */
	public interface OnEditedListener {
		void onUnBundDevice(DeviceInfo device);

		void onEditDevice(DeviceInfo device, String newName);
	}

	private LayoutInflater mInflater;
	private Context mContext;
	private List<DeviceDetailBean> mDevices = null;
	private OnEditedListener mOnEditedListener;
	/**
	 * Cached item count returned by getCount. It is refreshed only in the constructor and in
	 * notifyDataSetChanged, so after mDevices changes, notifyDataSetChanged must be called before
	 * the list reads the count.
	 */
	private int size = 0;

	/**
	 * MAC of the row currently in rename mode, or null when there is none; holding a single MAC
	 * keeps at most one row editable.
	 */
	private String mCurEditDeviceMac;
	private String mCurCheckDeviceMac;

	private static final String DEVICE_CODE_E9 = "";

	public DeviceEditListAdapter(Context context, List<DeviceDetailBean> devices, OnEditedListener listener) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mDevices = devices;
		size = mDevices.size();
		mOnEditedListener = listener;
	}

	/**
	 * Re-reads the list size before the base class tells the list to redraw, so getCount matches
	 * the list after adds or removals.
	 */
	public void notifyDataSetChanged() {
		size = mDevices.size();
		super.notifyDataSetChanged();
	};

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// An empty stored value means no device has been chosen yet, so the first device is taken
		// and saved. getView is only asked for positions below getCount, so the list has at least
		// one entry here.
		String flag = SharedPreferencesHelper.getParam(mContext, "device_mac", "").toString();
		if (!"".equals(flag)) {
			mCurCheckDeviceMac = flag;
		} else {
			mCurCheckDeviceMac = mDevices.get(0).getServerDevice().getMac();
			SharedPreferencesHelper.setParam(mContext, "device_mac", mCurCheckDeviceMac);
		}

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_device_edit_list_item, null);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.deviceModelTV = (TextView) convertView.findViewById(R.id.deviceModelTV);
			holder.deviceNameET = (EditText) convertView.findViewById(R.id.deviceNameET);
			holder.deviceNameTV = (TextView) convertView.findViewById(R.id.deviceNameTV);
			holder.deviceNoTV = (TextView) convertView.findViewById(R.id.deviceNoTV);
			holder.editBtn = (TextView) convertView.findViewById(R.id.editBtn);
			holder.unboundBtn = (TextView) convertView.findViewById(R.id.unbountBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so every view is reset to display mode before this row's state is
		// applied.
		holder.editBtn.setBackgroundResource(R.drawable.bt_ash);
		holder.editBtn.setTextColor(Color.BLACK);
		holder.deviceNameET.setVisibility(View.GONE);
		holder.deviceNameTV.setVisibility(View.VISIBLE);

		holder.editBtn.setText(R.string.device_my_edit);

		final DeviceDetailBean deviceDetailBean = mDevices.get(position);
		deviceDetailBean.getuSdkDevice();
		final DeviceInfo device = deviceDetailBean.getServerDevice();
		holder.deviceNameET.setText(device.getName());
		holder.deviceNameTV.setText(device.getName());
		if (device.getAttrs() != null) {
			holder.deviceNoTV.setText(mContext.getString(R.string.device_code, device.getAttrs().getModel()));
		}
		holder.deviceModelTV.setText(mContext.getString(R.string.device_mode, ""));

		// The model label stays blank unless the manager knows a device with this MAC and type and
		// that device has base info.
		WaterHeaterDevice waterHeater = WaterHeaterDeviceManager.getInstance().getDeviceByMacAndModel(device.getMac(),
				device.getType().getTypeIdentifier());
		if (waterHeater != null) {
			DeviceBaseInfo info = waterHeater.getDeviceInfo();
			if (info != null) {
				holder.deviceModelTV.setText(mContext.getString(R.string.device_mode, info.getModel()));
			}
		}

		final String deviceMac = device.getMac();
		if (deviceMac.equals(mCurEditDeviceMac)) {
			holder.deviceNameET.setVisibility(View.VISIBLE);
			holder.deviceNameET.requestFocus();
			if (device.getName() != null) {
				// Puts the cursor at the end of the name but no further than 12: a 15-character
				// name gets cursor 12, and a 5-character name gets 5.
				if (device.getName().length() > 12) {
					holder.deviceNameET.setSelection(12);
				} else {
					holder.deviceNameET.setSelection(device.getName().length());
				}
			}
			holder.deviceNameTV.setVisibility(View.GONE);
			holder.editBtn.setText(R.string.device_config_confirm);
		} else {
			holder.editBtn.setText(R.string.device_my_edit);
			holder.deviceNameET.setVisibility(View.INVISIBLE);
			holder.deviceNameTV.setVisibility(View.VISIBLE);
		}

		boolean checked = deviceMac.equals(mCurCheckDeviceMac);
		holder.checkbox.setChecked(checked);
		final CheckBox checkBox = holder.checkbox;
		// With a single device that is already chosen, the box can't be unticked, so a chosen
		// device always remains.
		if (getCount() == 1 && checkBox.isChecked()) {
			holder.checkbox.setClickable(false);
		} else {
			holder.checkbox.setClickable(true);
		}

		holder.checkbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled by the time onClick runs, so isChecked gives
				// the new state.
				boolean checked = checkBox.isChecked();
				if (checked) {
					mCurCheckDeviceMac = deviceMac;
					SharedPreferencesHelper.setParam(mContext, "device_mac", mCurCheckDeviceMac);
				} else {
					// Only the field is cleared while the preference still holds the old MAC, so
					// the redraw in getView reloads it and that device shows as checked again.
					mCurCheckDeviceMac = null;
				}

				notifyDataSetChanged();
			}
		});

		holder.editBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// device and holder are captured as finals, so the click acts on the row it was
				// bound for.
				toggleEditable(holder, device);
			}

		});

		holder.unboundBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnEditedListener != null) {
					mOnEditedListener.onUnBundDevice(device);
				}
			}
		});

		return convertView;
	}

	/**
	 * Acts as both the edit and the confirm button, choosing by whether the name field is
	 * currently shown.
	 */
	private void toggleEditable(ViewHolder holder, DeviceInfo device) {
		if (holder.deviceNameET.getVisibility() == View.VISIBLE) {
			holder.editBtn.setBackgroundResource(R.drawable.bt_ash);
			holder.editBtn.setTextColor(Color.BLACK);
			String deviceName = holder.deviceNameET.getText().toString().trim();
			// An empty or all-space name is refused with a toast, and the row stays in edit mode
			// because mCurEditDeviceMac is left set.
			if (deviceName.length() == 0) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.device_name_cannot_be_empty),
						Toast.LENGTH_LONG).show();
			} else {
				if (mOnEditedListener != null) {
					mOnEditedListener.onEditDevice(device, deviceName);
				}
				// No redraw is triggered here; the row leaves edit mode the next time getView
				// binds it.
				mCurEditDeviceMac = null;
			}
		} else {
			holder.editBtn.setBackgroundResource(R.drawable.ic_btn_mine_confirm);
			holder.editBtn.setTextColor(Color.WHITE);
			mCurEditDeviceMac = device.getMac();
			holder.deviceNameET.setVisibility(View.VISIBLE);
			holder.deviceNameET.requestFocus();
			holder.deviceNameTV.setVisibility(View.GONE);
			holder.editBtn.setText(R.string.device_config_confirm);
			// Redrawing all rows switches any other row that was in edit mode back to display,
			// since only this MAC now matches.
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView deviceNameTV;
		EditText deviceNameET;
		TextView deviceModelTV;
		TextView deviceNoTV;
		TextView editBtn;
		TextView unboundBtn;
		CheckBox checkbox;
	}
}
