/*
 * Handles the Wi-Fi step of the binding flow. The current network is shown in a header, the other
 * scanned networks in a list, and tapping an entry swaps it with the current one. Connect joins
 * the chosen network through APConnectHelper when a password is typed. On success, or at once when
 * the password is empty, it moves to CONFIG_MODEL with a new bundle holding the SSID and password.
 * Previous moves back to CONFIG_START.
 */
package com.galdarix.uhome.waterheater.module.device.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.module.device.ui.BindDeviceActivity;
import com.galdarix.uhome.waterheater.module.device.ui.adapter.SSIDListAdapter;
import com.galdarix.uhome.waterheater.utils.APConnectHelper;
import com.galdarix.uhome.waterheater.utils.CustomScanResult;
import com.galdarix.uhome.waterheater.utils.WifiManagerUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ConfigNetworkView extends ConfigBaseView {
	
	private static final String TAG = "ConfigNetworkView";

	private TextView mCurSSIDTV;
	private EditText mNetworkPasswordET;
	private CheckBox mShowPasswordCB;
	private ListView mNetworkLV;
	private Button mPreviousBtn;
	private Button mConnectionBtn;
	/**
	 * Backs the adapter, so it is changed in place and followed by notifyDataSetChanged. It is
	 * created in the constructor because onFinishInflate builds the adapter around it.
	 */
	private List<CustomScanResult> mScanResults;
	private SSIDListAdapter mSsidListAdapter;

	/**
	 * The selected network shown in the header. startConnect does nothing while it is null.
	 */
	private CustomScanResult mCurScanResult;

	public ConfigNetworkView(Context context) {
		this(context, null);
	}

	public ConfigNetworkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScanResults = new ArrayList<CustomScanResult>();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		mCurSSIDTV = (TextView) findViewById(R.id.curSSIDTV);
		mNetworkPasswordET = (EditText) findViewById(R.id.netWorkPasswordET);
		mShowPasswordCB = (CheckBox) findViewById(R.id.showPasswordCB);
		mShowPasswordCB.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mNetworkLV = (ListView) findViewById(R.id.networkLV);
		mNetworkLV.setOnItemClickListener(mOnItemClickListener);
		mPreviousBtn = (Button) findViewById(R.id.leftBtn);
		mPreviousBtn.setOnClickListener(mOnClickListener);
		mConnectionBtn = (Button) findViewById(R.id.rightBtn);
		mConnectionBtn.setOnClickListener(mOnClickListener);
		mSsidListAdapter = new SSIDListAdapter(getContext(), mScanResults);
		mNetworkLV.setAdapter(mSsidListAdapter);
		updateWifiList();
	}

	/**
	 * 更新WIFI列表
	 */
	public void updateWifiList() {
		WifiManagerUtil managerUtil = WifiManagerUtil.getInstance(getContext());
		CustomScanResult curScanResult = managerUtil.getCurrentScanResult();
		String curSSID = getContext().getString(
				R.string.device_config_network_current, "");
		List<CustomScanResult> scanResults = managerUtil.getWifiList();
		String ssid = "";
		if (null != curScanResult) {
			ssid = curScanResult.SSID;
			mCurScanResult = curScanResult;
			// Removed from the list (matched by equals) so the current network appears only in the
			// header.
			scanResults.remove(curScanResult);
		}
		curSSID = getContext().getString(
				R.string.device_config_network_current)
				+ ssid;
		mCurSSIDTV.setText(curSSID);
		mScanResults.clear();
		if (null != scanResults) {
			mScanResults.addAll(scanResults);
		}else{
			mScanResults.add(curScanResult);
		}
		mSsidListAdapter.notifyDataSetChanged();
	}

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checked shows the password as plain text. Unchecked masks it again.
			if (isChecked) {
				mNetworkPasswordET
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mNetworkPasswordET
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}

		}
	};

	/**
	 * Swaps the tapped network into the header. With list [A,B,C], current X and a tap on index 1,
	 * X is inserted to give [A,X,B,C], then index 2 (B) is removed, leaving [A,X,C] with B
	 * current. With no current network, the tapped entry is simply removed.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			if (null == mCurScanResult) {
				mCurScanResult = mScanResults.remove(position);
			} else {
				mScanResults.add(position, mCurScanResult);
				mCurScanResult = mScanResults.remove(position + 1);
			}
			mSsidListAdapter.notifyDataSetChanged();
			setCurWifi(mCurScanResult.SSID);
		}
	};

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				MobclickAgent.onEvent(getContext(), "NetConnectPage_prev");
				previousStep();
				break;
			case R.id.rightBtn:
				MobclickAgent.onEvent(getContext(), "NetConnectPage_next");
				startConnect();
				break;
			default:
				break;
			}

		}
	};

	private void setCurWifi(String ssid) {
		String SSIDstr = getContext().getString(
				R.string.device_config_network_current)
				+ ssid;
		mCurSSIDTV.setText(SSIDstr);
	}

	/**
	 * Does nothing until a network is selected. An empty password skips connecting and moves
	 * straight to nextStep.
	 */
	private void startConnect() {
		final String password = mNetworkPasswordET.getText().toString();
		if (null != mCurScanResult) {
			// 不检查密码复杂程度
			if (null != password && !"".equals(password)) {
				showProgressDialog(R.string.device_config_network_network_loading);
				Log.d(TAG, "startConnect: mCurScanResult =" + mCurScanResult);
				APConnectHelper.connectToAP(getContext(), mCurScanResult,
						password, true, new APConnectHelper.APConnectListener() {
							@Override
							public void connectFinished(
									final boolean connectSuccess) {
								((BindDeviceActivity) getContext())
										.runOnUiThread(new Runnable() {
											public void run() {
												dismissProgressDialog();
												if (connectSuccess) {
													nextStep(password);
												} else {
													connectFailed();
												}
											}
										});

							}
						});
			} else {
				nextStep(password);
			}
		}

	}

	private void connectFailed() {
		Toast.makeText(getContext(),
				getResources().getString(R.string.operation_failed),
				Toast.LENGTH_LONG).show();
	}

	private void previousStep() {
		updateConfigState(ConfigStatus.CONFIG_START, null);
	}

	/**
	 * The SSID comes from mCurScanResult, which startConnect has already checked is non-null.
	 */
	private void nextStep(String wifiPassword) {
		Bundle bundle = new Bundle();
		bundle.putString("ssid_name", mCurScanResult.SSID);
		bundle.putString("ssid_password", wifiPassword);
		updateConfigState(ConfigStatus.CONFIG_MODEL, bundle);
	}

}
