/*
 * Shows the signed-in user's bound water heaters in an editable list where each row can be renamed
 * or unbound, and a footer row starts binding a new device. onCreate reads the user from the
 * application; if there is none it only shows a toast and never sets the adapter or loads
 * anything. loadDevice fetches the list over HTTP, keeps supported device types, refills mDevices
 * in place (the adapter holds the same list), and reconciles the stored "device_mac" preference
 * and the current device in WaterHeaterDeviceManager. Successful renames and unbinds both end by
 * calling loadDevice again, and canUpdateAdapter, set in onStart and cleared in onStop, gates list
 * refreshes.
 */
package com.galdarix.uhome.waterheater.module.device.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.http.LoadHttpResult;
import com.galdarix.uhome.waterheater.module.device.http.RenameHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.http.UnBundHttpExecuter;
import com.galdarix.uhome.waterheater.module.device.model.DeviceDataBaseModel;
import com.galdarix.uhome.waterheater.module.device.model.DeviceDetailBean;
import com.galdarix.uhome.waterheater.module.device.model.DeviceInfo;
import com.galdarix.uhome.waterheater.module.device.model.ModelMatchUtils;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDeviceManager;
import com.galdarix.uhome.waterheater.module.device.service.DeviceDataBase;
import com.galdarix.uhome.waterheater.module.device.service.DeviceHelper;
import com.galdarix.uhome.waterheater.module.device.ui.adapter.DeviceEditListAdapter;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备信息编辑界面
 */
