/*
 * Keeps a cache of WaterHeaterDevice objects keyed by MAC and tracks the current device through
 * the static currentMac and currentXml. It passes online status and state changes from the SDK
 * listeners on to that current device. Devices are built by parseXMLFile, which finds the model of
 * the bound device with that MAC and parses its XML description into a cached object.
 * setCurrentDeviceMacXmlUri switches the current device, clears virtual mode and registers the
 * online and state listeners. While MainActivity.isVirtual is set, each listener returns at once
 * and getCurrentDevice returns a single virtual device built from fixed sample values.
 */
package com.galdarix.uhome.waterheater.module.device.model;

import android.util.Log;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpResult;
import com.galdarix.uhome.waterheater.module.device.service.DeviceHelper;
import com.galdarix.uhome.waterheater.sdk.device.Device;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceOnlineStatusChangedListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnStateChangeListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnUSDKDeviceListChangedListener;
import com.galdarix.uhome.waterheater.utils.LocalDeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设备管理类
 *
 */
public class WaterHeaterDeviceManager {
	private static final String TAG = "device";
	/**
	 * MAC to device cache; parseXMLFile checks it before parsing, so a cached MAC is not parsed
	 * again until removeDeviceFromMapByMac or getDeviceList clears it.
	 */
	private Map<String, WaterHeaterDevice> waterHeaterDeviceMap = new HashMap<String,WaterHeaterDevice>();
	private static WaterHeaterDeviceManager manager = null;
	private List<String> xmlUriList = null;
	private List<Device> sdkDeviceList = null;
	/**
	 * Static and read by the listeners below; while currentMac is null, the listener updates skip
	 * every device.
	 */
	public static String currentMac;
	public static String currentXml;
	public static ModelMatchInfo modelMatchInfo;
	/**
	 * Creates the single instance on first call; the private constructor then registers the
	 * device-list listener once.
	 */
	public static WaterHeaterDeviceManager getInstance(){
		if (manager == null) {
			manager = new WaterHeaterDeviceManager();
		}
		return manager;
	}
	private IDeviceObjChangeListener mIDeviceObjChangeListener;
	private String localDeviceInfo;
	//监听device在线离线状态
		private OnDeviceOnlineStatusChangedListener mOnDeviceOnlineStatusChangedListener = new OnDeviceOnlineStatusChangedListener() {

	        @Override
	        public void onDeviceOnlineStatusChanged(uSDKDevice uDevice,
	                final uSDKDeviceStatusConst status) {
				// Returns at once in virtual mode or on a null device, before any MAC is read.
				if(MainActivity.isVirtual) return;	    
	        	if(uDevice ==null) return;	
	        	Log.i(TAG, "===============设备在线状态变化=mac = ");
	        	String mac = uDevice.getDeviceId();
	        	
	        	// Only the current device is updated, and only once currentDevice exists: READY or
	        	// CONNECTED marks it online, and any other status marks it offline.
	        	if(currentMac!=null&&currentMac.equals(mac)&&currentDevice!= null){
					if (uSDKDeviceStatusConst.STATUS_READY.equals(status)
							|| uSDKDeviceStatusConst.STATUS_CONNECTED
									.equals(status)) {
						currentDevice.setDeviceOnLineStatus(true);
					
					} else {
						currentDevice.setDeviceOnLineStatus(false);
					}
				}
				Log.i(TAG, "===============设备在线状态变化=mac = " + mac+",,value = " +status.getValue());
			}
	        
	    };

		/**
		 * Copies a reported state onto currentDevice when its MAC equals currentMac, passing false
		 * as the flag, whereas updateDevice passes true.
		 */
		public OnStateChangeListener mOnStateChangeListener = new OnStateChangeListener() {

	        @Override
			public void onStateChange(Device device) {
				if(MainActivity.isVirtual) return;
				if(device == null) return;
				Log.i(TAG, "=================状态发生变化===================");
				Log.i(TAG, "Mac:"+device.getMac() + ";" + currentMac + ",is currentDevice null = " + (currentDevice==null));
				if(currentMac!=null&&currentDevice!= null){
					if(currentMac.equals(device.getMac())){
						currentDevice.setDeviceCurrentState(device,false);
					}
				}
			}
	        
	    };
		private WaterHeaterDevice mVirtualDevice = null;

