/*
 * Shows a static software-instructions screen. Its only behaviour is the title bar: init gives it
 * a blue background, a title and a white back arrow. setListener runs after init because it needs
 * that arrow view, and makes the arrow close the screen.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;

public class SoftDescribeActivity extends Activity {
    private View mTitleBar;
    private ImageView mBackButton;
    private TextView mTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_soft_descibe);
        init();
        setListener();
    }

    private void init() {
        mTitleBar = findViewById(R.id.mine_update_title_bar);
        mTitleBar.setBackgroundResource(R.drawable.bg_title_blue);
        mBackButton = (ImageView) mTitleBar.findViewById(R.id.leftIconBtn);
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
        mTitle.setText(R.string.software_instructions);
        mBackButton.setImageResource(R.drawable.ic_arrow_left_white);
    }

    private void setListener() {

        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // finish closes this activity directly rather than going through onBackPressed.
                finish();
            }
        });
    }
}
