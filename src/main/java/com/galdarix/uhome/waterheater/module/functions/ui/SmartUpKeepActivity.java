/*
 * Shows one of two care instructions chosen by the FANGHU_TYPE intent extra, and offers two
 * actions: the left button opens a confirm dialog with a service-personnel message, and the right
 * button opens the phone dialer with a fixed number. At creation the title bar gets a blue
 * background and a white back arrow that acts like the system back key. All wiring happens once in
 * onCreate, and the activity keeps no other state.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.utils.DialogHelper;

//    1表示内胆，2表示阳极
public class SmartUpKeepActivity extends BaseActivity {
    private View mTitleBar;
    private ImageView image_back;
    private TextView mTitle;
    private TextView mKeepContent;
    private Button mLeftButton;
    private Button mRightButton;
    /**
     * Kept as a field rather than a local so the dialog's own button listeners can refer to it;
     * each left-button click replaces it with a fresh dialog.
     */
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartupkeep);
        Intent intent = getIntent();
        final String type = intent.getStringExtra("FANGHU_TYPE");
        mTitleBar = findViewById(R.id.smartkeep_title_bar);
        mTitleBar.setBackgroundResource(R.drawable.bg_title_blue);
        image_back =(ImageView) mTitleBar.findViewById(R.id.leftIconBtn);
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
        image_back.setImageResource(R.drawable.ic_arrow_left_white);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mKeepContent=(TextView) findViewById(R.id.tv_keep);
        // Only "2" and "1" are matched; any other value leaves the title and text that the layout
        // provides.
        if(type.equals("2")){
            mTitle.setText(R.string.yangjifanghu);
            mKeepContent.setText(R.string.yangjifanghu_content);
        }
        if(type.equals("1")){
            mTitle.setText(R.string.neidanfanghu);
            mKeepContent.setText(R.string.neidanfanghu_content);
        }
        mLeftButton=(Button) findViewById(R.id.leftBtn);
        mRightButton=(Button)findViewById(R.id.rightBtn);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the cancel and ok listeners only close the dialog, so the dialog just shows
                // its message and has no other effect.
                dialog= DialogHelper.createTwoBtnConfirmDialog(SmartUpKeepActivity.this,getResources().getString(R.string.service_personnel), R.string.cancel, R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    dialog.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only fills in the dialer and leaves placing the call to the user, so
                // no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SmartUpKeepActivity.this.startActivity(intent);

            }
        });

    }



}
