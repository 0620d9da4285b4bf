package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.functions.ContactUsActivity;
import com.galdarix.uhome.waterheater.module.functions.SmartAttachKeepUpActivity;
import com.galdarix.uhome.waterheater.module.functions.model.DynamicShow;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.galdarix.uhome.waterheater.utils.WaterheaterImageUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment {
	private ArrayList<ListViewItem> mListviewItems;
	private WaterHeaterDevice mWaterHeaterDevice;

	private PopupWindow popupWindow;
	private RelativeLayout mAlarmLayout;
	private ImageView mFireWallImageView;
	private TextView mAlarmLayoutTv;
	private LinearLayout mHeatState;
	private boolean hasFireWallError;
	private boolean isFireWallErrorDialogShown = false;
	/** 维护 过 或 定时巡航 指令报错 提示的全局变量 */
	private int mOtherErrorNum = 0;
	private String mCurrentFireWallState = "正常";
	private Dialog mErrDialog;

	/** 防火墙异常显示和提示 start */
	@SuppressLint("ResourceAsColor")
	private void setFireWallPerform() {
		// Nothing is done while the fragment is detached, because the dialog and the contact page
		// both need the host activity.
		final Activity activity = getActivity();
		if (activity != null) {
			String errorContent = WaterHeaterApplication.getAppContext()
					.getResources().getString(R.string.firewall_device_alarm);
			String errortitle = (String) WaterHeaterApplication.getAppContext()
					.getResources().getText(R.string.device_failure);
			// The dialog is built once and reused, so both button listeners read mErrDialog, which
			// must stay non-null while it can be shown. The title resource is a format string that
			// takes the alarm text as its argument.
			if (mErrDialog == null) {
				mErrDialog = DialogHelper
						.createTwoBtnConfirmDialog(
								activity,
								String.format(errortitle, errorContent),
								R.string.message_push_device_error_ignore,
								R.string.message_push_device_error_confirm,
								new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if (mErrDialog != null) {
											mErrDialog.dismiss();
										}
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if (mErrDialog != null) {
											mErrDialog.dismiss();
										}

										if (activity != null) {
											Intent intent = new Intent(
													activity,
													ContactUsActivity.class);
											// The activity is started with a new task flag, as it
											// is in the smart detection handler.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											activity.startActivity(intent);
										}
									}
								});
			}
			// Only the exact strings "正常" and "异常" change the display. Any other value, including
			// null, leaves the icon, animation, alarm bar and hasFireWallError unchanged.
			if ("正常".equals(mCurrentFireWallState)) {
				Log.d("WaterHeatDet", "showMoreFunctions: 防火墙回复正常");
				mFireWallImageView
						.setImageResource(R.drawable.ic_firewall_normal);
				stopBlinkAnimation();// 停止闪烁动画
				if ((mErrDialog != null) && mErrDialog.isShowing()) {
					mErrDialog.dismiss();
				}
				// The alarm bar is shared with other command errors. It is hidden and the heat
				// state is restored only when no other error is counted, so clearing the firewall
				// error does not hide another error.
				if (mOtherErrorNum<=0) {
					mAlarmLayout.setVisibility(View.GONE);
					mHeatState.setVisibility(View.VISIBLE);
				}
				// Resets the alarm text to the generic device exception, so a remaining other
				// error is not labelled as a firewall error.
				mAlarmLayoutTv.setText(R.string.device_exception);
				hasFireWallError = false;
			} else if ("异常".equals(mCurrentFireWallState)) {
				Log.d("WaterHeatDet", "showMoreFunctions: firewall status is error");
				// The dialog is shown before the icon and the layout are updated. The visual
				// switch to the error state happens whether or not the dialog is allowed to show.
				if (shouldShowDialog(mErrDialog)) {
					mErrDialog.show();
					isFireWallErrorDialogShown = true;
				}

				mFireWallImageView
						.setImageResource(R.drawable.ic_firewall_error);
				startBlinkAnimation();
				mAlarmLayout.setVisibility(View.VISIBLE);
				mHeatState.setVisibility(View.GONE);
				mAlarmLayoutTv.setText(R.string.firewall_device_exception);
				hasFireWallError = true;
			}
		}
	}

	/**
	 * 判断是否应该显示弹窗 <br>
	 * 防止进入后台重新进入, 再次弹出异常
	 */
	private synchronized boolean shouldShowDialog(Dialog dialog) {
		// The dialog is shown only if it exists, is not already on screen and has not been shown
		// before in this fragment. The flag is set when it is shown and never cleared here, so the
		// firewall error dialog appears at most once per fragment instance, even if the state is
		// refreshed after returning from the background.
		return (mErrDialog != null) && !mErrDialog.isShowing()
				&& !isFireWallErrorDialogShown;
	}

	/** 防火墙异常显示和提示 end */

	/**
	 * 列表具体项
	 */
	private class ListViewItem {
		String listviewContent;

		boolean listviewAvailable;

		boolean listviewRadioButtonFlag;
	}

	class WaterheaterListviewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public WaterheaterListviewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			return mListviewItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mListviewItems.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row index serves as the id, since items carry no id of their own.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			Log.v("MyListViewBase", "getView " + position + " " + convertView);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item, null);

				holder = new ViewHolder();
				holder.attachListLayout = (RelativeLayout) convertView.findViewById(R.id.attach_list_layout);
				holder.img = (ImageView) convertView.findViewById(R.id.listview_item_img);
				holder.warnImg = (ImageView) convertView.findViewById(R.id.listview_warn_img);
				holder.name = (TextView) convertView.findViewById(R.id.listview_item_name);
				holder.radioButton = (SwitchButton) convertView.findViewById(R.id.listview_item_radiobutton);
				holder.button = (ImageView) convertView.findViewById(R.id.listview_item_button);
				holder.dynamic_txt = (TextView) convertView.findViewById(R.id.dynamic_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Views are recycled, so the warning icon is cleared on every bind. Only the "智能检测"
			// row turns it back on.
			holder.warnImg.setVisibility(View.GONE);
			
			// A listener is set on every bind, so a recycled switch never sends the command of the
			// row it was used for before. The key sent is the raw content key, not the translated
			// name.
			holder.radioButton.setOnViewClickListener(new SwitchButton.OnViewClickListener() {
				
				@Override
				public void click( boolean flag) {
					sendSingleOrder("more", mListviewItems.get(position).listviewContent,flag);
				}
			});

			holder.img
					.setImageDrawable(WaterheaterImageUtils
							.getWaterheaterItemImageBitmap(
									mListviewItems.get(position).listviewContent,
									WaterHeaterApplication.getAppContext()));

			// 转译Item 的名字
			String _listviewItemName = mListviewItems.get(position).listviewContent;
			switch (_listviewItemName) {
			case "超能速热":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_An_ultra_speed_hot);
				break;
			case "聚能速热":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_speed_hot);
				break;
			case "快速提档":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_quick_mention);
				break;
			case "中温保温":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(
								R.string.main_listview_temperature_insulation);
				break;
			case "自动关机":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_automatic_shutdown);
				break;
			case "热水巡航":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_hot_ruise);
				break;
			case "抑菌":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_bacteriostatic);
				break;
			case "健康抑菌":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_health_antibacterial);
				break;
			case "CleanCare":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_clean_care);
				break;
			case "热水巡航加强版":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_hot_cruise_enhanced_version);
				break;
			case "智慧用电":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(R.string.main_listview_wisdom_electricity);
				break;
			case "动态夜电":
				_listviewItemName = WaterHeaterApplication.getAppContext()
						.getResources()
						.getString(
								R.string.main_listview_dynamic_electric_night);
				break;
			case "智能检测":
				/**
				 * 当折叠项包含 阳极维护参数 或 隔垢维护参数时 消息提示可见
				 */
				if ("306001".equals(mWaterHeaterDevice.getAnodeMaintenance())
								|| "306001".equals(mWaterHeaterDevice.getInnerEnvironmentMaintenance())) {
					holder.warnImg.setVisibility(View.VISIBLE);
				} else {
					holder.warnImg.setVisibility(View.GONE);
				}
				/**
				 * 折叠点击事件
				 */
				holder.attachListLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								BaseUser baseUser = WaterHeaterApplication
										.getApplication().getBaseUser();
								if (baseUser == null) {
									ToastUtil
											.showToast(
													WaterHeaterApplication
															.getAppContext(),
													R.string.native_login);
								} else {
									// 阳极维护页面
									Intent intent = new Intent(
											getActivity(),
											SmartAttachKeepUpActivity.class);

									/*
									 * 把isAnodeMaintenance参数的值传给阳极维护Activity，
									 * 判断是否需要动画或者开关是否灰色
									 */
									if ("306001"
											.equals(mWaterHeaterDevice
													.getAnodeMaintenance())) { // 需要阳极维护
										intent.putExtra("isAnodeMaintenanceNeed",
												true);
									} else { // 不需要阳极维护
										intent.putExtra("isAnodeMaintenanceNeed",
												false);
									}

									/*
									 * 把isInnerEnvironmentNeed参数的值传给除垢维护Activity，
									 * 判断是否需要动画或者开关是否灰色
									 */
									if ("306001"
											.equals(mWaterHeaterDevice
													.getInnerEnvironmentMaintenance())) { // 需要除垢维护
										intent.putExtra("isInnerEnvironmentNeed",
												true);
									} else { // 不需要除垢维护
										intent.putExtra("isInnerEnvironmentNeed",
												false);
									}

									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getActivity().startActivity(
											intent);
									// Closes the popup after leaving for the maintenance page, so
									// it is not still open when the user comes back.
									if (popupWindow != null
											&& popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
								}
							}
						});
				break;
			}
			holder.name.setText(_listviewItemName);

			// Overrides the name set above and always hides the time text for this row.
			if ("ECO_SMART".equals(mListviewItems.get(position).listviewContent)) {
				holder.name.setText("ECO SMART");
				holder.dynamic_txt.setVisibility(View.GONE);
			}

			// 获取控件类型
			String _viewType = WaterheaterImageUtils
					.getListViewItemType(mListviewItems.get(position).listviewContent);

			if ("RadioButton".equals(_viewType)) {
				holder.radioButton.setVisibility(View.VISIBLE);
				holder.button.setVisibility(View.GONE);
			} else if ("Button".equals(_viewType)
					&& _listviewItemName.equals("动态夜电")) {
				holder.radioButton.setVisibility(View.GONE);
				holder.button.setVisibility(View.VISIBLE);
				// 动态夜电打开的时间显示
				if (DynamicShow.isShowTime()) {
					String fromTime = DynamicShow.getFromtime();
					String toTime = DynamicShow.getTotime();
					if (fromTime != null && !fromTime.equals("")
							&& toTime != null && !toTime.equals("")) {
						holder.dynamic_txt.setText(fromTime + "—" + toTime);
					} else {
						holder.dynamic_txt.setText("");
					}
					holder.dynamic_txt.setVisibility(View.VISIBLE);
				} else {
					holder.dynamic_txt.setVisibility(View.GONE);
				}
			} else if ("Button".equals(_viewType)) {
				holder.radioButton.setVisibility(View.GONE);
				holder.button.setVisibility(View.VISIBLE);
			}

			// An unavailable item is always shown unchecked, whatever its stored flag.
			if (mListviewItems.get(position).listviewAvailable) {

				if (mListviewItems.get(position).listviewRadioButtonFlag) {
					holder.radioButton.setChecked(true);
				} else {
					holder.radioButton.setChecked(false);
				}

			} else {
				holder.radioButton.setChecked(false);
			}

			// The device's function map is keyed by the same raw content key as the list. When the
			// function cannot be used, the switch is forced off and disabled. This runs last, so
			// it overrides the checked state set above.
			boolean canUse = mWaterHeaterDevice.getFunctionMap()
					.get(mListviewItems.get(position).listviewContent)
					.getCanUse();
			if (canUse) {
				holder.radioButton.setEnabled(true);
			} else {
				holder.radioButton.setChecked(false);
				holder.radioButton.setEnabled(false);
			}

			return convertView;
		}

	}

	private class ViewHolder {
		private TextView name;
		private ImageView img;
		private ImageView warnImg;
		private SwitchButton radioButton;
		private ImageView button;
		private TextView dynamic_txt;
		private RelativeLayout attachListLayout;
	}

}
