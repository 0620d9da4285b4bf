/*
 * Handles the device-code step of the binding flow, where the user types or scans a device code
 * and the app fetches a config XML for it. A text watcher restyles the next button as the code is
 * typed. Tapping next runs nextStep, which checks the code, needs 20 characters starting with
 * "GA", and stores it in the bundle. requestXmlPath then asks the server for an XML path,
 * downloads the file into app-private storage unless a file of that name is already there, and
 * moves to CONFIG_INIT. Dialog dismissal and failure toasts are posted through the context cast to
 * BindDeviceActivity, so the view must be hosted by that activity.
 */
package com.galdarix.uhome.waterheater.module.device.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.device.ui.BindDeviceActivity;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.RequestXmlDownLoadPathResult;
import com.galdarix.uhome.waterheater.module.functions.service.upgrade.RequestXmlPath;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.galdarix.uhome.waterheater.zxing.activity.CaptureActivity;
import com.galdarix.uhome.waterheater.zxing.decoding.CaptureActivityHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

public class ConfigModelView extends ConfigBaseView {

	private FrameLayout ZBarScaner;
	private EditText mBarcodeET;
	private Button mPreviousBtn;
	private Button mNextBtn;
	private String barCodeStr;
	/**
	 * Created by each requestXmlPath call and cancelled by whichever callback arrives, but only
	 * while it is still showing and the activity is not finishing.
	 */
	private Dialog mProgressDialog;

	public ConfigModelView(Context context) {
		this(context, null);
	}

