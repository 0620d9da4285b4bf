/*
 * Builds the service menu fragment: a two-row list for tips and contact, with a menu button in the
 * title bar that opens the main activity's drawer. The row data lives in fragmentBeans, which the
 * inner adapter rebuilds from string resources and a SharedPreferences flag. onResume rebuilds the
 * data and refreshes the list, so the tips badge follows the stored flag. Tapping the first row
 * opens PullListViewActivity, and any other row opens ContactUsActivity.
 */
package com.galdarix.uhome.waterheater.module.functions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;

import java.util.ArrayList;

public class ServiceFragment  extends Fragment {

    Intent intent;
    private Activity mActivity;
    private ServiceListviewAdapter mServiceListviewAdapter;
    private ListView mServiceListView;

    private View mTitleBar;
    private ImageView image_back;
    private TextView mTitle;
    private ArrayList<ServiceFragmentBean> fragmentBeans = new ArrayList<ServiceFragmentBean>();
    View mView;
    public static final String TIPS_TAG      = "TIPS_TAG";
    public static final String UPKEEP_TAG    = "UPKEEP_TAG";

    /**
     * One list row: the label text and whether its badge icon is shown.
     */
    class ServiceFragmentBean {
        public ServiceFragmentBean(String content, boolean showTips) {
            mContent = content;
            mShowTips = showTips;
        }

        public String  mContent;
        public boolean mShowTips;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init has already set mActivity during onCreateView; this reassigns it to the same host
        // activity.
        mActivity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_services, container, false);
        init(mView);
        setListener();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up a TIPS_TAG value changed while another screen was
        // open.
        mServiceListviewAdapter.setData();
        mServiceListviewAdapter.notifyDataSetChanged();
    }

    private void setListener(){
        mServiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 is the tips row, built first by setData.
                if (position == 0) {
                    intent = new Intent();
                    intent.setClass(ServiceFragment.this.getActivity(),
                            PullListViewActivity.class);
                    startActivity(intent);
                }
                else if (position == 1) {
                    intent = new Intent();
                    intent.setClass(ServiceFragment.this.getActivity(),
                            ContactUsActivity.class);
                    startActivity(intent);
                }
                else {
                    intent = new Intent();
                    intent.setClass(ServiceFragment.this.getActivity(),
                            ContactUsActivity.class);
                    startActivity(intent);
                }
            }
        });

        image_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The cast fails when the host is not MainActivity; the exception is caught and
                // logged, so the button then does nothing.
                try{
                    MainActivity activity = (MainActivity)getActivity();
                    activity.getDrawer().openDrawer( Gravity.START);
                }catch( Exception ex ){
                    ex.printStackTrace();
                }

            }
        });
    }


    private void init(View view) {
        // mActivity must be set before the adapter is constructed, because the constructor calls
        // setData, which reads SharedPreferences with mActivity; onActivityCreated runs only
        // later.
        mActivity = getActivity();
        mTitleBar = view.findViewById( R.id.layout_service_title_bar );
        mTitleBar.setBackgroundResource( R.drawable.bg_title_blue );
        image_back = (ImageView)mTitleBar.findViewById(R.id.leftIconBtn);
        mTitle = (TextView)mTitleBar.findViewById(R.id.title);
        mServiceListView = (ListView) view.findViewById(R.id.service_listview);
        mServiceListviewAdapter = new ServiceListviewAdapter(mActivity);
        mServiceListView.setDivider(WaterHeaterApplication.getAppContext()
                .getResources().getDrawable(R.drawable.line_devider_mine));
        mServiceListView.setAdapter(mServiceListviewAdapter);
        image_back.setImageResource( R.drawable.ic_menu );
        mTitle.setText( WaterHeaterApplication.getAppContext()
                         .getResources()
                         .getString( R.string.title) );
    }


    /**
     * Caches a row's two child views on the row itself through setTag, so a recycled row skips
     * findViewById.
     */
    private class ViewHolder {
        private TextView  name;
        private ImageView tips;
    }

    class ServiceListviewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        /**
         * Clears the list before adding, so repeated calls always leave exactly two rows. The tips
         * badge reads TIPS_TAG and defaults to false; the contact row is never badged.
         */
        public void setData() {
            fragmentBeans.clear();
            fragmentBeans.add( new ServiceFragmentBean(WaterHeaterApplication
                    .getAppContext().getResources().getString(R.string.item_tips),
                    (Boolean) SharedPreferencesHelper.getParam(mActivity, TIPS_TAG, false)));
            fragmentBeans.add(new ServiceFragmentBean(WaterHeaterApplication.getAppContext()
                    .getResources().getString(R.string.item_contact), false));
        }

        public ServiceListviewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            setData();
        }
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragmentBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return fragmentBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("MyListViewBase", "getView " + position + " " + convertView);
            final ViewHolder holder;
             // A null convertView means a fresh row that must be inflated and tagged. Otherwise
             // the recycled row's holder is reused and only its text and badge are rebound.
             if (convertView == null) {
                 convertView = mInflater.inflate(R.layout.service_item, null);
                 holder = new ViewHolder();
                 holder.name = (TextView) convertView
                 .findViewById(R.id.service_item_name);
                 holder.tips = (ImageView) convertView
                 .findViewById(R.id.service_item_tips);
                 convertView.setTag(holder);
             }else{
                 holder = (ViewHolder) convertView.getTag();
             }

            holder.name.setText( fragmentBeans.get(position).mContent );
            // INVISIBLE rather than GONE keeps the badge's space, so rows with and without the
            // badge line up.
            holder.tips.setVisibility(fragmentBeans.get(position).mShowTips == true ? View.VISIBLE
                    : View.INVISIBLE);
            return convertView;
        }
    }

}
