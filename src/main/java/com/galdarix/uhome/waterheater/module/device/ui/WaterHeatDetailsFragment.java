/*
 * Drives the main water heater screen. init takes the current WaterHeaterDevice from the
 * WaterHeaterDeviceManager singleton and binds every view. initAllStates then draws either the
 * regular heater layout or the plug layout and picks the power-on or power-off page. Controls send
 * commands through sendSingleOrder, the reservation path or the voice path, and sendSingleOrder
 * stamps orderTime so mOnTouchListener can block taps that follow within 300 ms. Device callbacks,
 * alarm broadcasts and network results are funneled through handler, mHandler or runOnUiThread,
 * and most redraws end in initAllStates. onCreateView must run init before initCloaudPopwindow,
 * because the cloud popup (run time, electricity, optimize hint, two-week temperature chart cached
 * in CubicDataCache) reads the function map that init loads.
 */
package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.model.DeviceBaseInfo;
import com.galdarix.uhome.waterheater.module.device.model.DeviceState;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.OrderInfo;
import com.galdarix.uhome.waterheater.module.device.model.ParamEnumeration;
import com.galdarix.uhome.waterheater.module.device.model.ParamSequence;
import com.galdarix.uhome.waterheater.module.device.model.Parameter;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.ui.adapter.OrderListAdapter;
import com.galdarix.uhome.waterheater.module.device.ui.view.TemperatureSeekBar;
import com.galdarix.uhome.waterheater.module.functions.CareActivity;
import com.galdarix.uhome.waterheater.module.functions.ContactUsActivity;
import com.galdarix.uhome.waterheater.module.functions.SmartAttachKeepUpActivity;
import com.galdarix.uhome.waterheater.module.functions.model.CubicTemperatureDate;
import com.galdarix.uhome.waterheater.module.functions.model.CubicTemperatureDate.TemperatureData;
import com.galdarix.uhome.waterheater.module.functions.model.DynamicShow;
import com.galdarix.uhome.waterheater.module.functions.model.OneKeyOptimize;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.CloudSmartElecHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.CloudSmartElecResult;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.CubicDataCache;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.CubicDataCache.WeekData;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceRunTotalTimeHttpExecuter;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceRunTotalTimeHttpResult;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartElecHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartElecResult;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartWaterCubicDataHttpExecuter;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartWaterCubicDataHttpResult;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartWaterOptimizeHttpExecuter;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartWaterShowOptimizeHttpExecuter;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.SmartWaterShowOptimizeHttpResult;
import com.galdarix.uhome.waterheater.module.functions.service.voicecontrol.VoiceControl;
import com.galdarix.uhome.waterheater.module.functions.service.voicecontrol.VoiceControlHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.service.voicecontrol.VoiceControlHttpResult;
import com.galdarix.uhome.waterheater.module.functions.service.weather.GetWeatherHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.service.weather.WeatherUtil;
import com.galdarix.uhome.waterheater.module.functions.speech.util.JsonParser;
import com.galdarix.uhome.waterheater.module.functions.ui.DynamicElectricNightActivity;
import com.galdarix.uhome.waterheater.module.functions.ui.EditReservationActivity;
import com.galdarix.uhome.waterheater.module.functions.ui.EditSmartReservationActivity;
import com.galdarix.uhome.waterheater.module.functions.ui.view.CircleProgressBar;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;
import com.galdarix.uhome.waterheater.module.functions.ui.view.TemperatureChartView;
import com.galdarix.uhome.waterheater.module.user.model.DeviceStatus;
import com.galdarix.uhome.waterheater.module.user.model.GetReservationReq;
import com.galdarix.uhome.waterheater.module.user.model.GetReservationResp;
import com.galdarix.uhome.waterheater.module.user.model.ReservationStatus;
import com.galdarix.uhome.waterheater.module.user.model.SetReservationReq;
import com.galdarix.uhome.waterheater.module.user.model.SetReservationResp;
import com.galdarix.uhome.waterheater.module.user.service.GetReservationHttpExecuter;
import com.galdarix.uhome.waterheater.module.user.service.SetReservationHttpExecuter;
import com.galdarix.uhome.waterheater.sdk.device.Device;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.utils.DateUtil;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.galdarix.uhome.waterheater.utils.WaterheaterImageUtils;
import com.github.mikephil.charting.ChartData;
import com.github.mikephil.charting.DataSet;
import com.github.mikephil.charting.Entry;
import com.github.mikephil.charting.Highlight;
import com.github.mikephil.charting.OnChartValueSelectedListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 热水器详情界面
 * <p>
 * Silences the lint check that fragments must be built only through a public no-argument
 * constructor.
 * <p>
 * Lint's ValidFragment check is suppressed for this class, so the fragment must still be
 * recreatable by the framework through a no-argument constructor.
 * <p>
 * The fragment keeps device and function state in fields instead of taking it from arguments, and
 * this annotation silences the lint check that would otherwise flag that.
 * <p>
 * 设备详细信息Fragment
 */
