/*
 * Shows the care screen for one water heater: the total run time as an animated ring, and two
 * rows, YANGJI and NEIDAN, that say whether upkeep is suggested. The device is the "mac" extra
 * when one is given, otherwise the manager's current device. refreshCircle and queruNeedUpKeep
 * each resolve the device the same way and send one HTTP request. The run-time reply drives
 * CirclesProgressBar, whose progress callback writes the shown number into timeText. The upkeep
 * reply fills upKeepList and reruns initViews so the rows reflect it. A progress dialog is shown
 * before both requests, in onCreate and on the refresh icon, and the callbacks dismiss it on the
 * UI thread.
 */
package com.galdarix.uhome.waterheater.module.functions;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.ui.DeviceAllActivity;
import com.galdarix.uhome.waterheater.module.functions.model.NeedUpKeep;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceNeedUpKeepHttpExecuter;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceNeedUpKeepHttpResult;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceRunTotalTimeHttpExecuter;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceRunTotalTimeHttpResult;
import com.galdarix.uhome.waterheater.module.functions.ui.SmartUpKeepActivity;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;

import java.util.ArrayList;

public class CareActivity extends BaseActivity {

    private View mTitleBar;
    ImageView image_back;
    ImageView image_call;
    ImageView image_reshfen;
    TextView timeText;
    /**
     * Used only by the all-devices tap; the dial and row taps build their own local intents.
     */
    Intent intent;
    /**
     * Confirm dialog for the call icon, built on the first tap and then reused, so its buttons
     * keep the listeners set that first time.
     */
    private Dialog mDialog;
    private ImageView mImageWarning;    // 养机
    private ImageView mImageWarning1;   // 内胆
    /**
     * Stays null until a need-upkeep request succeeds; each success replaces it with the reply's
     * list, and isNeedKeep treats anything but a two-entry list as "no upkeep needed".
     */
    private ArrayList<NeedUpKeep> upKeepList = null;
    private TextView mTitle;
    TextView text_devices;

    private ViewGroup mYangJiLayout;
    private ViewGroup mNeiDanLayout;