		/**
		 * Called at the end of each setCurrentDeviceMacXmlUri, so both listeners are handed to the
		 * SDK manager each time the current device is set.
		 */
		public void registeStateChangeLister(){
			mUSDKDeviceManager.registerDeviceOnlineStatusChangedListener(mOnDeviceOnlineStatusChangedListener);
			mUSDKDeviceManager.registerStateChangeListener(mOnStateChangeListener);
		}
		
	private OnUSDKDeviceListChangedListener mOnUSDKDeviceListChangedListener = new OnUSDKDeviceListChangedListener() {

		@Override
		public synchronized void onUSDKDeviceListChanged() {
			if(MainActivity.isVirtual) return;	
			Log.i(TAG, "===============设备列表变化======= = ");
			sdkDeviceList = mUSDKDeviceManager.getDeviceList();
			if (sdkDeviceList != null) {
				List<Device> scloneList = new ArrayList<Device>(sdkDeviceList);
				List<String> macList = new ArrayList<String>();
				for (Device device : scloneList) {
					macList.add(device.getMac());
				}
				USDKDeviceManager.getInstance().initDevices(macList);
				deviceListChange();
			}
		}

	};
	private WaterHeaterDevice currentDevice = null;
	private USDKDeviceManager mUSDKDeviceManager;
	private WaterHeaterDeviceManager(){
		mUSDKDeviceManager = USDKDeviceManager.getInstance();
		mUSDKDeviceManager.registerDeviceListChangeListener(mOnUSDKDeviceListChangedListener);
		
	}
	
	public void removeStateChangeListener(){
	}
	
	/**
	 * Among the bound devices, finds the first whose SDK device MAC equals currentMac. It marks
	 * the current device online if that device has a uDevice, and then reports the device through
	 * currentDeviceSyncTime; otherwise it marks it offline. It stops after the first match.
	 */
	private void deviceListChange(){
		ArrayList<DeviceInfo> devList = WaterHeaterApplication.getApplication().getBindDeviceInfos();
		if(devList!=null){
			ArrayList<DeviceDetailBean> li_devDetils = DeviceHelper.loadUSdkDevice(devList);
			if (li_devDetils != null) {
				for (DeviceDetailBean bean : li_devDetils) {
					Device da = bean.getuSdkDevice();
					if(currentDevice!= null &&  da!=null&& currentMac!=null&&currentMac.equals(da.getMac())){
						if(da.getuDevice()!=null){
							currentDevice.setDeviceOnLineStatus(true);
							if (mIDeviceObjChangeListener != null) {
								mIDeviceObjChangeListener.currentDeviceSyncTime(da);
							}
						}else{
							currentDevice.setDeviceOnLineStatus(false);
						}
						break;
					}
				}
			}
		}
	}
	