@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment
{

	/**
	 * Tag for a few log calls; most logging below passes the same text, "WaterHeatDet", as a
	 * literal.
	 */
	private static final String TAG = "WaterHeatDet";

	/**
	 * The only what code mHandler acts on. A message whose obj is a DeviceRunTotalTimeHttpResult
	 * animates the run time ring, and the empty one posted from initCloaudPopwindow is only
	 * logged.
	 */
	private static final int MSG_UPDATE = 100;

	/**
	 * What codes read by handler. The later CMD_REFRESH_UI and CMD_SYNC_TIME constants share the
	 * values 1000002 and 1000006, so messages posted under those names run the OBJ_CHANGE and
	 * SYNC_DEVICE_TIME cases.
	 */
	private static final int UPDATE_ORDER = 1000000;
	private static final int UPDATE_ALL = 1000001;//界面所有数据更新
	private static final int OBJ_CHANGE = 1000002;
	private static final int UPDATE_CHART = 1000003;
	/**
	 * Posted by mOnExcuteOrderCompletedListener after a failed command; a timeout gets
	 * ORDER_TIME_OUT_RESULT instead, and both cases only show a toast.
	 */
	private static final int ORDER_FAIL_RESULT = 1000004;
	private static final int ORDER_TIME_OUT_RESULT = 1000005;
	private static final int SYNC_DEVICE_TIME = 1000006;//同步时间
	private static final int TEMP_ORDER_SUCCESS_RESULT = 1000007;
	/**
	 * Posted by executeVoiceOrder. The success message carries the prompt text and plays one
	 * sound; the failure message plays another after the generic failure toast.
	 */
	private static final int SPEECH_ORDER_SUCCESS_RESULT = 1000008;
	private static final int SPEECH_ORDER_FAIL_RESULT = 1000009;

	/**
	 * Root view from onCreateView. The two popups look up the title bar in it as their anchor, so
	 * they can only be shown after inflation.
	 */
	private View view;

	// =========总开关页面=========
	private View mPageDetailView;//主页面
	/**
	 * Heating state strip. Code that shows mAlarmLayout hides this one and the reverse, so only
	 * one of the two strips is on screen.
	 */
	private LinearLayout mHeatState;//加热状态条
	private RelativeLayout mAlarmLayout;//报警状态条
	/**
	 * Alarm strip text, switched between device_exception and firewall_device_exception; a plain
	 * alarm leaves whatever text was set last.
	 */
	private TextView mAlarmLayoutTv;
	private TextView mHeatingname;//加热方式显示文字
	private ImageView mCloud;//上面的云图标
	//智慧用电
	private ImageView mWisdomElectricity;//上面的 智能电 图标
	private ImageView mLeftIconBtn;
	private TextView mInWaterName;
	private TextView mTempName;
	//动态夜电
	private ImageView mNight;
	//健康抑菌
	private ImageView mHealth;
	private RadioButton mLife;
	//Eco
	private ImageView mEco;
	private ImageView mWeather;//天气图标
	// 剩余热水量 加热状态
	// 剩余热水量/滤芯寿命
	private TextView mRemainWaterTxt;//剩余水量
	// 电费Text
	private TextView mSmartelecet;//智能电
	private TextView mSmartPowerText; //智能电网
	private TextView mScoreText;//评分
	// 优化信息
	private TextView mOptimizeContentText;//优化文本
	private TextView mInWaterValue;
	private TextView mCityName;//天气下面的城市名字
	private TextView mWeatherTempValue;//天气下面的温度内容
	/**
	 * Bound to the same view id as mTemperatureSeekBar below, so both fields point to one view.
	 */
	private ProgressBar mAdjustTemp;
	private ProgressBar mWaterValueProgressBar;
	private ProgressBar mHeatingProgressBar;//加热量的圆环

	/**
	 * Holder of the reservation switch. It is shown only when the function map has 预约洗浴, and for
	 * the regular heater also only when that function can be used.
	 */
	private LinearLayout mLinearOnoff; //开关控制页面

	// 设备进入中
	private RelativeLayout mWaitDevice;
	private ImageView mUpArrow;//箭头图标
	/**
	 * Overlay text, changed to device_error when the device reports a status error.
	 */
	private TextView mConnectStateText;
	private RelativeLayout mGuide;   //引导提示布局
	private Button mGuideButtonCancle;//引导提示布层里面的
	private Button mBtnOptimize; // 优化引导
	//快速提档
	private ImageView mUpShift;  //拖动的箭头
	private ImageView mVoiceControl;//语音的话筒
	private RelativeLayout listviewTop;
	//布局 listview
	private RelativeLayout listviewBelow;
	//动态增容
	private ImageView mDynamicCapacityIncrease;
	private TextView mHeatNeedTime;
	//地区不支持
	// 非动态夜电
	private TextView mNotSupportDynamic;
	//俩个取消
	private Button yuyinCancel;  //语音 取消
	private ImageView yuyinRecorder;
	//yuyinRecorder长按出现的语音的布局
	private LinearLayout yuyinLayoutRecognizing;
	TextView mTextView;
	private TextView yuyinTextviewContent;
	//热水巡航加强
	private ImageView mStrengHotWater;
	private ImageView mTempIncrease;
	private ImageView mTempValueTen;
	private ImageView mTempValuebit;
	private ImageView mTempDecrease;
	private ImageView mHotWater;
	private ImageView mCleanCare;
	//超能速热
	private ImageView mAnUltraSpeedHot;
	//聚能速热
	private ImageView mGatherSpeedHot;
	private ImageView mIntelligentDetection;
	//保温
	private ImageView mInsulation;
	private ImageView mBacteriostatic;
	private ImageView mFireWallImageView;
	/**
	 * Run time ring in the cloud popup. mHandler rounds the server run time and animates the ring
	 * to it, and mProgressListener mirrors each step into mScoreText.
	 */
	CircleProgressBar mCircleView; //运行时长的圆环进度
	/**折线图**/
	// 温度曲线图
	private TemperatureChartView mChart;
	/**
	 * Fades from fully opaque to fully transparent. It is used to make the firewall icon blink
	 * while a firewall alarm is active.
	 * <p>
	 * A single animation instance is shared by every blink start. It fades from fully opaque to
	 * fully transparent.
	 */
	final AlphaAnimation fireWallBlinkAnimation = new AlphaAnimation(1f, 0.0f);
	/**
	 * Copies the ring's animated progress into mScoreText on the UI thread while the fragment is
	 * attached.
	 */
	CircleProgressBar.OnProgressListener mProgressListener; //设置进度条的监听


	/**
	 * Handler for run time results, built with a Callback on the thread that creates the fragment.
	 * The callback returns false, so Handler.handleMessage also runs, and that method does nothing
	 * by default. setmCloudPopWindowViewContent posts into it, and the cloud popup click and
	 * dismiss paths remove pending MSG_UPDATE messages.
	 */
	Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_UPDATE:

					Log.d("mHandler", msg.toString());

					//按设备运行总时长更新圆环进度

					if (msg.obj instanceof DeviceRunTotalTimeHttpResult)
					{

						DeviceRunTotalTimeHttpResult httpResult = (DeviceRunTotalTimeHttpResult)msg.obj;
						// The runtime text must be a decimal number; refreshRunTime forwards only
						// non-empty values. For example, "12.6" parses to 12.6, Math.round gives
						// 13, and the ring animates to 13.
						float runtime = Float.parseFloat(httpResult.getRuntime());
						mCircleView.animToProgress(Math.round(runtime));
					}

					break;
			}

			return false;
		}
	});

	
	/** 滑动分屏 */
	private View menuView;

	/** 头的view */
	private View titleLineBottom;

	/** 水温的滑动条 */
	private TemperatureSeekBar mTemperatureSeekBar;


	/** 指示灯最小值 */
	private int min;

	/** 指示灯最大值 */
	private int max;


	/** 优化建议PopuWindow */
	private View mCloudPopWindowView;
	/**
	 * Cloud popup, created once in initCloaudPopwindow. toggleCloaudPopwindow shows and hides it,
	 * and an offline device dismisses it.
	 */
	private PopupWindow mCloudPopWindow;
	
	/** 开关机 */
	private ImageView mPowerOnOff;

	/** 滑动条上端 */
	// 主页面
	private RelativeLayout mMainDetailsPage;

	/**
	 * Inflater from the application context. initAttachPop and showMoreFunctionPopWindow return
	 * early while it is null, which happens only before onCreateView.
	 */
	private LayoutInflater mInflater;

	/** 预约列表 */
	private ArrayList<OrderInfo> mOrderWashList;


	/**
	 * List and adapter of the more-functions popup, both created in initAttachPop.
	 */
	private ListView mWaterheaterListView;
	private WaterheaterListviewAdapter mWaterheaterListviewAdapter;
	/**
	 * Rows for that popup. initAttachPop fills it once; showAttachFunctions clears and rebuilds it
	 * each time the popup is on screen, dropping 防火墙.
	 */
	private ArrayList<ListViewItem> mListviewItems;

	/**
	 * Temperature adjust row. It is hidden while the reservation list shows, when 温度调节 is missing,
	 * and when CleanCare or 抑菌 is on with the reservation switch off.
	 */
	private LinearLayout mWaterTempLine;

	private TextView mLeftTextBtn;
	private TextView mRightTextBtn;

	//标题栏布局
	private TextView mTitle;


	/** 引导布局里面 */
	private RelativeLayout mShutdownSpeech;
	private RelativeLayout mShutdownControl;
	private ImageView mShutdownVoice;
	private TextView mShutdownDeviceName;
	private ImageView mShutdownSwitch;
	private TextView mShutdownRestWater;
	private ProgressBar mShutdownProgressBar;
	private TextView mShutDownCurrentTempText;
	private ImageView mShutDownTempTen;
	private ImageView mShutDownTempBit;
	// 关机页面
	private RelativeLayout mShutDownPage;
	//自动关机
	private ImageView mShutDown;
	private View mPageIntelligentPlugView;
	private View mSmartPowerLayout;
	//智能插座用的
	private SwitchButton mSmartPowerOnOff;
	/*
	 * 主界面View布局
	 */
	private View mTitleBar;
	// 无数据提示视图
	private LinearLayout mEmptyView;
	private View mWeatherState;
	/**
	 * Device state map keyed by state name, such as 当前温度 or 剩余热水量. It is refreshed from the device
	 * in initCommonDevice and showInWater.
	 */
	private Map<String,DeviceState> mGetDeviceMap;
	/**
	 * Maps a function name to its Function, keyed by the Chinese names tested throughout this
	 * class. It is reloaded from the device in init, initCommonDevice and initIntelligentDevice.
	 * The Function objects carry canUse and the parameter lists read by the show methods.
	 */
	private Map<String,Function> mFunctionsMap;
	private WaterHeaterDeviceManager mWaterHeaterDeviceManager;

	/**
	 * Reservation list adapter, rebuilt by each showOrdersListView call. It stays null until then,
	 * so every notify call checks it first.
	 */
	private OrderListAdapter mAdapter;    //预约列表adapter
	private ListView mOrderList;
	//语音部分begin
	// 语音识别对象
	private SpeechRecognizer mIat;

	private RadioGroup mSpeedGroup;
	private RadioButton mVariableSpeedLow;
	private RadioButton mVariableSpeedMiddle;
	private RadioButton mVariableSpeedHigh;
	//预约洗浴功能的开关
	private SwitchButton mOnoffSwitch;

	private RadioButton mCompatibilizationWater;
	private RadioButton mFastHotWater; //速热水
	private RadioButton mHalfWater; //半缸水
	private RadioButton mFullWater; //满缸水

	/**
	 * Current device. The device state listener and the manager's object listener replace it. Most
	 * methods below use it without a null check and rely on initAllStates stopping early when it
	 * is null.
	 */
	private WaterHeaterDevice mWaterHeaterDevice;

	private RadioButton mSingleMode;
	private RadioButton mFamilyMode;
	private RadioButton mLinyu;
	private RadioButton mYugang;
	private RadioButton mFast;
	private RadioButton mComfort;
	private RadioButton mDCompatibilization;

	private View pageOrderView;
	private PopupWindow popupWindow;
	private LinearLayout mWashTypes;
	private RadioButton mOnePersonWash;
	private RadioButton mTwoPersonWash;
	private RadioButton mThreePersonWash;
	/**
	 * Shared digit font for the weather and inlet temperature values. It is static, so every
	 * instance shares it, and init loads it only when the fragment is attached.
	 */
	public static Typeface numberTypeface;
	private RadioGroup mWaterHeatingRadioGroup;
	private  View mOrderOnoffView;

	/**
	 * Firewall error dialog, built once in setFireWallPerform with the activity current at that
	 * time and cancelled in onStop.
	 */
	private Dialog mErrDialog;
	/**
	 * Power-off confirmation dialog. iv_power clicks are ignored while it is showing, and
	 * gotoPowerOffPage dismisses it.
	 */
	private Dialog mPowerDialog; //开关机提示框


	TextView mSmartElecText;

	/**
	 * True until the first UPDATE_CHART, which shifts the chart once; later updates keep the
	 * user's pan.
	 */
	private boolean isFirst = true;
	/**
	 * Set when initAttachPop has built the popup, so the popup is built only once per instance.
	 */
	private boolean attchIsInit = false;
	/**
	 * True from refreshData until UPDATE_CHART. The chart edge callbacks do nothing while it is
	 * set, so a second fetch cannot start before the first one is drawn.
	 */
	private boolean isLoadingChartData = false;
	// 优化方式
	private String mCurrentType = null;
	/**
	 * 1 is the week loaded most recently and 0 is the other week held in memory.
	 */
	//mCurrentWeekIndex 表示当前选中几星期 0第1星期  1第2星期
	private int mCurrentWeekIndex = 1;	// 当前周次
	/**
	 * Day index 0 to 6 inside the shown week, used when isWeek is false. The scale edge callbacks
	 * move it and cross into the other week at either end.
	 */
	private int mCurrentDateIndex;		// 当前日期
	/**
	 * Starts as "正常", the same literal tested when an alarm is cleared. Until the state changes, a
	 * clear message restores the normal firewall icon.
	 * <p>
	 * This holds the last firewall state read from the second firewall parameter. It keeps its
	 * default until the device first reports the firewall as ON.
	 */
	private String mCurrentFireWallState = "正常"; //当前防火墙状态


	//语音识别
	private ImageView yuyinRecorderOutside;
	private LinearLayout yuyinLayoutRecognizingSD; //语音的布局
	private Button yuyinCancelSD; // 语音的取消
	private ImageView yuyinRecorderSD; //语音的话筒
	private TextView yuyinTextviewContentSD; //语音里面的 内容
	private ImageView yuyinRecorderOutsideSD; //语音按钮
	private View homeLayoutYuyinView;
	private View shutdownYuyinView;


	/**日期选择*/
	// true 7 天 false 一天
	boolean isWeek = true;

	/**
	 * Time in milliseconds of the last sendSingleOrder call; mOnTouchListener compares touches
	 * against it.
	 */
	private long orderTime = 0;
	/** 单线程执行器 */
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();


	/** 广播接收者是否已注册 */
	private boolean isReceiverRegisted = false;

	/**
	 * Set by initCloaudPopwindow when the function map has 动态夜电; it decides whether the
	 * electricity query is sent.
	 */
	private boolean isSupportDynimic = false;


	/**
	 * Stops overlapping GetReservation requests. updateOrderFromServer sets it, and every callback
	 * of getReversationListener clears it.
	 */
	private boolean isRunRequest = false;
	/**
	 * Set once the firewall dialog has been shown and cleared nowhere in this class, so
	 * shouldShowDialog lets the dialog appear at most once per fragment instance.
	 */
	private boolean isFireWallErrorDialogShown = false;
	/**
	 * Callbacks of GetReservationHttpExecuter. Each one clears isRunRequest and moves UI work onto
	 * the UI thread only while attached. Errors and failures fall back to the two default
	 * reservations of setDefaultOrder.
	 */
	OnHttpExcuteEndListener getReversationListener = new OnHttpExcuteEndListener()
	{

		@Override
		public void onHttpErr(int errCode)
		{
			Log.d("getReversationListener", "getReversationListener onHttpErr : " + errCode);
			isRunRequest = false;
			if (getActivity() != null)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						setDefaultOrder();
					}
				});
			}

		}

		@Override
		public void onExcuteSuccess(final BaseHttpResult result)
		{
			Log.d("getReversationListener", "getReversationListener onExcuteSuccess : " + result.toString());
			isRunRequest = false;
			if (getActivity() != null)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						final GetReservationResp resp = (GetReservationResp)result;
						// There are three outcomes. retCode 0 with a status merges server values
						// into the list, retCode 0 without one resets to defaults, and any other
						// retCode leaves the list as it is.
						if (resp.retCode == 0 && resp.getStatus() != null)
						{
							// Entries are matched by order id, not by position. Ids 1 and 2 get
							// fixed default times when the server value is empty, while ids 3 to 6
							// keep their current values in that case.
							for (int i = 0; i < mOrderWashList.size(); i++)
							{
								OrderInfo orderinfo = mOrderWashList.get(i);
								switch (orderinfo.getOrderId())
								{
									case 0x01:
										if (!isNull(resp.getStatus().getSubscribe1()))
										{
											orderinfo.setOrderTime(resp.getStatus().getSubscribe1());
											// Any status other than exactly "ON" switches the
											// entry off.
											orderinfo.setSwitchStatu(resp.getStatus().getSubscribestatus1().equals("ON"));
										}
										else
										{//设置默认值

											orderinfo.setOrderTime("06:00-08:00");
											orderinfo.setSwitchStatu(false);
										}
										break;
									case 0x02:
										if (!isNull(resp.getStatus().getSubscribe2()))
										{
											orderinfo.setOrderTime(resp.getStatus().getSubscribe2());
											orderinfo.setSwitchStatu(resp.getStatus().getSubscribestatus2().equals("ON"));
										}
										else
										{//设置默认值

											orderinfo.setOrderTime("20:00-22:00");
											orderinfo.setSwitchStatu(false);
										}
										break;
									case 0x03:
										if (!isNull(resp.getStatus().getSubscribe3()))
										{
											orderinfo.setOrderTime(resp.getStatus().getSubscribe3());
											orderinfo.setSwitchStatu(resp.getStatus().getSubscribestatus3().equals("ON"));
										}

										break;
									case 0x04:
										if (!isNull(resp.getStatus().getSubscribe4()))
										{
											orderinfo.setOrderTime(resp.getStatus().getSubscribe4());
											orderinfo.setSwitchStatu(resp.getStatus().getSubscribestatus4().equals("ON"));
										}

										break;
									case 0x05:
										if (!isNull(resp.getStatus().getSubscribe5()))
										{
											orderinfo.setOrderTime(resp.getStatus().getSubscribe5());
											orderinfo.setSwitchStatu(resp.getStatus().getSubscribestatus5().equals("ON"));
										}

										break;
									case 0x06:
										if (!isNull(resp.getStatus().getSubscribe6()))
										{
											orderinfo.setOrderTime(resp.getStatus().getSubscribe6());
											orderinfo.setSwitchStatu(resp.getStatus().getSubscribestatus6().equals("ON"));
										}

										break;
								}
							}
							// Writes the merged list back to the device, then refreshes the list
							// if showOrdersListView has created the adapter.
							mWaterHeaterDevice.setOrderList(mOrderWashList);

							if (mAdapter != null)
							{
								Log.d(TAG, "update adapter now");
								mAdapter.notifyDataSetChanged();
							}
						}
						else if (resp.retCode == 0 && resp.getStatus() == null)
						{//设置默认值
							setDefaultOrder();
						}
					}
				});
			}



		}

		@Override
		public void onExcuteFailed(int errCode, String errInfo)
		{
			Log.d("getReversationListener", "getReversationListener onExcuteFailed : " + errInfo);
			isRunRequest = false;
			if (getActivity() != null)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						setDefaultOrder();
					}
				});
			}

		}
	};



	/**
	 * Callbacks of SetReservationHttpExecuter. A transport error or a failed response reloads the
	 * server copy through updateOrderFromServer, so the list returns to what the server holds.
	 * Success changes nothing.
	 */
	OnHttpExcuteEndListener setRversationListener = new OnHttpExcuteEndListener()
	{
		@Override
		public void onHttpErr(int errCode)
		{
			Log.d("setRversationListener", "getReversationListener onHttpErr : " + errCode);
			updateOrderFromServer();

		}

		@Override
		public void onExcuteSuccess(BaseHttpResult result)
		{
			Log.d("setRversationListener", "setRversationListener onExcuteSuccess : " + result.toString());
			SetReservationResp resp = (SetReservationResp)result;
			if (resp.retCode == 0)
			{

			}
		}

		@Override
		public void onExcuteFailed(int errCode, String errInfo)
		{
			Log.d("setRversationListener", "getReversationListener onExcuteFailed : " + errInfo);
			updateOrderFromServer();
		}
	};

	/** 维护 过 或 定时巡航 指令报错 提示的全局变量 */
	private int mOtherErrorNum = 0; //火墙之外的故障数量
	/**
	 * hasFireWallError is set and cleared only in setFireWallPerform. While it is true, an alarm
	 * clear broadcast keeps the alarm strip up; while mOtherErrorNum is above 0, a firewall return
	 * to normal keeps it up.
	 */
	private boolean hasFireWallError = false; //是否有火墙故障

	/** 非虚拟设备下，距上次下发命令不足300毫秒时拦截触摸并提示 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Virtual devices are never throttled. Returning true consumes the touch, so the
			// control's click listener does not run; returning false lets normal handling
			// continue.
			if (!MainActivity.isVirtual)
			{//非虚拟设备
				// Example: an order sent at 1000 ms blocks a touch at 1250 ms, a gap of 250, but
				// lets one at 1300 ms through.
				if (System.currentTimeMillis() - orderTime < 300)
				{
					// Only one warning dialog is shown at a time. Touches while it is showing, or
					// while the fragment is detached, are swallowed without another dialog.
					if (mTouchDialog != null && mTouchDialog.isShowing())
					{
						return true;
					}
					else if (getActivity() == null)
					{
						return true;
					}
					else
					{
						mTouchDialog = DialogHelper.createSingleBtnConfirmDialog(getActivity(),
								R.string.send_order_too_fast, R.string.ok);
						mTouchDialog.show();
						return true;
					}
				}
			}
			return false;
		}
	};

	private Dialog mTouchDialog;

	/**
	 * 页面listview里面的像一个个对象的Item
	 * <p>
	 * 列表具体项
	 */
	private class ListViewItem
	{
		/** listview条目内容 */
		String listviewContent;

		/** listview条目选择标志 */
		boolean listviewRadioButtonFlag;

		/** listview条目是否可选 */
		boolean listviewAvailable;
	}


	private StringBuilder recognizerResults = new StringBuilder();

	private USDKDeviceManager.OnExcuteOrderCompletedListener mSpeechOnExcuteOrderCompletedListener =
			new USDKDeviceManager.OnExcuteOrderCompletedListener()
	{
		@Override
		public void onExcuteSuccess()
		{
			Log.i(TAG,"命令执行成功");
		}

		@Override
		public void onExcuteFailed(uSDKErrorConst errorCode)
		{
			Log.i(TAG,"命令执行失败===value" + errorCode.getValue() + ",name=" + errorCode.name());
		}
	};



	/**
	 * Receives "alarm_message" broadcasts. init registers it only for a device not in status
	 * error, and onDestroy unregisters it under the same test. The broadcast must carry a "mac"
	 * extra, and only alarms for the current device are handled.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			final String mac = intent.getStringExtra("mac");
			final String errorCode = intent.getStringExtra("errorCode");
			if (action.equals("alarm_message"))
			{
				Log.i(TAG,"mac = " + mac + ",currentMac = " + WaterHeaterDeviceManager.currentMac + ",errorCode = " +  errorCode);
				if (WaterHeaterDeviceManager.currentMac != null
						&& mac.equals(WaterHeaterDeviceManager.currentMac))
				{
					// An alarm for this device counts as a sign of life, so the waiting overlay is
					// dropped when a temperature is known or the device is a plug.
					if (getCurrentTemp() != null || mWaterHeaterDevice.isCurrIntelligentPlugDevice())
					{
						mWaitDevice.setVisibility(View.GONE);
						mRightTextBtn.setEnabled(true);
					}
					// Clear path for the two values tested here.
					if("506000".equals(errorCode) || "alarmCancel".equals(errorCode))
					{
						//收到解除警报的信息
						//若火墙故障显示正常，则解除警报
						Log.d(TAG, "onReceive: 解除警报");
						// If the firewall state is still 正常, only the firewall icon and text are
						// reset; otherwise the count of other alarms is dropped to 0. The strip
						// itself hides only when no firewall error is recorded.
						if("正常".equals(mCurrentFireWallState))
						{
							mFireWallImageView.setImageResource(R.drawable.ic_firewall_normal);
							stopBlinkAnimation();
							mAlarmLayoutTv.setText(R.string.device_exception);
						}else {
							mOtherErrorNum = 0;
						}
						if(!hasFireWallError){
							mAlarmLayout.setVisibility(View.GONE);
							mHeatState.setVisibility(View.VISIBLE);
						}
					}else if(((WaterHeaterDeviceManager.currentXml !=null)&&
							WaterHeaterDeviceManager.currentXml.
									equals("200861051c40850406128315decf0dffacddba097db09ea479c3f356f8935040")&&"506003".equals(errorCode))|| "506010".equals(errorCode))
					{
						// Firewall alarm path: taken for 506010 from any device, or for 506003
						// only when currentXml equals the fixed type string above. It changes the
						// view only and leaves mCurrentFireWallState and hasFireWallError to
						// setFireWallPerform.
						Log.d(TAG, "onReceive: 收到防火墙警报");
						mFireWallImageView.setImageResource(R.drawable.ic_firewall_error);
						startBlinkAnimation();
						mAlarmLayout.setVisibility(View.VISIBLE);
						mHeatState.setVisibility(View.GONE);
						mAlarmLayoutTv.setText(R.string.firewall_device_exception);
					}else
					{
						// Every other code counts as a non-firewall alarm. The strip text is not
						// set here, so it keeps the last message.
						mOtherErrorNum++;
						Log.d(TAG, "onReceive: 收到警报:"+errorCode);
						mAlarmLayout.setVisibility(View.VISIBLE);
						mHeatState.setVisibility(View.GONE);

					}

				}
			}
		}
	};

    /**
     * Listener for the speech recognizer that executeSpeechControl starts. Volume drives the
     * microphone pulse, the first result is sent to the server as a voice command, and an error
     * restarts listening.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume) {
            // Arguments are (to, from). Example: volume 7 falls in the third branch and scales
            // from 1.3 to 1.6; volume 0 stays at 1.0.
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
            // Listening stops after the first result, so each session yields at most one command;
            // empty text sends nothing.
            String text = JsonParser.parseIatResult(results.getResultString());
            Log.i("WaterHeatDet", "voice result = " + text);

            mIat.stopListening();
            if (text != null && !text.equals("")) {
                executeVoiceOrder(text);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onEndOfSpeech() {
            // Both voice layouts, home and shutdown, are switched together, whichever one is on
            // screen.
            yuyinTextviewContent.setVisibility(View.GONE);
            yuyinTextviewContentSD.setVisibility(View.GONE);
            yuyinLayoutRecognizing.setVisibility(View.VISIBLE);
            yuyinLayoutRecognizingSD.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(SpeechError msg) {
            // Shows the not-understood prompt, then executeSpeechControl builds a new recognizer
            // and listens again. Errors therefore restart the session until a result arrives or
            // the user cancels.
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

    /**
     * Result of SmartElecHttpExecutor, sent from initCloaudPopwindow. Only a result with both a
     * city and a valley value shows the electricity line; every other outcome shows a message in
     * mNotSupportDynamic instead.
     */
    OnHttpExcuteEndListener smartElecListener = new OnHttpExcuteEndListener() {
        @Override
        public void onExcuteSuccess(final BaseHttpResult result) {
            if (result != null && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SmartElecResult sEr = (SmartElecResult) result;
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
                        // Code 17001 gets a fixed region message; any other failure shows the
                        // server's errInfo as it is.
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

    /**
     * Wait dialog for power commands, created on first use and reused.
     */
    private Dialog mSendOrderDialog = null;
    //下发指令通知回调
    private USDKDeviceManager.OnExcuteOrderCompletedListener mOnExcuteOrderCompletedListener = new USDKDeviceManager.OnExcuteOrderCompletedListener() {

        // This listener is attached to the device in init, onResume and OBJ_CHANGE. Both outcomes
        // close the wait dialog opened before a power command, and failures also queue a toast
        // through handler.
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
            // Compared by enum name rather than identity; timeouts get their own toast
            // (ORDER_TIME_OUT_RESULT), every other failure gets the generic one
            // (ORDER_FAIL_RESULT). This runs outside the null-activity check, so the toast is
            // posted even when the fragment is detached.
            if (uSDKErrorConst.ERR_USDK_TIMEOUT.name().equals(errorCode.name())) {
                handler.sendEmptyMessage(ORDER_TIME_OUT_RESULT);
            } else {
                handler.sendEmptyMessage(ORDER_FAIL_RESULT);
            }
        }
    };

    /**
     * Main dispatcher for this fragment. It is created with the no-argument constructor, so it
     * runs on the looper of the thread that builds the fragment. Background callbacks post here to
     * redraw, toast or sync time.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("WaterHeatDet", "handle message : " + msg.what);
            switch (msg.what) {
            case UPDATE_ORDER:
                Log.d("WaterHeatDet", "update adapter");
                if (mAdapter != null) {
                    Log.d("WaterHeatDet", "update adapter now");
                    mAdapter.notifyDataSetChanged();
                }
                break;

            // Sent by the device state listener and, in virtual mode, when the more popup closes.
            case UPDATE_ALL:
                initAllStates();
                break;

            // Also reached by CMD_REFRESH_UI from the manager listener. The listeners are moved
            // onto the new device object before redrawing, so its state changes and command
            // results reach this fragment.
            case OBJ_CHANGE:
                Log.i("WaterHeatDet", "对象得到");
                if (mWaterHeaterDevice != null) {
                    mWaterHeaterDevice.setDeviceStateChangeListener(miDeviceStateChangeListener);
                    mWaterHeaterDevice.setOnExcuterOrderCompleteListener(mOnExcuteOrderCompletedListener);
                }
                initAllStates();
                break;
            case UPDATE_CHART:
                // Ends a load begun by refreshData and hides the empty view that refreshCubicData
                // showed.
                isLoadingChartData = false;
                mEmptyView.setVisibility(View.GONE);
                mChart.setVisibility(View.VISIBLE);
                mChart.invalidate();

                if (isFirst) {
                    isFirst = false;
                    // On the first draw only, the chart is shifted 15 pixels left at unit scale.
                    Matrix m = new Matrix();
                    m.postScale(1f, 1f);
                    m.postTranslate(-15, 0);
                    mChart.refreshTouch(m);
                    mChart.invalidate();
                }
                break;
            case ORDER_FAIL_RESULT:
                ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.order_executer_failure);
                break;
            case ORDER_TIME_OUT_RESULT:
                ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.order_executer_time_out);
                break;

            case SPEECH_ORDER_FAIL_RESULT:
                ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.order_executer_failure);
                MediaPlayer mediaPlayer01 = MediaPlayer.create(WaterHeaterApplication.getAppContext(), R.raw.castor);
                mediaPlayer01.setLooping(false);
                mediaPlayer01.start();
                break;

            // The "content" text comes from promptContent, which returns an empty string for key
            // and value pairs it does not map.
            case SPEECH_ORDER_SUCCESS_RESULT:
                String orderContent = (String) msg.getData().get("content");

                ToastUtil.showToast(WaterHeaterApplication.getAppContext(), orderContent);

                MediaPlayer mediaPlayer = MediaPlayer.create(WaterHeaterApplication.getAppContext(), R.raw.antimony);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();

                break;

            // Also reached by CMD_SYNC_TIME, posted 15 seconds after the manager asks for a time
            // sync. The sync is skipped while the alarm strip is visible, and the message's obj
            // must be the Device.
            case SYNC_DEVICE_TIME:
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
     * Called with a fresh device object. It is stored, and the whole screen is redrawn through
     * handler with UPDATE_ALL.
     */
    WaterHeaterDevice.IDeviceStateChangeListener miDeviceStateChangeListener = new WaterHeaterDevice.IDeviceStateChangeListener() {

        @Override
        public void changeDevice(WaterHeaterDevice mDevice) {
            mWaterHeaterDevice = mDevice;
            handler.sendEmptyMessage(UPDATE_ALL);
        }
    };

    /**
     * Single click listener that dispatches on view id. setOnClickEvent attaches it to most
     * controls, and initCloaudPopwindow attaches it to mSmartelecet. adjustTemp may later replace
     * it on the two temperature buttons.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d("WaterHeatDet", "View onClick callback: VIEW = " + v.toString());

            switch (v.getId()) {
            case R.id.leftIconBtn:
                if (getActivity() != null) {
                    // The host is cast to MainActivity to reach its drawer; any exception, such as
                    // one from a different host, is caught and printed.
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
                // The device list needs a logged-in user and is not opened in exhibition mode.
                BaseUser mBaseUser = WaterHeaterApplication.getApplication().getBaseUser();
                if (mBaseUser == null) {
                    ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.native_login);
                } else {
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

            case R.id.shutdown_button_switch:
                // In virtual mode the page switches at once; otherwise the wait dialog stays up
                // until mOnExcuteOrderCompletedListener reports.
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
                // Started from the application context, so the new-task flag is added.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.buttonCancel:
                mGuide.setVisibility(View.GONE);
                break;

            case R.id.iv_cloud:
                // The cloud popup needs a logged-in user.
                BaseUser baseUser = WaterHeaterApplication.getApplication().getBaseUser();
                if (baseUser == null) {
                    ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.native_login);
                } else {
                    toggleCloaudPopwindow();
                }
                break;

            // Mode buttons send a fixed value string under a category key. The same value is
            // reused across categories; for example, "306003" goes out for three-person wash, the
            // bathtub scene and high speed. The key decides which device method receives it in
            // sendSingleOrder.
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
                // Confirming turns the heater off. In virtual mode the off page is shown at once;
                // otherwise the wait dialog waits for the command result.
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

    /**
     * Inflates the main layout and the cloud popup content. init runs first because
     * initCloaudPopwindow reads mFunctionsMap, which init loads, to decide on the electricity
     * query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_home, null);
        mCloudPopWindowView = inflater.inflate(R.layout.layout_cloud_popwindow, null);
        mInflater = LayoutInflater.from(WaterHeaterApplication.getAppContext());
        init(view);
        initCloaudPopwindow(mCloudPopWindowView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Cancels the firewall dialog. isFireWallErrorDialogShown stays true, so the dialog is not
     * shown again on return.
     */
    @Override
    public void onStop() {
        Log.d("WaterHeatDet","onStop");
        if (mWaterHeaterDevice != null) {
        }

        if (mErrDialog != null && mErrDialog.isShowing()) {
            mErrDialog.cancel();
        }
        super.onStop();
    }

    /**
     * Asks the SDK to refresh the current device's alarms. Success only logs. On failure the
     * waiting overlay stays down only when the device is online and has reported power (plug) or a
     * temperature (heater).
     */
    private void refreshDeviceAlarm() {
        USDKDeviceManager.getInstance().refreshDeviceAlarm(mWaterHeaterDevice.getCurrentDeviceInfo(),
                new USDKDeviceManager.OnExcuteOrderCompletedListener() {
                    @Override
                    public void onExcuteSuccess() {
                        Log.i("message","主动刷新报警执行成功");
                    }

                    @Override
                    public void onExcuteFailed(uSDKErrorConst errorCode) {
                        Log.i("message","主动刷新报警执行失败: "+errorCode.name()+","+errorCode.getValue());
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Show the waiting overlay until the device reports its state
                                    if(mWaterHeaterDevice.isCurrIntelligentPlugDevice())
                                    {
                                        if (mWaterHeaterDevice != null && mWaterHeaterDevice.getDeviceOnLineStatus()&&getCurrentPower()!=null) {
                                            mWaitDevice.setVisibility(View.GONE);
                                            mRightTextBtn.setEnabled(true);
                                        } else {
                                            Log.d("WaterHeatDet","show wait 11");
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
        Log.i("WaterHeatDet","主动去刷新了");
    }
    /**
     * Names used by the manager listener in init; they share their values with the what codes
     * above.
     */
    private static final int CMD_REFRESH_UI = 1000002;
    private static final int CMD_SYNC_TIME = 1000006;

    /**
     * Binds every view and wires listeners in this order: load font and device, reset
     * reservations, find views, register the manager listener, load functions and build the more
     * popup, attach touch and click listeners, draw state, and finally attach device listeners and
     * the alarm receiver. Views are looked up before initAllStates because it writes to most of
     * them.
     */
    private void init(View v) {
        
        /*
         * UI组件实例化
         */
        if (getActivity() != null) {
            numberTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AndroidClock.ttf");
        }
        // The order list is emptied in place when it exists, so the same list object is kept.
        if(mOrderWashList != null){
        	mOrderWashList.clear();
        }else{
        	mOrderWashList = new ArrayList<OrderInfo>();
        }
        mWaterHeaterDeviceManager = WaterHeaterDeviceManager.getInstance();
        mWaterHeaterDevice = mWaterHeaterDeviceManager.getCurrentDevice();
        // The matching smart model and plug devices start with two default reservations;
        // setDefaultOrder also writes them to the device.
        if (isShowSmart() || mWaterHeaterDevice != null && mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {
            setDefaultOrder();
        }

        mTitleBar = v.findViewById(R.id.title_line_top);
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
        mRightTextBtn = (TextView) mTitleBar.findViewById(R.id.rightTextBtn);
        mLeftIconBtn = (ImageView) mTitleBar.findViewById(R.id.leftIconBtn);
        mLeftTextBtn = (TextView) mTitleBar.findViewById(R.id.leftTextBtn);
        mLeftIconBtn.setImageResource(R.drawable.ic_menu);
        mTitle.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.device_name));
        showTitleBar();

        mPageDetailView = v.findViewById(R.id.page_detail);
        mPageIntelligentPlugView = v.findViewById(R.id.page_intelligent_plug);

        mAlarmLayout = (RelativeLayout) v.findViewById(R.id.alarm_message);
        mAlarmLayoutTv = (TextView) v.findViewById(R.id.alarm_message_text);
        mEco = (ImageView) v.findViewById(R.id.iv_eco);
        mHealth = (ImageView) v.findViewById(R.id.iv_health);
        mHotWater = (ImageView) v.findViewById(R.id.iv_hot_water);
        mHotWater.setVisibility(View.INVISIBLE);
        mInsulation = (ImageView) v.findViewById(R.id.iv_insulation);
        mWisdomElectricity = (ImageView) v.findViewById(R.id.iv_wisdomElectricity);
        mNight = (ImageView) v.findViewById(R.id.iv_night);
        mShutDown = (ImageView) v.findViewById(R.id.iv_shutdown);
        mUpShift = (ImageView) v.findViewById(R.id.iv_upshift);

        mStrengHotWater = (ImageView) v.findViewById(R.id.iv_streng_hot_water);
        mIntelligentDetection = (ImageView) v.findViewById(R.id.iv_intelligent_detection);
        mBacteriostatic = (ImageView) v.findViewById(R.id.iv_bacteriostatic);
        mAnUltraSpeedHot = (ImageView) v.findViewById(R.id.iv_an_ultra_speed_hot);
        mCleanCare = (ImageView) v.findViewById(R.id.iv_clean_care);
        mGatherSpeedHot = (ImageView) v.findViewById(R.id.iv_gather_speed_hot);
        mDynamicCapacityIncrease = (ImageView) v.findViewById(R.id.iv_dynamic_capacity_increase);

        mFireWallImageView = (ImageView) v.findViewById(R.id.iv_fire_wall);

        mWeather = (ImageView) v.findViewById(R.id.iv_weather);
        mWeatherState = v.findViewById(R.id.weather_state);
        mCityName = (TextView) mWeatherState.findViewById(R.id.tv_name);
        mWeatherTempValue = (TextView) mWeatherState.findViewById(R.id.tv_value);
        mWeatherTempValue.setTypeface(numberTypeface);
        View inWaterTemp = v.findViewById(R.id.in_water_temp);
        mInWaterName = (TextView) inWaterTemp.findViewById(R.id.tv_name);
        mInWaterValue = (TextView) inWaterTemp.findViewById(R.id.tv_value);
        mInWaterValue.setTypeface(numberTypeface);

        mTempName = (TextView) v.findViewById(R.id.tv_temp_name);
        mTempValueTen = (ImageView) v.findViewById(R.id.iv_temp_value_ten);
        mTempValuebit = (ImageView) v.findViewById(R.id.iv_temp_value_bit);
        mShutDownTempTen = (ImageView) v.findViewById(R.id.iv_shutdown_temp_value_ten);
        mShutDownTempBit = (ImageView) v.findViewById(R.id.iv_shutdown_temp_value_bit);
        mHeatState = (LinearLayout) v.findViewById(R.id.heat_state);
        mRemainWaterTxt = (TextView) v.findViewById(R.id.tv_remain_water);
        mHeatNeedTime = (TextView) v.findViewById(R.id.tv_heat_need_time);
        mHeatingname = (TextView) v.findViewById(R.id.tv_heating_name);
        mHeatingProgressBar = (ProgressBar) v.findViewById(R.id.pb_heating);
        mWaterValueProgressBar = (ProgressBar) v.findViewById(R.id.pb_water_value_progress);
        mUpArrow = (ImageView) v.findViewById(R.id.iv_water_value_arrow);

        mWaterTempLine = (LinearLayout) v.findViewById(R.id.water_temp_adjust);
        mWashTypes = (LinearLayout) v.findViewById(R.id.wash_types);
        mAdjustTemp = (ProgressBar) v.findViewById(R.id.iv_water_temp_line);

        mTempIncrease = (ImageView) v.findViewById(R.id.iv_water_temp_increase);
        mTempDecrease = (ImageView) v.findViewById(R.id.iv_water_temp_decrease);

        View bathWater = v.findViewById(R.id.bath_type_water);
        // The bath_type_water view is itself the RadioGroup, so clearCheck in
        // setHeatingModeNoClick acts on the volume buttons found inside it.
        mWaterHeatingRadioGroup = (RadioGroup)bathWater;
        mHalfWater = (RadioButton) bathWater.findViewById(R.id.rbt_half);
        mFullWater = (RadioButton) bathWater.findViewById(R.id.rbt_full);
        mFastHotWater = (RadioButton) bathWater.findViewById(R.id.rbt_fast_hot);
        mCompatibilizationWater = (RadioButton) bathWater.findViewById(R.id.compatibilization);

        View bathPeople = v.findViewById(R.id.bath_type_people);
        mOnePersonWash = (RadioButton) bathPeople.findViewById(R.id.rbt_one_wash);
        mTwoPersonWash = (RadioButton) bathPeople.findViewById(R.id.rbt_two_wash);
        mThreePersonWash = (RadioButton) bathPeople.findViewById(R.id.rbt_three_wash);

        View bathSpeed = v.findViewById(R.id.bath_type_speed);
        mSpeedGroup = (RadioGroup)bathSpeed;
        mVariableSpeedLow = (RadioButton) bathSpeed.findViewById(R.id.rbt_speed_low);
        mVariableSpeedMiddle = (RadioButton) bathSpeed.findViewById(R.id.rbt_speed_middle);
        mVariableSpeedHigh = (RadioButton) bathSpeed.findViewById(R.id.rbt_speed_high);

        View bathScene = v.findViewById(R.id.bath_type_scene);
        mComfort = (RadioButton) bathScene.findViewById(R.id.rbt_comfort);
        mFast = (RadioButton) bathScene.findViewById(R.id.rbt_fast);
        mLife = (RadioButton) bathScene.findViewById(R.id.rbt_life);
        mLinyu = (RadioButton) bathScene.findViewById(R.id.rbt_linyu);
        mYugang = (RadioButton) bathScene.findViewById(R.id.rbt_yugang);
        mSingleMode = (RadioButton) bathScene.findViewById(R.id.rbt_single_mode);
        mFamilyMode = (RadioButton) bathScene.findViewById(R.id.rbt_family_mode);
        mDCompatibilization = (RadioButton) bathScene.findViewById(R.id.rbt_d_compatibilization);
        mOrderOnoffView = v.findViewById(R.id.order_onoff_switch);
        mLinearOnoff = (LinearLayout) v.findViewById(R.id.ib_onoff);
        mOnoffSwitch = (SwitchButton) mOrderOnoffView.findViewById(R.id.onoff_switch);
        mMainDetailsPage = (RelativeLayout) v.findViewById(R.id.main_page);
        mShutDownPage = (RelativeLayout) v.findViewById(R.id.main_shutdown_page);
        mShutdownDeviceName = (TextView) mShutDownPage.findViewById(R.id.shutdown_title_device_name);
        mShutdownSwitch = (ImageView) mShutDownPage.findViewById(R.id.shutdown_button_switch);
        mShutdownVoice = (ImageView) mShutDownPage.findViewById(R.id.shutdown_button_voice);
        mShutdownRestWater = (TextView) mShutDownPage.findViewById(R.id.shutdown_rest_water);
        mShutDownCurrentTempText = (TextView) mShutDownPage.findViewById(R.id.shutdown_current_temp);
        mShutdownProgressBar = (ProgressBar) mShutDownPage.findViewById(R.id.shutdown_progressbar);
        
        pageOrderView = v.findViewById(R.id.page_order);
        titleLineBottom = v.findViewById(R.id.title_line_bottom);
        mSmartPowerLayout = pageOrderView.findViewById(R.id.power_onoff_switch);
        mSmartPowerText = (TextView) mSmartPowerLayout.findViewById(R.id.power_bash_text);
        mSmartPowerOnOff = (SwitchButton) mSmartPowerLayout.findViewById(R.id.power_onoff_switch_button);
        // The plug switch moves to the matching page before the command is sent, without waiting
        // for the device.
        mSmartPowerOnOff.setOnViewClickListener(new SwitchButton.OnViewClickListener() {
			
			@Override
			public void click(boolean isOpen) {
				if(isOpen){
					gotoPowerOnPage();
					sendSingleOrder("开关机",null, true);
				}else{
					gotoPowerOffPage();
					sendSingleOrder("开关机", null, false);
				}
			}
		});
        
        
        //增加语音识别
        homeLayoutYuyinView=v.findViewById(R.id.home_layout_yuyin);
        shutdownYuyinView=v.findViewById(R.id.shutdown_layout_yuyin);
        yuyinRecorderOutside=(ImageView)homeLayoutYuyinView.findViewById(R.id.yuyin_recorder_outside);
		yuyinRecorder=(ImageView)homeLayoutYuyinView.findViewById(R.id.yuyin_recorder);
		yuyinLayoutRecognizing=(LinearLayout)homeLayoutYuyinView.findViewById(R.id.yuyin_layout_recognizing);
		yuyinTextviewContent=(TextView)homeLayoutYuyinView.findViewById(R.id.yuyin_textview_content);
		yuyinCancel=(Button)homeLayoutYuyinView.findViewById(R.id.yuyin_cancel);
		//关机页面上的语音
		yuyinRecorderOutsideSD=(ImageView)shutdownYuyinView.findViewById(R.id.yuyin_recorder_outside);
		yuyinRecorderSD=(ImageView)shutdownYuyinView.findViewById(R.id.yuyin_recorder);
		yuyinLayoutRecognizingSD=(LinearLayout)shutdownYuyinView.findViewById(R.id.yuyin_layout_recognizing);
		yuyinTextviewContentSD=(TextView)shutdownYuyinView.findViewById(R.id.yuyin_textview_content);
		yuyinCancelSD=(Button)shutdownYuyinView.findViewById(R.id.yuyin_cancel);
		
		mShutdownSpeech = (RelativeLayout) v.findViewById(R.id.shutdown_yuyin);
		mShutdownControl = (RelativeLayout) v.findViewById(R.id.shutdown_control);
		
		
        // Reservation switch. It goes through sendSingleOrder to checkSendCmdModel, which picks
        // the SDK or the server path.
        mOnoffSwitch.setOnViewClickListener(new SwitchButton.OnViewClickListener() {

            @Override
            public void click(boolean isOpen) {
                if (mWaterHeaterDevice != null && mOnoffSwitch != null) {
                    if (isOpen) {
                        sendSingleOrder("预约洗浴", null, true);
                    } else {
                        sendSingleOrder("预约洗浴", null, false);
                    }
                }
            }
        });

        mOrderList = (ListView) v.findViewById(R.id.order_item_list);
        mPowerOnOff = (ImageView) v.findViewById(R.id.iv_power);
        mCloud =(ImageView)v.findViewById(R.id.iv_cloud);//增加云的标识
        mVoiceControl = (ImageView) v.findViewById(R.id.iv_voice);
        mTemperatureSeekBar = (TemperatureSeekBar) v.findViewById(R.id.iv_water_temp_line);

        // A device object change redraws through handler as OBJ_CHANGE, and a sync request is
        // delayed 15 seconds.
        mWaterHeaterDeviceManager.setIDeviceObjChangeListener(new WaterHeaterDeviceManager.IDeviceObjChangeListener() {
            @Override
            public void currentDeviceSyncTime(Device device) {
                Message msg = handler.obtainMessage(CMD_SYNC_TIME, device);
                handler.sendMessageDelayed(msg, 15 * 1000);
            }

            @Override
            public void currentDevice(WaterHeaterDevice device) {
                mWaterHeaterDevice = device;
                handler.sendEmptyMessage(CMD_REFRESH_UI);
            }
        });

        mListviewItems = new ArrayList<ListViewItem>();

        mWaitDevice = (RelativeLayout) v.findViewById(R.id.wait_device);
        mConnectStateText = (TextView) v.findViewById(R.id.main_connecting);
        
        // 指导页面
        mGuide = (RelativeLayout) v.findViewById(R.id.guide);
        mGuideButtonCancle = (Button) mGuide.findViewById(R.id.buttonCancel);

        // refreshDeviceState, the function map and the more popup are set up before initAllStates
        // draws.
        if (mWaterHeaterDevice != null) {
            mWaterHeaterDevice.refreshDeviceState();
            mFunctionsMap = mWaterHeaterDevice.getFunctionMap();
            initAttachPop();
            showDeviceName();
        }

        setOnTouchEvent();
        setOnClickEvent();
        
        // The drawable swap listeners go on before initAllStates checks the buttons, so the first
        // draw already shows pressed icons.
        updateRadioButtonCheckedImages();
        initAllStates();
    
        mGuide.setVisibility(View.GONE);

        // A device in status error gets no listeners, no alarm refresh and no receiver.
        // isReceiverRegisted stays false, so onDestroy skips the unregister.
        if (mWaterHeaterDevice != null) {
            if (mWaterHeaterDevice.isDeviceStatusErr) {
                isReceiverRegisted = false;
            } else {
                mWaterHeaterDevice.setDeviceStateChangeListener(miDeviceStateChangeListener);
                mWaterHeaterDevice.setOnExcuterOrderCompleteListener(mOnExcuteOrderCompletedListener);
                refreshDeviceAlarm();
                /*
                 * 监听告警信息的广播
                 */
                IntentFilter myIntentFilter = new IntentFilter();
                myIntentFilter.addAction("alarm_message");
                // getActivity is used without a check here; onCreateView runs while attached.
                getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
                isReceiverRegisted = true;
            }
        }
        
    }
    
    /**
     *判断是否支持智能插座：机型判断
     */
    private boolean isShowSmart(){
    	// True only when the current device's XML uri equals the one fixed string below; such a
    	// device is drawn with the plug layout.
    	boolean isShow = false;
    	if(mWaterHeaterDeviceManager == null || TextUtils.isEmpty(mWaterHeaterDeviceManager.getCurrentDeviceXmlUri())){
    		return isShow;
    	}
    	String urlUid = mWaterHeaterDeviceManager.getCurrentDeviceXmlUri();
    	if(urlUid.equals("111c120024000810060700418003280000000000000000000000000000000000")){
    		isShow = true;
    	}
    	
    	return isShow;
    }

	/**
	 * 功能属性传递
	 */
	private void showAttachFunctions(){		
		// Stores the 动态夜电 window times in DynamicShow, which the adapter reads for the 动态夜电 row.
		// The time text shows only when that function's first parameter is "ON" and both times are
		// present; with no such function the value stays "OFF".
		String headChkTime = "OFF";
		DynamicShow.setFromtime(mWaterHeaterDevice.getLowEbbStartTime());
		DynamicShow.setTotime(mWaterHeaterDevice.getLowEbbStopTime());
		
		Function function = mFunctionsMap.get("动态夜电");
		if (function != null) {
			headChkTime = function.getParameterList().get(0).getCurrentValue();
		}
		boolean isVisible = "ON".equals(headChkTime);
		if ((isVisible) && mWaterHeaterDevice.getLowEbbStartTime() != null && mWaterHeaterDevice.getLowEbbStopTime() != null) {
			DynamicShow.setShowTime(true);
		} else {
			DynamicShow.setShowTime(false);
		}
		
		// Rows are rebuilt only while the popup is showing; showMoreFunctionPopWindow calls this
		// right after showing it.
		if(popupWindow != null && popupWindow.isShowing()){
			mListviewItems.clear();
			Set<String> mFunctionKeySet = mFunctionsMap.keySet();
			for (String string : mFunctionKeySet) {
				if (WaterheaterImageUtils.mMineContentList.contains(string)) {
					ListViewItem mListViewItem = new ListViewItem();
					
					mListViewItem.listviewAvailable = mFunctionsMap.get(string).getCanUse();
					
					mListViewItem.listviewContent = string;
					for (int i = 0; i < mFunctionsMap.get(string).getParameterList().size(); i++) {
						// Every SWITCH parameter is checked, so the last one reading ON or OFF
						// sets the flag; other values leave it false.
						if (Parameter.SWITCH.equals(mFunctionsMap.get(string).getParameterList().get(i).getParamType())) {
							if ("ON".equals(mFunctionsMap.get(string).getParameterList().get(i).getCurrentValue())) {
								mListViewItem.listviewRadioButtonFlag = true;
							} else if ("OFF".equals(mFunctionsMap.get(string).getParameterList().get(i).getCurrentValue())) {
								mListViewItem.listviewRadioButtonFlag = false;
							}
						}
					}
					// 防火墙 gets no row here, even though initAttachPop added one.
					if(!"防火墙".equals(mListViewItem.listviewContent)) {
						mListviewItems.add(mListViewItem);
					}else{
						Log.d("WaterHeatDet", "防火墙功能已经在列表中隐藏");
					}
				}
			}
			mWaterheaterListviewAdapter.notifyDataSetChanged();
	
		}

		
	}


	/**
	 * 初始化更多功能弹窗
	 */
	private void initAttachPop(){
				
			// Builds the more popup once. Rows come from functions listed in
			// WaterheaterImageUtils.mMineContentList, each flagged from its first parameter. The
			// popup fills the window, is focusable, and closes on taps above or below the list.
			if (mFunctionsMap == null || attchIsInit || mInflater == null) {
				return;
			}
			
			attchIsInit = true;
			Set<String> mFunctionKeySet = mFunctionsMap.keySet();
			for (String string : mFunctionKeySet) {
				if (WaterheaterImageUtils.mMineContentList.contains(string)) {
					ListViewItem mListViewItem = new ListViewItem();
					mListViewItem.listviewAvailable = mFunctionsMap.get(string).getCanUse();
					mListViewItem.listviewContent = string;
					
						List<Parameter> paramList = mFunctionsMap.get(string).getParameterList();
						// A non-null parameter list is taken to have at least one entry.
						if (paramList != null) {
							Parameter parameter = paramList.get(0);
							if(parameter != null) {
								if ("ON".equals(parameter.getCurrentValue())) {
									mListViewItem.listviewRadioButtonFlag = true;
								} else if ("OFF".equals(parameter.getCurrentValue())) {
									mListViewItem.listviewRadioButtonFlag = false;
								}
							}
						}
							
					mListviewItems.add(mListViewItem);
				}
			}
		    menuView = mInflater.inflate(R.layout.layout_more_listview, null);
			mWaterheaterListView = (ListView) menuView.findViewById(R.id.listview);
			listviewBelow = (RelativeLayout)menuView.findViewById(R.id.layout_listview_below);
			listviewTop = (RelativeLayout)menuView.findViewById(R.id.layout_listview_top);
			
			mWaterheaterListviewAdapter = new WaterheaterListviewAdapter(WaterHeaterApplication.getAppContext());
			mWaterheaterListView.setAdapter(mWaterheaterListviewAdapter);
			popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			// Translucent dark backdrop behind the list.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
			popupWindow.setOutsideTouchable(true);
			
			listviewBelow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Log.i("popupWindow", "popupWindow");
					if (popupWindow != null && popupWindow.isShowing()) {

						popupWindow.dismiss();
					}
				}
			});
			
			listviewTop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (popupWindow != null && popupWindow.isShowing()) {

						popupWindow.dismiss();
					}
				}
			});
			
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					
					if (getActivity() == null) {
						return;
					}
					// Window alpha goes back to 1.0 when the popup closes.
					WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					lp.alpha = 1.0f;
					getActivity().getWindow().setAttributes(lp);
					// In virtual mode, UPDATE_ALL is sent to the fragment's handler after the
					// popup closes.
					if (MainActivity.isVirtual) {
						handler.sendEmptyMessage(UPDATE_ALL);
					}
				}
			});
			popupWindow.update();
		}

	
	/**
	 * Attaches the 300 ms send throttle to each control that sends a device command, including the
	 * seek bar and the two switches.
	 */
	private void setOnTouchEvent() {		
			mComfort.setOnTouchListener(mOnTouchListener);
			mFast.setOnTouchListener(mOnTouchListener);
			mLife.setOnTouchListener(mOnTouchListener);
			mLinyu.setOnTouchListener(this.mOnTouchListener);
			mYugang.setOnTouchListener(this.mOnTouchListener);
			mSingleMode.setOnTouchListener(this.mOnTouchListener);
			mFamilyMode.setOnTouchListener(this.mOnTouchListener);
			mDCompatibilization.setOnTouchListener(this.mOnTouchListener);
			mOnePersonWash.setOnTouchListener(this.mOnTouchListener);
			mTwoPersonWash.setOnTouchListener(mOnTouchListener);
			mThreePersonWash.setOnTouchListener(mOnTouchListener);
			mVariableSpeedLow.setOnTouchListener(mOnTouchListener);
			mVariableSpeedMiddle.setOnTouchListener(mOnTouchListener);
			mVariableSpeedHigh.setOnTouchListener(mOnTouchListener);
			mHalfWater.setOnTouchListener(mOnTouchListener);
			mFullWater.setOnTouchListener(mOnTouchListener);
			mFastHotWater.setOnTouchListener(mOnTouchListener);
			mCompatibilizationWater.setOnTouchListener(mOnTouchListener);
			mTempIncrease.setOnTouchListener(mOnTouchListener);
			mTempDecrease.setOnTouchListener(mOnTouchListener);
			mSmartPowerOnOff.setOnTouchListener(mOnTouchListener);
			mOnoffSwitch.setOnTouchListener(mOnTouchListener);
			mPowerOnOff.setOnTouchListener(mOnTouchListener);
			mTemperatureSeekBar.setOnTouchListener(mOnTouchListener);
		
	}

	private void setOnClickEvent(){
		// Click listeners for the title, power, voice, cloud, mode buttons and the shutdown page
		// controls; mSmartelecet gets the same listener in initCloaudPopwindow.
		mTitle.setOnClickListener(mOnClickListener);
		mRightTextBtn.setOnClickListener(mOnClickListener);
		mLeftIconBtn.setOnClickListener(mOnClickListener);
		mTempIncrease.setOnClickListener(mOnClickListener);
		mTempDecrease.setOnClickListener(mOnClickListener);
		mCloud.setOnClickListener(mOnClickListener);
		mVoiceControl.setOnClickListener(mOnClickListener);
		mPowerOnOff.setOnClickListener(mOnClickListener);
		mComfort.setOnClickListener(mOnClickListener);
		mFast.setOnClickListener(mOnClickListener);
		mLife.setOnClickListener(mOnClickListener);
		mLinyu.setOnClickListener(this.mOnClickListener);
		mYugang.setOnClickListener(this.mOnClickListener);
		mSingleMode.setOnClickListener(this.mOnClickListener);
		mFamilyMode.setOnClickListener(this.mOnClickListener);
		mDCompatibilization.setOnClickListener(this.mOnClickListener);
		mOnePersonWash.setOnClickListener(this.mOnClickListener);
		mTwoPersonWash.setOnClickListener(mOnClickListener);
		mThreePersonWash.setOnClickListener(mOnClickListener);
		mVariableSpeedLow.setOnClickListener(mOnClickListener);
		mVariableSpeedMiddle.setOnClickListener(mOnClickListener);
		mVariableSpeedHigh.setOnClickListener(mOnClickListener);
		mHalfWater.setOnClickListener(mOnClickListener);
		mFullWater.setOnClickListener(mOnClickListener);
		mFastHotWater.setOnClickListener(mOnClickListener);
		mCompatibilizationWater.setOnClickListener(mOnClickListener);
		mGuideButtonCancle.setOnClickListener(mOnClickListener);
		mShutdownSwitch.setOnClickListener(mOnClickListener);
		mShutdownVoice.setOnClickListener(mOnClickListener);
		mShutdownDeviceName.setOnClickListener(mOnClickListener);
		
	}



	/**
	 * 设置标题栏
	 */
	private void showTitleBar() {
		// Plug devices get an INVISIBLE more button, which keeps its space in the title bar.
		mLeftTextBtn.setVisibility(View.GONE);
		
		if(mWaterHeaterDevice != null && mWaterHeaterDevice.isCurrIntelligentPlugDevice()){
			mRightTextBtn.setVisibility(View.INVISIBLE);		
		}else{
			mRightTextBtn.setVisibility(View.VISIBLE);		
		}
		
		mRightTextBtn.setText(R.string.main_listview_button_more);
	}

	/**
	 * 设置抬头显示的热水器名字 名字要从设备中取
	 */
	private void showDeviceName() {
		// Falls back to the device_name string on both the main and shutdown titles when the
		// device has no name.
		String name = mWaterHeaterDevice.getDeviceName();
		if(name == null){
			mTitle.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.device_name));
			mShutdownDeviceName.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.device_name));
		}else{
			mTitle.setText(name);
			mShutdownDeviceName.setText(name);
		}
	}


	/**
	 * 根据设备里的值来初始化view
	 */
	private void initAllStates() {
		// Redraws everything from mWaterHeaterDevice. With no device it shows the waiting overlay.
		// It uses the plug layout for plug devices or the matching smart model and the regular
		// layout otherwise, then shows the on or off page from getPowerSwitch.
		if (mWaterHeaterDevice == null) {
			Log.d("WaterHeatDet", "show wait 2");
			mWaitDevice.setVisibility(View.VISIBLE);
			mRightTextBtn.setEnabled(false);
			return;
		}
		if(mWaterHeaterDevice.isCurrIntelligentPlugDevice() || isShowSmart()){
			initIntelligentDevice();
		}else{
			initCommonDevice();
		}
		
		if(!mWaterHeaterDevice.getPowerSwitch()){
			this.gotoPowerOffPage();
		}else{
			this.gotoPowerOnPage();
		}
	}
	
	@Override
	public void onResume() {
		// Re-attaches the same two listeners that init sets, on each resume, unless the device is
		// in status error.
		super.onResume();
		if (mWaterHeaterDevice != null && !mWaterHeaterDevice.isDeviceStatusErr) {
			mWaterHeaterDevice.setDeviceStateChangeListener(miDeviceStateChangeListener);
			mWaterHeaterDevice.setOnExcuterOrderCompleteListener(mOnExcuteOrderCompletedListener);
			Log.i("WaterHeatDet", "main注册监听");
		}
	}


	
	/**
	 * 初始化常规热水器
	 */
	private void initCommonDevice(){
		// Draws the regular heater. Status error shows the overlay with device_error and stops.
		// Offline shows the overlay, closes both popups and hides the home voice layout. Online
		// hides the overlay and draws each function the map offers.
		if (mWaterHeaterDevice != null && mWaterHeaterDevice.isDeviceStatusErr) {
			Log.d("WaterHeatDet", "show wait 3");
			mWaitDevice.setVisibility(View.VISIBLE);
			mRightTextBtn.setEnabled(false);
			mConnectStateText.setText(R.string.device_error);
			return;
		}
		
		if(mWaterHeaterDevice != null && mWaterHeaterDevice.getDeviceInfo() != null){
			// Voice buttons hide when the device info's voice control value is "否" and show
			// otherwise.
			if("否".equals(mWaterHeaterDevice.getDeviceInfo().getVoiceCcontrol())){
				mVoiceControl.setVisibility(View.GONE);
				mShutdownVoice.setVisibility(View.GONE);
			}else{
				mVoiceControl.setVisibility(View.VISIBLE);
				mShutdownVoice.setVisibility(View.VISIBLE);
			}
		}
		
		showDeviceName();

		if (mWaterHeaterDevice.getDeviceOnLineStatus()) {
			mWaitDevice.setVisibility(View.GONE);
			mRightTextBtn.setEnabled(true);
			mPageDetailView.setVisibility(View.VISIBLE);
			mPageIntelligentPlugView.setVisibility(View.INVISIBLE);
			
			mFunctionsMap = mWaterHeaterDevice.getFunctionMap();
			mGetDeviceMap = mWaterHeaterDevice.getDeviceStateList();
			if(mGetDeviceMap != null) {
				showCurrentTemp();
				showInWater();
				showHeatingState();
			}
			
			if (mFunctionsMap != null) {
				if(mFunctionsMap.containsKey("情景模式") && mFunctionsMap.get("情景模式").getCanUse()){
					showSceneMode();
				}
				if (mFunctionsMap.containsKey("分人洗模式") && mFunctionsMap.get("分人洗模式").getCanUse()) {
					showPeopleWash();
				} 
			
				// Usable: clear, enable, then check the current speed. Unusable: draw, then clear,
				// so no speed stays checked, and clickability is left as before.
				if (mFunctionsMap.containsKey("变速模式")) {
					if (mFunctionsMap.get("变速模式").getCanUse()) {
						setVariableSpeedNoClick();
						setVariableSpeedClickable(true);
						showVariableSpeed();
					} else {
						showVariableSpeed();
						setVariableSpeedNoClick();
					}
				} 
				// Same pattern for volume mode. When it is unusable the group is drawn and then
				// cleared, and the buttons keep whatever clickability they had.
				if(mFunctionsMap.containsKey("变容模式")) {
						if(mFunctionsMap.get("变容模式").getCanUse()){
							mHalfWater.setClickable(true);
							mFullWater.setClickable(true);
							mFastHotWater.setClickable(true);
							mCompatibilizationWater.setClickable(true);
							showHeatingMode();
						} else {
							showHeatingMode();
							setHeatingModeNoClick();
						}
				}
				if(mFunctionsMap.containsKey("预约洗浴")) {
						// A usable reservation function shows its switch and, in order mode, the
						// list. An unusable or missing one hides both and brings back the
						// temperature row.
						if (mFunctionsMap.get("预约洗浴").getCanUse()) {
							mLinearOnoff.setVisibility(View.VISIBLE);
							Log.i("order", "ORDER_WASH VISIBLE");
							showOrderWash();
						} else {
							Log.i("order", "ORDER_WASH GONE");
							mLinearOnoff.setVisibility(View.GONE);
							hideOrderWashList();
						}
				}else{
					mLinearOnoff.setVisibility(View.GONE);
					hideOrderWashList();
				}

				// These run only when the function map exists.
				showKeepWarning();
				showMoreFunctions();
			//调节温度
			adjustTemp();
			//属性初始化加载
				showAttachFunctions();
			}
		}else{
			Log.d("WaterHeatDet", "show wait 4");
			mWaitDevice.setVisibility(View.VISIBLE);	
			mRightTextBtn.setEnabled(false);
			
			mAlarmLayout.setVisibility(View.GONE);
			mHeatState.setVisibility(View.VISIBLE);
			if(mCloudPopWindow != null && mCloudPopWindow.isShowing()){
				mCloudPopWindow.dismiss();
			}
			
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			// Restores the order page and title and hides the home voice layout.
			pageOrderView.setVisibility(View.VISIBLE);
			titleLineBottom.setVisibility(View.VISIBLE);
			homeLayoutYuyinView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 智能插座初始化
	 */
	private void initIntelligentDevice(){
		// Draws the plug layout. It hides the heater parts and shows the plug page, the
		// reservation list and the plug switch, then sets the overlay and alarm strip from the
		// device.
		Log.d("WaterHeatDet", "show order 1");

		//标题栏右侧按钮 显示为不可见 只占位
		mRightTextBtn.setVisibility(View.INVISIBLE);
		mLinearOnoff.setVisibility(View.GONE);
		//隐藏上半部分预约洗浴view
		mOrderOnoffView.setVisibility(View.GONE);
		//隐藏上半部分水温 温度调节
		mWaterTempLine.setVisibility(View.GONE);
		mPageDetailView.setVisibility(View.INVISIBLE);
		//显示智能插座部分
		mPageIntelligentPlugView.setVisibility(View.VISIBLE);
		//显示预约洗浴列表
		mOrderList.setVisibility(View.VISIBLE);
		//隐藏右上角的云图标
		mCloud.setVisibility(View.GONE);
		//显示智能插座开关
		mSmartPowerLayout.setVisibility(View.VISIBLE);
		//隐藏常规下的power按钮
		mPowerOnOff.setVisibility(View.INVISIBLE);

		// The server reservation fetch runs only while the fragment is visible and the device is
		// the matching smart model.
		if(this.isVisible()  && isShowSmart()){
			updateOrderFromServer();
		}

		uSDKDevice device = mWaterHeaterDevice.getCurrentDeviceInfo().getuDevice();
		// The alarm strip shows when the SDK device object is missing.
		if(device == null){
			Log.d("WaterHeatDet", "show exception 1");
			
			mAlarmLayout.setVisibility(View.VISIBLE);
		}else{
			Log.d("WaterHeatDet", "hide exception 1");
			mAlarmLayout.setVisibility(View.GONE);
		}
		

		if (mWaterHeaterDevice != null && mWaterHeaterDevice.isDeviceStatusErr) {
			Log.d("WaterHeatDet", "show wait 3");
			mWaitDevice.setVisibility(View.VISIBLE);
			mRightTextBtn.setEnabled(false);
			mConnectStateText.setText(R.string.device_error);
			return;
		}
		
		if(mWaterHeaterDevice != null && mWaterHeaterDevice.getDeviceInfo() != null){
			if("否".equals(mWaterHeaterDevice.getDeviceInfo().getVoiceCcontrol())){
				mVoiceControl.setVisibility(View.GONE);
				mShutdownVoice.setVisibility(View.GONE);
			}else{
				mVoiceControl.setVisibility(View.VISIBLE);
				mShutdownVoice.setVisibility(View.VISIBLE);
			}
		}
		showDeviceName();
		mFunctionsMap = mWaterHeaterDevice.getFunctionMap();
		if (mFunctionsMap != null) {
			// Plug devices show the reservation switch whenever the function exists, usable or
			// not.
			if(mFunctionsMap.containsKey("预约洗浴")) {
				mLinearOnoff.setVisibility(View.VISIBLE);
				showOrderWash();
			}else{
				mLinearOnoff.setVisibility(View.GONE);
				hideOrderWashList();
			}
		}
		// For an online plug the overlay depends on a reported power value. The virtual branch
		// hides it first, but the power check that follows still decides.
		if (mWaterHeaterDevice.getDeviceOnLineStatus()) {
			if(MainActivity.isVirtual){
				mWaitDevice.setVisibility(View.GONE);
				mRightTextBtn.setEnabled(true);
			}
			if(getCurrentPower() == null){
				Log.d("WaterHeatDet", "show wait 55");
				mWaitDevice.setVisibility(View.VISIBLE);	
				mRightTextBtn.setEnabled(false);
			} else{
				mWaitDevice.setVisibility(View.GONE);
				mRightTextBtn.setEnabled(true);
			}
		}else{
			Log.d("WaterHeatDet", "show wait 4");
			mWaitDevice.setVisibility(View.VISIBLE);	
			mRightTextBtn.setEnabled(false);
			Log.d("WaterHeatDet", "initIntelligentDevice: 设备不在线， mAlarmLayout gone");
			mAlarmLayout.setVisibility(View.GONE);
			mHeatState.setVisibility(View.VISIBLE);
			if(mCloudPopWindow != null && mCloudPopWindow.isShowing()){
				mCloudPopWindow.dismiss();
			}
			
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			pageOrderView.setVisibility(View.VISIBLE);
			titleLineBottom.setVisibility(View.VISIBLE);
			homeLayoutYuyinView.setVisibility(View.GONE);
		}
	}
	/**
	 * The warning icon appears on the more button when either maintenance value equals "306001",
	 * the same test the 智能检测 row uses for its warning image.
	 */
	private void showKeepWarning() {
		if (!"306001".equals(mWaterHeaterDevice.getAnodeMaintenance()) && !"306001".equals(mWaterHeaterDevice.getInnerEnvironmentMaintenance())) {
			mRightTextBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			mRightTextBtn.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.iv_keep_warning),null, null, null);
		}
	}

	/**
	 * Routes a command by key. "more" goes to sendMoreOrder with the function name in type, "温度调节"
	 * parses type as an int, and the mode keys pass type through. "开关机" and "预约洗浴" use isChecked.
	 * orderTime is stamped for every key, even one that matches nothing.
	 */
	private void sendSingleOrder(String key, String type, boolean isChecked) {
		if ("more".equals(key)) {
			sendMoreOrder(type, isChecked);
		} else if ("温度调节".equals(key)) {
			mWaterHeaterDevice.adjustWaterTemp(Integer.parseInt(type));
		} else if ("情景模式".equals(key)) {
			mWaterHeaterDevice.setSceneMode(type);
		} else if ("分人洗模式".equals(key) || "变速模式".equals(key)) {
			mWaterHeaterDevice.setWashMode(type);
		} else if ("变容模式".equals(key)) {
			mWaterHeaterDevice.setWaterVolume(type);
		} else if ("开关机".equals(key)) {
			if(isChecked){
				// Turning a plug on also reloads reservations from the server.
				if(mWaterHeaterDevice.isCurrIntelligentPlugDevice()){
					updateOrderFromServer();
				}
				mWaterHeaterDevice.switchOn();
			}else{
				mWaterHeaterDevice.switchOff();
			}
		} else if ("预约洗浴".equals(key)) {//预约洗浴打开关闭
			checkSendCmdModel(isChecked);
		}
		orderTime =System.currentTimeMillis();
	}
	/**
	 * Plug devices show power on the switch; heaters swap the shutdown and main pages.
	 */
	private void gotoPowerOnPage() {
		if (mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {
			mSmartPowerOnOff.setChecked(true);
		} else {
			mShutDownPage.setVisibility(View.GONE);
			mMainDetailsPage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The off page also redraws the temperature digits, and any open power dialog or more popup is
	 * closed.
	 */
	private void gotoPowerOffPage() {
		if (mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {
			mSmartPowerOnOff.setChecked(false);
		} else {
			mShutdownControl.setVisibility(View.VISIBLE);
			mShutdownSpeech.setVisibility(View.GONE);
			mShutDownPage.setVisibility(View.VISIBLE);
			mMainDetailsPage.setVisibility(View.GONE);
			showCurrentTemp();
		}
		if (mPowerDialog != null) {
			if (mPowerDialog.isShowing()) {
				mPowerDialog.dismiss();
			}
		}
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Only clears the checked button of the volume group; clickability is not touched.
	 */
	private void setHeatingModeNoClick(){
		if(null!=mWaterHeatingRadioGroup){
			Log.d("WaterHeatDet","setHeatingModeNoClick");
			mWaterHeatingRadioGroup.clearCheck();
		}
	}
	/**
	 * Each mode button swaps its left drawable between the pressed and normal image when its
	 * checked state changes, including changes made from code in the show methods. The three speed
	 * buttons get listeners that do nothing.
	 */
	private void updateRadioButtonCheckedImages(){
		mYugang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mYugang.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.scene_bathtub_press),null, null, null);
						} else {
							mYugang.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.scene_bathtub),null, null, null);
						}
					}
				});
		mLinyu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mLinyu.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_shower_press),null, null, null);
						} else {
							mLinyu.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_shower),null, null, null);
						}
					}
				});
		mLife.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mLife.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_hot_water_press),null, null, null);
						} else {
							mLife.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_hot_water_white),null, null, null);
						}
					}
				});
		mFast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mFast.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.scene_fast_press),null, null, null);
						} else {
							mFast.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.scene_fast),null, null, null);
						}
					}
				});
		mComfort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mComfort.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_shower_press),null, null, null);
						} else {
							mComfort.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_comfortable_ash),null, null, null);
						}
					}
				});
		mSingleMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mSingleMode.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.single_wash_press),null, null, null);
						} else {
							mSingleMode.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.single_wash),null, null, null);
						}
					}
				});
		mFamilyMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mFamilyMode.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.family_wash_press),null, null, null);
						} else {
							mFamilyMode.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.family_wash),null, null, null);
						}
					}
				});
		mDCompatibilization.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mDCompatibilization.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_d_press),null, null, null);
						} else {
							mDCompatibilization.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.ic_d_ash),null, null, null);
						}
					}
				});
		mOnePersonWash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mOnePersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_selected_one),null, null, null);
						} else {
							mOnePersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_not_selected_one),null, null, null);
						}
					}
				});
		mTwoPersonWash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mTwoPersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_selected_two),null, null, null);
						} else {
							mTwoPersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_not_selected_two),null, null, null);
						}
					}
				});
		mThreePersonWash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mThreePersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_selected_three),null, null, null);
						} else {
							mThreePersonWash.setCompoundDrawablesWithIntrinsicBounds(WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.people_not_selected_three),null, null, null);
						}
					}
				});

		mSpeedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d("WaterHeatDet","id = "+checkedId);

			}
		});

		mVariableSpeedLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					}
				});
		mVariableSpeedMiddle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					}
				});
		mVariableSpeedHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					}
				});

	}
	/**
	 * 加热时间
	 */
	private void showHeatingState() {
		// Draws remaining heating time, heating or insulating state, and the remaining water or
		// filter life bar on both pages. A missing remaining time prints 0 between the two string
		// resources.
		if (mGetDeviceMap.containsKey("剩余加热时间")) {
			String remainTime =mWaterHeaterDevice. getRemainHeatingTime();
			if (!mGetDeviceMap.containsKey("剩余加热时间")) {
				mHeatNeedTime.setVisibility(View.GONE);
			} else {
				mHeatNeedTime.setVisibility(View.VISIBLE);
				if(null ==remainTime){
					mHeatNeedTime.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_heating_ramain) 
							+0
							+ WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_heating_ramain_min));
				}else{
					mHeatNeedTime.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_heating_ramain) 
							+ remainTime
							+ WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_heating_ramain_min));
				}
				
			}
		}

		// 加热状态
		if (mGetDeviceMap.containsKey("加热状态")) {
			String keepWarmOrHeating = mWaterHeaterDevice.getKeepWarmOrHeating();// 保温中306000
			if (keepWarmOrHeating != null) {
				// Any non-null value other than "306000" shows the heating text and ring; null
				// changes nothing.
				if ("306000".equals(keepWarmOrHeating)) {
					mHeatingname.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_insulating));
					mHeatingProgressBar.setVisibility(View.GONE);
				} else {
					mHeatingProgressBar.setVisibility(View.VISIBLE);
					mHeatingname.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.heat_heating));
				}
			}
		}
		//在关机有显示
		// 剩余热水量
		if (mGetDeviceMap.containsKey("剩余热水量")) {
			// 剩余热水量 takes priority over 滤芯寿命. Both read getRemainingHotWater and use the
			// parameter's sequence max. Example: max 100 and "60" fill 60 of 100 on both bars, and
			// null sets 0.
			Parameter param = mGetDeviceMap.get("剩余热水量").getParameter();
			if (null != param) {
				ParamSequence paramSequence = param.getParamSequence();
				int waterMax = paramSequence.getMax();
				mRemainWaterTxt.setText(R.string.remain_water_flow);
				mWaterValueProgressBar.setVisibility(View.VISIBLE);

				mUpArrow.setVisibility(View.VISIBLE);
				mRemainWaterTxt.setVisibility(View.VISIBLE);
				mShutdownRestWater.setText(R.string.remain_water_flow);
				mShutdownProgressBar.setVisibility(View.VISIBLE);

				mShutdownRestWater.setVisibility(View.VISIBLE);
				String remainWater = mWaterHeaterDevice.getRemainingHotWater();
				Log.i("WaterHeatDet", "REMAIN_WATER_VALUE remainWater : " + remainWater
						+ ",waterMax : " + waterMax);
				mWaterValueProgressBar.setMax(waterMax);
				mShutdownProgressBar.setMax(waterMax);
				
				if(null ==remainWater){
					mWaterValueProgressBar.setProgress(0);
					mShutdownProgressBar.setProgress(0);
				}else{
					mWaterValueProgressBar.setProgress(Integer.parseInt(remainWater));
					mShutdownProgressBar.setProgress(Integer.parseInt(remainWater));
				}
				
			}
		} else if (mGetDeviceMap.containsKey("滤芯寿命")) {
			Parameter param = mGetDeviceMap.get("滤芯寿命").getParameter();
			if (null != param) {
				ParamSequence paramSequence = param.getParamSequence();
				int waterMax = paramSequence.getMax();
				mRemainWaterTxt.setText(R.string.filter_life);
				mWaterValueProgressBar.setVisibility(View.VISIBLE);
				mUpArrow.setVisibility(View.VISIBLE);
				mRemainWaterTxt.setVisibility(View.VISIBLE);

				mShutdownRestWater.setText(R.string.filter_life);
				mShutdownProgressBar.setVisibility(View.VISIBLE);

				mShutdownRestWater.setVisibility(View.VISIBLE);

				String remainWater = mWaterHeaterDevice.getRemainingHotWater();
				Log.i("WaterHeatDet", "FILTER_LIFE remainWater : " + remainWater
						+ ",waterMax : " + waterMax);
				mWaterValueProgressBar.setMax(waterMax);
				mShutdownProgressBar.setMax(waterMax);
				
				if(null ==remainWater){
					mWaterValueProgressBar.setProgress(0);
					mShutdownProgressBar.setProgress(0);
				}else{
					mWaterValueProgressBar.setProgress(Integer.parseInt(remainWater));
					mShutdownProgressBar.setProgress(Integer.parseInt(remainWater));
				}
				
				
			}
		} else {
			// With neither key, the bar, arrow and text are hidden on both pages.
			mWaterValueProgressBar.setVisibility(View.GONE);
			mUpArrow.setVisibility(View.GONE);
			mRemainWaterTxt.setVisibility(View.INVISIBLE);

			mShutdownProgressBar.setVisibility(View.GONE);
			mShutdownRestWater.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示明当前温度
	 */
	private void showCurrentTemp() {
		// A null temperature shows the waiting overlay and draws "40" so the digits are not blank.
		// Digits are drawables named from main_current_temp plus one digit, so 56 loads names
		// ending in 5 and 6. A value under 10 uses only the tens view and hides the units view.
		if (null != mGetDeviceMap
				&& mGetDeviceMap.containsKey("当前温度")) {
			String temp = getCurrentTemp();
			if(null==temp){
				Log.d("WaterHeatDet","show wait 5");
				mWaitDevice.setVisibility(View.VISIBLE);
				mRightTextBtn.setEnabled(false);//进入等待中状态下 不可点击
				temp = "40";
			}else{
				mWaitDevice.setVisibility(View.GONE);
				mRightTextBtn.setEnabled(true);
			}
			int number = Integer.valueOf(temp);
			String tempPic = null;
			if (number >= 10) {
				mTempValuebit.setVisibility(View.VISIBLE);
				mShutDownTempBit.setVisibility(View.VISIBLE);
				int valueTen = number / 10;
				int valueBit = number % 10;
				tempPic = WaterHeaterApplication.getAppContext().getResources().getString(R.string.main_current_temp) + valueTen;
				String tempPic1 = WaterHeaterApplication.getAppContext().getResources().getString(R.string.main_current_temp)+ valueBit;
				mTempValuebit.setImageResource(WaterHeaterApplication.getAppContext().getResources().getIdentifier(tempPic1, "drawable",WaterHeaterApplication.getAppContext().getPackageName()));
				mShutDownTempBit.setImageResource(WaterHeaterApplication.getAppContext().getResources().getIdentifier(tempPic1, "drawable",WaterHeaterApplication.getAppContext().getPackageName()));
				
			} else {
				mTempValuebit.setVisibility(View.GONE);
				mShutDownTempBit.setVisibility(View.GONE);
				tempPic = WaterHeaterApplication.getAppContext().getResources().getString(R.string.main_current_temp) + number;
				
			}
			mTempValueTen.setImageResource(WaterHeaterApplication.getAppContext().getResources().getIdentifier(tempPic, "drawable",WaterHeaterApplication.getAppContext().getPackageName()));
			mShutDownTempTen.setImageResource(WaterHeaterApplication.getAppContext().getResources().getIdentifier(tempPic, "drawable",WaterHeaterApplication.getAppContext().getPackageName()));
			
		}
	}
	/**
	 * 获取主页面的温度
	 * @return
	 */
	private String getCurrentTemp(){
		if(mWaterHeaterDevice ==null){
			return null;
		}
		String temp = null;
		DeviceBaseInfo baseInfo = mWaterHeaterDevice.getDeviceInfo();
		if(baseInfo!=null && baseInfo.getTypeId().equals("111c120024000810060600418002160000000000000000000000000000000000")){
			
		}
		
		// 型号含326D时取炉顶温度
		if(baseInfo!=null && baseInfo.getModel().contains("326D")){
			// Models whose name contains "326D" report the furnace top temperature; all others use
			// getCurrentTemperature.
			temp = mWaterHeaterDevice.getFurnaceTopTemperature();
		}else{
			//其它
			temp =mWaterHeaterDevice.getCurrentTemperature();
		}
		return temp;
		
	}
	
	/**
	 * 获取开关机状态
	 * @return
	 */
	private String getCurrentPower(){
		// Reads the power value from the SDK device. Any exception is printed and null is
		// returned, the same as when there is no device.
		if(mWaterHeaterDevice ==null ){
			return null;
		}
		String value = null;
		Device device =mWaterHeaterDevice.getCurrentDeviceInfo();
		if(device!=null){
			try {
				value = device.getPowerSwitch();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}


	//温度的调节：
	private void adjustTemp(){

		// Sets up the temperature bar and the two buttons from 温度调节. When the function is missing
		// the row is hidden. When it cannot be used the bar is disabled and its progress drawable
		// is greyed through a zero-saturation filter.
		if(mFunctionsMap.containsKey("温度调节")){                                  //首先，判断是否存在“温度调节”功能

			boolean isCanuse= mFunctionsMap.get("温度调节").getCanUse();

			if(!isCanuse) {                                             //不可用时禁用seekbar并去掉其颜色
				mTemperatureSeekBar.setEnabled(false);
				Drawable progressDrawable = mTemperatureSeekBar.getProgressDrawable();
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0);
				ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
				progressDrawable.setColorFilter(cf);
				mTemperatureSeekBar.setProgressDrawable(progressDrawable);

				mTempIncrease.setEnabled(false);
				mTempDecrease.setEnabled(false);
			}else{
				mTemperatureSeekBar.setEnabled(true);
				Drawable orignDrawable = WaterHeaterApplication.getAppContext().getResources().getDrawable(R.drawable.bar_bg_color);
				mTemperatureSeekBar.setProgressDrawable(orignDrawable);

				mTempIncrease.setEnabled(true);
				mTempDecrease.setEnabled(true);
			}

			List<Parameter> paramList = mFunctionsMap.get("温度调节").getParameterList();
			if(paramList!=null){
				String type = paramList.get(0).getParamType();                          //得到参数的类型，顺序或者枚举
				Parameter param = paramList.get(0);
				if(Parameter.SEQUENCE.equals(type)){

					ParamSequence paramSequence = param.getParamSequence();

					// Sequence: progress is value minus min. Example: min 30, max 75 and step 5
					// give range 45, and a current 50 shows progress 20.
					max = paramSequence.getMax();
					min = paramSequence.getMin();
					final int stepValue = paramSequence.getStep();
					final int range = max - min;
					final String temp = param.getCurrentValue();     //得到当前温度，
					mTemperatureSeekBar.setMaxAndMin(max,min,null);
					mTemperatureSeekBar.setMax(range);


					if ( temp!= null ) {
						// The progress comes from getAdjustTemp; the parameter's own value is only
						// checked for null.
						int currentTemp = mWaterHeaterDevice.getAdjustTemp();
						mTemperatureSeekBar.setProgress(currentTemp - min);
						Function fun = mFunctionsMap.get("健康抑菌");
						if (fun != null) {
							String currentAntibacterialStatus = fun.getParameterList().get(0).getCurrentValue();
							if ("ON".equals(currentAntibacterialStatus)) {
								// With 健康抑菌 on, progress is forced to 75 whatever the range.
								mTemperatureSeekBar.setProgress(75);
							}
						}
					}

					mTemperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {              //松手时发送温度
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

						}
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// Sends on release only, as progress plus min; dragging sends nothing.
							String param = (seekBar.getProgress() + min) + "";
							sendSingleOrder("温度调节", param, false);

						}
					});

					mTempIncrease.setOnClickListener(new View.OnClickListener() {                                  //按钮升高温度
						@Override
						public void onClick(View v) {
							// The bar moves by one step first, and the command is sent only when
							// the new progress is inside the range. Example with range 45: 40 plus
							// 5 sends min + 45, while 43 plus 5 gives 48 and sends nothing.
							int currentProgress = mTemperatureSeekBar.getProgress() + stepValue ;
							mTemperatureSeekBar.setProgress(currentProgress);
							if(currentProgress<=max-min) {
								sendSingleOrder("温度调节", (min + currentProgress) + "", false);
							}
						}
					});

					mTempDecrease.setOnClickListener(new View.OnClickListener() {                                    //按钮降低温度
						@Override
						public void onClick(View v) {
							// Mirror of the increase button: progress below 0 sends nothing.
							int currentProgress  = mTemperatureSeekBar.getProgress()-stepValue ;
							mTemperatureSeekBar.setProgress(mTemperatureSeekBar.getProgress()- stepValue );
							if(currentProgress>=0) {
								sendSingleOrder("温度调节", (min + currentProgress) + "", false);
							}
						}
					});

				}else if(Parameter.ENUMERATION.equals(type)){                                 //枚举类型

					// Enumeration: each list entry is one progress step, and the first and last
					// entries become min and max.
					final List<String> enumList = param.getParamEnumeration().getItemList();           //所有的温度枚举值

					if(enumList !=null && enumList.size() >= 1) {

						final String tempEnum = param.getCurrentValue();                                      //当前的温度

						//第一个和最后一个枚举值作为温度的最小值和最大值
						max = Integer.parseInt(enumList.get(enumList.size() - 1));
						min = Integer.parseInt(enumList.get(0));

						mTemperatureSeekBar.setMaxAndMin(max, min, enumList);
						int range = enumList.size();
						mTemperatureSeekBar.setMax(range - 1);                                                    //每个枚举值占一个进度

						if (tempEnum != null) {
							int currentTemp = mWaterHeaterDevice.getAdjustTemp();                        //记录的温度
							for (int i = 0; i < enumList.size(); i++) {
								// The stored temperature is matched as text against the entries;
								// no match leaves the progress unchanged.
								if ((currentTemp + "").equals(enumList.get(i))) {                  //判断当前温度值与列表的哪个值相同，设置进度为当前值
									mTemperatureSeekBar.setProgress(i);
									break;
								}
							}
						}


						mTemperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {              //松手时发送温度
							@Override
							public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							}
							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								mTemperatureSeekBar.setProgress(seekBar.getProgress());
								sendSingleOrder("温度调节", enumList.get(seekBar.getProgress())+ "", false);

							}
						});

						mTempIncrease.setOnClickListener(new View.OnClickListener() {                                  //按钮升到下一个枚举温度
							@Override
							public void onClick(View v) {

								// Example with entries 35, 45, 55, 65, 75 at progress 2: the entry
								// 55 is not the last value, so progress becomes 3 and "65" is
								// sent. At 75 nothing happens.
								int enumMax = Integer.parseInt(enumList.get(enumList.size()-1));
								if(enumList !=null && enumList.size()>0) {

									int cuMaxTem = Integer.parseInt(enumList.get(mTemperatureSeekBar.getProgress()));
									if(enumMax != cuMaxTem){
										mTemperatureSeekBar.setProgress(mTemperatureSeekBar.getProgress() + 1);
										sendSingleOrder("温度调节", enumList.get(mTemperatureSeekBar.getProgress()) + "", false);
									}

								}
							}
						});

						mTempDecrease.setOnClickListener(new View.OnClickListener() {                                    //按钮降到上一个枚举温度
							@Override
							public void onClick(View v) {

								// The decrease mirror stops at the first entry.
								int enumMin = Integer.parseInt(enumList.get(0));
								if(enumList !=null && enumList.size()>0) {

									int cuMinTem = Integer.parseInt(enumList.get(mTemperatureSeekBar.getProgress()));
									if(enumMin != cuMinTem){
										mTemperatureSeekBar.setProgress(mTemperatureSeekBar.getProgress() - 1);
										sendSingleOrder("温度调节", enumList.get(mTemperatureSeekBar.getProgress()) + "", false);
									}

							}

							}
						});

					}
				}
			}
		}else{
			mWaterTempLine.setVisibility(View.GONE);
		}


	}

	private int getSeekBarTemp(List<String> list,int params){
		int lastTemp = 0;
		for(int i =0;i<list.size()-1;i++){
			if(Integer.parseInt(list.get(i)) == params){
				lastTemp = Integer.parseInt(list.get(i));
				break;
			}else if(Integer.parseInt(list.get(i)) < params && Integer.parseInt(list.get(i+1)) >= params){
				lastTemp = Integer.parseInt(list.get(i+1));
				break;
			}
		}

		return lastTemp;

	}

	private int getSeekBarNextTemp(List<String> list,int params){
		int lastTemp = 0;
		for(int i=0;i<list.size()-1;i++){
			if(params>=Integer.parseInt(list.get(i)) && params<Integer.parseInt(list.get(i+1))){
				lastTemp = Integer.parseInt(list.get(i+1));
				break;
			}
		}
		return lastTemp;

	}

	private int getSeekBarPreviousTemp(List<String> list,int params){
		int lastTemp = 0;
		for(int i =list.size()-1;i>=1;i--){

			if( params<=Integer.parseInt(list.get(i)) && params>Integer.parseInt(list.get(i-1))){
				lastTemp = Integer.parseInt(list.get(i-1));
				break;
			}
		}

		return lastTemp;
	}


	private void showCityAndWeather(){                                     //显示天气和温度

		mCityName.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.main_city_beijing));
		GetWeatherHttpExecutor execute = new GetWeatherHttpExecutor("101010100");
		execute.execute(new OnHttpExcuteEndListener() {
			@Override
			public void onHttpErr(int errCode) {

			}

		
			@Override
			public void onExcuteSuccess(BaseHttpResult baseHttpResult) {
				if (baseHttpResult != null) {
					final GetWeatherHttpExecutor.InstantWeatherResult r = (GetWeatherHttpExecutor.InstantWeatherResult)baseHttpResult;
					if (r != null && r.retCode == 0) {
						if(getActivity()!=null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mWeatherTempValue.setText(r.weather.temperature + "℃");
									int icon = WeatherUtil.getIconResId(WaterHeaterApplication.getAppContext(), r.weather.weather);
									mWeather.setImageResource(icon);
								}
							});
						}
					}
				}
			}

			@Override
			public void onExcuteFailed(int errCode, String errInfo) {

			}
		});


	}

	private void showInWater(){                                  //显示进水温度
		// Re-reads the state map; a missing inlet temperature shows "0℃".
		mGetDeviceMap = mWaterHeaterDevice.getDeviceStateList();
		if (mGetDeviceMap != null && mGetDeviceMap.containsKey("进水温度")) { // 防止返回为null时app出现异常
			String inWaterTemp = mWaterHeaterDevice.getWaterInTemperature();                //获得进水温度（显示温度）
			mInWaterName.setText(WaterHeaterApplication.getAppContext().getResources().getString(R.string.main_flow_in_water));
			if(inWaterTemp == null){
				mInWaterValue.setText("0℃");
			}else {
				mInWaterValue.setText(inWaterTemp + "℃");
			}
		}
	}

	private void showPeopleWash(){                               //显示分人洗模式

		// Each person button is hidden when its value is absent from the full list
		// (getOriItemList), disabled when absent from the selectable list (getItemList), and
		// checked when it is the current value. Other buttons are not unchecked here.
		List<Parameter>peopleWashList =  mFunctionsMap.get("分人洗模式").getParameterList();           //得到分人洗模式的参数值
		if(peopleWashList !=null) {

			String type = peopleWashList.get(0).getParamType();
			if(Parameter.ENUMERATION.equals(type)){

				Parameter param = peopleWashList.get(0);
				ParamEnumeration paramEnumeration = param.getParamEnumeration();
				String peopleParam = param.getCurrentValue();                                       //当前选中的值，就是一人洗，二人洗等等
				List<String> lsit = paramEnumeration.getItemList();                                 //当前可用的枚举
				List<String> oriItemList = paramEnumeration.getOriItemList();                       //原始的全部枚举
				if (oriItemList.contains("一人洗")) {                                             //如果存在原始的值
					mOnePersonWash.setVisibility(View.VISIBLE);
					if (lsit.contains("一人洗")) {                                                //且可用枚举中有这一项
						mOnePersonWash.setEnabled(true);
						if("一人洗".equals(peopleParam)){                                   //如果当前选择的是
							mOnePersonWash.setChecked(true);
						}
					} else {
						mOnePersonWash.setEnabled(false);
					}
				} else {
					mOnePersonWash.setVisibility(View.GONE);
				}
				if (oriItemList.contains("二人洗")) {
					mTwoPersonWash.setVisibility(View.VISIBLE);
					if (lsit.contains("二人洗")) {
						mTwoPersonWash.setEnabled(true);
						if ("二人洗".equals(peopleParam)) {
							mTwoPersonWash.setChecked(true);
						}
					} else {
						mTwoPersonWash.setEnabled(false);
					}
				} else {
					mTwoPersonWash.setVisibility(View.GONE);
				}
				if (oriItemList.contains("三人洗")) {
					mThreePersonWash.setVisibility(View.VISIBLE);
					if (lsit.contains("三人洗")) {
						mThreePersonWash.setEnabled(true);
						if ("三人洗".equals(peopleParam)) {
							mThreePersonWash.setChecked(true);
						}
					} else {
						mThreePersonWash.setEnabled(false);
					}
				} else {
					mThreePersonWash.setVisibility(View.GONE);
				}

			}
		}
	}

	private void showVariableSpeed(){


		// Same pattern as showPeopleWash for 低速, 中速 and 高速, except that a matching value also
		// unchecks the other two.
		List<Parameter>speedParamList =  mFunctionsMap.get("变速模式").getParameterList();           //得到变速模式的参数值
		if(speedParamList !=null) {

			String type = speedParamList.get(0).getParamType();
			if(Parameter.ENUMERATION.equals(type)) {                                    //变速模式的参数值为枚举值

				Parameter param = speedParamList.get(0);                                //获得Prameter 对象
				ParamEnumeration paramEnumeration = param.getParamEnumeration();        //获得当前枚举
				String speedParam = param.getCurrentValue();                          //获得当前模式的值
				List<String> lsit = paramEnumeration.getItemList();
				List<String> oriItemList =paramEnumeration.getOriItemList();

				if(oriItemList.contains("低速")){
					mVariableSpeedLow.setVisibility(View.VISIBLE);
						if(lsit.contains("低速")){
							mVariableSpeedLow.setEnabled(true);
							if("低速".equals(speedParam)){
							mVariableSpeedLow.setChecked(true);
							mVariableSpeedMiddle.setChecked(false);
							mVariableSpeedHigh.setChecked(false);
							}
						}else{
							mVariableSpeedLow.setEnabled(false);

						}
				}else{
					mVariableSpeedLow.setVisibility(View.GONE);
				}



				if(oriItemList.contains("中速")){
					mVariableSpeedMiddle.setVisibility(View.VISIBLE);
						if(lsit.contains("中速")){
							mVariableSpeedMiddle.setEnabled(true);
							if("中速".equals(speedParam)){
								mVariableSpeedLow.setChecked(false);
								mVariableSpeedMiddle.setChecked(true);
								mVariableSpeedHigh.setChecked(false);
							}
						}else{
							mVariableSpeedMiddle.setEnabled(false);

						}
				}else{
					mVariableSpeedMiddle.setVisibility(View.GONE);
				}

				if(oriItemList.contains("高速")){
					mVariableSpeedHigh.setVisibility(View.VISIBLE);
						if(lsit.contains("高速")){
							mVariableSpeedHigh.setEnabled(true);
							if("高速".equals(speedParam)){
								mVariableSpeedLow.setChecked(false);
								mVariableSpeedMiddle.setChecked(false);
								mVariableSpeedHigh.setChecked(true);

							}
						}else{
							mVariableSpeedHigh.setEnabled(false);

						}
				}else{
					mVariableSpeedHigh.setVisibility(View.GONE);
				}


			}
		}

	}


	private void setVariableSpeedClickable(boolean isEnable){                           //设置变速模式是否可以点击

		// Clickability only; the enabled state is set by showVariableSpeed.
		mVariableSpeedLow.setClickable(isEnable);
		mVariableSpeedMiddle.setClickable(isEnable);
		mVariableSpeedHigh.setClickable(isEnable);

	}

	private void setVariableSpeedNoClick() {

		mSpeedGroup.clearCheck();
	}

	private void showHeatingMode(){

		// Same hide, disable and check pattern for the four volume values. Afterwards, a null
		// value or 加热模式不可用 clears the whole group.
		List<Parameter>heatingModeList =  mFunctionsMap.get("变容模式").getParameterList();           //得到变容模式的参数值
		if(heatingModeList !=null) {
			String type = heatingModeList.get(0).getParamType();
			if (Parameter.ENUMERATION.equals(type)) {

				Parameter param = heatingModeList.get(0);

				ParamEnumeration paramEnumeration = param.getParamEnumeration();

				String heatingParam = param.getCurrentValue();
				List<String> list = paramEnumeration.getItemList();
				Log.d("WaterHeatDet", "Current heatingParam: " + heatingParam);
				List<String> oriItemList =paramEnumeration.getOriItemList();

				if(oriItemList.contains("半胆热水")){
					mHalfWater.setVisibility(View.VISIBLE);
					if(list.contains("半胆热水")){
						mHalfWater.setEnabled(true);
						if("半胆热水".equals(heatingParam)){
							mHalfWater.setChecked(true);

						}
					}else{
						mHalfWater.setEnabled(false);

					}
				}else{
					mHalfWater.setVisibility(View.GONE);
				}
				if(oriItemList.contains("全胆热水")){
					mFullWater.setVisibility(View.VISIBLE);
					if(list.contains("全胆热水")){
						mFullWater.setEnabled(true);
						if("全胆热水".equals(heatingParam)){
							mFullWater.setChecked(true);
						}
					}else{
						mFullWater.setEnabled(false);
					}
				}else{
					mFullWater.setVisibility(View.GONE);
				}

				if(oriItemList.contains("速热")){
					mFastHotWater.setVisibility(View.VISIBLE);
					if(list.contains("速热")){
						mFastHotWater.setEnabled(true);
						if("速热".equals(heatingParam)){
							mFastHotWater.setChecked(true);
						}
					}else{
						mFastHotWater.setEnabled(false);
					}
				}else{
					mFastHotWater.setVisibility(View.GONE);
				}

				if(oriItemList.contains("增容热水")){
					mCompatibilizationWater.setVisibility(View.VISIBLE);
					if(list.contains("增容热水")){
						mCompatibilizationWater.setEnabled(true);
						if("增容热水".equals(heatingParam)){
							mCompatibilizationWater.setChecked(true);
						}
					}else{
						mCompatibilizationWater.setEnabled(false);
					}
				}else{
					mCompatibilizationWater.setVisibility(View.GONE);
				}


				if(heatingParam == null || "加热模式不可用".equals(heatingParam)){
					setHeatingModeNoClick();
				}

			}
		}

	}

    /**
     * 加载模式
     */
    private void showSceneMode(){
        // Scene buttons follow the same hide, disable and check pattern, and 非情景模式 unchecks all
        // eight. Before a match is checked, mLife (or mComfort for 生活热水) is checked and unchecked,
        // which runs its drawable listener twice and leaves its normal icon.
        List<Parameter>list = mFunctionsMap.get("情景模式").getParameterList();
        if(list!=null) {
            String paramType = list.get(0).getParamType();
            if (Parameter.ENUMERATION.equals(paramType)) {
                Parameter parameter = list.get(0);
                ParamEnumeration paramEnumeration = parameter.getParamEnumeration();
                String status = parameter.getCurrentValue();
                List<String> selecableItems = paramEnumeration.getItemList();
                List<String> allItems = paramEnumeration.getOriItemList();
                if(selecableItems!=null&&allItems!=null){
                    if("非情景模式".equals(status)){
                        mLife.setChecked(false);
                        mFast.setChecked(false);
                        mComfort.setChecked(false);
                        mYugang.setChecked(false);
                        mLinyu.setChecked(false);
                        mSingleMode.setChecked(false);
                        mFamilyMode.setChecked(false);
                        mDCompatibilization.setChecked(false);
                    }
                    if(allItems.contains("生活热水")){
                        mLife.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("生活热水")){
                            mLife.setEnabled(true);
                            if("生活热水".equals(status)){
                                mComfort.setChecked(true);
                                mComfort.setChecked(false);
                                mLife.setChecked(true);
                            }
                        }else{
                            mLife.setEnabled(false);
                        }
                    }else{
                        mLife.setVisibility(View.GONE);
                    }
                    if(allItems.contains("快速洗浴")){
                        mFast.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("快速洗浴")){
                            mFast.setEnabled(true);
                            if("快速洗浴".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mFast.setChecked(true);
                            }
                        }else{
                            mFast.setEnabled(false);
                        }
                    }else{
                        mFast.setVisibility(View.GONE);
                    }

                    if(allItems.contains("舒适洗浴")){
                        mComfort.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("舒适洗浴")){
                            mComfort.setEnabled(true);
                            if("舒适洗浴".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mComfort.setChecked(true);
                            }
                        }else{
                            mComfort.setEnabled(false);
                        }
                    }else{
                        mComfort.setVisibility(View.GONE);
                    }

                    if(allItems.contains("浴缸模式")){
                        mYugang.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("浴缸模式")){
                            mYugang.setEnabled(true);
                            if("浴缸模式".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mYugang.setChecked(true);
                            }
                        }else{
                            mYugang.setEnabled(false);
                        }
                    }else{
                        mYugang.setVisibility(View.GONE);
                    }

                    if(allItems.contains("淋浴模式")){
                        mLinyu.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("淋浴模式")){
                            mLinyu.setEnabled(true);
                            if("淋浴模式".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mLinyu.setChecked(true);
                            }
                        }else{
                            mLinyu.setEnabled(false);
                        }
                    }else{
                        mLinyu.setVisibility(View.GONE);
                    }

                    if(allItems.contains("单人浴")){
                        mSingleMode.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("单人浴")){
                            mSingleMode.setEnabled(true);
                            if("单人浴".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mSingleMode.setChecked(true);
                            }
                        }else{
                            mSingleMode.setEnabled(false);
                        }
                    }else{
                        mSingleMode.setVisibility(View.GONE);
                    }


                    if(allItems.contains("家庭浴")){
                        mFamilyMode.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("家庭浴")){
                            mFamilyMode.setEnabled(true);
                            if("家庭浴".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mFamilyMode.setChecked(true);
                            }
                        }else{
                            mFamilyMode.setEnabled(false);
                        }
                    }else{
                        mFamilyMode.setVisibility(View.GONE);
                    }


                    if(allItems.contains("D+增容")){
                        mDCompatibilization.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("D+增容")){
                            mDCompatibilization.setEnabled(true);
                            if("D+增容".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mDCompatibilization.setChecked(true);
                            }
                        }else{
                            mDCompatibilization.setEnabled(false);
                        }
                    }else{
                        mDCompatibilization.setVisibility(View.GONE);
                    }

                }

            }
        }
    }

    private void showOrderWashList(){
        mWaterTempLine.setVisibility(View.GONE);
        mWashTypes.setVisibility(View.GONE);
        Log.d("WaterHeatDet", "show order 2");
        mOrderList.setVisibility(View.VISIBLE);
    }

    private void hideOrderWashList() {
        // Restores the temperature row and mode types; a plug keeps its reservation list visible.
        mWaterTempLine.setVisibility(View.VISIBLE);
        mWashTypes.setVisibility(View.VISIBLE);
        if(!mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {
            Log.d("WaterHeatDet", "hide list 1");
            mOrderList.setVisibility(View.GONE);
        }
    }

    private void showOrderWash(){
        // The switch follows the device's order mode. With order mode on, or for a plug, the
        // temperature row gives way to the reservation list; otherwise the row shows and a
        // heater's list is hidden.
        boolean isChecked = mWaterHeaterDevice.getIsOrderMode();
        mOnoffSwitch.setChecked(isChecked);
        mWashTypes.setVisibility(View.VISIBLE);

        if(isChecked||mWaterHeaterDevice.isCurrIntelligentPlugDevice()){
            mWaterTempLine.setVisibility(View.GONE);
            showOrdersListView();
            Log.d("WaterHeatDet", "show order 3");
            mOrderList.setVisibility(View.VISIBLE);

        }else{

            mWaterTempLine.setVisibility(View.VISIBLE);

            if(!mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {
                Log.d("WaterHeatDet", "hide list 2");
                mOrderList.setVisibility(View.GONE);
            }
        }

    }


    private void showMoreFunctions() {

        // Picks the status icons on the main page. Each present function goes to listOn when it is
        // usable and its first parameter is "ON", and to listOff otherwise. The order of checks
        // sets priority, since at most four listOn icons are made visible; every listOff icon is
        // hidden.
        ArrayList<ImageView> listOn = new ArrayList<ImageView>();
        ArrayList<ImageView> listOff = new ArrayList<ImageView>();
        if(mFunctionsMap.containsKey("中温保温")) {
            if (mFunctionsMap.get("中温保温").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("中温保温").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mInsulation);
                } else {
                    listOff.add(mInsulation);
                }
            }else{//不可用
                listOff.add(mInsulation);
            }
        }

        if(mFunctionsMap.containsKey("热水巡航"))
        {
            if(mFunctionsMap.get("热水巡航").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("热水巡航").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mHotWater);
                }else{
                    listOff.add(mHotWater);
                }
            }else {//不可用
                listOff.add(mHotWater);
            }
        }
        if(mFunctionsMap.containsKey("ECO_SMART"))
        {
            if(mFunctionsMap.get("ECO_SMART").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("ECO_SMART").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mEco);
                }else{
                    listOff.add(mEco);
                }
            }else{//不可用
                listOff.add(mEco);
            }
        }
        if(mFunctionsMap.containsKey("动态增容"))
        {
            if(mFunctionsMap.get("动态增容").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("动态增容").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mDynamicCapacityIncrease);

                } else {
                    listOff.add(mDynamicCapacityIncrease);
                }
            }else{
                listOff.add(mDynamicCapacityIncrease);
            }
        }
        if(mFunctionsMap.containsKey("自动关机"))
        {
            if(mFunctionsMap.get("自动关机").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("自动关机").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mShutDown);
                }else{
                    listOff.add(mShutDown);
                }
            }else{//不可用
                listOff.add(mShutDown);
            }

        }
        if(mFunctionsMap.containsKey("快速提档"))
        {
            if(mFunctionsMap.get("快速提档").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("快速提档").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mUpShift);
                }else{
                    listOff.add(mUpShift);
                }
            }else{//不可用
                listOff.add(mUpShift);
            }
        }
        if(mFunctionsMap.containsKey("健康抑菌"))
        {
            if(mFunctionsMap.get("健康抑菌").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("健康抑菌").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mHealth);
                }else{
                    listOff.add(mHealth);
                }
            }else{
                listOff.add(mHealth);
            }

        }
        if(mFunctionsMap.containsKey("动态夜电"))
        {
            if(mFunctionsMap.get("动态夜电").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("动态夜电").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mNight);
                } else {
                    listOff.add(mNight);
                }
            }else{//不可用
                listOff.add(mNight);
            }
        }
        if(mFunctionsMap.containsKey("智慧用电"))
        {
            if(mFunctionsMap.get("智慧用电").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("智慧用电").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mWisdomElectricity);
                }else{
                    listOff.add(mWisdomElectricity);
                }
            }else{
                listOff.add(mWisdomElectricity);
            }
        }
        if(mFunctionsMap.containsKey("热水巡航加强版"))
        {
            if(mFunctionsMap.get("热水巡航加强版").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("热水巡航加强版").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mStrengHotWater);
                }else{
                    listOff.add(mStrengHotWater);
                }
            }else{
                listOff.add(mStrengHotWater);
            }
        }
        if(mFunctionsMap.containsKey("智能检测"))
        {
            // 智能检测 is put on the on list whenever present, without checking canUse.
            listOn.add(mIntelligentDetection);//肯定可用
        }
        if(mFunctionsMap.containsKey("健康抑菌")){
            if(mFunctionsMap.get("健康抑菌").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("健康抑菌").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mHealth);
                } else {
                    listOff.add(mHealth);
                }
            }else{
                listOff.add(mHealth);
            }
        }else if(mFunctionsMap.containsKey("CleanCare")) {
            if(mFunctionsMap.get("CleanCare").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("CleanCare").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mCleanCare);
                    // With CleanCare or 抑菌 on, the temperature row hides unless the reservation
                    // switch is checked; off shows it again under the same condition.
                    if (!mOnoffSwitch.isChecked()) {
                        mWaterTempLine.setVisibility(View.GONE);
                    }
                } else {
                    listOff.add(mCleanCare);
                    if (!mOnoffSwitch.isChecked()) {
                        mWaterTempLine.setVisibility(View.VISIBLE);
                    }
                }
            }else{//不可用
                listOff.add(mCleanCare);
            }
        }else if(mFunctionsMap.containsKey("抑菌"))
        {
            if(mFunctionsMap.get("抑菌").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("抑菌").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mBacteriostatic);
                    if (!mOnoffSwitch.isChecked()) {
                        mWaterTempLine.setVisibility(View.GONE);
                    }
                } else {
                    listOff.add(mBacteriostatic);
                    if (!mOnoffSwitch.isChecked()) {
                        mWaterTempLine.setVisibility(View.VISIBLE);
                    }
                }
            }else{//不可用
                listOff.add(mBacteriostatic);
            }
        }

        if(mFunctionsMap.containsKey("手动3D"))
        {
            // Only the first of 手动3D, 聚能速热 and 超能速热 found is used, and the first two share
            // mGatherSpeedHot.
            if(mFunctionsMap.get("手动3D").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("手动3D").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mGatherSpeedHot);
                } else {
                    listOff.add(mGatherSpeedHot);
                }
            }else {//不可用
                listOff.add(mGatherSpeedHot);
            }
        }else if(mFunctionsMap.containsKey("聚能速热"))
        {
            if(mFunctionsMap.get("聚能速热").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("聚能速热").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mGatherSpeedHot);
                }else{
                    listOff.add(mGatherSpeedHot);
                }
            }else{//不可用
                listOff.add(mGatherSpeedHot);
            }
        }else if(mFunctionsMap.containsKey("超能速热"))
        {
            if(mFunctionsMap.get("超能速热").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("超能速热").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mAnUltraSpeedHot);
                }else{
                    listOff.add(mAnUltraSpeedHot);
                }
            }else{//不可用
                listOff.add(mAnUltraSpeedHot);
            }
        }

        if(mFunctionsMap.containsKey("防火墙"))
        {
            if(mFunctionsMap.get("防火墙").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("防火墙").getParameterList();
                Parameter parameter = list.get(0);
                Log.d("WaterHeatDet", "fire wall status = " + parameter.getCurrentValue());
                if ("ON".equals(parameter.getCurrentValue())) {
                    // With the firewall on, the second parameter holds its state, which
                    // setFireWallPerform turns into the icon, strip and dialog. The list needs at
                    // least two parameters.
                    parameter = list.get(1);
                    mCurrentFireWallState = parameter.getCurrentValue();
                    setFireWallPerform();
                    listOn.add(mFireWallImageView);
                } else {
                    listOff.add(mFireWallImageView);
                }
            }else {
                listOff.add(mFireWallImageView);
            }
        }
        // mHotWater is the placeholder: GONE when any icon is on, INVISIBLE when none are. If 热水巡航
        // itself is on the list, its later VISIBLE wins. Example: with six on icons the first four
        // are shown, and the fifth and sixth keep their previous visibility.
        if(listOn.size()>0){
            mHotWater.setVisibility(View.GONE);
            if(listOn.size()>3){
                for(int i=0; i<4; i++){
                    listOn.get(i).setVisibility(View.VISIBLE);
                }
            }else{
                for(int i=0; i<listOn.size(); i++){
                    listOn.get(i).setVisibility(View.VISIBLE);
                }
            }
        }else{
            mHotWater.setVisibility(View.INVISIBLE);
        }
        for(int i=0; i<listOff.size(); i++){
            listOff.get(i).setVisibility(View.GONE);
        }
    }
    private void stopBlinkAnimation() {
        Log.d("WaterHeatDet", "stopBlinkAnimation");
        mFireWallImageView.clearAnimation();
    }

    private void startBlinkAnimation() {
        Log.d("WaterHeatDet", "startBlinkAnimation");
        // Each fade lasts 1000 ms and reverses forever, so the icon goes from opaque to clear and
        // back every two seconds until clearAnimation.
        fireWallBlinkAnimation.setDuration(1000);
        fireWallBlinkAnimation.setRepeatCount(Animation.INFINITE);
        fireWallBlinkAnimation.setRepeatMode(Animation.REVERSE);
        mFireWallImageView.startAnimation(fireWallBlinkAnimation);
    }

	private void showOrdersListView() {
		// Shows the device's reservations. The adapter is rebuilt on each call, and a status
		// change from a row updates the entry with the matching id and uploads the whole list.
		// Nothing happens when the device has no list or the fragment is detached.
		mOrderWashList = (ArrayList<OrderInfo>) mWaterHeaterDevice.getOrderList();
		if (mOrderWashList == null || getActivity() == null) {
			return;
		}
		mAdapter = new OrderListAdapter(WaterHeaterApplication.getAppContext(), getActivity(), mOrderWashList, mWaterHeaterDevice, isShowSmart());
		// 注册预约项状态改变监听器，处理预约项状态改变
		mAdapter.setOnOrderStatusChageListener(new OrderListAdapter.OnOrderStatusChageListener() {
			@Override
			public void OnOrderStatusChage(int index, String orderTime, String orderTemp,
					String recycle, boolean isCheck) {

				for (int i = 0; i < mOrderWashList.size(); i++) {
					OrderInfo info = mOrderWashList.get(i);
					if (index == info.getOrderId()) {
						info.setOrderTime(orderTime);
						info.setSwitchStatu(isCheck);
						break;
					}
				}
				updateOrderToServer();
			}
		});

		mOrderList.setAdapter(mAdapter);
		mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if (mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {// 智控插座
					OrderInfo orderInfo = mOrderWashList.get(position);
					// Plug editing also passes the neighbouring reservation's time: position 0
					// pairs with 1, 1 with 0, and 2 with 1. Results come back through
					// onActivityResult.
					OrderInfo otherOrderInfo = mOrderWashList.get(Math.abs(position - 1));
					Intent editReservationIntent = new Intent(WaterHeaterApplication.getAppContext(), EditSmartReservationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					bundle.putString("ordertime", orderInfo.getOrderTime());
					bundle.putString("otherordertime", otherOrderInfo.getOrderTime());
					editReservationIntent.putExtras(bundle);
					startActivityForResult(editReservationIntent, 200);
				} else {
					Intent editReservationIntent = new Intent(WaterHeaterApplication.getAppContext(), EditReservationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					editReservationIntent.putExtras(bundle);
					startActivityForResult(editReservationIntent, 100);
				}

			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode. 20 stores a heater edit's time and temperature
		// locally. 30 stores a plug edit's time, turns that entry on, writes the list to the
		// device and uploads it. The indexback extra is the list position.
		Log.d("edit", "onActivityResult in");
		switch (resultCode) {
		case 20:
			String ordertime = data.getExtras().getString("ordertime");
			int ordertemp = data.getExtras().getInt("ordertemp");
			int index = data.getExtras().getInt("indexback");
			OrderInfo orderinfo = mOrderWashList.get(index);
			orderinfo.setOrderTemp(ordertemp + "");
			orderinfo.setOrderTime(ordertime);
			mAdapter.notifyDataSetChanged();
			break;
		case 30:
			String smartOrdertime = data.getExtras().getString("ordertime");
			int smartIndex = data.getExtras().getInt("indexback");
			data.getExtras().getString("value");
			OrderInfo smartOrderinfo = mOrderWashList.get(smartIndex);
			smartOrderinfo.setOrderTime(smartOrdertime);
			smartOrderinfo.setSwitchStatu(true);
			mWaterHeaterDevice.setOrderList(mOrderWashList);
			mAdapter.notifyDataSetChanged();
			updateOrderToServer();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class ViewHolder {
		/**
		 * Row views of the more popup, kept as the row's tag; showMoreFunctionPopWindow reads it
		 * back to reach the row's switch.
		 */
		private ImageView img;
		private TextView name;
		private SwitchButton radioButton;
		private ImageView warnImg;
		private TextView dynamic_txt;
		private RelativeLayout attachListLayout;
		private ImageView button;
	}
	private void sendMoreOrder(String itemName, boolean isOn) {
	    // Maps a more-popup function name to a device setter. 健康抑菌, CleanCare and 抑菌 share one
	    // setter, as do 热水巡航 with its enhanced version and 聚能速热 with 超能速热. 动态夜电 opens its screen,
	    // and 智慧用电 does nothing.
	    switch (itemName) {
	        case "中温保温":
	            mWaterHeaterDevice.setTempInsulation(isOn);
	            break;
        case "热水巡航":
            mWaterHeaterDevice.setHotWaterCruise(isOn);
            break;
        case "ECO_SMART":
            mWaterHeaterDevice.setEcoSmart(isOn);
            break;
        case "自动关机":
            mWaterHeaterDevice.setAutoPowerOff(isOn);
            break;
        case "快速提档":
            mWaterHeaterDevice.setQuickShift(isOn);
            break;
        case "健康抑菌":
            mWaterHeaterDevice.setAntibacterial(isOn);
            break;
        case "CleanCare":
            mWaterHeaterDevice.setAntibacterial(isOn);
            break;
        case "抑菌":
            mWaterHeaterDevice.setAntibacterial(isOn);
            break;
        case "聚能速热":
	    case "超能速热":
	        mWaterHeaterDevice.setManual3D(isOn);
	        break;
        case "动态夜电":
            Intent dynamicElectricIntent = new Intent(WaterHeaterApplication.getAppContext(),DynamicElectricNightActivity.class);
            startActivity(dynamicElectricIntent);
            break;
	    case "热水巡航加强版":
	        mWaterHeaterDevice.setHotWaterCruise(isOn);
	        break;
        case "动态增容":
            mWaterHeaterDevice.setDynamicRating(isOn);
            break;
        case "防火墙":
            mWaterHeaterDevice.setFireWall(isOn);
            break;
            case "智慧用电":
            default:
                break;
        }
    }

    // 获取当前最顶层的Activity
	private String getTopActivity() {
		ActivityManager am = (ActivityManager) WaterHeaterApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (runningTaskInfos != null) {
			return (runningTaskInfos.get(0).topActivity).getClassName().toString();
		} else {
			return null;
		}
	}

	private void executePowerOnVoiceRecognition() {
		// Swaps the order page and title for the home voice layout, wires its cancel button to
		// restore them and cancel the recognizer, then starts listening.
		yuyinTextviewContent.setVisibility(View.VISIBLE);
		yuyinTextviewContent.setText(R.string.speech_cue);
		Log.d("WaterHeatDet","hide page order 3");
		pageOrderView.setVisibility(View.GONE);
		titleLineBottom.setVisibility(View.GONE);
		homeLayoutYuyinView.setVisibility(View.VISIBLE);
		yuyinRecorder.setBackgroundResource(R.drawable.ic_voice_red);
		yuyinRecorderOutside.setVisibility(View.VISIBLE);
		yuyinLayoutRecognizing.setVisibility(View.GONE);

		yuyinCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pageOrderView.setVisibility(View.VISIBLE);
				titleLineBottom.setVisibility(View.VISIBLE);
				homeLayoutYuyinView.setVisibility(View.GONE);
				mIat.cancel();
			}
		});
		executeSpeechControl();
	}
	private void executePowerOffVoiceRecognition() {
		// Shutdown page version: replaces the shutdown controls with the voice layout, with the
		// same cancel handling.
		yuyinTextviewContentSD.setVisibility(View.VISIBLE);
		yuyinTextviewContentSD.setText(R.string.speech_cue);
		mShutdownControl.setVisibility(View.GONE);
		mShutdownSpeech.setVisibility(View.VISIBLE);
		yuyinRecorderSD.setBackgroundResource(R.drawable.ic_voice_red);
		yuyinRecorderOutsideSD.setVisibility(View.VISIBLE);
		yuyinLayoutRecognizingSD.setVisibility(View.GONE);

		yuyinCancelSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mShutdownControl.setVisibility(View.VISIBLE);
				mShutdownSpeech.setVisibility(View.GONE);
				mIat.cancel();
			}
		});
		executeSpeechControl();
	}
	private void showMoreFunctionPopWindow() {
		// Opens the more popup only for an attached, online device with functions loaded and no
		// alarm strip showing. The rows are rebuilt after showing, and the item listener is set
		// again on each open.
		if (getActivity() == null || mWaterHeaterDevice == null || (mWaterHeaterDevice != null && !mWaterHeaterDevice.getDeviceOnLineStatus()) 
			|| mFunctionsMap == null || mInflater == null || mAlarmLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		initAttachPop();    // 初始化高级功能弹窗
        if (popupWindow != null ) {
			// 选择高级功能页面弹出
			popupWindow.showAtLocation((View) view.findViewById(R.id.title_line_top), Gravity.CENTER, 0, 30);
			showAttachFunctions();
			mWaterheaterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					String funcName = mListviewItems.get(position).listviewContent;
					Log.d("WaterHeatDet","mWaterheaterListviewAdapter onItemClick: " + position);
				    // The live function map decides usability; an unusable function shows a toast
				    // and sends nothing.
				    if (!mWaterHeaterDevice.getFunctionMap().get(funcName).getCanUse()) {
                        ToastUtil.showToast(WaterHeaterApplication.getAppContext(), R.string.main_function_can_not_use_toast);
                        
                    } else if("动态夜电".equals(funcName) || "智慧用电".equals(funcName)){
						Intent dynamicIntent = new Intent(getActivity(), DynamicElectricNightActivity.class);
						startActivity(dynamicIntent);
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					} else {
				        ViewHolder vHollder = (ViewHolder) view.getTag();
						if (mListviewItems.get(position).listviewAvailable) {
							// The flag flips before sending, so the command carries the new state.
							// Switch rows send that state; button rows send false.
							mListviewItems.get(position).listviewRadioButtonFlag = !mListviewItems.get(position).listviewRadioButtonFlag;

							final String tmpType = WaterheaterImageUtils.getListViewItemType(mListviewItems.get(position).listviewContent);
							if ("RadioButton".equals(tmpType)){
							    vHollder.radioButton.setOnTouchListener(mOnTouchListener);
							    boolean isOn = mListviewItems.get(position).listviewRadioButtonFlag;
							    sendSingleOrder("more", mListviewItems.get(position).listviewContent, isOn);
							}else if ("Button".equals(tmpType)){
								sendSingleOrder("more", mListviewItems.get(position).listviewContent,false);
							}
						}
					}
				}
			});
		}
	}

	private boolean isNativeLogin() {
		BaseUser baseUser1 = WaterHeaterApplication.getApplication().getBaseUser();
		// Returns true when no user is logged in; the voice actions then show native_login.
		if (baseUser1 == null){
			return true;
		}else{
			return false;
		}
	}
	private void executeSpeechControl() {
		// Creates a new recognizer each time, sets its language and the two listed parameters, and
		// starts listening with recognizerListener. A non-zero start code is shown in a toast, and
		// a detached fragment starts nothing.
		if (getActivity() == null) {
			return;
		}
	    // 初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(WaterHeaterApplication.getAppContext(), null);
        // 设置语音识别参数
        mIat.setParameter("language", "zh_cn");//设置语言
        mIat.setParameter("asr_ptt", "0");
        mIat.setParameter("vad_bos", "10000");
        // 开始识别
        int ret = mIat.startListening(recognizerListener);
        if (ret != 0) {
            ToastUtil.showToast(getActivity(), "听写失败,错误码：" + ret);
        }
	}

	private void executerSpeechAnimation(float toWhere, float fromWhere) {
		final AnimationSet animationSet = new AnimationSet(true);
		// Scales both outer microphone rings from fromWhere to toWhere around their centre over
		// two seconds; both views share the one ScaleAnimation.
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromWhere, toWhere, fromWhere, toWhere,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(2000);
		animationSet.addAnimation(scaleAnimation);
		yuyinRecorderOutside.startAnimation(scaleAnimation);
		yuyinRecorderOutsideSD.startAnimation(scaleAnimation);
	}
	private void executeVoiceOrder( String tmpContent) {
		// Sends recognized text to the voice control service, which returns one command key and
		// value. On success the layouts are restored and the pair goes to the device as a single
		// attribute, with null parts sent as empty strings, and results come back as speech
		// messages on handler. A service failure restores the layouts, while a transport error
		// only logs.
		final VoiceControlHttpExecutor voiceControlHttpExecutor = new VoiceControlHttpExecutor();
		voiceControlHttpExecutor.setText(tmpContent);
		voiceControlHttpExecutor.execute(new OnHttpExcuteEndListener() {

			@Override
			public void onHttpErr(int errCode) {
				Log.i("voiceContrHttpExe", "onHttpErr errCode=" + errCode);
			}

			@Override
			public void onExcuteSuccess(BaseHttpResult result) {
				Log.i("voiceContrHttpExe", "onExcuteSuccess");
				if (null != result) {
					VoiceControlHttpResult voiceControlHttpResult = (VoiceControlHttpResult) result;
					if (null != voiceControlHttpResult.getVoiceControl()) {
						final VoiceControl voiceControl = voiceControlHttpResult.getVoiceControl();

						final ArrayList<uSDKDeviceAttribute> attrList = new ArrayList<uSDKDeviceAttribute>();
						uSDKDeviceAttribute attr = new uSDKDeviceAttribute(
								voiceControl.getCmdKey() == null ? "" : voiceControl.getCmdKey(),
								voiceControl.getCmdValue() == null ? "" : voiceControl.getCmdValue());
						attrList.add(attr);
						if (getActivity() != null && mWaterHeaterDevice != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 解析成功，恢复界面并下发命令
									yuyinLayoutRecognizing.setVisibility(View.GONE);
									yuyinLayoutRecognizingSD.setVisibility(View.GONE);
									pageOrderView.setVisibility(View.VISIBLE);
									titleLineBottom.setVisibility(View.VISIBLE);
									homeLayoutYuyinView.setVisibility(View.GONE);
									mShutdownControl.setVisibility(View.VISIBLE);
									mShutdownSpeech.setVisibility(View.GONE);
									USDKDeviceManager.getInstance().sendDeviceOrder(mWaterHeaterDevice.getCurrentDeviceInfo(), attrList,
											new USDKDeviceManager.OnExcuteOrderCompletedListener() {
												@Override
												public void onExcuteSuccess() {
                                                    String content = promptContent(voiceControl.getCmdKey(),
                                                            voiceControl.getCmdValue());
													Message msg = new Message();
													Bundle bundle = new Bundle();
													bundle.putString("content", content);
													// SPEECH_ORDER_SUCCESS_RESULT carries a success prompt in the "content"
													// bundle key; SPEECH_ORDER_FAIL_RESULT below signals failure with no
													// payload.
													msg.what = SPEECH_ORDER_SUCCESS_RESULT;
													msg.setData(bundle);
													handler.sendMessage(msg);
													Log.i("WaterHeatDet", "命令执行成功");
												}

												@Override
												public void onExcuteFailed(uSDKErrorConst errorCode) {
													handler.sendEmptyMessage(SPEECH_ORDER_FAIL_RESULT);
													Log.i("WaterHeatDet", "命令执行失败===" + "value" + errorCode.getValue() + ",name="
															+ errorCode.name());
												}
											});
								}
							});
						}
					}
				}
			}

			@Override
			public void onExcuteFailed(int errCode, String errInfo) {
				Log.i("voiceContrHttpExe", "onExcuteFailed");
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 解析失败，恢复界面
							yuyinLayoutRecognizing.setVisibility(View.GONE);
							yuyinLayoutRecognizingSD.setVisibility(View.GONE);
							pageOrderView.setVisibility(View.VISIBLE);
                            titleLineBottom.setVisibility(View.VISIBLE);
							homeLayoutYuyinView.setVisibility(View.GONE);
							mShutdownControl.setVisibility(View.VISIBLE);
							mShutdownSpeech.setVisibility(View.GONE);
							handler.sendEmptyMessage(SPEECH_ORDER_FAIL_RESULT);
						}
					});
				}
			}
		});
	}

    /**
     * 把发送指令的返回值content整理成可以阅读的信息
     */
    private String promptContent(String commandKey, String commandValue) {

        // Turns a command key and value into a readable message. Example: key "206002" with value
        // "50" gives 温度已经设置到50度. Pairs without a case return an empty string.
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

    /**
     * 设置温度值 加
     */
    private void increaseTemp(final int t) {
        int progress = mTemperatureSeekBar.getProgress() + t;
        mTemperatureSeekBar.setProgress(progress);

        if (progress <= max - min) {
            mWaterHeaterDevice.adjustWaterTemp(min + progress);
        }

    }

    /**
     * 设置温度值 减
     */
    private void decreaseTemp(final int t) {
        int progress = mTemperatureSeekBar.getProgress() - t;
        mTemperatureSeekBar.setProgress(mTemperatureSeekBar.getProgress() - 10);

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

        // Builds the cloud popup once from its content view: run time ring, electricity text,
        // chart and optimize button. The electricity query runs only when 动态夜电 exists and a user
        // is logged in; otherwise a notice takes its place.
        if (contentview != null) {

            mCircleView = (CircleProgressBar) contentview.findViewById(R.id.circleView1);

            mScoreText = (TextView) contentview.findViewById(R.id.scoreText);

            mProgressListener = new CircleProgressBar.OnProgressListener() {

                @Override
                public void onPregress(final int pregress) {
                    if (getActivity() != null) {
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

            mCircleView.setOnProgressListener(mProgressListener);

            mCircleView.setClickable(true);
            mCircleView.setStepTime(5);

            mCircleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Drops any queued run time message, then asks the server again.
                    mHandler.removeMessages(MSG_UPDATE);

                    /* 获取设备总使用时间 */
                    refreshRunTime();

                }
            });

            // 消息100：刷新运行时间
            mHandler.sendEmptyMessage(MSG_UPDATE);

            String DefaultElec = "0";
            String DefaultSave = "0";

            mSmartElecText = (TextView) contentview.findViewById(R.id.smartelec);

            initSmartElec(DefaultElec, DefaultSave);

            // 判断是否支持动态夜电
            if (mFunctionsMap != null) {
                Set<String> mFunctionKeySet = mFunctionsMap.keySet();
                Iterator<String> functionKeys = mFunctionKeySet.iterator();
                // The flag ends true only if 动态夜电 is found; an empty map leaves the initial false.
                while (functionKeys.hasNext()) {
                    String functionKey = functionKeys.next();
                    if ("动态夜电".equals(functionKey)) {
                        isSupportDynimic = true;
                        break;
                    }
                    isSupportDynimic = false;
                }
            }

            mNotSupportDynamic = (TextView) contentview.findViewById(R.id.not_smartelec);

            mSmartelecet = (TextView) contentview.findViewById(R.id.smartelecet);

            if (!isSupportDynimic) {
                mNotSupportDynamic.setVisibility(View.VISIBLE);
                mSmartElecText.setVisibility(View.GONE);
                mSmartelecet.setVisibility(View.GONE);
            } else {
                mNotSupportDynamic.setText("正在查询用电信息...");
                mNotSupportDynamic.setVisibility(View.VISIBLE);
                mSmartElecText.setVisibility(View.GONE);
                mSmartelecet.setVisibility(View.GONE);
                // Without a user, the 正在查询 text stays on screen.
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

            isLoadingChartData = false;
            mChart.setOnScrollToEdgeListenr(new TemperatureChartView.OnScrollToEdgeListenr() {
                @Override
                public void onScrollToRightEdge() {
                    // Right edge in week view. From week 0 it steps to the cached week 1. From
                    // week 1 it fetches the next two weeks only while DateUtil.compareDate puts
                    // today after DateUtil.getDate(), and index 0 of the new pair is shown.
                    if (!isLoadingChartData) {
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
                    // Left edge. From week 1 it steps to the cached week 0; from week 0 it fetches
                    // two weeks further back and shows index 1 of the new pair.
                    if (!isLoadingChartData) {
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
                    // Day view backward: step back one day, and from day 0 move to day 6 of the
                    // other week, fetching first when already on week 0.
                    if (!isLoadingChartData) {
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
                    // Day view forward: step ahead one day. From day 6, move to day 0 of week 1
                    // when on week 0; when on week 1, fetch forward under the same date test as
                    // the week view and show day 0 of week 0.
                    if (!isLoadingChartData) {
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
                    // Switching between week and day view resets the day to 6, the last day of the
                    // week.
                    if (!isLoadingChartData) {
                        WaterHeatDetailsFragment.this.isWeek = isWeek;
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

            // Full width, content height, focusable, with a clear background.
            mCloudPopWindow = new PopupWindow(contentview, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);
            mCloudPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mCloudPopWindow.setOutsideTouchable(true);

            mCloudPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    // Restores the window alpha that toggleCloaudPopwindow lowered to 0.5, and
                    // drops queued run time messages.
                    if (getActivity() != null) {
                        // 恢复亮度
                        WindowManager.LayoutParams params = getActivity().getWindow()
                                .getAttributes();
                        params.alpha = 1f;
                        getActivity().getWindow().setAttributes(params);
                        mHandler.removeMessages(MSG_UPDATE);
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

                        // Only a digits-only type from the last suggestion is sent, both to the
                        // device and to the server. Server code 13000 is reported as success, like
                        // a normal success, and every other failure shows the failure toast. The
                        // popup is toggled closed either way.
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

                        // Closes the popup before opening the detail report.
                        toggleCloaudPopwindow();

                        // 进入查看详细报告页面
                        Intent intent = new Intent(getActivity(), CareActivity.class);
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

        // Toggles the cloud popup. Showing it anchors it below the title bar, dims the window to
        // 0.5 and refreshes all its data from the server.
        if (mCloudPopWindow != null) {

            if (mCloudPopWindow.isShowing()) {

                mCloudPopWindow.dismiss();

            } else {

                if (getActivity() != null) {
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
    private void initSmartElec(String peakElec, String savedElec) {

        // 设置内容
        String electricText = String.format(WaterHeaterApplication.getAppContext().getResources().
                getString(R.string.electricc), peakElec, savedElec);

        // 设置颜色属性
        int i = electricText.indexOf(peakElec);
        // indexOf finds the first match only. If peakElec and savedElec are equal, for example
        // both "0" as set during init, i and j point to the same place and both colors fall on one
        // span.
        int j = electricText.indexOf(savedElec);
        // The peak value is drawn in gray and the saved value in the ring colour. The second
        // colour comes from the fragment's own getResources, which needs the fragment attached.
        int fg = WaterHeaterApplication.getAppContext().getResources().getColor(R.color.gray);

        SpannableStringBuilder style = new SpannableStringBuilder(electricText);
        style.setSpan(new ForegroundColorSpan(fg), i, i + peakElec.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.circleview_color_fg)), j, j + savedElec.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The saved amount is drawn 2.7182817 times the base text size, and the color span above
        // it uses the same range. Both spans cover only the first place savedElec occurs in the
        // formatted text.
        style.setSpan(new RelativeSizeSpan(2.7182817f), j, j + savedElec.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mSmartElecText.setText(style);

    }

    /**
     * 设置云管家界面显示详细
     */
    private void setmCloudPopWindowViewContent(CloudSmartElecResult cloudSmartElecResult) {

        // Only the electricity part is used; a missing part leaves the text as it was.
        if (cloudSmartElecResult.getElec() != null) {

            initSmartElec(cloudSmartElecResult.getElec().getPeak(), cloudSmartElecResult.getElec()
                    .getSave());
        }
    }

    private void setmCloudPopWindowViewContent(DeviceRunTotalTimeHttpResult deviceRunTime) {
        // Hands the result to mHandler, which animates the ring.
        mHandler.obtainMessage(MSG_UPDATE, deviceRunTime).sendToTarget();
    }

    @Override
    public void onDestroy() {
        // Drops queued run time messages, and unregisters the alarm receiver only when init
        // registered it, checked through the same conditions plus isReceiverRegisted.
        super.onDestroy();
        Log.d("WaterHeatDet", "onDestroy: mAlarmLayout gone");
        mHandler.removeMessages(MSG_UPDATE);
        mAlarmLayout.setVisibility(View.GONE);
        if (getActivity() != null && mWaterHeaterDevice != null && !mWaterHeaterDevice.isDeviceStatusErr && isReceiverRegisted) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }



	private void refreshCloudSmart() {

		// 用电量
		CloudSmartElecHttpExecutor cloudSmartElecHttpExecutor = new CloudSmartElecHttpExecutor();
		// Starts four independent requests: electricity, run time, two weeks of temperature data
		// and the optimize suggestion. Each one's failures are ignored, leaving the shown values
		// unchanged.
		cloudSmartElecHttpExecutor.execute(new OnHttpExcuteEndListener() {

			@Override
			public void onHttpErr(int iErrCode) {

			}

			@Override
			public void onExcuteSuccess(BaseHttpResult iResult) {
				if (getActivity() != null) {
					if (iResult != null) {
						final CloudSmartElecResult result = (CloudSmartElecResult) iResult;
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setmCloudPopWindowViewContent(result);
							}
						});
					}
				}
			}

			@Override
			public void onExcuteFailed(int iErrCode, String iErrMsg) {

			}
		});

		// 累计运行时间
		refreshRunTime();
		String[] dates = DateUtil.getCurrentDate2Weeks();

		// The week index is only logged by refreshCubicData; updateData reads mCurrentWeekIndex
		// when the data arrives.
		refreshCubicData(dates[0], dates[1], mCurrentWeekIndex);

		// 一键优化
		SmartWaterShowOptimizeHttpExecuter showOptimizeExecuter = new SmartWaterShowOptimizeHttpExecuter();
		showOptimizeExecuter.execute(new OnHttpExcuteEndListener() {
			@Override
			public void onHttpErr(int iErrCode) {

			}

			@Override
			public void onExcuteSuccess(BaseHttpResult iResult) {
				if (null != iResult) {
					SmartWaterShowOptimizeHttpResult result = (SmartWaterShowOptimizeHttpResult) iResult;
					final ArrayList<OneKeyOptimize> arrayList = result.getArrayList();
					if (!arrayList.isEmpty()) {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mBtnOptimize.setVisibility(View.VISIBLE);
									boolean unshow = true;
									// The first suggestion whose isShow is "1" sets the text and
									// mCurrentType. With none, the button is hidden and
									// mCurrentType keeps its earlier value.
									for(OneKeyOptimize oneKeyOptimize : arrayList){
										if(oneKeyOptimize.getIsShow().equalsIgnoreCase("1")){
											mOptimizeContentText.setText(oneKeyOptimize.getDescription());
											mCurrentType = oneKeyOptimize.getType();
											unshow = false;
											break;
										}
									}
									if(unshow){
										mBtnOptimize.setVisibility(View.GONE);
									}
									
								}
							});
						}
					}
				}
			}

			@Override
			public void onExcuteFailed(int iErrCode, String iErrMsg) {

			}
		});
	}

//	从CubicDataCache中获取当前周的缓存数据 更新数据
	private void updateData() {
        // Draws the week at mCurrentWeekIndex from the cache and queues UPDATE_CHART; an empty
        // cache draws nothing. Index 0 of the cache holds the first seven dates.
        ArrayList<WeekData> weekDatas = CubicDataCache.getInstance().getWeekCachedDatas();
        if (null != weekDatas && !weekDatas.isEmpty()) {
        	
			WeekData filterData = weekDatas.get(mCurrentWeekIndex);
			
			setChartData(filterData);
			handler.sendEmptyMessage(UPDATE_CHART);
        }
    }

	private void refreshData(boolean isBack) {
		// Marks loading, hides the chart, then fetches two weeks for the date 13 days before or
		// after DateUtil.getDate(). Calendar rolls day values across months: day 5 minus 13 gives
		// -8, which becomes a date in the previous month.
		isLoadingChartData = true;
		mChart.setVisibility(View.GONE);
		Date sourceDate = DateUtil.getDate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sourceDate);

		int date = calendar.get(Calendar.DATE);

		if (isBack) {
			date = date - 13;
		} else {
			date = date + 13;
		}

		calendar.set(Calendar.DATE, date);
		String[] dates = DateUtil.getCurrentDate2Weeks(calendar.getTime());
		refreshCubicData(dates[0], dates[1], 1);
	}

//	显示哪天  或者哪周
	private void setChartData(WeekData weekdata) {
		// Week view: one point per reading in order, plus a copy of the first reading at index 0
		// labelled with the left date. Day view: the chosen day's readings are placed by time of
		// day. One reading or none gives a flat line of seven points at hours 0, 4 … 24, labelled
		// in minutes.
		if (null != weekdata) {

			ArrayList<CubicTemperatureDate> days7data = weekdata.getCubicTemperatureDates();

			ArrayList<String> xVals = new ArrayList<String>(); 
			ArrayList<Entry> yVals = new ArrayList<Entry>(); 

			if (isWeek) {
				int index = 0;
				if (days7data.size() > 0) {
					xVals.add(DateUtil.getLeftDate(days7data.get(0).getDate()));
					yVals.add(new Entry(Integer.valueOf(days7data.get(0).getDatas().get(0).getData()).intValue(), 0));
				}
				// 只需显示正常的数据
				for (int i = 0; i < days7data.size(); i++) {
					CubicTemperatureDate daydata = days7data.get(i);
					ArrayList<TemperatureData> temdata = daydata.getDatas();
					for (int j = 0; j < temdata.size(); j++) {
						xVals.add(daydata.getDate());
						yVals.add(new Entry(Integer.valueOf(temdata.get(j).getData()).intValue(), index++));
					}
				}

				DataSet set1 = new DataSet(yVals, 0);

				ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
				dataSets.add(set1);

				ChartData data = new ChartData(xVals, dataSets);

				mChart.setDate(null);
				mChart.setData(data);
			} else {
				// mCurrentDateIndex must be below the number of days in the week.
				CubicTemperatureDate dayData = days7data.get(mCurrentDateIndex);
				ArrayList<TemperatureData> temdata = dayData.getDatas();
				if (temdata.size() <= 1) {
					int temperatureData = 0;
					if (temdata.size() == 1) {
						temperatureData = Integer.valueOf(temdata.get(0).getData());
					}
					int timer = 0;
					for (int i = 0; i <= 24; i = i + 4) { // hour
						xVals.add(i * 60 + "");

						yVals.add(new Entry(temperatureData, timer++));
					}
				} else {
					int index = 0;
					int maxYValue = temdata.size() + 1;

					int minutesPerDay = 1440; // 一天总的分钟数

					xVals.add("0:00");
					yVals.add(new Entry(Integer.valueOf(temdata.get(0).getData()).intValue(), index));
					for (int i = 0; i < temdata.size(); i++) {
						String[] time = temdata.get(i).getTime().split(":");
						float xfloatVal = 0;
						if (time.length == 2) {
							int hour = Integer.parseInt(time[0]);
							int minute = Integer.parseInt(time[1]);
							int min = hour * 60 + minute;
							// x is minutes into the day scaled to n + 1, where n is the reading
							// count. Example: 48 readings give 49, so a 12:00 reading at 720
							// minutes lands at 720/1440 × 49 = 24.5. Points are added at 0 and n +
							// 1 with the first and last values.
							xfloatVal = (float) min / minutesPerDay * maxYValue;
						}
						xVals.add(temdata.get(i).getTime());
						yVals.add(new Entry(Integer.valueOf(temdata.get(i).getData()).intValue(), xfloatVal));
					}

					xVals.add("24:00");
					yVals.add(new Entry(Integer.valueOf(temdata.get(temdata.size() - 1).getData()).intValue(),
							maxYValue));
				}

				mChart.setDate(dayData.getDate());
			}

			DataSet set1 = new DataSet(yVals, 0);

			ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
			dataSets.add(set1);

			ChartData data = new ChartData(xVals, dataSets);

			mChart.setData(data);

		} else {
			Log.i("WaterHeatDet", "chart data is null");
		}
	}

	private void refreshRunTime() {
		// 累计运行时间
		final DeviceRunTotalTimeHttpExecuter deviceruntimehExecuter = new DeviceRunTotalTimeHttpExecuter();

		// Fetches total run time; a non-empty value is passed on to the ring, and errors are
		// ignored.
		deviceruntimehExecuter.execute(new OnHttpExcuteEndListener() {
			@Override
			public void onHttpErr(int iErrCode) {

			}

			@Override
			public void onExcuteSuccess(final BaseHttpResult iResult) {
				if (getActivity() != null) {
					if (iResult != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final DeviceRunTotalTimeHttpResult result = (DeviceRunTotalTimeHttpResult) iResult;
								if (!"".equals(result.getRuntime()) && result.getRuntime() != null) {
									setmCloudPopWindowViewContent(result);
								}
							}
						});
					}
				}
			}

			@Override
			public void onExcuteFailed(int iErrCode, String iErrMsg) {

			}
		});

	}

    //	根据起止日期从服务器获取温度数据，并更新显示
	private void refreshCubicData(String fromDate, String toDate, int weekIndex) {
		// Shows the empty view, fetches readings between the two dates, pads them to one entry per
		// date, and caches them as two WeekData: the first seven entries and the rest. updateData
		// then draws. The padded list needs at least seven entries.
		mEmptyView.setVisibility(View.VISIBLE);
		final String begin = fromDate;
		final String end = toDate;
		final int whichweek = weekIndex;
		Log.d("WaterHeatDet", "refreshCubicData-begin=" + begin + ", end=" + end + ", whichweek=" + whichweek);
		SmartWaterCubicDataHttpExecuter sCubicDataHttpExecuter = new SmartWaterCubicDataHttpExecuter(begin, end);
		sCubicDataHttpExecuter.execute(new OnHttpExcuteEndListener() {

			@Override
			public void onHttpErr(int iErrCode) {

			}

			@Override
			public void onExcuteSuccess(final BaseHttpResult iResult) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (null != iResult) {
								SmartWaterCubicDataHttpResult result = (SmartWaterCubicDataHttpResult) iResult;
								ArrayList<CubicTemperatureDate> cubicTemperatureDates = result.getCubicTemperatureDates();
								ArrayList<CubicTemperatureDate> cubicTemperatureDates2 = getCubicTemperatureDate(begin,end, cubicTemperatureDates);
								if (cubicTemperatureDates2.size() > 0) {
									ArrayList<WeekData> weekDatas = new ArrayList<>();
									WeekData firstweekdata = new WeekData();
									for (int i = 0; i < 7; i++) {
										CubicTemperatureDate datas = cubicTemperatureDates2.get(i);
										if (datas != null) {
											firstweekdata.addCubicTemperatureDates(datas);
										}
									}

									WeekData secondweekdata = new WeekData();
									for (int i = 7; i < cubicTemperatureDates2.size(); i++) {
										CubicTemperatureDate datas = cubicTemperatureDates2.get(i);
										if (datas != null) {
											secondweekdata.addCubicTemperatureDates(datas);
										}
									}

									weekDatas.add(0, firstweekdata);
									weekDatas.add(1, secondweekdata);
									//更新
									CubicDataCache.getInstance().setWeekCachedDatas(weekDatas);
									updateData();
								}

							}
						}
					});

				}
			}

			@Override
			public void onExcuteFailed(int iErrCode, String iErrMsg) {

			}
		});
	}

	private ArrayList<CubicTemperatureDate> getCubicTemperatureDate(String begin, String end, ArrayList<CubicTemperatureDate> ctd) {
		// Builds one entry per date between begin and end, left empty where the server had none,
		// and runs each through formatTemperatureDate in date order. The last temperature is
		// carried from day to day, starting at "0". When the server returns more entries than
		// there are dates, the result is empty.
		List<String> lDate = DateUtil.getDatesBetweenTwoDate(begin, end);
		ArrayList<CubicTemperatureDate> ctdList = new ArrayList<>();

		CubicTemperatureDate cd = new CubicTemperatureDate();
		ArrayList<TemperatureData> datas = new ArrayList<>();
		// 将已有数据放入cubicdata中
		HashMap<String, CubicTemperatureDate> map = new HashMap<>();
		for (int i = 0; i < lDate.size(); i++) {
			String date = lDate.get(i);
			CubicTemperatureDate cd2 = new CubicTemperatureDate();
			cd2.setDate(date);
			map.put(date, cd2);
		}

		for (int i = 0; i < ctd.size(); i++) {
			map.put(ctd.get(i).getDate(), ctd.get(i));
		}
		// 修改无数据的平滑化
		Iterator<String> i = map.keySet().iterator();
		String temp = "0";
		if (lDate.size() >= ctd.size()) {
			for (int j = 0; j < lDate.size(); j++) {
				CubicTemperatureDate ctdtemp = map.get(lDate.get(j));
				temp = formatTemperatureDate(ctdtemp, temp);
				ctdList.add(ctdtemp);
			}
		}

		return ctdList;
	}

	private String formatTemperatureDate(CubicTemperatureDate cd, final String lastTemperature) {
		// Normalizes one day to 48 half-hour slots and returns the last slot's value for the next
		// day. Readings go into their slot, a later one replacing an earlier one in the same slot.
		// An empty first slot takes the first later reading, or lastTemperature when the day has
		// none; every other empty slot repeats the slot before.
		ArrayList<TemperatureData> datas = cd.getDatas();
		ArrayList<TemperatureData> datas2 = new ArrayList<>();
		HashMap<Integer, TemperatureData> map = new HashMap<>();
		if (datas != null) {
			String data0 = datas.get(0).getData();
			
			for (int j = 0; j < datas.size(); j++) {
				TemperatureData td = datas.get(j);
				int key = getHalfHourSlot(td.getTime());
				int times = key / 2;
				// Example: 07:10 is slot 14 and is written as "07:00"; slot 21 becomes "10:30".
				td.setTime((times > 9 ? times : "0" + times) + ":" + (key % 2 == 0 ? "00" : "30"));
				map.put(key, td);
			}
		}

		Integer key = 0;
		TemperatureData td = null;

		// Example: readings 45 at 07:10 and 50 at 19:40 fill slots 0 to 38 with 45 and 39 to 47
		// with 50, and "50" is returned.
		for (int j = 0; j < 48; j++) {
			//取上一个有数的数据
			if (map.get(j) == null) {
				
				if (td == null) {
					
					int num = j;
					//取下一个有数的数据
					while (num < 48) {
						num ++;
						if(map.get(num)!=null){
							TemperatureData td2 = map.get(num);
							map.put(j, td2);
							break;
						}else{
							td = cd.new TemperatureData();
							td.setData(lastTemperature);
							map.put(j, td);
						}
					}
				} else {
					map.put(j, td);
				}
			}
			int times = j / 2;
			
			map.get(j).setTime((times > 9 ? times : "0" + times) + ":" + (j % 2 == 0 ? "00" : "30"));
			td = map.get(j);
			datas2.add(j, map.get(key + j));
		}

		cd.setDatas(datas2);

		return td.getData();
	}

	private int getHalfHourSlot(String hhmm) {
		// Minutes since midnight divided by 30. Example: "07:10" is 430 minutes, slot 14. Text
		// without exactly one colon gives slot 0.
		int slot = 0;
		String[] time = hhmm.split(":");
		if (time.length == 2) {
			int hour = Integer.parseInt(time[0]);
			int minute = Integer.parseInt(time[1]);
			int min = hour * 60 + minute;
			slot = min / 30;
		}
		return slot;
	}

	private void checkSendCmdModel(boolean switchStatu) {
		// 判断是否支持预约洗浴
		Function function = mWaterHeaterDevice.getFunctionMap().get("\u9884\u7ea6\u6d17\u6d74");
		// Reservation master switch. If the reservation function is not SDK-backed, the whole
		// reservation list is uploaded and switchStatu is not used; otherwise the device sets its
		// master switch. Nothing happens without the function.
		if (function != null) {
			if (!function.isFunctionSupportSDK()) {

				// 发送给服务器
				updateOrderToServer();

			} else {
				// 发送给sdk
				mWaterHeaterDevice.setTotalOrderSwitch(switchStatu);
			}
		}
	}

