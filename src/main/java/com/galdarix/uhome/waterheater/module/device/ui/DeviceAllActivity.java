/*
 * Shows the user's bound devices in a grid and lets them open one or bind a new one. On create, if
 * a user is logged in, it attaches the grid adapter to mDevices and fetches the bound-device list
 * from the server. The success callback stores that list on the application object, then
 * notifyList rebuilds mDevices on the UI thread from the stored list, minus one excluded device
 * type. Device-list and state-change callbacks, held from onStart until onStop, also call
 * notifyList. Tapping a device records its model match and opens CareActivity with its mac, while
 * back and the title arrow go to CareActivity and finish.
 */
package com.galdarix.uhome.waterheater.module.device.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpResult;
import com.galdarix.uhome.waterheater.module.device.model.DeviceDetailBean;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.device.model.ModelMatchInfo;
import com.galdarix.uhome.waterheater.module.device.model.ModelMatchUtils;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.service.DeviceHelper;
import com.galdarix.uhome.waterheater.module.device.ui.adapter.DeviceAllAdapter;
import com.galdarix.uhome.waterheater.module.functions.CareActivity;
import com.galdarix.uhome.waterheater.sdk.device.Device;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.sdk.listener.OnStateChangeListener;
import com.galdarix.uhome.waterheater.sdk.listener.OnUSDKDeviceListChangedListener;
import com.galdarix.uhome.waterheater.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 所有设备列表
 * 
 */
