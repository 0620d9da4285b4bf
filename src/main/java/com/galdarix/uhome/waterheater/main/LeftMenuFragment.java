/*
 * Builds the menu screen: it inflates the layout, turns each string of the menu_items array into a
 * bean in the same order, and binds them to the adapter. A click highlights the tapped row and
 * forwards its position as the message code to MainActivity's static handler, so the order of the
 * string array decides which code each row sends.
 */
package com.galdarix.uhome.waterheater.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单Fragment
 */
public class LeftMenuFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "LeftMenuFragment";
    private ListView mMenuView;
    private LeftMenuAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.left_menu, null);
        this.mMenuView = (ListView) view.findViewById(R.id.menu_listview);
        List<LeftMenuBean> itemList = new ArrayList<LeftMenuBean>();
        // Titles come from the application context's resources, while the adapter is given the
        // activity as its context.
        String[] itemTitles = WaterHeaterApplication.getAppContext().getResources()
                .getStringArray(R.array.menu_items);
        for (int i = 0, len = itemTitles.length; i < len; i++) {
            LeftMenuBean bean = new LeftMenuBean();
            bean.setMenuItemText(itemTitles[i]);
            itemList.add(bean);
        }
        adapter = new LeftMenuAdapter(itemList, getActivity());
        mMenuView.setAdapter(adapter);
        mMenuView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 左侧菜单item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Log.d(TAG, "left menu click postion---->" + position);
     // 改变item的选中状态
        adapter.setSelectItem(position);
        // Without this rebind the old row would keep its highlight and selected icon.
        adapter.notifyDataSetChanged();
        // The message what equals the row index, e.g. tapping the third row sends 2.
        MainActivity.mHandler.sendEmptyMessage(position);
    }

}