    private TextView mWarning;
    private TextView mWarning1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_care);
        mTitleBar = findViewById(R.id.layout_care_title_bar);
        mTitleBar.setBackgroundResource(R.drawable.bg_title_blue);
        image_back = (ImageView) mTitleBar.findViewById(R.id.leftIconBtn);
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
        mCirclesView = (CirclesProgressBar) findViewById(R.id.circleView);
        image_call = (ImageView) findViewById(R.id.image_call);
        image_reshfen = (ImageView) findViewById(R.id.image_reshfen);
        image_back.setOnClickListener(new ImageClick());
        image_call.setOnClickListener(new ImageClick());
        image_reshfen.setOnClickListener(new ImageClick());
        text_devices = (TextView) mTitleBar.findViewById(R.id.rightTextBtn);
        image_back.setImageResource(R.drawable.ic_arrow_left_white);
        mTitle.setText(R.string.zhihuibaoyang);
        text_devices.setVisibility(View.VISIBLE);
        text_devices.setText(R.string.all_devices);
        timeText = (TextView) findViewById(R.id.timeText);
        text_devices.setOnClickListener(new ImageClick());

        // Called from CirclesProgressBar.drawRings on every draw with round(angle * max / 360), so
        // the number counts up with the arc. It is assigned here, before refreshCircle runs,
        // because the run-time callback attaches it to the ring.
        mFinishTimeListener = new CirclesProgressBar.OnTimeProgressListener() {

            @Override
            public void onPregress(final int progress) {
                runOnUiThread(new Runnable() {

                    public void run() {
                        timeText.setText(progress + "");
                    }
                });
            }
        };
        // This runs before any data arrives. upKeepList is still null, so both rows first show the
        // normal state and their taps do nothing.
        initViews();
        // Dismissed by whichever callback of either request runs first, or at once by
        // queruNeedUpKeep when no device id is found.
        showProgressDialog(getResources().getString(R.string.query_wisdom_maintenance_information));

        // A non-empty "mac" extra pins this screen to that device; otherwise mMac stays null and
        // both requests ask the manager for the current device each time they run.
        if (getIntent() != null) {
            String mac = getIntent().getStringExtra("mac");
            if (mac != null && !"".equals(mac)) {
                mMac = mac;
            }
        }
        // The two requests run independently and their replies may arrive in either order; each
        // updates a separate part of the screen.
        refreshCircle();
        queruNeedUpKeep();

    }

    // 判断是否需要保养
    private boolean isNeedKeep(String type) {
        // Only a list of exactly two entries is read. The first entry whose type equals the
        // argument decides: status "1" gives true, any other status gives false, and no match
        // gives false. Example: [{type "2", status "1"}, {type "1", status "0"}] gives true for
        // FANGHU_TYPE_YANGJI and false for FANGHU_TYPE_NEIDAN.
        if (upKeepList != null && upKeepList.size() == 2) {
            for(NeedUpKeep keep : upKeepList) {
                if (keep.getType().equals(type)) {
                    if (keep.getStatus().equals("1")) {
                        return true;

                    } else {
                        return false;
                    }
                }
            }

        }
        return false;

    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity and closes this screen rather than returning to whatever opened
        // it; the title bar's back arrow comes here too.
        Intent mIntent = new Intent(this, MainActivity.class);
        startActivity(mIntent);
        finish();
        super.onBackPressed();
    }

    /**
     * One listener class serves the back arrow, call icon, refresh icon and all-devices text. A
     * new instance is attached to each view and dispatches on the clicked view's id.
     */
    class ImageClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.leftIconBtn:

                    onBackPressed();
                    break;
                case R.id.rightTextBtn:
                    // Opens the full device list and finishes this screen, so it is no longer on
                    // the back stack behind that list.
                    intent = new Intent();
                    intent.setClass(CareActivity.this, DeviceAllActivity.class);
                    startActivity(intent);
                    CareActivity.this.finish();
                    break;
                case R.id.image_call:
                    // Built on the first tap only, and later taps reuse it. Cancel just closes it.
                    // Confirm opens the dialer with the number filled in, because ACTION_DIAL does
                    // not place the call itself.
                    if (mDialog == null) {
                        mDialog = DialogHelper.createTwoBtnConfirmDialog(CareActivity.this, R.string.call_customer_services, R.string.device_config_cancel, R.string.device_config_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.cancel();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                mDialog.cancel();
                            }
                        });
                    }
                    mDialog.show();
                    break;
                case R.id.image_reshfen:
                    // Refresh repeats the startup sequence: show the dialog, then reissue both
                    // requests with the same device resolution.
                    showProgressDialog(getResources().getString(R.string.query_wisdom_maintenance_information));

                    refreshCircle();
                    queruNeedUpKeep();
                    break;
            }
        }
    }

    private CirclesProgressBar mCirclesView;
    /**
     * Set only from the launching intent; when it is null or empty, each request asks
     * WaterHeaterDeviceManager for the current device instead.
     */
    private String mMac;
    CirclesProgressBar.OnTimeProgressListener mFinishTimeListener;

    /**
     * Requests the device's total run time. With no device id nothing is sent and the dialog is
     * left open here; queruNeedUpKeep dismisses it and shows a toast in that case.
     */
    private void refreshCircle(){

        String deviceid = "";
        if (mMac != null && !"".equals(mMac)) {
            deviceid = mMac;
        } else {
            deviceid = WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac();
        }

        if (!TextUtils.isEmpty(deviceid)) {
            DeviceRunTotalTimeHttpExecuter httpExecuter = new DeviceRunTotalTimeHttpExecuter(deviceid);

            // Each callback does its work through runOnUiThread, so the dialog and the views are
            // touched only on the UI thread.
            httpExecuter.execute(new OnHttpExcuteEndListener() {
                @Override
                public void onHttpErr(int arg0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }

                @Override
                public void onExcuteSuccess(final BaseHttpResult result) {
                    // A null result schedules nothing, so this reply does not dismiss the dialog.
                    if (result != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            DeviceRunTotalTimeHttpResult httpResult = (DeviceRunTotalTimeHttpResult) result;
                            // An empty or null run time leaves the ring as it was, after the
                            // dialog has been closed.
                            if ("".equals(httpResult.getRuntime()) || httpResult.getRuntime() == null) {
                                return;
                            }
                            // Example: runtime "4800.4" parses to 4800.4 and rounds to 4800;
                            // animToProgress then divides by 24 for a target of 200 on the ring's
                            // 2730 scale. parseFloat throws NumberFormatException for a
                            // non-numeric string.
                            float time = Float.parseFloat(httpResult.getRuntime());
                            mCirclesView.animToProgress(Math.round(time));
                            // The listener is attached after the animation is started, but
                            // animToProgress only posts the first redraw, so the listener is in
                            // place before those frames draw.
                            mCirclesView.setOnProgressListener(mFinishTimeListener);
                        }
                    });
                }

                @Override
                public void onExcuteFailed(int msgId, String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Key of the extra that tells SmartUpKeepActivity which row was tapped; the two values are
     * matched against NeedUpKeep types in isNeedKeep.
     */
    public static final String FANGHU_TYPE = "FANGHU_TYPE";
    public static final String FANGHU_TYPE_YANGJI =  "2";    // 养机
    public static final String FANGHU_TYPE_NEIDAN = "1";     // 内胆

    /**
     * Looks the views up again on each call, so it can run both before any data arrives and after
     * each upkeep reply.
     */
    private void initViews() {
        mWarning = (TextView)findViewById(R.id.text_care_warn);
        // isNeedKeep reads upKeepList on every call. Calling initViews again after new data
        // refreshes the texts, colours and icons and rebinds both click listeners.
        mWarning.setText(isNeedKeep(FANGHU_TYPE_YANGJI)? R.string.suggest_keep:R.string.run_normal);

        mWarning.setTextColor(getResources().getColor(isNeedKeep(FANGHU_TYPE_YANGJI)?R.color.text_care_warn:R.color.text_care_normal));
        mWarning1 = (TextView)findViewById(R.id.text_care_warn1);
        mWarning1.setText(isNeedKeep(FANGHU_TYPE_NEIDAN)?R.string.suggest_keep:R.string.run_normal);
        mWarning1.setTextColor(getResources().getColor(isNeedKeep(FANGHU_TYPE_NEIDAN)?R.color.text_care_warn:R.color.text_care_normal));

        mImageWarning = (ImageView)findViewById(R.id.image_edit);
        mImageWarning.setVisibility(isNeedKeep(FANGHU_TYPE_YANGJI)? View.VISIBLE:View.GONE);

        mImageWarning1 = (ImageView)findViewById(R.id.image_edit1);
        mImageWarning1.setVisibility(isNeedKeep(FANGHU_TYPE_NEIDAN)? View.VISIBLE:View.GONE);

        mYangJiLayout = (ViewGroup) findViewById(R.id.yangji_layout);
        // A tap opens SmartUpKeepActivity with this row's type only while isNeedKeep reports
        // upkeep for it; otherwise the tap does nothing.
        mYangJiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedKeep(FANGHU_TYPE_YANGJI)) {
                    Intent intent = new Intent(CareActivity.this, SmartUpKeepActivity.class);
                    intent.putExtra(FANGHU_TYPE, FANGHU_TYPE_YANGJI);
                    startActivity(intent);
                }
            }
        });

        mNeiDanLayout = (ViewGroup) findViewById(R.id.neidan_layout);
        // Same gate as the YANGJI row, with FANGHU_TYPE_NEIDAN as the type.
        mNeiDanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedKeep(FANGHU_TYPE_NEIDAN)) {
                    Intent intent = new Intent(CareActivity.this, SmartUpKeepActivity.class);
                    intent.putExtra(FANGHU_TYPE, FANGHU_TYPE_NEIDAN);
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Requests which parts need upkeep. Unlike refreshCircle, an empty device id here dismisses
     * the dialog and shows a no-device toast.
     */
    private void queruNeedUpKeep() {
        String deviceid = "";
        if (mMac != null && !"".equals(mMac)) {
            deviceid = mMac;
        } else {
            deviceid = WaterHeaterDeviceManager.getInstance().getCurrentDeviceMac();
        }

        if (TextUtils.isEmpty(deviceid)) {
            dismissProgressDialog();
            ToastUtil.showToast(CareActivity.this, getResources().getString(R.string.currently_no_equipment));
        } else {
            DeviceNeedUpKeepHttpExecuter executer = new DeviceNeedUpKeepHttpExecuter(deviceid);
            executer.execute(new OnHttpExcuteEndListener() {
                @Override
                public void onHttpErr(int arg0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });


                }

                @Override
                public void onExcuteSuccess(final BaseHttpResult result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog closes on any success, even when the result is null and
                            // the rows keep their previous state.
                            dismissProgressDialog();
                            if (result != null) {
                                DeviceNeedUpKeepHttpResult httpResult = (DeviceNeedUpKeepHttpResult) result;
                                if (httpResult != null) {
                                    // Replaces the list wholesale, then reapplies it to the rows
                                    // through initViews.
                                    upKeepList = httpResult.getKeeps();
                                    // The UPKEEP_TAG preference is set to false each time a reply
                                    // is applied.
                                    SharedPreferencesHelper.setParam(CareActivity.this, "UPKEEP_TAG", false);
                                    initViews();
                                }

                            }
                        }
                    });
                }

                @Override
                public void onExcuteFailed(int msgId, String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }
            });
        }
    }
}
