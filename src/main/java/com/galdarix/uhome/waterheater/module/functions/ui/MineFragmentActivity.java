/*
 * Activity whose only work is inflating activity_mine as its content, so that layout declares
 * everything it shows.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galdarix.uhome.waterheater.R;

public class MineFragmentActivity extends FragmentActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
    }

}
