package com.galdarix.uhome.waterheater.module.functions;

import android.widget.BaseAdapter;

/**
 * 小贴士列表的适配器类型。PullListViewActivity 只声明了这个类型的字段，
 * 列表本身用 tip_items 字符串的 ArrayAdapter 显示，所以这里没有任何实现。
 */
public abstract class ListViewAdapter extends BaseAdapter {
}
