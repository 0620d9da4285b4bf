package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.github.mikephil.charting.Entry;
import com.github.mikephil.charting.Highlight;
import com.github.mikephil.charting.OnChartValueSelectedListener;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.ui.view.TemperatureSeekBar;
import com.galdarix.uhome.waterheater.module.functions.CareActivity;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.CloudSmartElecResult;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceRunTotalTimeHttpResult;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartElecHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartWaterOptimizeHttpExecuter;
import com.galdarix.uhome.waterheater.module.functions.ui.view.CircleProgressBar;
import com.galdarix.uhome.waterheater.module.functions.ui.view.TemperatureChartView;
import com.galdarix.uhome.waterheater.utils.DateUtil;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 设备详细信息Fragment
 */
@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment {

    private WaterHeaterDevice mWaterHeaterDevice;
    private PopupWindow mCloudPopWindow;
    private TextView mScoreText;

    private Button mBtnOptimize;

    TextView mSmartElecText;

    CircleProgressBar  mCircleView;

    // 电费Text
    private TextView mSmartelecet;

    // 非动态夜电
    private TextView mNotSupportDynamic;

    // 优化信息
    private TextView mOptimizeContentText;

    CircleProgressBar.OnProgressListener mFinishListener;

    /**
     * When true the chart shows the week scale, when false the day scale. onScaleEdge sets it.
     */
    boolean isWeek = true;

    // 温度曲线图
    private TemperatureChartView mChart;

    /**
     * 1 is the week loaded most recently and 0 is the other week held in memory.
     */
    private int mCurrentWeekIndex = 1;
    /**
     * The day within the current week, 0 to 6.
     */
    private int mCurrentDateIndex;

    // 无数据提示视图
    private LinearLayout mEmptyView;

    private RelativeLayout mAlarmLayout;

    private TemperatureSeekBar mTemperatureSeekBar;

    private View view;

    private boolean isReceiverRegisted = false;

    private boolean isSupportDynimic = false;

    private boolean isLoadingChatData = false;

    // 优化方式
    private String mCurrentType = null;

    private Map<String, Function> mFunctionsMap;

    /**
     * 把发送指令的返回值content整理成可以阅读的信息
     */
    private String promptContent(String commandKey, String commandValue) {

        // A key or value not listed here returns an empty string.
        String content = "";// return value

        if ("206002".equals(commandKey)) {
            content = "温度已经设置到" + commandValue + "度";
        } else if ("206001".equals(commandKey)) {
            if ("306001".equals(commandValue)) {
                content = "已开机";
            } else if ("306000".equals(commandValue)) {
                content = "已关机";
            }
        } else if ("206004".equals(commandKey)) {
            if ("306002".equals(commandValue)) {
                content = "全胆加热已打开";
            } else if ("306001".equals(commandValue)) {
                content = "半胆加热已打开";
            }
        } else if ("20600b".equals(commandKey)) {
            if ("306000".equals(commandValue)) {
                content = "预约洗浴已关闭";
            } else if ("306001".equals(commandValue)) {
                content = "预约洗浴已打开";
            }
        } else if ("20600k".equals(commandKey)) {
            if ("306001".equals(commandValue)) {
                content = "中温保温已打开";
            } else if ("306000".equals(commandValue)) {
                content = "中温保温已关闭";
            }
        } else if ("20600h".equals(commandKey)) {
            // For this key, 306000 means turned on and 306001 means turned off. This is the
            // reverse of the keys above.
            if ("306000".equals(commandValue)) {
                content = "动态夜电已打开";
            } else if ("306001".equals(commandValue)) {
                content = "动态夜电已关闭";
            }
        } else if ("206008".equals(commandKey)) {
            if ("306001".equals(commandValue)) {
                content = "低速已打开";
            } else if ("306002".equals(commandValue)) {
                content = "中速已打开";
            } else if ("306003".equals(commandValue)) {
                content = "高速已打开";
            }
        } else if ("20600I".equals(commandKey)) {
            if ("306001".equals(commandValue)) {
                content = "动态增容已打开";
            } else if ("306000".equals(commandValue)) {
                content = "动态增容已关闭";
            }
        }

        return content;

    }

    private int max;

    private int min;

    /**
     * 设置温度值 加
     */
    private void increaseTemp(final int t) {
        int progress = mTemperatureSeekBar.getProgress() + t;
        mTemperatureSeekBar.setProgress(progress);

        // The seek bar runs from 0 to max - min, and the device gets min + progress. With min 35,
        // max 75 and progress 40, it gets 75. A progress past max - min moves the bar but sends
        // nothing to the device.
        if (progress <= max - min) {
            mWaterHeaterDevice.adjustWaterTemp(min + progress);
        }

    }

    /**
     * 设置温度值 减
     */
    private void decreaseTemp(final int t) {
        // progress is worked out from t, but the bar itself is moved by 10.
        int progress = mTemperatureSeekBar.getProgress() - t;
        mTemperatureSeekBar.setProgress(mTemperatureSeekBar.getProgress() - 10);

        // A negative progress sends nothing. With min 35 and a bar at 3, stepping down by 5 gives
        // -2, so no command is sent.
        if (progress >= 0) {
            mWaterHeaterDevice.adjustWaterTemp(min + progress);
        }
    }

    /***
     * 判断是否在简体中文环境下
     */
    private boolean isSimpleChineseEnv() {

        Configuration config = WaterHeaterApplication.getAppContext().getResources().getConfiguration();

        // 应用当前locale
        Locale sysLocale = config.locale;

        String lang = sysLocale.getLanguage();
        String countryStr = sysLocale.getCountry();

        // True only when the language is zh and the country is CN. Other Chinese locales return
        // false.
        if (lang.equals("zh") && countryStr.equals("CN")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 云管家数据显示界面 初始化
     */
    private void initCloaudPopwindow(View contentview) {

        if (contentview != null) {

            mCircleView = (CircleProgressBar) contentview.findViewById(R.id.circleView1);

            mScoreText = (TextView) contentview.findViewById(R.id.scoreText);

            mFinishListener = new CircleProgressBar.OnProgressListener() {

                @Override
                public void onPregress(final int pregress) {
                    if (getActivity() != null) {
                        // The progress callback may come from a thread other than the UI thread,
                        // so the score text is set through runOnUiThread. Nothing is set once the
                        // fragment has no activity.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("TAG", "progress=" + pregress);
                                mScoreText.setText(pregress + "");
                            }
                        });
                    }
                }
            };

            mCircleView.setOnProgressListener(mFinishListener);

            mCircleView.setClickable(true);
            mCircleView.setStepTime(5);

            mCircleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Pending message 100 is removed before refreshRunTime, so an older queued
                    // refresh does not run after the new one.
                    mHandler.removeMessages(100);

                    /* 获取设备总使用时间 */
                    refreshRunTime();

                }
            });

            // 消息100：刷新运行时间
            mHandler.sendEmptyMessage(100);

            String DefaultElec = "0";
            String DefaultSave = "0";

            mSmartElecText = (TextView) contentview.findViewById(R.id.smartelec);

            initSmartElele(DefaultElec, DefaultSave);

            // 判断是否支持动态夜电
            if (mFunctionsMap != null) {
                Set<String> mFunctionKeySet = mFunctionsMap.keySet();
                Iterator<String> functionKeys = mFunctionKeySet.iterator();
                while (functionKeys.hasNext()) {
                    String functionKey = functionKeys.next();
                    if ("动态夜电".equals(functionKey)) {
                        isSupportDynimic = true;
                        break;
                    }
                    // This is reset to false for every key that is not "动态夜电". The break above
                    // keeps a match from being overwritten. If the map is null, the value from the
                    // last call stays as it was.
                    isSupportDynimic = false;
                }
            }

            mNotSupportDynamic = (TextView) contentview.findViewById(R.id.not_smartelec);

            mSmartelecet = (TextView) contentview.findViewById(R.id.smartelecet);

            // Both branches show only the mNotSupportDynamic line at first. The supported branch
            // changes its text to a loading message, and the network result fills in the
            // electricity text later.
            if (!isSupportDynimic) {
                mNotSupportDynamic.setVisibility(View.VISIBLE);
                mSmartElecText.setVisibility(View.GONE);
                mSmartelecet.setVisibility(View.GONE);
            } else {
                mNotSupportDynamic.setText("正在查询用电信息...");
                mNotSupportDynamic.setVisibility(View.VISIBLE);
                mSmartElecText.setVisibility(View.GONE);
                mSmartelecet.setVisibility(View.GONE);
                // The electricity query runs only when a user is logged in. Otherwise the loading
                // message stays on screen.
                if (WaterHeaterApplication.getApplication().getBaseUser() != null) {
                    new SmartElecHttpExecutor().execute(smartElecListener);
                }
            }

            mSmartelecet.setClickable(true);
            mSmartelecet.setOnClickListener(mOnClickListener);


            mEmptyView = (LinearLayout) contentview.findViewById(R.id.emptyview);

            mChart = (TemperatureChartView) contentview.findViewById(R.id.chart1);
            mChart.initTemperatureChartView(new OnChartValueSelectedListener() {
                @Override
                public void onValuesSelected(Entry[] entrys, Highlight[] highs) {
                }

                @Override
                public void onNothingSelected() {
                }
            });

            // The loading flag is cleared each time the popup is built, so edge events are
            // accepted again.
            isLoadingChatData = false;
            mChart.setOnScrollToEdgeListenr(new TemperatureChartView.OnScrollToEdgeListenr() {
                @Override
                public void onScrollToRightEdge() {
                    // While chart data is loading, all scroll and scale edge events are ignored.
                    // This keeps the week and day indices from changing in the middle of a load.
                    if (!isLoadingChatData) {
                        // mCurrentWeekIndex is either 0 or 1. Going right from week 0 returns to
                        // week 1, already loaded, and only redraws. Going right from week 1
                        // fetches new data with refreshData(false), and only when
                        // DateUtil.compareDate reports today after DateUtil.getDate().
                        if (mCurrentWeekIndex == 0) {
                            mCurrentWeekIndex = 1;
                            updateData();
                        } else if (DateUtil.compareDate(new Date(), DateUtil.getDate()) > 0) {
                            mCurrentWeekIndex = 0;
                            refreshData(false);
                        }
                    }
                }

                @Override
                public void onScrollToLeftEdge() {
                    if (!isLoadingChatData) {
                        // Going left from week 1 shows week 0 from the loaded data. Going left
                        // from week 0 fetches older data with refreshData(true) and marks it as
                        // week 1.
                        if (mCurrentWeekIndex == 1) {
                            mCurrentWeekIndex = 0;
                            updateData();
                        } else {
                            mCurrentWeekIndex = 1;
                            refreshData(true);
                        }
                    }
                }

                @Override
                public void onScaleScrollToLeftEdge() {
                    if (!isLoadingChatData) {
                        // mCurrentDateIndex runs from 0 to 6, one step per day. Stepping before
                        // day 0 moves to the other week and lands on day 6.
                        if (mCurrentDateIndex <= 0) {
                            if (mCurrentWeekIndex == 1) {
                                mCurrentWeekIndex = 0;
                                mCurrentDateIndex = 6;
                                updateData();
                            } else {
                                mCurrentWeekIndex = 1;
                                mCurrentDateIndex = 6;
                                refreshData(true);
                            }
                        } else {
                            mCurrentDateIndex--;
                            updateData();
                        }
                    }
                }

                @Override
                public void onScaleScrollToRightEdge() {
                    if (!isLoadingChatData) {
                        // Stepping past day 6 moves to the next week and starts at day 0. From
                        // week 1 this fetches only under the same date check as
                        // onScrollToRightEdge.
                        if (mCurrentDateIndex >= 6) {
                            if (mCurrentWeekIndex == 0) {
                                mCurrentWeekIndex = 1;
                                mCurrentDateIndex = 0;
                                updateData();
                            } else if (DateUtil.compareDate(new Date(), DateUtil.getDate()) > 0) {
                                mCurrentWeekIndex = 0;
                                mCurrentDateIndex = 0;
                                refreshData(false);
                            }
                        } else {
                            mCurrentDateIndex++;
                            updateData();
                        }
                    }

                }

                @Override
                public void onScaleEdge(boolean isWeek) {
                    if (!isLoadingChatData) {
                        WaterHeatDetailsFragment.this.isWeek = isWeek;
                        // Changing between week and day scale always resets the chart to the last
                        // day, index 6.
                        mCurrentDateIndex = 6;
                        updateData();
                    }
                }

            });

            mChart.setDrawCubic(true);
            mChart.setDrawCircles(false);
            mChart.setCircleSize(2f);
            mChart.setDrawYValues(false);
            mChart.setYLegendTextSize(10);

            // The popup has focus (the last argument is true), a transparent background and
            // outside touch turned on, so a tap outside the popup dismisses it.
            mCloudPopWindow = new PopupWindow(contentview, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);
            mCloudPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mCloudPopWindow.setOutsideTouchable(true);

            mCloudPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    if (getActivity() != null) {
                        // 恢复亮度
                        WindowManager.LayoutParams params = getActivity().getWindow()
                                .getAttributes();
                        // This puts back the full window brightness that was set to 0.5 when the
                        // popup was shown.
                        params.alpha = 1f;
                        getActivity().getWindow().setAttributes(params);
                        mHandler.removeMessages(100);
                    }
                }
            });

            mCloudPopWindow.update();

            mOptimizeContentText = (TextView) contentview.findViewById(R.id.optimizecontent);

            mBtnOptimize = (Button) contentview.findViewById(R.id.optimize);
            mBtnOptimize.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 执行优化命令
                    if (!TextUtils.isEmpty(mCurrentType) && TextUtils.isDigitsOnly(mCurrentType)) {

                        WaterHeaterDeviceManager.getInstance().getCurrentDevice()
                                .oneKeyOptimize(Integer.valueOf(mCurrentType));

                        SmartWaterOptimizeHttpExecuter executer = new SmartWaterOptimizeHttpExecuter(
                                mCurrentType);
                        executer.execute(new OnHttpExcuteEndListener() {

                            @Override
                            public void onHttpErr(int arg0) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(WaterHeaterApplication
                                                    .getAppContext(), "优化命令执行失败");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onExcuteSuccess(BaseHttpResult arg0) {
                                Log.d("WaterHeatDet", "一键优化完成");
                                // A null result gives no toast, even on success.
                                if (arg0 != null && getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(WaterHeaterApplication
                                                    .getAppContext(), "优化完成");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onExcuteFailed(int arg0, String arg1) {
                                Log.d("WaterHeatDet", " Failed errCode " + arg0);
                                // Error code 13000 is shown to the user as a success. Every other
                                // failure code shows the failure toast.
                                if (13000 == arg0 && getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(WaterHeaterApplication
                                                    .getAppContext(), "优化完成");
                                        }
                                    });
                                } else if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(WaterHeaterApplication
                                                    .getAppContext(), "优化命令执行失败");
                                        }
                                    });
                                }
                            }
                        });

                    }
                    toggleCloaudPopwindow();

                }
            });

            Button detailinfo = (Button) contentview.findViewById(R.id.btn_show_detail_info);
            detailinfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {

                        toggleCloaudPopwindow();

                        // 进入查看详细报告页面
                        Intent intent = new Intent(getActivity(), CareActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is added even though an activity context starts
                        // the intent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);

                    }
                }
            });

        }

    }

    /**
     * 刷新云管家数据
     */
    private void toggleCloaudPopwindow() {

        if (mCloudPopWindow != null) {

            // The same call opens and closes the popup. The brightness is put back only by the
            // dismiss listener.
            if (mCloudPopWindow.isShowing()) {

                mCloudPopWindow.dismiss();

            } else {

                if (getActivity() != null) {
                    // The popup is anchored under title_line_top and moved up by 5 px. The window
                    // is dimmed to alpha 0.5 and the cloud data is refreshed each time it opens.
                    mCloudPopWindow.showAsDropDown(view.findViewById(R.id.title_line_top), 0, -5);
                    // 设置亮度
                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.alpha = 0.5f;
                    getActivity().getWindow().setAttributes(params);
                    refreshCloudSmart();
                }

            }

        }

    }

    /**
     * 设置用电信息
     */
    private void initSmartElele(String para1, String para2) {

        // 设置内容
        String electricText = String.format(WaterHeaterApplication.getAppContext().getResources().
                getString(R.string.electricc), para1, para2);

        // 设置颜色属性
        int i = electricText.indexOf(para1);
        // indexOf finds the first match only. If para1 and para2 are equal, for example both "0"
        // as set during init, i and j point to the same place and both colors fall on one span.
        int j = electricText.indexOf(para2);
        int fg = WaterHeaterApplication.getAppContext().getResources().getColor(R.color.gray);

        SpannableStringBuilder style = new SpannableStringBuilder(electricText);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text typed at the end of a span take on its style.
        // setText is called only once, so this has no effect here.
        style.setSpan(new ForegroundColorSpan(fg), i, i + para1.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.circleview_color_fg)), j, j + para2.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The saved amount is drawn 2.7182817 times the base text size, and the color span above
        // it uses the same range. Both spans cover only the first place para2 occurs in the
        // formatted text.
        style.setSpan(new RelativeSizeSpan(2.7182817f), j, j + para2.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mSmartElecText.setText(style);

    }

    /**
     * 设置云管家界面显示详细
     */
    private void setmCloudPopWindowViewContent(CloudSmartElecResult cloudSmartElecResult) {

        // If there is no electricity part, the text shown before is kept.
        if (cloudSmartElecResult.getElec() != null) {

            initSmartElele(cloudSmartElecResult.getElec().getPeak(), cloudSmartElecResult.getElec()
                    .getSave());
        }
    }

    private void setmCloudPopWindowViewContent(DeviceRunTotalTimeHttpResult deviceRunTime) {
        // The run time result goes to the handler as message 100 with the result as obj, so the
        // screen is updated on the handler's thread.
        mHandler.obtainMessage(100, deviceRunTime).sendToTarget();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("WaterHeatDet", "onDestroy: mAlarmLayout gone");
        mHandler.removeMessages(100);
        // mAlarmLayout is used with no null check, so onDestroy needs it to be set already.
        mAlarmLayout.setVisibility(View.GONE);
        // The receiver is unregistered only under the same device conditions used when it was
        // registered, plus the isReceiverRegisted flag. This avoids unregistering a receiver that
        // was never registered.
        if (getActivity() != null && mWaterHeaterDevice != null && !mWaterHeaterDevice.isDeviceStatusErr && isReceiverRegisted) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }
}
