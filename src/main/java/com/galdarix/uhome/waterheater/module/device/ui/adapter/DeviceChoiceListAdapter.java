/*
 * Binds a device list followed by one extra "add device" slot. getView shows the add icon for that
 * slot; for other positions it calls setDeviceValue and then setDeviceColor, whose colour and
 * visibility choices can override the first call. isSpecialType picks which temperature attribute
 * is read, and the WaterHeaterDevice captured in the constructor decides through
 * isIntelligentPlugDevice whether a card shows a temperature or the smart-name label.
 */
package com.galdarix.uhome.waterheater.module.device.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.module.device.model.DeviceBaseInfo;
import com.galdarix.uhome.waterheater.module.device.model.DeviceDetailBean;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.sdk.device.Device;

import java.util.List;

/**
 * 设备选择列表适配器
 */
public class DeviceChoiceListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<DeviceDetailBean> mDevices;
    /**
     * Captured once at construction. A later change to the manager's current device is not seen by
     * this adapter.
     */
    private WaterHeaterDevice mWaterHeaterDevice;
    private Context mContex;

    public DeviceChoiceListAdapter(Context context, List<DeviceDetailBean> devices) {
        mLayoutInflater = LayoutInflater.from(context);
        mDevices = devices;
        mContex = context;
        mWaterHeaterDevice = WaterHeaterDeviceManager.getInstance().getCurrentDevice();
    }

    @Override
    public int getCount() {
        // The extra count is the trailing add slot at index mDevices.size(). For example, with 3
        // devices, positions 0 to 2 are devices and position 3 is the add slot.
        return mDevices.size() + 1;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_device_choice_list_item, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.noConnTV = (TextView) convertView.findViewById(R.id.noConnTV);
            holder.tempTV = (TextView) convertView.findViewById(R.id.tempTV);
            // The typeface is loaded from assets each time a new row is inflated; recycled rows
            // keep theirs.
            holder.tempTV.setTypeface(Typeface.createFromAsset(mContex.getAssets(), "fonts/AndroidClock.ttf"));
            holder.tempIcon = (TextView) convertView.findViewById(R.id.temp_icon);
            holder.tempText = (TextView) convertView.findViewById(R.id.true_temp);
            holder.addDeviceIV = (ImageView) convertView.findViewById(R.id.addDeviceIV);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.titleLayout);
            holder.tempLayout = (RelativeLayout) convertView.findViewById(R.id.tempLayout);
            holder.showLayout = (RelativeLayout) convertView.findViewById(R.id.showLayout);
            holder.smartNameTV = (TextView) convertView.findViewById(R.id.smart_water_heater);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The add slot hides the device content and shows only the add icon.
        if (mDevices.size() == position) {
            holder.showLayout.setVisibility(View.INVISIBLE);
            holder.addDeviceIV.setVisibility(View.VISIBLE);
        } else {
            DeviceDetailBean item = mDevices.get(position);
            Device uSDKDevice = item.getuSdkDevice();
            DeviceInfo device = item.getServerDevice();
            holder.addDeviceIV.setVisibility(View.INVISIBLE);
            holder.showLayout.setVisibility(View.VISIBLE);
            // Computed once and passed to both helpers, so they read the same temperature
            // attribute.
            boolean isSpecialType = this.isSpecialType(item);
            setDeviceValue(holder, device, uSDKDevice, isSpecialType);
            setDeviceColor(uSDKDevice, holder, isSpecialType);
        }
        return convertView;
    }

    //设置设备状态，显示柱状颜色
    private void setDeviceColor(Device uSDKDevice, ViewHolder holder, boolean isSpecialType) {
        // Without an SDK device this method changes nothing, leaving the no-connect state set by
        // setDeviceValue.
        if (uSDKDevice.getuDevice() != null) {
            String power = uSDKDevice.getPowerSwitch();
            String temp;
            if (isSpecialType) {
                temp = uSDKDevice.getFurnaceTopTemperature();
            } else {
                temp = uSDKDevice.getCurrentTemperature();
            }
            // Devices that are not intelligent plugs are judged by temperature; plugs are judged
            // by the power value. When mWaterHeaterDevice is null, the else branch is taken and
            // power is checked. The isIntelligentPlugDevice checks further down treat a null
            // field the same way.
            if (mWaterHeaterDevice != null && !mWaterHeaterDevice.isIntelligentPlugDevice(uSDKDevice.getuDevice()
                    .getTypeIdentifier())) {
                // A missing reading gives the connect text, hidden temperature area and gray
                // header, and returns before the power-based colouring.
                if (temp == null) {
                    holder.noConnTV.setVisibility(View.VISIBLE);
                    holder.noConnTV.setText(R.string.device_edit_connect);
                    holder.tempLayout.setVisibility(View.INVISIBLE);
                    holder.titleLayout.setBackgroundResource(R.drawable.device_item_top_bg_gray_shape);
                    return;
                }
            } else {
                if (power == null) {
                    holder.noConnTV.setVisibility(View.VISIBLE);
                    holder.noConnTV.setText(R.string.device_edit_connect);
                    holder.tempLayout.setVisibility(View.INVISIBLE);
                    holder.titleLayout.setBackgroundResource(R.drawable.device_item_top_bg_gray_shape);
                    return;
                }
            }
            // A power value of "306000" selects the gray text colours; any other value selects
            // blue. Plug devices, or any device when mWaterHeaterDevice is null, show the
            // smart-name label instead of temperature.
            if ("306000".equals(power)) {
                holder.titleLayout.setBackgroundResource(R.drawable.device_item_top_bg_gray_shape);
                holder.noConnTV.setVisibility(View.INVISIBLE);
                holder.tempLayout.setVisibility(View.VISIBLE);
                if (mWaterHeaterDevice == null || mWaterHeaterDevice.isIntelligentPlugDevice(uSDKDevice.getuDevice().getTypeIdentifier())) {
                    holder.smartNameTV.setVisibility(View.VISIBLE);
                    holder.smartNameTV.setTextColor(mContex.getResources().getColor(R.color.gray_text_color));
                    holder.tempTV.setVisibility(View.INVISIBLE);
                    holder.tempIcon.setVisibility(View.INVISIBLE);
                    holder.tempText.setVisibility(View.INVISIBLE);
                    holder.tempTV.setVisibility(View.INVISIBLE);
                } else{
                    holder.smartNameTV.setVisibility(View.INVISIBLE);
                    holder.tempTV.setVisibility(View.VISIBLE);
                    holder.tempIcon.setVisibility(View.VISIBLE);
                    holder.tempText.setVisibility(View.VISIBLE);
                    holder.tempTV.setVisibility(View.VISIBLE);
                    holder.tempTV.setText(temp);
                    holder.tempIcon.setTextColor(mContex.getResources().getColor(R.color.gray_text_color));
                    holder.tempText.setTextColor(mContex.getResources().getColor(R.color.gray_text_color));
                    holder.tempTV.setTextColor(mContex.getResources().getColor(R.color.gray_text_color));
                }
            } else {
                holder.titleLayout.setBackgroundResource(R.drawable.device_item_top_bg_blue_shape);
                holder.noConnTV.setVisibility(View.INVISIBLE);
                holder.tempLayout.setVisibility(View.VISIBLE);
                // This is the same plug-or-temperature split as the gray branch, using blue
                // colours.
                if (mWaterHeaterDevice == null || mWaterHeaterDevice.isIntelligentPlugDevice(uSDKDevice.getuDevice().getTypeIdentifier())) {
                    holder.smartNameTV.setVisibility(View.VISIBLE);
                    holder.smartNameTV.setTextColor(mContex.getResources().getColor(R.color.blue_text_color));
                    holder.tempTV.setVisibility(View.INVISIBLE);
                    holder.tempIcon.setVisibility(View.INVISIBLE);
                    holder.tempText.setVisibility(View.INVISIBLE);
                    holder.tempTV.setVisibility(View.INVISIBLE);
                } else{
                    holder.smartNameTV.setVisibility(View.INVISIBLE);
                    holder.tempTV.setVisibility(View.VISIBLE);
                    holder.tempIcon.setVisibility(View.VISIBLE);
                    holder.tempText.setVisibility(View.VISIBLE);
                    holder.tempTV.setVisibility(View.VISIBLE);
                    holder.tempTV.setText(temp);
                    holder.tempIcon.setTextColor(mContex.getResources().getColor(R.color.blue_text_color));
                    holder.tempText.setTextColor(mContex.getResources().getColor(R.color.blue_text_color));
                    holder.tempTV.setTextColor(mContex.getResources().getColor(R.color.blue_text_color));
                }
            }
        }
    }

    /**
     * Sets a first pass of text and colour from temperature alone. setDeviceColor runs next and
     * may change the header and visibility based on power and device type.
     */
    private void setDeviceValue(ViewHolder holder, DeviceInfo device, Device uSDKDevice, boolean isSpecialType) {
        holder.showLayout.setVisibility(View.VISIBLE);
        holder.addDeviceIV.setVisibility(View.GONE);

        if (uSDKDevice.getuDevice() != null) {
            // This is called before either temperature getter is read, and that order is kept
            // here.
            uSDKDevice.convertDeviceToAttrMap();
            String temp;
            if (isSpecialType) {
                temp = uSDKDevice.getFurnaceTopTemperature();
            } else {
                temp = uSDKDevice.getCurrentTemperature();
            }
            if (temp == null) {
                holder.noConnTV.setVisibility(View.VISIBLE);
                holder.tempLayout.setVisibility(View.INVISIBLE);
                holder.noConnTV.setText(R.string.device_edit_connect);
                holder.titleLayout.setBackgroundResource(R.drawable.device_item_top_bg_gray_shape);
            } else {
                holder.titleLayout.setBackgroundResource(R.drawable.device_item_top_bg_blue_shape);
                holder.noConnTV.setVisibility(View.INVISIBLE);
                holder.tempLayout.setVisibility(View.VISIBLE);
                holder.tempTV.setText(temp);
            }


        } else {
            // A device with no SDK object gets device_no_connect text, which differs from the
            // device_edit_connect text used when the temperature reading is missing.
            holder.noConnTV.setVisibility(View.VISIBLE);
            holder.noConnTV.setText(R.string.device_no_connect);
            holder.tempLayout.setVisibility(View.INVISIBLE);
            holder.titleLayout.setBackgroundResource(R.drawable.device_item_top_bg_gray_shape);
        }
        holder.nameTV.setText(device.getName());
    }

    /**
     * 获取是否是特殊类型的设备
     *
     * @return true：特殊类型，需要进行特殊处理
     */
    private boolean isSpecialType(DeviceDetailBean deviceBean) {
        //目前特殊设备只判断了一种类型
        if (deviceBean != null && deviceBean.getServerDevice() != null) {
            // The device is looked up by server MAC and type identifier. A null bean, server
            // device, manager result or base info falls through to false; a model such as
            // "AB326DX" returns true.
            WaterHeaterDevice waterheater = WaterHeaterDeviceManager.getInstance().getDeviceByMacAndModel
                    (deviceBean.getServerDevice().getMac(), deviceBean.getServerDevice().getType()
                            .getTypeIdentifier());
            if (waterheater != null) {
                DeviceBaseInfo baseInfo = waterheater.getDeviceInfo();
                if (baseInfo != null) {
                    String model = baseInfo.getModel();
                    if (model.contains("326D")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Holds the row views, so recycled rows skip findViewById. The add icon and showLayout are
     * toggled against each other per position.
     */
    class ViewHolder {
        TextView nameTV;
        TextView noConnTV;
        TextView tempTV;
        TextView smartNameTV;
        TextView tempIcon;

        TextView tempText;
        ImageView addDeviceIV;
        RelativeLayout titleLayout, tempLayout,
                showLayout;

    }

}
