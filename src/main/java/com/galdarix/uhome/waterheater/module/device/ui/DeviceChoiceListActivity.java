/*
 * Lets the user choose which bound device to control. On create it fills the grid from the
 * bound-device list already stored on the application, without a network call. Choosing a device
 * sets it as the manager's current device and opens MainActivity. The cell after the last device
 * opens binding for a result, and a successful return refetches the list. That refetch keeps only
 * supported types, stores them, reconciles the saved mac and connects. Back and the title arrow go
 * to MainActivity when devices exist or virtual mode is on; otherwise they open binding as a first
 * bind.
 */
package com.galdarix.uhome.waterheater.module.device.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpResult;
import com.galdarix.uhome.waterheater.module.device.model.DeviceDetailBean;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.device.model.ModelMatchInfo;
import com.galdarix.uhome.waterheater.module.device.model.ModelMatchUtils;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.service.DeviceHelper;
import com.galdarix.uhome.waterheater.module.device.ui.adapter.DeviceChoiceListAdapter;
import com.galdarix.uhome.waterheater.sdk.device.Device;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.sdk.listener.OnDeviceOnlineStatusChangedListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnStateChangeListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnUSDKDeviceListChangedListener;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备选择
 * 
 */
public class DeviceChoiceListActivity extends BaseActivity implements
		OnUSDKDeviceListChangedListener, OnStateChangeListener,
		OnDeviceOnlineStatusChangedListener {

	private GridView mGridView;
	private DeviceChoiceListAdapter mAdapter;
	/**
	 * Backing list for the grid adapter, refilled in place from the stored device list.
	 */
	private ArrayList<DeviceDetailBean> mDevices;
	private String mUserId;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftIconBtn:

				ArrayList<DeviceInfo> deviceList = WaterHeaterApplication
						.getApplication().getBindDeviceInfos();

				// Goes to MainActivity in virtual mode or when at least one device is bound.
				// Otherwise it opens binding flagged as a first bind and keeps this screen open.
				// Example: not virtual with an empty list opens the binding screen.
				if (MainActivity.isVirtual|| !(deviceList == null || deviceList.size() <= 0)) {

					startActivity(new Intent(getApplicationContext(),
							MainActivity.class));
					finish();
					
				} else {

					Intent intent = new Intent(DeviceChoiceListActivity.this,
							BindDeviceActivity.class);
					intent.putExtra("isFirstBind", "yes");
					startActivity(intent);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_choice);

		// The user stays null when the application holds none, which leads to the login toast
		// below.
		BaseUser user = null;
		if (WaterHeaterApplication.getApplication().getBaseUser() != null) {
			user = WaterHeaterApplication.getApplication().getBaseUser();
		}

		initView();

		// With no user there is no adapter, mDevices stays null and the grid stays empty.
		if (user == null) {
			ToastUtil.showToast(this, R.string.native_login);
		} else {
			mUserId = user.getUserId();
			mDevices = new ArrayList<DeviceDetailBean>();

			setListener();

			ArrayList<DeviceInfo> deviceInfos = WaterHeaterApplication
					.getApplication().getBindDeviceInfos();
			
			// The first fill comes only from the cached list. If that list is null the grid stays
			// empty until a bind result triggers loadDevice.
			if (deviceInfos != null) {

				ArrayList<DeviceDetailBean> deviceDetailBeans = DeviceHelper
						.loadUSdkDevice(deviceInfos);
				mDevices.clear();
				mDevices.addAll(deviceDetailBeans);

				mAdapter.notifyDataSetChanged();
			}
		}

	}

	private void initView() {
		findViewById(R.id.leftIconBtn).setVisibility(View.GONE);
		ImageView topLeftIV = (ImageView) findViewById(R.id.leftIconBtn);
		topLeftIV.setVisibility(View.VISIBLE);
		topLeftIV.setOnClickListener(mOnClickListener);
		topLeftIV.setImageResource(R.drawable.ic_arrow_left_white);

		((TextView) findViewById(R.id.title))
				.setText(R.string.device_choice_title);
	}

	private void setListener() {
		// The grid view is looked up here rather than in initView, so it exists only when a user
		// is logged in.
		mGridView = (GridView) findViewById(R.id.gridviewlist);

		mAdapter = new DeviceChoiceListAdapter(this, mDevices);

		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(mOnItemClickListener);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The cell just past the last device starts binding, the same as the add entry.
			if (mDevices.size() == position) {
				addDevice();
			} else {
				DeviceDetailBean detailBean = mDevices.get(position);
				deviceDetail(detailBean);
				
				// 同步 加载选择的设备相应的xml文件
				if (detailBean != null) {
					// Right after deviceDetail has started MainActivity, the chosen device's model
					// match, built from its mac and type identifier, becomes the manager's current
					// device.
					DeviceInfo deviceInfo = detailBean.getServerDevice();
					
					if(deviceInfo!=null){
						ModelMatchInfo modelMatchInfo = ModelMatchUtils.getModelMatchInfo(deviceInfo.getMac(), deviceInfo.getType().getTypeIdentifier());
						WaterHeaterDeviceManager.getInstance().setCurrentDeviceMacXmlUri(modelMatchInfo);
					}
				}
				
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one addDevice uses, so only a successful return from binding
		// refetches the list.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			loadDevice();
		}
	}

	/**
	 * 加载设备信息
	 */
	private void loadDevice() {

		showProgressDialog(R.string.device_loading);

		LoadHttpExecuter mExecuter = new LoadHttpExecuter(mUserId);
		mExecuter.execute(new OnHttpExcuteEndListener() {

			@Override
			public void onHttpErr(int retCode) {
				dismissProgressDialog();

			}

			@Override
			public void onExcuteSuccess(BaseHttpResult result) {

				LoadHttpResult httpResult = (LoadHttpResult) result;

				// Everything below, including dismissing the progress dialog, runs only when the
				// response carries a list.
				if (httpResult.getDeviceList() != null) {

					// Keeps only devices whose type identifier the device manager reports as
					// supported. This filtered list replaces the stored one, so later checks see
					// only these devices.
					ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
					for (DeviceInfo deviceInfo : httpResult.getDeviceList()) {
						if (USDKDeviceManager.getInstance().isSupportDevice(
								deviceInfo.getType().getTypeIdentifier())) {
							deviceList.add(deviceInfo);
						}

					}
					WaterHeaterApplication.getApplication().setBindDeviceInfos(
							deviceList);

					List<String> mMacList = new ArrayList<String>();

					if (deviceList != null && deviceList.size() > 0) {
						for (DeviceInfo detailBean : deviceList) {
							if (detailBean != null) {
								mMacList.add(detailBean.getMac());
							}
						}
					} else {
						Intent intent = new Intent(DeviceChoiceListActivity.this,
								BindDeviceActivity.class);
						intent.putExtra("isFirstBind", "yes");
						startActivity(intent);
					}

					// Reads the saved mac, which defaults to "". If it is not among the bound
					// macs, the first bound mac is saved and used instead. Example: saved "" with
					// macs [m1, m2] saves and uses m1.
					Object macObj = SharedPreferencesHelper.getParam(
							DeviceChoiceListActivity.this, "device_mac", "");
					if (mMacList.size() > 0) {
						if (!mMacList.contains(macObj)) {
							SharedPreferencesHelper.setParam(
									DeviceChoiceListActivity.this, "device_mac",
									mMacList.get(0));
							macObj = mMacList.get(0);
						}
					}
					
					// The current device changes only when the manager's currentMac is no longer
					// bound. It then becomes the device whose mac equals the reconciled saved mac.
					if (mMacList.size() > 0) {
						if (!mMacList
								.contains(WaterHeaterDeviceManager.currentMac)) {
							if (deviceList != null && deviceList.size() > 0) {
								for (DeviceInfo deviceInfo : deviceList) {
									if (macObj.equals(deviceInfo.getMac())) {
										ModelMatchInfo modelMatchInfo = ModelMatchUtils.getModelMatchInfo(String.valueOf(macObj),deviceInfo.getType().getTypeIdentifier());
										WaterHeaterDeviceManager.getInstance().setCurrentDeviceMacXmlUri(modelMatchInfo);
									}
								}
							}
						}
					}

					dismissProgressDialog();

					ArrayList<DeviceDetailBean> deviceDetailBeans = DeviceHelper
							.loadUSdkDevice(deviceList);

					if (mDevices == null) {

						mDevices = new ArrayList<DeviceDetailBean>();
					}
					// mDevices is refilled before connectDevice and the redraw, so the grid shows
					// the same filtered devices that were stored.
					mDevices.clear();
					mDevices.addAll(deviceDetailBeans);

					USDKDeviceManager.getInstance().connectDevice();

					notifyList();
				}

			}

			@Override
			public void onExcuteFailed(int retCode, String retInfo) {
				dismissProgressDialog();
				
			}
		});
	}

	/**
	 * Only asks the adapter to redraw from mDevices as it stands on the UI thread. It does not
	 * reread the stored list.
	 */
	private void notifyList() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * 绑定新设备
	 */
	private void addDevice() {
		// Logs an analytics event for the add tap before opening binding.
		MobclickAgent.onEvent(this, "ServiceFrame_add");
		
		ArrayList<DeviceInfo> deviceList = WaterHeaterApplication
				.getApplication().getBindDeviceInfos();

		Intent intent = new Intent(this, BindDeviceActivity.class);
		// The first-bind flag is set only outside virtual mode and when nothing is bound.
		if (!MainActivity.isVirtual && (deviceList == null || deviceList.size() <= 0)) {
			intent.putExtra("isFirstBind", "yes");
		}
		startActivityForResult(intent, 1);
	}

	/**
	 * Opens MainActivity and closes this screen. The chosen device is recorded by the click
	 * handler, not here.
	 */
	private void deviceDetail(DeviceDetailBean detailBean) {


		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);

		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume. Both callbacks only redraw the grid.
		USDKDeviceManager.getInstance().registerStateChangeListener(this);
		USDKDeviceManager.getInstance().registerDeviceOnlineStatusChangedListener(this);
	}


	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onUSDKDeviceListChanged() {
		notifyList();
	}

	@Override
	public void onStateChange(Device d) {
		notifyList();
	}

	@Override
	public void onBackPressed() {
		ArrayList<DeviceInfo> deviceList = WaterHeaterApplication.getApplication().getBindDeviceInfos();
		// && binds tighter than ||, so the test reads as "devices are bound, or virtual mode is
		// on".
		if (deviceList != null && deviceList.size() > 0 || MainActivity.isVirtual) {
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, BindDeviceActivity.class);
			intent.putExtra("isFirstBind", "yes");
			startActivity(intent);
		}

		// The default back handling runs after either target has been started.
		super.onBackPressed();
	}

	@Override
	public void onDeviceOnlineStatusChanged(uSDKDevice uDevice,
			uSDKDeviceStatusConst statusConst) {

		notifyList();
	}
}
