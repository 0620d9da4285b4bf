/*
 * Builds the "mine" settings screen: a list whose rows come from
 * WaterheaterImageUtils.mMineContent, each shown either as a push-message switch or as a button
 * that opens another screen, plus a title-bar menu icon and an exit button. onCreateView runs
 * init, which reads the saved push preference and builds the adapter that fills
 * mineListviewContent, and then setListener, whose handlers index that array. The push setting is
 * held in mPushEnabled, persisted under "mReceiveMessgeTag" and mirrored by starting or stopping
 * MessagePushService. Exiting asks for confirmation, stops the SDK, sends a logout request and,
 * while the fragment is still added and not marked exited, opens LoginActivity and finishes the
 * host activity.
 */
package com.galdarix.uhome.waterheater.module.functions.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.AppManager;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.main.MainActivity;
import com.galdarix.uhome.waterheater.module.device.ui.DeviceChoiceListActivity;
import com.galdarix.uhome.waterheater.module.device.ui.DeviceEditActiviy;
import com.galdarix.uhome.waterheater.module.functions.service.messagepush.MessagePushService;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;
import com.galdarix.uhome.waterheater.module.user.model.UserCenterBaseError;
import com.galdarix.uhome.waterheater.module.user.model.UserLogoutResp;
import com.galdarix.uhome.waterheater.module.user.service.userCenter.LoginOutHttpsExecuter;
import com.galdarix.uhome.waterheater.module.user.ui.LoginActivity;
import com.galdarix.uhome.waterheater.sdk.USDKManagerHelper;
import com.galdarix.uhome.waterheater.utils.DialogHelper;
import com.galdarix.uhome.waterheater.utils.IsLogout;
import com.galdarix.uhome.waterheater.utils.SharedPreferencesHelper;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.galdarix.uhome.waterheater.utils.WaterheaterImageUtils;

public class MineFragment extends Fragment{
    
    private final static String TAG = "MineFragment";   
    /**
     * Copy of WaterheaterImageUtils.mMineContent made by the adapter's constructor; the click
     * handler indexes it by row position, so it stays null until init has built the adapter.
     */
    private String[] mineListviewContent;
    private ListView mineListView;
    private Button mineExit;
    private MineListviewAdapter mineListviewAdapter;
    /**
     * Current push-message setting shared by the row click handler, the switch listener and
     * getView; init loads it from preferences with a default of true.
     */
    private boolean mPushEnabled;
    /**
     * Gates only the Log.i calls around starting and stopping the push service.
     */
    private static boolean isDebug = true; 
    private Activity mActivity;
    /**
     * Exit confirmation dialog, built on the first exit tap and reused on later taps.
     */
    private Dialog dialog;
    private ImageView mineMenu;
    private View mTitleBar;
    private TextView mTitle;