public class DeviceEditActiviy extends BaseActivity {
    /**
     * Log tag used only by the unbind analytics log lines.
     */
    private static final String TAG = "DeviceEditActiviy";
    private ListView mDeviceLV;
    /**
     * Shared by reference with mAdapter, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<DeviceDetailBean> mDevices;
    private DeviceEditListAdapter mAdapter;
    private String mUserId;
    /**
     * The one unbind confirmation dialog; showDialog cancels a visible one before building the
     * next, so at most one is shown at a time.
     */
    private Dialog mDialog;
    /** 是否可以更新listview的设备列表 */
    private boolean canUpdateAdapter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device_list);
        initView();
        // Created before initListener hands it to the adapter, so the adapter never receives a
        // null list.
        mDevices = new ArrayList<DeviceDetailBean>();
        WaterHeaterApplication app = (WaterHeaterApplication)getApplicationContext();
        BaseUser baseUser = app.getBaseUser();
        // Without a user, mUserId stays null and no adapter or footer is attached, so the screen
        // stays empty apart from the toast.
        if (baseUser == null) {
            ToastUtil.showToast(this, R.string.native_login);
        } else {
            mUserId = baseUser.getUserId();
            initListener();
            // Null means no device was just unbound, so loadDevice skips its check for a removed
            // current device.
            loadDevice(null);
        }
    }

    private void initView() {
        findViewById(R.id.unbound_list_title_bar).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_title_blue));
        findViewById(R.id.leftTextBtn).setVisibility(View.INVISIBLE);

        ImageView iv = (ImageView) findViewById(R.id.leftIconBtn);
        iv.setOnClickListener(mOnClickListener);
        iv.setImageResource(R.drawable.ic_arrow_left_white);

        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(R.string.machine_information);
        
        mDeviceLV = (ListView) findViewById(R.id.unbound_list);
    }

    /**
     * The footer is added before setAdapter because older ListView versions reject footers added
     * once an adapter is set.
     */
    private void initListener() {
        View addDeviceView = LayoutInflater.from(this).inflate(R.layout.layout_add_device, null);
        // The footer's clicks reach mOnClickListener, which starts binding only when the clicked
        // view's id is addDeviceLayout.
        addDeviceView.setOnClickListener(mOnClickListener);
        mDeviceLV.addFooterView(addDeviceView);
        mAdapter = new DeviceEditListAdapter(this, mDevices, mOnEditedListener);
        mDeviceLV.setAdapter(mAdapter);
    }

    /**
     * Receives row actions from the adapter: an unbind first goes through a confirmation dialog,
     * while a rename goes straight to the server.
     */
    private DeviceEditListAdapter.OnEditedListener mOnEditedListener = new DeviceEditListAdapter.OnEditedListener() {

        @Override
        public void onUnBundDevice(DeviceInfo deviceInfo) {
            showDialog(deviceInfo);
        }

        @Override
        public void onEditDevice(DeviceInfo deviceInfo, String name) {
            editDeviceName(deviceInfo, name);
        }

    };

    /**
     * Sends the new name with the user id and device mac; on success it hides the keyboard, shows
     * a toast and reloads the whole list from the server instead of patching the local entry.
     */
    private void editDeviceName(DeviceInfo deviceInfo, String name) {
        RenameHttpExecuter rename = new RenameHttpExecuter(mUserId,
                deviceInfo.getMac(), name);
        rename.execute(new OnHttpExcuteEndListener() {

            @Override
            public void onHttpErr(int code) {
                // Redraws the rows from the unchanged mDevices, since a failed rename leaves the
                // list data untouched.
                DeviceEditActiviy.this.notifyList();
                DeviceEditActiviy.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(
                                DeviceEditActiviy.this,
                                DeviceEditActiviy.this.getResources()
                                        .getString(R.string.edit_name_failed),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onExcuteSuccess(BaseHttpResult baseResult) {

                DeviceEditActiviy.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The keyboard is hidden only when some view has focus, because
                        // getCurrentFocus can return null and there is then no window token.
                        InputMethodManager imm = (InputMethodManager) DeviceEditActiviy.this.getSystemService(INPUT_METHOD_SERVICE);
                        View focused = DeviceEditActiviy.this.getCurrentFocus();
                        if (focused != null) {
                            imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        Toast.makeText(
                                DeviceEditActiviy.this,
                                DeviceEditActiviy.this.getResources().getString(R.string.edit_name_success),
                                Toast.LENGTH_LONG).show();
                    }
                });
                // A full reload picks up the server-side name rather than trusting the text the
                // user typed.
                loadDevice(null);
            }

            @Override
            public void onExcuteFailed(int code, String desc) {
                DeviceEditActiviy.this.notifyList();
                DeviceEditActiviy.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(
                                DeviceEditActiviy.this,
                                DeviceEditActiviy.this.getResources().getString(R.string.edit_name_failed),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * DeviceList刷新
     */
    private void notifyList() {
        // While the activity is stopped, nothing here pushes mDevices changes to the ListView.
        if (canUpdateAdapter) {
            DeviceEditActiviy.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDeviceLV.requestLayout();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 启动Activity允许刷新
        canUpdateAdapter = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止Activity禁止刷新
        canUpdateAdapter = false;
    }

    /**
     * deviceInfo is the device just unbound, or null for an ordinary load; it only matters for
     * deciding whether the current device must be switched.
     */
    private void loadDevice(final DeviceInfo deviceInfo) {
        // The progress dialog is dismissed on all three outcomes: HTTP error, server failure and
        // success.
        showProgressDialog(R.string.device_loading);
        LoadHttpExecuter loadHttpExecuter = new LoadHttpExecuter(mUserId);
        loadHttpExecuter.execute(new OnHttpExcuteEndListener() {

            @Override
            public void onHttpErr(int code) {
                DeviceEditActiviy.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(
                                DeviceEditActiviy.this,
                                DeviceEditActiviy.this.getResources().getString(
                                        R.string.mine_getdevice_fail),
                                Toast.LENGTH_LONG).show();
                    }
                });
                dismissProgressDialog();
            }

            @Override
            public void onExcuteSuccess(BaseHttpResult baseResult) {
                dismissProgressDialog();
                LoadHttpResult loadHttpResult = (LoadHttpResult) baseResult;
                ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
                // When the response has no device list, nothing below runs: mDevices, the
                // preference and the current device all stay as they were, and no redirect
                // happens.
                if (loadHttpResult.getDeviceList() != null) {
                    // Unsupported types are dropped; for example, 3 returned devices with 1
                    // unsupported type leave 2 in deviceInfos, in the application's bound list and
                    // in the adapter.
                    for (DeviceInfo deviceInfo : loadHttpResult.getDeviceList()) {
                        //查询是否为支持的设备型号
                        if (USDKDeviceManager.getInstance().isSupportDevice(
                                deviceInfo.getType().getTypeIdentifier())) {
                            deviceInfos.add(deviceInfo);
                        }
                    }
                    //加载USDK创建设备模型对象
                    List<DeviceDetailBean> devices = DeviceHelper.loadUSdkDevice(deviceInfos);
                    // The application's bound list is replaced by the filtered list, not the raw
                    // server list.
                    WaterHeaterApplication app = (WaterHeaterApplication) DeviceEditActiviy.this.getApplication();
                    app.setBindDeviceInfos(deviceInfos);
                    // Cleared and refilled in place so the adapter, which shares this list, sees
                    // the new contents.
                    mDevices.clear();
                    mDevices.addAll(devices);

                    List<String> macList = new ArrayList<String>();
                    if (deviceInfos.size() > 0) {
                        for (DeviceInfo deviceInfo : deviceInfos) {
                        	if (deviceInfo != null) {
                        		macList.add(deviceInfo.getMac());
							}
                        }
                    }
                    // The stored selected mac, read as "" when it was never saved or was cleared
                    // after an unbind.
                    Object mac = SharedPreferencesHelper.getParam(DeviceEditActiviy.this, "device_mac", "");
                    // If the stored mac is not among the bound macs, the first bound device
                    // becomes the selected one; for example, stored "" with macs [A, B] stores A.
                    // With no bound devices the preference is left unchanged.
                    if (macList.size() > 0) {
                    	if (!macList.contains(mac)) {
                    		SharedPreferencesHelper.setParam(DeviceEditActiviy.this, "device_mac", macList.get(0));
                    		mac = macList.get(0);
						}
					}

                    // When the device just unbound was the current one and the app is not in
                    // virtual mode, the current device's model parameter map is switched to the
                    // first remaining device.
                    if (WaterHeaterDeviceManager.currentMac != null) {
                    	if (deviceInfo != null && deviceInfo.getMac().equals(WaterHeaterDeviceManager.currentMac)) {
                    		//删除当前设备成功后，切换其他设备，需要load设备型号参数名称map
                    		if (!MainActivity.isVirtual && deviceInfos != null && deviceInfos.size() > 0) {
                    			WaterHeaterDeviceManager.getInstance().setCurrentDeviceMacXmlUri
                    			(ModelMatchUtils.getModelMatchInfo(deviceInfos.get(0).getMac(), deviceInfos.get(0).getType().getTypeIdentifier()));
							}
						}
					}

                    //当前设备不在列表中时，切换至第一个设备并加载设备型号参数名称map
                    if (!MainActivity.isVirtual && macList.size() > 0) {
                        // This also covers ordinary loads: whenever the current mac is missing
                        // from the bound list, the first device becomes current. A null currentMac
                        // counts as missing unless some device's mac is null.
                        if (!macList.contains(WaterHeaterDeviceManager.currentMac)) {
                            WaterHeaterDeviceManager.getInstance().setCurrentDeviceMacXmlUri
                               (ModelMatchUtils.getModelMatchInfo(deviceInfos.get(0).getMac(), deviceInfos.get(0).getType().getTypeIdentifier()));
                        }
                    }

                    // An empty filtered list, for example after unbinding the only device, sends
                    // the user to BindDeviceActivity with isFirstBind set to "yes" and closes this
                    // screen, so notifyList runs only when there are rows to show.
                    if (mDevices.size() > 0) {
                        notifyList();
                    }else {
                        Intent intent = new Intent(DeviceEditActiviy.this, BindDeviceActivity.class);
                        intent.putExtra("isFirstBind", "yes");
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onExcuteFailed(int code, String desc) {
                DeviceEditActiviy.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(
                                DeviceEditActiviy.this,
                                DeviceEditActiviy.this.getResources().getString(
                                        R.string.mine_getdevice_fail),
                                Toast.LENGTH_LONG).show();
                    }
                });
                dismissProgressDialog();
            }

        });

    }

    /**
     * Shared by the back icon in the title bar and the add-device footer; other ids are ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.addDeviceLayout:
                addDevice();
                break;
            case R.id.leftIconBtn:
                finish();

                break;
            default:
                break;
            }
        }
    };

    /**
     * Builds the confirmation message from the device name; Cancel only closes the dialog, and
     * Confirm closes it before starting the unbind.
     */
    private void showDialog(final DeviceInfo device) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
        
        
        String msgFormat = getString(R.string.device_unboud_msg);
        String msg = String.format(msgFormat, device.getName());
        mDialog = DialogHelper.createTwoBtnConfirmDialog(this, msg,
                R.string.device_config_cancel, R.string.device_config_confirm,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.cancel();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.cancel();
                        unbundDevice(device);
                    }
                });
        mDialog.show();
    }

    /**
     * Every outcome records an "e_dev_unbind" analytics event with the mac and a result code:
     * "errCode:" plus the code on errors, or the result's toString on success. Each event is
     * wrapped in try/catch so an analytics failure cannot stop the rest of the callback.
     */
    private void unbundDevice(final DeviceInfo device) {
        showProgressDialog(R.string.device_unbunding);

        UnBundHttpExecuter bund = new UnBundHttpExecuter(mUserId,
                device.getMac());
        bund.execute(new OnHttpExcuteEndListener() {

            @Override
            public void onHttpErr(int code) {
                
            	try {
        			Map<String, String> mobEventMap = new HashMap<>();
        			mobEventMap.put("mac", device.getMac());
        			mobEventMap.put("rc", "errCode:" + code);
        			MobEvent.onEvent(WaterHeaterApplication.getAppContext(), "e_dev_unbind", mobEventMap); //e_dev_unbind：设备解绑
        			Log.d(TAG, "[移动端数据统计][用户设备解绑] === [Mac = " + device.getMac() + "; result = errCode:" + code + "]");
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            	
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(DeviceEditActiviy.this,
                                getResources().getString(R.string.unbind_failed),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onExcuteSuccess(BaseHttpResult baseResult) {

            	try {
        			Map<String, String> mobEventMap = new HashMap<>();
        			mobEventMap.put("mac", device.getMac());
        			mobEventMap.put("rc", baseResult.toString());
        			MobEvent.onEvent(WaterHeaterApplication.getAppContext(), "e_dev_unbind", mobEventMap); //e_dev_unbind：设备解绑
        			Log.d(TAG, "[移动端数据统计][用户设备解绑] === [Mac = " + device.getMac() + "; result = " + baseResult.toString() + "]");
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        		
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // If the unbound mac was the stored selection, it is cleared to "", so the
                        // next load treats it as missing and selects the first remaining device.
                        dismissProgressDialog();
                        //判断当前选中的Mac是不是正在解绑的设备的Mac。如果是，就重置SharedPreference
                        if (device.getMac().equals(
                                SharedPreferencesHelper.getParam(getApplicationContext(), "device_mac", ""))) {
                            SharedPreferencesHelper.setParam(getApplicationContext(), "device_mac", "");
                        }
                        Toast.makeText(DeviceEditActiviy.this, getResources().getString(R.string.unbind_success), Toast.LENGTH_LONG).show();
                    }
                });
                //解绑成功时Disconnect 和 删除数据库中该设备信息
                uSDKDevice device1 = uSDKDeviceManager.getSingleInstance().getDevice(device.getMac());
                if (device1 != null) {
                    device1.disconnect(new IuSDKCallback() {
                        @Override
                        public void onCallback(uSDKErrorConst error) {
                        }
                    });
                }
                // Removes this user's locally stored row for the mac, matched by user name and
                // device mac.
                DeviceDataBase db = new DeviceDataBase(DeviceEditActiviy.this);
                DeviceDataBaseModel dbModel = new DeviceDataBaseModel();
                dbModel.setUserName(WaterHeaterApplication.getApplication().getBaseUser().getUsername());
                dbModel.setDeviceMac(device.getMac());
                db.deleteDevice(dbModel);
                //删除device对应的Map信息示例
                WaterHeaterDeviceManager.getInstance().removeDeviceFromMapByMac(device.getMac());

                // Passes the unbound device so loadDevice can tell whether the current device was
                // the one removed and switch to another.
                loadDevice(device);
            }

            @Override
            public void onExcuteFailed(int code, String desc) {
            	
            	try {
        			Map<String, String> mobEventMap = new HashMap<>();
        			mobEventMap.put("mac", device.getMac());
        			mobEventMap.put("rc", "errCode:" + code);
        			MobEvent.onEvent(WaterHeaterApplication.getAppContext(), "e_dev_unbind", mobEventMap); //e_dev_unbind：设备解绑
        			Log.d(TAG, "[移动端数据统计][用户设备解绑] === [Mac = " + device.getMac() + "; result = errCode:" + code + "]");
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
            	
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(DeviceEditActiviy.this,
                                getResources().getString(R.string.unbind_failed),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // The request code is the one addDevice uses. Only a successful bind triggers a reload.
        case BindDeviceActivity.DEVICE_BIND_REQUEST_CODE:
            if (resultCode == Activity.RESULT_OK) {
                loadDevice(null);
            }
            break;
        }
    }

    /**
     * Records the add-device tap, then opens binding for a result; onActivityResult reloads the
     * list only when binding returns RESULT_OK.
     */
    private void addDevice() {
        MobclickAgent.onEvent(this, "MineDeviceList_add");
        Intent intent = new Intent(this, BindDeviceActivity.class);
        startActivityForResult(intent, BindDeviceActivity.DEVICE_BIND_REQUEST_CODE);
    }
}