	/**
	 * When the SDK list is null or empty, returns the existing map unchanged. Otherwise it clears
	 * the cache and rebuilds each device through parseXMLFile, which caches it under its MAC, then
	 * attaches the SDK device as its state.
	 */
	public Map<String,WaterHeaterDevice> getDeviceList(Map<String, String> macXmlUri){
		List<Device> list = mUSDKDeviceManager.getDeviceList();
		if(list!= null && list.size()>0){
			waterHeaterDeviceMap.clear();
			for(Device device : list){
				if(device!=null && device.getuDevice()!=null){
					WaterHeaterDevice waterHeaterDevice =   parseXMLFile(device.getMac(), device.getuDevice().getTypeIdentifier(),false);
					waterHeaterDevice.currentDeviceStateInfo = device;
					waterHeaterDeviceMap.put(null, waterHeaterDevice);
				}
					
			}
		}
		
		return waterHeaterDeviceMap;
	
	}
	/**
	 * 获取WaterHeaterDevice
	 */
	public WaterHeaterDevice getDeviceByMacAndModel(String mac, String modelId){
		if(modelId == null){
			return null;
		}
		WaterHeaterDevice waterHeaterDevice = null;
		if(waterHeaterDeviceMap.size()>0 && waterHeaterDeviceMap.containsKey(mac)){
			waterHeaterDevice = waterHeaterDeviceMap.get(mac);
		}else{
			
			waterHeaterDevice = parseXMLFile(mac,modelId,false);
		}
		return waterHeaterDevice;
	}
	/**
	 * Nothing changes when the info or its MAC is null. The virtual flag is cleared first so the
	 * listeners stop returning early. If currentDevice already holds state for this MAC, it is
	 * only refreshed; otherwise a new current device is resolved, its existing state is reapplied
	 * with true, and the listener is told. Listener registration comes last.
	 */
	public void setCurrentDeviceMacXmlUri(ModelMatchInfo  modelMatchInfo){
		if(modelMatchInfo!=null && modelMatchInfo.getMac()!=null){
			MainActivity.isVirtual = false;
			mVirtualDevice = null;
			currentMac =modelMatchInfo.getMac();
			currentXml =modelMatchInfo.getTypeId();
			Log.i(TAG, "currentMac = "+currentMac);
			if(currentDevice!= null  && currentDevice.getDeviceCurrentState()!=null &&  currentMac.equals(currentDevice.getDeviceCurrentState().getMac())){
				updateDevice (currentMac,currentDevice );
			}else{
				
				 currentDevice = getCurrentDevice();
				 if(currentDevice!=null){
					 Log.i(TAG, "当前对象发生变化");
					 currentDevice.setDeviceCurrentState(currentDevice.getDeviceCurrentState(),true);
					 if(mIDeviceObjChangeListener!=null){
						 mIDeviceObjChangeListener.currentDevice(currentDevice);
					 }
				 }
			}
			
			 
			 registeStateChangeLister();
		}
	}
	public String getCurrentDeviceMac(){
		return currentMac;
	}
	public String getCurrentDeviceXmlUri(){
		return currentXml;
	}
	/**
	 * Fetches the SDK device by MAC and converts it to an attribute map when found. It takes the
	 * name from the bound list, then applies the state with true, passing null when no SDK device
	 * is found.
	 */
	private void updateDevice(String mac ,WaterHeaterDevice currentDevice){
		if(currentDevice !=null){
			Device device = mUSDKDeviceManager.getDeviceByMac(mac);		
			if (device != null) device.convertDeviceToAttrMap();
			currentDevice.setDeviceName(this.getDeviceName(mac, currentDevice));
			currentDevice.setDeviceCurrentState(device,true);
		}
	}
	/**
	 * Replaces currentDevice each call; unlike getCurrentDeviceDotRefreshUi, the non-virtual path
	 * goes through getDeviceByMac and so refreshes the name and state.
	 */
	public   WaterHeaterDevice getCurrentDevice(){
		if(MainActivity.isVirtual){
			currentDevice = getVirtualDevice();
		}else{
			currentDevice = getDeviceByMac(currentMac, currentXml);
		}
		return currentDevice;			
	}
	/**
	 * Returns the stored field without resolving or refreshing anything.
	 */
	public   WaterHeaterDevice getCurrentWaterHeaterDevice(){

			return currentDevice;			
	}
	public   WaterHeaterDevice getCurrentDeviceDotRefreshUi(){
		if(MainActivity.isVirtual){
			currentDevice = getVirtualDevice();
		}else{
			currentDevice = getDeviceByMacDotRefreshUI(currentMac, currentXml);
		}
		return currentDevice;			
	}

	/**
	 * A null MAC gives null. On a cache miss it parses and stores the device, then always
	 * refreshes it through updateDevice.
	 */
	public WaterHeaterDevice getDeviceByMac(final String mac,final String modelId){
		WaterHeaterDevice waterHeaterDevice=null;
		if(mac == null){
			return null;
		}
		if(waterHeaterDeviceMap.size()>0){
			waterHeaterDevice =  waterHeaterDeviceMap.get(mac);
		}
		if(waterHeaterDevice==null){
			waterHeaterDevice = parseXMLFile(mac,modelId,false);
			waterHeaterDeviceMap.put(mac, waterHeaterDevice);
		}
		updateDevice(mac,waterHeaterDevice );
		return waterHeaterDevice;
	}