public class DeviceAllActivity extends BaseActivity implements
		OnUSDKDeviceListChangedListener, OnStateChangeListener {

	/**
	 * Set only when a user is logged in, and passed to the load request as the account whose
	 * devices are fetched.
	 */
	private String mUserId;
	private GridView mGridView;
	private DeviceAllAdapter mAdapter;
	/**
	 * Created only for a logged-in user, so it stays null otherwise. notifyList clears and refills
	 * this same list object rather than replacing it.
	 */
	private ArrayList<DeviceDetailBean> mDevices;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The title arrow leaves the same way as back: it opens CareActivity and closes this
			// screen.
			case R.id.leftIconBtn:
				Intent intent = new Intent(DeviceAllActivity.this,
						CareActivity.class);
				startActivity(intent);
				finish();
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

		BaseUser user = WaterHeaterApplication.getApplication().getBaseUser();

		initView();

		// With no user only a toast is shown, so no adapter is attached, no load is started and
		// mDevices stays null.
		if (user == null) {
			ToastUtil.showToast(this, R.string.native_login);
		} else {
			mUserId = user.getUserId();
			mDevices = new ArrayList<DeviceDetailBean>();

			initListener();

			loadDevice();
		}

	}

	private void initView() {

		findViewById(R.id.leftIconBtn).setVisibility(View.GONE);
		ImageView topLeftIV = (ImageView) findViewById(R.id.leftIconBtn);
		topLeftIV.setVisibility(View.VISIBLE);
		topLeftIV.setOnClickListener(mOnClickListener);
		topLeftIV.setImageResource(R.drawable.ic_arrow_left_white);

		((TextView) findViewById(R.id.title))
				.setText(R.string.all_devices);

		(findViewById(R.id.title_layout))
				.setBackgroundResource(R.drawable.bg_title_blue);

		mGridView = (GridView) findViewById(R.id.gridviewlist);
	}

	private void initListener() {

		// The adapter gets the grid as well as the list it displays.
		mAdapter = new DeviceAllAdapter(this, mDevices,mGridView);
		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(mOnItemClickListener);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// A position equal to the device count is the cell after the last device, so it starts
			// binding. Example: with 3 devices, position 3 calls addDevice and positions 0 to 2
			// open a device.
			if (mDevices.size() == position) {
				addDevice();
			} else {
				DeviceDetailBean detailBean = mDevices.get(position);
				deviceDetail(detailBean);
			}
		}
	};

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(DeviceAllActivity.this,
				CareActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 加载设备信息
	 */
	private void loadDevice() {

		showProgressDialog(R.string.device_loading);

		// On an HTTP error or a failed result only the progress dialog is dismissed, so the grid
		// keeps what it showed before.
		LoadHttpExecuter mExecuter = new LoadHttpExecuter(mUserId);
		mExecuter.execute(new OnHttpExcuteEndListener() {

			@Override
			public void onHttpErr(int retCode) {
				dismissProgressDialog();

			}

			@Override
			public void onExcuteSuccess(BaseHttpResult result) {

				LoadHttpResult httpResult = (LoadHttpResult) result;

				ArrayList<DeviceInfo> list = httpResult.getDeviceList();
				// Stored on the application object, and notifyList reads it back from there rather
				// than from this callback.
				WaterHeaterApplication.getApplication().setBindDeviceInfos(list);
				notifyList();

				dismissProgressDialog();

			}

			@Override
			public void onExcuteFailed(int retCode, String retInfo) {
				
				dismissProgressDialog();
			}

		});

	}

	/**
	 * Posts the rebuild to the UI thread because it is also called from device-manager callbacks
	 * and the load callback. It does nothing when the stored list or mDevices is null, which
	 * happens when no user is logged in.
	 */
	private void notifyList() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				ArrayList<DeviceInfo> infos = 
						WaterHeaterApplication.getApplication().getBindDeviceInfos();

				if (infos != null && mDevices != null) {
					ArrayList<DeviceDetailBean> detailBeans =
							DeviceHelper.loadUSdkDevice(infos);

					if (mDevices == null) {
						Log.e("DeviceAllActivity", "mDevices is null why??");
					} else {
						mDevices.clear();
						
						// The filtered result replaces the old contents in one pass, and only then
						// is the adapter told to redraw.
						mDevices.addAll(removeIntelligentDevices(detailBeans));
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	
	/**
	 * Collects matching entries first and removes them afterwards, so the indexed loop never runs
	 * over a list that is shrinking. It changes and returns the list it was given. Example: [A, X,
	 * B] where X has the excluded type identifier becomes [A, B].
	 */
	private ArrayList<DeviceDetailBean> removeIntelligentDevices(
			ArrayList<DeviceDetailBean> originalDeviceList) {
		ArrayList<DeviceDetailBean> deviceToRemoveList = new ArrayList<DeviceDetailBean>();

		for (int i = 0; i < originalDeviceList.size(); i++) {
			DeviceDetailBean deviceDetailBean = originalDeviceList.get(i);
			if (deviceDetailBean
					.getServerDevice()
					.getType()
					.getTypeIdentifier()
					.equals("111c120024000810060700418003280000000000000000000000000000000000")) {
				deviceToRemoveList.add(deviceDetailBean);
			}
		}

		// removeAll is skipped when nothing matched.
		if (deviceToRemoveList.size() > 0) {
			originalDeviceList.removeAll(deviceToRemoveList);
		}
		
		return originalDeviceList;
	}
	
	/**
	 * 绑定新设备
	 */
	private void addDevice() {
		Intent intent = new Intent(this, BindDeviceActivity.class);
		startActivity(intent);
	}

	/**
	 * Sets the device manager's current device from the model match for this device's mac and type
	 * identifier, then opens CareActivity with the mac as the "mac" extra and closes this screen.
	 */
	private void deviceDetail(DeviceDetailBean detailBean) {
		if (detailBean != null) {
			DeviceInfo info = detailBean.getServerDevice();
			
			if(info!=null){
				ModelMatchInfo modelMatchInfo = ModelMatchUtils.getModelMatchInfo(info.getMac(),info.getType().getTypeIdentifier());
				WaterHeaterDeviceManager.getInstance().setCurrentDeviceMacXmlUri(modelMatchInfo);

			}
		}
		
		Intent intent = new Intent(this, CareActivity.class);
		intent.putExtra("mac", detailBean.getServerDevice().getMac());
		startActivity(intent);

		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registration happens on each start, so the callbacks resume after the screen returns
		// from stopped.
		USDKDeviceManager.getInstance().registerDeviceListChangeListener(this);
		USDKDeviceManager.getInstance().registerStateChangeListener(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The manager keeps one listener of each kind, so this screen hands them back when it
		// stops: the list slot is emptied and the state slot goes back to the device manager, as
		// the control page sets it. onStart takes them again.
		USDKDeviceManager.getInstance().registerDeviceListChangeListener(null);
		WaterHeaterDeviceManager.getInstance().registeStateChangeLister();
	}

	/**
	 * Both manager callbacks only trigger a rebuild of the grid from the stored device list.
	 */
	@Override
	public void onUSDKDeviceListChanged() {
		notifyList();
	}

	@Override
	public void onStateChange(Device d) {
		notifyList();
	}

}
