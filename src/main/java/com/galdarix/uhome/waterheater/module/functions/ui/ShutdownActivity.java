/*
 * Shows the powered-off screen for the water heater that WaterHeaterDeviceManager reports as
 * current, with its temperature and a remaining-hot-water bar, and removes itself once the device
 * reports power on. mIDeviceStateChangeListener is registered on the device in onCreate and again
 * in onStart. Each state callback replaces waterHeater and reruns update() on the UI thread, so
 * the callback, the views and the device reference share this activity's fields. The power button
 * asks the device to switch on and closes the screen. Tapping the device name opens device
 * selection unless MainActivity.isExhibition is set, and a second back press within two seconds
 * exits the app.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.model.DeviceState;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.ui.DeviceChoiceListActivity;

import java.util.List;
import java.util.Map;

/**
 * 关机功能
 */
public class ShutdownActivity extends Activity {

	private ImageView shutdownSwitch, shutdownVoice;
	private TextView shutdownDeviceName, shutdownTemprature, shutdownRestWater, mShutDownCurrentTempText;
	private ProgressBar shutdownProgressBar;
	/**
	 * Public static, so every instance shares it, and onCreate replaces it each time an instance
	 * is created.
	 */
	public static Typeface numberTypeface;
	private Handler mHandler;
	private String xmlUrl, mac;
	/**
	 * Time of the last back press that showed the hint. It starts at 0, so the first press always
	 * shows the hint.
	 */
	private long exitTime = 0;
	private WaterHeaterDevice waterHeater;
	private WaterHeaterDeviceManager manager;
	/**
	 * Snapshot of the device's state map, refreshed on each update(). Only its "剩余热水量" key is
	 * checked here.
	 */
	private Map<String, DeviceState> mGetDeviceMap;// 当前设备状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shutdown);
		manager = WaterHeaterDeviceManager.getInstance();
		waterHeater = manager.getCurrentDevice();
		if (null != waterHeater) {
			waterHeater.setDeviceStateChangeListener(mIDeviceStateChangeListener);
		}
		// The font must be loaded before init(), because init() applies numberTypeface to the
		// temperature view.
		numberTypeface = Typeface.createFromAsset(WaterHeaterApplication.getAppContext().getAssets(), "fonts/AndroidClock.ttf");
		init();
		setListener();
		// Runs after init() because update() writes into the views it looks up. If the device is
		// already on, this finishes the activity straight away.
		update();
	}

	@Override
	public void onStart() {
		Log.i("sdk", "shutdown注册监听" + (null == waterHeater));
		if (null != waterHeater) {
			// Registers again each time the activity becomes visible, not only when it is created.
			waterHeater.setDeviceStateChangeListener(mIDeviceStateChangeListener);
		}

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void setListener() {
		shutdownDeviceName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In exhibition mode the tap does nothing.
				if (!MainActivity.isExhibition) {
					Intent deviceChoiceIntent = new Intent(ShutdownActivity.this, DeviceChoiceListActivity.class);
					startActivity(deviceChoiceIntent);
				}
			}
		});
		shutdownSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != waterHeater) {
					waterHeater.switchOn();
				}
				// Finishes whether or not a device exists, and does not wait for the device to
				// confirm that it is on.
				ShutdownActivity.this.finish();
			}
		});
		shutdownVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void init() {
		shutdownDeviceName = (TextView) findViewById(R.id.shutdown_title_device_name);
		shutdownSwitch = (ImageView) findViewById(R.id.shutdown_button_switch);
		shutdownVoice = (ImageView) findViewById(R.id.shutdown_button_voice);
		shutdownTemprature = (TextView) findViewById(R.id.shutdown_temprature);
		shutdownRestWater = (TextView) findViewById(R.id.shutdown_rest_water);
		mShutDownCurrentTempText = (TextView) findViewById(R.id.shutdown_current_temp);
		shutdownTemprature.setTypeface(numberTypeface);
		shutdownProgressBar = (ProgressBar) findViewById(R.id.shutdown_progressbar);
	}

	/**
	 * 更新设备数据
	 */
	private void update() {
		// With no current device, nothing on screen is updated.
		if (null != waterHeater) {
			mGetDeviceMap = waterHeater.getDeviceStateList();
			String temp = waterHeater.getCurrentTemperature();
			waterHeater.getDeviceName();
			// 温度
			shutdownTemprature.setText(temp);
			// 剩余热水量进度条
			if (null != mGetDeviceMap) {
				if (mGetDeviceMap.containsKey("剩余热水量")) {
					shutdownProgressBar.setVisibility(View.VISIBLE);
					shutdownRestWater.setVisibility(View.VISIBLE);
					if (null != waterHeater.getRemainingHotWater()) {
						// The remaining-water value is parsed as an int for the bar, so a
						// non-numeric string throws NumberFormatException.
						shutdownProgressBar.setProgress(Integer.parseInt(waterHeater.getRemainingHotWater()));
					}
				} else {
					shutdownProgressBar.setVisibility(View.VISIBLE);
					shutdownRestWater.setVisibility(View.VISIBLE);
				}
			}
			Log.i("device", "shutdown设备状态中更新了," + "当前开关机状态 = " + waterHeater.getPowerSwitch());
			// 开关机
			if (waterHeater.getPowerSwitch()) {// 已开机
				this.finish();
			} else {
				// Compares the fully qualified class name of the front task's top activity. Only
				// when that is MainActivity is this instance finished and a fresh ShutdownActivity
				// started, which brings the off screen back in front of it.
				String topActivity = this.getTopActivity();
				if ("com.galdarix.uhome.waterheater.main.MainActivity".equals(topActivity)) {
					this.finish();
					Intent intent = new Intent(this, ShutdownActivity.class);
					this.startActivity(intent);
					Log.i("device",
							"*******************************当前页面不是在shutdown页面，但是监听在shutdown页面中"
									+ "*************************************");
				}
			}
		}
	}

	private String getTopActivity() {
		String topActivity = null;
		ActivityManager am = (ActivityManager) WaterHeaterApplication.getAppContext().getSystemService(ACTIVITY_SERVICE);
		// Asks for at most one task, the one in front.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (null != runningTaskInfos) {
			topActivity = runningTaskInfos.get(0).topActivity.getClassName().toString();
		}
		return topActivity;
	}

	/**
	 * 监听设备状态变化
	 */
	WaterHeaterDevice.IDeviceStateChangeListener mIDeviceStateChangeListener = new WaterHeaterDevice.IDeviceStateChangeListener() {
		@Override
		public void changeDevice(WaterHeaterDevice waterHeaterDev) {
			waterHeater = waterHeaterDev;
			// The callback can arrive off the UI thread. runOnUiThread runs update() at once on
			// the UI thread, or posts it there from any other thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					update();
				}
			});
		}
	};

	@Override
	public void onBackPressed() {
		// Example: a press at t shows the hint and stores t. A press at t+1500 exits the app,
		// while a press at t+2500 shows the hint again and stores the new time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, R.string.hint_back_up, Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			// Finishes this screen first, then hands the app exit to AppManager.
			AppManager.getAppManager().exitApp(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
