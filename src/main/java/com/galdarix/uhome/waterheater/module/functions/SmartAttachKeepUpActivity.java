/*
 * Shows whether the current water heater needs anode maintenance and inner-tank maintenance, and
 * opens a detail page for whichever one does. The two flags are first read from the launching
 * intent. refreshCircle then overwrites them from the device manager's current device, when there
 * is one. initViews turns each flag into a status text, a colour, a warning icon and a row click
 * action. The refresh icon shows a progress dialog and runs refreshCircle again, and a delayed
 * task dismisses that dialog.
 */
package com.galdarix.uhome.waterheater.module.functions;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.functions.model.NeedUpKeep;
import com.galdarix.uhome.waterheater.module.functions.ui.SmartUpKeepActivity;
import com.galdarix.uhome.waterheater.utils.DialogHelper;

import java.util.ArrayList;

/**
 * 保养提醒
 * 
 */
public class SmartAttachKeepUpActivity extends BaseActivity {

	private ImageView mImageWarning, mImageWarning1;
	Intent intent;
	private TextView mWarning;
	private TextView mWarning1;
	/** 智能保养 */
	private View mTitleBar;
	private TextView mTitle;
	TextView timeText, text_devices;
	ImageView image_back, image_call, image_reshfen;
	private Dialog mDialog;
	private WaterHeaterDevice mWaterHeaterDevice;
	/** 点击详情返回传值 */
	public final static String FANGHU_TYPE = "FANGHU_TYPE";
	/** 详情页传值阳极保养 */
	public final static String FANGHU_TYPE_YANGJI = "2";
	/** 详情页传值内胆保养 */
	public final static String FANGHU_TYPE_NEIDAN = "1";

	/**
	 * Both flags are read again when a row is clicked, so a click uses the values from the latest
	 * refresh.
	 */
	private boolean isAnodeMaintenanceNeed;
	private boolean isInnerEnvironmentNeed;
	/** 阳极保养布局 */
	private ViewGroup mYangJiLayout;
	/** 内胆保养布局 */
	private ViewGroup mNeiDanLayout;

