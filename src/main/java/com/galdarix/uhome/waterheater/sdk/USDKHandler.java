/*
 * Collects device events from the uSDK layer and passes them on to the app's listeners through one
 * process-wide instance. Events come in two ways: as Messages sent to mHandler, which runs on its
 * own HandlerThread and branches on msg.what, and as direct calls on the two listener objects that
 * getDeviceManagerListener and getDeviceListener hand out. A device list change, on either path,
 * first refreshes USDKDeviceManager's list and then calls the list listener. Attribute changes go
 * to per-MAC listeners kept in a map; online status, alarm, list and business-message events each
 * go to one listener slot, where registering replaces the previous listener. destoryInstance quits
 * the thread, and the next getInstance builds a new thread, handler and listeners.
 */
package com.galdarix.uhome.waterheater.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;
import com.galdarix.uhome.usdk.api.uSDKBusinessMessage;
import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKNotificationCenter;
import com.galdarix.uhome.usdk.msg.SDKMessage;
import com.galdarix.uhome.waterheater.sdk.device.Device;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceOnlineStatusChangedListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceReceiveAlarmListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceReceiveBusinessMessageListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceStatusChangedListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnUSDKDeviceListChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类描述：该类主要提供设备管理监听和设备监听，用于接收设备管理信息并分发给上层监听器<br>
 */
public class USDKHandler {

	/**
	 * Also used as the HandlerThread name, so the worker thread shows up as "USDKHandler".
	 */
	private static final String TAG = "USDKHandler";
	private static final boolean DEBUG = true;
	/**
	 * Handler线程
	 */
	private final HandlerThread mThread;
	
	/**
	 * Created lazily by getInstance and set back to null by destoryInstance, after which
	 * getInstance starts a fresh thread and handler.
	 */
	private static USDKHandler sInstance;
	
	/**
	 * Handler对象
	 */
	private final Handler mHandler;
	
	/**
	 * 监听设备列表变化并通知的监听器
	 */
	private OnUSDKDeviceListChangedListener mUsdkDeviceListChangedListener = null;
	/**
	 * 监听UI层设备在线状态变化并通过此监听器发送通知
	 */
	private OnDeviceOnlineStatusChangedListener mDeviceOnlineStatusChangedListener = null;
	/**
	 * 监听设备上报告警并通过此监听器发送通知
	 */
	private OnDeviceReceiveAlarmListener mDeviceReceiveAlarmListener = null;
	
	private OnDeviceReceiveBusinessMessageListener mDeviceReceiveBusinessMessageListener = null;
	
	/**
	 * 设备管理监听
	 */
	private IuSDKDeviceManagerListener mDeviceManagerListener = null;
	/**
	 * 设备监听
	 */
	private IuSDKDeviceListener mDeviceListener;

	/**
	 * Holds at most one listener per MAC; the keys are compared with the MAC keys of the attribute
	 * maps that case 103 receives.
	 */
	private final Map< String,OnDeviceStatusChangedListener> mDeviceStatusChangeListenerMap;

	/**
	 * 私有构造函数
	 */
	private USDKHandler() {
		// The thread must be started before createHandler runs, because HandlerThread.getLooper
		// returns null for a thread that is not alive, and the Handler needs that looper.
		mThread = new HandlerThread(TAG);		
		mThread.start();
		mHandler = createHandler();
		// Both SDK listeners are built once here, and the getters always return these same
		// objects.
		mDeviceManagerListener = creatDeviceManagerListener();
		mDeviceListener = createDeviceListener();
		mDeviceStatusChangeListenerMap= new HashMap<String, OnDeviceStatusChangedListener>();
	}
	
	public static USDKHandler getInstance() {
		if (sInstance == null) {
			sInstance = new USDKHandler();
		}
		return sInstance;
	}
	
	/**
	 * Quits the looper and drops the instance; messages sent to the old handler after this are not
	 * handled.
	 */
	public static void destoryInstance() {
		if (sInstance != null) {
			sInstance.stopHandlerThread();
			sInstance = null;
		}
	}
	
	/**
	 * Callers send Messages whose what is one of the codes handled in createHandler, with obj of
	 * the type that case casts to.
	 */
	public Handler getHandler() {
		return mHandler;
	}
	
	/**
	 * 终止线程
	 */
	private void stopHandlerThread()
	{
		// Looper.quit stops the loop without handling messages still in the queue.
		if(mThread != null)
			mThread.quit();
	}
	