	/**
	 * Same lookup as getDeviceByMac without the updateDevice refresh, so the name and state are
	 * left as they were.
	 */
	public WaterHeaterDevice getDeviceByMacDotRefreshUI(final String mac,final String modelId){
		WaterHeaterDevice waterHeaterDevice=null;
		if(mac == null){
			return null;
		}
		if(waterHeaterDeviceMap.size()>0){
			waterHeaterDevice =  waterHeaterDeviceMap.get(mac);
		}
		if(waterHeaterDevice==null){
			waterHeaterDevice = parseXMLFile(mac,modelId,false);
			waterHeaterDeviceMap.put(mac, waterHeaterDevice);
		}
		return waterHeaterDevice;
	}
	public void removeDeviceFromMapByMac(String mac){
		if(waterHeaterDeviceMap.size()>0){
			waterHeaterDeviceMap.remove(mac);
		}
	}
	/**
	 * Scans the whole bound list, so the last entry with a matching MAC wins; the result is null
	 * when the list is null or nothing matches.
	 */
	private String getDeviceName(String mac,WaterHeaterDevice device){
		String deviceName=null;
		ArrayList<DeviceInfo> devList = WaterHeaterApplication.getApplication().getBindDeviceInfos();
		if(devList!=null){
			for(int m=0;m<devList.size();m++){
				DeviceInfo deviceInfo =devList.get(m);
				if(mac.equals(deviceInfo.getMac())){
					deviceName = deviceInfo.getName();
				}
			}
		}
		return deviceName ;
	}
	/**
	 * Built once: it is parsed under the MAC "Virtual" with no type ID, and currentMac is cleared
	 * so the MAC-matching listener paths do nothing. The parsed object is also cached under
	 * "Virtual" by parseXMLFile.
	 */
	public WaterHeaterDevice getVirtualDevice(){
		if(mVirtualDevice == null){
			mVirtualDevice = parseXMLFile("Virtual",null,true);
			mVirtualDevice.setIsVirtual(true);
			currentMac = null;
			mVirtualDevice.setDeviceCurrentState(getVirtualDeviceStatus(mVirtualDevice),true);
		}
		return mVirtualDevice;
	}
	/**
	 * Fixed sample values with no uDevice; the coded strings are passed through as they are.
	 */
	private  Device getVirtualDeviceStatus(WaterHeaterDevice device){
		Device mDev= new Device();
		mDev.setMac("Virtual");
		mDev.setCurrentTemperature("40");
		mDev.setRemainingHotWater("50");
		mDev.setWaterFlow("30");
		mDev.setConstantOutWaterTemperature("50");
		mDev.setKeepWarmOrHeating("306000");
		mDev.setTotalFlowWater("99");
		mDev.setFurnaceBottomTemperature("85");// 炉子底部温度
		mDev.setFurnaceTopTemperature("80");// 炉子顶部温度
		mDev.setWaterOutTemperature("50");// 水室出水温度
		mDev.setWaterInTemperature("30");// 进水温度
		mDev.setServiceRating("25");// 机器额定功率
		mDev.setHeaterCubage("25");// 加热器容量
		mDev.setSystemOptTime("111");// 累计运行时间
		mDev.setRemainHeatingTime("25");// 剩余加热时间
		
		mDev.setLowEbbStartTime("08:22");
		mDev.setLowEbbStopTime("23:55");
		mDev.setTemp("50");
		mDev.setuDevice(null);
		mDev.setPowerSwitch("306001");
		mDev.setReserveMode("306000");
		mDev.setReserve1Time("6:00");
		mDev.setReserve1Temp("65");
		mDev.setReserve1Status("306000");
		mDev.setReserve2Time("18:00");
		mDev.setReserve2Temp("50");
		mDev.setReserve2Status("306000");
		mDev.setContextualMode("306002");
		mDev.setEcoSmart("306000");//节能模式
		mDev.setTempInsulation("306000");//保温模式
		mDev.setDynamicCapacityIncrease("306000");//动态增容
		mDev.setDynamicElectricity("306001");//动态补电
		mDev.setAutoPowerOff("306000");//自动断电
		mDev.setQuickShift("306000");//快速转移
		mDev.setWaterCruise("306000");//水巡航
		mDev.setIntelligentCruise("306000");//智能巡航
		mDev.setManual3dMode("OFF");//3D巡航
		mDev.setAntibacterialMode("306000");//抗菌模式
		mDev.setPeopleWash("306001");
		mDev.setHeatingMode("306002");//加热模式
		mDev.setEnergySave("306000");//节能省电
		
		return mDev;
	}
	
