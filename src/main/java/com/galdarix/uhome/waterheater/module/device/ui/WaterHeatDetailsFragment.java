package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.model.DeviceState;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.OrderInfo;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.ui.adapter.OrderListAdapter;
import com.galdarix.uhome.waterheater.module.device.ui.view.TemperatureSeekBar;
import com.galdarix.uhome.waterheater.module.functions.service.cloudsmart.DeviceRunTotalTimeHttpResult;
import com.galdarix.uhome.waterheater.module.functions.ui.view.CircleProgressBar;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;
import com.galdarix.uhome.waterheater.module.functions.ui.view.TemperatureChartView;
import com.galdarix.uhome.waterheater.module.user.model.GetReservationResp;
import com.galdarix.uhome.waterheater.module.user.model.SetReservationResp;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 热水器详情界面
 */
@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment
{

	private static final String TAG = "WaterHeatDet";

	private static final int MSG_UPDATE = 100;

	/**
	 * Message codes sit far above MSG_UPDATE so they never collide with it on a shared handler.
	 */
	private static final int UPDATE_ORDER = 1000000;
	private static final int UPDATE_ALL = 1000001;//界面所有数据更新
	private static final int OBJ_CHANGE = 1000002;
	private static final int UPDATE_CHART = 1000003;
	private static final int ORDER_FAIL_RESULT = 1000004;
	private static final int ORDER_TIME_OUT_RESULT = 1000005;
	private static final int SYNC_DEVICE_TIME = 1000006;//同步时间
	private static final int TEMP_ORDER_SUCCESS_RESULT = 1000007;
	private static final int SPEECH_ORDER_SUCCESS_RESULT = 1000008;
	private static final int SPEECH_ORDER_FAIL_RESULT = 1000009;

	private View view;

	// =========总开关页面=========
	private View mPageDetailView;//主页面
	private LinearLayout mHeatState;//加热状态条
	private RelativeLayout mAlarmLayout;//报警状态条
	private TextView mAlarmLayoutTv;
	private TextView mHeatingname;//加热方式显示文字
	private ImageView mCloud;//上面的云图标
	private ImageView mWisdomElectricity;//上面的 智能电 图标
	private ImageView mLeftIconBtn;
	private TextView mInWaterName;
	private TextView mTempName;
	private ImageView mNight;
	private ImageView mHealth;
	private RadioButton mLife;
	private ImageView mEco;
	private ImageView mWeather;//天气图标
	private TextView mRemainWaterTxt;//剩余水量
	private TextView mSmartelecet;//智能电
	private TextView mSmartPowerText; //智能电网
	private TextView mScoreText;//评分
	private TextView mOptimizeContentText;//优化文本
	private TextView mInWaterValue;
	private TextView mCityName;//天气下面的城市名字
	private TextView mWeatherTempValue;//天气下面的温度内容
	private ProgressBar mAdjustTemp;
	private ProgressBar mWaterValueProgressBar;
	private ProgressBar mHeatingProgressBar;//加热量的圆环

	private LinearLayout mLinearOnoff; //开关控制页面

	private RelativeLayout mWaitDevice;
	private ImageView mUpArrow;//箭头图标
	private TextView mConnectStateText;
	private RelativeLayout mGuide;   //引导提示布局
	private Button mGuideButtonCancle;//引导提示布层里面的
	private Button mBtnOptimize; // 优化引导
	private ImageView mUpShift;  //拖动的箭头
	private ImageView mVoiceControl;//语音的话筒
	private RelativeLayout listviewTop;
	private RelativeLayout listviewBelow;
	private ImageView mDynamicCapacityIncrease;
	private TextView mHeatNeedTime;
	private TextView mNotSupportDynamic;
	private Button yuyinCancel;  //语音 取消
	private ImageView yuyinRecorder;
	private LinearLayout yuyinLayoutRecognizing;
	TextView mTextView;
	private TextView yuyinTextviewContent;
	private ImageView mStrengHotWater;
	private ImageView mTempIncrease;
	private ImageView mTempValueTen;
	private ImageView mTempValuebit;
	private ImageView mTempDecrease;
	private ImageView mHotWater;
	private ImageView mCleanCare;
	private ImageView mAnUltraSpeedHot;
	private ImageView mGatherSpeedHot;
	private ImageView mIntelligentDetection;
	private ImageView mInsulation;
	private ImageView mBacteriostatic;
	private ImageView mFireWallImageView;
	CircleProgressBar mCircleView; //运行时长的圆环进度
	private TemperatureChartView mChart;
	/**
	 * Fades from fully opaque to fully transparent. It is used to make the firewall icon blink
	 * while a firewall alarm is active.
	 */
	final AlphaAnimation fireWallBlinkAnimation = new AlphaAnimation(1f, 0.0f);
	CircleProgressBar.OnProgressListener mFinishListener; //设置进度条的监听


	/**
	 * Created when the fragment is constructed, so messages are handled on that thread's looper.
	 * Every UI update posted through it must therefore come from code built on the main thread.
	 */
	Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Only MSG_UPDATE is handled here. Other "what" codes sent to this handler are
				// ignored.
				case MSG_UPDATE:

					Log.d("mHandler", msg.toString());

					//按设备运行总时长更新圆环进度

					if (msg.obj instanceof DeviceRunTotalTimeHttpResult)
					{

						DeviceRunTotalTimeHttpResult httpResult = (DeviceRunTotalTimeHttpResult)msg.obj;
						// The runtime arrives as text and may carry decimals. The ring takes a
						// whole number, so "12.6" is animated to 13 and "12.4" to 12.
						float runtime = Float.parseFloat(httpResult.getRuntime());
						mCircleView.animToProgress(Math.round(runtime));
					}

					break;
			}

			// Returning false means the message is not marked as consumed, so Handler's own
			// handleMessage is still called after this callback.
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
	private PopupWindow mCloudPopWindow;
	
	/** 开关机 */
	private ImageView mPowerOnOff;

	/** 滑动条上端 */
	private RelativeLayout mMainDetailsPage;

	private LayoutInflater mInflater;

	/** 预约列表 */
	private ArrayList<OrderInfo> mOrderWashList;


	private ListView mWaterheaterListView;
	private WaterheaterListviewAdapter mWaterheaterListviewAdapter;
	private ArrayList<ListViewItem> mListviewItems;

	private LinearLayout mWaterTempLine;

	private TextView mLeftTextBtn;
	private TextView mRightTextBtn;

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
	private RelativeLayout mShutDownPage;
	private ImageView mShutDown;
	private View mPageIntelligentPlugView;
	private View mSmartPowerLayout;
	private SwitchButton mSmartPowerOnOff;
	private View mTitleBar;
	private LinearLayout mEmptyView;
	private View mWeatherState;
	private Map<String,DeviceState> mGetDeviceMap;
	private Map<String,Function> mFunctionsMap;
	private WaterHeaterDeviceManager mWaterHeaterDeviceManager;

	private OrderListAdapter mAdapter;    //预约列表adapter
	private ListView mOrderList;
	private SpeechRecognizer mIat;

	private RadioGroup mSpeedGroup;
	private RadioButton mVariableSpeedLow;
	private RadioButton mVariableSpeedMiddle;
	private RadioButton mVariableSpeedHigh;
	private SwitchButton mOnoffSwitch;

	private RadioButton mCompatibilizationWater;
	private RadioButton mFastHotWater; //速热水
	private RadioButton mHalfWater; //半缸水
	private RadioButton mFullWater; //满缸水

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
	public static Typeface numberTypeface;
	private RadioGroup mWaterHeatingRadioGroup;
	private  View mOrderOnoffView;

	private Dialog mErrDialog;
	private Dialog mPowerDialog; //开关机提示框


	TextView mSmartElecText;

	private boolean isFirst = true;
	private boolean attchIsInit = false;
	private boolean isLoadingChatData = false;
	private String mCurrentType = null;
	private int mCurrentWeekIndex = 1;	// 当前周次
	private int mCurrentDateIndex;		// 当前日期
	/**
	 * Starts as "正常", the same literal tested when an alarm is cleared. Until the state changes, a
	 * clear message restores the normal firewall icon.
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


	boolean isWeek = true;

	/**
	 * Time in milliseconds of the last command sent. The touch listener compares against it to
	 * enforce a 300 ms gap.
	 */
	private long orderTime = 0;
	/** 单线程执行器 */
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();


	/** 广播接收者是否已注册 */
	private boolean isReceiverRegisted = false;

	private boolean isSupportDynimic = false;


	private boolean isRunRequest = false;
	private boolean isFireWallErrorDialogShown = false;
	OnHttpExcuteEndListener getReversationListener = new OnHttpExcuteEndListener()
	{

		@Override
		public void onHttpErr(int errCode)
		{
			Log.d("getReversationListener", "getReversationListener onHttpErr : " + errCode);
			// Cleared before posting to the UI thread so a new reservation request may start, even
			// when the fragment is no longer attached.
			isRunRequest = false;
			// With no activity there is nothing to update. The request flag is already reset, so
			// the result is simply dropped.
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
						// Only a zero return code with a status body updates the slots. Any other
						// return code leaves the list as it was.
						if (resp.retCode == 0 && resp.getStatus() != null)
						{
							for (int i = 0; i < mOrderWashList.size(); i++)
							{
								OrderInfo orderinfo = mOrderWashList.get(i);
								// Slots are matched by order id, not by list position, so the list
								// may be in any order.
								switch (orderinfo.getOrderId())
								{
									case 0x01:
										if (!isNull(resp.getStatus().getSubscribe1()))
										{
											orderinfo.setOrderTime(resp.getStatus().getSubscribe1());
											orderinfo.setSwitchStatu(resp.getStatus().getSubscribestatus1().equals("ON"));
										}
										else
										{//设置默认值

											// Slots 1 and 2 fall back to fixed morning and evening
											// windows, switched off. Slots 3 to 6 have no fallback
											// and keep their previous values when the server sends
											// none.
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
							// Hands the updated list back to the device model so other screens
							// read the same reservations.
							mWaterHeaterDevice.setOrderList(mOrderWashList);

							// The adapter may not be built yet when the response arrives. The
							// device model is still updated before this check.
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



	OnHttpExcuteEndListener setRversationListener = new OnHttpExcuteEndListener()
	{
		@Override
		public void onHttpErr(int errCode)
		{
			Log.d("setRversationListener", "getReversationListener onHttpErr : " + errCode);
			// If saving a reservation fails, the list is reloaded from the server so the screen
			// shows what is actually stored.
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
			// Same recovery as a transport error: reload the server's copy.
			updateOrderFromServer();
		}
	};

	private int mOtherErrorNum = 0; //火墙之外的故障数量
	private boolean hasFireWallError = false; //是否有火墙故障

	/** 非虚拟设备下，距上次下发命令不足300毫秒时拦截触摸并提示 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Virtual devices are exempt, so demo mode never throttles touches.
			if (!MainActivity.isVirtual)
			{//非虚拟设备
				// Touches within 300 ms of the last command are consumed. Returning true stops the
				// view from acting on them.
				if (System.currentTimeMillis() - orderTime < 300)
				{
					// Only one warning dialog is shown at a time; further fast taps are swallowed
					// silently.
					if (mTouchDialog != null && mTouchDialog.isShowing())
					{
						return true;
					}
					else if (getActivity() == null)
					{
						// Without an activity no dialog can be built, but the touch is still
						// swallowed.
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
			// Outside the throttle window the touch passes through to the view's normal handling.
			return false;
		}
	};

	private Dialog mTouchDialog;

	/**
	 * 页面listview里面的像一个个对象的Item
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



	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			final String mac = intent.getStringExtra("mac");
			final String errorCode = intent.getStringExtra("errorCode");
			// Only the "alarm_message" action is acted on; any other broadcast is ignored.
			if (action.equals("alarm_message"))
			{
				Log.i(TAG,"mac = " + mac + ",currentMac = " + WaterHeaterDeviceManager.currentMac + ",errorCode = " +  errorCode);
				// Alarms for other devices are ignored. Nothing happens when no device is
				// selected.
				if (WaterHeaterDeviceManager.currentMac != null
						&& mac.equals(WaterHeaterDeviceManager.currentMac))
				{
					// Any alarm from the current device shows it is online. The waiting overlay is
					// hidden once a temperature is known, or at once for a plug device.
					if (getCurrentTemp() != null || mWaterHeaterDevice.isCurrIntelligentPlugDevice())
					{
						mWaitDevice.setVisibility(View.GONE);
						mRightTextBtn.setEnabled(true);
					}
					// Both codes mean the alarm was cleared.
					if("506000".equals(errorCode) || "alarmCancel".equals(errorCode))
					{
						//收到解除警报的信息
						//若火墙故障显示正常，则解除警报
						Log.d(TAG, "onReceive: 解除警报");
						// The icon returns to normal only when the firewall state reads "正常".
						// Otherwise only the count of other faults is reset.
						if("正常".equals(mCurrentFireWallState))
						{
							mFireWallImageView.setImageResource(R.drawable.ic_firewall_normal);
							stopBlinkAnimation();
							mAlarmLayoutTv.setText(R.string.device_exception);
						}else {
							mOtherErrorNum = 0;
						}
						// The alarm bar stays visible while a firewall fault is flagged, even
						// after a clear message.
						if(!hasFireWallError){
							mAlarmLayout.setVisibility(View.GONE);
							mHeatState.setVisibility(View.VISIBLE);
						}
					}else if(((WaterHeaterDeviceManager.currentXml !=null)&&
							WaterHeaterDeviceManager.currentXml.
									equals("200861051c40850406128315decf0dffacddba097db09ea479c3f356f8935040")&&"506003".equals(errorCode))|| "506010".equals(errorCode))
					{
						Log.d(TAG, "onReceive: 收到防火墙警报");
						mFireWallImageView.setImageResource(R.drawable.ic_firewall_error);
						startBlinkAnimation();
						mAlarmLayout.setVisibility(View.VISIBLE);
						mHeatState.setVisibility(View.GONE);
						mAlarmLayoutTv.setText(R.string.firewall_device_exception);
					}else
					{
						// Every other code counts as a non-firewall fault and shows the alarm bar
						// in place of the heating bar.
						mOtherErrorNum++;
						Log.d(TAG, "onReceive: 收到警报:"+errorCode);
						mAlarmLayout.setVisibility(View.VISIBLE);
						mHeatState.setVisibility(View.GONE);

					}

				}
			}
		}
	};

}