    /**
     * Set by a successful logout response; while true, the SDK stop callback does not open
     * LoginActivity.
     */
    private boolean isExited = false;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshes mActivity, which init already set from getActivity during onCreateView.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // init must run before setListener: it looks up the views the listeners attach to and
        // creates the adapter that fills mineListviewContent.
        init(view);
        setListener();
        return view;
    }
    
    
    private void setListener() {
        mineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // The tag is the ViewHolder stored by the adapter's getView, so this cast holds
                // for every row this list produces.
                ViewHolder vHollder = (ViewHolder)view.getTag();
                String tmpType = WaterheaterImageUtils.getMineItemType(mineListviewContent[position]);
                // Tapping anywhere on a switch row flips the setting; unlike the SwitchButton
                // listener in getView, this path also swaps the switch's background drawable
                // itself.
                if ("RadioButton".equals(tmpType))
                {
                    mPushEnabled = !mPushEnabled;
                    if (mPushEnabled){
                        vHollder.radioButton.setBackgroundResource(R.drawable.bt_home_on_small);
                        // Writing under the same key that init reads keeps the choice across
                        // screen rebuilds.
                        SharedPreferencesHelper.
                        setParam(WaterHeaterApplication.getAppContext(), "mReceiveMessgeTag", true);
                        if (isDebug) {
                            Log.i(TAG, "启动消息接受服务");
                        }
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MessagePushService.class);
                        getActivity().startService(intent);
                    }else{
                        vHollder.radioButton.setBackgroundResource(R.drawable.bt_home_off_small);
                        SharedPreferencesHelper.
                        setParam(WaterHeaterApplication.getAppContext(), "mReceiveMessgeTag", false);
                        if (isDebug) {
                            Log.i(TAG, "关闭消息接受服务");
                        }
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MessagePushService.class);
                        getActivity().stopService(intent);
                    }
                }else if ("Button".equals(tmpType)) {              
                    // Button rows are told apart only by position: 1 opens device editing, 2 the
                    // update screen and 3 the device choice list, so reordering mMineContent
                    // changes which screen each row opens.
                    if (position == 1){
                        Intent intent = new Intent(getActivity(), DeviceEditActiviy.class);
                        getActivity().startActivity(intent);
                    }else if (position == 2){
                        // The update screen opens only when AppManager reports a current activity;
                        // otherwise the tap does nothing.
                        if (AppManager.getAppManager().currentActivity() == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), MineUpdateActivity.class);
                        getActivity().startActivity(intent);
                    }
                    if(position==3){
                    	Intent intent = new Intent(getActivity(), DeviceChoiceListActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            }
            
        });
        
        mineExit.setOnClickListener(new View.OnClickListener() {
            
            // Runs when stopSDKV3 reports back, whatever error constant it passes: it fires the
            // logout request, then navigates only if isExited is still false, mActivity is set and
            // the fragment is added.
            IuSDKCallback callback = new IuSDKCallback() {
                
                @Override
                public void onCallback(uSDKErrorConst errorConst) {
                    userLogout();
                    if (isExited ==false && mActivity != null && MineFragment.this.isAdded()) {
                        // The logged-out flag is set before LoginActivity starts and the host
                        // activity finishes.
                        IsLogout.isLogout = true;
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            };
            @Override
            public void onClick(View v) {
                // The dialog and its two handlers are created once; every later tap just shows the
                // same instance.
                if (dialog == null) {
                dialog = DialogHelper.createTwoBtnConfirmDialog(getActivity(), R.string.is_exit_text, R.string.device_config_cancel, 
                        R.string.device_config_confirm, new View.OnClickListener() {
                            
                        @Override
                         public void onClick(View v) {
                            dialog.cancel();
                        }
                        }, new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // Confirm closes the dialog and stops the SDK; the logout request and
                            // navigation continue in callback.
                            USDKManagerHelper.getInstance(WaterHeaterApplication.getAppContext()).stopSDKV3(callback);
                        }
                    });
                }
                dialog.show();
                
            }
        });
        
        mineMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawer belongs to MainActivity; with any other host the cast fails and the
                // exception is only printed, so the tap does nothing.
                try {
                    ((MainActivity) getActivity()).getDrawer().openDrawer(Gravity.START);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the logout request; its outcome is handled by loginOutListener.
     */
    public void userLogout(){
        LoginOutHttpsExecuter executer = new LoginOutHttpsExecuter();
        executer.executeHttps(loginOutListener);
    }

    /**
     * Handles the logout response: a UserCenterBaseError result is shown as a toast of the form
     * "[error]description" and leaves the session as it is, while any other result marks the app
     * logged out, sets isExited and clears the stored applicationToken.
     */
    OnHttpExcuteEndListener loginOutListener = new OnHttpExcuteEndListener() {

        @Override
        public void onExcuteFailed(int errCode, String errInfo) {
        }

        @Override
        public void onExcuteSuccess(BaseHttpResult result) {
            if(result instanceof UserCenterBaseError) {
                UserCenterBaseError baseError = (UserCenterBaseError)result;
                ToastUtil.showToast(mActivity, "[" + baseError.getError() + "]" + baseError.getError_description());
            } else {
                IsLogout.isLogout = true;
                isExited = true;
                SharedPreferencesHelper.setParam(mActivity, "applicationToken", "");
            }
        }

        @Override
        public void onHttpErr(int errCode) {
        }
        
    };
    
    /**
     * Marks logout only when the UserLogoutResp carries retCode 0; the cast expects every success
     * result here to be a UserLogoutResp.
     */
    OnHttpExcuteEndListener logoutListener = new OnHttpExcuteEndListener() {
        
        @Override
        public void onHttpErr(int errCode) {
        }
        
        @Override
        public void onExcuteSuccess(BaseHttpResult result) {
            UserLogoutResp resp = (UserLogoutResp)result;
            if(resp.retCode == 0) {
                IsLogout.isLogout = true;
                isExited = true;
            }
        }
        
        @Override
        public void onExcuteFailed(int errCode, String errInfo) {
        }
    };
    
    private void init(View view) {
        
        // Read before the adapter exists so the first getView pass already shows the saved state;
        // the default true means push counts as on for a user who never changed it.
        mPushEnabled = (Boolean) SharedPreferencesHelper.
                    getParam(getActivity(), "mReceiveMessgeTag", true);
        
        mActivity = getActivity();
        mineListView = (ListView) view.findViewById(R.id.mine_listview);
        mineExit = (Button) view.findViewById(R.id.mine_button_exit);
        
        mTitleBar = view.findViewById(R.id.fragment_title_bar);
        mTitleBar.setBackgroundResource(R.drawable.bg_title_blue);
        mineMenu = (ImageView) mTitleBar.findViewById(R.id.leftIconBtn);
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
        
        // Constructing the adapter is what fills mineListviewContent.
        mineListviewAdapter = new MineListviewAdapter(mActivity);
        
        Log.i("mineListView", "mineListView=" + mineListView + "||mineListviewAdapter=" + mineListviewAdapter);
        
        mineListView.setDivider(
                WaterHeaterApplication.getAppContext().getResources().
                    getDrawable(R.drawable.line_devider_mine));
        
        mineListView.setAdapter(mineListviewAdapter);
        
        mTitle.setText(
                WaterHeaterApplication.getAppContext().getResources().getString(R.string.device_my_title));
        mineMenu.setImageResource(R.drawable.ic_menu);
        
    }
    
    /**
     * Child views cached per recycled list row: the label, the push switch and the button image,
     * of which getView shows only one of the last two.
     */
    private class ViewHolder{
        private TextView name;
        private SwitchButton radioButton;
        private ImageView button;
    }
    
    class MineListviewAdapter extends BaseAdapter{
        
        private LayoutInflater mInflater;

        /**
         * Calls WaterheaterImageUtils.reInit, then copies mMineContent element by element into the
         * fragment's mineListviewContent, so the list content is fixed at construction and later
         * element changes in mMineContent do not show.
         */
        public MineListviewAdapter(Context context) {          
            mInflater = LayoutInflater.from(context);
            
            WaterheaterImageUtils.reInit();
            
            mineListviewContent = new String[WaterheaterImageUtils.mMineContent.length];
            for (int i = 0; i < WaterheaterImageUtils.mMineContent.length; i++) {
                mineListviewContent[i] = WaterheaterImageUtils.mMineContent[i];
            }
        }

        @Override
        public void notifyDataSetChanged() {            
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mineListviewContent.length;
        }

        @Override
        public Object getItem(int position) {
            return mineListviewContent[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Log.v("MyListViewBase", "getView " + position + " " + convertView);
            // A new row is inflated and gets a fresh holder; a recycled convertView reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.mine_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.mine_item_name);
                holder.radioButton = (SwitchButton) convertView.findViewById(R.id.mine_item_radiobutton);
                holder.button = (ImageView) convertView.findViewById(R.id.mine_item_button);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            // The listener is reset on every bind because a recycled row may have been bound at
            // another position; it persists the state and starts or stops MessagePushService like
            // the row click handler, but leaves the drawable to SwitchButton.
            holder.radioButton.setOnViewClickListener(new SwitchButton.OnViewClickListener() {
                @Override
                public void click(boolean checked) {
                    mPushEnabled = checked;
                    if (checked){
                        SharedPreferencesHelper.
                        setParam(WaterHeaterApplication.getAppContext(), "mReceiveMessgeTag", true);
                        if (isDebug) {
                            Log.i(TAG, "启动消息接受服务");
                        }
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MessagePushService.class);
                        getActivity().startService(intent);
                    }else{
                        SharedPreferencesHelper.
                        setParam(WaterHeaterApplication.getAppContext(), "mReceiveMessgeTag", false);
                        if (isDebug) {
                            Log.i(TAG, "关闭消息接受服务");
                        }
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MessagePushService.class);
                        getActivity().stopService(intent);
                    }
                }
            });
            
            holder.name.setText(mineListviewContent[position]);
            String tmpType = WaterheaterImageUtils.getMineItemType(mineListviewContent[position]);
            // A type other than RadioButton or Button keeps whatever visibility the recycled row
            // had.
            if ("RadioButton".equals(tmpType)){
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.button.setVisibility(View.GONE);
            }else if ("Button".equals(tmpType)) {
                holder.radioButton.setVisibility(View.GONE);
                holder.button.setVisibility(View.VISIBLE);
            }
            
            // Every row's switch is set from the one shared flag, though it is visible only on
            // RadioButton rows.
            if (mPushEnabled){
                holder.radioButton.setChecked(true);
            }else{
                holder.radioButton.setChecked(false);
            }
            
            return convertView;
        }
        
    }

}