	/**
	 * 解析xml文件
	 * @param isVirtual 是否虚拟设备
	 */
	private WaterHeaterDevice parseXMLFile(String mac,String typeID, boolean isVirtual) {
		// mac must be non-null, because mac.equals is called on it while scanning the bound list.
		WaterHeaterDevice waterHeaterDevice = null;
		if(waterHeaterDeviceMap.containsKey(mac)){
			waterHeaterDevice = waterHeaterDeviceMap.get(mac);
		}else{
			XmlParseUtils xmlParse = new XmlParseUtils();
			String modelId = null;
			ArrayList<DeviceInfo> devList = WaterHeaterApplication.getApplication().getBindDeviceInfos();
			 // When the application has no bound list, it parses the locally stored JSON and
			 // stores the result back in the application so later lookups reuse it.
			 if(devList==null){//未获取到绑定设备时，从本地读取
				 String jsonString = LocalDeviceUtil.readDeviceInfoFromLocal();
				 LoadHttpExecuter executer = new LoadHttpExecuter(null);
				 LoadHttpResult result2 = (LoadHttpResult) executer.praseResult(jsonString);
				 if(result2!=null){
					 devList = result2.getDeviceList();
					WaterHeaterApplication.getApplication().setBindDeviceInfos(devList);
					 } 
			 }
			// The last entry with this MAC and non-null attrs supplies the model; with no match,
			// modelId stays null when it is handed to the parser.
			if(devList!=null){
				for(int m=0;m<devList.size();m++){
					DeviceInfo deviceInfo =devList.get(m);
					if(deviceInfo!=null && deviceInfo.getAttrs()!=null){
						if(mac.equals(deviceInfo.getMac())){
								modelId = deviceInfo.getAttrs().getModel();
							}
						}
				}
			}
			waterHeaterDevice = xmlParse.parse(WaterHeaterApplication.getAppContext(),modelId,mUSDKDeviceManager,isVirtual);
			Map<String, Function> fM = waterHeaterDevice.getFunctionMap();
			// Only logs each parsed function; the map is not changed.
			if (fM != null && fM.size() > 0) {
				Iterator<Map.Entry<String, Function>> iterator = fM.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Function> entry = iterator.next();
					String key = entry.getKey();
					Function f = entry.getValue();
					Log.i("xml", "功能数量 = " + fM.size() + "，，，当前功能 = "
							+ f.toString());
				}
			}
			// Cached under the MAC, so later calls for this MAC return this object without
			// parsing.
			waterHeaterDeviceMap.put(mac, waterHeaterDevice);
		}
		return waterHeaterDevice;
	}

	/**
	 * currentDevice fires when setCurrentDeviceMacXmlUri installs a new current object;
	 * currentDeviceSyncTime fires when a device-list change finds the current device online.
	 */
	public interface IDeviceObjChangeListener {
		void currentDevice(WaterHeaterDevice currentDevice);
		void currentDeviceSyncTime(Device currentDevice);
	}
	public void setIDeviceObjChangeListener(IDeviceObjChangeListener l) {
		mIDeviceObjChangeListener = l;
	}
	public IDeviceObjChangeListener getIDeviceObjChangeListener() {
		return mIDeviceObjChangeListener;
	}
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	public String getLocalDeviceInfo() {
		return localDeviceInfo;
	}

	public void setLocalDeviceInfo(String localDeviceInfo) {
		this.localDeviceInfo = localDeviceInfo;
	}
}
