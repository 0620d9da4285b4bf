/*
 * Serves a fixed list of prebuilt page views. Each page's key object is its view, which is added
 * on instantiate and removed on destroy while staying in the list for reuse.
 */
package com.galdarix.uhome.waterheater.module.user.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 欢迎页的ViewPager适配器，每页是一个已加载的视图
 */
public class WelcomeViewPagerAdapter extends PagerAdapter {

    private final List<View> mViews;

    public WelcomeViewPagerAdapter(Context context, List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so a page must be destroyed before it can be
        // instantiated again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