//	修改预约洗浴的状态
	private void chageOrderStatus(boolean isOn) {
		Map<String, Function> fuctions = mWaterHeaterDevice.getFunctionMap();
		if (fuctions.containsKey("\u9884\u7ea6\u6d17\u6d74")) {

			if (isOn) {
				fuctions.get("\u9884\u7ea6\u6d17\u6d74").getParameterList().get(0).setCurrentValue("ON");
			} else {
				fuctions.get("\u9884\u7ea6\u6d17\u6d74").getParameterList().get(0).setCurrentValue("OFF");
			}
		}
	}

	private void updateOrderFromServer() {
		Function function = mWaterHeaterDevice.getFunctionMap().get("\u9884\u7ea6\u6d17\u6d74");
		// Fetches reservations from the server only for the non-SDK function, at most one request
		// at a time; the result lands in getReversationListener.
		if (function != null && !function.isFunctionSupportSDK()) {
			Log.i("updateOrderFromServer", "reversation is not support sdk");
			GetReservationReq requestModel = new GetReservationReq();
			requestModel.setDeviceId(mWaterHeaterDevice.getCurrentDeviceInfo().getMac());
			if (!isRunRequest) {
				isRunRequest = true;
				new GetReservationHttpExecuter(requestModel).execute(getReversationListener);
			}
		} else {
			Log.i("updateOrderFromServer", "reversation is support sdk");
		}
	}

	/**
	 * 发送订单
	 */
	private void updateOrderToServer() {
		// Uploads all reservations as one status named "206007", copying each entry's time and ON
		// or OFF into the subscribe field of its id. Entries with an empty or "null" time, or an
		// id outside 1 to 6, are left out. It does not check the SDK flag itself.
		Log.i("updateOrderToServer", "reversation is not support sdk");

		SetReservationReq requestModel = new SetReservationReq();
		List<DeviceStatus> list = new ArrayList<DeviceStatus>();
		DeviceStatus status = new DeviceStatus();
		status.setName("206007");
		ReservationStatus revl = new ReservationStatus();

		for (int i = 0; i < mOrderWashList.size(); i++) {
			OrderInfo orderinfo = mOrderWashList.get(i);
			String ordertime = orderinfo.getOrderTime();
			int id = orderinfo.getOrderId();
			if (!isNull(ordertime)) {
				switch (id) {
				case 1:
					revl.setSubscribe1(orderinfo.getOrderTime());
					revl.setSubscribestatus1(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				case 2:
					revl.setSubscribe2(orderinfo.getOrderTime());
					revl.setSubscribestatus2(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				case 3:
					revl.setSubscribe3(orderinfo.getOrderTime());
					revl.setSubscribestatus3(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				case 4:
					revl.setSubscribe4(orderinfo.getOrderTime());
					revl.setSubscribestatus4(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				case 5:
					revl.setSubscribe5(orderinfo.getOrderTime());
					revl.setSubscribestatus5(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				case 6:
					revl.setSubscribe6(orderinfo.getOrderTime());
					revl.setSubscribestatus6(orderinfo.isSwitchStatu() ? "ON" : "OFF");
					break;
				default:
					break;
				}
			}
		}
		status.setReq(revl);
		list.add(status);
		requestModel.setDeviceId(mWaterHeaterDevice.getCurrentDeviceInfo().getMac());
		requestModel.setDeviceStatus(list);
		new SetReservationHttpExecuter(requestModel).execute(setRversationListener);
	}

	private boolean isNull(String order) {
		// Treats the text "null" like an empty or missing string.
		if (TextUtils.isEmpty(order))
			return true;
		if (order.equals("null"))
			return true;

		return false;
	}

	/**
	 * 预约洗浴
	 */
	public void setDefaultOrder() {
		// Replaces the list with two off reservations, id 1 at 06:00-08:00 and id 2 at
		// 20:00-22:00, writes it to the device and refreshes the list. It needs a current device.
		if (mOrderWashList != null) {
			mOrderWashList.clear();
		} else {
			mOrderWashList = new ArrayList<OrderInfo>();
		}
		OrderInfo order_1 = new OrderInfo();
		OrderInfo order_2 = new OrderInfo();

		order_1.setOrderId(1);
		order_1.setOrderTime("06:00-08:00");
		order_1.setSwitchStatu(false);

		order_2.setOrderId(2);
		order_2.setOrderTime("20:00-22:00");
		order_2.setSwitchStatu(false);

		mOrderWashList.add(order_1);
		mOrderWashList.add(order_2);

		mWaterHeaterDevice.setOrderList(mOrderWashList);
		
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	//显示发送预约时的等待框
	private void showOrderWaitDialog() {
		if (this.getActivity() != null) {
			// Created once with the activity current at that moment, then shown again on later
			// calls.
			if (mSendOrderDialog == null)
				mSendOrderDialog = DialogHelper.showForcsProgressDialog(this.getActivity(),
						null, R.string.send_order_wait_tip);
			mSendOrderDialog.show(); 
		}
	}

	//隐藏发送预约时的等待框
	private void hideOrderWaitDialog() {
		if (mSendOrderDialog != null && mSendOrderDialog.isShowing()) {
			mSendOrderDialog.dismiss();
		}
	}

	/** 防火墙异常显示和提示 start */
	@SuppressLint("ResourceAsColor")
	private void setFireWallPerform() {
		// Applies mCurrentFireWallState. 正常 restores the icon, stops the blink, closes the dialog
		// and hides the strip when no other alarm is counted. 异常 shows the dialog the first time,
		// blinks the icon and shows the firewall strip. Any other value, or a detached fragment,
		// changes nothing.
		final Activity activity = getActivity();
		if (activity != null) {
			String errorContent = WaterHeaterApplication.getAppContext()
					.getResources().getString(R.string.firewall_device_alarm);
			String errortitle = (String) WaterHeaterApplication.getAppContext()
					.getResources().getText(R.string.device_failure);
			// The dialog is built once; its confirm button opens the contact screen.
			if (mErrDialog == null) {
				mErrDialog = DialogHelper
						.createTwoBtnConfirmDialog(
								activity,
								String.format(errortitle, errorContent),
								R.string.message_push_device_error_ignore,
								R.string.message_push_device_error_confirm,
								new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if (mErrDialog != null) {
											mErrDialog.dismiss();
										}
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if (mErrDialog != null) {
											mErrDialog.dismiss();
										}

										if (activity != null) {
											Intent intent = new Intent(
													activity,
													ContactUsActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											activity.startActivity(intent);
										}
									}
								});
			}
			if ("正常".equals(mCurrentFireWallState)) {
				Log.d("WaterHeatDet", "showMoreFunctions: 防火墙回复正常");
				mFireWallImageView
						.setImageResource(R.drawable.ic_firewall_normal);
				stopBlinkAnimation();// 停止闪烁动画
				if ((mErrDialog != null) && mErrDialog.isShowing()) {
					mErrDialog.dismiss();
				}
				if (mOtherErrorNum<=0) {
					mAlarmLayout.setVisibility(View.GONE);
					mHeatState.setVisibility(View.VISIBLE);
				}
				mAlarmLayoutTv.setText(R.string.device_exception);
				hasFireWallError = false;
			} else if ("异常".equals(mCurrentFireWallState)) {
				Log.d("WaterHeatDet", "showMoreFunctions: firewall status is error");
				if (shouldShowDialog(mErrDialog)) {
					mErrDialog.show();
					isFireWallErrorDialogShown = true;
				}

				mFireWallImageView
						.setImageResource(R.drawable.ic_firewall_error);
				startBlinkAnimation();
				mAlarmLayout.setVisibility(View.VISIBLE);
				mHeatState.setVisibility(View.GONE);
				mAlarmLayoutTv.setText(R.string.firewall_device_exception);
				hasFireWallError = true;
			}
		}
	}

	/**
	 * 判断是否应该显示弹窗 <br>
	 * 防止进入后台重新进入, 再次弹出异常
	 */
	private synchronized boolean shouldShowDialog(Dialog dialog) {
		// True only when the dialog exists, is not showing, and has not been shown before.
		return (mErrDialog != null) && !mErrDialog.isShowing()
				&& !isFireWallErrorDialogShown;
	}

	/** 防火墙异常显示和提示 end */

	class WaterheaterListviewAdapter extends BaseAdapter {
		/**
		 * Adapter for the more popup over mListviewItems. Each bind rewires the switch for its
		 * position and reads usability from the device's live function map.
		 */
		private LayoutInflater mInflater;

		public WaterheaterListviewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			return mListviewItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mListviewItems.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			Log.v("MyListViewBase", "getView " + position + " " + convertView);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item, null);

				holder = new ViewHolder();
				holder.attachListLayout = (RelativeLayout) convertView.findViewById(R.id.attach_list_layout);
				holder.img = (ImageView) convertView.findViewById(R.id.listview_item_img);
				holder.warnImg = (ImageView) convertView.findViewById(R.id.listview_warn_img);
				holder.name = (TextView) convertView.findViewById(R.id.listview_item_name);
				holder.radioButton = (SwitchButton) convertView.findViewById(R.id.listview_item_radiobutton);
				holder.button = (ImageView) convertView.findViewById(R.id.listview_item_button);
				holder.dynamic_txt = (TextView) convertView.findViewById(R.id.dynamic_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are reused, so the warning image is reset before 智能检测 may show it.
			holder.warnImg.setVisibility(View.GONE);
			
			// The listener captures this row's position and is replaced on every bind, so a reused
			// row sends for its current item.
			holder.radioButton.setOnViewClickListener(new SwitchButton.OnViewClickListener() {
				
				@Override
				public void click( boolean flag) {
					sendSingleOrder("more", mListviewItems.get(position).listviewContent,flag);
				}
			});

			holder.img
					.setImageDrawable(WaterheaterImageUtils
							.getWaterheaterItemImageBitmap(
									mListviewItems.get(position).listviewContent,
									WaterHeaterApplication.getAppContext()));

			// 转译Item 的名字
			String _listviewItemName = mListviewItems.get(position).listviewContent;
			switch (_listviewItemName) {
			case "超能速热":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_An_ultra_speed_hot);
				break;
			case "聚能速热":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_speed_hot);
				break;
			case "快速提档":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_quick_mention);
				break;
			case "中温保温":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(
								R.string.main_listview_temperature_insulation);
				break;
			case "自动关机":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_automatic_shutdown);
				break;
			case "热水巡航":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_hot_ruise);
				break;
			case "抑菌":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_bacteriostatic);
				break;
			case "健康抑菌":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_health_antibacterial);
				break;
			case "CleanCare":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_clean_care);
				break;
			case "热水巡航加强版":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_hot_cruise_enhanced_version);
				break;
			case "智慧用电":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_wisdom_electricity);
				break;
			case "动态夜电":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(
								R.string.main_listview_dynamic_electric_night);
				break;
			case "智能检测":
				/**
				 * 当折叠项包含 阳极维护参数 或 隔垢维护参数时 消息提示可见
				 */
				if ("306001".equals(mWaterHeaterDevice.getAnodeMaintenance())
								|| "306001".equals(mWaterHeaterDevice.getInnerEnvironmentMaintenance())) {
					holder.warnImg.setVisibility(View.VISIBLE);
				} else {
					holder.warnImg.setVisibility(View.GONE);
				}
				/**
				 * 折叠点击事件
				 */
				holder.attachListLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								BaseUser baseUser = WaterHeaterApplication
										.getApplication().getBaseUser();
								if (baseUser == null) {
									ToastUtil
											.showToast(
													WaterHeaterApplication
															.getAppContext(),
													R.string.native_login);
								} else {
									// 阳极维护页面
									Intent intent = new Intent(
											getActivity(),
											SmartAttachKeepUpActivity.class);

									/*
									 * 把isAnodeMaintenance参数的值传给阳极维护Activity，
									 * 判断是否需要动画或者开关是否灰色
									 */
									if ("306001"
											.equals(mWaterHeaterDevice
													.getAnodeMaintenance())) { // 需要阳极维护
										intent.putExtra("isAnodeMaintenanceNeed",
												true);
									} else { // 不需要阳极维护
										intent.putExtra("isAnodeMaintenanceNeed",
												false);
									}

									/*
									 * 把isInnerEnvironmentNeed参数的值传给除垢维护Activity，
									 * 判断是否需要动画或者开关是否灰色
									 */
									if ("306001"
											.equals(mWaterHeaterDevice
													.getInnerEnvironmentMaintenance())) { // 需要除垢维护
										intent.putExtra("isInnerEnvironmentNeed",
												true);
									} else { // 不需要除垢维护
										intent.putExtra("isInnerEnvironmentNeed",
												false);
									}

									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getActivity().startActivity(
											intent);
									if (popupWindow != null
											&& popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
								}
							}
						});
				break;
			}
			holder.name.setText(_listviewItemName);

			// ECO_SMART has no name resource, so it gets a fixed label and no time text.
			if ("ECO_SMART".equals(mListviewItems.get(position).listviewContent)) {
				holder.name.setText("ECO SMART");
				holder.dynamic_txt.setVisibility(View.GONE);
			}

			// 获取控件类型
			String _viewType = WaterheaterImageUtils
					.getListViewItemType(mListviewItems.get(position).listviewContent);

			// The control type comes from WaterheaterImageUtils: a switch for RadioButton rows and
			// an image button for Button rows.
			if ("RadioButton".equals(_viewType)) {
				holder.radioButton.setVisibility(View.VISIBLE);
				holder.button.setVisibility(View.GONE);
			} else if ("Button".equals(_viewType)
					&& _listviewItemName.equals("动态夜电")) {
				holder.radioButton.setVisibility(View.GONE);
				holder.button.setVisibility(View.VISIBLE);
				// 动态夜电打开的时间显示
				if (DynamicShow.isShowTime()) {
					String fromTime = DynamicShow.getFromtime();
					String toTime = DynamicShow.getTotime();
					if (fromTime != null && !fromTime.equals("")
							&& toTime != null && !toTime.equals("")) {
						holder.dynamic_txt.setText(fromTime + "—" + toTime);
					} else {
						holder.dynamic_txt.setText("");
					}
					holder.dynamic_txt.setVisibility(View.VISIBLE);
				} else {
					holder.dynamic_txt.setVisibility(View.GONE);
				}
			} else if ("Button".equals(_viewType)) {
				holder.radioButton.setVisibility(View.GONE);
				holder.button.setVisibility(View.VISIBLE);
			}

			// The switch is checked only for an available row with its flag set.
			if (mListviewItems.get(position).listviewAvailable) {

				if (mListviewItems.get(position).listviewRadioButtonFlag) {
					holder.radioButton.setChecked(true);
				} else {
					holder.radioButton.setChecked(false);
				}

			} else {
				holder.radioButton.setChecked(false);
			}

			// The live canUse overrides the flag: an unusable function's switch is unchecked and
			// disabled.
			boolean canUse = mWaterHeaterDevice.getFunctionMap()
					.get(mListviewItems.get(position).listviewContent)
					.getCanUse();
			if (canUse) {
				holder.radioButton.setEnabled(true);
			} else {
				holder.radioButton.setChecked(false);
				holder.radioButton.setEnabled(false);
			}

			return convertView;
		}

	}
}
