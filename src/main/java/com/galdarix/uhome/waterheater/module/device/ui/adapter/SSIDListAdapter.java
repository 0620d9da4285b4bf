/*
 * Lists Wi-Fi scan results, each row showing the SSID in Android's built-in single-line list
 * layout. The adapter keeps the caller's list by reference, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.galdarix.uhome.waterheater.module.device.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.utils.CustomScanResult;

import java.util.List;

/**
 * 配网时可选的WIFI热点列表，每行显示热点名称
 */
public class SSIDListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<CustomScanResult> mScanResults;

    public SSIDListAdapter(Context context, List<CustomScanResult> scanResults) {
        mLayoutInflater = LayoutInflater.from(context);
        mScanResults = scanResults;
    }

    @Override
    public int getCount() {
        // A null list passed at construction makes this throw.
        return mScanResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mScanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when there is no recycled view; recycled rows just get new
            // text.
            convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mScanResults.get(position).SSID);
        return convertView;
    }
}