	public ConfigModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run first, because changeBtn and the button styling below use the views that
		// initView looks up.
		initView();
		barCodeStr = mBarcodeET.getText().toString();
		// Nothing in this class makes the button unclickable again, so taps always reach nextStep,
		// which does the real validation.
		mNextBtn.setClickable(true);
		changeBtn();
		mNextBtn.setText(getResources().getString(
				R.string.device_config_next_state));
		mNextBtn.setBackgroundResource(R.drawable.device_config_no_wifi_btn_bg);
		mNextBtn.setTextColor(getResources().getColor(
				R.color.dialog_confirm_btn_text_color));
	}

	/**
	 * Changes only the next button's background and colour, never the code itself.
	 * beforeTextChanged sets the inactive background on every edit, and the two later callbacks
	 * bring back the active one. For example, "GA1" passes onTextChanged (non-empty, 3 characters,
	 * no space) and becomes active, and afterTextChanged leaves it because it is not all digits.
	 * "12 " contains a space and stays inactive.
	 */
	private void changeBtn() {
		mBarcodeET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				if (!TextUtils.isEmpty(arg0) && arg0.length() >= 3
						&& !(arg0.toString()).contains(" ")) {
					mNextBtn.setClickable(true);
					mNextBtn.setText(getResources().getString(
							R.string.device_config_next_state));
					mNextBtn.setBackgroundResource(R.drawable.dialog_comfirm_bg);
					mNextBtn.setTextColor(getResources().getColor(
							R.color.dialog_confirm_btn_text_color));

				} else if (arg0.toString().contains(" ")) {
					Log.e("TEst", arg0.toString());
					mNextBtn.setText(getResources().getString(
							R.string.device_config_next_state));
					mNextBtn.setBackgroundResource(R.drawable.device_config_no_wifi_btn_bg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				mNextBtn.setText(getResources().getString(
						R.string.device_config_next_state));
				mNextBtn.setBackgroundResource(R.drawable.device_config_no_wifi_btn_bg);
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Applies the active style again for all-digit codes of 3 or more characters, and
				// the inactive style when the field is cleared.
				if (TextUtils.isDigitsOnly(arg0) && !TextUtils.isEmpty(arg0)
						&& arg0.length() >= 3) {
					mNextBtn.setClickable(true);
					mNextBtn.setText(getResources().getString(
							R.string.device_config_next_state));
					mNextBtn.setBackgroundResource(R.drawable.dialog_comfirm_bg);
					mNextBtn.setTextColor(getResources().getColor(
							R.color.dialog_confirm_btn_text_color));
				} else if (TextUtils.isEmpty(arg0)) {
					mNextBtn.setText(getResources().getString(
							R.string.device_config_next_state));
					mNextBtn.setBackgroundResource(R.drawable.device_config_no_wifi_btn_bg);
					mNextBtn.setTextColor(getResources().getColor(
							R.color.dialog_confirm_btn_text_color));
				}
			}
		});

	}

	private void initView() {
		ZBarScaner = (FrameLayout) findViewById(R.id.zBarScanerView);
		ZBarScaner.setOnClickListener(mOnClickListener);
		mBarcodeET = (EditText) findViewById(R.id.barCodeET);
		mPreviousBtn = (Button) findViewById(R.id.leftBtn);
		mNextBtn = (Button) findViewById(R.id.rightBtn);
		mPreviousBtn.setOnClickListener(mOnClickListener);
		mNextBtn.setOnClickListener(mOnClickListener);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The right button sends the path request only when nextStep accepted the code and
			// stored it.
			switch (v.getId()) {
			case R.id.leftBtn:
				MobclickAgent.onEvent(getContext(), "ModelPage_prev");
				previousStep();
				break;
			case R.id.rightBtn:
				MobclickAgent.onEvent(getContext(), "ModelPage_next");
				if(nextStep()){
					requestXmlPath();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}
	
	private String getXmlFileName(String path){
		String name = "";
		String[] pathSplit = path.split("/");
		name = pathSplit[pathSplit.length - 1];
		return name;
	}
	/**
	 * 请求xml下载地址
	 */
	private void requestXmlPath() {
		// Shown before the request starts, and cancelled from each callback on the UI thread.
		mProgressDialog = DialogHelper.showProgressDialog(getContext(),
				getResources()
						.getString(R.string.device_xml_path_requesting), 0);
		// Final so the listener callbacks can pass it to downLoadXmlFile.
		final String machineId = mBarcodeET.getText().toString();
		RequestXmlPath xmlPathRequest = new RequestXmlPath(machineId);
		xmlPathRequest.execute(new OnHttpExcuteEndListener() {

			@Override
			public void onHttpErr(int errCode) {
				((BindDeviceActivity) getContext()).runOnUiThread(new Runnable() {
					public void run() {
						// The isFinishing check avoids cancelling a dialog that belongs to an
						// activity that is already closing.
						if (null != mProgressDialog
								&& !((BindDeviceActivity) getContext()).isFinishing()
								&& mProgressDialog.isShowing()) {
							mProgressDialog.cancel();
						}
						downloadFail();
					}
				});
				Log.i("xmls", "请求xml路径失败 , errCode = " + errCode);

			}

			@Override
			public void onExcuteSuccess(BaseHttpResult result) {
				((BindDeviceActivity) getContext()).runOnUiThread(new Runnable() {
					public void run() {
						if (null != mProgressDialog
								&& !((BindDeviceActivity) getContext()).isFinishing()
								&& mProgressDialog.isShowing()) {
							mProgressDialog.cancel();
						}
					}
				});
				// A null result shows the failure toast and stops before any cast.
				if (null == result) {
					downloadFail();
					return;
				}
				RequestXmlDownLoadPathResult requestResult = (RequestXmlDownLoadPathResult) result;
				// Only the "00000" code moves on. Any other code returns with the dialog already
				// cancelled and no toast.
				if (!"00000".equals(requestResult.getErrorCode())) {
					return;
				} else {
					String xmlPath = requestResult.getPath();
					requestResult.getVersion();
					// The path and file name are added to the same getBundle() bundle where
					// nextStep stored device_model, and that bundle is passed on to CONFIG_INIT.
					Bundle bundle = getBundle();
					bundle.putString("xml_download_path", xmlPath);
					String name = getXmlFileName(xmlPath);
					bundle.putString("xml_name", name);
					// Files are matched by name only, so a file already stored under that name is
					// reused and not fetched again.
					boolean isNeed = isNeedDownLoad(xmlPath);
					Log.d("xmls", "path = " + xmlPath + ",,isNeed = " + isNeed);
					if (isNeed){
						// The download runs inside this callback and blocks it until the stream
						// ends. Only a successful download moves the flow to CONFIG_INIT.
						boolean isDownLoadSuccess = downLoadXmlFile(xmlPath, machineId);
						if(isDownLoadSuccess){
							updateConfigState(
									ConfigStatus.CONFIG_INIT, bundle);	
						}else{
							downloadFail();
						}
					}else{
						updateConfigState(
								ConfigStatus.CONFIG_INIT, bundle);
					}
				}

			}

			@Override
			public void onExcuteFailed(int errCode, String errInfo) {
				((BindDeviceActivity) getContext()).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (null != mProgressDialog
								&& !((BindDeviceActivity) getContext()).isFinishing()
								&& mProgressDialog.isShowing()) {
							mProgressDialog.cancel();
						}
						downloadFail();
					}
				});

				Log.i("xmls", "请求xml路径失败 , errCode = " + errCode
						+ ", errInfo = " + errInfo);

			}
		});
	}
	
	private void downloadFail(){
		ToastUtil.showToast(getContext(), R.string.device_request_xml_failed);
	}
	
	/**
	 * Compares the URL's last segment with Context.fileList(), which names the files in the app's
	 * private files directory. It returns false only when a file with that name exists there.
	 */
	private boolean isNeedDownLoad(String path){
		boolean needDownLoad = true;
		String[] pathSplit = path.split("/");
		if(null != pathSplit){
			String name = pathSplit[pathSplit.length-1];
			List<String> fileList = Arrays.asList(WaterHeaterApplication.getAppContext().
					fileList());
			Log.i("xmls", "name = " + name +",has this xml file = " + fileList.contains(name));
			if(null != fileList && fileList.contains(name)){
				needDownLoad = false;
			}
		}
		return needDownLoad;
	}
	
	/**
	 * Streams the response in 1024-byte chunks into a private file named after the URL's last
	 * segment, replacing any earlier file. On any exception it deletes that file so that
	 * isNeedDownLoad does not later treat a partial file as present, and it returns false.
	 * contentLength is only logged.
	 */
	private boolean downLoadXmlFile(String path,String machineId){
		boolean result = true;
		try {
			URL url = new URL(path);
			URLConnection con = url.openConnection();
			int contentLength = con.getContentLength();
			InputStream is = con.getInputStream();
			byte[] bs = new byte[1024];
			int len;
			String[] pathSplit = path.split("/");
			String name = pathSplit[pathSplit.length-1];
			FileOutputStream fOut = WaterHeaterApplication.getAppContext().
					openFileOutput(name, Context.MODE_PRIVATE);
			while ((len = is.read(bs)) != -1) {
				fOut.write(bs, 0, len);  
			}
			Log.i("xmls", "contentLength = " + contentLength);
			fOut.close();
			is.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			WaterHeaterApplication.getAppContext().deleteFile(getXmlFileName(path));
			result = false;
		}
		return result;
	}

	/**
	 * 打开二维码扫描页面
	 */
	private void gotoZBarScanner() {
		BindDeviceActivity bindDeviceActivity = (BindDeviceActivity) getContext();
		Intent intent = new Intent(getContext(), CaptureActivity.class);
		// The scan result comes back to BindDeviceActivity's onActivityResult under request code
		// 100.
		bindDeviceActivity.startActivityForResult(intent, 100);
	}

	public void setBarCodeEtText(String barCode) {
		// setText fires the TextWatcher, so the next button's style also updates for scanned
		// codes.
		mBarcodeET.setText(barCode);
	}

	private void previousStep() {
		// Goes back to the Wi-Fi step and passes no bundle.
		updateConfigState(ConfigStatus.CONFIG_NETWORK, null);
	}

	/**
	 * Checks run in order and the first one that fails shows its toast. "12" is all digits and
	 * shorter than 3, so it is wrong. "GA123" fails the length check. A 20-character code starting
	 * "GB" fails the prefix check. A 20-character code starting "GA" is stored under device_model.
	 */
	private boolean nextStep() {
		CharSequence barCode = mBarcodeET.getText();
		boolean result = true;
		if (TextUtils.isEmpty(barCode)) {
			result = false;
			ToastUtil.showToast(getContext(), R.string.device_config_code_is_empty);
		} else if (TextUtils.isDigitsOnly(barCode) && mBarcodeET.getText().toString().length()<3) {
			result = false;
			ToastUtil.showToast(getContext(), R.string.device_config_code_is_wrong);
		} else if (barCode.length() != 20) {
			result = false;
			Log.i("CharSequence", "arCode.length()!=20");
			CaptureActivityHandler mHandler = WaterHeaterApplication
					.getApplication().getActivityHandler();
			if (mHandler != null) {
				// Restarts the scanner's decoding when a capture handler is registered, so another
				// scan can replace the bad code.
				mHandler.restartPreviewAndDecode();
			}
			ToastUtil.showToast(getContext(),
					R.string.device_config_length_is_not_20);
		} else if (barCode.charAt(0) != 'G' || barCode.charAt(1) != 'A' || !isMatchMachinId(barCode.toString())) {
			if (TextUtils.isGraphic(barCode)) {
				result = false;
				ToastUtil.showToast(getContext(),
						R.string.device_config_code_is_wrong);
			} else {
				
				result = false;
				ToastUtil.showToast(getContext(),
						R.string.device_config_code_is_wrong);
			}
		} else {
			result = true;
			Bundle bundle = getBundle();
			bundle.putString("device_model", barCode.toString());

		}
		return result;
	}

	private boolean isMatchMachinId(String machinId) {
		 boolean result = true;
		return result;

	}
}