	/**
	 * Removes only the per-MAC attribute listeners; the single-slot listeners stay set.
	 */
	public void clearDeviceStatusChangedListener(){
		mDeviceStatusChangeListenerMap.clear();
	}
	
	/**
	 * An empty MAC or null listener is ignored with no error; registering again for the same MAC
	 * replaces the earlier listener, and there is no per-MAC removal apart from
	 * clearDeviceStatusChangedListener.
	 */
	public void registerDeviceStatusChangedListener(String mac , OnDeviceStatusChangedListener listener){
		if(!TextUtils.isEmpty(mac)&&listener!=null){
			if(mDeviceStatusChangeListenerMap.containsKey(mac)){
				mDeviceStatusChangeListenerMap.remove(mac);
			}
			mDeviceStatusChangeListenerMap.put(mac, listener);
		}
	}
	
	/**
	 * 注册设备监听变化监听器（空实现）
	 * @param deviceListener 单设备监听
	 */
	public void registerDeviceStatusChangedListenerV3(IuSDKDeviceListener deviceListener){
		
	}
	
	/**
	 * 注册设备在线状态变化监听器
	 * 
	 * @param listener
	 *            listener
	 */
	public void registerDeviceOnlineStatusChangedListener(
			OnDeviceOnlineStatusChangedListener listener) {
		// Only one online-status listener is held, so a second registration replaces the first,
		// and passing null works like unregistering.
		mDeviceOnlineStatusChangedListener = listener;
		Log.d(TAG, "registerDeviceOnlineStatusChangedListener");
	}
	
	/**
	 * 取消注册设备在线状态变化监听器
	 */
	public void unregisterDeviceOnlineStatusChangedListener() {
		mDeviceOnlineStatusChangedListener = null;
		Log.d(TAG, "unregisterDeviceOnlineStatusChangedListener");
	}
	
	/**
	 * 注册设备列表变化监听器
	 * 
	 * @param listener
	 */
	public void registerUSDKDeviceListChangedListener(
			OnUSDKDeviceListChangedListener listener) {
		// Single slot: the most recent registration is the only one called on list changes.
		mUsdkDeviceListChangedListener = listener;
		Log.d(TAG, "registerUSDKDeviceListChangedListener");
	}
	
	/**
	 * 取消注册设备列表变化监听器
	 */
	public void unregisterUSDKDeviceListChangedListener() {
		mUsdkDeviceListChangedListener = null;
		Log.d(TAG, "unregisterUSDKDeviceListChangedListener");
	}
		
	/**
	 * 注册设备告警监听器
	 * 
	 * @param listener
	 *            listener
	 */
	public void registerDeviceReceiveAlarmListener(
			OnDeviceReceiveAlarmListener listener) {
		Log.d(TAG, "registerDeviceReceiveAlarmListener");
		// Single slot; with no listener set, the alarm handlers still send the device order but
		// drop the alarm report.
		mDeviceReceiveAlarmListener = listener;
	}
	
	/**
	 * 取消注册设备告警监听器
	 */
	public void unregisterDeviceReceiveAlarmListener() {
		mDeviceReceiveAlarmListener = null;
		Log.d(TAG, "unregisterDeviceReceiveAlarmListener");
	}
	
	/**
	 * 注册设备通用消息监听
	 * @param listener
	 */
	public void registerDeviceReceiveBusinessMessageListener(
			OnDeviceReceiveBusinessMessageListener listener) {
		Log.d(TAG, "registerDeviceReceiveBusinessMessageListener");
		// Single slot; case 109 skips the message completely while this is null.
		mDeviceReceiveBusinessMessageListener = listener;
	}
	
	/**
	 * 取消注册设备通用消息监听器
	 */
	public void unregisterDeviceReceiveBusinessMessageListener() {
		Log.d(TAG, "unregisterDeviceReceiveBusinessMessageListener");
		mDeviceReceiveBusinessMessageListener = null;
	}
	
