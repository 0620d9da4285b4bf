package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.ui.adapter.OrderListAdapter;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartElecResult;
import com.galdarix.uhome.waterheater.module.functions.speech.util.JsonParser;
import com.galdarix.uhome.waterheater.module.functions.ui.DynamicElectricNightActivity;
import com.galdarix.uhome.waterheater.module.functions.ui.view.TemperatureChartView;
import com.galdarix.uhome.waterheater.sdk.device.Device;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment {
    private View view;
    private RelativeLayout mGuide;
    private WaterHeaterDevice mWaterHeaterDevice;
    private TextView yuyinTextviewContent;
    private TextView yuyinTextviewContentSD;

    private RelativeLayout mAlarmLayout;

    private OrderListAdapter mAdapter;
    private TemperatureChartView mChart;
    private LinearLayout mEmptyView;

    TextView mSmartElecText;
    private TextView mSmartelecet;
    private TextView mNotSupportDynamic;//地区不支持

    private View mCloudPopWindowView;

    private LayoutInflater mInflater;

    private SpeechRecognizer mIat;
    private Dialog mPowerDialog;
    private LinearLayout yuyinLayoutRecognizing;

    private LinearLayout yuyinLayoutRecognizingSD;

    private boolean isFirst = true;

    private boolean isLoadingChatData = false;

    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume) {
            // Maps the recognizer volume to two scale factors for the speech animation: 0 means no
            // scaling, under 5 gives 1.3/1.0, under 10 gives 1.6/1.3, and anything else gives
            // 1.9/1.6. The last branch catches every remaining value, negatives included.
            if (volume == 0) {
                executerSpeechAnimation(1.0f, 1.0f);
            } else if (volume < 5) {
                executerSpeechAnimation(1.3f, 1.0f);
            } else if (volume < 10) {
                executerSpeechAnimation(1.6f, 1.3f);
            } else if (volume >= 10) {
                executerSpeechAnimation(1.9f, 1.6f);
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = JsonParser.parseIatResult(results.getResultString());
            Log.i("WaterHeatDet", "voice result = " + text);

            // Listening stops after the first result, whether or not isLast is set, so only one
            // utterance is handled per session.
            mIat.stopListening();
            // An empty or null parse is ignored silently; no prompt is shown to retry.
            if (text != null && !text.equals("")) {
                executeVoiceOrder(text);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onEndOfSpeech() {
            yuyinTextviewContent.setVisibility(View.GONE);
            yuyinTextviewContentSD.setVisibility(View.GONE);
            yuyinLayoutRecognizing.setVisibility(View.VISIBLE);
            yuyinLayoutRecognizingSD.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(SpeechError msg) {
            yuyinLayoutRecognizing.setVisibility(View.GONE);
            yuyinLayoutRecognizingSD.setVisibility(View.GONE);

            yuyinTextviewContent.setVisibility(View.VISIBLE);
            yuyinTextviewContentSD.setVisibility(View.VISIBLE);
            yuyinTextviewContent.setText(R.string.speech_not_read);
            yuyinTextviewContentSD.setText(R.string.speech_not_read);
            mIat.stopListening();
            executeSpeechControl();
        }

        @Override
        public void onBeginOfSpeech() {

        }
    };

    OnHttpExcuteEndListener smartElecListener = new OnHttpExcuteEndListener() {
        @Override
        public void onExcuteSuccess(final BaseHttpResult result) {
            // Skipped when the fragment has no activity, because views cannot be touched after
            // detach.
            if (result != null && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SmartElecResult sEr = (SmartElecResult) result;
                        // Peak/valley pricing is treated as supported only when both city and
                        // valley data are present.
                        if (sEr.getWisdom().getCity() != null && sEr.getWisdom().getVallay() != null) {
                            mNotSupportDynamic.setVisibility(View.GONE);
                            mSmartElecText.setVisibility(View.VISIBLE);
                            mSmartelecet.setVisibility(View.VISIBLE);
                        } else {
                            mNotSupportDynamic.setText("您所在的地区不支持峰谷电价，请关注此方面政策");
                            mNotSupportDynamic.setVisibility(View.VISIBLE);
                            mSmartElecText.setVisibility(View.GONE);
                            mSmartelecet.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }

        @Override
        public void onExcuteFailed(final int errCode, final String errInfo) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("WaterHeatDet", "智慧用电结果  " + errCode + "  " + errInfo);
                        mNotSupportDynamic.setText(errInfo);
                        // Error 17001 swaps the server text for the fixed "region not supported"
                        // message; any other code shows errInfo as is.
                        if (17001 == errCode) {//地区不支持
                            mNotSupportDynamic.setText("您所在的地区不支持峰谷电价，请关注此方面政策");
                        }
                        mNotSupportDynamic.setVisibility(View.VISIBLE);
                        mSmartElecText.setVisibility(View.GONE);
                        mSmartelecet.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onHttpErr(int errCode) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNotSupportDynamic.setText("智慧用电信息查获取失败");
                        mNotSupportDynamic.setVisibility(View.VISIBLE);
                        mSmartElecText.setVisibility(View.GONE);
                        mSmartelecet.setVisibility(View.GONE);
                    }
                });

            }
        }
    };

    private Dialog mSendOrderDialog = null;
    //下发指令通知回调
    private USDKDeviceManager.OnExcuteOrderCompletedListener mOnExcuteOrderCompletedListener = new USDKDeviceManager.OnExcuteOrderCompletedListener() {

        @Override
        public void onExcuteSuccess() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideOrderWaitDialog();
                    }
                });
            }
        }

        @Override
        public void onExcuteFailed(uSDKErrorConst errorCode) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideOrderWaitDialog();
                    }
                });
            }
            // Compared by enum name rather than identity; timeouts get their own toast (1000005),
            // every other failure gets the generic one (1000004). This runs outside the
            // null-activity check, so the toast is posted even when the fragment is detached.
            if (uSDKErrorConst.ERR_USDK_TIMEOUT.name().equals(errorCode.name())) {
                handler.sendEmptyMessage(1000005);
            } else {
                handler.sendEmptyMessage(1000004);
            }
        }
    };

    /**
     * Single dispatch point for work posted from SDK and recognizer callbacks, so view updates run
     * on the thread that created this fragment. The message codes are only meaningful within this
     * switch; a code sent elsewhere with no case falls to default and is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("WaterHeatDet", "handle message : " + msg.what);
            switch (msg.what) {
            case 1000000:
                Log.d("WaterHeatDet", "update adapter");
                if (mAdapter != null) {
                    Log.d("WaterHeatDet", "update adapter now");
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case 1000001:
                initAllStates();
                break;

            // Listeners are attached only here, after the device object arrives; later device
            // swaps through changeDevice do not reattach them.
            case 1000002:
                Log.i("WaterHeatDet", "对象得到");
                if (mWaterHeaterDevice != null) {
                    mWaterHeaterDevice.setDeviceStateChangeListener(miDeviceStateChangeListener);
                    mWaterHeaterDevice.setOnExcuterOrderCompleteListener(mOnExcuteOrderCompletedListener);
                }
                initAllStates();
                break;
            // Clears the loading flag before the chart is shown so a new load can start while this
            // one is drawn.
            case 1000003:
                isLoadingChatData = false;
                mEmptyView.setVisibility(View.GONE);
                mChart.setVisibility(View.VISIBLE);
                mChart.invalidate();

                // The one-time -15 pixel horizontal shift is applied only on the first chart load;
                // later loads keep whatever pan the user left.
                if (isFirst) {
                    isFirst = false;
                    Matrix m = new Matrix();
                    m.postScale(1f, 1f);
                    m.postTranslate(-15, 0);
                    mChart.refreshTouch(m);
                    mChart.invalidate();
                }
                break;
            case 1000004:
                ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.order_executer_failure);
                break;
            case 1000005:
                ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.order_executer_time_out);
                break;

            case 1000009:
                ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.order_executer_failure);
                // A new MediaPlayer is created per message and never released here, so each
                // failure or success sound holds a player until it is collected.
                MediaPlayer mediaPlayer01 = MediaPlayer.create(WaterHeaterApplication.getAppContext(), R.raw.castor);
                mediaPlayer01.setLooping(false);
                mediaPlayer01.start();
                break;

            case 1000008:
                // Expects the sender to put the text under the "content" key; a missing key gives
                // null to the toast.
                String orderContent = (String) msg.getData().get("content");

                ToastUtil.showToast(WaterHeaterApplication.getAppContext(), orderContent);

                MediaPlayer mediaPlayer = MediaPlayer.create(WaterHeaterApplication.getAppContext(), R.raw.antimony);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();

                break;

            // Time sync is held back while the alarm layout is visible; the message is simply
            // dropped then, not retried.
            case 1000006:
                if (mWaterHeaterDevice != null) {
                    //当前的报警界面消失时才可以校准时间
                    if (mAlarmLayout.getVisibility() == View.GONE) {
                        mWaterHeaterDevice.synchronizationDeviceTime((Device) msg.obj);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * The device object can be replaced by a callback; the field is swapped first, then a redraw
     * is requested, so initAllStates sees the new device.
     */
    WaterHeaterDevice.IDeviceStateChangeListener miDeviceStateChangeListener = new WaterHeaterDevice.IDeviceStateChangeListener() {

        @Override
        public void changeDevice(WaterHeaterDevice mDevice) {
            mWaterHeaterDevice = mDevice;
            handler.sendEmptyMessage(1000001);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d("WaterHeatDet", "View onClick callback: VIEW = " + v.toString());

            WaterHeaterDevice device = mWaterHeaterDevice;
            switch (v.getId()) {
            case R.id.leftIconBtn:
                if (getActivity() != null) {
                    try {
                        ((MainActivity) getActivity()).getDrawer().openDrawer(Gravity.START);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.rightTextBtn:
                showMoreFunctionPopWindow();
                break;

            case R.id.shutdown_title_device_name:
            case R.id.title:
                BaseUser mBaseUser = WaterHeaterApplication.getApplication().getBaseUser();
                if (mBaseUser == null) {
                    ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.native_login);
                } else {
                    // Device switching is disabled in exhibition mode even for a logged-in user.
                    if (MainActivity.isExhibition == false) {
                        Intent intent = new Intent(WaterHeaterApplication.getAppContext(), DeviceChoiceListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                }
                break;

            case R.id.shutdown_button_voice:
                if (isNativeLogin()) {
                    ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.native_login);
                } else {
                    executePowerOffVoiceRecognition();
                }
                break;

            // In virtual mode the screen switches pages locally instead of waiting for the device.
            // The order is sent in both cases.
            case R.id.shutdown_button_switch:
                if (MainActivity.isVirtual) {
                    gotoPowerOnPage();
                } else {
                    showOrderWaitDialog();
                }
                sendSingleOrder("开关机", null, true);
                break;

            case R.id.smartelecet:
                //启动峰谷电价
                Intent intent = new Intent(WaterHeaterApplication.getAppContext(),
                        DynamicElectricNightActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.buttonCancel:
                mGuide.setVisibility(View.GONE);
                break;

            case R.id.iv_cloud:
                BaseUser baseUser = WaterHeaterApplication.getApplication().getBaseUser();
                if (baseUser == null) {
                    ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.native_login);
                } else {
                    toggleCloaudPopwindow();
                }
                break;

            // The mode codes mean different things in each group: "306003" is three-person wash,
            // the yugang scene or high speed, depending on the first argument.
            case R.id.rbt_one_wash:
                sendSingleOrder("分人洗模式", "306001", false);
                break;
            case R.id.rbt_two_wash:
                sendSingleOrder("分人洗模式", "306002", false);
                break;
            case R.id.rbt_three_wash:
                sendSingleOrder("分人洗模式", "306003", false);
                break;
            case R.id.rbt_yugang:
                sendSingleOrder("情景模式", "306003", false);
                break;
            case R.id.rbt_linyu:
                sendSingleOrder("情景模式", "306002", false);
                break;
            case R.id.rbt_fast:
                sendSingleOrder("情景模式", "306005", false);
                break;
            case R.id.rbt_comfort:
                sendSingleOrder("情景模式", "306004", false);
                break;
            case R.id.rbt_life:
                sendSingleOrder("情景模式", "306001", false);
                break;
            case R.id.rbt_single_mode:
                sendSingleOrder("情景模式", "306006", false);
                break;
            case R.id.rbt_family_mode:
                sendSingleOrder("情景模式", "306007", false);
                break;
            case R.id.rbt_d_compatibilization:
                sendSingleOrder("情景模式", "306008", false);
                break;
            case R.id.rbt_speed_low:
                sendSingleOrder("变速模式", "306001", false);
                break;
            case R.id.rbt_speed_middle:
                sendSingleOrder("变速模式", "306002", false);
                break;
            case R.id.rbt_speed_high:
                sendSingleOrder("变速模式", "306003", false);
                break;
            case R.id.rbt_half:
                sendSingleOrder("变容模式", "306001", false);
                break;
            case R.id.rbt_full:
                sendSingleOrder("变容模式", "306002", false);
                break;
            case R.id.compatibilization:
                sendSingleOrder("变容模式", "306003", false);
                break;

            case R.id.iv_voice:
                if (isNativeLogin()) {
                    ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.native_login);
                } else {
                    executePowerOnVoiceRecognition();
                }
                break;

            case R.id.iv_power:
                // ignore while the confirm dialog is already up or the fragment is detached
                if (mPowerDialog != null && mPowerDialog.isShowing() || getActivity() == null) {
                    break;
                }
                mPowerDialog = DialogHelper.createTwoBtnConfirmDialog(getActivity(),
                        R.string.main_power_off_warning, R.string.main_power_off_cancle,
                        R.string.main_power_off_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View button) {
                                mPowerDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View button) {
                                if (MainActivity.isVirtual) {
                                    gotoPowerOffPage();
                                } else {
                                    showOrderWaitDialog();
                                }
                                // The third argument is false here, while the shutdown-screen
                                // switch passes true for the same "开关机" order.
                                sendSingleOrder("开关机", null, false);
                                mPowerDialog.dismiss();
                            }
                        });
                mPowerDialog.show();
                break;

            default:
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // against the container.
        view = inflater.inflate(R.layout.activity_home, null);
        mCloudPopWindowView = inflater.inflate(R.layout.layout_cloud_popwindow, null);
        // Uses the application context, so views inflated later with this inflater do not get the
        // activity theme.
        mInflater = LayoutInflater.from(WaterHeaterApplication.getAppContext());
        init(view);
        initCloaudPopwindow(mCloudPopWindowView);
        return view;
    }
}
