/*
 * Runs a device-binding wizard inside one activity by swapping a single step view into a
 * container, chosen by the current ConfigStatus, and scans barcodes from a camera preview on the
 * model step. Step views report moves through one shared listener. The listener stores the new
 * status, sets the progress drawable's level and rebuilds the container. The back key walks the
 * steps backward by posting status messages to a main-thread handler. Each time the activity
 * starts it requests location and camera permissions, then offers location or app settings.
 * Camera, surface and beep resources are released before every view switch, and the camera driver
 * is closed on pause.
 */
package com.galdarix.uhome.waterheater.module.device.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.module.device.ui.view.ConfigBaseView;
import com.galdarix.uhome.waterheater.module.device.ui.view.ConfigBaseView.ConfigStatus;
import com.galdarix.uhome.waterheater.module.device.ui.view.ConfigBaseView.OnConfigStateChangedListener;
import com.galdarix.uhome.waterheater.module.device.ui.view.ConfigDeviceView;
import com.galdarix.uhome.waterheater.module.device.ui.view.ConfigFinishedView;
import com.galdarix.uhome.waterheater.module.device.ui.view.ConfigInitView;
import com.galdarix.uhome.waterheater.module.device.ui.view.ConfigModelView;
import com.galdarix.uhome.waterheater.module.device.ui.view.ConfigNetworkView;
import com.galdarix.uhome.waterheater.module.device.ui.view.ConfigStartView;
import com.galdarix.uhome.waterheater.module.user.ui.LoginActivity;
import com.galdarix.uhome.waterheater.utils.IsLogout;
import com.galdarix.uhome.waterheater.utils.permissions.PermissionsChecker;
import com.galdarix.uhome.waterheater.zxing.camera.CameraManager;
import com.galdarix.uhome.waterheater.zxing.decoding.CaptureActivityHandler;
import com.galdarix.uhome.waterheater.zxing.decoding.InactivityTimer;
import com.galdarix.uhome.waterheater.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class BindDeviceActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Intent extra key whose boolean is read once into mIsResultToMain and handed to the finished
     * step each time that step is shown.
     */
    public static final String RESULT_TO_MAIN_KEY = "result_to_main";
    
    public static final int DEVICE_BIND_REQUEST_CODE = 1;
    /**
     * Key used to read the scanned text from the extras returned to onActivityResult.
     */
    private static final String RESULT = "result";
    private static final String TAG = "BindDeviceActivity";
    /**
     * Request code passed to PermissionsChecker for the combined location and camera request.
     */
    private final int ALL_PERMISSTION_REQUEST_CODE = 10067;
	/**
	 * Decoding handler that exists only while the camera is open: initCamera creates it, and
	 * onPause and releaseRes quit it and set it to null.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed or releaseRes; onResume reopens the camera
	 * only while it is set.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Volume applied to both the left and right channels of the beep player.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/**
	 * Vibration length in milliseconds after a successful decode.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private String resultScanner;
	private SurfaceView surfaceView;
	/**
	 * Shared across dialogs and rebuilt lazily; both settings listeners clear it, so the next
	 * dialog starts from a fresh builder.
	 */
	private AlertDialog.Builder builder;
	
	/**
	 * Static copy of the "isFirstBind" extra. The value "yes" makes onCreate finish other
	 * activities and makes back on the start step need a double press to exit.
	 */
	public static String isfirtBind;

	/**
	 * The model view is re-inflated on every visit so it gets a new SurfaceView; the other step
	 * views are inflated once and cached.
	 */
	private ConfigModelView mConfigModelView;
	private ConfigDeviceView mConfigDeviceView;
	private ConfigFinishedView mConfigFinishedView;
	private ConfigNetworkView mConfigNetworkView;
	private ConfigStartView mConfigStartView;
	private ConfigInitView mConfigInitView;
	private ConfigBaseView mConfigBaseView;
	private LayoutInflater mInflater;
	private LinearLayout mContainerLayout;
	private ImageView mConfigModelStateIV;
	private boolean mIsResultToMain;
	
	/**
	 * Created lazily by getBundle and sent with the status when going back from the finished step.
	 */
	private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind);
        // Canceled is the default, so leaving before a bind completes reports RESULT_CANCELED to
        // the caller.
        setResult(RESULT_CANCELED);
        String userToken = "";
        BaseUser baseUser = WaterHeaterApplication.getApplication().getBaseUser();
        if (baseUser != null) {
        	userToken = baseUser.getAccessToken();
        }
        // finish() only schedules teardown, so the rest of onCreate still runs and builds the
        // start view in this call.
        if (TextUtils.isEmpty(userToken)) {
        	Log.d(TAG,"登录信息过期，重新登录");
			Toast.makeText(this, "登录信息过期，重新登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
        }
        Intent intent = getIntent();
        CameraManager.init(getApplication());
        
        isfirtBind = intent.getStringExtra("isFirstBind");
		// On a first bind this screen becomes the only open activity, which is why back on the
		// start step can exit the app.
		if("yes".equals(isfirtBind)){
			AppManager.getAppManager().finishOtherActivity(this);
		}
		
		mIsResultToMain = intent.getBooleanExtra(RESULT_TO_MAIN_KEY, false);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ---------------");
        // Runs on every start, so the permissions are checked again after returning from a
        // settings screen.
        requestPermissions();
    }

    public void requestPermissions() {
        // The callback is kept in an inherited field so PermissionsChecker can report grant or
        // denial later. On success, the GPS provider is checked and a dialog pointing to location
        // settings appears if it is off.
        mPermissionsResultCallback = new PermissionsChecker.OnRequestPermissionCallBack() {
            @Override
            public void doExecuteSuccess(int CALLBACK_CODE) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    String locationTitle = getString(R.string.open_location_settings_title);
                    String locationMessage = getString(R.string.open_location_settings);
                    showdialog(locationTitle, locationMessage, openSettingsListener);
                }
            }

            @Override
            public void doExecuteFail(int CALLBACK_CODE) {
                Log.d(TAG, "doExecuteFail: " + CALLBACK_CODE);
                String title = getResources().getString(R.string.permission_request_title);
                StringBuilder message = new StringBuilder();
                boolean hasCheckCallback = false;
                // The message lists each permission that is still denied. A dialog is shown only
                // when at least one of them is listed.
                boolean lacksAccessFineLocation = PermissionsChecker.isPermissionDenied(BindDeviceActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                boolean lacksCamera = PermissionsChecker.isPermissionDenied(BindDeviceActivity.this, Manifest.permission.CAMERA);
                if (lacksAccessFineLocation) {
                    hasCheckCallback = true;
                    message.append(getResources().getString(R.string.permission_description_access_fine_location));
                }
                if (lacksCamera) {
                    hasCheckCallback = true;
                    message.append(getResources().getString(R.string.permission_description_camera));
                }
                if (hasCheckCallback) {
                    String description = getResources().getString(R.string.permission_description_default_message);
                    // The title resource is a format string whose placeholder receives the joined
                    // descriptions. With both permissions denied, the location text comes first
                    // and the camera text follows.
                    showdialog(String.format(title, message), description, dialogonclickListener);
                }
            }
        };
        PermissionsChecker.requestPermissions(this, mPermissionsResultCallback, ALL_PERMISSTION_REQUEST_CODE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }
	/**
	 * Does nothing while the activity is finishing. Each call overwrites the reused builder's
	 * title, message and buttons. Cancel finishes the activity, and the dialog cannot be dismissed
	 * any other way.
	 */
	public void showdialog(String title, String message, DialogInterface.OnClickListener listener) {
		if (!isFinishing()) {
	        if (null == builder) {
	            builder = new AlertDialog.Builder(this);
	        }
	        builder.setMessage(message);
	        builder.setTitle(title);
	        builder.setPositiveButton(getString(R.string.permission_go_to_setting), listener);
	        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                finish();
	            }
	        });
	        builder.setCancelable(false);
	        builder.create().show();
	    }
	}
	
    private void initView() {
        mInflater = LayoutInflater.from(this);
        mContainerLayout = (LinearLayout) findViewById(R.id.containerLayout);
        mConfigModelStateIV = (ImageView) findViewById(R.id.configModelStateIV);
        // mCurConfigStatus starts as CONFIG_START, so the first view is the start step and the
        // state icon is hidden.
        updateConfigStateView(null);
    }
    
    private void updateConfigStateView(Bundle bundle) {
    	// A negative level leaves the drawable's current level unchanged. The status must already
    	// hold the new step, because getCurConfigView reads it too.
    	int level = mCurConfigStatus.getLevel();
    	if (level >= 0) {
    		Drawable drawable = mConfigModelStateIV.getDrawable();
    		drawable.setLevel(level);
    	}
    	mConfigBaseView = getCurConfigView();
    	mConfigBaseView.setBundle(bundle);
    	// Only one step view is in the container at a time; the old one is removed before the new
    	// one is added with full width and height.
    	mContainerLayout.removeAllViews();
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	mContainerLayout.addView(mConfigBaseView, params);
    }

    @Override
    protected void onResume() {
    	Log.d(TAG, "onResume");
        super.onResume();
        if (null != mConfigBaseView) {
            mConfigBaseView.onResume();
            // The camera reopens only if a surface survived the pause; this is only possible on
            // the model step.
            if (hasSurface && null != surfaceView) {
            	SurfaceHolder surfaceHolder = surfaceView.getHolder();
            	initCamera(surfaceHolder);
            }
        }
    }

    @Override
    protected void onPause() {
    	Log.d(TAG, "onPause");
        super.onPause();
        if (null != mConfigBaseView) {
            mConfigBaseView.onPause();
            // The decoder is stopped before the driver closes. closeDriver also runs on steps that
            // never opened the camera.
            if (handler != null) {
    			handler.quitSynchronously();
    			handler = null;
    		}
    		CameraManager.get().closeDriver();
        }
    }

    @Override
    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        super.onDestroy();
    }
    
    public boolean isResultToMain() {
    	return mIsResultToMain;
    }
    private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening fails with an IOException or a RuntimeException, the method returns with
			// handler still null, so no decoding runs until a later attempt succeeds.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			// Created once per successful open and registered with the application object as its
			// activity handler.
			handler = new CaptureActivityHandler(BindDeviceActivity.this,
					decodeFormats, characterSet);
			WaterHeaterApplication.getApplication().setActivityHandler(handler);
		}
	}

	private ConfigBaseView getCurConfigView() {
    	ConfigBaseView configBaseView = null;
    	mConfigModelStateIV.setVisibility(View.VISIBLE);
    	// Every view switch releases the camera, surface and beep player first, so leaving the
    	// model step stops the preview.
    	releaseRes();
    	switch (mCurConfigStatus) {
		case CONFIG_MODEL:
		{
			mConfigModelView = (ConfigModelView) mInflater.inflate(R.layout.layout_device_config_model, null);
			viewfinderView = (ViewfinderView) mConfigModelView
					.findViewById(R.id.viewfinder_view);
			hasSurface = false;
			inactivityTimer = new InactivityTimer(this);

			inactivityTimer.shutdown();

			surfaceView = (SurfaceView) mConfigModelView
					.findViewById(R.id.preview_view);

			SurfaceHolder surfaceHolder = surfaceView.getHolder();

			// hasSurface was just cleared, so the callback branch is taken; the camera opens in
			// surfaceCreated once the new view's surface exists.
			if (hasSurface) {
				initCamera(surfaceHolder);
			} else {
				surfaceHolder.addCallback(this);
				// Push-buffer surfaces were needed for camera preview on older Android releases;
				// newer releases set this type themselves.
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			decodeFormats = null;
			characterSet = null;

			playBeep = true;
			AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
			// The beep is only prepared in normal ringer mode. Silent and vibrate modes disable
			// it, but vibration stays on either way.
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				playBeep = false;
			}
			initBeepSound();
			vibrate = true;
			mConfigModelView.setOnConfigStateChangedListener(mOnConfigStateChangedListener);
			configBaseView = mConfigModelView;
		}
			break;
		case CONFIG_INIT:
		{
			if (mConfigInitView == null) {
				mConfigInitView = (ConfigInitView) mInflater.inflate(R.layout.layout_device_config_init, null);
				mConfigInitView.setOnConfigStateChangedListener(mOnConfigStateChangedListener);
			}
			configBaseView = mConfigInitView;	
		}
			break;
			
		case CONFIG_DEVICE:
		{
			if (mConfigDeviceView == null) {
				mConfigDeviceView = (ConfigDeviceView) mInflater
						.inflate(R.layout.layout_device_config_device, null);
				mConfigDeviceView.setOnConfigStateChangedListener(mOnConfigStateChangedListener);
			}
			configBaseView = mConfigDeviceView;
		}
			break;
		case CONFIG_FINISHED:
		{
			if (mConfigFinishedView == null) {
				mConfigFinishedView = (ConfigFinishedView) mInflater.inflate(R.layout.layout_device_config_finished, null);
				mConfigFinishedView.setOnConfigStateChangedListener(mOnConfigStateChangedListener);
			}
			// The flag is re-applied on each entry because the finished view is cached.
			mConfigFinishedView.setToMain(mIsResultToMain);
			configBaseView = mConfigFinishedView;
		}
			break;
		case CONFIG_NETWORK:
		{
			if (mConfigNetworkView == null) {
				mConfigNetworkView = (ConfigNetworkView) mInflater
						.inflate(R.layout.layout_device_config_network, null);
				mConfigNetworkView.setOnConfigStateChangedListener(mOnConfigStateChangedListener);
			}
			configBaseView = mConfigNetworkView;
		}
			break;
		// Covers CONFIG_START and any status without its own case; the progress icon is hidden
		// only here.
		default:
		{
			if (mConfigStartView == null) {
				mConfigStartView = (ConfigStartView) mInflater
						.inflate(R.layout.layout_device_config_start, null);
				mConfigStartView.setOnConfigStateChangedListener(mOnConfigStateChangedListener);
			}
			mConfigModelStateIV.setVisibility(View.GONE);
			configBaseView = mConfigStartView;
		}
			break;
		}
    	return configBaseView;
    }
	
	/**
	 * 释放相机之类的资源
	*/
	@SuppressLint("NewApi")
	private void releaseRes() {
		try {
			hasSurface = false;
			if (handler != null) {
				handler.quitSynchronously();
				handler = null;
			}
			if (surfaceView != null) {
				surfaceView.getHolder().getSurface().release();
				surfaceView = null;
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			CameraManager.get().closeDriver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only acts when both the request code and the result code are 100; it copies the returned
		// text into the model view's barcode field if that view exists.
		if (requestCode == 100) {
			if(resultCode == 100){
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString(RESULT);
				if (null != mConfigModelView) {
					mConfigModelView.setBarCodeEtText(scanResult);
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second surfaceCreated opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Draws the decoded frame into the viewfinder, beeps and vibrates, then writes the decoded
	 * text into the model view's barcode field.
	 */
	public void handleDecode(Result obj, Bitmap barcode) {
		viewfinderView.drawResultBitmap(barcode);
		playBeepSoundAndVibrate();
		resultScanner = obj.getText();
		
		Log.i("handleDecode", "txt="+resultScanner);
		//发送页面
		if (null != mConfigModelView) {
			mConfigModelView.setBarCodeEtText(resultScanner);
		}
	}

	private void initBeepSound() {
		// The player is built at most once while it stays non-null. Hardware volume keys are
		// routed to the music stream so they adjust the beep. A failed prepare leaves it null, so
		// playback is skipped.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare(); 
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Rewinds after each playback so the next start plays the beep from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	private void playBeepSoundAndVibrate() {
		//播放内存中声音文件
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		// vibrate is only set to true on the model step, which is where decoding happens.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	
	/**
	 * Changed only in the state listener; onKeyDown and getCurConfigView read it.
	 */
	private ConfigStatus mCurConfigStatus = ConfigStatus.CONFIG_START;
	/**
	 * Time of the last back press on a first-bind start step, used for the two-second double-press
	 * exit.
	 */
	private long exitTime = 0;
	/**
	 * Opens the system location settings in a new task and clears the builder.
	 */
	private DialogInterface.OnClickListener openSettingsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            builder = null;
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    };
    /**
     * Same flow as openSettingsListener, but opens the application settings list.
     */
    private DialogInterface.OnClickListener dialogonclickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            builder = null;
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
            startActivity(intent);
        }
    };
    private OnConfigStateChangedListener mOnConfigStateChangedListener = new OnConfigStateChangedListener() {
		@Override
		public void onStateChanged(ConfigStatus status, Bundle bundle) {
			// Stored before updateConfigStateView, because that method and getCurConfigView read
			// the field. The Wi-Fi list refreshes when moving to the network, start or model step,
			// if the network view has been created.
			mCurConfigStatus = status;
			if (ConfigStatus.CONFIG_NETWORK == status
					|| ConfigStatus.CONFIG_START == status
					|| ConfigStatus.CONFIG_MODEL == status) {
				if (mConfigNetworkView != null) {
					mConfigNetworkView.updateWifiList();
				}
			}
			updateConfigStateView(bundle);
		}
	};
	/**
	 * Built on the thread that creates the activity, normally the main thread, so posted step
	 * changes run later on the UI thread rather than inside the key event. Returning false lets
	 * Handler's default handleMessage also run.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (mOnConfigStateChangedListener != null) {
				ConfigStatus status = (ConfigStatus) msg.obj;
				if (ConfigStatus.CONFIG_NETWORK == status
						|| ConfigStatus.CONFIG_START == status
						|| ConfigStatus.CONFIG_MODEL == status) {
					if (mConfigNetworkView != null) {
						mConfigNetworkView.updateWifiList();
					}
				}
				Bundle bundle = msg.getData();
				mOnConfigStateChangedListener.onStateChanged(status, bundle);
			}
			return false;
		}
	});
	
	private void updateConfigState(ConfigStatus status, Bundle bundle) {
		// The bundle travels as message data and the status as msg.obj, which handleMessage casts
		// back to ConfigStatus.
		Message msg = mHandler.obtainMessage();
		msg.setData(bundle);
		msg.obj = status;
		msg.sendToTarget();
	}
	
	private Bundle getBundle() {
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		return mBundle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("onKeyDown", "KEYCODE_BACK");
			if (mCurConfigStatus == ConfigStatus.CONFIG_START) {
				if("yes".equals(isfirtBind)){
	                //每隔2秒，点击一次back弹出提示框
					if((System.currentTimeMillis() - exitTime) > 2000){
						Toast.makeText(this, R.string.hint_back_up,Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					 }else{
						 //退出应用
						 AppManager.getAppManager().exitApp(this);
						 IsLogout.isLogout = false;
						 finish();
					 }
				}else{
					finish();
				}
			} else if (mCurConfigStatus == ConfigStatus.CONFIG_NETWORK) {
				updateConfigState(ConfigStatus.CONFIG_START, null);
			} else if (mCurConfigStatus == ConfigStatus.CONFIG_MODEL) {
				updateConfigState(ConfigStatus.CONFIG_NETWORK, null);
			} else if (mCurConfigStatus == ConfigStatus.CONFIG_INIT) {
				// While the init step shows its help guide, back hides the guide and restores the
				// controls without leaving the step.
				if (ConfigInitView.isHelp) {
					if (mConfigInitView != null) 
					{
						ConfigInitView.isHelp = false;
						mConfigInitView.findViewById(R.id.initGuideLayout).setVisibility(View.GONE);
						mConfigInitView.findViewById(R.id.bigBtn).setVisibility (View.GONE);
						mConfigInitView.findViewById(R.id.initControlLayout).setVisibility(View.VISIBLE);
						mConfigInitView.findViewById(R.id.twoBtnLayout).setVisibility(View.VISIBLE);
					}
				} else {
					// The switch is only posted here, so the cached init view is reset to its
					// control layout before it is removed and is ready the next time it is shown.
					updateConfigState(ConfigStatus.CONFIG_MODEL, null);
					if (mConfigInitView != null) {
						mConfigInitView.findViewById(R.id.initControlLayout).setVisibility(View.VISIBLE);
						mConfigInitView.findViewById(R.id.initGuideLayout).setVisibility(View.GONE);
						mConfigInitView.findViewById(R.id.bigBtn).setVisibility (View.GONE);
						mConfigInitView.findViewById(R.id.twoBtnLayout).setVisibility(View.VISIBLE);
					}
				}
			} else if (mCurConfigStatus == ConfigStatus.CONFIG_DEVICE) {
				updateConfigState(ConfigStatus.CONFIG_INIT, null);
			} else if (mCurConfigStatus == ConfigStatus.CONFIG_FINISHED) {
	            // The shared bundle goes with the move back to the start step.
	            Bundle bundle = getBundle();
	            updateConfigState(ConfigStatus.CONFIG_START, bundle);
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