	/**
	 * Expects a map of MAC to attribute-name-to-attribute maps. The first loop only logs every
	 * value; the second hands all of each MAC's attributes, as a list, to the listener registered
	 * for that MAC, and MACs with no listener are skipped.
	 */
	private void handleDeviceStatusChange(Object obj){
		@SuppressWarnings("unchecked")
		HashMap<String, HashMap<String, uSDKDeviceAttribute>> attrMap = (HashMap<String, HashMap<String, uSDKDeviceAttribute>>) obj;

		if (attrMap != null) {
			for (Map.Entry<String, HashMap<String, uSDKDeviceAttribute>> entry : attrMap
					.entrySet()) {
				String mac = entry.getKey();
				// Looks up the same key the entry already holds, so it yields entry's value.
				HashMap<String, uSDKDeviceAttribute> utValueMap = attrMap.get(mac);

				for (Map.Entry<String, uSDKDeviceAttribute> entry1 : utValueMap.entrySet()) {
					String key = entry1.getKey();
					uSDKDeviceAttribute attr = entry1.getValue();
					// A null attribute throws here; case 103 catches it, and since this logging
					// pass runs first, no listener is called for any MAC in that message.
					String value = attr.getAttrValue();
					Log.i(TAG, "mac = " + mac + ",key = " + key + ",value = " + value);
				}
			}
			
			// Second pass: only MACs that have a registered listener are passed on.
			Iterator<String> iterator = attrMap.keySet().iterator();
			if(iterator!= null){
				while(iterator.hasNext()){
					String mac = iterator.next();
					if(mDeviceStatusChangeListenerMap.containsKey(mac)){
						OnDeviceStatusChangedListener listener = mDeviceStatusChangeListenerMap.get(mac);
						if(listener != null){
							// For example, {"AA": {"t": a1, "p": a2}} with a listener for "AA"
							// calls onDeviceStatusChanged("AA", [a1, a2]), with the list in the
							// inner map's iteration order.
							listener.onDeviceStatusChanged(mac, new ArrayList<uSDKDeviceAttribute>(attrMap.get(mac).values()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only called when a business-message listener is set and obj is non-null. The content bytes
	 * are decoded with the platform default charset, and the listener receives the device's own
	 * MAC.
	 */
	private void handleDeviceReceiveBusinessMessage(Object obj){
		uSDKBusinessMessage usdkBusineMsg = (uSDKBusinessMessage)obj;
		String deviceMac = usdkBusineMsg.getDeviceMac();
		byte[] msgContent = usdkBusineMsg.getMessageContent();
        String msgContentStr = new String (msgContent);
		Log.d(TAG, "  has received Business msg ="+msgContentStr);
		mDeviceReceiveBusinessMessageListener.onDeviceReceiveBusinessMessage(deviceMac, msgContentStr);
	}
	
	/**
	 * Expects a map from MAC to alarm list; for each entry with a non-null MAC and list, it sends
	 * a device order and then calls the alarm listener.
	 */
	private void handleDeviceReceiveAlarm(Object obj){
		Log.d(TAG, "handleDeviceReceiveAlarm: start");
		HashMap<String, ArrayList<uSDKDeviceAlarm>> msgObj = (HashMap<String, ArrayList<uSDKDeviceAlarm>>) obj;
		Iterator<Map.Entry<String, ArrayList<uSDKDeviceAlarm>>> alarmIter = msgObj.entrySet()
				.iterator();
		if (msgObj != null && alarmIter != null) {
			Map.Entry<String, ArrayList<uSDKDeviceAlarm>> alarmMapMsg;
			while (alarmIter.hasNext()) {
				alarmMapMsg = alarmIter.next();
				ArrayList<uSDKDeviceAlarm> alarmMsgList=alarmMapMsg.getValue();
				if (alarmMapMsg.getKey() != null
						&& alarmMapMsg.getValue() != null) {
					Log.d(TAG, "handleDeviceReceiveAlarm:"+  alarmMapMsg.getKey()
							+ "  has received alarm :"
							+ String.valueOf(alarmMapMsg.getValue()));
					ArrayList<uSDKDeviceAttribute> list = new ArrayList<uSDKDeviceAttribute>();
					// Builds a one-attribute order named "2000ZX" with an empty value;
					// onDeviceAlarm sends the same order.
					uSDKDeviceAttribute attribute = new uSDKDeviceAttribute("2000ZX","");
					list.add(attribute);
					Device device =
							USDKDeviceManager.getInstance().getDeviceByMac(alarmMapMsg.getKey());
					USDKDeviceManager.getInstance().sendDeviceOrder(device,
							list,null);
					if (mDeviceReceiveAlarmListener != null) {
						mDeviceReceiveAlarmListener.onDeviceReceiveAlarm(
								alarmMapMsg.getKey(), alarmMsgList);
					} else {
						Log.d(TAG,
								"DeviceReceiveAlarmListener is null give up alarm report");
					}
				}
			}
		}
	}
	
	private Handler createHandler(){
		// Bound to mThread's looper, so every case runs one at a time on that background thread,
		// and the listeners called from here run on it too, not on the main thread.
		Handler handler  = new Handler(mThread.getLooper()){
			@Override
			public void handleMessage(Message msg) {	
				Log.d(TAG, "收到uSDKNotificationCenter的消息，msgID = "+msg.what);
				switch (msg.what) {
				case 101: // 设备列表变化
					// The list is refreshed before the listener is called, so the listener sees
					// the updated device list.
					USDKDeviceManager.getInstance().
					refreshDeviceListOnUsdkListChanged();
					if (mUsdkDeviceListChangedListener != null) {
						mUsdkDeviceListChangedListener.onUSDKDeviceListChanged();
					}
					// Logs true when no list listener is registered.
					Log.i(TAG, "handler,设备列表发生变化 = "+(mUsdkDeviceListChangedListener==null));
					break;
				case 102: // 设备在线状态变化
					if (msg.obj != null) {
						try {
							// A wrong obj type throws ClassCastException, which the catch below
							// handles, so nothing is passed on.
							HashMap<String, uSDKDeviceStatusConst> onlineMap = (HashMap<String, uSDKDeviceStatusConst>) msg.obj; 
							Log.i(TAG, "handler,设备在线监听1 = "+(mDeviceOnlineStatusChangedListener==null));
							// A null status throws in this logging loop before any listener call,
							// so no entry in that message reaches the listener.
							for (Map.Entry<String, uSDKDeviceStatusConst> entry : onlineMap
									.entrySet()) {
								Log.i(TAG, "handler ,设备在线状态变化2="
										+ "mac = " + entry.getKey() + ",,"
										+ "value = "
										+ entry.getValue().getValue());
							}
							if (mDeviceOnlineStatusChangedListener != null) {
								for (Map.Entry<String, uSDKDeviceStatusConst> entry : onlineMap.entrySet()) {
									mDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged(
											uSDKDeviceManager.getSingleInstance().getDevice(entry.getKey()), entry.getValue());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 103: // 设备属性变化
					if (msg.obj != null) {
						try {
							// Any exception from the attribute handling, including a wrong obj
							// type, is caught and printed here.
							handleDeviceStatusChange(msg.obj);
						} catch (Exception e) {							
							e.printStackTrace();		
						}
					}
					break;
				case 105: // 设备告警
					Log.d(TAG, "DEVICE_ALARM_NOTIFY");
					if (msg.obj != null) {
						// The null check only covers obj itself; the per-entry checks inside the
						// handler skip entries with a null MAC or list.
						handleDeviceReceiveAlarm(msg.obj);
					}else {
						Log.d(TAG, "received DEVICE_ALARM_NOTIFY message，But msg.obj is null, so give up");
					}
					break;
				case 108: // 设备绑定
					// Only logged here; bind events refresh the list through the device manager
					// listener's onDeviceBind.
					Log.d(TAG, "reveive device bind message notify");
					break;		
				case 109: // 设备通用消息
					if(mDeviceReceiveBusinessMessageListener != null){
						if(msg.obj != null){
							handleDeviceReceiveBusinessMessage(msg.obj);
						}
					}
					break;			
				case 112: // 设备解绑
					Log.d(TAG, "reveive device unbind message notify # and unSubscribeBusissnessMessage & Alarm ");
					try {
						@SuppressWarnings("unchecked")
						HashMap<String, String> unBindDeviceMap = (HashMap<String, String>) msg.obj;
						Iterator<Map.Entry<String, String>> iter = unBindDeviceMap.entrySet().iterator();
						List<String> unboundMacList = new ArrayList<String>();
						while(iter.hasNext()){
							Map.Entry<String, String> entry = iter.next();
							Log.d(TAG, entry.getKey()+"  "+entry.getValue());
							unboundMacList.add(entry.getValue());
						}
						// A single unsubscribe call covers every MAC collected from the message.
						uSDKNotificationCenter.defaultCenter().unSubscribeDeviceMessage(unboundMacList);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 113: // SDK消息
					SDKMessage msgInfo = (SDKMessage) msg.obj;
					int errornum = 0;
					if(msgInfo != null)
					{
						errornum = msgInfo.getErrorNum();
					}
					break;	
				default:
					break;
				}
			}		
		};
		return handler;
	}		
	private IuSDKDeviceManagerListener creatDeviceManagerListener()
	{
		// All four bind, unbind, add and remove callbacks ignore their arguments and do the same
		// list refresh; they are not sent through mHandler, so they run on the thread that calls
		// them.
		IuSDKDeviceManagerListener listener = new IuSDKDeviceManagerListener() {
			
			@Override
			public void onDeviceUnBind(String deviceId) {
				Log.d(TAG, "reveive device unbind message notify # and unSubscribeBusissnessMessage & Alarm ");
				onDeviceListChanged();
			}
			
			@Override
			public void onDeviceBind(String deviceId) {
				onDeviceListChanged();
			}
			
			@Override
			public void onDevicesRemove(List<uSDKDevice> devices) {
				onDeviceListChanged();
			}
			
			@Override
			public void onDevicesAdd(List<uSDKDevice> devices) {
				onDeviceListChanged();
			}
			
			// A cloud connection change is reported as an online-status change with a null device
			// and status; listeners must accept null here.
			@Override
			public void onCloudConnectionStateChange(uSDKCloudConnectionState state) {
				Log.i(TAG, "handler,设备在线监听1 = "+(mDeviceOnlineStatusChangedListener==null));
				if (mDeviceOnlineStatusChangedListener != null) {
					mDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged(null, null);
				}
			}						
		};
		
		return listener;
	}
	
	/**
	 * 获取设备管理监听
	 * @return 设备管理监听
	 */
	public IuSDKDeviceManagerListener getDeviceManagerListener(){
		return mDeviceManagerListener;
	}
	
	/**
	 * Does the same work as case 101, but directly on the caller's thread.
	 */
	private void onDeviceListChanged() {
		USDKDeviceManager.getInstance().
				refreshDeviceListOnUsdkListChanged();
		if (mUsdkDeviceListChangedListener != null) {
			mUsdkDeviceListChangedListener.onUSDKDeviceListChanged();
		}
		Log.i(TAG, "handler,设备列表发生变化 = "+(mUsdkDeviceListChangedListener==null));
	}
	
	/**
	 * 获取设备监听
	 * @return 设备监听
	 */
	public IuSDKDeviceListener getDeviceListener(){
		return mDeviceListener;
	}
	
	/**
	 * Base-info and attribute callbacks do nothing here; attribute updates reach per-MAC listeners
	 * only through case 103.
	 */
	private IuSDKDeviceListener createDeviceListener() {
		IuSDKDeviceListener listener = new IuSDKDeviceListener() {
			
			@Override
			public void onDeviceBaseInfoChange(uSDKDevice device) {
				
			}
			
			@Override
			public void onDeviceAttributeChange(uSDKDevice device,
					List<uSDKDeviceAttribute> attributes) {
				
			}
			
			@Override
			public void onDeviceAlarm(uSDKDevice usdkDevice,
					List<uSDKDeviceAlarm> alarms) {
				Log.d(TAG, "onDeviceAlarm: uSDKDevice = "+usdkDevice+"uSDKDeviceAlarm list = "+
										alarms.toString());
				ArrayList<uSDKDeviceAttribute> list = new ArrayList<uSDKDeviceAttribute>();
				uSDKDeviceAttribute attribute = new uSDKDeviceAttribute("2000ZX","");
				list.add(attribute);
				// The order is addressed by looking up the app-side Device by the SDK device's
				// MAC.
				Device device = USDKDeviceManager.getInstance().getDeviceByMac(usdkDevice.getDeviceMac());
						
				USDKDeviceManager.getInstance().sendDeviceOrder(device,list,null);
				if (mDeviceReceiveAlarmListener != null && usdkDevice != null) {
					// The cast requires the SDK to pass an ArrayList; any other List type throws
					// ClassCastException here.
					mDeviceReceiveAlarmListener.onDeviceReceiveAlarm(usdkDevice.getDeviceMac(), (ArrayList<uSDKDeviceAlarm>)alarms);
				}
			}
			
			// Logs the status through a one-entry map as in case 102 and passes the device and status
			// on; a null device or status throws and is caught, and nothing is sent on.
			@Override
			public void onDeviceOnlineStatusChange(uSDKDevice device,
					uSDKDeviceStatusConst status, int code) {
				try {
					HashMap<String, uSDKDeviceStatusConst> onlineMap = new HashMap<String, uSDKDeviceStatusConst>(); 
					Log.i(TAG, "设备在线监听1 = "+(mDeviceOnlineStatusChangedListener==null));
					onlineMap.put(device.getDeviceMac(), status);
					Log.i(TAG, "设备在线状态变化2 "
							+ "mac = " + device.getDeviceMac() + ","
							+ "value = "
							+ status.getValue());
					if (mDeviceOnlineStatusChangedListener != null) {
						mDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged(device, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		return listener;
	}
}
