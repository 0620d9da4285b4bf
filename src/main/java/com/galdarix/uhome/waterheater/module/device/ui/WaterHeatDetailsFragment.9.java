package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.OrderInfo;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.ui.adapter.OrderListAdapter;
import com.galdarix.uhome.waterheater.module.functions.service.voicecontrol.VoiceControl;
import com.galdarix.uhome.waterheater.module.functions.service.voicecontrol.VoiceControlHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.service.voicecontrol.VoiceControlHttpResult;
import com.galdarix.uhome.waterheater.module.functions.ui.DynamicElectricNightActivity;
import com.galdarix.uhome.waterheater.module.functions.ui.EditReservationActivity;
import com.galdarix.uhome.waterheater.module.functions.ui.EditSmartReservationActivity;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.galdarix.uhome.waterheater.utils.WaterheaterImageUtils;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment {
	private View homeLayoutYuyinView;
	private OrderListAdapter mAdapter;
	private RelativeLayout mAlarmLayout;
	private Map<String, Function> mFunctionsMap;
	private LayoutInflater mInflater;
	private ArrayList<ListViewItem> mListviewItems;
	private ListView mOrderList;
    private ArrayList<OrderInfo> mOrderWashList;
	private RelativeLayout mShutdownControl;
	private RelativeLayout mShutdownSpeech;
	private WaterHeaterDevice mWaterHeaterDevice;
	private ListView mWaterheaterListView;
	private View pageOrderView;
	private PopupWindow popupWindow;
	private View titleLineBottom;
	private View view;
	private Button yuyinCancel;
	private Button yuyinCancelSD;
	private LinearLayout yuyinLayoutRecognizing;
	private LinearLayout yuyinLayoutRecognizingSD;
	private ImageView yuyinRecorder;
	private ImageView yuyinRecorderOutside;
	private ImageView yuyinRecorderOutsideSD;
	private ImageView yuyinRecorderSD;
	private TextView yuyinTextviewContent;
	private TextView yuyinTextviewContentSD;
	private long orderTime = 0;

	private void showOrdersListView() {
		// The cast requires getOrderList to return an ArrayList; a null list or a detached
		// fragment leaves the adapter and click handlers unset.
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
					// Matches by order id, not list position; if no id matches, nothing changes
					// locally but the server update below still runs.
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
				// Smart-plug devices edit a slot together with its sibling's time, so both are
				// passed; other devices only pass the index.
				if (mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {// 智控插座
					OrderInfo orderInfo = mOrderWashList.get(position);
					// Math.abs(position - 1) picks the paired slot: position 0 yields 1 and
					// position 1 yields 0, so this assumes the smart-plug list holds at least two
					// orders. Position 2 would pair with 1.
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
		Log.d("edit", "onActivityResult in");
		// Switches on resultCode, not requestCode: 20 carries a plain reservation edit and 30 a
		// smart-plug edit, regardless of whether 100 or 200 launched it.
		switch (resultCode) {
		case 20:
			String ordertime = data.getExtras().getString("ordertime");
			int ordertemp = data.getExtras().getInt("ordertemp");
			// indexback must be a valid position in mOrderWashList; the list and adapter must
			// already exist from showOrdersListView, or this line fails.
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
			// The smart edit enables the order and writes the whole list back to the device before
			// syncing, unlike result 20, which only refreshes the view and never calls
			// updateOrderToServer.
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
		private ImageView img;
		private TextView name;
		private SwitchButton radioButton;
		private ImageView warnImg;
		private TextView dynamic_txt;
		private RelativeLayout attachListLayout;
		private ImageView button;
	}
	private class ListViewItem {
		boolean listviewAvailable;
		String listviewContent;
		boolean listviewRadioButtonFlag;
	}
	private void sendMoreOrder(String itemName, boolean isOn) {
	    // Labels are matched exactly as displayed. Several labels share one device setter: the
	    // three antibacterial labels, the two rapid-heat labels, and the two cruise labels. "智慧用电"
	    // and unknown labels do nothing.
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
		// Asks for at most one task, so index 0 is the top activity. An empty, non-null list would
		// throw here.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (runningTaskInfos != null) {
			return (runningTaskInfos.get(0).topActivity).getClassName().toString();
		} else {
			return null;
		}
	}

	private void executePowerOnVoiceRecognition() {
		// Hides the order page and title divider while the voice panel shows; the cancel button
		// below restores them and stops recognition.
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
		yuyinTextviewContentSD.setVisibility(View.VISIBLE);
		yuyinTextviewContentSD.setText(R.string.speech_cue);
		// Power-off variant of the panel: swaps the shutdown controls for the shutdown speech
		// layout instead of the order page.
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
		// Shows nothing while the device is offline, while the function map or inflater is unset,
		// or while the alarm layout is showing.
		if (getActivity() == null || mWaterHeaterDevice == null || (mWaterHeaterDevice != null && !mWaterHeaterDevice.getDeviceOnLineStatus()) 
			|| mFunctionsMap == null || mInflater == null || mAlarmLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		initAttachPop();    // 初始化高级功能弹窗
        if (popupWindow != null ) {
			// 选择高级功能页面弹出
			popupWindow.showAtLocation(view.findViewById(R.id.title_line_top), Gravity.CENTER, 0, 30);
			showAttachFunctions();
			mWaterheaterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					String funcName = mListviewItems.get(position).listviewContent;
					Log.d("WaterHeatDet","mWaterheaterListviewAdapter onItemClick: " + position);
				    // A name with no entry in the device's function map yields null here and
				    // throws, so every listed item must have a matching function.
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
						// The flag is flipped before sending, so isOn is the new requested state,
						// not the current one.
						if (mListviewItems.get(position).listviewAvailable) {
							mListviewItems.get(position).listviewRadioButtonFlag = !mListviewItems.get(position).listviewRadioButtonFlag;

							final String tmpType = WaterheaterImageUtils.getListViewItemType(mListviewItems.get(position).listviewContent);
							if ("RadioButton".equals(tmpType)){
							    vHollder.radioButton.setOnTouchListener(mOnTouchListener);
							    boolean isOn = mListviewItems.get(position).listviewRadioButtonFlag;
							    sendSingleOrder("more", mListviewItems.get(position).listviewContent, isOn);
							}else if ("Button".equals(tmpType)){
								// Button-type items are one-shot commands, so the on/off value is
								// always false.
								sendSingleOrder("more", mListviewItems.get(position).listviewContent,false);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * A missing BaseUser counts as native (local) login.
	 */
	private boolean isNativeLogin() {
		BaseUser baseUser1 = WaterHeaterApplication.getApplication().getBaseUser();
		if (baseUser1 == null){
			return true;
		}else{
			return false;
		}
	}
	//语音部分begin
	private SpeechRecognizer mIat;// 语音识别对象
	private void executeSpeechControl() {
		if (getActivity() == null) {
			return;
		}
	    // 初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(WaterHeaterApplication.getAppContext(), null);
        // 设置语音识别参数
        mIat.setParameter("language", "zh_cn");//设置语言
        // asr_ptt "0" asks the engine for results without punctuation.
        mIat.setParameter("asr_ptt", "0");
        // vad_bos is the leading-silence timeout in milliseconds, here 10000 = 10 s before
        // listening ends with no speech.
        mIat.setParameter("vad_bos", "10000");
        // 开始识别
        int ret = mIat.startListening(recognizerListener);
        // startListening returns 0 on success; any other code is shown to the user.
        if (ret != 0) {
            ToastUtil.showToast(getActivity(), "听写失败,错误码：" + ret);
        }
	}

	private void executerSpeechAnimation(float toWhere, float fromWhere) {
		// The AnimationSet is built but only the bare ScaleAnimation is started. The same instance
		// drives both the power-on and the power-off recorder rings.
		final AnimationSet animationSet = new AnimationSet(true);
		// Scales from fromWhere to toWhere about the view centre over 2000 ms; for example 1.0 to
		// 1.5 grows the ring by half.
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromWhere, toWhere, fromWhere, toWhere,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(2000);
		animationSet.addAnimation(scaleAnimation);
		yuyinRecorderOutside.startAnimation(scaleAnimation);
		yuyinRecorderOutsideSD.startAnimation(scaleAnimation);
	}
	private void executeVoiceOrder( String tmpContent) {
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
						// Null key or value from the server becomes an empty string, so the device
						// command is still sent rather than failing on null.
						uSDKDeviceAttribute attr = new uSDKDeviceAttribute(
								voiceControl.getCmdKey() == null ? "" : voiceControl.getCmdKey(),
								voiceControl.getCmdValue() == null ? "" : voiceControl.getCmdValue());
						attrList.add(attr);
						// The reply arrives off the UI thread; views are only touched through
						// runOnUiThread, and only while the fragment is attached.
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
													// 1000008 carries a success prompt in the "content"
													// bundle key; 1000009 below signals failure with no
													// payload.
													msg.what = 1000008;
													msg.setData(bundle);
													handler.sendMessage(msg);
													Log.i("WaterHeatDet", "命令执行成功");
												}

												@Override
												public void onExcuteFailed(uSDKErrorConst errorCode) {
													handler.sendEmptyMessage(1000009);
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
							// Failure restores the same views as success, then posts the shared
							// failure message.
							handler.sendEmptyMessage(1000009);
						}
					});
				}
			}
		});
	}

}
