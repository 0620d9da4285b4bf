package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;

/**
 * Silences the lint check that fragments must be built only through a public no-argument
 * constructor.
 */
@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment {
    private RelativeLayout mAlarmLayout;
    private RelativeLayout mWaitDevice;

    private LinearLayout mHeatState;

    private TextView mRightTextBtn;

    private Dialog mErrDialog;

    private WaterHeaterDevice mWaterHeaterDevice;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        Log.d("WaterHeatDet","onStop");
        if (mWaterHeaterDevice != null) {
        }

        // Cancel the error dialog while stopping so it does not stay up once the fragment is no
        // longer visible.
        if (mErrDialog != null && mErrDialog.isShowing()) {
            mErrDialog.cancel();
        }
        super.onStop();
    }

    private void refreshDeviceAlarm() {
        // Only the failure callback touches views, so it alone switches to the UI thread.
        USDKDeviceManager.getInstance().refreshDeviceAlarm(mWaterHeaterDevice.getCurrentDeviceInfo(),
                new USDKDeviceManager.OnExcuteOrderCompletedListener() {
                    @Override
                    public void onExcuteSuccess() {
                        Log.i("message","主动刷新报警执行成功");
                    }

                    @Override
                    public void onExcuteFailed(uSDKErrorConst errorCode) {
                        Log.i("message","主动刷新报警执行失败: "+errorCode.name()+","+errorCode.getValue());
                        // With no activity the fragment is detached, so the view update is
                        // skipped.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Show the waiting overlay until the device reports its state
                                    if(mWaterHeaterDevice.isCurrIntelligentPlugDevice())
                                    {
                                        // Intelligent plug devices count as ready once a power
                                        // reading exists; other heaters need a temperature
                                        // reading.
                                        if (mWaterHeaterDevice != null && mWaterHeaterDevice.getDeviceOnLineStatus()&&getCurrentPower()!=null) {
                                            // On the ready path only the waiting overlay and
                                            // button change; the alarm and heat-state views keep
                                            // their current visibility.
                                            mWaitDevice.setVisibility(View.GONE);
                                            mRightTextBtn.setEnabled(true);
                                        } else {
                                            Log.d("WaterHeatDet","show wait 11");
                                            // Until the device is online and reporting, cover the
                                            // screen with the waiting overlay, hide the alarm and
                                            // disable the right button.
                                            mWaitDevice.setVisibility(View.VISIBLE);
                                            mAlarmLayout.setVisibility(View.GONE);
                                            mHeatState.setVisibility(View.VISIBLE);
                                            mRightTextBtn.setEnabled(false);
                                        }
                                    }
                                    else {
                                        if (mWaterHeaterDevice != null && mWaterHeaterDevice.getDeviceOnLineStatus()&&getCurrentTemp()!=null) {
                                            mWaitDevice.setVisibility(View.GONE);
                                            mRightTextBtn.setEnabled(true);
                                        } else {
                                            Log.d("WaterHeatDet","show wait 12");
                                            mWaitDevice.setVisibility(View.VISIBLE);
                                            mAlarmLayout.setVisibility(View.GONE);
                                            mHeatState.setVisibility(View.VISIBLE);
                                            mRightTextBtn.setEnabled(false);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
        // Logged right after the request is handed to the manager, so it may appear before either
        // callback runs.
        Log.i("WaterHeatDet","主动去刷新了");
    }
}
