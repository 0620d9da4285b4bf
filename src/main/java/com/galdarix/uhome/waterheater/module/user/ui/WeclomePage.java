/*
 * A three-page welcome pager whose last page has a button that asks for the READ_PHONE_STATE
 * permission. The request goes through PermissionsChecker with a fixed request code, and the
 * result comes back to the inherited mPermissionsResultCallback. If the permission is granted, the
 * device IMEI is stored through ServerHelper, LoginActivity is opened and the welcome screen
 * finishes. If it is refused, a dialog offers the system settings or a cancel that closes the
 * app's welcome screen. setListener must run after the pages are inflated, because it needs the
 * button from the third page.
 */
package com.galdarix.uhome.waterheater.module.user.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.http.ServerHelper;
import com.galdarix.uhome.waterheater.module.user.adapter.WelcomeViewPagerAdapter;
import com.galdarix.uhome.waterheater.utils.permissions.PermissionsChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
public class WeclomePage extends BaseActivity {
    /**
     * Matches the grant to this request in both callback switches; any other code is ignored
     * there.
     */
    private static final int PHONE_STATE_PERMISSTION_REQUEST_CODE = 10000;

    private LayoutInflater mInflater;
    private List<View> views;
    private Button last_button03;
    private ViewPager contentPager;

    private static final String TAG = "WeclomePage";

    /**
     * Created at the first refusal and reused after that. Each refusal sets the title, message and
     * both buttons again before showing a new dialog.
     */
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: welcome activity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        contentPager = (ViewPager) findViewById(R.id.contentPager);
        //装载视图,此集合用于WelcomeViewPagerAdapter适配器
        views = new ArrayList<View>();
        //获取布局加载器
        mInflater = LayoutInflater.from(getBaseContext());
        //依次获取布局文件
        View view01 = mInflater.inflate(R.layout.weclom_view01, null);
        View view02 = mInflater.inflate(R.layout.weclom_view02, null);
        View view03 = mInflater.inflate(R.layout.weclom_view03, null);
        //在最后一个布局文件找到Button
        last_button03 = (Button) view03.findViewById(R.id.last_button03);
        //将获取的布局文件装入集合
        views.add(view01);
        views.add(view02);
        views.add(view03);
        //适配器数据源为视图
        contentPager.setAdapter(new WelcomeViewPagerAdapter(this, views));

        // Runs after the views exist because it looks up a listener target on the third inflated
        // page.
        setListener();
    }

    private void setListener(){
        // Stored in the inherited field before the click listener is attached, so a tap always
        // finds the callback ready.
        mPermissionsResultCallback = new PermissionsChecker.OnRequestPermissionCallBack() {
            @Override
            public void doExecuteSuccess(int CALLBACK_CODE) {
                switch (CALLBACK_CODE) {
                    case PHONE_STATE_PERMISSTION_REQUEST_CODE:
                        //权限被同意，获取手机IMEI
                        ServerHelper.setIMEI();
                        Intent intent = new Intent(WeclomePage.this, LoginActivity.class);
                        startActivity(intent);   //跳转登陆页面
                        Log.d(TAG, "doExecuteSuccess: READ_PHONE_STATE_CODE");
                        // Finishing removes the welcome screen from the back stack, so back from
                        // login does not return to it.
                        finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void doExecuteFail(int CALLBACK_CODE) {
                switch (CALLBACK_CODE) {
                    case PHONE_STATE_PERMISSTION_REQUEST_CODE:
                        Log.d(TAG, "doExecuteFail: READ_PHONE_STATE_CODE");
                        if (builder == null) {
                            builder = new AlertDialog.Builder(WeclomePage.this);
                        }
                        // The title is a format string filled with the read-phone-state
                        // description.
                        builder.setTitle(String.format(getString(R.string.permission_request_title), getString(R.string.permission_description_read_phone_state)));
                        builder.setMessage(getString(R.string.permission_description_default_message));
                        builder.setPositiveButton(getString(R.string.permission_go_to_setting), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent();
                                // Opens the system's application settings screen; the new-task
                                // flag starts it as its own task.
                                intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Cancel closes the dialog and finishes the welcome screen without
                                // going on to login.
                                finish();
                            }
                        });
                        builder.create().show();
                        break;
                    default:
                        break;
                }
            }
        };
        //获取最后一个布局中的button，并设置监听
        last_button03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Each tap on the final button asks again, so after a refusal the user can retry
                // from the same page.
                PermissionsChecker.requestPermission(WeclomePage.this, mPermissionsResultCallback, PHONE_STATE_PERMISSTION_REQUEST_CODE, Manifest.permission.READ_PHONE_STATE);
            }
        });
    }
}