	private ArrayList<NeedUpKeep> arrayList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_smart_keepup);

		// A missing extra defaults to false, so both rows show the normal state until a device
		// value replaces it.
		isAnodeMaintenanceNeed = getIntent().getBooleanExtra(
				"isAnodeMaintenanceNeed", false);

		isInnerEnvironmentNeed = getIntent().getBooleanExtra(
				"isInnerEnvironmentNeed", false);

		mTitleBar = findViewById(R.id.layout_care_title_bar);
		mTitleBar.setBackgroundResource(R.drawable.bg_title_blue);

		image_back = (ImageView) mTitleBar
				.findViewById(R.id.leftIconBtn);

		mTitle = (TextView) mTitleBar.findViewById(R.id.title);

		image_call = (ImageView) findViewById(R.id.image_call);

		image_reshfen = (ImageView) findViewById(R.id.image_reshfen);

		image_back.setVisibility(View.GONE);

		image_call.setOnClickListener(new ImageClick());

		image_reshfen.setOnClickListener(new ImageClick());

		// The right-hand text button is hidden but still gets a listener; ImageClick has no case
		// for its id, so a click on it falls to the default branch and does nothing.
		text_devices = (TextView) mTitleBar.findViewById(R.id.rightTextBtn);
		text_devices.setVisibility(View.GONE);
		image_back.setImageResource(R.drawable.ic_arrow_left_white);
		mTitle.setText(R.string.zhihuibaoyang);
		text_devices.setText(R.string.all_devices);
		timeText = (TextView) findViewById(R.id.timeText);
		text_devices.setOnClickListener(new ImageClick());
		// initViews runs once with the intent values so the screen is filled even when no current
		// device exists; refreshCircle may then run it again with the device values.
		initViews();
		refreshCircle();
	}

	private void refreshCircle() {

		// The dismissal always runs 2000 ms later, whatever the lookup finds, because the device
		// is read synchronously below.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
			}
		}, 2000);

		mWaterHeaterDevice = WaterHeaterDeviceManager.getInstance()
				.getCurrentDevice();
		if (null != mWaterHeaterDevice) {
			// A flag is true only when the device value equals the exact string "306001"; any
			// other value gives false, including null, since equals is called on the literal.
			isAnodeMaintenanceNeed = "306001"
					.equals(mWaterHeaterDevice.getAnodeMaintenance());
			isInnerEnvironmentNeed = "306001"
					.equals(mWaterHeaterDevice
							.getInnerEnvironmentMaintenance());
			// Without a current device nothing is redrawn, and the views keep the values shown
			// before.
			initViews();
		}

	}

	/**
	 * Looks up the views on every call and replaces the row listeners, so calling it repeatedly is
	 * harmless. For example, a true anode flag gives suggest_keep in the warning colour with the
	 * icon visible, and false gives run_normal in the normal colour with the icon GONE.
	 */
	private void initViews() {

		mWarning = (TextView) findViewById(R.id.text_care_warn);

		mWarning.setText(isAnodeMaintenanceNeed ? R.string.suggest_keep
				: R.string.run_normal);

		mWarning.setTextColor(getResources().getColor(

		isAnodeMaintenanceNeed ? R.color.text_care_warn
				: R.color.text_care_normal));

		mWarning1 = (TextView) findViewById(R.id.text_care_warn1);

		mWarning1.setText(isInnerEnvironmentNeed ? R.string.suggest_keep
				: R.string.run_normal);

		mWarning1.setTextColor(getResources().getColor(

		isInnerEnvironmentNeed ? R.color.text_care_warn
				: R.color.text_care_normal));

		mImageWarning = (ImageView) findViewById(R.id.image_edit);
		mImageWarning
				.setVisibility(isAnodeMaintenanceNeed ? View.VISIBLE : View.GONE);

		mImageWarning1 = (ImageView) findViewById(R.id.image_edit1);

		mImageWarning1
				.setVisibility(isInnerEnvironmentNeed ? View.VISIBLE : View.GONE);

		mYangJiLayout = (ViewGroup) findViewById(R.id.yangji_layout);
		mYangJiLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When no maintenance is needed the click is ignored and no detail page opens.
				if (isAnodeMaintenanceNeed) {
					Intent intent = new Intent(SmartAttachKeepUpActivity.this,
							SmartUpKeepActivity.class);
					// The detail page reads FANGHU_TYPE to tell which item to show: "2" for anode,
					// "1" for inner tank.
					intent.putExtra(FANGHU_TYPE, FANGHU_TYPE_YANGJI);
					startActivity(intent);
				}
			}
		});

		mNeiDanLayout = (ViewGroup) findViewById(R.id.neidan_layout);
		mNeiDanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInnerEnvironmentNeed) {
					Intent intent = new Intent(SmartAttachKeepUpActivity.this,
							SmartUpKeepActivity.class);
					intent.putExtra(FANGHU_TYPE, FANGHU_TYPE_NEIDAN);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Shared by the call icon, the refresh icon and the right text button; it picks the action by
	 * the clicked view's id.
	 */
	class ImageClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.image_call:

				// The confirm dialog is built on the first click and kept in mDialog, so later
				// clicks show the same instance; both buttons close it with cancel.
				if (null == mDialog) {
					mDialog = DialogHelper.createTwoBtnConfirmDialog(
							SmartAttachKeepUpActivity.this,
							R.string.call_customer_services,
							R.string.device_config_cancel,
							R.string.device_config_confirm,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mDialog.cancel();
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:" + "4000000000"));
									// The dial intent is started with FLAG_ACTIVITY_NEW_TASK.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									mDialog.cancel();
								}

							});
				}
				mDialog.show();

				break;

			case R.id.image_reshfen:

				// The progress dialog shown here is closed by the delayed task that refreshCircle
				// posts.
				showProgressDialog(getResources().getString(
						R.string.query_wisdom_maintenance_information));

				refreshCircle();

				break;

			default:
				break;
			}

		}

	}
}
