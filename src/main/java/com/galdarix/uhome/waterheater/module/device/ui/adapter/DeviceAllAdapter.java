/*
 * Binds each device in a grid to a card showing its name and, for devices that have an SDK device
 * object, a run-time figure fetched from the server. getView colours the card and looks up a
 * static cache keyed by MAC. On a cache miss it starts a DeviceRunTotalTimeHttpExecuter request.
 * The callback stores the result in the cache and posts a message to mHandler, which updates the
 * row if it is still showing that MAC. setDeviceColor runs at the end of every bind and can turn
 * an online card gray based on the power switch value.
 */
package com.galdarix.uhome.waterheater.module.device.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.device.model.DeviceDetailBean;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceRunTotalTimeHttpExecuter;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceRunTotalTimeHttpResult;
import com.galdarix.uhome.waterheater.sdk.device.Device;

import java.util.HashMap;
import java.util.List;

/**
 * 设备列表界面GridView 列表列表适配器
 */
public class DeviceAllAdapter extends BaseAdapter {

    /**
     * Static cache from MAC to run-days string, shared by every instance of this adapter. Entries
     * are only added here and never removed, so a value stays for the life of the class rather
     * than the adapter.
     */
    private static HashMap<String, String> map = new HashMap<>();
    private static final String TAG = "DeviceAllAdapter";
    private LayoutInflater mLayoutInflater;
    private List<DeviceDetailBean> mDevices;
    /**
     * Kept so the handler can find the on-screen child for an adapter position when a request
     * finishes.
     */
    private GridView mGridView;
    private Context context;

