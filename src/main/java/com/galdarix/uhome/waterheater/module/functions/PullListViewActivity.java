/*
 * Shows the tips screen: a blue title bar with a back arrow, above a white list of fixed tip
 * strings. The strings come from the tip_items array resource and are drawn one per row with
 * layout_tips_itemview. The ORMLite database helper is acquired in onCreate through getHelper and
 * released once in onDestroy.
 */
package com.galdarix.uhome.waterheater.module.functions;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.module.functions.db.ServiceDataBaseHelper;
import com.galdarix.uhome.waterheater.module.functions.model.Tip;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;

public class PullListViewActivity extends BaseActivity{

    private ListView lv;
    private ListViewAdapter adapter;
    private ArrayList<Tip> mArrayList = new ArrayList<Tip>();
    private ServiceDataBaseHelper mBaseHelper = null;
    private View mTitleBar;
    private ImageView mTitleBack;
    private TextView mTitle;
    private Dialog mProgresBarDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pull);
        mTitleBar = findViewById(R.id.layout_pull_title_bar);
        mTitleBar.setBackgroundResource( R.drawable.bg_title_blue );
        mTitleBack = (ImageView) mTitleBar.findViewById(R.id.leftIconBtn);
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
        mTitle.setText( getResources().getString( R.string.item_tips ));
        mTitleBack.setImageResource( R.drawable.ic_arrow_left_white );
        mTitleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PullListViewActivity.this.onBackPressed();
            }
        });
        // The list content comes entirely from resources, so changing the tips means editing the
        // tip_items array rather than any code here.
        String[] str = getResources().getStringArray(R.array.tip_items);

        // Acquiring here obliges onDestroy to release; the helper is held for the activity's
        // lifetime.
        mBaseHelper = getHelper();
        ArrayAdapter<String> tipsAdapter = new ArrayAdapter<String>( this ,R.layout.layout_tips_itemview,str);
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(tipsAdapter);
        lv.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release runs only if a helper was acquired and then clears the field, so it cannot run
        // twice for one acquisition.
        if (mBaseHelper != null) {
            OpenHelperManager.releaseHelper();
            mBaseHelper = null;
        }
    }

    /**
     * Returns the cached helper, asking OpenHelperManager for it only when none is held yet.
     */
    private ServiceDataBaseHelper getHelper() {
        if (mBaseHelper == null) {
            mBaseHelper = OpenHelperManager.getHelper(this,
                    ServiceDataBaseHelper.class);
        }
        return mBaseHelper;
    }

}