    public DeviceAllAdapter(Context context, List<DeviceDetailBean> devices, final GridView listview) {
        mLayoutInflater = LayoutInflater.from(context);
        mDevices = devices;
        mGridView = listview;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mDevices.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when none is recycled. Its holder goes in the default tag,
        // and the MAC goes separately under R.id.view_tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_device_all_list_item, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.tempTV = (TextView) convertView.findViewById(R.id.tempTV);
            holder.normalRunTV = (TextView) convertView.findViewById(R.id.normalRunTV);
            holder.temp_day = (TextView) convertView.findViewById(R.id.temp_day);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.titleLayout);
            holder.tempLayout = (RelativeLayout) convertView.findViewById(R.id.tempLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceDetailBean item = mDevices.get(position);
        final DeviceInfo device = item.getServerDevice();
        // A non-null uDevice selects the blue card with run-time data. Otherwise the card is gray
        // with fixed status text and the value views are hidden.
        if(item.getuSdkDevice().getuDevice() != null){
            holder.titleLayout.setBackgroundResource(R.drawable.device_item_top_bg_blue_shape);
            holder.tempLayout.setBackgroundResource(R.drawable.device_all_item_bg_blue_layer);
            // The MAC stored under R.id.view_tag is what the handler compares against the MAC in
            // each message before touching this row.
            holder.devicesId = device.getMac();
            convertView.setTag(R.id.view_tag, holder.devicesId);

            String time;

               // A cache hit fills the row at once without any network call.
               time= map.get(device.getMac());

                if(time != null && !"".equals(time)){
                    holder.normalRunTV.setText(R.string.run_ok);
                    holder.tempTV.setText(time);
                    holder.tempTV.setVisibility(View.VISIBLE);
                    holder.temp_day.setVisibility(View.VISIBLE);

                }else{


                    // On a miss the row shows the searching text and hides the value views until a
                    // callback arrives. Failures are not cached, so every bind while the entry is
                    // absent starts another request.
                    holder.normalRunTV.setText(context.getString(R.string.all_device_searching));
                    holder.tempTV.setVisibility(View.GONE);
                    holder.temp_day.setVisibility(View.GONE);

                    // An exception from creating or starting the request is only logged, and the
                    // row stays in the searching state.
                    try {
                        DeviceRunTotalTimeHttpExecuter httpExecuter = new DeviceRunTotalTimeHttpExecuter(device.getMac());
                        httpExecuter.execute(new OnHttpExcuteEndListener() {
                            @Override
                            public void onHttpErr(int errCode) {
                                Log.d(TAG, "onHttpErr: " + errCode);
                            }

                            @Override
                            public void onExcuteSuccess(BaseHttpResult result) {
                                if (result != null) {
                                    DeviceRunTotalTimeHttpResult httpResult = (DeviceRunTotalTimeHttpResult) result;
                                    if (httpResult.getRuntime() != null && !"".equals(httpResult.getRuntime())) {
                                        float time = Float.parseFloat(httpResult.getRuntime());
                                        int MAX_DAYS = 2730;
                                        // The runtime is rounded to the nearest integer,
                                        // integer-divided by 24 and capped at MAX_DAYS. For
                                        // example, "49.6" becomes 50 and then 2, while "65600"
                                        // becomes 2733 and is capped to 2730.
                                        int days = Math.round(time) / 24 > MAX_DAYS ? MAX_DAYS : Math
                                                .round(time) /
                                                24;
                                        run = days + "";
                                    } else {
                                        Log.e(TAG, "onExcuteSuccess: getRunTotalTime result is null");
                                        // A missing or empty runtime is recorded as "0". That
                                        // value is cached like any other, so no retry follows.
                                        run = "0";
                                    }
                                    //使用handler
                                    Message msg = new Message();
                                    // The message carries the position, used to find the child,
                                    // and the MAC, used for the tag check. Sending it through
                                    // mHandler moves the view update onto the looper thread the
                                    // handler was created on.
                                    msg.what = MSG_OK;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("run", run);
                                    bundle.putInt("position", position);
                                    Log.d(TAG, "aaa mac  " + device.getMac() + "  time " + run);
                                    bundle.putString("id", device.getMac());
                                    // The cache is written before the message is sent. If the row
                                    // has scrolled away or been recycled, its next bind still
                                    // finds the value.
                                    map.put(device.getMac(), run);
                                    msg.setData(bundle);
                                    mHandler.sendMessage(msg);
                                } else {
                                    Log.e(TAG, "DeviceRunTotalTimeHttpExecuter onExcuteSuccess, but result is null");
                                }
                            }

                            @Override
                            public void onExcuteFailed(int errCode, String errInfo) {
                                // A failure posts MSG_ERR with the same position and MAC, but
                                // leaves the cache empty for that MAC.
                                Message msg = new Message();
                                msg.what = MSG_ERR;
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);
                                bundle.putString("id", device.getMac());
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            }
                        });
                    } catch (Exception e) {
                        Log.e("DevicesAllAdapter", "run time error ", e);
                    }
                }


        }else{
            holder.titleLayout.setBackgroundResource(R.drawable.device_item_top_bg_gray_shape);
            holder.tempLayout.setBackgroundResource(R.drawable.device_all_item_bg_gray_layer);
            holder.normalRunTV.setText("\u672a\u5728\u7ebf");
            holder.tempTV.setVisibility(View.GONE);
            holder.temp_day.setVisibility(View.GONE);
        }
        holder.nameTV.setText(device.getName());
        // This runs after the branch colouring above. An online card whose power switch reads
        // "306000" therefore ends up gray.
        setDeviceColor(item.getuSdkDevice(), holder);
        return convertView;
    }

    private static final int MSG_OK = 100;  //成功加载数据
    private static final int MSG_ERR = -1;  //加载数据失败


    /**
     * Handler for results from the run-time requests. position is the adapter position and
     * getChildAt indexes visible children, so the first visible position is taken off. The MAC
     * tag check then rejects a row that was recycled for another device meanwhile; the cached
     * value shows on its next bind.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String tag = msg.getData().getString("id");
            int position = msg.getData().getInt("position");
            if (mGridView != null) {
                // With position 10 and first visible position 3, the child index is 7. An index
                // outside the visible range gives null, and the update is skipped.
                View view = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
                switch (msg.what) {
                    case MSG_OK:
                        String run = msg.getData().getString("run");
                        if (view != null && tag != null && tag.equals(view.getTag(R.id.view_tag))) {
                            ViewHolder holder = (ViewHolder) view.getTag();
                            holder.normalRunTV.setText(R.string.run_ok);
                            holder.tempTV.setVisibility(View.VISIBLE);
                            holder.tempTV.setText(run);
                            holder.temp_day.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MSG_ERR:
                        if (view != null && tag != null && tag.equals(view.getTag(R.id.view_tag))) {
                            ViewHolder holder = (ViewHolder) view.getTag();
                            // Only the status text and temp_day change on failure. tempTV keeps
                            // whatever visibility the last bind gave it.
                            holder.normalRunTV.setText("\u67e5\u8be2\u5931\u8d25");
                            holder.temp_day.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Written by the success callback just before being copied into the bundle and the cache.
     */
    private String run;

    /**
     * Acts only when an SDK device is present. A power value equal to "306000" selects the gray
     * drawables; any other value, including null, selects blue.
     */
    private void setDeviceColor(Device uSDKDevice, ViewHolder holder) {
        if(uSDKDevice.getuDevice() != null){
            String power = uSDKDevice.getPowerSwitch();
            if( "306000".equals(power)){
                holder.titleLayout.setBackgroundResource(R.drawable.device_item_top_bg_gray_shape);
                holder.tempLayout.setBackgroundResource(R.drawable.device_all_item_bg_gray_layer);
            }else{
                holder.titleLayout.setBackgroundResource(R.drawable.device_item_top_bg_blue_shape);
                holder.tempLayout.setBackgroundResource(R.drawable.device_all_item_bg_blue_layer);
            }
        }
    }

    /**
     * devicesId holds the same MAC that is set under R.id.view_tag for the row.
     */
    class ViewHolder {
        TextView nameTV;
        TextView tempTV;
        TextView temp_day, normalRunTV;
        RelativeLayout titleLayout, tempLayout;
        String devicesId;
    }

}
